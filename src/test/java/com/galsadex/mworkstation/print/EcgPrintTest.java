package com.galsadex.mworkstation.print;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInPrinter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: a monitor page's alert("PrintData:...") prints the 12-lead ECG on the network printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the pages are drawn from the data
public class EcgPrintTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInPrinter printer;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(0);
        SharedPreferencesHelper.getInstance().setPrinterPort("127.0.0.1:" + printer.getPort());
        page = WebPage.start(host -> WebUtil.startWebActivity(host, "127.0.0.1:1/Monitor/HealthD6View.aspx?meid=1", "监测数据")).finished();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    @Test
    public void printDataAlertPrintsFourCurvePagesAndTheParameters() throws Exception {
        page.alert(printData("10"));
        awaitBroadcast("mhealth.print.finished");

        StandInPrinter.Job job = printer.jobs().get(0);
        List<String> commands = new ArrayList<>(job.commands);
        assertEquals("100404", commands.get(0));  // paper status before printing
        assertEquals(5, commands.stream().filter("1b40"::equals).count());  // 4 curve pages + parameters
        assertEquals(5, commands.stream().filter("1b6404"::equals).count());
        assertTrue(commands.stream().anyMatch(c -> c.startsWith("1b2a21")));  // 24-dot image bands
        assertTrue(job.inkDots > 10000);
        assertTrue(commands.get(commands.size() - 1).startsWith("1d284806003030"));  // asks when it is printed
        StandIn.until(() -> job.closed);
        assertFalse(broadcasts().contains("mhealth.print.Interrupted"));
        assertEquals("张三", SharedPreferencesHelper.getInstance().getPrintParameter().getName());

        page.alert(printData("10", 0.5));  // another ECG, other dots
        StandIn.until(() -> printer.jobs().size() == 2 && printer.jobs().get(1).closed);
        assertNotEquals(job.inkDots, printer.jobs().get(1).inkDots);
    }

    @Test
    public void badGainOrNoPaperPrintsNothingAndAnUnreachablePrinterLeadsToTheSettings() throws Exception {
        page.alert(printData(""));
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null && "数据准备失败，请重新打印!".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).getText().toString()));
        printer.setPaperOut(true);
        page.alert(printData("10"));
        StandIn.until(() -> ShadowToast.showedToast("打印机缺纸"));
        for (StandInPrinter.Job job : printer.jobs())
            assertEquals("[100404]", job.commands.toString());

        printer.close();
        page.alert(printData("10"));
        StandIn.until(() -> "打印机连接失败".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_loading_message)).getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));  // the alert follows 1.5 s later
        assertTrue(WebPage.dialogTexts().contains("请检查打印机是否已连接到网络\n或者重新配置打印机IP地址和端口号"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PrinterNetConfigActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("FromWeb", false));
    }

    @Test
    public void theLinkEndsWhenThePrinterHangsUp() throws Exception {
        printer.setPaperOut(true);  // nothing prints, so the app keeps its link open
        page.alert(printData("10"));
        StandIn.until(() -> ShadowToast.showedToast("打印机缺纸"));
        assertTrue(printerLinks() > 0);
        printer.close();
        StandIn.until(() -> printerLinks() == 0);  // the receiving thread stops instead of spinning on end of stream
    }

    static long printerLinks() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().endsWith("EthernetPort$ConnectedThread")).count();
    }

    @Test
    public void badPrintDataIsAskedForOnceMoreAndOtherAlertsAreShown() throws Exception {
        SharedPreferencesHelper.getInstance().setPrinterPort("");
        String[] answers = {JSONObject.quote(printData("10")), "\"PrintData:{\"", "null"};
        for (String answer : answers) {
            page.alert("PrintData:{");
            StandIn.until(() -> "javascript:JsSendMonitorData()".equals(shadowOf(page.view).getLastEvaluatedJavascript()));
            shadowOf(page.view).getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
            page.view.evaluateJavascript("", null);
        }
        // the re-sent data was read (no printer address yet); the second bad payload is only reported
        StandIn.until(() -> ShadowToast.showedToast("请先配置打印机IP地址和端口号") && ShadowToast.showedToast("数据格式有误"));
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(PrinterNetConfigActivity.class.getName(), settings.getComponent().getClassName());

        page.alert("请先选择患者");
        StandIn.until(() -> !WebPage.dialogTexts().isEmpty());
        assertEquals("[请先选择患者]", WebPage.dialogTexts().toString());  // a page without JsSendMonitorData answers null
        assertTrue(printer.jobs().isEmpty());
    }

    static String printData(String gain) {
        return printData(gain, 1);
    }

    static String printData(String gain, double amplitude) {
        StringBuilder leads = new StringBuilder();
        for (int lead = 0; lead < 12; lead++) {
            leads.append(lead == 0 ? "[" : ",[");
            for (int i = 0; i < 200; i++)
                leads.append(i == 0 ? "" : ",").append(amplitude * Math.sin(i / 10.0 + lead));
            leads.append("]");
        }
        return "PrintData:{\"id\":\"1\",\"name\":\"张三\",\"gain\":\"" + gain + "\",\"time\":\"10:00\",\"heartRate\":\"72\","
                + "\"filtertype\":\"0.5-40Hz\",\"data\":[" + leads + "]}";
    }

    static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            actions.add(intent.getAction());
        return actions;
    }

    static void awaitBroadcast(String action) throws Exception {
        StandIn.until(() -> broadcasts().contains(action));
    }
}
