/*
 * Backs an emergency group chat screen by keeping the message list that the view draws, a queue of
 * incoming voice messages to play in order, and a short list of unsent messages that can be
 * resent. Messages come from the local database (getMsgFromDB), from paged HTTP requests
 * (getMsgFromServer), and from TCP push and send-result callbacks that the constructor registers;
 * most list changes from those callbacks are posted to mHandler so they run on the handler's
 * thread. A first open runs getMsgFromDB with "fist_db_load", which ends by calling
 * getMsgFromServer with "first_load". onDestroy unregisters the callbacks and stores unsent
 * messages keyed by the current emergency ID, and certain incoming messages stop recording or
 * video and return to the emergency list.
 */
package com.galsadex.mworkstation.activity.chat.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.OnMp4DownloadListener;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.BaseInfo;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfficesForOneKeyNotify;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AidChatModel implements IAidChatModel, TCPCommunicationService.PushDataListener,
        DataSendHelper.SendDataListener, AudioServer.VoiceHandler {
    /**
     * View that receives every list change; adapter positions it is given are indexes into mMsgs.
     */
    private IAidChatView aidChatView ;
    /**
     *   发送失败的消息
     */
    private volatile LinkedList<SosMsg> failedList = new LinkedList<>();
    /**
     * Display list, oldest first, so an index here is an adapter position. Entries whose msgid is
     * null are local messages the server has not confirmed; getSosMsgList hands this same list to
     * callers.
     */
    private volatile List<SosMsg> mMsgs = new ArrayList<>();
    /**
     * Voice messages from other doctors, in display order, walked by getNextPlayTask.
     * Copy-on-write, so a reader gets a stable snapshot while another thread adds entries.
     */
    private CopyOnWriteArrayList<SosMsg> playTasks = new CopyOnWriteArrayList<>();
    /**
     * Emergency shown on screen. Its ID filters push and send results, and saveFailedMsg uses it
     * as the key for stored failed rows; onNewIntent replaces it.
     */
    Emergency emergency;
    private AidChatActivity aidChatActivity;
    /**
     *   网络刷新数据
     */
    private static final int NETREFRESH_LOAD = 19;

    /**
     *   网络加载数据
     */
    private static final int NETRECOVER_LOAD = 20;

    /**
     *   本地加载数据
     */
    private static final int LOADDB_ERROR = 21 ;

    /**
     * LOADDB_SUCCESS is not among the cases mHandler handles.
     */
    private static final int LOADDB_SUCCESS = 22 ;

    /**
     * Also posted after database loads, only to stop the pull-to-refresh animation; the handler
     * does nothing else for it.
     */
    private static final int NETREQUEST_ERROR = 23 ;

    /**
     * Redraws rows after a database load without stopping the refresh animation; arg1 is the start
     * position and arg2 the row count.
     */
    private static final int AFTER_DBDATA_REFRESHVIEW = 24 ;

    /**
     * Posted by sendDataResult with the whole SosMsgList as obj, including error results.
     */
    private static final int ON_RECEIVE_SEND_RESULT = 256 ;

    /**
     * Posted by receiverPushData for pushes, and by sendDataResult for send results of types 121
     * and 122 so they are shown like new messages.
     */
    private static final int ON_RECEIVE_NEW_MSG = 257 ;

    /**
     * Redraws the whole list after the first network load; obj carries the action string.
     */
    private static final int NETFISET_LOAD = 258 ;

    /**
     * Cap on failedList: with 5 entries, a sixth failure drops the oldest.
     */
    private static final int FAILEDMSG_MAX = 5 ;

    /**
     * Registers this object with three callback sources, so onDestroy must run to unregister it or
     * pushes keep arriving after the screen is gone.
     */
    public AidChatModel(IAidChatView aidChatView, AidChatActivity aidChatActivity) {
        this.aidChatView = aidChatView ;

        this.aidChatActivity = aidChatActivity ;

        // The view must already hold its emergency when the model is built; no null check is made
        // here.
        emergency = aidChatView.getEmergency() ;

        /**
         *   注册监听回调
         */
        MyApplication.getInstance().registerPushListener(this);

        DataSendHelper.getInstance().registerSendDataListener(this);

        // The record server may be absent when the model is built, so voice-task registration is
        // skipped in that case.
        if(MyApplication.getInstance().getRecordServer() != null) {
            MyApplication.getInstance().getRecordServer().registVoiceTaskPush(this);
        }
    }

    /**
     *
     *   判断本人是否被另外一个人踢
     *
     * @param sosMsg 运营消息对象
     * @return 返回是否本人被踢除群组的
     */
    public boolean isContianMe(SosMsg sosMsg) {
        // Only type 107 messages count. The method returns true when any doctor in the message's
        // list has the stored doctor ID; for example, a stored ID "12" against list IDs "7" and
        // "12" gives true. An empty list or an empty stored ID gives false.
        if(sosMsg.getType() != 107) {
            return false ;
        }
        List<Doctor> docs = sosMsg.getDoclst() ;
        if(docs == null || docs.size() == 0) {
            return false ;
        }
        String myDocId = SharedPreferencesHelper.getInstance().getDocid() ;
        if(TextUtils.isEmpty(myDocId)) {
            return false ;
        }
        for(Doctor doc : docs) {
            String docId = doc.getDocid() ;
            if(myDocId.equals(docId)) {
                return true ;
            }
        }
        return false ;
    }


    /**
     *   处理本人被踢的录音操作思路
     *   1. 没有录音，没有视频
     *   2. 有录音，有被踢的录音
     *   3. 有录音，没有被踢的录音
     *   4. 有视频，有被踢的视频
     *   5. 有视频，没有被踢的视频
     *
     * @param sosMsg 运营消息对象
     */
    public void handleDeleteDocRecordAndAudio(SosMsg sosMsg) {
        //说明本人操作被踢
        if(MyApplication.getInstance().getRecordServer().isRecording()) {
            // Recording case: only a recording of the same emergency as the message is stopped. If
            // the screen shows that same emergency, it also returns to the list; otherwise it only
            // stops and shows the hint. A recording of another emergency falls through to the
            // dialog.
            if(sosMsg.getMeid().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                    if(emergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                        ToastHint.getInstance().showHint("您已经被"+sosMsg.getDocname()+"移出"+emergency.getAccountName()+"群组，录音已结束");
                        //正在录音直接停止
                        MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                        Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                        aidChatActivity.startActivity(intent);
                    } else {
                        ToastHint.getInstance().showHint("您已经被"+sosMsg.getDocname()+"移出"+MyApplication.getInstance().getRecordingEmergency().getAccountName()+"群组，录音已结束");
                        //正在录音直接停止
                        MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                    }
            }else {
                showDelEndSos(sosMsg);
            }
        } else if(MyApplication.getInstance().isVideoBusy()) { //处理视频操作
            // Video case: the current channel name is parsed as a long and compared with the
            // message's emergency ID, so a name that is not numeric throws NumberFormatException.
            if(sosMsg.getMeid().equals(Long.parseLong(MyApplication.getInstance().getCurrentChannelName()))) {
                if(MyApplication.getInstance().getVoipFloatService() != null) {
                    // If the floating call service has no channel name, the method returns without
                    // stopping the call or showing anything.
                    if(TextUtils.isEmpty(MyApplication.getInstance().getVoipFloatService().getChannelName())) {
                        return ;
                    }

                    if(emergency.getID().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName()))){
                        ToastHint.getInstance().showHint("您已经被" + sosMsg.getDocname() + "移出群组，视频已结束");
                        //正在视频直接停止
                        MyApplication.getInstance().stopVoipServer();
                        Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                        aidChatActivity.startActivity(intent);
                    } else {
                        ToastHint.getInstance().showHint("您已经被" + sosMsg.getDocname() + "移出群组，视频已结束");
                        //正在视频直接停止
                        MyApplication.getInstance().stopVoipServer();
                    }
                } else {
                    // With no floating call service, the call is stopped and the list screen
                    // opened without checking which emergency is on screen.
                    ToastHint.getInstance().showHint("您已经被" + sosMsg.getDocname() + "移出群组，视频已结束");
                    //正在视频直接停止
                    MyApplication.getInstance().stopVoipServer();
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                }
            } else {
                showDelEndSos(sosMsg);
            }
        } else { //处于未录音,未视频状态
            showDelEndSos(sosMsg);
        }
    }

    /**
     * The dialog only appears when the message is for the emergency on screen; confirming opens
     * the emergency list. Messages for other emergencies are ignored here.
     */
    private void showDelEndSos(SosMsg sosMsg) {
        if(emergency != null && sosMsg.getMeid().equals(emergency.getID())) {
            new MDialog.Builder(aidChatActivity)
                    .setTitle("提示")
                    .setMessage("您已经被" + sosMsg.getDocname() + "移出群组")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(aidChatActivity ,EmergencyListActivity.class);
                            aidChatActivity.startActivity(intent);
                        }
                    }).build().show();
        }
    }

    /**
     *   处理结束群聊录音或者录像
     *
     *
     * @param sosMsg 运营消息
     */
    public void handleEndDocRecordAndAudio(SosMsg sosMsg) {
        // Same branch layout as handleDeleteDocRecordAndAudio, used for type 207 messages, with
        // different hint text and showEndSos as the fallback.
        if(MyApplication.getInstance().getRecordServer().isRecording()) {
            if(sosMsg.getMeid().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                if(emergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                    ToastHint.getInstance().showHint("该急救已结束，录音已停止");
                    //正在录音直接停止
                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                } else {
                    ToastHint.getInstance().showHint(MyApplication.getInstance().getRecordingEmergency().getAccountName()+"急救已结束，录音已停止");
                    //正在录音直接停止
                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                }
            } else {
                showEndSos(sosMsg);
            }
        } else if(MyApplication.getInstance().isVideoBusy()) { //处理视频操作
            if(sosMsg.getMeid().equals(Long.parseLong(MyApplication.getInstance().getCurrentChannelName()))) {
                if(MyApplication.getInstance().getVoipFloatService() != null) {

                    if(TextUtils.isEmpty(MyApplication.getInstance().getVoipFloatService().getChannelName())) {
                        return ;
                    }

                    if(emergency.getID().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName()))){
                        ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                        //正在视频直接停止
                        MyApplication.getInstance().stopVoipServer();
                        Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                        aidChatActivity.startActivity(intent);
                    } else {
                        ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                        //正在视频直接停止
                        MyApplication.getInstance().stopVoipServer();
                    }
                } else {
                    ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                    //正在视频直接停止
                    MyApplication.getInstance().stopVoipServer();
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                }
            } else {
                showEndSos(sosMsg);
            }
        } else { //处于未录音,未视频状态
            showEndSos(sosMsg);
        }
    }

    /**
     * Like showDelEndSos, but the dialog also requires MyApplication.sosid to be nonzero.
     */
    private void showEndSos(SosMsg sosMsg) {
        SharedPreferencesHelper.getInstance().getDocid();
        if(emergency != null && sosMsg.getMeid().equals(emergency.getID())) {
            if(0l != MyApplication.sosid) {
                new MDialog.Builder(aidChatActivity)
                        .setTitle("提示")
                        .setMessage("该急救已经结束")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                                aidChatActivity.startActivity(intent);
                            }
                        }).build().show();
            }
        }
    }

    /**
     * 处理发送直接踢人的改变
     */
    private void handleSendOffGroup(SosMsg sosMsg) {
        // Runs when a send fails with error 109 or 118. Only recording is checked: while
        // recording, a message for this emergency stops the recording and opens the list, and a
        // message for another emergency does nothing; when not recording, a dialog is shown
        // instead.
        if(MyApplication.getInstance().getRecordServer().isRecording()) {
            if(emergency != null && emergency.getID().equals(sosMsg.getMeid())) {

                ToastHint.getInstance().showHint("您已经不在"+emergency.getAccountName()+"群组，录音已结束");
                //正在录音直接停止
                MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                aidChatActivity.startActivity(intent);
            }
        } else { //处于未录音状态
            if(emergency != null && emergency.getID().equals(sosMsg.getMeid())) {
                new MDialog.Builder(aidChatActivity)
                        .setTitle("提示")
                        .setMessage("您已经被" + sosMsg.getDocname() + "移出群组")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                                aidChatActivity.startActivity(intent);
                            }
                        }).build().show();

            }
        }
    }

    /**
     * Removal uses SosMsg.equals, and only types that isFailedLst accepts are tried, since
     * handleSendFailed never adds other types.
     */
    public boolean removeReSendSosMsg(SosMsg sosMsg) {
        if(isFailedLst(sosMsg)) {
              return failedList.remove(sosMsg) ;
        }
        return false ;
    }

    /**
     * Exactly the types resendMsg knows how to resend, so only these ever go into failedList.
     */
    public boolean isFailedLst(SosMsg sosMsg) {
        return 103 == sosMsg.getType()
                || 102 == sosMsg.getType()
                || 101 == sosMsg.getType()
                || 104 == sosMsg.getType()
                || 119 == sosMsg.getType();
    }

    /**
     * Records a failed send once (checked with equals) and keeps failedList first-in first-out
     * with at most FAILEDMSG_MAX entries. Example: with A to E held and F failing, A is dropped
     * and the list becomes B, C, D, E, F.
     */
    public void handleSendFailed(SosMsg sosMsg) {
        if(isFailedLst(sosMsg)) {
            //判断重复消息
            if(failedList.size() > 0 && failedList.contains(sosMsg)) {
                return ;
            }

            // At the cap, pollFirst drops the oldest entry before the new one is appended.
            if(failedList.size() >= FAILEDMSG_MAX) {
                failedList.pollFirst() ;
                failedList.add(sosMsg) ;
            } else {
                failedList.add(sosMsg) ;
            }
        }
    }

    /**
     * Flattens each failed message into one FailSosMsg row, copying the audio, video and picture
     * fields into flat columns. Each message must have non-null mp3, mp4 and picture objects,
     * because their getters are used without checks.
     */
    public List<FailSosMsg> changeSosToFailedSosMsg() {
        List<FailSosMsg> failedMsgs = new ArrayList<>();
        for(int i = 0 ;i < failedList.size();i ++) {
            SosMsg sosMsg = failedList.get(i) ;
            FailSosMsg failSosMsg = new FailSosMsg();
            failSosMsg.setDocid(sosMsg.getDocid());
            failSosMsg.setDocname(sosMsg.getDocname());
            failSosMsg.setDocpic(sosMsg.getDocpic());
            failSosMsg.setMeid(sosMsg.getMeid());
            failSosMsg.setMP3Duration(sosMsg.getMp3().getDuration());
            failSosMsg.setMP3LocalUrl(sosMsg.getMp3().getLocalUrl());
            failSosMsg.setMp3Url(sosMsg.getMp3().getUrl());
            failSosMsg.setMp4Duration(sosMsg.getMp4().getDuration());
            failSosMsg.setMp4Height(sosMsg.getMp4().getHeight());
            failSosMsg.setMp4ImageUrl(sosMsg.getMp4().getImageUrl());
            failSosMsg.setMp4Width(sosMsg.getMp4().getWidth());
            failSosMsg.setMp4url(sosMsg.getMp4().getMp4url());
            failSosMsg.setMsgsubmitTime(sosMsg.getMsgsubmitTime());
            // Packet IDs are kept as Long in the row; getMsgFromDB later reads them back to seed
            // the next packet ID.
            failSosMsg.setPacketid(Long.valueOf(sosMsg.getPacketid()));
            failSosMsg.setPicHeight(sosMsg.getPicture().getHeight());
            failSosMsg.setPicWidth(sosMsg.getPicture().getWidth());
            failSosMsg.setPicUrl(sosMsg.getPicture().getUrl());
            failSosMsg.setPicLocalUrl(sosMsg.getPicture().getLocalPath());
            failSosMsg.setText(sosMsg.getText());
            failSosMsg.setType(sosMsg.getType());
            // For type 119, the doctor IDs are joined by XmlProxy, and an empty doctor list leaves
            // the field unset; other types get "".
            if(sosMsg.getType() == 119) {
                List<Doctor> doctors = sosMsg.getDoclst();
                if(doctors.size() > 0) {
                    failSosMsg.setDocIdList(XmlProxy.getInstance().getDocIds(doctors));
                }
            } else {
                failSosMsg.setDocIdList("");
            }
            failedMsgs.add(failSosMsg) ;
        }
        return failedMsgs ;
    }

    /**
     * Unregisters the three callback sources and then stores unsent messages so that getFailedMsg
     * can show them again on the next open of this emergency.
     */
    @Override
    public void onDestroy() {
        MyApplication.getInstance().unregisterPushListener(this);
        DataSendHelper.getInstance().unregisterSendDataListener(this);

        MyApplication.getInstance().getRecordServer().unRegistVoiceTaskPush(this);


        saveFailedMsg();
    }

    /**
     * Replaces the stored failed rows for this emergency with the current failedList: it queries
     * the old rows, deletes them, then inserts the new ones. For example, 3 stored rows and 2
     * failed messages leave 2 rows; an empty failedList leaves none. Exceptions are printed and
     * swallowed so teardown continues, and the elapsed time is logged.
     */
    private void saveFailedMsg() {
        long startTime = System.currentTimeMillis() ;
        try {
            List<FailSosMsg> oldFailedList = FailSosMsgManager.queryAllFailSosMsgByMeId(this.emergency.getID());
            List<FailSosMsg> failedMsgList = changeSosToFailedSosMsg();
            FailSosMsgManager.deleteFailSosMsgs(oldFailedList);
            if(failedMsgList.size() != 0) {
                FailSosMsgManager.insertFailSosMsgs(failedMsgList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        Log.e("saveFailedMsg", "save time : " + (endTime-startTime));
    }


    /**
     * The failed messages must be saved before the emergency is swapped, because saveFailedMsg
     * keys its stored rows by this.emergency's ID. When failedList is empty the stored rows for
     * the old emergency are cleared.
     */
    @Override
    public void onNewIntent(Emergency newEmergency) {
        saveFailedMsg();

        this.emergency = newEmergency ;
    }


    /**
     *   通过meid获取基础信息
     *
     * @param meid 群聊id
     */
    public void getBaseInfoById(long meid) {
        // On a response with error code 0, account name and sex are replaced only when the server
        // value is non-empty, while age is always taken from the response. Errors and null
        // responses change nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("MEID", String.valueOf(meid));
        MyApplication.getInstance().getRequestManager().getBaseInfoByEmergencyID(params, new OkHttpClientManager.ResultCallback<BaseInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseInfo response) {
                if(response == null) {
                    return ;
                }

                if(response.getErrorCode() == 0) {
                    BaseInfo.Result result =  response.getResult();
                    if(result != null) {

                        emergency.setAccountName(TextUtils.isEmpty(result.getAccountName())?emergency.getAccountName():result.getAccountName());
                        emergency.setSex(TextUtils.isEmpty(result.getSex())?emergency.getSex():result.getSex());
                        emergency.setAge(result.getAge());
                        if(aidChatView != null) {
                            aidChatView.notifyAccountName(emergency.getAccountName());

                            // Copies the new account name into each message's content, and writes
                            // back to the database only messages that have a msgid, since
                            // unconfirmed local messages have no stored row to update.
                            for (SosMsg sosMsg : mMsgs) {
                                if(sosMsg.getContent() !=  null) {
                                    sosMsg.getContent().setNotename((emergency.getAccountName()));
                                }
                                if(sosMsg.getMsgid() != null) {
                                    SosMsgManager.update(sosMsg);
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Position is found with SosMsg.equals, the same test getPosition uses; the result is -1 when
     * the list is empty or the message is absent.
     */
    @Override
    public int getPosBySos(SosMsg sosMsg) {
        if(mMsgs.size() == 0) {
            return -1 ;
        }

        return mMsgs.indexOf(sosMsg) ;
    }

    /**
     * Returns the voice message that follows lastSosMsg in playTasks. Example: with A, B, C
     * queued, B gives C, and C gives null. An unknown or null message also gives null, and the try
     * block covers the list shrinking between the size check and get.
     */
    @Override
    public SosMsg getNextPlayTask(SosMsg lastSosMsg) {
        if(lastSosMsg == null) {
            return null ;
        }

        if(playTasks.size() == 0) {
            return null ;
        }

        int pos = playTasks.indexOf(lastSosMsg) ;
        if(pos < 0) {
            return null ;
        }
        pos ++ ;
        if(pos > playTasks.size() - 1) {
            return null ;
        } else {
            try {
                return playTasks.get(pos) ;
            }catch (Exception e) {
                return null  ;
            }
        }
    }

    /**
     * A file that already exists at the message's local path is reported at once; otherwise the
     * video is downloaded into the app cache folder "/mEmergency/videoCache/", and the string
     * returned by the request manager is passed to the listener as the path.
     */
    @Override
    public void downloadMp4(SosMsg sosMsg, final OnMp4DownloadListener onMp4DownloadListener) {
        String localMp4Path = sosMsg.getMp4().getLocalPath() ;
        if(FileUtils.isExists(localMp4Path)) {
            onMp4DownloadListener.onMp4DownloadSuccess(localMp4Path);
        } else {
            MyApplication.getInstance().getRequestManager().getMp4(sosMsg.getMp4(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    onMp4DownloadListener.onMp4DownloadFailed(e);
                }

                @Override
                public void onResponse(String response) {
                    onMp4DownloadListener.onMp4DownloadSuccess(response);
                }
            }, FileUtils.getCacheFilePath("/mEmergency/videoCache/", aidChatActivity.getApplicationContext()));
        }
    }

    /**
     * A message goes into the voice queue only when the stored doctor ID is known, the sender's
     * docid differs from it, and the type is 103 or 113. Example: stored ID "12" and a type 103
     * message from docid 12 gives false, since that is one's own message.
     */
    public boolean isPushPlayTasks(SosMsg sosMsg, String docId) {
        //判断播放条件
        if(docId != null && !docId.equals(String.valueOf(sosMsg.getDocid())) &&
                (sosMsg.getType() == 103
                        || sosMsg.getType() == 113)) {
            return true ;
        }
        return false ;
    }

    /**
     * Builds the paging request from msgAction. "newwork_load" asks for messages after the last
     * confirmed msgid via start_msgid, or the newest num messages if none is confirmed;
     * "refresh_load" asks for num messages before the first message's msgid via end_msgid; any
     * other action asks for the newest num using end_msgid -1. Example: first msgid 500 and num 10
     * on refresh send end_msgid=500, num=10.
     */
    @Override
    public void getMsgFromServer(long meid, final String msgAction, int num) {
        final String docId = SharedPreferencesHelper.getInstance().getDocid() ;
        HashMap<String ,String> params = new HashMap<>();
        params.put("meid" ,String.valueOf(meid));
        params.put("docid", docId ) ;
        Long msgId = -1L ;
        // For network recovery, start_msgid is taken from the last confirmed message so that
        // trailing unsent local messages are not used as a cursor.
        if("newwork_load".equals(msgAction)) {
            //网络恢复，根据最后一条消息的ID拉取消息
            if(findSuccessLastMsg() != null) {
                // findSuccessLastMsg is called twice here; both calls scan the list from the end.
                msgId = findSuccessLastMsg().getMsgid();
                params.put("start_msgid", String.valueOf(msgId));
            } else {
                params.put("end_msgid", String.valueOf(msgId));
                params.put("num", String.valueOf(num));
            }

        } else {
            if("refresh_load".equals(msgAction)) {
                msgId = getFirstMsgId() ;
            }
            params.put("end_msgid", String.valueOf(msgId));
            params.put("num", String.valueOf(num));
        }

        //请求回调
        MyApplication.getInstance().getRequestManager().getSosmsgList(params, msgAction,
                new OkHttpClientManager.ResultCallback<SosMsgList>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed refresh on a non-empty list falls back to the next 10 older rows from
                // the database via "refresh_db_load"; every other failure only stops the refresh
                // animation.
                if("refresh_load".equals(msgAction)) {
                    if(mMsgs.size() > 0) {
                        getMsgFromDB(emergency.getID() , 10 , "refresh_db_load");
                    } else {
                        mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                }
            }

            @Override
            public void onResponse(SosMsgList response) {
                // A null body or a response without messages only stops the refresh animation.
                if(response == null) {
                    mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                    return ;
                }
                if(response.exist()) {
                    boolean isNotify = true  ;
                    LinkedList<SosMsg> sosMsgs =  response.getMsglst() ;
                    for(SosMsg sosMsg : sosMsgs) {
                        // Every server message is marked with status 1, the same status a
                        // confirmed send gets, and the batch is sorted with SosMsg's own ordering
                        // before use.
                        sosMsg.setStatus(1);
                    }

                    Collections.sort(sosMsgs);
                    // Refresh prepends the older page and puts its voice messages at the front of
                    // the queue; the view is told to redraw from position 0 for count rows.
                    if("refresh_load".equals(msgAction)) {
                        mMsgs.addAll(0,sosMsgs);
                        refreshAddPlays(docId, sosMsgs);
                        int count = sosMsgs.size() ;
                        mHandler.obtainMessage(NETREFRESH_LOAD, 0 , count, msgAction).sendToTarget();
                    } else if("newwork_load".equals(msgAction)) {
                        int posStart = mMsgs.size() ;
                        int count = sosMsgs.size() ;
                        netRecoverAddPlays(sosMsgs,docId);
                        mMsgs.addAll(sosMsgs);
                        UnReadMessagesManager.updateSingleMsgNum(mMsgs.get(0).getMeid(),
                                findSuccessLastMsg().getSeqno());
                        mHandler.obtainMessage(NETRECOVER_LOAD, posStart, count, msgAction).sendToTarget();
                    } else {
                        // First network load with database rows already shown: compare the last
                        // server msgid with the last confirmed local one. Newer server data
                        // replaces the list; equal IDs replace it only if some server message is
                        // missing locally or the batch holds type 114; older server data keeps the
                        // list and skips the redraw.
                        if(mMsgs.size() > 0) {
                            //比较最后一条消息
                            SosMsg sosMsg = findSuccessLastMsg() ;
                            SosMsg lastNetMsg = sosMsgs.get(sosMsgs.size()-1) ;
                            if(lastNetMsg.getMsgid() > sosMsg.getMsgid()) {
                                repalceDbData(sosMsgs);
                            } else if(lastNetMsg.getMsgid().longValue() == sosMsg.getMsgid().longValue()){
                                if(isContainAll(sosMsgs)) {
                                    isNotify = false ;
                                } else {
                                    repalceDbData(sosMsgs);
                                    isNotify = true ;
                                }
                            } else {
                                isNotify = false ;
                            }
                        } else {
                            // Nothing shown yet: the server page is used as is, then stored failed
                            // messages are appended and become the new failedList so they can be
                            // resent.
                            mMsgs.addAll(sosMsgs) ;
                            List<SosMsg> failSosMsgs =  getFailedMsg() ;
                            if(failSosMsgs != null && failSosMsgs.size() != 0) {
                                mMsgs.addAll(failSosMsgs);
                                failedList.clear();
                                failedList.addAll(failSosMsgs);
                            }
                        }
                        //加入语音播放队列
                        firstAddPlays(docId);
                        // After any first-load outcome, the voice queue is rebuilt from the full
                        // list, the unread count is updated and a read receipt is sent, even when
                        // no redraw follows.
                        UnReadMessagesManager.updateSingleMsgNum(mMsgs.get(0).getMeid(),
                                findSuccessLastMsg().getSeqno());
                        //发送已读通知
                        sendReadNotifiyMsg();
                        // Redraw happens only when the list was replaced or filled.
                        if(isNotify) {
                            mHandler.obtainMessage(NETFISET_LOAD , msgAction).sendToTarget();
                        }

                    }
                } else {
                    //错误
                    mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                }
            }
        });
    }

    /**
     * Appends qualifying voice messages from a recovery batch to the end of the queue, without the
     * duplicate check that refreshAddPlays makes.
     */
    private void netRecoverAddPlays(LinkedList<SosMsg> sosMsgs, String docId) {
        //遍历寻找出可播放
        if(sosMsgs == null || sosMsgs.size() <= 0) {
            return ;
        }
        for(int i = 0 ; i < sosMsgs.size() ; i++) {
            SosMsg sosMsg = sosMsgs.get(i) ;
            if(isPushPlayTasks(sosMsg, docId)) {
                playTasks.add(sosMsgs.get(i)) ;
            }
        }
    }

    /**
     * Rebuilds the voice queue from scratch in display order; it is left empty when there are no
     * messages.
     */
    private void firstAddPlays(String docId) {
        playTasks.clear();
        if(mMsgs == null || mMsgs.size() <= 0) {
            return ;
        }
        for(int i = 0 ; i < mMsgs.size() ; i++) {
            SosMsg sosMsg = mMsgs.get(i) ;
            if(isPushPlayTasks(sosMsg, docId)) {
                playTasks.add(mMsgs.get(i)) ;
            }
        }
    }

    /**
     * Decides whether a server page adds nothing new. Any type 114 message in the batch forces
     * false, so the list is replaced; otherwise every incoming message must equal some local
     * message that has a msgid. With no confirmed local messages, the result is false.
     */
    public boolean isContainAll(List<SosMsg> sosMsgs) {
        //  判断重复消息
        for(int i = 0 ; i < sosMsgs.size(); i++) {
            if(sosMsgs.get(i).getType() == 114) {
                return false ;
            }
        }
        //获取有消息ID的子集集合
        List<SosMsg> sosMsgList = new ArrayList<>();
        for(int i = 0 ; i < mMsgs.size() ; i++) {
            SosMsg sosMsg = mMsgs.get(i) ;
            if(sosMsg.getMsgid() != null) {
                sosMsgList.add(sosMsg) ;
            }
        }
        if(sosMsgList.size() == 0) {
            return false ;
        }
        return sosMsgList.containsAll(sosMsgs);
    }

    /**
     * Stored failed messages are appended after the server page, so unsent items stay at the
     * bottom, and failedList is replaced by them so that resend tracking matches what is shown.
     */
    private void repalceDbData(LinkedList<SosMsg> sosMsgs) {
        // The list is cleared first, so unsent local messages that are not in the stored failed
        // rows disappear from view. When no rows are stored, failedList keeps its current
        // contents.
        mMsgs.clear();
        mMsgs.addAll(sosMsgs) ;
        List<SosMsg> failSosMsgs =  getFailedMsg() ;
        if(failSosMsgs != null && failSosMsgs.size() > 0) {
            mMsgs.addAll(failSosMsgs);
            failedList.clear();
            failedList.addAll(failSosMsgs);
        }
    }

    /**
     * Returns the live list rather than a copy, so the caller sees later changes made by this
     * model.
     */
    @Override
    public List<SosMsg> getSosMsgList() {
        return mMsgs;
    }

    /**
     * Returns -1 for an empty list; otherwise the first message's msgid, which is null when that
     * message is unconfirmed.
     */
    @Override
    public Long getFirstMsgId() {
        if(mMsgs.size() == 0) {
            return (long)-1;
        } else {
            return mMsgs.get(0).getMsgid() ;
        }
    }

    /**
     * Resends through the DataSender call for the message's type; any type outside 101, 102, 103,
     * 104 and 119 sends nothing but is still reset. The message stays in failedList until a
     * successful result removes it via removeReSendSosMsg.
     */
    @Override
    public void resendMsg(int pos) {
        switch (mMsgs.get(pos).getType()) {
            case 101:
                DataSender.getInstance().sendTxtMsg(mMsgs.get(pos));
                break;
            case 119:
                DataSender.getInstance().sendAtMsg(mMsgs.get(pos));
                break;
            case 102:
                DataSender.getInstance().sendPictureMsg(mMsgs.get(pos));
                break;
            case 103:
                DataSender.getInstance().sendVoiceMsg(mMsgs.get(pos));
                break;
            case 104:
                DataSender.getInstance().sendMp4Msg(mMsgs.get(pos));
                break;
        }

        // Status 0 marks the row as sending again until sendDataResult reports success (1) or
        // failure (-1).
        mMsgs.get(pos).setStatus(0);
        aidChatView.notifyItemChanged(pos);
    }

    /**
     * The message is sent before it is added to the list. The result is only matched through a
     * post to mHandler, so when this runs on the handler's thread the message is in mMsgs before
     * the result is looked up by equals.
     */
    @Override
    public void sendTxtMsg(int docId, long meid, String content) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createTextSos(docId,meid,content);
        DataSender.getInstance().sendTxtMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size()-1);
        aidChatView.clearEditText();
        aidChatView.smoothScrollToPosition(mMsgs.size()-1);
    }

    /**
     * Only shows the message and scrolls to it; nothing is sent from here.
     */
    @Override
    public void pushVoiceTask(SosMsg sosMsg) {
        mMsgs.add(sosMsg) ;
        aidChatView.notifyItemInserted(mMsgs.size()-1);
        aidChatView.smoothScrollToPosition(mMsgs.size()-1);
    }

    /**
     * Duration is passed to the creator as a string; the message then follows the same send,
     * append and scroll steps as text.
     */
    @Override
    public void sendVoiceMsg(int docId, long meid, String localFilePath, int duration) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createVoiceMsg(docId,meid,localFilePath,String.valueOf(duration));
        DataSender.getInstance().sendVoiceMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size()-1);
        aidChatView.smoothScrollToPosition(mMsgs.size()-1);
    }

    /**
     * The raw, compressed and video-thumbnail paths go unchanged to the creator; sendDataResult
     * later copies the local picture path into the server's copy.
     */
    @Override
    public void sendPictureMsg(int docId, long meid, String localRawPath, String compressImgPath,String mp4ImagePath) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createPicMsg(docId,meid,localRawPath,compressImgPath,mp4ImagePath);
        DataSender.getInstance().sendPictureMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size()-1);
        aidChatView.smoothScrollToPosition(mMsgs.size()-1);
    }

    /**
     * Sent without adding anything to the list; only the send result reaches the view, through
     * mHandler.
     */
    @Override
    public void sendSetFirstEcgMsg(int docId, long meid, long cMsgid, int dataType, String dataUrl) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createFirstEcgMsg(meid,docId,cMsgid,dataType,dataUrl);
        DataSender.getInstance().sendFirstEcgMsg(sosMsg);
    }

    /**
     * Not added to the list. On a successful type 109 result, the original message is found by
     * msgid and replaced, and a failed one is ignored.
     */
    @Override
    public void sendWithdrawMsg(int docId, long meid, long cMsgid) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createWithdrawMsg(docId,meid,cMsgid);
        DataSender.getInstance().sendWithdrawMsg(sosMsg);
    }

    /**
     * Same steps as sendTxtMsg, except that the doctor list goes into the message and the input is
     * cleared before the insert is reported.
     */
    @Override
    public void sendAtMsg(int docId, long meid, String content, List<Doctor> doctors) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createAtMsg(docId,meid,content,doctors);
        DataSender.getInstance().sendAtMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.clearEditText();
        aidChatView.notifyItemInserted(mMsgs.size()-1);
        aidChatView.smoothScrollToPosition(mMsgs.size()-1);
    }

    /**
     * Tells the server the last confirmed msgid has been read, using the stored doctor ID parsed
     * as an int. Nothing is sent when no message in the list has a msgid.
     */
    @Override
    public void sendReadNotifiyMsg() {
        if(mMsgs != null && mMsgs.size() > 0) {
            SosMsg sosMsg = findSuccessLastMsg() ;
            if(sosMsg != null) {
                String docId = SharedPreferencesHelper.getInstance().getDocid() ;
                SosMsg readNotifyMsg = SosMsgCreator.getInstance().
                        createReadNotifition(Integer.parseInt(docId ), emergency.getID(),sosMsg.getMsgid()) ;
                DataSender.getInstance().sendMsgNotifiy(readNotifyMsg);
            }
        }
    }

    /**
     *  发送一键通知
     * @param meid 群聊Id
     * @param docId 医生id
     * @param title 标题
     * @param content 内容
     */
    @Override
    public void sendOneKeyNoticeMsg(long meid, int docId, String title, String content) {
        // Sent without adding to the list; sendDataResult handles the result of types 121 and 122
        // by hiding the progress dialog and showing the message.
        SosMsg sosMsg = SosMsgCreator.getInstance().createOneKeyNoticeMsg(meid, docId, title, content);
        DataSender.getInstance().sendOneKeyNoticeMsg(sosMsg);
    }

    /**
     * 发送一键通知
     *
     * @param meid      群聊Id
     * @param docId     医生id
     * @param title     标题
     * @param content   内容
     * @param officeIds 通知科室ID数组
     */
    @Override
    public void sendOneKeyNoticeMsg(long meid, int docId, String title, String content, List<String> officeIds) {
        // Same as the overload above, with the selected office IDs passed through to the creator.
        SosMsg sosMsg = SosMsgCreator.getInstance().createOneKeyNoticeMsg(meid, docId, title, content, officeIds);
        DataSender.getInstance().sendOneKeyNoticeMsg(sosMsg);
    }

    /**
     * 发送应对一键通知
     *
     * @param meid    群聊Id
     * @param docId   医生id
     * @param ptid    发送方科室ID
     * @param content 内容
     */
    @Override
    public void sendDealOneKeyNoticeMsg(long meid, int docId, String ptid, String content) {
        // Also sent without adding to the list; the result is handled in sendDataResult.
        SosMsg sosMsg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(meid, docId, ptid, content);
        DataSender.getInstance().sendDealOneKeyNoticeMsg(sosMsg);
    }

    /**
     * Scans from the end for the last message that has a msgid, so unconfirmed trailing messages
     * are skipped. Example: msgids 10, 11, then null gives the message with 11; with no confirmed
     * message it returns null.
     */
    public SosMsg findSuccessLastMsg() {
        //从后向前寻找
        for(int i = mMsgs.size() - 1 ;i >= 0 ; i--) {
            if(mMsgs.get(i).getMsgid() != null) {
                return mMsgs.get(i) ;
            }
        }
        return null ;
    }

    /**
     * Same backward scan, but it tests seqno instead of msgid.
     */
    public SosMsg findSuccessLastSeqMsg() {
        //从后向前寻找
        for(int i = mMsgs.size() - 1 ;i >= 0 ; i--) {
            if(mMsgs.get(i).getSeqno() != null) {
                return mMsgs.get(i) ;
            }
        }
        return null ;
    }

    /**
     * Reads a page of stored messages. With an empty list it starts at the newest stored msgid
     * with the last argument false; otherwise it reads num rows relative to the first shown msgid
     * with the last argument true. Query exceptions are swallowed and leave no rows.
     */
    @Override
    public void getMsgFromDB(Long meid, int num, String msgAction) {
        String docId = SharedPreferencesHelper.getInstance().getDocid() ;
        Long firstMsgId = 0L ;
        int packetId = 1 ;
        List<SosMsg> sosMsgs = null ;
        try {
            if(mMsgs.size() == 0) {
                firstMsgId = SosMsgManager.queryNewestSosMsgId(meid) ;
                sosMsgs = SosMsgManager.querySosMsgsByLimitePosition(meid ,
                        firstMsgId,num , false);
            } else {
                sosMsgs = SosMsgManager.querySosMsgsByLimitePosition(meid ,
                        mMsgs.get(0).getMsgid(), num , true);
            }
        }catch (Exception e) {
        }
        int posStart = 0 ;
        int count = 0 ;
        // "fist_db_load" clears the list even when no rows were read, because the network load
        // that follows fills it again.
        if("fist_db_load".equals(msgAction)) {
            //清除所有，因为原始数据已经更新
            mMsgs.clear() ;
        }

        if(sosMsgs != null && sosMsgs.size() > 0) {
            // Rows are reversed so they run in the same order as mMsgs before they are appended or
            // prepended.
            Collections.reverse(sosMsgs);
            count += sosMsgs.size() ;
            if("fist_db_load".equals(msgAction)) {
                //    第一次加载
                mMsgs.addAll(sosMsgs);
                List<SosMsg> failedMsgs = getFailedMsg() ;
                if(failedMsgs.size() >  0) {
                    // The packet counter is set one past the last stored failed message's packet
                    // ID, so new local messages do not reuse it. Example: a last failed packetid
                    // of 7 sets 8; with no failed rows it is set to 1.
                    packetId = failedMsgs.get(failedMsgs.size()-1).getPacketid() + 1 ;
                    failedList.addAll(failedMsgs) ;
                    mMsgs.addAll(failedMsgs);
                    count += failedMsgs.size();
                }
                // The packet counter is set only on the first database load that finds rows.
                SosMsgCreator.getInstance().setPacketid(packetId);

                firstAddPlays(docId);
            } else if("refresh_db_load".equals(msgAction)) {
                //刷新添加
                mMsgs.addAll(0, sosMsgs);
                refreshAddPlays(docId, sosMsgs);
            }
            // posStart stays 0; count includes both the database rows and any failed messages
            // appended to them.
            mHandler.obtainMessage(AFTER_DBDATA_REFRESHVIEW , posStart , count,
                    msgAction).sendToTarget();
        }
        // The refresh animation stops when rows were found, and on every "refresh_db_load" even
        // with no rows, so a refresh with no more data does not keep spinning.
        if((sosMsgs != null && sosMsgs.size() > 0)
                || "refresh_db_load".equals(msgAction)) {
            //关闭刷新动画
            mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
        }

        // The first database load ends by requesting the newest 10 messages from the server,
        // whatever the database returned.
        if("fist_db_load".equals(msgAction)) {
            //网络加载消息
            getMsgFromServer(emergency.getID() , "first_load"
                    ,10);
        }
    }

    /**
     * Walks the new page from last to first and inserts each voice message at index 0, so the page
     * keeps its order at the front. Example: page A, B before queue C gives A, B, C. Messages
     * already queued are skipped.
     */
    private void refreshAddPlays(String docId ,List<SosMsg> sosMsgs) {
        if(sosMsgs == null || sosMsgs.size() <= 0) {
            return ;
        }
        for(int i = sosMsgs.size() - 1; i >= 0; i--) {
            SosMsg sosMsg = sosMsgs.get(i) ;
            if(!isPushPlayTasks(sosMsg, docId)) {
                continue;
            }
            if(playTasks.size() > 0) {
                //去重
                if(!playTasks.contains(sosMsg)) {
                    playTasks.add(0 , sosMsg) ;
                }
            } else {
                playTasks.add(0 , sosMsg) ;
            }
        }
    }

    @Override
    public void clearData() {
        // All three lists are cleared only when messages are shown; with an empty display list,
        // failedList and playTasks keep their contents.
        if(mMsgs != null && mMsgs.size() > 0) {
            mMsgs.clear();
            failedList.clear();
            playTasks.clear();
        }
    }

    /**
     * Turns the stored failed rows for the current emergency into messages; a query exception is
     * printed and null is handed to the creator.
     */
    private List<SosMsg> getFailedMsg() {
        List<FailSosMsg> oldFailMsg = null ;
        try {
            oldFailMsg = FailSosMsgManager.queryAllFailSosMsgByMeId(emergency.getID());
        }catch (Exception e) {
            e.printStackTrace();
        }
        List<SosMsg> failSosMsgs =  SosMsgCreator.getInstance()
                .getSosMsgsByFailedLst(oldFailMsg);
        return failSosMsgs ;
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * this model; push and send callbacks post here to change the list and the view on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the start position, arg2 the number of rows and obj the action string.
                case NETREFRESH_LOAD:{
                    aidChatView.notifyDataSetChanged(msg.arg1, msg.arg2, (String)msg.obj);
                    aidChatView.stopRefreshing();
                }
                break;
                case NETRECOVER_LOAD: {
                    aidChatView.notifyDataSetChanged(msg.arg1 , msg.arg2 , (String)msg.obj);
                    aidChatView.stopRefreshing();
                }
                break;
                case NETREQUEST_ERROR: {
                    aidChatView.stopRefreshing();
                }
                break;
                case AFTER_DBDATA_REFRESHVIEW: {
                    aidChatView.notifyDataSetChanged(msg.arg1, msg.arg2, (String)msg.obj);
                }
                break;
                case ON_RECEIVE_SEND_RESULT: {
                    // Send results are handled only for the first message, only for this
                    // emergency, and only when reLogin does not take over the error code.
                    final SosMsgList sosMsgList = (SosMsgList) msg.obj ;
                    if(sosMsgList.getMsglst() == null || sosMsgList.getMsglst().size() == 0) {
                        return ;
                    }

                    final SosMsg sosMsg = sosMsgList.getMsglst().get(0) ;
                    if(!sosMsg.getMeid().equals(emergency.getID())) {
                        return ;
                    }
                    if(MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
                        return ;
                    }

                    if (sosMsgList.getErrorCode() == 0) {
                        //发送成功处理
                        int pos = getPosition(sosMsg) ;
                        // Found locally by equals: the row is replaced by the server copy. For a
                        // withdrawal (type 109), the row is found by msgid instead, and the list
                        // position is taken from that msgid match.
                        if(pos != -1) {
                            if(109 == sosMsg.getType()) {
                                int recallPos = getWithdrawPosition(sosMsg) ;
                                // If no row carries that msgid, recallPos is -1 and remove throws.
                                mMsgs.remove(recallPos);
                                sosMsg.setStatus(1);
                                mMsgs.add(recallPos , sosMsg);

                                aidChatView.notifyItemChanged(pos);
                            } else {
                                Log.e("sendSuccessFail" , "send result type" + sosMsg.getType());
                                // The server copy replaces the local one at the same position with
                                // status 1, so it now carries a msgid and drops out of failedList.
                                mMsgs.remove(pos);
                                sosMsg.setStatus(1);
                                mMsgs.add(pos, sosMsg);
                                aidChatView.notifyItemChanged(pos);

                                removeReSendSosMsg(sosMsg);
                            }
                        } else {
                            //操作消息
                            if(sosMsg.getType() == 201
                                    || sosMsg.getType() == 300) {
                                getBaseInfoById(emergency.getID());
                            }
                            // A result for a message not in the list is appended as a new row;
                            // types 201 and 300 also reload the base info first.
                            sosMsg.setStatus(1);
                            mMsgs.add(sosMsg);
                            aidChatView.notifyItemInserted(mMsgs.size() - 1);
                            aidChatView.scrollToPosition(mMsgs.size() - 1);
                        }
                    } else {
                        //发送失败处理
                        if(109 == sosMsg.getType()) {
                            // Failed withdrawals are dropped without any change to the list.
                            return ;
                        }
                        int pos = getPosition(sosMsg) ;
                        if(pos != -1) {
                            //在该群聚中被移除群录制，移除群聚
                            if(sosMsgList.getErrorCode() == 109
                                    || sosMsgList.getErrorCode() == 118) {
                                //转发给录音处理
                                Log.e("sendFailed" , "不在该群租了  ： " + sosMsgList.getErrorMsg());
                                // Error codes 109 and 118 also go to handleSendOffGroup before the
                                // row is marked failed.
                                handleSendOffGroup(sosMsg);
                            }
                            // Marks the row -1 and records it in failedList; handleSendFailed
                            // keeps it only for resendable types.
                            mMsgs.remove(pos);
                            sosMsg.setStatus(-1);
                            mMsgs.add(pos, sosMsg);
                            aidChatView.notifyItemChanged(pos);

                            handleSendFailed(sosMsg);
                        }
                    }
                }
                break;
                case ON_RECEIVE_NEW_MSG: {
                    // Only the first message in the push is used.
                    SosMsgList sosMsgList = (SosMsgList) msg.obj ;
                    if(sosMsgList.getMsglst() == null || sosMsgList.getMsglst().size() == 0) {
                        return ;
                    }
                    SosMsg sosMsg = sosMsgList.getMsglst().get(0) ;

                    if (sosMsgList.getErrorCode() == 0) {
                        // Removal and end-of-emergency handling run before the emergency filter,
                        // so a message for any emergency can stop recording or video.
                        if(isContianMe(sosMsg))
                        {
                            handleDeleteDocRecordAndAudio(sosMsg);
                        } else if(sosMsg.getType() == 207){
                            handleEndDocRecordAndAudio(sosMsg);
                        }
                    }

                    //如果群聚id不对，直接返回，意思就是不属于这个窗口管理
                    if(!sosMsg.getMeid().equals(emergency.getID())) {
                        // Messages for other emergencies stop here, after the removal handling
                        // above.
                        return ;
                    }
                    // reLogin may take over the error code, in which case nothing more is done.
                    if(MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
                        return ;
                    }
                    if (sosMsgList.getErrorCode() == 0) {
                        if(sosMsg.getType() == 201
                                || sosMsg.getType() == 300) {
                            getBaseInfoById(emergency.getID());
                        }
                        sosMsg.setStatus(1);

                        if(mMsgs == null) {
                            return ;
                        }
                        // An equal message already in the list is not added again; only type 109
                        // replaces it, keeping the original submit time so the row does not move
                        // in time.
                        int pos = mMsgs.indexOf(sosMsg);
                        if (pos == -1) {
                            mMsgs.add(sosMsg);

                            // Types 103 and 113 join the voice queue once and use notifyVoiceMsg
                            // instead of a plain insert.
                            if(sosMsg.getType() == 103 || sosMsg.getType() == 113) {
                                if(playTasks.size() > 0) {
                                    //去重
                                    if(!playTasks.contains(sosMsg)) {
                                        playTasks.add(sosMsg);
                                    }
                                } else {
                                    playTasks.add(sosMsg) ;
                                }

                                aidChatView.notifyVoiceMsg(sosMsg,mMsgs.size() - 1);
                            } else {
                                aidChatView.notifyItemInserted(mMsgs.size() - 1);
                                // Other types auto-scroll only when the last row is visible, so
                                // reading older messages is not interrupted.
                                if(aidChatView.getLastVisibility()) {
                                    aidChatView.smoothScrollToPosition(mMsgs.size()-1);
                                }
                            }
                            // Type 119 messages trigger a read receipt as soon as they are added.
                            if(sosMsg.getType() == 119) {
                                sendReadNotifiyMsg();
                            }
                        } else {
                            //替换消息
                            if (sosMsg.getType() == 109) {
                                SosMsg removeSosMsg = mMsgs.remove(pos);
                                sosMsg.setMsgsubmitTime(removeSosMsg.getMsgsubmitTime());

                                mMsgs.add(pos, sosMsg);

                                aidChatView.notifyItemChanged(pos);
                            }
                        }
                    }
                }
                break;
                // Redraws from position 0 across the whole list and stops the refresh animation.
                case NETFISET_LOAD:{
                    aidChatView.notifyDataSetChanged(0, mMsgs.size(), (String)msg.obj);
                    aidChatView.stopRefreshing();
                }
                break;
            }
        }
    };

    /**
     * Runs on the push thread. Only error code 0 with messages is handled; the first message
     * decides everything. Type 120 is dropped before any state changes.
     */
    @Override
    public void receiverPushData(SosMsgList response) {
        if(response.getErrorCode() == 0) {
            if(!response.exist()) {
                return ;
            }
            //在这里拦截实时监测
            SosMsg sosMsg = response.getMsglst().get(0) ;
            if(sosMsg.getType() == 120) {
               return  ;
            }

            // Type 180 clears the monitor data URL of the message whose msgid equals the content's
            // cmsgid, refreshes that row on mHandler and stores it.
            if(sosMsg.getType() == 180) {
                for(SosMsg item: mMsgs) {
                    if (Long.valueOf(sosMsg.getContent().getCmsgid()).equals(item.getMsgid())) {
                        item.getMonitor().setDataurl(null);
                        final int pos = mMsgs.indexOf(item);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                aidChatView.notifyItemChanged(pos);
                            }
                        });
                        SosMsgManager.update(item);
                    }
                }
            }

            // The message is posted to mHandler and then, still on this thread, the unread count
            // is updated and the message is stored with status 1.
            mHandler.obtainMessage(ON_RECEIVE_NEW_MSG, response).sendToTarget();
            UnReadMessagesManager.updateSingleMsgNum(sosMsg.getMeid() , sosMsg.getSeqno());

            sosMsg.setStatus(1);
            SosMsgManager.insertSosMsg(sosMsg);
        }
    }

    /**
     * Runs on the send thread. reLogin is checked first; when it takes over, no result reaches
     * mHandler.
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        if(MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
            return ;
        }

        // Successful results update the database here, before the list change queued at the end of
        // the method.
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist()) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            sosMsg.setStatus(1);
            // Type 120 returns before the result is posted, so the list is not touched.
            if(sosMsg.getType() == 120) {
                return ;
            }

            // Type 125 marks the local copy's content ptype 1, creating the content if missing,
            // stores that local copy and returns without posting a result.
            if(sosMsg.getType() == 125) {
                int position = getPosition(sosMsg);
                SosMsg tempSosMsg = position != -1 ? mMsgs.get(position) : null;
                if (tempSosMsg != null) {
                    if (tempSosMsg.getContent() == null) {
                        Content content = new Content();
                        content.setPtype(1);
                        tempSosMsg.setContent(content);
                    } else {
                        tempSosMsg.getContent().setPtype(1);
                    }
                    SosMsgManager.insertSosMsg(tempSosMsg);
                    ToastHint.getInstance().showHint("设置成功");
                }
                return;
            }
            //压缩图片本地路径赋值
            if(sosMsg.getType() == 102) {
                //发送的时候还没有sosmsg ,这里更新进入数据库
                int position = getPosition(sosMsg);
                // The server copy has no local picture path, so it is copied from the local row
                // before storing.
                if(position != -1) {
                    SosMsg tempSosMsg = mMsgs.get(position);
                    sosMsg.getPicture().setLocalPath(tempSosMsg.getPicture().getLocalPath());
                }
            } else if(sosMsg.getType() == 104) {
                //发送的时候还没有sosmsg ,这里更新进入数据库
                int position = getPosition(sosMsg);
                if(position != -1) {
                    SosMsg tempSosMsg = mMsgs.get(position);
                    // Local video paths are copied only when the matching local row is also type
                    // 104.
                    if(tempSosMsg.getType() == 104) {
                        sosMsg.getMp4().setLocalImgPath(tempSosMsg.getMp4().getLocalImgPath());
                        sosMsg.getMp4().setLocalPath(tempSosMsg.getMp4().getLocalPath());
                    }
                }

            } else if(sosMsg.getType() == 123) {
                // Type 123 only hides the progress dialog, then is stored like other successes.
                aidChatActivity.hideDialog();
            } else if(sosMsg.getType() == 121 || sosMsg.getType() == 122) {
                // Types 121 and 122 are also shown as new messages, and type 121 closes the notify
                // fragment.
                aidChatActivity.hideDialog();
                mHandler.obtainMessage(ON_RECEIVE_NEW_MSG , sosMsgList).sendToTarget();
                if (sosMsg.getType() == 121) {
                    aidChatActivity.dismissTheOneKeyNotifyFragment();
                }
            }
            // The unread count and the stored copy are updated for every success that reaches this
            // point.
            UnReadMessagesManager.updateSingleMsgNum(sosMsg.getMeid() , sosMsg.getSeqno());
            SosMsgManager.insertSosMsg(sosMsg);
        } else if(sosMsgList.getErrorCode() == 176) {
            // Error 176 shows the server's message and hides the progress dialog.
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
            aidChatActivity.hideDialog();
        } else {
            // Error 178 only shows the server's message; other error codes show nothing here.
            if(sosMsgList != null && sosMsgList.getErrorCode() == 178){
                ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
            }
        }

        // Every path that gets this far posts the result, including error results, so the handler
        // can mark rows as failed.
        mHandler.obtainMessage(ON_RECEIVE_SEND_RESULT , sosMsgList).sendToTarget();
    }

    /**
     * The position is read before removal so the view removes the right row. The message is also
     * dropped from failedList, and the stored failed rows change on the next saveFailedMsg.
     */
    @Override
    public void deleteMsg(SosMsg msg) {
        // An absent message gives -1, which is still passed to notifyItemRemoved.
        int position = getPosition(msg) ;
        mMsgs.remove(msg) ;
        //移除失败消息数据
        failedList.remove(msg) ;
        aidChatView.notifyItemRemoved(position);
    }

    /**
     * Linear scan using SosMsg.equals; returns -1 when no row matches.
     */
    private int getPosition(SosMsg targetMsg) {
        for(int i = 0 ; i < mMsgs.size() ; i++) {
            if(targetMsg.equals(mMsgs.get(i))) {
                return i ;
            }
        }
        return -1 ;
    }

    /**
     * Matches by msgid value and skips unconfirmed rows; the target must have a msgid. Returns -1
     * when none matches.
     */
    private int getWithdrawPosition(SosMsg targetMsg) {
        for(int i = 0 ; i < mMsgs.size() ; i++) {
            if(mMsgs.get(i).getMsgid() == null) {
                continue;
            }
            if(targetMsg.getMsgid().longValue() == mMsgs.get(i).getMsgid().longValue()) {
                return i ;
            }
        }
        return -1 ;
    }

    /**
     * 根据模板id 获取一键通知科室信息
     *
     * @param templetId 模板id
     */
    @Override
    public void getOfficesForOneKeyNotify(String templetId) {
        // Shows a progress dialog, and both callbacks hide it. Offices are requested by hospital
        // ID and template ID.
        aidChatActivity.showDialog("正在获取科室信息");
        HashMap<String, String> params = new HashMap<>() ;
        params.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        params.put("TempletID", templetId);
        MyApplication.getInstance().getRequestManager().getOfficesForOneKeyNotify(params,
                new OkHttpClientManager.ResultCallback<OfficesForOneKeyNotify>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("请求失败");
                aidChatActivity.hideDialog();
            }

            @Override
            public void onResponse(OfficesForOneKeyNotify response) {

                aidChatActivity.hideDialog();
                // A null response only hides the dialog.
                if(response == null) {
                    return ;
                }

                // Error code 0 with an empty result shows a hint; other error codes show the
                // server's message.
                if(response.getErrorCode() == 0) {
                    List result = response.getResult();
                    if(result == null || result.isEmpty()) {
                        ToastHint.getInstance().showHint("科室信息为空");
                    } else {
                        // The raw result list is copied into a new ArrayList before it is handed
                        // to the fragment.
                        aidChatActivity.showOneKeyNotifyFragment(new ArrayList<>(result));
                    }
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        } ) ;
    }

    /**
     * Nothing happens on stop; listeners stay registered until onDestroy.
     */
    @Override
    public void onStop() {
    }
}
