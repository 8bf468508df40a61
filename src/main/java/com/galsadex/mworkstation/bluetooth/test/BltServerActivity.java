/*
 * Test screen acting as a Bluetooth server, with one click handler for four buttons. Connect
 * creates a Secure server socket and starts listening, and disconnect stops it. The two send
 * buttons push either a text packet or a User packet to every running client connection, but only
 * while the server is listening. The manager is created lazily by getBltServer, so onDestroy must
 * check it for null before stopping the server.
 */
package com.galsadex.mworkstation.bluetooth.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltPacketManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltServerSocketClientManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;
import com.galsadex.mworkstation.bluetooth.entity.User;
import com.galsadex.mworkstation.utils.ToastHint;

import java.util.ArrayList;

public class BltServerActivity extends AppCompatActivity implements View.OnClickListener {
    private Button connectBt, disconnectBt, sendCommonPacketBt, sendUserPacketBt;
    /**
     * Stays null until the first button click goes through getBltServer.
     */
    private BltServerSocketClientManager bltServerSocketClientManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blt_server);

        connectBt = (Button) findViewById(R.id.connect);
        disconnectBt = (Button) findViewById(R.id.disconnect);
        sendCommonPacketBt = (Button) findViewById(R.id.bt_send_common_packet);
        sendUserPacketBt = (Button) findViewById(R.id.bt_send_user_packet);
        connectBt.setOnClickListener(this);
        disconnectBt.setOnClickListener(this);
        sendCommonPacketBt.setOnClickListener(this);
        sendUserPacketBt.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Checks the manager, then its server, then the listening state, so closing the screen
        // before any server was started skips stopListen.
        if (bltServerSocketClientManager != null
                && bltServerSocketClientManager.getBltSocketServer() != null
                && bltServerSocketClientManager.getBltSocketServer().isListening()) {
            bltServerSocketClientManager.getBltSocketServer().stopListen();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                //开启服务器监听
                getBltServer().initBltSocketServer(BltConfig.SecureType.Secure).beginListen();
                break;
            case R.id.disconnect:
                getBltServer().getBltSocketServer().stopListen();
                break;
            case R.id.bt_send_common_packet:
                // Sending needs a listening server; otherwise a hint is shown and the handler
                // returns before any packet is built.
                if (!getBltServer().getBltSocketServer().isListening()) {
                    ToastHint.getInstance().showHint("服务器未开启...");
                    return;
                }
                sendCommonPacket();

                break;
            case R.id.bt_send_user_packet:
                if (!getBltServer().getBltSocketServer().isListening()) {
                    ToastHint.getInstance().showHint("服务器未开启...");
                    return;
                }
                sendUserPacket();
                break;
        }
    }

    /**
     * Creates the manager on first use and caches it, so every click path and onDestroy share one
     * instance.
     */
    protected BltServerSocketClientManager getBltServer() {
        if (bltServerSocketClientManager == null)
            bltServerSocketClientManager = new BltServerSocketClientManager();
        return bltServerSocketClientManager;
    }

    private void sendCommonPacket() {
        ArrayList<BltServerSocketClient> bltSocketClients = getBltServer().getBltSocketServer().getRunningBltServerSocketClients();
        BltSocketSendPacket packet = BltPacketManager.getInstance().getSocketCommonPacket("12346");
        // The same packet object goes to each running client; with no connected clients the loop
        // does nothing.
        for (BltServerSocketClient socketClient : bltSocketClients) {
            socketClient.sendPacket(packet);
        }
    }

    /**
     * Same broadcast as sendCommonPacket, but the packet is built from a User with name and age.
     */
    private void sendUserPacket() {
        ArrayList<BltServerSocketClient> bltSocketClients = getBltServer().getBltSocketServer().getRunningBltServerSocketClients();
        User user = new User();
        user.setName("小明");
        user.setAge(18);
        BltSocketSendPacket packet = BltPacketManager.getInstance().getSocketJsonDataPacket(user);
        for (BltServerSocketClient socketClient : bltSocketClients) {
            socketClient.sendPacket(packet);
        }
    }
}
