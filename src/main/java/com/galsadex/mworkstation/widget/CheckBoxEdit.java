package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A check box with a category name followed by an input box for the checked category's value;
 * the input box can be typed into only while the box is checked.
 */
public class CheckBoxEdit extends LinearLayout {

    private final CheckBox checkBox;
    private final EditText editText;
    private OnCheckedChangeListener onCheckedChangeListener;
    private OnTextChangedListener onTextChangedListener;

    public CheckBoxEdit(Context context) {
        this(context, null);
    }

    public CheckBoxEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setHint("BQID");
        editText.setEnabled(false);
        addView(checkBox, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editText.setEnabled(isChecked);
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(CheckBoxEdit.this, isChecked);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s);
                }
            }
        });
    }

    /** The category's name, shown beside the check box. */
    public void setCategory(String category) {
        checkBox.setText(category);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        editText.setEnabled(checked);
    }

    /** The input box's text. */
    public void setText(String text) {
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxEdit checkBoxEdit, boolean isChecked);
    }

    public interface OnTextChangedListener {
        void onTextChanged(Editable s);
    }
}
