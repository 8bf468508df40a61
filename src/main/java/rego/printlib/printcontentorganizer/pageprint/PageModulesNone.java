/*
 * Sends a page with no handshake: when the port is connected, all of mCmdBuffer is written in one
 * call and WriteToPort's result is returned; otherwise it returns 2, and nSendTime is ignored.
 */
package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

public class PageModulesNone extends PageModules {
    public PageModulesNone(PortObjects port, ArrayList<byte[]> buff) {
        super(port, buff);
    }

    @Override
    public int SendPage(final int nSendTime) {
        int nResult = 0;

        if (mPortObject.IsConnected()) {
            nResult = mPortObject.WriteToPort(mCmdBuffer, 0, mCmdBuffer.length);
        } else {
            nResult = 2;
        }

        return nResult;
    }
}
