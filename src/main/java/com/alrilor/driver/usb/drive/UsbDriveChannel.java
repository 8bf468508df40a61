/*
 * Talks to one HID-class interface of a USB device, moving fixed-size packets over interrupt
 * endpoints or class control requests. open checks permission; claimDevice then picks the
 * interface, opens and claims it through openConnection, and records its interrupt endpoints.
 * Modes and packet sizes must be set before transferring. receive tops up a 4096-byte ring buffer
 * packet by packet, and send splits data into zero-padded packets. After disconnect clears the
 * device, open on the same channel returns false, so UsbDrive builds a fresh channel for each
 * open.
 */
package com.alrilor.driver.usb.drive;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.alrilor.driver.utils.HexDump;
import com.alrilor.driver.utils.LogUtil;
import com.alrilor.driver.utils.RingBuffer;

import java.util.Arrays;

public class UsbDriveChannel {

    private UsbManager usbManager = null;
    private UsbDevice usbDevice = null;
    private UsbDeviceConnection connection = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint usbOutEndpoint = null;
    private UsbEndpoint usbInEndpoint = null;

    private RingBuffer buffer = null;

    private TransferType receiveMode = TransferType.none;
    private TransferType sendMode = TransferType.none;
    private int readPacketSize;
    private int writePacketSize;

    public UsbDriveChannel(UsbManager usbManager, UsbDevice usbDevice) {

        this.usbManager = usbManager;
        this.usbDevice = usbDevice;

        buffer = new RingBuffer(4096);
    }

    /**
     * USB设备锁定
     *
     * @return 是否锁定成功
     */
    private boolean claimDevice() {

        usbInterface = findInterface();

        if (usbInterface != null) {
            if (!openConnection())
                return false;
            findEndpoints();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭已有连接，否则打开设备并锁定接口
     *
     * @return 是否锁定成功
     */
    private boolean openConnection() {

        if (connection != null) {

            if (usbInterface != null) {


                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }

            connection.close();

            connection = null;
            usbDevice = null;
            usbOutEndpoint = null;
            usbInEndpoint = null;
        }

        if (usbDevice == null || usbInterface == null) {

            usbInterface = null;
            usbDevice = null;
            usbOutEndpoint = null;
            usbInEndpoint = null;

            return false;
        }

        connection = usbManager.openDevice(usbDevice);

        if (connection == null)
            return false;

        if (connection.claimInterface(usbInterface, true))

            return true;

        else {

            usbInterface = null;

            connection.close();

            connection = null;

            usbDevice = null;
            usbOutEndpoint = null;
            usbInEndpoint = null;

            return false;
        }
    }

    /**
     * 找出合适的接口
     *
     * @return 接口
     */
    private UsbInterface findInterface() {

        int interfaceCount = usbDevice.getInterfaceCount();

        LogUtil.info("getInterfaceCount = " + interfaceCount);

        UsbInterface forceInterface = null;
        for (int iter = 0; iter < interfaceCount; iter++) {

            UsbInterface usbInterface = usbDevice.getInterface(iter);

            LogUtil.info(" class = " + usbInterface.getInterfaceClass()
                    + " subclass = " + usbInterface.getInterfaceSubclass()
                    + " protocol = " + usbInterface.getInterfaceProtocol());

            if (usbInterface.getInterfaceClass() == 0x03 && usbInterface.getInterfaceSubclass() == 0x00 && usbInterface.getInterfaceProtocol() == 0x00
                    || usbInterface.getInterfaceClass() == 0x03 && usbInterface.getInterfaceSubclass() == 0x01 && usbInterface.getInterfaceProtocol() == 0x01
                    || usbInterface.getInterfaceClass() == 0x03 && usbInterface.getInterfaceSubclass() == 0x00 && usbInterface.getInterfaceProtocol() == 0x01) {

                forceInterface = usbInterface;
            }
        }

        return forceInterface;
    }

    /**
     * 接口端点
     */
    private void findEndpoints() {

        if (connection == null)
            return;

        if (usbInterface == null)
            return;

        for (int iter = 0; iter < usbInterface.getEndpointCount(); iter++) {

            UsbEndpoint usbEndpoint = usbInterface.getEndpoint(iter);

            if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbOutEndpoint = usbEndpoint;
                }
                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    usbInEndpoint = usbEndpoint;
                }
            }
        }
    }

    public void setReadPacketSize(int max_packet_size_incoming) {

        this.readPacketSize = max_packet_size_incoming;
    }

    public void setReceiveMode(TransferType receiveMode) {

        this.receiveMode = receiveMode;
    }

    public int available(){

        return buffer.available();
    }

    /**
     * Computes the number of packets as ceil((len - available) / readPacketSize). Example: len 21
     * with 4 bytes buffered and packet size 8 leaves 17 missing, which is 2 full packets plus 1,
     * so 3 transfers. A short transfer adds only the bytes it returned, so the total can fall
     * short; the call then returns -1 and keeps those bytes.
     */
    public int receive(int len, byte[] data, final int timeout) {

        if (len > available()) {

            int _more = len - available();
            int more = _more / this.readPacketSize;
            if ((_more % this.readPacketSize) != 0)
                more++;

            byte[] buffer_for_incoming = new byte[this.readPacketSize];

            for (int iter = 0; iter < more; iter++) {

                // Only the returned length is buffered, so this zeroing affects just the logged
                // hex dump of a short packet.
                Arrays.fill(buffer_for_incoming, (byte) 0);

                if (receiveMode == TransferType.control) {//控制传输

                    // Class GET_REPORT to the interface with wValue 0x0300 and wIndex 0 fixed, so
                    // every packet requests the same report.
                    int usbInTransferLen = connection.controlTransfer(0xA1, //UsbConstants.USB_TYPE_CLASS | UsbConstants.USB_DIR_IN | 0x01
                            0x01,// GET_REPORT请求 HID设备使用
                            0x0300,
                            0x00,
                            buffer_for_incoming,
                            this.readPacketSize,
                            timeout);

                    LogUtil.info("usbReceive control : len = " + usbInTransferLen + " -> " + HexDump.toHexString(buffer_for_incoming));

                    // A negative transfer result is returned as is, before the final length check;
                    // bytes buffered by earlier packets remain.
                    if (usbInTransferLen < 0)
                        return usbInTransferLen;
                    else
                        buffer.write(Arrays.copyOf(buffer_for_incoming, usbInTransferLen));

                } else if (receiveMode == TransferType.interrupt) {//中断传输

                    int usbInTransferLen = connection.bulkTransfer(usbInEndpoint, buffer_for_incoming, this.readPacketSize, timeout);
                    LogUtil.info("usbReceive interrupt : len =  " + usbInTransferLen + " -> " + HexDump.toHexString(buffer_for_incoming));

                    if (usbInTransferLen < 0)
                        return usbInTransferLen;
                    else
                    {
                        buffer.write(Arrays.copyOf(buffer_for_incoming, usbInTransferLen));
                    }
                } else {

                    LogUtil.info("usbReceive : usbOutEndPointType error ");

                    return -1;
                }
            }

            if (available() < len)
                return -1;
        }

        buffer.read(data);

        return len;
    }

    public void setWritePacketSize(int max_packet_size_outgoing) {

        this.writePacketSize = max_packet_size_outgoing;
    }

    public void setSendMode(TransferType sendMode) {

        this.sendMode = sendMode;
    }

    /**
     * Sends ceil(length / writePacketSize) packets of exactly writePacketSize bytes, with the last
     * one zero-padded. Example: 10 bytes with size 8 make 2 packets, the second holding bytes 8
     * and 9 plus 6 zeros; it returns 16 when both complete, since padding counts. Empty data
     * returns 0, and a failed packet returns -1 after earlier ones already went out.
     */
    public int send(byte[] data, int timeout) {

        final int all_data_length = data.length;
        final int less = all_data_length % this.writePacketSize;
        int more = all_data_length / this.writePacketSize;
        if (less != 0)
            more++;

        int usbOutTransferLen = 0;

        if( sendMode == TransferType.control) {

            for (int iter = 0; iter < more; iter++) {

                byte[] buffer_for_sending = new byte[this.writePacketSize];
                // Only the final partial packet copies less bytes; when the length is a multiple
                // of the size, less is 0 but this condition is never true, so every packet copies
                // a full size.
                System.arraycopy(data, this.writePacketSize * iter,
                        buffer_for_sending, 0,
                        this.writePacketSize * (iter + 1) > all_data_length ? less : this.writePacketSize);

                LogUtil.info("usbSend control : len = " + this.writePacketSize
                        + " -> " + HexDump.toHexString(buffer_for_sending));
                // Class SET_REPORT to the interface; the whole padded packet is the report data.
                int usbTransferLen = connection.controlTransfer(0x21, //UsbConstants.USB_TYPE_CLASS | UsbConstants.USB_DIR_OUT | 0x01
                        0x09,// Set_Report请求方式 SET_REPORT HID设备使用
                        0x0300,
                        0x00,
                        buffer_for_sending,
                        buffer_for_sending.length,
                        timeout);
                if (usbTransferLen < 0)
                    return -1;
                else
                    usbOutTransferLen += usbTransferLen;
            }

        }else if( sendMode == TransferType.interrupt){

            for (int iter = 0; iter < more; iter++) {

                byte[] buffer_for_sending = new byte[this.writePacketSize];
                System.arraycopy(data, this.writePacketSize * iter,
                        buffer_for_sending, 0,
                        this.writePacketSize * (iter + 1) > all_data_length ? less : this.writePacketSize);

                LogUtil.info("usbSend interrupt : len = " + this.writePacketSize
                        + " -> " + HexDump.toHexString(buffer_for_sending));
                int usbTransferLen = connection.bulkTransfer(usbOutEndpoint, buffer_for_sending, buffer_for_sending.length,
                        timeout);
                if (usbTransferLen < 0)
                    return -1;
                else
                    usbOutTransferLen += usbTransferLen;
            }

        } else {

            LogUtil.info("usbSend : usbOutEndPointType error");
            usbOutTransferLen = -1;
        }

        return usbOutTransferLen;
    }

    public void clear() {

        buffer.clear();
    }

    public void release(){
    }

    /**
     * Checks manager, device and permission in that order, logs the first one missing, and only
     * then claims the interface.
     */
    public boolean open() {

        if (usbManager == null)
            LogUtil.info("usbManager == null");
        else if (usbDevice == null)
            LogUtil.info("usbDevice == null");
        else if (!usbManager.hasPermission(usbDevice))
            LogUtil.info("!usbManager.hasPermission(usbDevice)");
        else if (claimDevice())
            return true;
        else
            LogUtil.info("!getUsbInterfaces()");

        return false;
    }

    /**
     *
     * @return 关闭USB设备
     */
    public boolean disconnect() {

        usbOutEndpoint = null;
        usbInEndpoint = null;
        usbDevice = null;
        usbInterface = null;

        return openConnection();
    }

    /**
     * Unrecognised mode strings map to none; receive and send return -1 in that mode once they
     * need a transfer.
     */
    public enum TransferType {interrupt, control, none}

}
