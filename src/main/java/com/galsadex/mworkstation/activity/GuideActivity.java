/*
 * Shows the first-run guide as a swipeable pager of four full-screen images, then leaves for the
 * emergency list or the login screen. Opening it marks the app as installed, and the caller's
 * fromIntro extra decides whether the skip button is shown. The start button appears only on the
 * last page. On that page, a leftward swipe that begins in the right fifth of the screen also
 * leaves. The skip button, the start button and the swipe all go through jump, which picks the
 * next screen, records the app version and finishes.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.GuideAdapter;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导界面
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.vp_guide)
    protected ViewPager mViewPager;
    @BindView(R.id.btn_jump)
    protected Button mJump;
    @BindView(R.id.btn_start)
    protected Button mStart;

    /**
     * 点击手指按下的位置
     */
    private Point mDownPoint;
    /**
     * 图片资源ID
     */
    private int[] pictures = new int[]{
            R.mipmap.bg_guide_1,
            R.mipmap.bg_guide_2,
            R.mipmap.bg_guide_3,
            R.mipmap.bg_guide_4,
    };
    /**
     * 是否来自于启动界面
     */
    private boolean bFromIntro;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Runs first so the installed flag is saved as soon as the guide opens, even if the user
        // backs out before reaching the last page.
        initConfig();
        initViewPager();
        getDataFromLastActivity();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_guide;
    }

    private void initConfig() {
        SharedPreferencesHelper.getInstance().setInstalled(true);
    }

    /**
     * 初始化ViewPager，设置适配器和添加监听器
     */
    private void initViewPager() {
        List<View> gallerys = new ArrayList<>();

        LinearLayout.LayoutParams pad = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int res : pictures) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(pad);
            // Glide loads each image and scales it to fit inside the page without cropping.
            Glide.with(this).load(res).fitCenter().into(image);
            gallerys.add(image);
        }
        mViewPager.setAdapter(new GuideAdapter(gallerys));
        mViewPager.setOnPageChangeListener(this);
        // 在最后一页从屏幕右侧五分之一处向左滑动时跳转
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the last page gets the custom gesture; returning false on other pages
                // leaves paging to the ViewPager.
                if (pictures.length - 1 != mViewPager.getCurrentItem()) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int width = getResources().getDisplayMetrics().widthPixels;
                        // Integer division sets the threshold. On a 1080-pixel-wide screen, 1080 /
                        // 5 * 4 = 864, so a press at x = 900 is recorded and consumed, while a
                        // press at x = 500 clears the saved point.
                        if (event.getX() >= width / 5 * 4) {
                            mDownPoint = new Point((int) event.getX(), (int) event.getY());
                            return true;
                        } else {
                            mDownPoint = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mDownPoint != null) {
                            float y = Math.abs(event.getY() - mDownPoint.y);
                            float x = mDownPoint.x - event.getX();
                            // Requires a leftward move at least as long as the vertical drift. A
                            // press at (900, 500) released at (700, 560) gives x = 200 and y = 60,
                            // so it jumps; a release at (880, 600) gives x = 20 and y = 100, so it
                            // does not.
                            if (x > 0 && x >= y) {
                                jump();
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 跳转主界面或登录界面
     */
    @OnClick({R.id.btn_jump, R.id.btn_start})
    protected void jump() {
        // Going straight to the emergency list needs both a saved login and a non-empty operator
        // rule; without either, the user goes to login.
        if (SharedPreferencesHelper.getInstance().isLogin() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getOperatorRule())) {
            startActivity(new Intent(this, EmergencyListActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        // The current version is stored after the next screen is chosen. The guide then finishes,
        // so Back does not return to it.
        SharedPreferencesHelper.getInstance().setVersion(CommonUtil.getVersion(this));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == pictures.length - 1) {
            mStart.setVisibility(View.VISIBLE);
        } else {
            mStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 获取启动界面数据
     */
    private void getDataFromLastActivity() {
        bFromIntro = getIntent().getBooleanExtra("fromIntro", false);
        // When the guide is opened from the intro, the skip button is hidden, so the user can
        // leave only from the last page.
        if (bFromIntro) {
            mJump.setVisibility(View.GONE);
        } else {
            mJump.setVisibility(View.VISIBLE);
        }
    }
}
