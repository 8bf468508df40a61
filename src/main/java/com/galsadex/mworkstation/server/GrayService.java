package com.galsadex.mworkstation.server;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class GrayService extends Service {

    private static final int GRAY_SERVICE_ID = 1001;

    //以前台服务方式运行

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 the service goes foreground directly. From 18 on, it first starts the inner
        // service, which uses the same notification ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            //启动内部服务
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(GRAY_SERVICE_ID, new Notification());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public GrayService getService() {
            return GrayService.this;
        }
    }





    /**
     * 内部Service：以相同ID进入前台后立即移除通知并停止自身
     */
    public static class GrayInnerService extends Service {

        private LocalBinder mBinder = new LocalBinder();

        public class LocalBinder extends Binder {
            public GrayInnerService getService() {
                return GrayInnerService.this;
            }
        }

        @Override
        @Nullable
        public IBinder onBind(Intent intent) {
            return mBinder;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // It shares GRAY_SERVICE_ID with the outer service. stopForeground(true) removes the
            // notification for that ID, then the inner service stops itself.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

}
