/*
 * A labeled row that, when tapped, opens a TimePickerView and shows the chosen value formatted by
 * TimeForUtils.getTime. It inflates the same text_popup_view layout as the other popup rows and
 * registers itself as the click listener of the content row. On each tap it hides the keyboard and
 * builds a fresh picker, so nothing of the picker is kept between taps.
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
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.utils.TimeForUtils;

import java.util.Calendar;
import java.util.Date;

public class TextTimePicker extends LinearLayout implements View.OnClickListener {

    private TextView mText, mValue;

    public TextTimePicker(Context context) {
        this(context, null);
    }

    public TextTimePicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTimePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_popup_view, this);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_content);
        mText = (TextView) view.findViewById(R.id.tv_text);
        mValue = (TextView) view.findViewById(R.id.tv_value);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_content:
                // 关闭键盘
                KeyboardUtil.hideKeyboard(view);

                // This selection callback is the only path that writes the value; its position and
                // view arguments are unused.
                TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, int pos, View v) {
                        mValue.setText(TimeForUtils.getTime(date));
                    }
                }).build();
                //设置默认时间
                pvTime.setDate(Calendar.getInstance());
                // The start date is always the current moment, so a previously chosen value is not
                // preselected when the picker reopens.
                pvTime.show();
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
