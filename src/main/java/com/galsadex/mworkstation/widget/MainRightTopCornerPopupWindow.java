/*
 * Builds a dropdown of "create" types for the emergency list screen and opens a web page for the
 * type the user picks. showPopupWindow asks the server for the hospital's create types, keeps
 * those whose module name contains "胸痛", and then either opens the only match at once or refills
 * the adapter's list and shows the popup at the top-right of the screen. Each pick goes through
 * judgeTypeToCreate. For newborn-rescue modules it first makes sure the activity holds personal
 * info, fetching it if needed, before building a URL from docid, OperatorID and moduleid, plus dt
 * and type parameters when emergency timing is on. The constructor also starts a background query
 * of locally stored create types, whose result reaches mSelectedItems through the handler.
 */
package com.galsadex.mworkstation.widget;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.adapter.MainPopupAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainRightTopCornerPopupWindow {

    /**
     * Message code for the local database result: 1 << 12 is 4096.
     */
    public static final int QUERY_SUCCESS = 1 << 12;
    private PopupWindow mPop;
    //加载的菜单数组
    private String[] items;
    private View mAnchor;
    /**
     * Horizontal and vertical offsets from initPopPosition, later passed to showAtLocation with
     * TOP|END gravity, so x counts in from the right edge.
     */
    private int x;
    private int y;
    private EmergencyListActivity mActivity;
    private MainPopupAdapter mAdapter;
    /**
     * The same list instance is handed to MainPopupAdapter, so it is cleared and refilled in place
     * and the click handler indexes into it; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<CreateTypeItemEntity> mList;
    private List<CreateTypeItemEntity> mSelectedItems;

    /**
     * Field initializers for mHandler and extraData run before this body, so both are ready by the
     * time they are used below.
     */
    public MainRightTopCornerPopupWindow(EmergencyListActivity activity, View anchor) {
        mList = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
        mActivity = activity;
        mAnchor = anchor;
        //获取传入的要设置的数组内容，只能是字符串数组
        items = mActivity.getResources().getStringArray(R.array.main_pop);
        View view = initPopContent();
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setFocusable(true);// 设置PopupWindow可获得焦点
        mPop.setOutsideTouchable(true);// 点击外部消失
        // A fully transparent background means the popup shows no frame of its own, only the
        // inflated layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPop.setBackgroundDrawable(dw);//PopupWindow窗口的背景(解决setAnimationStyle无效的问题)
        mPop.setAnimationStyle(R.style.PopupWindow_alpha_animation_style);// 设置动画
        extraData.putBoolean("extraData", true);
        // The database query runs off the calling thread, and its list is posted back to mHandler
        // rather than assigned directly.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                List<CreateTypeItemEntity> itemEntities = CreateTypeItemManager.queryAllCreateType(docid);
                mHandler.obtainMessage(QUERY_SUCCESS, itemEntities).sendToTarget();
            }
        });
        thread.start();
        initPopPosition(view);
    }

    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * this object; construction therefore has to happen on a thread that has one, such as the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_SUCCESS:
                    // Replaces the whole list with whatever the background query returned.
                    mSelectedItems = (List<CreateTypeItemEntity>) msg.obj;
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Passed to every startWebActivity call with the flag "extraData" set to true by the
     * constructor.
     */
    private Bundle extraData = new Bundle();

    public Bundle getExtraData() {
        return extraData;
    }

    /**
     * 显示pop
     */
    public void showPopupWindow() {
        // Nothing is shown here directly; getTypeList decides whether to open a type at once, show
        // the list or show a toast.
        getTypeList();
    }

    public void dismiss() {
        if (mPop.isShowing()) mPop.dismiss();
    }

    /**
     * 初始化pop的布局
     */
    private View initPopContent() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_main_top_right_corner, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mAdapter = new MainPopupAdapter(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CreateTypeItemEntity>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CreateTypeItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {

                // position indexes mList because that same list backs mAdapter.
                CreateTypeItemEntity entity = mList.get(position);
                judgeTypeToCreate(entity);
            }
        });
        recyclerView.setAdapter(mAdapter);
        return contentView;
    }

    /**
     * Newborn-rescue modules need the activity's personal info before navigating; every other
     * module opens its URL straight away when it has one.
     */
    private void judgeTypeToCreate(CreateTypeItemEntity entity) {
        if (WebUtil.isNewBornRescue(entity.getModulename())) {
            if (mActivity.mPersonalInfo != null) {
                startNewBorn(entity);
            } else {
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                // With no docid there is nothing to request with, so the user gets a toast and no
                // request is made.
                if (docid == null) {
                    ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("docid", docid);
                mActivity.showDialog("正在获取个人信息");
                MyApplication.getInstance().getRequestManager().getPersonInfo(params, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mActivity.hideDialog();
                        ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                    }

                    @Override
                    public void onResponse(final PersonalInfo mPersonalInfo) {
                        mActivity.hideDialog();
                        // A null body and a non-zero error code are both treated as failure, with
                        // the same toast.
                        if (mPersonalInfo == null || mPersonalInfo.getErrorCode() != 0) {
                            ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                            return;
                        }
                        // Must be stored before startNewBorn, because addParamsForNewBorn reads
                        // mActivity.mPersonalInfo; later picks then skip the request.
                        mActivity.mPersonalInfo = mPersonalInfo;
                        startNewBorn(entity);
                        SharedPreferencesHelper.getInstance().updateOnline(mPersonalInfo.getStatus(),
                                mPersonalInfo.getDocname(), mPersonalInfo.getOfficename(), mPersonalInfo.getOfficeid());
                        //缓存当前是否有待审核病例
                        SharedPreferencesHelper.getInstance().setCaseUpdateNotice(mPersonalInfo.getNotice()==2);
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(entity.getModuleurl())) {
                WebUtil.startWebActivity(mActivity, addParams(entity.getModuleurl(), entity.getModuleid())
                        , mActivity.getString(R.string.create_new), entity.getModuleid(), extraData);
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                mPop.dismiss();
            } else {
                ToastHint.getInstance().showHint(R.string.url_empty_tip);
            }
        }
    }

    /**
     * Same as the plain web path, except the URL also carries OfficeID and SectionOfficeName from
     * the personal info.
     */
    private void startNewBorn(CreateTypeItemEntity entity) {
        if (!TextUtils.isEmpty(entity.getModuleurl())) {
            WebUtil.startWebActivity(mActivity, addParamsForNewBorn(entity.getModuleurl(), entity.getModuleid())
                    , mActivity.getString(R.string.create_new), entity.getModuleid(), extraData);
            mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            mPop.dismiss();
        } else {
            ToastHint.getInstance().showHint(R.string.url_empty_tip);
        }
    }

    /**
     * 初始化PopupWindow的位置
     */
    private void initPopPosition(View viewContent) {
        Resources r = Resources.getSystem();
        // Reads the platform's status bar height from system resources.
        int pt = r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android"));
        int height = mAnchor.getMeasuredHeight();
        // xdpi * 5 / 160, for example xdpi 480 gives 2400 / 160 = 15 px.
        x = (int) (mActivity.getResources().getDisplayMetrics().xdpi * 5 / 160);
        // Anchor height plus status bar plus 20 px, for example 144 + 72 + 20 = 236; the anchor's
        // measured height is 0 if it has not been measured when this runs.
        y = height + pt + 20;
    }

    /**
     * 获取后台返回的创建类型
     */
    private void getTypeList() {
        // Every branch of the callback below hides this dialog again.
        mActivity.showDialog(mActivity.getResources().getString(R.string.getcreatetype_loading));
        HashMap<String, String> params = new HashMap<>();
        String hospitalid = SharedPreferencesHelper.getInstance().getHospitalId();
        params.put("hospitalid", hospitalid);
        MyApplication.getInstance().getRequestManager().getCreateTypes(params, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("获取创建类型失败");
                mActivity.hideDialog();
                // On failure the activity may offer offline creation, but only when that setting
                // is on.
                if (SharedPreferencesHelper.getInstance().isOfflineCreateOn()) {
                    mActivity.showLaunchOfflineDialog();
                }
            }

            @Override
            public void onResponse(CreateTypeEntity response) {
                if (response == null) {
                    mActivity.hideDialog();
                    if (SharedPreferencesHelper.getInstance().isOfflineCreateOn()) {
                        mActivity.showLaunchOfflineDialog();
                    }
                    return;
                }
                if (response.getErrorCode() == 0) {
                    mList.clear();
                    List<CreateTypeItemEntity> list = response.getTypeList();
                    // Only types whose module name contains "胸痛" are kept.
                    for (CreateTypeItemEntity item : list) {
                        if (item.getModulename().contains("胸痛")) {
                            mList.add(item);
                        }
                    }

                    if (mList.size() > 0) {
                        // With exactly one match the popup is skipped and that type is opened
                        // directly.
                        if (1 == mList.size()) {
                            //当创建类型只有一个的时候，直接跳转
                            judgeTypeToCreate(mList.get(0));
                        } else {
                            mAdapter.notifyDataSetChanged();
                            // Avoids calling showAtLocation on a popup that is already showing.
                            if (!mPop.isShowing()) {
                                mPop.showAtLocation(mAnchor, Gravity.TOP | Gravity.END, x, y);
                            }
                        }

                    } else {
                        ToastHint.getInstance().showHint("没有创建类型");
                    }
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
                // Reached by both the success path and the server-error path.
                mActivity.hideDialog();
            }
        });
    }

    /**
     * Builds url?docid=D&OperatorID=H&moduleid=M, where H is the stored hospital id, and appends
     * dt and type only in emergency-timing mode.
     */
    private String addParams(String url, int moduleid) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        String docId = helper.getDocid();
        String operatorId = helper.getHospitalId();
        String bqId = "";
        String type = "";
        if (helper.isStartEmergencyTime()) {

            // The local database is queried synchronously here, on whatever thread handles the
            // click.
            List<CreateTypeItemEntity> allTypeItems = CreateTypeItemManager.queryAllCreateType(SharedPreferencesHelper.getInstance().getDocid());

            for (CreateTypeItemEntity item : allTypeItems
                    ) {
                // If several stored items share this moduleid, the last match's values win.
                if (item.getModuleid() == moduleid) {
                    String bqIdStr = item.getBqId();
                    if (!TextUtils.isEmpty(bqIdStr)) {
                        String[] split = CommonUtil.getBqIdArrayFromStr(bqIdStr);

                        List<String> resultBqIds = new ArrayList<>();
                        for (String str : split) {
                            if (!TextUtils.isEmpty(str)) {
                                resultBqIds.add(str);
                            }
                        }
                        // ArrayList.toString gives bracketed, comma-separated text, so the pieces
                        // "3", "" and "5" become "&dt=[3, 5]".
                        bqId = "&dt=" + resultBqIds.toString();

                        int hospitalType = helper.getComeHospitalTypeInt();

                        // -1 means no hospital type is stored, and then no type parameter is
                        // added.
                        if (hospitalType != -1) {
                            type = "&type=" + hospitalType;
                        }
                    }


                }
            }

        }
        return new StringBuilder(url).append("?").append("docid=").append(docId).append("&OperatorID=")
                .append(operatorId).append("&moduleid=").append(moduleid).append(bqId).append(type).toString();
    }

    /**
     * Relies on mActivity.mPersonalInfo being non-null; both callers of startNewBorn set or check
     * it first.
     */
    private String addParamsForNewBorn(String url, int moduleid) {
        String s = addParams(url, moduleid);
        PersonalInfo info = mActivity.mPersonalInfo;
        return new StringBuilder(s).append("&OfficeID=").append(String.valueOf(info.getOfficeid()))
                .append("&SectionOfficeName=").append(info.getOfficename()).toString();
    }

}
