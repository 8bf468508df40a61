/*
 * A row pairing a label TextView with an HWEditText inflated from text_edit_view, where the user
 * types the value directly. Every setter forwards to one of those two children, which init looks
 * up in each constructor before any setter can be used.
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

public class TextEditView extends LinearLayout {

    private TextView mTextView;
    private HWEditText mEditText;

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_edit_view, this);
        mTextView = (TextView) view.findViewById(R.id.tv_text);
        mEditText = (HWEditText) view.findViewById(R.id.tv_edit);
    }

    public void setLabel(String text) {
        mTextView.setText(text);
    }
    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String text) {
        mEditText.setHint(text);
    }

    /**
     * Takes android.text.InputType flags, passed straight to setInputType on the edit field.
     */
    public void setInputMethod(int input) {
        mEditText.setInputType(input);
    }

    /**
     * Tags the edit field rather than this row, because a String argument selects this overload.
     */
    public void setTag(String tag) {
        mEditText.setTag(tag);
    }
}
