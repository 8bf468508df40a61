/*
 * Shows the settings screen, whose values are backed by SharedPreferencesHelper. It holds sound
 * and vibration switches and an auto-rotation switch shown on tablets only. It also has an entry
 * to the network switch screen, shown only when configuration enables it, a picker for the
 * emergency list sort mode and a password-guarded link to advanced settings. onCreate loads the
 * stored values into the switches before attaching their listeners, then fills the network and
 * sort labels. Each switch change is written straight back to preferences, and returning from the
 * network screen refreshes its label. Choosing a sort mode updates the label, the preferences and
 * the EmergencyListSort singleton together.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.EmergencyListSort;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.HWEditText;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.galsadex.mworkstation.widget.TitleLayout;

import java.util.Date;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.ts_sound)
    protected TextSwitch mSound;

    @BindView(R.id.ts_vibrate)
    protected TextSwitch mVibrate;

    @BindView(R.id.ts_auto_rotation)
    protected TextSwitch mAutoRotation;

    @BindView(R.id.title)
    protected TitleLayout mTitle;

    @BindView(R.id.ll_switch_network)
    protected LinearLayout switchNetworkLayout;

    @BindView(R.id.tv_switch_network_tag)
    protected TextView switchNetworkTagTv;

    @BindView(R.id.tv_emergency_list_sort_mode_tag)
    protected TextView emergencyListSortModeTagTv;

    @BindView(R.id.ll_parent)
    protected LinearLayout parentLayout;

    /**
     * Request code for the network switch screen, matched in onActivityResult.
     */
    protected int requestCodeSwitchNetwork = 6;

    @OnClick(R.id.ll_switch_network)
    protected void onSwitchNetwork(){
        startActivityForResult(new Intent(this, NetworkSwitchActivity.class), requestCodeSwitchNetwork);
    }

    @OnClick(R.id.ll_emergency_list_sort)
    protected void onEmergencyListSort(){
        showListPopupWndow(EmergencyListSort.EmergencySortModeStr);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the listeners are attached, so loading stored states into the switches does
        // not write them back to preferences.
        initData();

        mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state is read from the switch itself rather than from the callback's
                // flag.
                SharedPreferencesHelper.getInstance().setStatusVoice(mSound.isChecked());
            }
        });

        mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesHelper.getInstance().setStatusShake(mVibrate.isChecked());
            }
        });

        mAutoRotation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Orientation is reapplied only when the setter reports success. An open emergency
                // list found through AppManager is updated as well, so both screens follow the new
                // setting.
                if (SharedPreferencesHelper.getInstance().setStatusAutoRotation(mAutoRotation.isChecked())) {
                    setScreenOrientation();
                    EmergencyListActivity emergencyListActivity = AppManager.getInstance().findEmergencyActivityByName();
                    if (emergencyListActivity != null) {
                        emergencyListActivity.setScreenOrientation();//在列表页面重新设置横竖屏显示模式
                    }
                }
            }
        });

        initNetworkSwitchState();
        initEmergencySortMode();
    }

    private void initEmergencySortMode(){
        // Only two stored values are recognised. Any other value leaves the label as the layout
        // set it.
        String sort = SharedPreferencesHelper.getInstance().getEmergencySortMode();
        if(sort.equals("create_time_sort")){
            emergencyListSortModeTagTv.setText(EmergencyListSort.EmergencySortModeStr[0]);
        }

        if(sort.equals("newest_sos_msg_sort")){
            emergencyListSortModeTagTv.setText(EmergencyListSort.EmergencySortModeStr[1]);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is refreshed whatever result the network screen returned, including a cancel.
        if(requestCode == requestCodeSwitchNetwork){
            initNetworkSwitchState();
        }
    }

    /**
     * 配置文件指定的网络切换入口是否显示
     */
    private void initNetworkSwitchState(){
        // When disabled, the row is hidden. When enabled but no current network is found, the row
        // is shown with its label unchanged.
        if(SharedPreferencesHelper.getInstance().isSwitchNetworkConfigEnabled()){
            switchNetworkLayout.setVisibility(View.VISIBLE);
            NetworkSwitchEntity item = NetworkSwitchManager.queryCurrentNetwork();
            if(item != null){
                switchNetworkTagTv.setText(item.getConfig());
            }
        }
        else{
            switchNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        boolean isVoiceOpen = SharedPreferencesHelper.getInstance().getStatusVoice();
        boolean isShakeOpen = SharedPreferencesHelper.getInstance().getStatusShake();
        mSound.setChecked(isVoiceOpen);
        mVibrate.setChecked(isShakeOpen);

        // 是否自动旋转。只有pad才有
        if (CommonUtil.isPad(this)) {
            boolean isAutoRotation = SharedPreferencesHelper.getInstance().getStatusAutoRotation();
            mAutoRotation.setChecked(isAutoRotation);
            mAutoRotation.setVisibility(View.VISIBLE);
        } else {
            // On other devices the switch is hidden and its stored state is never loaded.
            mAutoRotation.setVisibility(View.GONE);
        }
    }

    /**
     * 验证密码，进入高级设置
     */
    @OnClick(R.id.tv_advanced_settings)
    protected void startAdvanced() {
        final HWEditText editText = new HWEditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 40 on the left and right and 60 above the field, with none below.
        params.setMargins(40, 60, 40, 0);
        editText.setLayoutParams(params);
        // Combines a numeric keypad with masked input.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setGravity(Gravity.CENTER);
        editText.setBackgroundResource(R.drawable.bg_shape_gray_stroke);
        editText.setCursorDrawable(R.drawable.edit_cursor_color);
        editText.setFocusable(true);
        editText.requestFocus();

        new MDialog.Builder(this)
                .setTitle("请输入密码")
                .setContentView(editText)
                .setCancelable(true)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A wrong entry only shows a toast; a correct one opens the advanced
                        // settings screen.
                        boolean isPsdTrue = validatePassword(editText.getText().toString());
                        if (isPsdTrue) {
                            startActivity(new Intent(SettingsActivity.this, SettingsAdvancedActivity.class));
                        } else {
                            ToastHint.getInstance().showHint("密码错误，请重试");
                        }
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The keyboard is opened only once the dialog is on screen, aimed at the
                        // field inside it.
                        KeyboardUtil.showKeyboard(editText);
                    }
                })
                .build().show();
    }

    /**
     * 验证密码
     */
    private boolean validatePassword(String password) {
        // Accepts only the current date formatted through TimeForUtils with the pattern yyyyMMdd,
        // so the expected value changes from one day to the next. Empty input is rejected before
        // the comparison.
        return !TextUtils.isEmpty(password) && password.equals(TimeForUtils.getTime(new Date(), "yyyyMMdd"));
    }

    public void showListPopupWndow(String[] modeItems) {
        CommonListPopupWindow popupWindow = new CommonListPopupWindow(context, parentLayout, modeItems, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int positon,String item) {
                // Matches on the item's text, not its position, and text matching neither case
                // changes nothing. Each case writes the same mode string to preferences and to
                // EmergencyListSort, so the stored mode and the live mode stay in step.
                switch (item) {
                    case "时间排序":
                        emergencyListSortModeTagTv.setText(EmergencyListSort.EmergencySortModeStr[0]);
                        SharedPreferencesHelper.getInstance().setEmergencySortMode("create_time_sort");
                        EmergencyListSort.getInstance().setCurrentSortMode("create_time_sort");
                        break;
                    case "消息排序":
                        emergencyListSortModeTagTv.setText(EmergencyListSort.EmergencySortModeStr[1]);
                        SharedPreferencesHelper.getInstance().setEmergencySortMode("newest_sos_msg_sort");
                        EmergencyListSort.getInstance().setCurrentSortMode("newest_sos_msg_sort");
                        break;
                }
            }
        });

        popupWindow.show();
    }
}
