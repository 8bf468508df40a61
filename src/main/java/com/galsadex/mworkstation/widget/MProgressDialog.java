/*
 * Wraps a non-cancelable Dialog around dialog_progress, which holds two alternating panels. One
 * panel, layout, shows a level image and a message; the other, layout_1, shows numeric progress
 * text. show resets to the image panel with the first image, and setProgressMessage switches to
 * the number panel. setCloseMessage shows the message panel without the image. volunmAnimation and
 * setAnimation each pick one of seven images by threshold.
 */
package com.galsadex.mworkstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class MProgressDialog {
    private ImageView loadingImage;
    private LinearLayout layout;
    private LinearLayout layout_1;
    private TextView progress_text;
    private TextView progress_message;
    private Dialog mDialog;

    /**
     * Views are looked up once here. Back and outside touches do not close the dialog until
     * setCanceledOnTouchOutside changes the latter.
     */
    public MProgressDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View v = factory.inflate(R.layout.dialog_progress, null);

        loadingImage = (ImageView) v.findViewById(R.id.progress_view);
        layout_1 = (LinearLayout) v.findViewById(R.id.progress_layout_1);
        layout = (LinearLayout) v.findViewById(R.id.progress_layout);
        progress_text = (TextView) v.findViewById(R.id.progress_text);
        progress_message = (TextView) v.findViewById(R.id.progress_message);
        mDialog = new Dialog(context, R.style.dialog_1);// 创建自定义样式dialog
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(v);// 设置布局
    }

    /**
     * Resets the panels on every call, so a dialog reopened after setProgressMessage shows the
     * image again.
     */
    public void show() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        progress_message.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * The parameter shadows the field of the same name; the number is shown as plain text, so 42
     * becomes "42".
     */
    public void setProgressMessage(int progress_message) {
        layout.setVisibility(View.GONE);
        layout_1.setVisibility(View.VISIBLE);
        progress_text.setText(String.valueOf(progress_message));
    }

    /**
     * Keeps layout visible but hides the image; progress_message visibility is left as it was.
     */
    public void setCloseMessage() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        layout_1.setVisibility(View.GONE);
    }

    /**
     * 是否允许点击窗体外关闭
     */
    public void setCanceledOnTouchOutside(boolean bool) {
        mDialog.setCanceledOnTouchOutside(bool);
    }

    /**
     * Ranges are closed integer intervals. A value between them, such as 30.5 or 35.5, matches no
     * branch and reaches the last image, as do negatives and anything above 70.
     */
    public void volunmAnimation(double volunm) {
        if (volunm >= 0 && volunm <= 30) {
            loadingImage.setImageResource(R.mipmap.volunms_1);
        } else if (volunm >= 31 && volunm <= 35) {
            loadingImage.setImageResource(R.mipmap.volunms_2);
        } else if (volunm >= 36 && volunm <= 40) {
            loadingImage.setImageResource(R.mipmap.volunms_3);
        } else if (volunm >= 41 && volunm <= 55) {
            loadingImage.setImageResource(R.mipmap.volunms_4);
        } else if (volunm >= 56 && volunm <= 60) {
            loadingImage.setImageResource(R.mipmap.volunms_5);
        } else if (volunm >= 61 && volunm <= 70) {
            loadingImage.setImageResource(R.mipmap.volunms_6);
        } else {
            loadingImage.setImageResource(R.mipmap.volunms_7);
        }
    }

    /**
     * Upper bounds are exclusive: 2 or less gives the first image, 3 the second, 7 the sixth, and
     * 8 or more the seventh.
     */
    public void setAnimation(int state) {
        if (state < 3) {
            loadingImage.setImageResource(R.mipmap.volunms_1);
        } else if (state < 4) {
            loadingImage.setImageResource(R.mipmap.volunms_2);
        } else if (state < 5) {
            loadingImage.setImageResource(R.mipmap.volunms_3);
        } else if (state < 6) {
            loadingImage.setImageResource(R.mipmap.volunms_4);
        } else if (state < 7) {
            loadingImage.setImageResource(R.mipmap.volunms_5);
        } else if (state < 8) {
            loadingImage.setImageResource(R.mipmap.volunms_6);
        } else {
            loadingImage.setImageResource(R.mipmap.volunms_7);
        }
    }

    /**
     * A second call, or a call before show, does nothing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
