/*
 * Runs posted tasks one after another on a single background HandlerThread created on the first
 * call to getInstance.
 */
package com.galsadex.mworkstation.c30.question;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * <p>
 *     子线程
 * </p>
 * 
 */
public class SubThread {
	private final Handler subHandler;

	private static class LazyHolder {
		private static final SubThread INSTANCE = new SubThread();
	}

	public static SubThread getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	private SubThread() {
		HandlerThread subHandlerThread = new HandlerThread("SubThread");
		// The thread must be started first, because getLooper waits for the started thread to
		// prepare its looper.
		subHandlerThread.start();
		subHandler = new Handler(subHandlerThread.getLooper());
	}
	
	public void post(Runnable r) {
		subHandler.post(r);
	}

	/**
	 * delayTime is in milliseconds.
	 */
	public void post(Runnable r,long delayTime) {
		subHandler.postDelayed(r,delayTime);
	}
}
