/*
 * Runs the request manager's one-key notification list fetch on a Timer through one shared
 * instance. The fetch runs once at start and then every period in seconds. The period is kept in
 * shared preferences.
 */
package com.galsadex.mworkstation.utils;

import com.galsadex.mworkstation.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PollingOneKeyNotification {
    private Timer pollingTimer;
    private TimerTask pollingTask;
    private int periodTime;

    public static PollingOneKeyNotification getInstance() {
        return HolderClass.instance;
    }

    private PollingOneKeyNotification(){
    }

    /**
     * Class initialization creates the instance once, on the first getInstance call.
     */
    private static class HolderClass {
        private static PollingOneKeyNotification instance = new PollingOneKeyNotification();
    }

    public void polling(int periodTime) {
        // Stops any running timer first so only one keeps polling; a cancelled Timer cannot be
        // rescheduled, so a new one is created below.
        cancel();
        pollingTask = new TimerTask(){
            @Override
            public void run() {
                MyApplication.getInstance().getRequestManager().getOneKeyNotificationList();
            }
        };

        pollingTimer = new Timer();
        // The task runs at once, then every periodTime seconds.
        pollingTimer.schedule(pollingTask,0,periodTime*1000L);
    }

    public void cancel(){
        if(pollingTimer!=null){
            pollingTimer.cancel();
        }
    }


    /**
     * Reads the stored period on each call; setPeriodTime stores a new one but does not restart
     * polling.
     */
    public int getPeriodTime() {
        periodTime = SharedPreferencesHelper.getInstance().getPollingPeriodTime();
        return periodTime;
    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
        SharedPreferencesHelper.getInstance().setPollingPeriodTime(periodTime);
    }
}
