/*
 * A labeled value row that, when tapped, opens an edit dialog and writes the confirmed text back
 * into its value field. init inflates the shared text_popup_view layout into this view, keeps the
 * label and value TextViews, and attaches a click handler to the content row. Each tap builds a
 * new dialog from dialog_edit_text, so nothing of the dialog is kept between taps. The setters
 * change only the label, the value's hint and the value's tag.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class TextEditDialog extends LinearLayout {
    private TextView mText;
    private TextView mValue;

    public TextEditDialog(Context context) {
        this(context, null);
    }

    public TextEditDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(context).inflate(
                        R.layout.dialog_edit_text, null);
                final EditText editText = (EditText) dialogView.findViewById(R.id.edit_input);
                // 有可能原来有值 显示原来的值 和光标
                if (!TextUtils.isEmpty(mValue.getText().toString().trim())) {
                    editText.setText(mValue.getText().toString().trim());
                    editText.setSelection(editText.getText().length());
                }
                MDialog.Builder builder = new MDialog.Builder(context);
                builder.setContentView(dialogView).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmed text is stored untrimmed, while the prefill above trims
                        // it, so surrounding spaces survive one edit but are dropped the next time
                        // the dialog opens.
                        mValue.setText(editText.getText().toString());
                    }

                }).build().show();
            }
        });
    }

    public void setLabel(String text) {
        this.mText.setText(text);
    }

    public void setHint(String hint) {
        mValue.setHint(hint);
    }

    /**
     * A String argument picks this overload over View.setTag(Object), so the tag lands on the
     * value TextView, not on this row.
     */
    public void setTag(String tag) {
        mValue.setTag(tag);
    }
}
