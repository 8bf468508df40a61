/*
 * Runs as a bound service that records the microphone through one shared AudioRecord and encodes
 * it to MP3 with the native methods from the pcm2mp3 library, in three modes: segmented upload,
 * single-file chat or attachment recording, and raw PCM broadcast. For upload, startRecord shows a
 * top overlay and schedules a Timer whose task rotates the output file every 15 seconds and queues
 * each finished segment in tasks, while a Record thread reads, encodes and writes into whichever
 * stream fos currently holds. sendRecordData sends queued segments one at a time, and
 * sendDataResult, registered with DataSendHelper, clears the in-flight pair
 * currentTask/currentSosmsg, then advances the queue or resends. createRecorder reuses an existing
 * recorder, so the modes share audioRecord and the native encoder state.
 */
package com.galsadex.mworkstation.record;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioServer extends Service implements DataSendHelper.SendDataListener {

    static {
        //字符串必须为libxxx.so(xxx代表so库名称) 的xxx
        try {
            // The native init, encode, flush and close methods declared below are resolved from
            // this library.
            System.loadLibrary("pcm2mp3");
        } catch (Exception e) {

        }

    }

    /**
     * Bounds for executor, which is built in onCreate and shut down in onDestroy.
     */
    private final static int MAX_THREAD_NUMBER = 12;
    private final static int CORE_POOL_SIEZE = 8;
    /**
     * Message codes handled by viewHandler, posted from the ChatRecord thread.
     */
    private final static int START_RECORDING = 1;
    private final static int END_RECORDING = 2;
    private final static int VOLUE_CHANGE = 3;
    private final static int REORDING_SHORT = 4;
    private BluetoothA2dp bluetoothHeadset;
    private WindowManager mWindowManager = null;
    private View mView;
    private int bufferSizeInBytes = 0;
    /**
     * Count returned by the latest read on whichever recording thread is running.
     */
    private volatile int readSize = 0;
    /**
     * Serves both as the overlay-shown flag and as the Record loop condition, so hideWindow or
     * stopRecord clearing it ends that loop.
     */
    private boolean isRecord = false;
    private boolean isChatRecord = false;
    private AudioRecord audioRecord = null;
    private Timer timer;
    private boolean mHasShownHuaweiError = false;
    /**
     * When false, createMp3File still rotates files but queues no finished segment; show sets it
     * and a discarding stopRecord clears it.
     */
    private volatile boolean isAdd = true;
    /**
     * Swapped by the Timer thread in createMp3File while the Record thread writes to it; Record
     * sets it to null after closing, which stopRecord reads to decide whether to queue the last
     * segment itself.
     */
    private volatile FileOutputStream fos = null;
    /**
     * Name of the segment fos is writing; show resets it to null so the first timer tick has
     * nothing to queue.
     */
    private volatile String fileName = "";
    private boolean xFrecorder = false;
    /**
     * Set by VoiceTask.notifyWait and cleared by notifySend and onDestroy.
     */
    private volatile boolean waiting = false;

    /**
     * Name of the segment being handed off in createMp3File, read before fileName is replaced.
     */
    private String canSendFile;
    /**
     * Pattern "s" formats an elapsed millisecond count as the seconds field of a date, so 15000
     * becomes "15" and anything under 1000 becomes "0".
     */
    private SimpleDateFormat format;
    /**
     * Per-sosid segment directory, REORD_DIR plus the sosid plus a slash.
     */
    private String tempSavePath;

    private long currentSosid;
    /**
     * Only segments whose sosid equals this value are announced to the VoiceHandler listeners.
     */
    private long myMeid;

    private AudioRecordVolumeListener mVolumeListener;
    private FileCreateFailListener mFileCreateFailListener;
    private ChatRecordingLisener chatRecordingLisener;

    /**
     * Listeners for newly sent segments; every access that changes or copies it locks on the list
     * itself.
     */
    private List<VoiceHandler> voiceTaskPushs;
    /**
     * Together with currentTask this is the single upload in flight; while either is non-null
     * sendRecordData sends nothing new.
     */
    public volatile SosMsg currentSosmsg;
    public volatile Voice currentTask;
    /**
     * FIFO of segments waiting to upload; delete, sendLastVoice, sendRecordData and the block in
     * createMp3File change it while holding the service's monitor.
     */
    private volatile LinkedList<Voice> tasks = new LinkedList<>();
    /**
     * Final partial segment built by stopRecord, held until the Record thread has closed its
     * stream.
     */
    private volatile Voice lastVoice;
    private volatile boolean isSendSuccess = false;
    /**
     * Reset by createMp3File at each rotation, so now minus startTime is the length of the current
     * segment.
     */
    private long startTime;
    private long endTime;
    private AudioManager mAudioManager;
    private final IBinder mBinder = new LocalBinder();

    private ThreadPoolExecutor executor;

    private Handler mHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean isRecording() {
        return isRecord;
    }

    public boolean isChatRecord() {
        return isChatRecord;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Main-looper handler used to post listener callbacks and overlay removal from worker
        // threads.
        mHandler = new Handler(Looper.getMainLooper());
        // Makes sendDataResult receive upload results; undone in onDestroy.
        DataSendHelper.getInstance().registerSendDataListener(this);
        // Worked example: after a 15000 ms segment format.format gives "15".
        format = new SimpleDateFormat("s");
        voiceTaskPushs = new ArrayList<>();
        timer = new Timer();
        // Up to 8 core and 12 total threads, idle ones kept 200 ms, with at most 5 waiting tasks.
        executor = new ThreadPoolExecutor(CORE_POOL_SIEZE, MAX_THREAD_NUMBER, 200, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(5));
    }

    /**
     * The four-argument overload below always passes 7 as the mode; the recording threads call it
     * with equal input and output sample rates, one channel and 32 as bitrate.
     */
    public static native void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int mode);

    public static void init(int inSamplerate,
                            int outChannel,
                            int outSamplerate,
                            int outBitrate) {
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

    /**
     * 编码
     *
     * @param buffer_l    left    channel
     * @param buffer_r    right   channel
     * @param samples     number of samples per channel
     * @param mp3Buf      encoded mp3 raw data
     * @return how many bytes will be encoded
     */
    public static native int encode(
            short[] buffer_l, short[] buffer_r, int samples, byte[] mp3Buf);

    /**
     * flush()
     *
     * @param mp3Buf remaining encoded mp3 raw data
     * @return result
     */
    public static native int flush(byte[] mp3Buf);

    /**
     * close
     */
    public static native void close();

    /**
     * Without overlay permission nothing happens: no overlay, timer or recording thread is
     * started.
     */
    private void initWindowManager(long sosid) {
        if (CommonUtil.checkOverlayPermission(this))
            show(sosid);
    }

    public long getCurrentSosid() {
        return currentSosid;
    }

    /**
     * Order matters: overlay first (which sets isRecord so a second call returns early), then the
     * recorder, then the timer, and the Record thread only once Bluetooth SCO reports started.
     */
    private void show(long sosid) {
        if (isRecord)
            return;
        isRecord = true;
        isAdd = true;
        final Context context = getApplicationContext();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        updateView(context, R.layout.window_recording_out);
        this.currentSosid = sosid;

        boolean isCreate = createRecorder();
        if (!isCreate) {
            return;
        }
        fileName = null;
        tempSavePath = Constant.REORD_DIR + sosid + "/";
        // Record cancels and nulls the timer when it ends, so a new one is created for the next
        // session.
        if (timer == null) {
            timer = new Timer();
        }
        //设置默认开始结束时间
        startTime = 0;
        endTime = 0;
        // Fires immediately and then every 15000 ms; each run closes off one segment and opens the
        // next file.
        timer.schedule(new VoiceTimerTask(), 0, 15000);
        BluetoothUtils.getInstance().startSco(AudioServer.this, new BluetoothUtils.OnBluetoothScoStartedListener() {
            @Override
            public void onBluetoothScoStarted() {
                new Thread(new Record()).start();
            }
        });
    }

    /**
     * Only acts while an overlay view exists; clearing isRecord here also ends the Record loop.
     */
    public void hideWindow() {
        if (isRecord && mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
            isRecord = false;
        }
    }

    /**
     * Replaces any current overlay with a freshly inflated one labelled with the recording
     * emergency's account name.
     */
    public void updateView(final Context context, int layoutId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(layoutId, null);
        hideWindow();
        mView = view;
        isRecord = true;
        TextView textView = (TextView) view.findViewById(R.id.tv_recording);
        textView.setText("正在录音（" + MyApplication.getInstance().getRecordingEmergency().getAccountName() + "）");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat for the recording emergency unless it is the one already joined;
                // an AidChatActivity on top is finished first so the new one starts with this
                // emergency as its extra.
                if (MyApplication.isJoin != MyApplication.getInstance().getRecordingEmergency().getID()) {
                    if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AidChatActivity")) {
                        AppManager.getInstance().getTopActivity().finish();
                    }
                    Intent intent = new Intent(AudioServer.this, AidChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Emergency emergency = MyApplication.getInstance().getRecordingEmergency();

                    MyApplication.getInstance().setCurrentEmergency(emergency);
                    intent.putExtra("emergency", emergency);
                    startActivity(intent);
                }
            }
        });
        // Requires mWindowManager to have been set by show or earlier use, otherwise addView
        // cannot be reached.
        mWindowManager.addView(view, getLayoutParams());
    }

    /**
     * A full-width strip 30 dp tall, pinned 50 dp below the top; FLAG_NOT_FOCUSABLE leaves key
     * input to the window behind, and API 26+ requires TYPE_APPLICATION_OVERLAY instead of
     * TYPE_PHONE.
     */
    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // region 必须 只覆盖在顶部某一区域部分
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度为全屏
        params.height = DisplayUtil.dip2px(this, 30);
        params.gravity = Gravity.TOP;
        params.y = DisplayUtil.dip2px(this, 50);

        return params;
    }

    public boolean isWindowShowing() {
        return isRecord;
    }

    /**
     * Only the first message in the result is examined, and only messages of type 113; success
     * advances the queue, errors 109 and 118 drop queued work, and any other error resends the
     * stored bytes.
     */
    @Override
    public void sendDataResult(SosMsgList sosmsg) {
        if (sosmsg != null && sosmsg.exist()) {
            SosMsg msg = sosmsg.getMsglst().get(0);
            if (msg.getType() != 113) {//只处理录音信息
                return;
            }
            if (sosmsg.getErrorCode() == 0) {//发送录音成功
                if (msg.getType() == 113) {
                    currentSosmsg = null;
                    currentTask = null;
                    sendRecordData();//录音文件发送成功回调
                }
            } else {//发送录音失败
                if (sosmsg.getErrorCode() == 109 || sosmsg.getErrorCode() == 118) {
                    if (MyApplication.getInstance().getRecordServer().isRecording()) {//录音中 录音放弃并提示
                        // If the failed message belongs to the emergency being recorded (and
                        // differs from MyApplication.sosid), recording stops with discard, which
                        // also clears the queue for the current sosid and advances.
                        if (MyApplication.sosid != msg.getMeid() && msg.getMeid().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                            ToastHint.getInstance().showHint("您已经不在" + MyApplication.getInstance().getRecordingEmergency().getAccountName() + "群组" + ",录音结束");
                            MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                        } else {
                            // Otherwise only the failed message's meid is purged from the queue
                            // and the next segment is sent.
                            delete(msg.getMeid());
                            currentSosmsg = null;
                            currentTask = null;
                            sendRecordData();
                        }
                    } else {//非录音中 抛弃全部音频
                        delete(msg.getMeid());
                        currentSosmsg = null;
                        currentTask = null;
                        sendRecordData();
                    }
                } else {
                    // Local copies keep the pair consistent if another thread clears the fields
                    // between the null check and the resend.
                    Voice task = currentTask;
                    SosMsg inFlight = currentSosmsg;
                    if (task != null && inFlight != null) {
                        sendVoice(inFlight, task.getSendata());
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the queue without entries whose sosid equals the argument; an empty queue or no
     * match leaves tasks untouched.
     */
    public synchronized void delete(Long sosid) {
        if (tasks.size() == 0) {
            return;
        }
        LinkedList<Voice> temp = new LinkedList<>();
        List<Voice> result = new LinkedList<>();
        temp.addAll(tasks);
        for (int i = 0; i < temp.size(); i++) {
            if (sosid.equals(temp.get(i).getSosid())) {
                result.add(temp.get(i));
            }
        }
        if (result.size() == 0) {
            return;
        }
        temp.removeAll(result);
        tasks.clear();
        tasks.addAll(temp);
    }

    /**
     * Refreshes mAudioManager on every call but reuses an existing recorder, so a second mode
     * started while one runs shares the same AudioRecord.
     */
    private boolean createRecorder() {
        mAudioManager = MyApplication.getInstance().getAudioManager();
        if (audioRecord != null) {
            return true;
        }
        // 获得缓冲区字节大小
        bufferSizeInBytes = AudioRecord.getMinBufferSize(VoiceParameter.sampleRateInHz,
                VoiceParameter.channelConfig,
                VoiceParameter.audioFormat);

        // getMinBufferSize returns a negative error code for unsupported parameters, in which case
        // no recorder is made and false is returned.
        if (bufferSizeInBytes > 0) {
            audioRecord = new AudioRecord(VoiceParameter.audioSource, VoiceParameter.sampleRateInHz,
                    VoiceParameter.channelConfig, VoiceParameter.audioFormat,
                    bufferSizeInBytes);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * whetherUpload queues the last partial segment once the recording thread has closed its
     * file. isDiscard instead drops every queued segment for the current sosid and the message in
     * flight, then moves on to other queued work.
     */
    public void stopRecord(boolean whetherUpload, boolean isDiscard) {
        hideWindow();
        if (isDiscard) {
            isAdd = false;
            Log.e("getSocketData", "task delete before : " + tasks.size());
            delete(currentSosid);
            Log.e("getSocketData", "task delete after : " + tasks.size());
            currentTask = null;
            currentSosmsg = null;
            sendRecordData();
        }
        // Time since the last rotation, i.e. the length of the final partial segment.
        long temp = System.currentTimeMillis() - startTime;
        endTime = temp;
        if (whetherUpload && !isDiscard) {
            Voice voice = new Voice();
            // A final segment shorter than one second formats as "0" and is dropped; 4200 ms gives
            // "4" and is kept.
            if (!"0".equals(format.format(temp))) {
                voice.setDuration(format.format(temp));
                voice.setVoiceUrl(tempSavePath + fileName);
                voice.setSosid(currentSosid);
                lastVoice = voice;
                // If the Record thread has already closed its stream, queue now; otherwise Record
                // calls sendLastVoice after closing, and since sendLastVoice nulls lastVoice under
                // the monitor the segment is queued once.
                if (fos == null) {
                    sendLastVoice();
                }
            }
        } else {
            // Covers the case where hideWindow found no view and so left isRecord set.
            isRecord = false;
        }

        // Releasing and nulling the recorder here means the Record thread's loop ends either on
        // isRecord or on the read error or NullPointerException its catch blocks handle.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        BluetoothUtils.getInstance().stopSco();
    }

    /**
     * Reached from both stopRecord and the Record thread; synchronized so only the first caller
     * queues lastVoice.
     */
    private synchronized void sendLastVoice() {
        if (lastVoice != null) {
            tasks.addLast(lastVoice);
            lastVoice = null;
            sendRecordData();
        }
    }

    /**
     * Stops the XFRecord loop by clearing its flag and releases the shared recorder and SCO.
     */
    public void stopXf() {
        xFrecorder = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        BluetoothUtils.getInstance().stopSco();
    }

    class VoiceTask implements Runnable {
        private boolean isRunning = true;
        private Object LOCK = new Object();

        public VoiceTask() {
        }

        public void run() {
            while (isRunning) {
                if (tasks.isEmpty()) {
                    notifyWait();
                }
                currentTask = tasks.pollFirst();
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                currentSosmsg = SosMsgCreator.getInstance().createRecordVoiceMsg(Integer.valueOf(docid), currentSosid, currentTask.getVoiceUrl(), currentTask.getDuration());
                String xml = XmlProxy.getInstance().msgSerealizeXml(currentSosmsg);
                currentTask.setSendata(xml.getBytes());
                sendVoice(currentSosmsg, currentTask.getSendata());
            }
        }

        private void notifyWait() {
            try {
                synchronized (LOCK) {
                    waiting = true;
                    LOCK.wait();
                }
            } catch (Exception e) {
            }
        }

        public void notifySend() {
            synchronized (LOCK) {
                LOCK.notify();
                waiting = false;
            }
        }
    }

    public void setMyMeid(long myMeid) {
        this.myMeid = myMeid;
    }

    /**
     * Entry point for segmented upload recording; ignored while already recording or without
     * overlay permission.
     */
    public void startRecord(long sosID) {

        initWindowManager(sosID);

    }


    /**
     * Writes one file in AUDIO_DIR with no timer and no SCO, so nothing is queued for upload; the
     * Record thread runs until isRecord is cleared, for example by stopRecord with whetherUpload
     * false.
     */
    public void H5VoiceRecord(String filename) {
        boolean isCreate = createRecorder();
        if (!isCreate) {
            return;
        }
        File file = new File(Constant.AUDIO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String outFileName = Constant.AUDIO_DIR + filename;

        try {
            fos = new FileOutputStream(new File(file, filename));
            isRecord = true;
            new Thread(new Record()).start();
        } catch (Exception e) {
            // Reports the failure through the FileCreateFailListener, if one is set.
            showHuaweiErrorToast();
        }
    }


    /**
     * The containment check runs outside the lock, the add inside it.
     */
    public void registVoiceTaskPush(VoiceHandler push) {
        if (push != null && !voiceTaskPushs.contains(push)) {
            synchronized (voiceTaskPushs) {
                voiceTaskPushs.add(push);
            }
        }
    }

    public void unRegistVoiceTaskPush(VoiceHandler push) {
        if (push != null && voiceTaskPushs.contains(push)) {
            synchronized (voiceTaskPushs) {
                voiceTaskPushs.remove(push);
            }
        }
    }

    /**
     * Copies listeners under the lock and calls them outside it, so a listener may unregister
     * itself during the callback; an empty list returns without calling anything.
     */
    public void notifyTaskPushs(SosMsg msg) {
        VoiceHandler[] pushs;
        synchronized (voiceTaskPushs) {
            pushs = new VoiceHandler[voiceTaskPushs.size()];
            if (voiceTaskPushs.isEmpty()) {
                return;
            }
            voiceTaskPushs.toArray(pushs);
        }
        for (VoiceHandler push : pushs) {
            push.pushVoiceTask(msg);
        }
    }

    /**
     * Runs on the Timer thread: points fos at a new millisecond-named file and, if a previous file
     * exists and isAdd is set, queues it with its duration, e.g. a rotation 15000 ms after the
     * last one queues a segment of "15".
     */
    private void createMp3File() {
        canSendFile = fileName;
        long segmentTime = System.currentTimeMillis() - startTime;
        // startTime is reset before the new stream opens, so the next segment's length is measured
        // from here.
        startTime = System.currentTimeMillis();
        fileName = System.currentTimeMillis() + ".mp3";
        File file = new File(tempSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            fos = new FileOutputStream(new File(file, fileName));
            // Skipped on the first tick, where canSendFile is null or empty.
            if (!TextUtils.isEmpty(canSendFile) && isAdd) {
                Voice voice = new Voice();
                voice.setVoiceUrl(tempSavePath + canSendFile);
                voice.setDuration(format.format(segmentTime));
                voice.setSosid(currentSosid);
                synchronized (this) {
                    tasks.addLast(voice);
                }
                // Called outside the block because sendRecordData takes the same monitor itself.
                sendRecordData();
            }
        } catch (Exception e) {
            showHuaweiErrorToast();
        }
    }

    /**
     * Raw capture for XFRecord, which broadcasts PCM instead of encoding; it begins only after SCO
     * starts.
     */
    public void startXFRecord() {
        boolean isCreate = createRecorder();
        if (!isCreate) {
            return;
        }
        xFrecorder = true;
        BluetoothUtils.getInstance().startSco(AudioServer.this, new BluetoothUtils.OnBluetoothScoStartedListener() {
            @Override
            public void onBluetoothScoStarted() {
                new Thread(new XFRecord()).start();
            }
        });
    }

    /**
     * Returns false on every path; when the headset profile state is not -1 it only opens a
     * profile proxy whose callback logs connected device addresses and closes the proxy.
     */
    public boolean isConnectBTHeadSet() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            return false;
        }
        int state = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        if (state != -1) {
            mBluetoothAdapter.getProfileProxy(AudioServer.this, new BluetoothProfile.ServiceListener() {
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                    if (mDevices != null && mDevices.size() > 0) {
                        for (BluetoothDevice device : mDevices) {
                            Log.e("pansend", device.getAddress());
                        }
                    }
                    BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
                }

                public void onServiceDisconnected(int profile) {
                }
            }, BluetoothProfile.HEADSET);

        }
        return false;
    }


    /**
     * Sends the head of the queue only when nothing is in flight; the serialized bytes are stored
     * on the task so sendDataResult can resend them unchanged.
     */
    public synchronized void sendRecordData() {
        if (currentTask != null || currentSosmsg != null) {
            return;
        }
        if (tasks.size() == 0) {
            return;
        }
        currentTask = tasks.pollFirst();
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // The docid from preferences is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException here.
        final SosMsg sosMsg = SosMsgCreator.getInstance().createRecordVoiceMsg(Integer.valueOf(docid), currentTask.getSosid(), currentTask.getVoiceUrl(), currentTask.getDuration());
        currentSosmsg = sosMsg;
        // List listeners are only told about uploads for the meid set by setMyMeid, and always on
        // the main thread (with this message: the send result may clear currentSosmsg first).
        if (currentTask.getSosid() == myMeid) {//实时刷新语音列表回调
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyTaskPushs(sosMsg);
                }
            });
        }
        String xml = XmlProxy.getInstance().msgSerealizeXml(currentSosmsg);
        currentTask.setSendata(xml.getBytes());
        sendVoice(currentSosmsg, currentTask.getSendata());
    }

    /**
     * Fire-and-forget; the result comes back asynchronously through sendDataResult.
     */
    public void sendVoice(SosMsg msg, byte[] sendata) {
        DataSender.getInstance().sendRecordMsg(sendata, msg);
    }

    /**
     * Receives each outgoing segment message for the meid set by setMyMeid, on the main thread.
     */
    public interface VoiceHandler {
        public void pushVoiceTask(SosMsg task);
    }

    private class VoiceTimerTask extends TimerTask {

        public VoiceTimerTask() {
        }

        public void run() {
            new Date();
            createMp3File();
        }
    }

    public class LocalBinder extends Binder {
        public AudioServer getService() {
            return AudioServer.this;
        }
    }

    /**
     * Mono MP3 writer for the upload and H5 modes; it keeps writing across file rotations because
     * it rereads fos on every write.
     */
    public class Record implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioServer.init(VoiceParameter.sampleRateInHz, 1, VoiceParameter.sampleRateInHz, 32);
            // One minute of samples at twice the sample rate; at 8000 Hz that is 960000 shorts and
            // the MP3 buffer 7200 + 960000 × 2 × 1.25 = 2407200 bytes.
            final short[] bufferL = new short[VoiceParameter.sampleRateInHz * 2 * 1 * 60];
            byte[] mp3Buffer = new byte[(int) (7200 + (bufferL.length * 2 * 1.25))];
            try {
                //开始写数据
                audioRecord.startRecording();
                long time = System.currentTimeMillis();

                try {
                    while (isRecord) {
                        // Reads up to bufferSizeInBytes shorts; a negative error code or
                        // ERROR_INVALID_OPERATION ends the loop.
                        readSize = audioRecord.read(bufferL, 0, bufferSizeInBytes);

                        if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize >= 0) {
                            // The same buffer is passed as left and right because the capture is
                            // mono.
                            int encResult = encode(bufferL, bufferL, readSize, mp3Buffer);
                            if (encResult < 0) {
                                break;
                            }
                            try {
                                // A null fos, e.g. before the first timer tick opens a file, ends
                                // the loop through the NullPointerException catch.
                                fos.write(mp3Buffer, 0, encResult);
                            } catch (IOException | NullPointerException e) {
                                break;
                            }

                            long now = System.currentTimeMillis();
                            // Volume is reported at most every 100 ms as 10·log10 of the mean
                            // square sample; samples all at 1000 give a mean of 1e6 and 60 dB, an
                            // empty read gives NaN and is skipped, and an all-zero read gives
                            // negative infinity, which the int cast turns into Integer.MIN_VALUE.
                            if (now - time > 100 && mVolumeListener != null) {//对音量的一个处理 防止连续回调
                                long i = 0;
                                for (int p = 0; p < readSize; p++) {
                                    i += bufferL[p] * bufferL[p];
                                }
                                if (!String.valueOf((float) i / readSize).equals("NaN")) {
                                    double db = 10 * Math.log10((double) i / readSize);
                                    mVolumeListener.onCurrentVoice((int) db);
                                }
                                time = now;
                            }

                        } else {
                            break;
                        }
                    }
                    Log.e("pansend", "停止录音。。。。。。。");
                    // Drains the encoder's buffered frames into the current file before it is
                    // closed.
                    int flushResult = flush(mp3Buffer);
                    if (flushResult != 0) {
                        try {
                            //将剩余的音频数据写入文件
                            fos.write(mp3Buffer, 0, flushResult);
                        } catch (IOException e) {
                            timer.cancel();
                            timer = null;
                        } catch (NullPointerException e) {
                            timer.cancel();
                            timer = null;
                        }
                    }

                    // Closing and nulling fos tells stopRecord the file is complete; sendLastVoice
                    // then queues any final segment stopRecord left in lastVoice.
                    try {
                        fos.close();
                        fos = null;
                        sendLastVoice();
                    } catch (IOException | NullPointerException e) {

                    }
                } finally {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (NullPointerException | IllegalStateException e) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                FileOutputStream out = fos;
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            } finally {
                // Releases the native encoder state and marks recording finished whatever the exit
                // path.
                close();
                isRecord = false;
            }
        }
    }

    /**
     * Only stops the recorder; it stays assigned and unreleased.
     */
    public void setReleaseResourse() {
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    /**
     * Stops recording, the timer, SCO and the executor, and drops any queued segments without
     * sending them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataSendHelper.getInstance().unregisterSendDataListener(this);
        isRecord = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        stopSco();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        waiting = false;
        tasks.clear();
        isRecord = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void stopSco() {
        if (mAudioManager != null && mAudioManager.isBluetoothScoOn()) {
            //关闭蓝牙sco模式
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -1, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void setVolumeListener(AudioRecordVolumeListener listener) {
        this.mVolumeListener = listener;
    }

    public AudioRecordVolumeListener getVolumeListener() {
        return this.mVolumeListener;
    }

    public void setFileCreateFailListener(FileCreateFailListener mFileCreateFailListener) {
        this.mFileCreateFailListener = mFileCreateFailListener;
    }

    /**
     * Streams raw PCM bytes as package-local broadcasts until xFrecorder is cleared; each read is
     * copied into its own array so receivers never see the reused buffer.
     */
    public class XFRecord implements Runnable {


        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioServer.init(VoiceParameter.sampleRateInHz, 1, VoiceParameter.sampleRateInHz, 32);
            final byte[] bufferL = new byte[VoiceParameter.sampleRateInHz * 2 * 60];
            try {
                //开始录音
                audioRecord.startRecording();
                try {
                    while (xFrecorder) {
                        readSize = audioRecord.read(bufferL, 0, bufferSizeInBytes);
                        if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize >= 0) {
                            //广播当前音频数据
                            byte[] buff = new byte[readSize];
                            System.arraycopy(bufferL, 0, buff, 0, readSize);
                            // setPackage limits delivery to receivers inside this app.
                            Intent intent = new Intent("com.galsadex.mworstation.b");
                            intent.setPackage(getPackageName());
                            intent.putExtra("b", buff);
                            sendBroadcast(intent);
                        } else {
                            break;
                        }
                    }

                } catch (NullPointerException e) {
                } catch (IllegalStateException e) {
                } finally {
                    Log.e("MYTAG", "发一次hang ");
                    // The native encoder initialised above is closed here even though this mode
                    // never encodes.
                    close();
                    xFrecorder = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 录音音量监听
     */
    public interface AudioRecordVolumeListener {
        void onCurrentVoice(int decibel);
    }

    /**
     * 录音文件创建失败监听
     */
    public interface FileCreateFailListener {

        void onFileCreateFail();
    }

    /**
     * Does nothing without a listener; otherwise, on the main thread, removes the overlay, clears
     * isRecord so the Record loop ends, and notifies the listener.
     */
    private void showHuaweiErrorToast() {
        if (mFileCreateFailListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mWindowManager.removeView(mView);
                        mView = null;
                        isRecord = false;
                    }
                    mFileCreateFailListener.onFileCreateFail();
                }
            });
        }

    }

    /*
     * 附件 录音
     */
    private String chatPath;// 录音文件保存地址

    /**
     * Callbacks for the chat recording UI, all delivered on viewHandler's thread.
     */
    public interface ChatRecordingLisener {
        void recordingFinish(String fileUrl, int times);

        void recordingViewShow();

        void recordingVolume(double autoVolumeWav);

        void recordingTimeShort();
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the service, which
     * for an Android service is the main thread.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORDING:
                    if (chatRecordingLisener != null) {
                        chatRecordingLisener.recordingViewShow();
                    }
                    break;
                case VOLUE_CHANGE:
                    if (chatRecordingLisener != null) {
                        double voluemChange = (Double) msg.obj;
                        chatRecordingLisener.recordingVolume(voluemChange);
                    }
                    break;
                case REORDING_SHORT:
                    if (chatRecordingLisener != null) {
                        chatRecordingLisener.recordingTimeShort();
                    }
                    ToastHint.getInstance().showHint("说话时间太短或两次录音间隔太短");
                    break;
                case END_RECORDING:
                    Log.e("endtimes", "times : " + chatPath);
                    if (!TextUtils.isEmpty(chatPath)) {
                        if (chatRecordingLisener != null) {
                            // msg.obj is the duration in whole seconds as a string, parsed back to
                            // an int; nothing is reported when chatPath is empty.
                            chatRecordingLisener.recordingFinish(chatPath, Integer.valueOf((String) msg.obj));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Checked once at the start of ChatRecord: setting it false before SCO starts the thread makes
     * that thread exit without recording; startChatRecord resets it to true.
     */
    private boolean stopRecoderFlag = true;
    /**
     * Output stream of the chat recording, written by ChatRecord and nulled after it closes.
     */
    private volatile FileOutputStream chatFos = null;

    public void setStopFlag(boolean flag) {
        this.stopRecoderFlag = flag;
    }

    public boolean getStopRecoderFlag() {
        return this.stopRecoderFlag;
    }

    public void setChatRecordingLisener(ChatRecordingLisener chatRecordingLisener) {
        this.chatRecordingLisener = chatRecordingLisener;
    }

    /**
     * Opens a millisecond-named MP3 in AUDIO_DIR and starts ChatRecord once Bluetooth SCO is up;
     * if the file cannot be opened, isChatRecord stays false and no thread starts.
     */
    public void startChatRecord() {
        this.stopRecoderFlag = true;
        boolean isCreate = createRecorder();
        if (!isCreate)
            return;
        File file = new File(Constant.AUDIO_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        String outFileName = System.currentTimeMillis() + ".mp3";
        chatPath = Constant.AUDIO_DIR + "/" + outFileName;
        try {
            chatFos = new FileOutputStream(new File(file, outFileName));
            isChatRecord = true;
            mAudioManager = MyApplication.getInstance().getAudioManager();
            BluetoothUtils.getInstance().startSco(AudioServer.this, new BluetoothUtils.OnBluetoothScoStartedListener() {
                @Override
                public void onBluetoothScoStarted() {
                    new Thread(new ChatRecord()).start();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless a chat recording is active; clearing isChatRecord ends the ChatRecord loop,
     * which uses its own reference to the recorder.
     */
    public void stopChatRecord() {
        if (!isChatRecord) {
            return;
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        BluetoothUtils.getInstance().stopSco();
        isChatRecord = false;
    }

    /**
     * Keeps its own startTime and endTime, which hide the service fields of the same names.
     */
    public class ChatRecord implements Runnable {
        long endTime;
        long startTime;

        @Override
        public void run() {
            if (stopRecoderFlag == false) {
                return;
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioServer.init(VoiceParameter.sampleRateInHz, 1, VoiceParameter.sampleRateInHz, 32);
            final short[] bufferL = new short[VoiceParameter.sampleRateInHz * 2 * 1 * 60];
            byte[] mp3Buffer = new byte[(int) (7200 + (bufferL.length * 2 * 1.25))];
            try {
                //开始写数据
                final AudioRecord recorder = audioRecord;
                recorder.startRecording();
                if (viewHandler != null) {
                    viewHandler.obtainMessage(START_RECORDING).sendToTarget();
                }
                startTime = System.currentTimeMillis();
                ViseLog.e("start time: " + startTime);
                while (isChatRecord) {
                    readSize = recorder.read(bufferL, 0, bufferSizeInBytes);

                    if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize >= 0) {
                        int encResult = encode(bufferL, bufferL, readSize, mp3Buffer);
                        if (encResult < 0) {
                            break;
                        }
                        try {
                            chatFos.write(mp3Buffer, 0, encResult);
                        } catch (IOException | NullPointerException e) {
                            break;
                        }
                        if (chatRecordingLisener != null) {
                            int p;
                            double autoVolumeWav = 0;
                            long i = 0;
                            for (p = 0; p < readSize; p++) {
                                i += bufferL[p] * bufferL[p];
                            }

                            // An empty read gives NaN and skips only the volume message, not the
                            // loop.
                            if (String.valueOf((float) i / readSize).equals("NaN")) {
                                continue;
                            }
                            autoVolumeWav = 10 * Math.log10((double) i / readSize);

                            viewHandler.obtainMessage(VOLUE_CHANGE, autoVolumeWav).sendToTarget();
                        }
                    } else {
                        break;
                    }
                }
                ViseLog.e("end time: " + System.currentTimeMillis());
                endTime = System.currentTimeMillis() - startTime;
                ViseLog.e("time length: " + endTime);
                Log.e("pansend", "停止录音。。。。。。。");
                int flushResult = flush(mp3Buffer);
                if (flushResult != 0) {
                    try {
                        //将剩余的音频数据写入文件
                        chatFos.write(mp3Buffer, 0, flushResult);
                    } catch (IOException e) {

                    } catch (NullPointerException e) {

                    }
                }
                try {
                    chatFos.close();
                    chatFos = null;
                } catch (IOException | NullPointerException e) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                close();
                isChatRecord = false;
                throw e;
            }
            close();
            isChatRecord = false;

            if (viewHandler != null) {
                // Rounds to whole seconds: 1499 ms gives 1 and a finish message with "1", while
                // 400 ms gives 0 and the too-short message.
                int temp = Math.round(endTime / 1000F);
                if (temp > 0) {
                    viewHandler.obtainMessage(END_RECORDING, String.valueOf(temp)).sendToTarget();
                } else {
                    viewHandler.sendEmptyMessage(REORDING_SHORT);
                }
            }
        }
    }
}
