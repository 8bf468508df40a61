package rego.printlib.printdeviceorganizer.interacion;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A printer connection: serial, USB, Ethernet or Bluetooth.
 */
public abstract class PortObjects {

	protected boolean mPortOpened;
	protected InputStream mInputStream;
	protected OutputStream mOutputStream;

	public abstract boolean IsConnected();

	/** @return 1 when open, 0 on failure */
	public abstract int OpenPort(String localpath);

	/** @return 1 when closed */
	public abstract int ClosePort();

	public abstract int WriteToPort(byte[] writeBytes, int offset, int count);

	/** Takes whatever has been received, without waiting. */
	public abstract int ReadFromPort(byte[] readBytes);

	/** Waits a short time for up to MaxLength bytes. */
	public abstract int ReadFromPort(byte[] readBytes, int MaxLength);
}
