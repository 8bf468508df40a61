/*
 * Shows the activity_car_info layout; tapping the detail text opens CarInfoDetailActivity with an
 * animation sliding in from the bottom.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;

public class CarInfoActivity extends BaseActivity {

    @BindView(R.id.tv_detail_info)
    protected TextView mDetailInfo;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_car_info;
    }

    @OnClick(R.id.tv_detail_info)
    public void onDetailClicked() {
        startActivity(new Intent(this, CarInfoDetailActivity.class));
        // This takes effect because it directly follows startActivity; 0 gives the outgoing screen
        // no exit animation.
        overridePendingTransition(R.anim.in_from_bottom, 0);
    }
}
