/*
 * Lets the user pick doctors for an emergency record and hands the choice back to the caller
 * through setResult. onCreate reads the user's own doctor id and the "emergencyId" extra and sets
 * up the list. getDoctorsFromDB then fills mDoctors from the local store, adds a header row and
 * starts getDataFromServer, which replaces the cached rows with the server list and writes them
 * back to the database. Tapping the header returns the whole list with type ALL. Tapping a row
 * returns that one doctor with type ONE, unless the row is the user's own.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AtDoctorsAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomDivider;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtDoctorsActivity extends BaseActivity {
    /**
     * Values of the "type" result extra: ALL means "selectedDoctors" holds every listed doctor,
     * ONE means "selectedDoctor" holds a single row.
     */
    public static final int ALL = 0;
    public static final int ONE = 1;

    @BindView(R.id.rv_at_doctors)
    protected RecyclerView mRecyclerView;
    private AtDoctorsAdapter mAdapter;
    /**
     * The list handed to the adapter; each change to it below is followed by notifyDataSetChanged.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    private String docidSelf;
    /**
     * -1 when the launching intent has no "emergencyId" extra; the same value keys the local query
     * and is sent as the "meid" request parameter.
     */
    private long emergencyId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        docidSelf = SharedPreferencesHelper.getInstance().getDocid();
        emergencyId = getIntent().getLongExtra("emergencyId", -1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new CustomDivider(this,LinearLayoutManager.VERTICAL));
        mAdapter = new AtDoctorsAdapter(mDoctors);
        mRecyclerView.setAdapter(mAdapter);
        // Must run after setAdapter, because it adds a header view to mAdapter.
        getDoctorsFromDB();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<OurDoctor>() {
            @Override
            public void onItemClick(BaseQuickAdapter<OurDoctor, ? extends BaseViewHolder> adapter, View view, int position) {
                OurDoctor doctor = mDoctors.get(position);
                //除去自己
                if (TextUtils.isEmpty(docidSelf) || docidSelf.equals(String.valueOf(doctor.getDocid())))
                    return;
                // Reached only when an own id is stored and differs from this row's id; with no
                // stored id every row tap is ignored, and only the header can return a result.
                Intent intent = new Intent();
                intent.putExtra("type", ONE);
                // OurDoctor is Parcelable (the header path also puts it in a Parcelable list), so
                // the whole object travels in the result.
                intent.putExtra("selectedDoctor", doctor);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_at_doctors;
    }

    /**
     * 从数据库获取
     */
    private void getDoctorsFromDB() {
        List<OurDoctor> list = OurDoctorManager.queryOurDoctors(emergencyId);
        // mDoctors is still empty here, so the cached rows become the first list; an empty cache
        // leaves it empty, and that makes getDataFromServer show the loading dialog.
        mDoctors.addAll(list);

        View headerView = View.inflate(this, R.layout.activity_at_doctors_head, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("type", ALL);
                // mDoctors is read at tap time, so this returns the cached rows or, once the
                // response has arrived, the server rows.
                intent.putParcelableArrayListExtra("selectedDoctors", mDoctors);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mAdapter.addHeaderView(headerView);
        mAdapter.notifyDataSetChanged();
        // The network refresh always follows the local load, so cached doctors appear first and
        // are replaced when the server answers.
        getDataFromServer();
    }

    /**
     * 从服务器获取
     */
    private void getDataFromServer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", String.valueOf(emergencyId));
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());

        // With cached rows present the refresh runs without a dialog.
        if (mDoctors.size() == 0)
            showDialog(getResources().getString(R.string.docs_loading));
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                // hideDialog does nothing when no dialog is showing, so both callbacks call it
                // whether or not one was shown.
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                hideDialog();
                if (response == null)
                    return;
                // A non-zero error code shows the server's message and leaves the list untouched.
                if (response.getErrorCode() == 0) {
                    List<OurDoctor> doctors = response.getDocList();
                    // A null or empty server list keeps the cached rows.
                    if (doctors != null && doctors.size() > 0) {
                        // Duplicates within the server list are dropped through OurDoctor's
                        // equals, and each kept row is stamped with this emergencyId, the same id
                        // the local query is given.
                        mDoctors.clear();
                        for (OurDoctor d : doctors) {
                            if (!mDoctors.contains(d)) {
                                d.setEmergencyId(emergencyId);
                                mDoctors.add(d);
                            }
                        }

                        OurDoctorManager.insertOurDoctors(mDoctors);
                        mAdapter.notifyDataSetChanged();
                        hideDialog();
                    }

                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
    }
}
