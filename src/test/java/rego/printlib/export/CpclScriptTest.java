package rego.printlib.export;

import com.galsadex.mworkstation.StandIn;
import com.galsadex.standin.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rego.printlib.printcontentorganizer.ascii.PrintTextCmds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The printer library's CPCL script and command table, printed to the stand-in network printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the page is drawn before it is sent
public class CpclScriptTest {
    private static final String LABEL = "! 0 200 200 400 1\r\nPAGE-WIDTH 576\r\nLINE 0 100 500 100 8\r\nFORM\r\n";
    private StandInPrinter printer;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(0);
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    /** The "!" header gives the page its height, so what the script draws is printed. */
    @Test
    public void headerGivesThePageItsHeight() throws Exception {
        regoPrinter rego = new regoPrinter(RuntimeEnvironment.getApplication());
        int handle = rego.CON_ConnectDevices("RG-MTP80B", "127.0.0.1:" + printer.getPort(), 200);
        rego.Driect_CPCLData(handle, LABEL + "PRINT\r\n");
        rego.CON_CloseDevices(handle);
        StandIn.until(() -> !printer.jobs().isEmpty() && printer.jobs().get(0).closed);
        assertTrue(printer.jobs().get(0).inkDots > 0);
    }

    /** The English export does the same, and a line it cannot read makes the script fail. */
    @Test
    public void englishExportPrintsTheHeaderPageAndReportsABadLine() throws Exception {
        regoPrinter_en rego = new regoPrinter_en(RuntimeEnvironment.getApplication());
        int handle = rego.CON_ConnectDevices("RG-MTP80B", "127.0.0.1:" + printer.getPort(), 200);
        assertEquals(0, rego.Driect_CPCLData(handle, "PAGE-WIDTH 576\r\nLINE 0 100\r\nFORM\r\nPRINT\r\n"));
        rego.Driect_CPCLData(handle, LABEL + "PRINT\r\n");
        rego.CON_CloseDevices(handle);
        StandIn.until(() -> !printer.jobs().isEmpty() && printer.jobs().get(0).closed);
        assertTrue(printer.jobs().get(0).inkDots > 0);
    }

    /** Command text after the last [min,max] group stays after the filled-in value. */
    @Test
    public void commandTextAfterTheLastParameterGroupIsKept() {
        assertEquals("1b21080a", new PrintTextCmds().ParserXMLCmds("1b21[0,255]0a", new Integer[]{8}));
        assertEquals("1b400102", new PrintTextCmds().ParserXMLCmds("1b40", new Integer[]{1, 2}));
    }
}
