/*
 * A Dialog set up through its nested Builder. The builder inflates a layout, records the size in
 * pixels (converting dp or dimension resources), the outside-touch flag and an optional style, and
 * can attach click listeners, text and a looping rotation to child views before the dialog exists.
 * build() copies the builder's fields into the dialog, choosing the styled constructor only when a
 * style was set. onCreate then installs the view and sizes a centered window, where a zero width
 * or height means match parent.
 */
package com.galsadex.mworkstation.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsadex.mworkstation.utils.DisplayUtil;

/**
 * 使用方法说明    通过Builder设置布局、尺寸和单击事件，build后show即可
 */
public class CustomDialog extends Dialog {

    private Context context;
    /**
     * Pixel sizes copied from the builder; 0, the value when no size setter was called, makes
     * onCreate use MATCH_PARENT for that dimension.
     */
    private int width;
    private int height;
    private boolean cancelTouchOutSide;
    private View view;

    /**
     * Uses the default dialog theme; build() picks this constructor when no style was given.
     */
    public CustomDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        width = builder.width;
        height = builder.height;
        cancelTouchOutSide = builder.cancelTouchOutSide;
        view = builder.view;
    }

    /**
     * Same copy of builder fields, but the window is themed with resStyle.
     */
    public CustomDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        context = builder.context;
        width = builder.width;
        height = builder.height;
        cancelTouchOutSide = builder.cancelTouchOutSide;
        view = builder.view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's inflated view becomes the content, so listeners, text and animations set
        // on the builder are already attached to it.
        setContentView(view);    //设置布局
        setCanceledOnTouchOutside(cancelTouchOutSide);   //设置点击外边是否取消
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.CENTER;  //设置显示位置
        // Example: widthPx(600) gives a 600 px wide window, while leaving width unset keeps it at
        // 0 and the window fills the parent width.
        params.width = (width == 0) ? WindowManager.LayoutParams.MATCH_PARENT : width;  //设置宽度
        params.height = (height == 0) ? WindowManager.LayoutParams.MATCH_PARENT : height;  //设置高度
        // The params object is only a copy for editing, so it must be written back for gravity and
        // size to take effect.
        win.setAttributes(params);
    }

    public static final class Builder {
        private Context context;
        private int width;
        private int height;
        /**
         * -1 marks that no style was set; build() checks it to choose the constructor.
         */
        private int resStyle = -1;
        private boolean cancelTouchOutSide;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog的布局
         *
         * @param resView
         * @return *
         */
        public Builder view(int resView) {
            // Inflated without a parent and held by the builder so later calls can find child
            // views in it; calling view() again replaces it, and anything attached to the earlier
            // view goes with it.
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        /***
         * 设置宽单位：px
         * @param val
         * @return *
         */
        public Builder widthPx(int val) {
            // Raw pixels; 0 keeps the match-parent default.
            width = val;
            return this;
        }

        /**
         * 设置高单位：px
         *
         * @param val
         * @return *
         */
        public Builder heightPx(int val) {
            height = val;
            return this;
        }

        /**
         * 设置Dialog的宽 单位：dp
         *
         * @param val
         * @return *
         */
        public Builder widthDp(int val) {
            // Converted to pixels here with the builder's context, so the dialog itself only ever
            // sees pixel values.
            width = DisplayUtil.dip2px(context, val);
            return this;
        }

        /**
         * 设置Dialog的高   单位dp;
         *
         * @param val
         * @return *
         */
        public Builder heightDp(int val) {
            height = DisplayUtil.dip2px(context, val);
            return this;
        }

        /**
         * 获取dimens文件中的值进行设置  宽
         *
         * @param resid
         * @return *
         */
        public Builder widthDimenRes(int resid) {
            // getDimensionPixelOffset turns the dimension resource into whole pixels by truncating
            // the fractional part.
            width = context.getResources().getDimensionPixelOffset(resid);
            return this;
        }

        /**
         * 获取dimens文件中的值进行设置   高
         *
         * @param resid
         * @return *
         */
        public Builder heightDimenRes(int resid) {
            height = context.getResources().getDimensionPixelOffset(resid);
            return this;
        }


        /**
         * @param resStyle
         * @return 设置style
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * @param cancel
         * @return 是否可以点击外部
         */
        public Builder cancelTouchOut(boolean cancel) {
            // Defaults to false when not set, so a tap outside the dialog leaves it open.
            cancelTouchOutSide = cancel;
            return this;
        }

        /**
         * 添加单击事件
         *
         * @param viewResId
         * @param listener
         * @return
         */
        public Builder addViewOnClick(int viewResId, View.OnClickListener listener) {
            // view() must have been called first, and the inflated layout must contain viewResId,
            // since both lookups are used without checks.
            view.findViewById(viewResId).setOnClickListener(listener);
            return this;
        }

        /**
         * 添加设置TextView文本
         *
         * @param ViewRes
         * @param Str
         * @return *
         */
        public Builder setText(int ViewRes, String Str) {
            // The id must name a TextView in the inflated layout because the result is cast
            // directly.
            TextView textView = ((TextView) view.findViewById(ViewRes));
            textView.setText(Str);
            return this;
        }


        /**
         * 为指定View添加循环旋转动画
         *
         * @param ImageButtonViewRes
         * @return
         */
        public Builder setRotateAnim(int ImageButtonViewRes) {
            // The rotation starts at once, before the dialog is built or shown, turning 0 to 360
            // degrees every 1500 ms and restarting forever because the repeat count is -1; the
            // animator is not kept anywhere.
            ValueAnimator animator = ObjectAnimator.ofFloat(view.findViewById(ImageButtonViewRes), "rotation", new float[]{0.0f, 360.0f});
            animator.setDuration(1500);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(-1);
            animator.start();
            return this;
        }

        /**
         * 创建自定义Dialog
         *
         * @return *
         */
        public CustomDialog build() {
            // Any value other than the -1 sentinel is treated as a theme resource id.
            if (resStyle != -1) {
                return new CustomDialog(this, resStyle);
            } else {
                return new CustomDialog(this);
            }
        }

    }
}
