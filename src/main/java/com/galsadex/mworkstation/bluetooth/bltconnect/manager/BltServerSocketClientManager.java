/*
 * Manages one listening Bluetooth socket server. It creates the server with a security type,
 * starts and stops listening, and tracks the client it most recently accepted. When the server
 * reports a new client, the manager registers response, sending and receiving delegates on it.
 * Responses are passed to the mBltReceivedDataDispatcher field of BaseBltManager, the only place
 * received data leaves this class. initBltSocketServer (or setBltSocketServer) must run before
 * beginListen, which returns false while no server exists.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.support.annotation.NonNull;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientReceivingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientSendingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketServerDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class BltServerSocketClientManager extends BaseBltManager {
    /**
     * Lets the anonymous delegates below reach this manager. It is the same object as
     * BltServerSocketClientManager.this.
     */
    final BltServerSocketClientManager self = this;
    private String TAG = "ServerSocketClientMana";

    private BltSocketServer bltSocketServer ;
    private BltSocketServerDelegate bltSocketServerDelegate ;
    /**
     * Only one accepted client is tracked. A later connection replaces the reference and a
     * disconnect clears it.
     */
    private BltServerSocketClient serverListeningBltServerSocketClient ;


    public BltSocketServer getBltSocketServer() {
        return bltSocketServer;
    }

    /**
     * Replaces the server without registering this manager's delegate. initBltSocketServer then
     * returns this server unchanged because the field is no longer null.
     */
    public void setBltSocketServer(BltSocketServer bltSocketServer) {
        this.bltSocketServer = bltSocketServer;
    }


    /**
     * Returns the server's own result, or false while no server has been set up.
     */
    public boolean beginListen(){
        if(bltSocketServer != null){
            boolean isListenSuccess = bltSocketServer.beginListen();
            Log.e(TAG, "isListenSuccess： " + isListenSuccess);
            return isListenSuccess;
        }
        return false;
    }

    public void stopListen(){
        if(bltSocketServer != null){
            bltSocketServer.stopListen();
        }
    }

    /**
     * The flag is passed to the server to choose whether clients it has already accepted are
     * disconnected as well.
     */
    public void stopListen(boolean isDisconnectClient){
        if(bltSocketServer != null){
            bltSocketServer.stopListen(isDisconnectClient);
        }
    }

    /**
     * bltSocketServer is released, so a later initBltSocketServer creates a new server and
     * registers a new delegate.
     */
    public void onDestory(){
        if(bltSocketServer != null){
            // Uses the delegate registered by initBltSocketServer. It is null if the server came
            // only from setBltSocketServer.
            bltSocketServer.removeSocketServerDelegate(bltSocketServerDelegate);
           stopListen();
            bltSocketServer = null;
        }
    }


    /**
     * A new server and delegate are created only while the field is null. For example, a second
     * call with a different secureType returns the first server with its original type.
     */
    public BltSocketServer initBltSocketServer(BltConfig.SecureType secureType){
        if(bltSocketServer == null) {
            bltSocketServer = new BltSocketServer(secureType);
            bltSocketServerDelegate = new BltSocketServerDelegate() {
                @Override
                public void onServerBeginListen(BltSocketServer bltSocketServer) {
                    Log.e(TAG, ",SocketServer: begin listen...... ");
                }

                @Override
                public void onServerStopListen(BltSocketServer bltSocketServer, boolean isDisconnectAllServerClients) {
                    Log.e(TAG, ",SocketServer: stop listen , isDisconnectAllServerClients: " + isDisconnectAllServerClients);
                }

                @Override
                public void onClientConnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
                    Log.e(TAG, ",SocketServer: onClientConnected");
                    // Each accepted client replaces the tracked one and gets its own new set of
                    // delegates.
                    self.setServerListeningSocketServerClient(bltServerSocketClient);
                }

                @Override
                public void onClientDisconnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
                    Log.e(TAG, "SocketServer: onClientDisconnected");
                    // Clears the tracked client. setServerListeningSocketServerClient returns
                    // early on null, so no delegates are registered.
                    self.setServerListeningSocketServerClient(null);
                }
            };

            bltSocketServer.registerBltSocketServerDelegate(bltSocketServerDelegate);
        }

        return bltSocketServer;
    }


    private BltServerSocketClientManager setServerListeningSocketServerClient(BltServerSocketClient bltServerSocketClient) {
        this.serverListeningBltServerSocketClient = bltServerSocketClient;
        if(this.serverListeningBltServerSocketClient == null){
            return self;
        }
        // All three delegates are registered on every call with a non-null client. Only onResponse
        // does more than log.
        this.serverListeningBltServerSocketClient.registerBltSocketClientDelegate(new BltSocketClientDelegate() {
            @Override
            public void onConnected(BltSocketClient bltSocketClient) {
                Log.e(TAG, "SocketServerClient: onConnected");

            }

            @Override
            public void onDisconnected(BltSocketClient bltSocketClient, boolean manualDisconnect) {
                Log.e(TAG, "SocketServerClient: onDisconnected");
            }

            @Override
            public void onResponse(BltSocketClient bltSocketClient, @NonNull BltSocketResponsePacket responsePacket, boolean manualDisconnect) {
               // Responses are passed on only while a dispatcher is set. Otherwise they are
               // dropped here.
               if( mBltReceivedDataDispatcher != null) {
                   mBltReceivedDataDispatcher.bltReceivedDataDispather(bltSocketClient, responsePacket);
               }
            }
        });

        this.serverListeningBltServerSocketClient.registerBltSocketClientSendingDelegate(new BltSocketClientSendingDelegate() {
            @Override
            public void onSendPacketBegin(BltSocketClient bltSocketClient, BltSocketSendPacket sendPacket) {
                Log.e("onSend", "SocketServerClient: onSendPacketBegin: ");
            }

            @Override
            public void onSendingPacketInProgress(BltSocketClient bltSocketClient, BltSocketSendPacket sendPacket, float progress, int sendedLength) {
            }

            @Override
            public void onSendPacketEnd(BltSocketClient bltSocketClient, BltSocketSendPacket sendPacket) {
                Log.e(TAG, "SocketServerClient: onSendPacketEnd: ");

            }

            @Override
            public void onSendPacketCancel(BltSocketClient bltSocketClient, BltSocketSendPacket sendPacket, String reason) {
                Log.e(TAG, "SocketServerClient: onSendPacketCancel: ,reason: " + reason);
            }


        });

        this.serverListeningBltServerSocketClient.registerBltSocketClientReceiveDelegate(new BltSocketClientReceivingDelegate() {
            @Override
            public void onReceivePacketBegin(BltSocketClient bltSocketClient, BltSocketResponsePacket receivePacket) {
                Log.e(TAG, "SocketServerClient: onReceivePacketBegin: ");
            }


            @Override
            public void onReceivingPacketInProgress(BltSocketClient bltSocketClient, BltSocketResponsePacket receivePacket, float progress, int receivedLength) {
            }

            @Override
            public void onReceivePacketEnd(BltSocketClient bltSocketClient, BltSocketResponsePacket receivePacket, boolean success) {
                // Logs the whole payload as a byte list, so a large packet produces a long log
                // line.
                Log.e(TAG, "SocketServerClient: onReceivePacketEnd: size: " + receivePacket.getResponsePacket().length + " __content: " + Arrays.toString(receivePacket.getResponsePacket()));

            }


            @Override
            public void onReceivePacketCancel(BltSocketClient bltSocketClient, BltSocketResponsePacket receivePacket, String reason) {
                Log.e(TAG, "SocketServerClient: onReceivePacketCancel: ,reason: " + reason);

            }


        });

        return this;
    }

    /**
     * Decodes the packet as UTF-8 and logs it with the sender's MAC. The text stays "nothing" if
     * decoding throws.
     */
    private void msgServerClientResspense(BltSocketClient pulledClient, BltSocketResponsePacket receivedPacket) {
        String receiveStr = "nothing";
        byte[] datasrc = receivedPacket.getResponsePacket();
        try {
            receiveStr = new String(datasrc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "receiveStr: " + receiveStr + "  BltSocketClient: " + pulledClient.getmBltDevice().getDevice().getAddress());
    }



}
