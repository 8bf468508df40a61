package rego.printlib.printutil;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log of the port layer: each line goes to logcat and is appended to rego_print_log.txt
 * on external storage.
 */
public class LogOutFile {

	public static synchronized void d(String tag, String msg) {
		Log.d(tag, msg);
		try (FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "rego_print_log.txt"), true)) {
			writer.write(tag + ": " + msg);
		} catch (IOException e) {
			Log.w(tag, "log file: " + e.getMessage());
		}
	}
}
