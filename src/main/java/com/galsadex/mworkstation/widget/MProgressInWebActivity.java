/*
 * Drives the same two-panel progress display as MProgressDialog, but on views already inside a
 * page layout. show and dismiss therefore only change visibility. isShowing is derived from
 * whether either panel is visible.
 */
package com.galsadex.mworkstation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

//嵌入在页面布局中的进度提示
public class MProgressInWebActivity {
    private ImageView loadingImage;
    private LinearLayout layout;
    private LinearLayout layout_1;
    private TextView progress_text;
    private TextView progress_message;

    /**
     * The given view must contain all five ids; an id that findViewById cannot find leaves a null
     * field, which fails on first use.
     */
    public MProgressInWebActivity(View view) {
        loadingImage = (ImageView) view.findViewById(R.id.progress_view);
        layout_1 = (LinearLayout) view.findViewById(R.id.progress_layout_1);
        layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        progress_text = (TextView) view.findViewById(R.id.progress_text);
        progress_message = (TextView) view.findViewById(R.id.progress_message);

    }


    /**
     * No window is shown; this only makes the image panel visible and resets it to the first
     * image.
     */
    public void show() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        progress_message.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
    }

    /**
     * Hides the image panel and shows the number panel with the value as text, for example 7
     * becomes "7".
     */
    public void setProgressMessage(int progress_message) {
        layout.setVisibility(View.GONE);
        layout_1.setVisibility(View.VISIBLE);
        progress_text.setText(String.valueOf(progress_message));
    }

    /**
     * The message panel stays visible without its image, so isShowing still returns true
     * afterwards.
     */
    public void setCloseMessage() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        layout_1.setVisibility(View.GONE);
    }

    /**
     * Uses the same closed ranges as MProgressDialog; a non-integer such as 30.5 gets the last
     * image.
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
     * Exclusive upper bounds: 2 or less is the first image and 8 or more the seventh.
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
     * Hides both panels and resets the image, so the next show starts from the same state.
     */
    public void dismiss() {
        layout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        progress_message.setVisibility(View.GONE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // True while either panel is visible.
        return (layout.getVisibility() == View.VISIBLE || layout_1.getVisibility() == View.VISIBLE) ? true : false;
    }

}
