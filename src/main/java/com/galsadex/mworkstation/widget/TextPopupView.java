/*
 * A labeled row that, when tapped, lets the user pick one string from a list popup and shows the
 * choice as its value. It inflates text_popup_view and registers itself as the click listener of
 * the content row only. On each tap it hides the keyboard, then opens a new CommonListPopupWindow
 * anchored to this view and filled with the array given to setData. setData therefore has to be
 * called before the first tap for the list to have entries.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;

public class TextPopupView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mContent;
    private TextView mText, mValue;
    /**
     * The array reference is held, not copied, so later changes to it show up in the next popup.
     */
    private String[] mData;

    public TextPopupView(Context context) {
        this(context, null);
    }

    public TextPopupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        mContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        mContent.setOnClickListener(this);
    }

    public void setData(String data[]) {
        this.mData = data;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_content:
                // 关闭键盘
                KeyboardUtil.hideKeyboard(view);

                CommonListPopupWindow mPop = new CommonListPopupWindow(getContext(), this, mData, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                    @Override
                    public void OnItemClick(int postion, String item) {
                        // Only the item text is kept; the position is ignored.
                        mValue.setText(item);
                    }
                });
                mPop.show();
                break;
        }
    }

    public void setLabel(String text) {
        this.mText.setText(text);
    }

    public void setHint(String hint) {
        mValue.setHint(hint);
    }

    public void setTag(String tag) {
        mValue.setTag(tag);
    }
}
