/*
 * Watches Android connectivity broadcasts and turns each Wi-Fi/mobile state change into a callback
 * to every registered NetStatuscallback. startListening registers the inner receiver and
 * stopListening removes it. The receiver updates mIsConnected and then notifies either
 * networkAvailable with a network-type constant or networkError. The callback list is shared
 * between registering threads and notifying threads and is guarded by its own monitor.
 */
package com.galsadex.mworkstation.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class EmergencyNetworkConnectivityListener {

	/**
	 * 移动网络情况下
	 */
	public static final int MOBiLE_NETWORK_STATE = 0;
	
	/**
	 * WIFI网络情况下
	 */
	public static final int WIFI_NETWORK_STATE = 1;
	
	/**
	 * 无网络情况下
	 */
	public static final int NO_NETWORK_STATE = 3;
	/**
	 * 更新网络状态
	 */
	public final static int UPDATE_NETWORK_STATE = 0x30;
	
	// 网络状态回调
	private  List<NetStatuscallback> mNetStatuscallbacks = new ArrayList<NetStatuscallback>();
	
	/**
	 * May be null. Methods that reach system services check it first, and stopListening relies on
	 * mListening being true only after a registration that had a context.
	 */
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	/**
	 * Starts false and changes only inside the receiver, so networkIsAvailable reports false until
	 * the first usable connectivity broadcast arrives.
	 */
	private boolean mIsConnected;
	private boolean mListening;
	private ConnectivityBroadcastReceiver mReceiver;

	public EmergencyNetworkConnectivityListener(Context mContext)
	{
		this.mContext = mContext;
		mIsConnected = false;
		mListening = false;
		mReceiver = new ConnectivityBroadcastReceiver();
		if (this.mContext != null)
		{
			// The manager exists only when a context was given; the context checks in
			// isWifiConnected and isMobileConnected are what keep them off a null manager.
			mConnectivityManager  =  (ConnectivityManager)this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	public boolean networkIsAvailable()
	{
		return this.mIsConnected;
	}

	public synchronized void startListening()
	{
		// A second call while registered does nothing, so the receiver is registered at most once;
		// with no context the call is a no-op.
		if (!mListening && mContext != null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			this.mContext.registerReceiver(mReceiver, filter);
			mListening = true;
		}
	}

	// 是否是wifi
	public boolean isWifiConnected() {
		// Reports isAvailable of the Wi-Fi network info, and false when there is no context or the
		// platform returns no Wi-Fi info.
		if (mContext != null) {
			NetworkInfo info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null)
				return info.isAvailable();
		}
		return false;
	}

	public boolean isMobileConnected() {
		if (mContext != null) {
			NetworkInfo info = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null)
				return info.isAvailable();
		}
		return false;
	}

	public synchronized void stopListening() {
		if (mListening) {
			this.mContext.unregisterReceiver(mReceiver);
			mListening = false;
		}
	}

	// 网络状态可用
	public void notifyNetStatusAvailable(int state) {
		NetStatuscallback[] callbacks;
		// The list is copied under the lock and the callbacks run outside it. A callback that
		// registers or unregisters during notification changes the list, not the array being
		// iterated, and no lock is held while callback code runs.
		synchronized (mNetStatuscallbacks) {
			callbacks = new NetStatuscallback[mNetStatuscallbacks.size()];
			mNetStatuscallbacks.toArray(callbacks);
		}
		for (NetStatuscallback callback:callbacks) {
			callback.networkAvailable(state);
		}
	}

	// 网络状态异常
	public void notifyNetStatusError() {
		NetStatuscallback[] callbacks;
		synchronized (mNetStatuscallbacks) {
			callbacks = new NetStatuscallback[mNetStatuscallbacks.size()];
			mNetStatuscallbacks.toArray(callbacks);
		}
		for (NetStatuscallback callback:callbacks) {
			callback.networkError();
		}
	}

	public  void registerNetCallBack(NetStatuscallback callback) {
		synchronized (mNetStatuscallbacks) {
			// A repeated registration is ignored, so each callback hears each event once.
			if (!mNetStatuscallbacks.contains(callback)) {
				mNetStatuscallbacks.add(callback);
			}
		}
	}

	public void unregisterNetCallBack(NetStatuscallback callback) {
		synchronized (mNetStatuscallbacks) {
			// Removing a callback that was never registered is a no-op.
			if (mNetStatuscallbacks.contains(callback)) {
				mNetStatuscallbacks.remove(callback);
			}
		}
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver
	  {
	    public void onReceive(Context context, Intent intent)
	    {
	      String action = intent.getAction();
	      // Broadcasts delivered after stopListening are dropped.
	      if ((!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) || (!EmergencyNetworkConnectivityListener.this.mListening))
	        return;

	      // When the Wi-Fi info is missing, none of the three branches below match: mIsConnected
	      // keeps its old value and no callback fires.
	      NetworkInfo wifi_info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	      NetworkInfo.State wifi_state  = wifi_info != null ? wifi_info.getState() : null;
	      NetworkInfo.State mobile_state = null;
	      if(mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
	    	  mobile_state = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	      // Order matters here. Mobile alone connected reports MOBILE, neither connected (or Wi-Fi
	      // down with no mobile info) reports an error, and a connected Wi-Fi reports WIFI whatever
	      // mobile's state.
	      if (wifi_state != null && mobile_state != null
	    		  && NetworkInfo.State.CONNECTED != wifi_state
	          && NetworkInfo.State.CONNECTED == mobile_state)
	      {
	    	  mIsConnected=true;
	    	  notifyNetStatusAvailable(MOBiLE_NETWORK_STATE);
	    	  return;
	      } else if (wifi_state != null && NetworkInfo.State.CONNECTED != wifi_state
	              && NetworkInfo.State.CONNECTED != mobile_state)
		      {
	    	  	mIsConnected=false;
	    	    notifyNetStatusError();
	    	    return;
		      } else if(wifi_state != null && NetworkInfo.State.CONNECTED == wifi_state){
		    	  // wifi网络
			    mIsConnected = true;
			    notifyNetStatusAvailable(WIFI_NETWORK_STATE);
			    return;
		      }
	    }
	  }
	
	public interface NetStatuscallback {
		// 网络状态异常
		public void networkError();

		// 网络状态可用
		public void networkAvailable(int state);
	}
}
