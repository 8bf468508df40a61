/*
 * Holds one page of printer commands for a port by copying the given chunks in order into one byte
 * array. It then empties the caller's list. Each subclass's SendPage decides how that buffer goes
 * out through the port.
 */
package rego.printlib.printcontentorganizer.pageprint;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;

/**
 ******************************************************************************
 *  @file     PageModules.java 
 *  @brief    这个类所表展示的是，一页所存储的数据，这里的数据是合并后的命令数据。
 *  @note      
 *  @attention 这里记录了机器SendPage的不同方式。
 *            
 *  
 ******************************************************************************
 */
public abstract class PageModules {
	protected PortObjects mPortObject;
	protected byte[] mCmdBuffer;
	protected int mCmdLen;

	PageModules(PortObjects mPO, ArrayList<byte[]> _Cmd) {
		this.mPortObject = mPO;
		mCmdLen = 0;

		for (byte[] _s : _Cmd) {
			mCmdLen += _s.length;
		}
		mCmdBuffer = new byte[mCmdLen];
		int k = 0;
		for (byte[] _s : _Cmd) {
			for (int i = 0; i < _s.length; i++) {
				mCmdBuffer[k++] = _s[i];
			}
		}

		// Emptying the list leaves the caller free to collect the next page; the page keeps only
		// its copied bytes.
		_Cmd.removeAll(_Cmd);
		_Cmd.clear();
	}

	public abstract int SendPage(int _startPos);

}
