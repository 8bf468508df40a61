/*
 * Lets a doctor turn an emergency-timing option on or off, choose how the patient came to
 * hospital, and pick emergency types, each with a BQID, then stores these choices. On open it
 * reads the saved toggle and arrival type from SharedPreferencesHelper and loads the doctor's
 * saved type rows from the database on a worker thread. Only when that result reaches the
 * main-thread handler does it fetch the hospital's type list from the server, marking saved types
 * as checked. On finish it validates the choices and replaces the doctor's saved rows on a worker
 * thread. The screen closes once that write reports back through the same handler.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.StartEmergencyTimeAdapter;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartEmergencyTimeActivity extends BaseActivity {

    @BindView(R.id.ll_root)
    protected LinearLayout mRoot;
    @BindView(R.id.ts_one_start_time)
    protected TextSwitch mStartTime;
    @BindView(R.id.tv_type_come_hospital)
    protected TextView mTypeComeHospital;
    @BindView(R.id.rv_emergency_type)
    protected RecyclerView mEmergencyType;
    @BindView(R.id.ll_content)
    protected LinearLayout mContent;

    /**
     * Labels for the arrival-type popup, read once in onCreate from the type_come_hospital string
     * array.
     */
    private String[] styleComeHospital;

    /**
     * The adapter is built on this same list, so it is filled with addAll rather than replaced.
     */
    private List<CreateTypeItemEntity> mTypes = new ArrayList<>();
    /**
     * Rows previously saved for this doctor, set from the database query and used only to
     * pre-check matching server types.
     */
    private List<CreateTypeItemEntity> mSelectedTypes = new ArrayList<>();

    private StartEmergencyTimeAdapter mAdapter;

    /**
     * One-based index of the chosen arrival type; -1 until initData loads the stored value.
     */
    private int typeComeHospitalInt = -1;

    public static final int INSERT_SUCCESS = 256;
    public static final int QUERY_SUCCESS = 257;

    /**
     * Created on the main thread, so both cases below run there: one closes the screen after the
     * save, the other continues loading after the database query.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INSERT_SUCCESS:
                    finish();
                    break;
                case QUERY_SUCCESS:
                    // The server fetch starts only after this assignment, so the merge in
                    // getEmergencyType sees the saved selections.
                    mSelectedTypes = (List<CreateTypeItemEntity>) msg.obj;
                    getEmergencyType();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styleComeHospital = getResources().getStringArray(R.array.type_come_hospital);
        mAdapter = new StartEmergencyTimeAdapter(mTypes);
        mEmergencyType.setLayoutManager(new LinearLayoutManager(this));
        mEmergencyType.setAdapter(mAdapter);
        mAdapter.setRecyclerView(mEmergencyType);
        initData();
    }

    private void initData() {
        mTypeComeHospital.setText(SharedPreferencesHelper.getInstance().getComeHospitalType());
        typeComeHospitalInt = SharedPreferencesHelper.getInstance().getComeHospitalTypeInt();

        // The database query runs off the main thread; its result comes back as QUERY_SUCCESS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CreateTypeItemEntity> mList = CreateTypeItemManager.queryAllCreateType(SharedPreferencesHelper.getInstance().getDocid());
                mHandler.obtainMessage(QUERY_SUCCESS, mList).sendToTarget();
            }
        }).start();
        boolean checked = SharedPreferencesHelper.getInstance().isStartEmergencyTime();
        mStartTime.setChecked(checked);
        // The content area follows the toggle, and the listener below keeps it in step; the stored
        // flag itself changes only in onFinishClicked.
        mContent.setVisibility(checked ? View.VISIBLE : View.GONE);
        mStartTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.ll_type_come_hospital)
    protected void typeComeHospital() {
        CommonListPopupWindow mPopWindow = new CommonListPopupWindow(this, mRoot, styleComeHospital, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int position, String itemText) {
                mTypeComeHospital.setText(itemText);
                // Popup positions start at 0 but the stored value starts at 1, so picking the
                // first entry stores 1.
                typeComeHospitalInt = position + 1;
            }
        });
        mPopWindow.show();
    }

    /**
     * Asks the server for the hospital's emergency types and shows them; it is started from the
     * QUERY_SUCCESS case once the saved rows are known.
     */
    public void getEmergencyType() {
        HashMap<String, String> map = new HashMap<>();
        map.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());
        MyApplication.getInstance().getRequestManager().getCreateTypes(map, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("暂时没有可创建的急救类型" + e.getMessage());
            }

            @Override
            public void onResponse(CreateTypeEntity createTypeEntity) {
                // A null body, a non-zero error code or an empty list all show the same "no types"
                // hint and leave the list unchanged.
                if (createTypeEntity != null && createTypeEntity.getErrorCode() == 0 && createTypeEntity.getTypeList().size() > 0) {
                    List<CreateTypeItemEntity> mList = createTypeEntity.getTypeList();
                    for (CreateTypeItemEntity li : mList) {
                        for (CreateTypeItemEntity ls : mSelectedTypes) {
                            // Matching is by module id: a saved row with module id 3 and BQID "12"
                            // makes the server type with module id 3 show as checked with "12"
                            // filled in.
                            if (ls.getModuleid() == li.getModuleid()) {
                                li.setChecked(true);
                                li.setBqId(ls.getBqId());
                            }
                        }
                    }
                    mTypes.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastHint.getInstance().showHint("暂时没有可创建的急救类型");
                }
            }
        });
    }

    @OnClick(R.id.tv_finish)
    protected void onFinishClicked() {
        // The toggle state is stored before any check, so it is kept even when validation below
        // stops the save.
        SharedPreferencesHelper.getInstance().setStartEmergencyTime(mStartTime.isChecked());
        if (!mStartTime.isChecked()) {
            finish();
            return;
        }
        if (mTypes.size() == 0) {
            finish();
            return;
        }
        // The arrival text must be neither blank nor the please_select placeholder.
        if (TextUtils.isEmpty(mTypeComeHospital.getText().toString().trim()) || getString(R.string.please_select).equals(mTypeComeHospital.getText().toString())) {
            ToastHint.getInstance().showHint("请选择来院方式");
            return;
        }
        final Map<CreateTypeItemEntity, Integer> items = getCheckedItems();
        final List<CreateTypeItemEntity> list = new ArrayList<>();
        if (items.size() > 0) {
            for (Map.Entry<CreateTypeItemEntity, Integer> it : items.entrySet()) {
                CreateTypeItemEntity entity = it.getKey();
                int position = it.getValue();
                String bqId = mTypes.get(position).getBqId();
                // Every checked type needs a BQID; the first empty one stops the whole save, so no
                // rows are written and the arrival type is not stored either.
                if (TextUtils.isEmpty(bqId)) {
                    ToastHint.getInstance().showHint("请输入BQID数值");
                    return;
                } else {
                    entity.setDocid(SharedPreferencesHelper.getInstance().getDocid());
                    entity.setBqId(bqId);
                    list.add(entity);
                }
            }
            // Reached only when every checked type passed, so the arrival type is stored together
            // with the type rows.
            SharedPreferencesHelper.getInstance().setComeHospitalType(mTypeComeHospital.getText().toString(), typeComeHospitalInt);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //删除当前用户保存过的急救类型
                    CreateTypeItemManager.deleteCreateType(SharedPreferencesHelper.getInstance().getDocid());
                    if (list.size() > 0)
                        CreateTypeItemManager.insertOrUpDateCreateTypes(list);
                    // Sent after the database work so the screen closes only once the new
                    // selection is written.
                    mHandler.obtainMessage(INSERT_SUCCESS).sendToTarget();
                }
            }).start();
        } else {
            ToastHint.getInstance().showHint("请选择急救类型");
        }
    }

    /**
     * Maps each checked type to its index in mTypes; as a HashMap, iterating it in onFinishClicked
     * does not follow list order.
     */
    private Map<CreateTypeItemEntity, Integer> getCheckedItems() {
        Map<CreateTypeItemEntity, Integer> map = new HashMap<>();
        for (int i = 0; i < mTypes.size(); i++) {
            if (mTypes.get(i).getChecked()) {
                map.put(mTypes.get(i), i);
            }
        }
        return map;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_start_emergency_time;
    }
}
