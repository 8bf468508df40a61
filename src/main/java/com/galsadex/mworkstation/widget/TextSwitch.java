/*
 * A RelativeLayout pairing a label with a SwitchCompat, inflated from layout_text_switch and
 * configured from the TextSwitch XML attributes. init reads only the attributes present in the
 * XML, applies them to the two children, and recycles the TypedArray. Afterwards the public
 * methods forward label text, checked state and the change listener to those children.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class TextSwitch extends RelativeLayout {

    private TextView mTextView;
    private SwitchCompat mSwitchCompat;

    public TextSwitch(Context context) {
        this(context, null);
    }

    public TextSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text_switch, this);
        mTextView = (TextView) view.findViewById(R.id.text_switch_tv);
        mSwitchCompat = (SwitchCompat) view.findViewById(R.id.text_switch_switch);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextSwitch);

        int count = array.getIndexCount();
        // getIndexCount covers only the attributes actually set, so an attribute left out keeps
        // whatever the inflated layout defines.
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            // The case numbers are positions within R.styleable.TextSwitch, so reordering that
            // styleable's attributes changes which branch handles which attribute.
            switch (index) {
                case 0:
                    // checked state
                    boolean checked = array.getBoolean(index, false);
                    mSwitchCompat.setChecked(checked);
                    break;
                case 1:
                    // label text
                    String text = array.getString(index);
                    mTextView.setText(text);
                    break;
                case 2:
                    // label text size
                    float v = array.getDimension(index, 16f);
                    // getDimension has already converted the value to pixels, so it must be
                    // applied as COMPLEX_UNIT_PX. For example, a 14sp attribute at a scaled
                    // density of 2 arrives as 28 and is shown as 28 px.
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
                    break;
            }
        }

        array.recycle();
    }

    public void setText(CharSequence text){
        mTextView.setText(text);
    }

    public void setText(int id){
        mTextView.setText(id);
    }


    public void setChecked(boolean checked){
        mSwitchCompat.setChecked(checked);
    }

    public boolean isChecked(){
        return mSwitchCompat.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        mSwitchCompat.setOnCheckedChangeListener(listener);
    }

}
