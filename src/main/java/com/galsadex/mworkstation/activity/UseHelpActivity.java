/*
 * Shows the app version and offers two actions: clearing local data and opening the usage protocol
 * screen. Clearing asks for confirmation, shows a loading dialog and runs clearRunnable on a new
 * thread. When that finishes it posts to mhandler, which shows a success hint on the main thread
 * and hides the dialog.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.GlideCacheUtil;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;

/**
 * 使用帮助
 */

public class UseHelpActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView logoIv;
    @BindView(R.id.tv_version)
    TextView versonTv;
    /**
     * Created on the main thread, so the hint and hideDialog run there; every message is handled
     * the same way, and in this class only clearRunnable sends one.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastHint.getInstance().showHint("清除成功!");
            hideDialog();
        }
    };
    /**
     * The steps run in order on a worker thread: cancel notifications, drop the database, delete
     * files under Constant.FILE_DIR, then clear the Glide image cache.
     */
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            MyApplication.getInstance().cancalAllNotification();
            //删除数据库
            DaoManager.getInstance().dropDataBase();
            //删除文件
            FileUtils.RecursionDeleteFile(Constant.FILE_DIR);
            //删除Glide缓存
            GlideCacheUtil.getInstance().clearImageAllCache(UseHelpActivity.this);
            // Sent last, so the loading dialog stays up until every step above has returned.
            mhandler.obtainMessage().sendToTarget();
        }
    };

    /**
     * One handler serves both rows, telling them apart by view id.
     */
    @OnClick({R.id.ll_clear_cache, R.id.ll_use_protocol})
    public void OnClick(LinearLayout view) {
        switch (view.getId()) {
            case R.id.ll_clear_cache:
                new MDialog.Builder(context)
                        .setMessage(R.string.is_allow_clear_cache)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading dialog is shown before the thread starts, so it is
                                // already up when mhandler later hides it.
                                showDialog(getResources().getString(R.string.clearcache_loading));
                                new Thread(clearRunnable).start();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.ll_use_protocol:
                startActivity(new Intent(context, UseProtocolActivity.class));
                break;
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_use_help;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once, when the screen is created.
        versonTv.setText(getVersonName());
    }

    /**
     * 获取版本
     *
     * @return 当前应用的版本号
     */
    public String getVersonName() {
        // Builds the label from versionName, so a value N becomes "VN 版本"; a null name, or any
        // exception while reading the package info, falls back to the version string resource.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            if (version != null) {
                return "V" + version + " 版本";
            } else {
                return getString(R.string.version);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.version);
        }
    }
}
