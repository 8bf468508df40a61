/*
 * Shows the emergency templates of one hospital, which arrives as the Parcelable extra "hospital".
 * Tapping a template opens NetworkEmergencyListActivity with the hospital's ID and name and the
 * template's ID. If the extra is missing, only a default title is set and the list gets no
 * adapter.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NetworkHospitalEmergencyTypeAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.entity.Templet;
import com.galsadex.mworkstation.widget.TitleLayout;

public class NetworkHospitalEmergencyTypeActivity extends BaseActivity {
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;
    @BindView(R.id.tv_tip)
    protected TextView mTip;
    @BindView(R.id.select_templet_recyclerview)
    protected RecyclerView mRecyclerView;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_create_select_templet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final NetworkHospitals.NetworkHospital hospital = getIntent().getParcelableExtra("hospital");
        if (hospital != null) {
            mTitle.setTitle(hospital.getOperatorName());
            mTip.setText("请选择急救类型");
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Resolved once when the decoration is created, then used as the bottom gap under
                // every item.
                private int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the bottom edge is set; the other edges keep what super.getItemOffsets
                    // produced.
                    outRect.bottom = padding;
                }
            });
            NetworkHospitalEmergencyTypeAdapter mAdapter = new NetworkHospitalEmergencyTypeAdapter(hospital.getTemplets());
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Templet>() {
                @Override
                public void onItemClick(BaseQuickAdapter<Templet, ? extends BaseViewHolder> adapter, View view, int position) {
                    Intent intent = new Intent(NetworkHospitalEmergencyTypeActivity.this, NetworkEmergencyListActivity.class);
                    intent.putExtra("hospitalID", hospital.getOperatorID());
                    intent.putExtra("hospitalName", hospital.getOperatorName());
                    // The click position indexes hospital.getTemplets(), the same list the adapter
                    // was built from; the extra keys match what NetworkEmergencyListActivity
                    // reads.
                    intent.putExtra("templetID", hospital.getTemplets().get(position).getTempletID());
                    startActivity(intent);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // Without a hospital only the fallback title is set, and the tip and list stay empty.
            mTitle.setTitle(R.string.emergency_type);
        }

    }


}
