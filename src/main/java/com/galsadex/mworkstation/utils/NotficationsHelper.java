/*
 * Shows one emergency-message notification for each incoming SosMsg, plays a cue sound unless
 * muted, and handles taps through a broadcast receiver registered in the constructor.
 * addNotification calls makeDefault, which first calls makeDefaultIntent. That step looks up the
 * emergency, sets the shared isDisturb and emergency fields, and builds a broadcast PendingIntent
 * carrying a per-process token and an "isexsit" route code. The receiver checks the token, removes
 * the notification and opens the list, chat or notice screen for that code. Every notification
 * uses the same id, so a new one replaces the last, and sosid lets cancel(long) remove it only for
 * the latest message.
 */
package com.galsadex.mworkstation.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.NoticeActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.vise.log.ViseLog;

import java.util.HashMap;
import java.util.UUID;

public class NotficationsHelper {

    private Context mContext;
    //播放提示音
    private HashMap<Integer, Integer> soundsID;
    private SoundPool mSoundPools;
    //提示音或震动的总开关，通知开关
    private boolean shake_flag;
    private boolean sounds_flag;
    private Emergency emergency;


    private NotificationManager mNotificationManager;
    private volatile long sosid;//最新的sosid，用作删除通知
    /**
     * Set by makeDefaultIntent for each message: the emergency's getRemind() value when one is
     * found, else 0; a value of 1 keeps addNotification silent.
     */
    private volatile int isDisturb;
    /**
     * Vibration pattern in milliseconds: start at once, vibrate 1000, pause 1000, vibrate 1000.
     */
    long[] vibrates = {0, 1000, 1000, 1000};
    /**
     * The launcher icon id doubles as the notification id and the PendingIntent request code.
     */
    private static int MOOD_NOTIFICATIONS = R.mipmap.ic_launcher;
    /**
     * The same action string is used in the receiver's filter and in every tap intent, so the
     * receiver sees these taps.
     */
    private static String NOTFICATIONFLAG = "com.galsadex.emergency.notfication";
    // 进程内随机值，只有本应用生成的 PendingIntent 携带
    private static final String NOTFICATIONTOKEN = UUID.randomUUID().toString();

    // 提示音编号
    private static final int TRANSFER = 1;
    private static final int BIRDING = 2;
    private static final int ONE_KEY_NOTIFITION = 3;

    private SharedPreferencesHelper helper;

    public NotficationsHelper(Context context) {
        super();
        mContext = context;
        // The receiver is registered per instance, so each helper constructed registers one more.
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotficationReceiver mNotficationReceiver = new NotficationReceiver();
        final IntentFilter redirectFilter = new IntentFilter();
        redirectFilter.addAction(NOTFICATIONFLAG);
        context.registerReceiver(mNotficationReceiver, redirectFilter);

        helper = SharedPreferencesHelper.getInstance();

        soundsID = new HashMap<>();
        //播放铃声
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPools = builder.build();
        } else {
            mSoundPools = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 5);
        }

        // Loading is asynchronous, so a play() right after construction can be silent until a
        // sample finishes loading.
        soundsID.put(TRANSFER, mSoundPools.load(mContext, R.raw.transfer, 1));
        soundsID.put(BIRDING, mSoundPools.load(mContext, R.raw.birdring, 1));
        soundsID.put(ONE_KEY_NOTIFITION, mSoundPools.load(mContext, R.raw.onekeynotification, 1));
    }

    class NotficationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without the token made in this process are dropped before anything is
            // cancelled or opened.
            if (!NOTFICATIONTOKEN.equals(intent.getStringExtra("notficationtoken"))) {
                return;
            }
            mNotificationManager.cancel(MOOD_NOTIFICATIONS);
            if (NOTFICATIONFLAG.equals(action)) {
                // Route codes come from makeDefaultIntent: 0 opens the emergency list, 1 the chat,
                // 2 the notice list; a missing extra defaults to the chat route.
                int isExsit = intent.getIntExtra("isexsit", 1);
                if (isExsit == 0) {
                    // 列表
                    intent.setClass(context, EmergencyListActivity.class);
                    intent.setAction("com.galsadex.emergency.activity.EmergencyListActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (isExsit == 1) {
                    // 聊天界面
                    MyApplication.getInstance().sendBroadcast(new Intent("com.galsadex.mworkstation.action_start_aid_chat_from_notification")
                            .setPackage(context.getPackageName()).putExtra("emergency", emergency));
                    AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
                } else if (isExsit == 2) {
                    // 新闻列表
                    intent.setClass(context, NoticeActivity.class);
                    intent.setAction("com.galsadex.emergency.activity.NoticeActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppManager.getInstance().removeAllExceptMainAnd(NoticeActivity.class);
                }
            }
        }
    }

    public void addNotification(SosMsg sosMsg) {
        sosid = sosMsg.getMeid();
        // This must run before the sound check, because building the intent is what sets isDisturb
        // for this message.
        Notification mNotification = makeDefault(sosMsg);
        AudioManager audioManager = MyApplication.getInstance().getAudioManager();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        if (mNotification != null) {
            mNotificationManager.notify(MOOD_NOTIFICATIONS, mNotification);
        }
        sounds_flag = helper.getStatusVoice();
        // Example: type 213 plays the transfer cue, while 121 and 123 stay silent. Type 200 stays
        // silent only when its docid equals the user's, so type 200 from docid 7 with user 5 plays
        // the ring. parseInt runs only for type 200 and throws if the stored docid is not numeric.
        if (isDisturb != 1 && sounds_flag == true) {
            if (sosMsg.getType() == 213) {
                mSoundPools.play(soundsID.get(TRANSFER), 1, 1, 0, 0, 1);// 播放传送属性的提示音
            } else if (sosMsg.getType() == 121 || sosMsg.getType() == 123 || (sosMsg.getType() == 200 && sosMsg.getDocid() == Integer.parseInt(helper.getDocid()))) {
                // 这些消息不播放提示音
            } else {
                mSoundPools.play(soundsID.get(BIRDING), 1, 1, 0, 0, 1);// 播放普通消息的提示音
            }

        }
    }

    /**
     * Types 213 and 214 route to the notice list without a database lookup. Otherwise a missing
     * emergency or type 207 routes to the list, and a found emergency routes to chat and is
     * carried in the intent.
     */
    private PendingIntent makeDefaultIntent(SosMsg sosMsg) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent(NOTFICATIONFLAG);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("notficationtoken", NOTFICATIONTOKEN);
        if (213 == sosMsg.getType() || 214 == sosMsg.getType()) { // 新闻通知
            intent.putExtra("isexsit", 2);
            isDisturb = 0;
        } else {
            emergency = EmergencyManager.queryEmergency(sosMsg.getMeid());
            if (emergency == null || sosMsg.getType() == 207) {// 数据库不存在,跳转列表页面
                intent.putExtra("isexsit", 0);
                isDisturb = 0;
            } else {
                intent.putExtra("emergency", emergency);
                intent.putExtra("isexsit", 1);
                isDisturb = emergency.getRemind();
            }
            ViseLog.e("isDisturb:" + isDisturb + " sosMsg:" + sosMsg.getMsgid());
        }

        try {
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // overwrites its extras with this message's. On failure null is returned and the
            // notification gets no tap action.
            pendingIntent = PendingIntent.getBroadcast(mContext, MOOD_NOTIFICATIONS, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pendingIntent;
    }

    public static final String id = "channel_1";
    public static final String name = "channel_name_1";

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Called from makeDefault on API 26 and up, before the builder is given this channel id.
        NotificationChannel channel = new NotificationChannel(id, name, mNotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(channel);
    }

    private Notification makeDefault(SosMsg sosMsg) {
        NotificationCompat.Builder mBuilder;
        PendingIntent intent = makeDefaultIntent(sosMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            mBuilder = new NotificationCompat.Builder(mContext, id);
        } else {
            mBuilder = new NotificationCompat.Builder(mContext);
        }
        mBuilder.setTicker("新的急救消息").setSmallIcon(MOOD_NOTIFICATIONS).setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(intent).setContentTitle("新的急救消息").setContentText("新的急救消息,请及时查看!").build();
        Notification notification = mBuilder.getNotification();

        sounds_flag = helper.getStatusVoice();
        shake_flag = helper.getStatusShake();
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        // Plain assignment replaces any flags the builder set, leaving only FLAG_SHOW_LIGHTS with
        // the green one-second blink set above.
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        // The vibrate setting is read fresh for each notification, so a change applies to the next
        // one.
        if (shake_flag == true) {
            notification.vibrate = vibrates;
        } else {

            notification.vibrate = null;
        }
        return notification;

    }

    /**
     * 取消所有的通知
     */
    public void cancel() {
        mNotificationManager.cancelAll();
    }

    /**
     * 取消指定的通知
     *
     * @param meid
     */
    public void cancel(long meid) {
        // Only the latest message's id matches; older messages' notifications were already
        // replaced under the same notification id.
        if (this.sosid == meid) {
            mNotificationManager.cancel(MOOD_NOTIFICATIONS);
        }
    }
}
