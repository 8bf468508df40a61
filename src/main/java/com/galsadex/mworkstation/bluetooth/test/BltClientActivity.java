/*
 * Test screen whose buttons drive Bluetooth client work against one fixed address. One button
 * bonds the device and logs its class fields, and two buttons connect and disconnect a socket
 * client. Two more send either a text packet or a packet built from a User. The last starts the
 * auto scan, bond and connect flow, handing over this activity, which implements the bond-state
 * callbacks. onCreate gets the managers before wiring any button, and onDestroy releases the pair
 * manager and the socket client manager.
 */
package com.galsadex.mworkstation.bluetooth.test;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.BltMonitor;
import com.galsadex.mworkstation.bluetooth.MyBluetoothManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltAutoPairManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltPacketManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltSocketClientManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;
import com.galsadex.mworkstation.bluetooth.entity.User;
import com.galsadex.mworkstation.bluetooth.listener.OnBltBondStateChangedListener;

//蓝牙客户端测试页面
public class BltClientActivity extends AppCompatActivity implements OnBltBondStateChangedListener {
    private Button boundBt, connectBt, disconnectBt, sendCommonPacketBt, sendUserPacketBt;
    private Button pairC30Bt;
    /**
     * Fixed remote address shared by the bond button and the socket client.
     */
    private String macStr = "00:15:83:6A:6A:97";//蓝牙macde地址，C30MAC

    private BltMonitor bltMonitor;
    private BltAutoPairManager bltAutoPairManager;
    private BltSocketClientManager bltSocketClientManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blt_client);

        // bltMonitor and bltAutoPairManager come from static accessors, while the socket client
        // manager is a new instance owned by this screen and released in onDestroy.
        bltMonitor = BltMonitor.obtainBltManager();//利用BltMonitor管理蓝牙
        bltAutoPairManager = BltAutoPairManager.getInstance();
        bltSocketClientManager = new BltSocketClientManager();

        boundBt = (Button) findViewById(R.id.bound);
        connectBt = (Button) findViewById(R.id.connect);
        disconnectBt = (Button) findViewById(R.id.disconnect);
        sendCommonPacketBt = (Button) findViewById(R.id.bt_send_common_packet);
        sendUserPacketBt = (Button) findViewById(R.id.bt_send_user_packet);
        pairC30Bt = (Button) findViewById(R.id.bt_pair_c30);

        boundBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter adapter = MyBluetoothManager.getInstance().getBluetoothAdapter();//蓝牙适配器

                // getRemoteDevice throws IllegalArgumentException if macStr is not a valid
                // Bluetooth address.
                BluetoothDevice device = adapter.getRemoteDevice(macStr);//获取远程蓝牙设备
                int bondState = device.getBondState();//获取配对状态
                // Bonding starts only from BOND_NONE, so clicking again while bonding or bonded
                // sends no new request; the class logging below runs in every case.
                if (bondState == BluetoothDevice.BOND_NONE) { //绑定未配对
                    MyBluetoothManager.getInstance().bondDevice(device);
                }

                device.getUuids();//获取这个蓝牙设备支持的服务UUID数组：UUID用于唯一标识一个蓝牙服务
                BluetoothClass bluetoothClass = device.getBluetoothClass();//根据Major Device Class字段查找该service的类
                int mClass = bluetoothClass.hashCode();
                int deviceClass = bluetoothClass.getDeviceClass();
                int majorDeviceClass = bluetoothClass.getMajorDeviceClass();

                //hasService判断C30设备服务字段
                int hasService = mClass & 0xFFE000;

                // hasService keeps bits 13 to 23 of the raw class value; for 0x981F00 it gives
                // 0x980000, the value BluetoothDeviceType compares against MPM_SERVICE.
                Log.e("c30Class", "bondState: " + bondState + " bluetoothClass: " + bluetoothClass
                        + " mClass: " + mClass + " hasService: " + hasService
                        + " deviceClass: " + deviceClass + " majorDeviceClass： " + majorDeviceClass);
            }
        });

        connectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //client连接
                bltSocketClientManager.obtainSocketClient(macStr, BltConfig.SecureType.Secure);
                // Each click first sets up the client for macStr with the Secure type, then asks
                // the manager to connect.
                bltSocketClientManager.onClientConnect();
            }
        });

        disconnectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same release call as onDestroy; the field is not cleared, so connect can be
                // clicked again on the same manager.
                bltSocketClientManager.onDestory();
            }
        });

        sendCommonPacketBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义发送包
                if (bltSocketClientManager != null) {
                    // Builds a common packet from a fixed string and hands it to the client
                    // manager to send.
                    BltSocketSendPacket packet = BltPacketManager.getInstance().getSocketCommonPacket("客户端123456789");
                    bltSocketClientManager.sendPacket(packet);
                }

            }
        });

        sendUserPacketBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义发送包
                if (bltSocketClientManager != null) {
                    User user = new User();
                    user.setName("客户端小明明");
                    user.setAge(12);
                    // BltPacketManager turns the User into a packet, which is then sent the same
                    // way as the common packet.
                    BltSocketSendPacket packet = BltPacketManager.getInstance().getSocketJsonDataPacket(user);
                    bltSocketClientManager.sendPacket(packet);
                }

            }
        });

        pairC30Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //配对C30
                if (bltAutoPairManager != null) {
                    // Passes this activity, which implements OnBltBondStateChangedListener; the
                    // same instance is passed to onDestory when the screen closes.
                    bltAutoPairManager.autoScanBondAndConnect(BltClientActivity.this);
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pair manager with this activity first, then shuts down the socket client
        // manager.
        bltAutoPairManager.onDestory(this);
        bltSocketClientManager.onDestory();
    }


    /**
     * The three bond callbacks have empty bodies, so bond state changes cause no update on this
     * screen.
     */
    @Override
    public void onBoundBonding(BluetoothDevice device) {
        //正在配对
    }

    @Override
    public void onBondCancel(BluetoothDevice device) {
        //取消配对
    }

    @Override
    public void onBondBonded(BluetoothDevice device) {
        //配对完成
    }
}
