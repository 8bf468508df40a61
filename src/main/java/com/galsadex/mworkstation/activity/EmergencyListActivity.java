package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.MainAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.fragment.SearchDialogFragment;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.EmergencyList;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.DownFilehelper;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CheckUpUtils;
import com.galsadex.mworkstation.utils.DialogHelper;
import com.galsadex.mworkstation.utils.EmergencyListSort;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomLoadingView;
import com.galsadex.mworkstation.widget.EmergencyTypeDrawable;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.MainRightTopCornerPopupWindow;
import com.galsadex.mworkstation.widget.NestedLinearLayout;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main screen: the logged-in doctor's running emergencies (server, else local cache, plus offline
 * records), search, drawer menu, create popup, scanning and the notice button. It also runs the
 * start-up work nothing else starts: type colours, offline templates, update check, Bluetooth
 * service, and the receivers for notification taps and search/offline/colour broadcasts.
 */
@RuntimePermissions
public class EmergencyListActivity extends BaseActivity {
    public static final String ACTION_START_AID_CHAT_FROM_NOTIFICATION = "com.galsadex.mworkstation.action_start_aid_chat_from_notification";
    private static final int REQUEST_NOTICE = 0x10;
    private static final int REQUEST_PERSONAL_INFO = 0x11;
    private static final int MSG_REFRESH = 1;

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.rv_main)
    RecyclerView mRecyclerView;
    @BindView(R.id.emergency_list_swipe_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fab_notice_iv)
    ImageView mFabNoticeIv;
    @BindView(R.id.iv_dynamic_data)
    ImageView mDynamicDataIv;
    @BindView(R.id.tv_search_tip)
    TextView mSearchTipTv;
    @BindView(R.id.layout_emergency_list_search)
    View mSearchLayout;

    public PersonalInfo mPersonalInfo;

    /** Server (or cached) emergencies, without the offline records; null until first loaded. */
    private List<Emergency> mEmergencies;
    /** Everything listed; the search dialog searches this list. */
    private final List<Emergency> mAllList = new ArrayList<>();
    private final List<Emergency> mShowList = new ArrayList<>();
    private ArrayList<NoticeListEntity.NoticeEntity> mNotices = new ArrayList<>();
    private MainAdapter mAdapter;
    private NestedLinearLayout mNestedLayout;
    private FrameLayout mStateLayout;
    private TextView mCancelSearchTv;
    private SearchDialogFragment mSearchDialogFragment;
    private MainRightTopCornerPopupWindow mCreatePopup;
    private boolean mSearching;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH && context != null) {
                loadEmergencies(true);
                loadNotices();
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_START_AID_CHAT_FROM_NOTIFICATION.equals(action)) {
                Emergency emergency = intent.getParcelableExtra("emergency");
                if (emergency != null) {
                    EmergencyListActivityPermissionsDispatcher.startEmergencyFromNotificationWithCheck(EmergencyListActivity.this, emergency);
                }
            } else if (SearchDialogFragment.ACTION_DIMISS_SEARCH_DIALOG.equals(action)) {
                cancelSearch(false);
            } else if (BaseWebActivity.ACTION_OFFLINE_MEDICAL_CHANGED.equals(action) && mEmergencies != null) {
                showList(mEmergencies);
            }
        }
    };

    /**
     * Pushes arrive on the TCP thread; list-changing ones (invite, removal, quit, create, update,
     * end) and referral notices trigger one reload shortly after; others (chat messages) redraw the
     * rows so that their unread counts show.
     */
    private final TCPCommunicationService.PushDataListener mPushDataListener = new TCPCommunicationService.PushDataListener() {
        @Override
        public void receiverPushData(SosMsgList pushMsg) {
            if (pushMsg == null || pushMsg.getErrorCode() != 0 || !pushMsg.exist()) return;
            int type = pushMsg.getMsglst().get(0).getType();
            if ((type >= 106 && type <= 108) || type == 110 || (type >= 200 && type <= 214) || type == 300) {
                mHandler.removeMessages(MSG_REFRESH);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_emergency_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNestedLayout = (NestedLinearLayout) findViewById(R.id.nll_emergency_list);
        mNestedLayout.setEmergencyListActivity(this);
        mStateLayout = (FrameLayout) findViewById(R.id.fl_emergency_list_state);
        mCancelSearchTv = (TextView) findViewById(R.id.tv_cancel_search);
        initToolbarAndDrawer();
        initList();

        IntentFilter filter = new IntentFilter(ACTION_START_AID_CHAT_FROM_NOTIFICATION);
        filter.addAction(SearchDialogFragment.ACTION_DIMISS_SEARCH_DIALOG);
        filter.addAction(BaseWebActivity.ACTION_OFFLINE_MEDICAL_CHANGED);
        registerReceiver(mReceiver, filter);
        MyApplication.getInstance().registerPushListener(mPushDataListener);
        MyApplication.getInstance().boundBltService(this);
        if (SharedPreferencesHelper.getInstance().isOpenOneKeyNotificatonFunction()) {
            PollingOneKeyNotification.getInstance().polling(PollingOneKeyNotification.getInstance().getPeriodTime());
        }

        EmergencyTypeDrawable.loadEmergencyTypeColor();
        loadEmergencies(false);
        if (Network.isConnected(this)) {
            MyApplication.getInstance().getRequestManager().getEmergencyTypeColor();
            if (!WebUtil.HANDLING_OFFLINE_MEDICAL) {
                MyApplication.getInstance().getRequestManager().getOfflineMedicalPathByOpid();
            }
            loadPersonalInfo();
            loadNotices();
            checkUpdate();
        }
    }

    private void initToolbarAndDrawer() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toolbar.inflateMenu(R.menu.emergency_list_toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_create) {
                    if (mCreatePopup == null) {
                        mCreatePopup = new MainRightTopCornerPopupWindow(EmergencyListActivity.this, toolbar);
                    }
                    mCreatePopup.showPopupWindow();
                } else if (item.getItemId() == R.id.action_scan) {
                    EmergencyListActivityPermissionsDispatcher.startScanQrCodeWithCheck(EmergencyListActivity.this);
                }
                return true;
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawer.closeDrawer(GravityCompat.START);
                onDrawerItemSelected(item.getItemId());
                return false;
            }
        });
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
                startActivityForResult(new Intent(EmergencyListActivity.this, PersonalInfoActivity.class)
                        .putExtra("personalInfo", mPersonalInfo), REQUEST_PERSONAL_INFO);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EmergencyListActivity.this, NoticeActivity.class)
                        .putParcelableArrayListExtra("noticeList", mNotices), REQUEST_NOTICE);
            }
        });
        updateDrawerHeader();
    }

    private void onDrawerItemSelected(int itemId) {
        Class<?> target;
        switch (itemId) {
            case R.id.nav_history:
                target = HistoryActivity.class;
                break;
            case R.id.nav_network_hospital:
                target = NetworkHospitalActivity.class;
                break;
            case R.id.nav_use_help:
                target = UseHelpActivity.class;
                break;
            case R.id.nav_pri:
                target = PriActivity.class;
                break;
            case R.id.nav_feedback:
                target = FeedBackActivity.class;
                break;
            case R.id.nav_guide:
                target = GuideActivity.class;
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.nav_logout:
                logout();
                return;
            default:
                return;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(IS_MENU_START_ACTIVITY, true);
        startActivityFromMenu(new Intent(this, target), extras);
    }

    private void initList() {
        mAdapter = new MainAdapter(mShowList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Emergency>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                Emergency emergency = mShowList.get(position);
                String json = emergency.getOfflineMedicalEntity() == null ? null : emergency.getOfflineMedicalEntity().getJson();
                EmergencyListActivityPermissionsDispatcher.startEmergencyWithCheck(EmergencyListActivity.this, position,
                        Network.isConnected(EmergencyListActivity.this), json);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<Emergency>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                Emergency emergency = mShowList.get(position);
                if (view.getId() == R.id.tv_case) {
                    WebUtil.startFirstaidCase(EmergencyListActivity.this, emergency, WebUtil.FromPage.MAIN);
                } else if (view.getId() == R.id.tv_time_node) {
                    EmergencyListActivityPermissionsDispatcher.startTimeNodeWithCheck(EmergencyListActivity.this, emergency);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEmergencies(true);
                loadNotices();
            }
        });
    }

    /**
     * Server list when online (it replaces the cached running list); the cache when offline or on
     * failure. again re-seeds the unread counts from the server's message counts.
     */
    private void loadEmergencies(final boolean again) {
        if (!Network.isConnected(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            loadFromDb();
            return;
        }
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", helper.getDocid());
        params.put("OperatorID", helper.getHospitalId());
        params.put("IsHistory", "0");
        MyApplication.getInstance().getRequestManager().getEmergencyList(params, new OkHttpClientManager.ResultCallback<EmergencyList>() {
            @Override
            public void onError(Request request, Exception e) {
                if (context == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                loadFromDb();
                if (mAllList.isEmpty()) showState(CustomLoadingView.ERROR);
            }

            @Override
            public void onResponse(EmergencyList response) {
                if (context == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null && response.getErrorCode() == 0) {
                    List<Emergency> list = response.getResult() == null ? new ArrayList<Emergency>() : response.getResult();
                    List<Emergency> cached = EmergencyManager.queryEmergencys(false);
                    if (cached != null && !cached.isEmpty()) EmergencyManager.deletCurrentSoss(cached);
                    EmergencyManager.insertEmergencys(list, false);
                    MyApplication.getInstance().getAllEmergencyNotRead(list, again);
                    showList(list);
                } else {
                    if (response != null && !MyApplication.getInstance().reLogin(response.getErrorCode())) {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                    loadFromDb();
                }
            }
        });
    }

    private void loadFromDb() {
        List<Emergency> list = EmergencyManager.queryEmergencys(false);
        if (list == null) list = new ArrayList<>();
        MyApplication.getInstance().getAllEmergencyNotRead(list, false);
        showList(list);
        if (mAllList.isEmpty() && !Network.isConnected(this)) showState(CustomLoadingView.NONETWORK);
    }

    private void showList(List<Emergency> emergencies) {
        mEmergencies = emergencies;
        mAllList.clear();
        mAllList.addAll(OfflineMedicalManager.getAllOfflineMedicalByDocidInEmergency());
        mAllList.addAll(emergencies);
        EmergencyListSort.getInstance().sort(mAllList);
        if (mSearching) {
            mSearchDialogFragment.reSearch();
        } else {
            mShowList.clear();
            mShowList.addAll(mAllList);
            mAdapter.notifyDataSetChanged();
            showState(mShowList.isEmpty() ? CustomLoadingView.EMPTY : CustomLoadingView.SUCCESS);
        }
    }

    private void showState(int state) {
        mStateLayout.removeAllViews();
        if (state == CustomLoadingView.SUCCESS) {
            mStateLayout.setVisibility(View.GONE);
        } else {
            mStateLayout.addView(CustomLoadingView.getInstance().create(this, state));
            mStateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadPersonalInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getPersonInfo(params, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(PersonalInfo response) {
                if (context == null || response == null || response.getErrorCode() != 0) return;
                mPersonalInfo = response;
                SharedPreferencesHelper.getInstance().updateOnline(response.getStatus(), response.getDocname(),
                        response.getOfficename(), response.getOfficeid());
                SharedPreferencesHelper.getInstance().setCaseUpdateNotice(response.getNotice() == 2);
                updateDrawerHeader();
            }
        });
    }

    private void updateDrawerHeader() {
        View header = navigationView.getHeaderView(0);
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        String name = mPersonalInfo != null ? mPersonalInfo.getDocname() : helper.getDocName();
        String office = mPersonalInfo != null ? mPersonalInfo.getOfficename() : helper.getOfficeName();
        String pic = mPersonalInfo != null ? mPersonalInfo.getDocpic() : helper.getSelfPicUrl();
        ((TextView) header.findViewById(R.id.tv_nav_name)).setText(name);
        ((TextView) header.findViewById(R.id.tv_nav_office)).setText(TextUtils.isEmpty(office) ? helper.getHospitalName() : office);
        Glide.with(this).load(NetConfig.getBasePath() + pic)
                .error(R.mipmap.ic_head_default)
                .placeholder(R.mipmap.ic_head_default)
                .bitmapTransform(new GlideCircleTransform(this))
                .into((ImageView) header.findViewById(R.id.iv_nav_head));
    }

    /**
     * Referral notices waiting for the user: shown as the dot on the notice button and handed to
     * the notice screen.
     */
    private void loadNotices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getNoticeList(params, new OkHttpClientManager.ResultCallback<NoticeListEntity>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(NoticeListEntity response) {
                if (context == null || response == null || response.getErrorCode() != 0) return;
                mNotices = response.getResult() == null ? new ArrayList<NoticeListEntity.NoticeEntity>()
                        : new ArrayList<>(response.getResult());
                mFabNoticeIv.setVisibility(mNotices.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Once per process: fetch the update XML; a newer version opens the update dialog, whose
     * confirm calls download().
     */
    private void checkUpdate() {
        if (MyApplication.getInstance().isUpdate()) return;
        MyApplication.getInstance().setUpdate(true);
        MyApplication.getInstance().getRequestManager().getVersoin(this, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                UpdateInfo updateInfo = new CheckUpUtils().chekupVersion();
                if (context != null && updateInfo != null && updateInfo.isNeedUpdate()) {
                    new DialogHelper().upDateBuild(EmergencyListActivity.this, updateInfo);
                }
            }
        });
    }

    @Override
    public void download(String paths) {
        new DownFilehelper(this).download(paths);
    }

    private void logout() {
        new MDialog.Builder(this)
                .setMessage("确定退出登录吗？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
                        MyApplication.getInstance().getRequestManager().LoginOut(params, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                            }
                        });
                        MyApplication.getInstance().clearEmergencyNotRead();
                        MyApplication.getInstance().reLogin();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .build().show();
    }

    @OnClick(R.id.iv_dynamic_data)
    void onDynamicDataClick() {
        if (!isNetConnected()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        params.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        showDialog("正在加载");
        MyApplication.getInstance().getRequestManager().getDynamicDataUrl(params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取动态数据地址失败");
            }

            @Override
            public void onResponse(String response) {
                hideDialog();
                String url = response == null ? "" : response.trim();
                if (url.startsWith("{")) {
                    try {
                        JSONObject json = new JSONObject(url);
                        if (json.optInt("errorCode") != 0) {
                            ToastHint.getInstance().showHint(json.optString("errorMsg"));
                            return;
                        }
                        url = json.optString("result");
                    } catch (Exception e) {
                        url = "";
                    }
                }
                if (TextUtils.isEmpty(url)) {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                } else {
                    WebUtil.startWebActivity(EmergencyListActivity.this, url, "动态数据");
                }
            }
        });
    }

    @OnClick({R.id.tv_search_tip, R.id.tv_cancel_search})
    void onSearchBeginOrCancel(View view) {
        if (view.getId() == R.id.tv_cancel_search) {
            cancelSearch(true);
            return;
        }
        if (mSearchDialogFragment == null) {
            mSearchDialogFragment = new SearchDialogFragment(mAllList);
            mSearchDialogFragment.setListener(new SearchDialogFragment.OnSearchCompleteListener() {
                @Override
                public void onSearchComplete(List<Emergency> emergencies, boolean scrollToFirst) {
                    mSearching = true;
                    mShowList.clear();
                    mShowList.addAll(emergencies);
                    mAdapter.notifyDataSetChanged();
                    if (scrollToFirst) mRecyclerView.scrollToPosition(0);
                    mSearchTipTv.setText("搜索结果：" + emergencies.size() + "条");
                    mCancelSearchTv.setVisibility(View.VISIBLE);
                    showState(emergencies.isEmpty() ? CustomLoadingView.NOTFIND : CustomLoadingView.SUCCESS);
                }
            });
        }
        if (!mSearchDialogFragment.isAdded()) {
            mSearchDialogFragment.show(getFragmentManager(), "SearchDialogFragment");
        }
    }

    /**
     * Closes the search dialog; exitSearch also drops the search results and shows the whole list.
     */
    public void cancelSearch(boolean exitSearch) {
        if (mSearchDialogFragment == null) return;
        if (mSearchDialogFragment.isAdded()) mSearchDialogFragment.dismiss();
        if (!exitSearch || !mSearching) return;
        mSearching = false;
        mSearchDialogFragment.onSearchCanceled();
        mNestedLayout.onSearchCancel();
        mSearchTipTv.setText(R.string.search_emergency);
        mCancelSearchTv.setVisibility(View.GONE);
        if (mEmergencies != null) showList(mEmergencies);
    }

    public boolean isInSearching() {
        return mSearching;
    }

    public boolean canRecyclerViewScroll() {
        return mRecyclerView.canScrollVertically(1) || mRecyclerView.canScrollVertically(-1);
    }

    public void showLaunchOfflineDialog() {
        new MDialog.Builder(this)
                .setMessage("获取创建类型失败，是否离线建档？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebUtil.startOfflinePage(EmergencyListActivity.this, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .build().show();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanQrCode() {
        startActivity(new Intent(this, CaptureActivity.class).putExtra("scanmode", CaptureActivity.SCAN_WRIST));
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        showRationale(R.string.allow_camera_or_not, request);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onDenyCamera() {
        ToastHint.getInstance().showHint(R.string.not_allow_camera);
    }

    /**
     * Offline records (jsonString set) reopen their offline page; others open the chat, which
     * works from the local messages when hasNetwork is false.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergency(int position, boolean hasNetwork, String jsonString) {
        if (position < 0 || position >= mShowList.size()) return;
        Emergency emergency = mShowList.get(position);
        if (jsonString != null) {
            WebUtil.startOfflinePage(this, emergency.getOfflineMedicalEntity());
        } else {
            startEmergencyFromNotification(emergency);
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergencyFromNotification(Emergency emergency) {
        MyApplication.getInstance().setCurrentEmergency(emergency);
        startActivity(new Intent(this, AidChatActivity.class).putExtra("emergency", emergency));
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(PermissionRequest request) {
        showRationale(R.string.allow_sdcard, request);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startTimeNode(Emergency emergency) {
        WebUtil.startTimeNode(this, emergency, WebUtil.FromPage.MAIN);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecoreing(PermissionRequest request) {
        showRationale(R.string.allow_micro, request);
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onDenyRecording() {
        ToastHint.getInstance().showHint(R.string.not_allow_micro);
    }

    private void showRationale(int message, final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EmergencyListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_NOTICE) {
            mNotices.clear();
            mFabNoticeIv.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_PERSONAL_INFO && data != null) {
            PersonalInfo info = data.getParcelableExtra("personalInfo");
            if (info != null) {
                mPersonalInfo = info;
                updateDrawerHeader();
            }
        }
    }

    /**
     * Reached again (singleTask) from chats, web pages and the list notification: reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadEmergencies(true);
        loadNotices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().registerPushListener(mPushDataListener);
        if (mEmergencies != null) showList(mEmergencies);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
        MyApplication.getInstance().unregisterPushListener(mPushDataListener);
        MyApplication.getInstance().unboundBltService(this);
        super.onDestroy();
    }
}
