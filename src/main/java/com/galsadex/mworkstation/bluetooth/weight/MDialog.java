/*
 * Builds themed dialogs from an inflated R.layout.dialog template, whose title, message, content
 * area and two buttons Builder fills in or hides. Callers chain setters on Builder and then call
 * build. The setters only store values, and all view work happens in build. A dialog that has no
 * button text and is not cancelable closes itself shortly after it is built, through a Handler
 * shared by every MDialog. The window width and height come from the builder, or from a default
 * width.
 */
package com.galsadex.mworkstation.bluetooth.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.DisplayUtil;

public class MDialog extends Dialog {

    public MDialog(@NonNull Context context) {
        super(context);


    }

    public MDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);


    }


    private static final int DISMISS_DIALOG = 256;

    /**
     * Because it is static, one Handler serves all dialogs, and its delayed tasks run on the
     * looper of the thread that first loads this class.
     */
    private static Handler mHandler = new Handler();



    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveTxt;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeTxt;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnShowListener mOnShowListener;

        /**
         * These are pixel sizes, and zero or a negative value means unset. In that case build
         * falls back to a default width and leaves the height unchanged.
         */
        private int width;
        private int height;
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder widthPx(int pxWidth) {
            this.width = pxWidth;
            return this;
        }

        public Builder heightPx(int pxHeight) {
            this.height = pxHeight;
            return this;

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the resource id at call time through the builder's context. This overload and
         * the String overload overwrite each other.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        /**
         * 若message为空且contentView不为null，则以contentView替换内容区域
         */
        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String positiveTxt, DialogInterface.OnClickListener listener) {
            this.positiveTxt = positiveTxt;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveTxt, DialogInterface.OnClickListener listener) {
            this.positiveTxt = context.getString(positiveTxt);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeTxt, DialogInterface.OnClickListener listener) {
            this.negativeTxt = negativeTxt;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeTxt, DialogInterface.OnClickListener listener) {
            this.negativeTxt = context.getString(negativeTxt);
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener l){
            this.mOnShowListener=l;
            return this;
        }



        public MDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MDialog dialog = new MDialog(context, R.style.dialog);
            dialog.setCancelable(cancelable);
            View contentView = inflater.inflate(R.layout.dialog, null);
            dialog.addContentView(contentView,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A button is shown only when its text is non-empty. With text but no listener, it is
            // displayed without any click handler being set here.
            if (!TextUtils.isEmpty(positiveTxt)) {
                ((TextView) contentView.findViewById(R.id.btn_ok)).setText(positiveTxt);
                if (positiveListener != null) {
                    contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the listener is invoked, and the
                            // callback receives BUTTON_POSITIVE as its which argument.
                            dialog.dismiss();
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });

                }
            } else {
                contentView.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeTxt)) {
                ((TextView) contentView.findViewById(R.id.btn_cancel)).setText(negativeTxt);
                if (negativeListener != null) {
                    contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                contentView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            }

            // With no title, the title view is hidden and the message view gets 100 px of padding
            // above and below.
            if (TextUtils.isEmpty(title)) {
                contentView.findViewById(R.id.txt_title).setVisibility(View.GONE);
                contentView.findViewById(R.id.txt_msg).setPadding(0, 100, 0, 100);
            } else {
                ((TextView) contentView.findViewById(R.id.txt_title)).setText(title);
            }

            // A non-empty message takes precedence. The custom content view replaces the
            // ll_content children only when the message is empty, and it is stretched to match the
            // parent in both dimensions.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) contentView.findViewById(R.id.txt_msg)).setText(message);
            } else if (this.contentView != null) {
                ((LinearLayout) contentView.findViewById(R.id.ll_content)).removeAllViews();
                ((LinearLayout) contentView.findViewById(R.id.ll_content)).addView(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // The timer starts at build time, not at show time. A dialog shown within 1500 ms of
            // build closes at that mark. One shown later is not showing when the task runs, so it
            // stays open with no buttons and no cancel.
            if (TextUtils.isEmpty(positiveTxt) && TextUtils.isEmpty(negativeTxt) && !cancelable) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 1500);
            }
            //设置指定窗口大小
            dialog.getWindow().getAttributes().width = width > 0 ? width : DisplayUtil.dip2px(context, 320);
            // The window width was just set to the builder value or to DisplayUtil.dip2px(context,
            // 320). The height is overridden only when it is positive; otherwise it is left as it
            // is.
            if (height > 0) {
                dialog.getWindow().getAttributes().height = height;
            }

            dialog.setContentView(contentView);
            // The show listener is installed only when one was supplied.
            if (mOnShowListener!=null){
                dialog.setOnShowListener(mOnShowListener);
            }
            return dialog;
        }
    }
}
