/*
 * A LinearLayout that inflates layout_info_text into itself and keeps references to its label,
 * content and button. Initial texts come from styled attributes, and the setters change them
 * later. The button is hidden or shown depending on whether its attribute text is empty.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

/**
 * des: 标签、内容和按钮组成的信息显示控件
 */

public class InfoTextView extends LinearLayout {

    private TextView mLabel;
    private TextView mContent;
    private Button mButton;

    public InfoTextView(Context context) {
        this(context, null);
    }

    public InfoTextView(Context context, @Nullable AttributeSet attrs) {
        // All constructors end in the three-argument one, so init runs exactly once.
        this(context, attrs, 0);
    }

    public InfoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the children directly, which lets the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_info_text, this);
        mLabel = ((TextView) findViewById(R.id.tv_label));
        mContent = ((TextView) findViewById(R.id.tv_content));
        mButton = ((Button) findViewById(R.id.btn));
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InfoTextView);
        // Only attributes actually set in XML are visited, so unset ones keep the inflated
        // layout's defaults, including the button's visibility.
        int count=typedArray.getIndexCount();
        for (int i=0;i<count;i++){
            int attr=typedArray.getIndex(i);
            // Cases are positions in R.styleable.InfoTextView: 0 is content, 1 is label and 2 is
            // button text.
            switch (attr){
                case 1:
                    mLabel.setText(typedArray.getString(attr));
                    break;
                case 2:
                    String btnText=typedArray.getString(attr);
                    if(TextUtils.isEmpty(btnText)){
                        // INVISIBLE still takes up its space, so the row keeps its width.
                        mButton.setVisibility(INVISIBLE);
                    }else {
                        mButton.setVisibility(VISIBLE);
                        mButton.setText(btnText);
                    }
                    break;
                case 0:
                    mContent.setText(typedArray.getString(attr));
                    break;
            }
        }
        typedArray.recycle();
    }

    /**
     * Replaces any earlier listener on the button.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
