/*
 * Shows one list with two sections and lets the doctor act on its rows. One-key notices come first
 * and transfer notices follow, and each section starts with a header row. mList backs both the
 * adapter and the item decoration. Two HTTP requests rebuild the list in place, and each one
 * changes only its own section, using mTransferEntity as the boundary between them. TCP pushes
 * trigger these refreshes, and results of sent messages arrive in sendDataResult, which posts to
 * mHandler to drop a handled one-key row. Listeners registered in onCreate are removed in
 * onDestroy.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NoticeActivityAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NoticeActivityEntity;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This instance is passed as the listener for TCP pushes, send results, adapter child clicks and
 * row clicks.
 */
public class NoticeActivity extends BaseActivity implements TCPCommunicationService.PushDataListener,
        DataSendHelper.SendDataListener, BaseQuickAdapter.OnItemChildClickListener<NoticeActivityEntity>, SwipeItemClickListener {

    @BindView(R.id.notice_title_layout)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.recycler_view_notice)
    protected SwipeMenuRecyclerView mNewRecyclerView;

    private NoticeActivityAdapter mAdapter;
    /**
     * True while an accept or refuse request is in flight. receiverPushData then skips its
     * transfer reload, because the request's own success path reloads the list once.
     */
    private boolean mOperatingTransfer = false;
    /**
     * The layout is [one-key header, one-key rows..., transfer header, transfer rows...], and a
     * section with no rows has no header either. Position N in the adapter is mList.get(N).
     */
    private List<NoticeActivityEntity> mList = new ArrayList<>();
    /**
     * Both header entries are reused as the same instances so that mList.indexOf can find the
     * section boundaries.
     */
    private NoticeActivityEntity mOneKeyNoticeEntity = new NoticeActivityEntity(NoticeActivityAdapter.TYPE_HEADER, "一键通知");
    private NoticeActivityEntity mTransferEntity = new NoticeActivityEntity(NoticeActivityAdapter.TYPE_HEADER, "转诊通知");

    /**
     * Push message types that reload the transfer section, checked by rightTypeToRefresh.
     */
    private static final int[] NOTICE_REFRESH_MSG_TYPE = new int[]{
            213,
            214,
            110,
            212,
            200,
            207,
            108,
    };

    /**
     * Built with the activity, so messages are handled on the looper of the thread that created
     * it, where list edits and notifyDataSetChanged run together.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removes the one-key row whose note id matches the sent message. The scan runs
                // from 1 up to the transfer header (or the list end) and skips the header at 0.
                // With [OK header, A, T header], indexToTransfer is 2, so removing A also removes
                // the header, leaving [T header]. With no one-key section the transfer header is
                // at 0 and the loop does not run.
                case 101:
                    int indexToTransfer = mList.indexOf(mTransferEntity);
                    if (-1 == indexToTransfer) {
                        indexToTransfer = mList.size();
                    }
                    for (int i = 1; i < indexToTransfer; i++) {
                        NoticeActivityEntity entity = mList.get(i);
                        OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) entity.getData();
                        // The message carries the note id as a string and the row holds it as a
                        // number, so the string is parsed before comparing.
                        if (oneKeyNotice.getNoteid() == Integer.parseInt(((SosMsg) msg.obj).getContent().getNoteid())) {
                            mList.remove(i);
                            //如果一键通知条目只存在一个，那么"一键通知"这个title也一起删除
                            if (indexToTransfer <= 2) {
                                mList.remove(mOneKeyNoticeEntity);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Stops at the first match, because the removal shifts every later
                            // index.
                            break;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow goes through onBackPressed so the result code set there also applies to
        // it.
        mTitleLayout.setOnLeftImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Transfer notices passed in by the caller fill the transfer section so it shows before
        // the request returns. The one-key section starts empty.
        ArrayList<NoticeListEntity.NoticeEntity> list = getIntent().getParcelableArrayListExtra("noticeList");
        if (list != null && list.size() > 0) {
            mList.add(mTransferEntity);
            for (NoticeListEntity.NoticeEntity item : list) {
                mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_TRANSFER, item));
            }
        }

        // The adapter must exist before either request, because both callbacks call
        // mAdapter.notifyDataSetChanged.
        initRecyclerView();
        requestForOneKeyNotice();
        requestForNoticeList();

        MyApplication.getInstance().registerPushListener(this);
        DataSendHelper.getInstance().registerSendDataListener(this);
    }

    private void initRecyclerView() {
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Only transfer rows get the refuse button.
                if (NoticeActivityAdapter.TYPE_TRANSFER == viewType) {
                    // The swipe menu button that refuses a transfer. Its click handler is set
                    // below.
                    SwipeMenuItem refuseTransfer = new SwipeMenuItem(NoticeActivity.this)
                            .setBackgroundColor(Color.parseColor("#FF0000"))
                            .setText("  拒绝转诊  ")
                            .setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.white))
                            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(refuseTransfer);
                }
            }
        };
        mNewRecyclerView.setSwipeMenuCreator(swipeMenuCreator);

        SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Only transfer rows get a menu, so the entry at this adapter position holds a
                // NoticeEntity.
                menuBridge.closeMenu();
                NoticeListEntity.NoticeEntity entry = (NoticeListEntity.NoticeEntity) mList.get(menuBridge.getAdapterPosition()).getData();
                acceptOrRefuseAction(entry.getID(), false, entry.getTempletName());
            }
        };
        mNewRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        mNewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration reads mList directly to choose each row's bottom gap.
        mNewRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));

        mNewRecyclerView.setSwipeItemClickListener(this);
        // The adapter wraps mList itself, so in-place edits followed by notifyDataSetChanged
        // update the screen.
        mNewRecyclerView.setAdapter(mAdapter = new NoticeActivityAdapter(mList));
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Replaces only the one-key section. If a transfer header exists, everything before it is
     * removed, working backwards so the indices stay valid. New rows are then inserted from
     * position 0. For example, [OK, A, B, T, X] with result [C] becomes [T, X] and then [OK, C, T,
     * X]. With no transfer header the whole list is cleared and rebuilt. An empty result leaves no
     * one-key section.
     */
    private void requestForOneKeyNotice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getOneKeyNoticeList(params, new OkHttpClientManager.ResultCallback<OneKeyNoticeList>() {
            // A failed request leaves the list as it was.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(OneKeyNoticeList response) {
                if (response.getErrorCode() == 0 && response.getResult() != null) {
                    List<OneKeyNoticeList.OneKeyNotice> oneKeyNoticeList = response.getResult();
                    if (oneKeyNoticeList != null) {
                        int indexToTransfer = mList.indexOf(mTransferEntity);
                        if (-1 != indexToTransfer) {
                            for (int i = indexToTransfer - 1; i >= 0; i--) {
                                mList.remove(i);
                            }
                            if (!oneKeyNoticeList.isEmpty()) {
                                mList.add(0, mOneKeyNoticeEntity);
                                for (int i = 0; i < oneKeyNoticeList.size(); i++) {
                                    mList.add(i + 1, new NoticeActivityEntity(NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY, oneKeyNoticeList.get(i)));
                                }
                            }
                        } else {
                            mList.clear();
                            if (!oneKeyNoticeList.isEmpty()) {
                                mList.add(mOneKeyNoticeEntity);
                                for (OneKeyNoticeList.OneKeyNotice item : oneKeyNoticeList) {
                                    mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY, item));
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Replaces only the transfer section. Entries are removed from the end down to the transfer
     * header, inclusive. The new header and rows are then appended, so transfers always follow the
     * one-key section. A null or empty result leaves no transfer section, and a non-zero error
     * code shows the server message and keeps the list as it was.
     */
    public void requestForNoticeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesHelper.getInstance().getDocid());

        MyApplication.getInstance().getRequestManager().getNoticeList(params, new OkHttpClientManager.ResultCallback<NoticeListEntity>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(NoticeListEntity response) {
                if (response == null) {
                    return;
                }
                if (response.getErrorCode() == 0) {
                    int indexToTransfer = mList.indexOf(mTransferEntity);
                    if (-1 != indexToTransfer) {
                        for (int i = mList.size() - 1; i >= indexToTransfer; i--) {
                            mList.remove(i);
                        }
                    }
                    List<NoticeListEntity.NoticeEntity> noticeList = response.getResult();
                    if (!(noticeList == null || noticeList.isEmpty())) {
                        mList.add(mTransferEntity);
                        for (NoticeListEntity.NoticeEntity entity : noticeList) {
                            mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_TRANSFER, entity));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_notice;
    }

    /**
     * Unregistering here stops later pushes and send results from reaching this activity.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().unregisterPushListener(this);
        DataSendHelper.getInstance().unregisterSendDataListener(this);
        super.onDestroy();
    }

    /**
     * Only the first message in the push is examined. Types in NOTICE_REFRESH_MSG_TYPE reload
     * transfers unless a transfer action is in flight. Types 122, 121 and 207, or a message that
     * isContianMe matches, reload one-key notices instead. Type 207 appears in both checks, so it
     * reloads one-key notices only while mOperatingTransfer is true.
     */
    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist()) {
            SosMsg message = sosMsgList.getMsglst().get(0);
            if (rightTypeToRefresh(message.getType()) && !mOperatingTransfer) {
                requestForNoticeList();
            } else if (122 == message.getType() || 121 == message.getType()
                    || 207 == message.getType() || MyApplication.getInstance().isContianMe(message)) {
                requestForOneKeyNotice();
            }
        }
    }

    /**
     * Hides the progress dialog shown when a one-key notice is handled. On success, a type 122
     * message is handed to mHandler (what 101) to remove its row. Error code 176 shows the server
     * message, and other failures only close the dialog.
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        hideDialog();
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist()) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            if (122 == sosMsg.getType()) {
                mHandler.sendMessage(mHandler.obtainMessage(101, sosMsg));
            }
        } else if (sosMsgList.getErrorCode() == 176) {
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
        }
    }

    /**
     * tv_deal exists on one-key rows and asks for confirmation before sending a deal message,
     * whose result returns through sendDataResult. tv_agree accepts a transfer, and tv_view_case
     * opens the case page. Each case casts the row data to the type its button belongs to.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter<NoticeActivityEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_deal:
                final OneKeyNoticeList.OneKeyNotice item = (OneKeyNoticeList.OneKeyNotice) mList.get(position).getData();
                new MDialog.Builder(NoticeActivity.this)
                        .setMessage("您确定要对此患者进行一次处理？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDialog("正在处理一键通知");
                                SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
                                // The message takes the notice's meid, the doctor id parsed to
                                // int, the note id as a string, and text built from office name,
                                // nickname and the template sub-name.
                                SosMsg msg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(item.getMeid(),
                                        Integer.parseInt(sharedPreferencesHelper.getDocid()), String.valueOf(item.getNoteid()),
                                        sharedPreferencesHelper.getOfficeName() + sharedPreferencesHelper.getNickname() + "已处理一次" + item.getTempletnameSub() + "通知");
                                DataSender.getInstance().sendDealOneKeyNoticeMsg(msg);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.tv_agree:
                NoticeListEntity.NoticeEntity entity = (NoticeListEntity.NoticeEntity) mList.get(position).getData();
                acceptOrRefuseAction(entity.getID(), true, entity.getTempletName());
                break;
            case R.id.tv_view_case:
                NoticeListEntity.NoticeEntity data = (NoticeListEntity.NoticeEntity) mList.get(position).getData();
                WebUtil.startFirstaidCase(this, data);
                break;
        }
    }


    /**
     * Header rows match no case and do nothing. Transfer rows open their detail URL with docid and
     * id appended, or show a toast when the URL is empty.
     */
    @Override
    public void onItemClick(View view, int position) {
        NoticeActivityEntity entity = mList.get(position);
        switch (entity.getItemType()) {
            case NoticeActivityAdapter.TYPE_TRANSFER:
                NoticeListEntity.NoticeEntity noticeEntity = (NoticeListEntity.NoticeEntity) entity.getData();
                String url = noticeEntity.getTransferDetailsUrl();
                if (!TextUtils.isEmpty(url)) {
                    WebUtil.startWebActivity(this, addParams(url, String.valueOf(noticeEntity.getID())), "转诊单详情");
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
                break;
            case NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY:
                OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) entity.getData();
                // A one-key row opens chat only when its emergency is stored locally, and
                // otherwise the click is ignored. The notice's time node URL fills in a missing
                // one before the emergency is passed on.
                Emergency emergency = EmergencyManager.queryEmergency(oneKeyNotice.getMeid());
                if (emergency == null) {
                    return;
                }
                if (TextUtils.isEmpty(emergency.getTimeNodeUrl())) {
                    emergency.setTimeNodeUrl(oneKeyNotice.getTimeNodeUrl());
                }
                Intent intent = new Intent();
                intent.setClass(this, AidChatActivity.class);
                intent.putExtra("emergency", emergency);
                startActivity(intent);
                break;
        }
    }

    /**
     * Used by both the swipe refuse button and tv_agree, where accept selects "accept" or
     * "Refuse". The model id comes from the local template lookup, with -1 when none is found, and
     * is added to the params by CommonUtil.addDtParams. Both callbacks clear mOperatingTransfer
     * and hide the dialog. On success the open swipe menu closes and the transfer list reloads,
     * which drops the handled row.
     */
    private void acceptOrRefuseAction(int meId, final boolean accept, String templetName) {
        mOperatingTransfer = true;
        showDialog("正在操作转诊");
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        params.put("meid", String.valueOf(meId));
        params.put("type", accept ? "accept" : "Refuse");

        CreateTypeItemEntity item = CreateTypeItemManager.queryModelId(SharedPreferencesHelper.getInstance().getDocid(), templetName);
        int modelId = item != null ? item.getModuleid() : -1;

        MyApplication.getInstance().getRequestManager().medicalActionforapp(CommonUtil.addDtParams(params, modelId), new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                mOperatingTransfer = false;
                hideDialog();
                ToastHint.getInstance().showHint("操作转诊失败");
            }

            @Override
            public void onResponse(BaseResponse response) {
                mOperatingTransfer = false;
                hideDialog();
                if (response == null) {
                    ToastHint.getInstance().showHint("操作转诊失败");
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    if (response.getErrorCode() == 0) {
                        mNewRecyclerView.smoothCloseMenu();
                        requestForNoticeList();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this closing.
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    @Override
    public void onBackPressed() {
        // Header entries count, so any remaining section gives RESULT_CANCELED. Only a completely
        // empty list reports RESULT_OK.
        if (mList.size() > 0) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Appends "?docid=<docid>&id=<meid>", so a url "…/detail" with docid 12 and meid 34 becomes
     * "…/detail?docid=12&id=34".
     */
    private String addParams(String url, String meid) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("?");
        builder.append("docid=").append(SharedPreferencesHelper.getInstance().getDocid());
        builder.append("&");
        builder.append("id=").append(meid);
        return builder.toString();
    }

    /**
     * Linear scan over the seven entries of NOTICE_REFRESH_MSG_TYPE.
     */
    public static boolean rightTypeToRefresh(int type) {
        for (int value : NOTICE_REFRESH_MSG_TYPE) {
            if (value == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a dp_15 gap below data rows but none below a header or below a row that sits directly
     * above a header. For [OK, A, B, T, X], A and X get the gap, while OK, B and T get none.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight;

        public SimplePaddingDecoration(Context context) {
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position indexes mList directly, since the adapter wraps that list.
            int pos = parent.getChildAdapterPosition(view);
            if (mList.get(pos).getItemType() != NoticeActivityAdapter.TYPE_HEADER && !isItemAboveHeader(pos)) {
                outRect.bottom = dividerHeight;
            } else {
                outRect.bottom = 0;
            }
        }

        private boolean isItemAboveHeader(int position) {
            // The last position has no row below it and always reports false.
            int aboveHeaderPosition = mList.size() - 1;
            if (position >= aboveHeaderPosition)
                return false;
            return mList.get(position + 1).getItemType() == NoticeActivityAdapter.TYPE_HEADER;
        }
    }
}
