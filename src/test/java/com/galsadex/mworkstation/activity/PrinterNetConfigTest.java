package com.galsadex.mworkstation.activity;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17, J18: the printer's network settings and their help page. */
@RunWith(RobolectricTestRunner.class)
public class PrinterNetConfigTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void monitorPagePrintButtonLeadsToSettingsThatStoreThePrinterAddress() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startWebActivity(host, "127.0.0.1:1/Monitor/HealthMPMView.aspx?meid=5", "监测数据")).finished();
        page.activity.findViewById(R.id.tv_print_setting).performClick();
        StandIn.idle();
        PrinterNetConfigActivity settings = AppHost.startNext(page.activity);
        EditText ip = settings.findViewById(R.id.et_printer_ip), port = settings.findViewById(R.id.et_printer_port);
        assertEquals(NetConfig.DEFAULT_PRINTER_PORT, port.getText().toString());

        ip.setText("127.0.0.1");
        port.setText("9101");
        settings.findViewById(R.id.bt_printer_net_config_submit).performClick();
        StandIn.idle();  // ButterKnife takes the next click once the looper ran
        assertEquals("127.0.0.1:9101", SharedPreferencesHelper.getInstance().getPrinterPort());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void badAddressesAreRefusedAndTheStoredOneIsShown() {
        SharedPreferencesHelper.getInstance().setPrinterPort("127.0.0.1:9101");
        PrinterNetConfigActivity settings = Robolectric.buildActivity(PrinterNetConfigActivity.class).setup().get();
        EditText ip = settings.findViewById(R.id.et_printer_ip), port = settings.findViewById(R.id.et_printer_port);
        assertEquals("127.0.0.1", ip.getText().toString());
        assertEquals("9101", port.getText().toString());

        String[][] cases = {{"127.0.0.256", "9100", "请输入有效的IP地址"}, {"127.0.0.1", "65536", "请输入有效的端口号"},
                {"127.0.0.1", "09100", "请输入有效的端口号"}, {"", "9100", "IP地址不能为空"}, {"127.0.0.1", "", "端口号不能为空"}};
        for (String[] c : cases) {
            ip.setText(c[0]);
            port.setText(c[1]);
            settings.findViewById(R.id.bt_printer_net_config_submit).performClick();
            StandIn.idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("127.0.0.1:9101", SharedPreferencesHelper.getInstance().getPrinterPort());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void helpShowsTheBundledPrinterGuide() throws Exception {
        PrinterNetConfigActivity settings = Robolectric.buildActivity(PrinterNetConfigActivity.class).setup().get();
        settings.findViewById(R.id.tv_printer_use_help).performClick();
        StandIn.idle();
        PrintReGoUseProtocolActivity help = AppHost.startNext(settings);
        WebView view = (WebView) ((ViewGroup) help.findViewById(R.id.wv_protocol)).getChildAt(0);
        assertEquals("file:///android_asset/print_use_help.html", shadowOf(view).getLastLoadedUrl());
        help.getAssets().open("print_use_help.html").close();
    }
}
