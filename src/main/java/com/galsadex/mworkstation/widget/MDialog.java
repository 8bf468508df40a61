/*
 * A Dialog and a Builder that fills the fixed R.layout.dialog with a title, a message or a custom
 * view, and up to two buttons. The Builder setters only store values; build creates the view,
 * hides unused parts, and wires each button to dismiss before calling its listener. build also
 * sizes the window. With no buttons and cancelable false, it schedules a dismissal after 1500 ms
 * on a static Handler shared by all dialogs.
 */
package com.galsadex.mworkstation.widget;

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
    /**
     * Created when the class is first initialized, on that thread's Looper.
     */
    private static Handler mHandler = new Handler();

    private static final int DISMISS_DIALOG = 0x100;

    public MDialog(@NonNull Context context) {
        super(context);
    }

    public MDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Unset fields default to null, false or 0: cancelable is false unless set, a width of 0 means
     * 320 dp, and a height of 0 keeps the layout height.
     */
    public static class Builder{
        private Context               context            ;
        private String                positiveTxt        ;
        private DialogInterface.OnClickListener positiveListener   ;
        private String                negativeTxt        ;
        private DialogInterface.OnClickListener negativeListener   ;
        private String               title              ;
        private String              message            ;
        private View           contentView        ;
        private boolean                cancelable         ;
        private int                    width              ;
        private int                    height             ;
        private DialogInterface.OnShowListener mOnShowListener  ;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder widthPx(int width)
        {
            this.width = width;
            return this;
        }

        public Builder heightPx(int height)
        {
            this.height = height;
            return this;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public Builder setTitle(int textId)
        {
            // Resource overloads resolve the string at once, using the builder's context.
            this.title = context.getString(textId);
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setMessage(int textId)
        {
            this.message = context.getString(textId);
            return this;
        }

        public Builder setContentView(View v)
        {
            this.contentView=v;
            return this;
        }

        public Builder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener)
        {
            this.positiveTxt = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener)
        {
            this.positiveTxt = context.getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            this.negativeTxt = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener)
        {
            this.negativeTxt = context.getString(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener)
        {
            this.mOnShowListener = listener;
            return this;
        }

        /**
         * Each call inflates a new view and creates a new dialog.
         */
        public MDialog build()
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载布局文件
            final MDialog dialog = new MDialog(context, R.style.dialog);
            dialog.setCancelable(cancelable);
            View view = mInflater.inflate(R.layout.dialog, null);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置按钮
            if(!TextUtils.isEmpty(positiveTxt))
            {
                ((TextView) view.findViewById(R.id.btn_ok)).setText(positiveTxt);
                // With text but no listener, the button is shown with no click handler, so tapping
                // it leaves the dialog open.
                if(positiveListener != null)
                    view.findViewById(R.id.btn_ok)
                            .setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Dismiss runs before the listener, so the dialog is already
                                    // closed even if the listener throws.
                                    dialog.dismiss();
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
            }
            else view.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            if(!TextUtils.isEmpty(negativeTxt))
            {
                ((TextView) view.findViewById(R.id.btn_cancel)).setText(negativeTxt);
                if(negativeListener != null)
                    view.findViewById(R.id.btn_cancel)
                            .setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
            }
            else view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            // Without a title, the message view gets 100 px of top and bottom padding, in raw
            // pixels rather than dp.
            if(TextUtils.isEmpty(title))
            {
                view.findViewById(R.id.txt_title).setVisibility(View.GONE);
                view.findViewById(R.id.txt_msg).setPadding(0, 100, 0, 100);
            }
            else ((TextView) view.findViewById(R.id.txt_title)).setText(title);

            // A message takes precedence: the custom view replaces the children of ll_content only
            // when the message is empty.
            if (!TextUtils.isEmpty(message))
            {
                ((TextView) view.findViewById(R.id.txt_msg)).setText(message);
            }
            else if(contentView != null) 
            {
                ((LinearLayout) view.findViewById(R.id.ll_content)).removeAllViews();
                ((LinearLayout) view.findViewById(R.id.ll_content)).addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // 没有任何操作按钮且不可取消时，1.5秒后自动关闭
            if(TextUtils.isEmpty(positiveTxt) && TextUtils.isEmpty(negativeTxt) && !cancelable)
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The 1500 ms count starts in build, not in show. A dialog that is not
                        // showing when the runnable runs is left alone.
                        if(dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                }, 1500);
            // 设置dialog宽度
            dialog.getWindow().getAttributes().width = width > 0 ? width : DisplayUtil.dip2px(context, 320);
            if(height > 0) dialog.getWindow().getAttributes().height = height;
            dialog.setContentView(view);
            // A listener is set only when one was supplied.
            if(mOnShowListener != null)
                dialog.setOnShowListener(mOnShowListener);
            
            return dialog;
        }
    }
}
