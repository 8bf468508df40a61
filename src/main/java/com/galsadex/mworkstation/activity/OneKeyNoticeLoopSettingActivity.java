/*
 * Lets the user switch one-key notice polling on or off and set its interval. onCreate fills the
 * switch and field from SharedPreferencesHelper, and the interval section is visible only while
 * the switch is on. onFinishClicked saves the switch state, stores a positive interval, then
 * starts or cancels PollingOneKeyNotification to match before closing.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TextSwitch;

public class OneKeyNoticeLoopSettingActivity extends BaseActivity {

    @BindView(R.id.ts_one_key_notice)
    protected TextSwitch mOneKeyNotice;
    @BindView(R.id.et_number)
    protected EditText mEdit;
    @BindView(R.id.ll_content)
    protected LinearLayout mContent;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_one_key_notification_loop_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean checked = SharedPreferencesHelper.getInstance().isOpenOneKeyNotificatonFunction();
        mOneKeyNotice.setChecked(checked);
        mContent.setVisibility(checked ? View.VISIBLE : View.GONE);
        // The stored period is shown both as the text and as the hint, so clearing the field still
        // displays the current value.
        mEdit.setText(String.valueOf(SharedPreferencesHelper.getInstance().getPollingPeriodTime()));
        mEdit.setHint(String.valueOf(SharedPreferencesHelper.getInstance().getPollingPeriodTime()));

        mOneKeyNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.tv_finish)
    protected void onFinishClicked() {
        // The switch state is saved before the interval is checked, so it persists even when the
        // interval is rejected.
        SharedPreferencesHelper.getInstance().setOpenOneKeyNotificatonFunction(mOneKeyNotice.isChecked());
        String numberString = mEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(numberString)) {
            Integer timePeriod = Integer.valueOf(numberString);
            // A value of 0 or below is ignored with no message, and the screen stays open.
            if (timePeriod > 0) {
                // Polling is restarted or cancelled only when the store reports success. For
                // example, "30" with the switch on calls polling(30). If storing fails, a failure
                // toast shows and the screen stays open.
                if (SharedPreferencesHelper.getInstance().setPollingPeriodTime(timePeriod)) {
                    if (mOneKeyNotice.isChecked()) {
                        PollingOneKeyNotification.getInstance().polling(timePeriod);
                    } else {
                        PollingOneKeyNotification.getInstance().cancel();
                    }
                    ToastHint.getInstance().showHint("轮询间隔时间设置成功");
                    finish();
                } else {
                    ToastHint.getInstance().showHint("轮询间隔时间设置失败");
                }
            }
        } else {
            ToastHint.getInstance().showHint("请输入轮询间隔时间");
        }
    }
}
