/*
 * A single shared instance builds a status view from a layout and switches it among six states:
 * success, loading, error, empty, no network and no match. Each state sets the icon, message,
 * refresh button image and visibility, and only the loading state runs a looping rotation.
 * create() inflates a fresh view and overwrites the shared child references, so later state
 * changes act only on the most recently created view. The refresh button reads the current state
 * when clicked, calling the registered listener in EMPTY and opening wireless settings in
 * NONETWORK.
 */
package com.galsadex.mworkstation.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.ToastHint;

/**
 * 自定义加载中显示的View
 * 单例化
 */
public class CustomLoadingView {
    private static CustomLoadingView instance;
    private Context context;
    private ImageView loadingIv;
    private TextView emptyMessageTv;
    private LayoutInflater mLayoutInflater;
    private View mLoadingView;
    private FloatingActionButton reRreshFbt;
    private LinearLayout centerLayout;
    /**
     * Only one animator is held at a time, shared across every view this instance creates.
     */
    private ValueAnimator rotateAnim;
    private TextView notFindTv;

    /**
     * Starts as EMPTY before any view exists; setCurrentState must not run before create(),
     * because the child view references are still null.
     */
    private int currentState = EMPTY;
    private OnRefreshListener onRefreshListener;

    private CustomLoadingView() {
    }

    /**
     * Created on first call and reused afterwards, so state, listener and view references are
     * shared by every caller.
     */
    public static CustomLoadingView getInstance() {
        if (instance == null) {
            instance = new CustomLoadingView();
        }
        return instance;
    }

    /**
     * Values passed to create and setCurrentState; any other number is stored but matches no case,
     * leaving the views unchanged.
     */
    public static final int SUCCESS = 0;  //成功
    public static final int LOADING = 1;  //正在加载中
    public static final int ERROR = 2;   //数据加载失败
    public static final int EMPTY = 3;   //空白页显示
    public static final int NONETWORK = 4;   //无法连接网络
    public static final int NOTFIND = 5;   //搜索未匹配


    /**
     * 得到一个已经设置好的View
     *
     * @param context
     * @param state
     * @return
     */
    public View create(final Context context, int state) {
        // Each call builds a new view tree and rebinds every child field to it.
        mLayoutInflater = LayoutInflater.from(context);
        mLoadingView = mLayoutInflater.inflate(R.layout.layout_loading_view, null, false);
        centerLayout = (LinearLayout) mLoadingView.findViewById(R.id.ll_center);
        notFindTv = (TextView) mLoadingView.findViewById(R.id.tv_not_find_message);
        loadingIv = (ImageView) mLoadingView.findViewById(R.id.iv_empty_photo);
        emptyMessageTv = (TextView) mLoadingView.findViewById(R.id.tv_empty_message);
        reRreshFbt = (FloatingActionButton) mLoadingView.findViewById(R.id.fbt_empty_refresh);
        // The handler checks currentState at click time, not the state given to create, so it
        // follows later setCurrentState calls.
        reRreshFbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentState) {
                    // ERROR has no click action.
                    case ERROR:
                        break;
                    case EMPTY:
                        // Shows a toast first, then calls the listener only if one has been
                        // registered.
                        ToastHint.getInstance().showHint("refresh");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                        break;
                    case NONETWORK:
                        ToastHint.getInstance().showHint("no network");
                        Intent intent;
                        // Devices above API 10 use the wireless settings action; older ones target
                        // the settings component explicitly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(componentName);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        // Uses the context passed to this create call, captured as a final
                        // parameter, not the unused field.
                        context.startActivity(intent);
                        break;
                }
            }
        });

        // Applies the requested state to the freshly inflated views before returning them.
        setCurrentState(state);
        return mLoadingView;
    }

    /**
     * 设置刷新按钮监听
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Each case sets the center block, icon, message and button, and every case except LOADING
     * stops the shared rotation.
     */
    public void setCurrentState(int state) {
        this.currentState = state;
        switch (currentState) {
            case SUCCESS:
                centerLayout.setVisibility(View.VISIBLE);
                loadingIv.setImageResource(R.mipmap.ic_loading_success_blue);
                reRreshFbt.setVisibility(View.INVISIBLE);
                emptyMessageTv.setText("加载完成");
                notFindTv.setVisibility(View.INVISIBLE);
                stopAnimation();
                break;
            case LOADING:  //正在加载中
                centerLayout.setVisibility(View.VISIBLE);
                loadingIv.setImageResource(R.mipmap.ic_loading);
                reRreshFbt.setVisibility(View.INVISIBLE);
                emptyMessageTv.setText("正在加载中...");
                notFindTv.setVisibility(View.INVISIBLE);
                // Each LOADING call cancels the previous animator, then builds a new one and
                // stores it in rotateAnim.
                startAnimation(loadingIv);
                break;
            case ERROR:   //数据加载失败
                centerLayout.setVisibility(View.VISIBLE);
                loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
                reRreshFbt.setVisibility(View.INVISIBLE);
                emptyMessageTv.setText("数据加载失败");
                // ERROR and EMPTY share the failure icon and reset button image; only the message
                // text differs.
                reRreshFbt.setImageResource(R.mipmap.ic_reset);
                notFindTv.setVisibility(View.INVISIBLE);
                stopAnimation();
                break;
            case EMPTY:
                centerLayout.setVisibility(View.VISIBLE);
                loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
                reRreshFbt.setVisibility(View.INVISIBLE);
                emptyMessageTv.setText("当前数据为空");
                reRreshFbt.setImageResource(R.mipmap.ic_reset);
                notFindTv.setVisibility(View.INVISIBLE);
                stopAnimation();
                break;
            case NONETWORK:
                centerLayout.setVisibility(View.VISIBLE);
                loadingIv.setImageResource(R.mipmap.ic_loading_failure_blue);
                reRreshFbt.setVisibility(View.INVISIBLE);
                // NONETWORK differs from EMPTY by the network button image and its message.
                reRreshFbt.setImageResource(R.mipmap.ic_network);
                notFindTv.setVisibility(View.INVISIBLE);
                emptyMessageTv.setText("无法连接网络");
                stopAnimation();
                break;
            case NOTFIND:
                // Hides the whole center block and shows only the no-match text; the icon and
                // message keep their previous contents.
                centerLayout.setVisibility(View.INVISIBLE);
                reRreshFbt.setVisibility(View.INVISIBLE);
                notFindTv.setText("没有与搜索内容匹配的历史记录");
                notFindTv.setVisibility(View.VISIBLE);
                stopAnimation();
                break;
        }

    }

    private void setParams(boolean visibility, int vi, String text) {
    }

    /**
     * Cancelling first keeps a single rotation running; the method returns the current loading
     * view, not the view passed in.
     */
    public View startAnimation(View view) {  //开始旋转动画
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
        rotateAnim = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0f, 360.0f});
        rotateAnim.setDuration(1500);
        rotateAnim.setRepeatMode(ValueAnimator.RESTART);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();
        return mLoadingView;
    }

    /**
     * end() finishes at the final value of 360 degrees, which looks upright, while cancel() would
     * stop mid-turn.
     */
    public View stopAnimation() {
        if (rotateAnim != null && rotateAnim.isRunning()) {
            rotateAnim.end();
        }
        return mLoadingView;
    }

    //定义接口
    public interface OnRefreshListener {
        /**
         * Invoked when the refresh button is clicked while the state is EMPTY.
         */
        void onRefresh();
    }
}
