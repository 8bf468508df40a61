package com.galsadex.mworkstation.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker: a wheel for each of year, month, day, hour, minute and second that
 * {@link Builder#setType(boolean[])} shows, kept inside an optional date range, in a dialog. The
 * default layout has a cancel and a submit button (submit reports the time with pickResult 0); a
 * custom layout ({@link Builder#setLayoutRes}) puts the wheels into its view with id timepicker and
 * reports through {@link #returnData(int)}.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Builder builder;
    private final Dialog dialog;
    private final View contentView;
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();
    private final Calendar rangeStart;
    private final Calendar rangeEnd;

    private TimePickerView(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        rangeStart = builder.startDate;
        rangeEnd = builder.endDate;

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            final WheelView wheel = new WheelView(context);
            wheel.setTextSize(builder.contentSize);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setLabel(LABELS[i], builder.centerLabel);
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            final int fieldIndex = i;
            wheel.setOnValueChangeListener(new WheelView.OnValueChangeListener() {
                @Override
                public void onValueChange(WheelView w) {
                    setField(FIELDS[fieldIndex], fieldIndex == 1 ? w.getValue() - 1 : w.getValue());
                    updateWheels(fieldIndex + 1);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.3f : 1f));
        }

        if (builder.layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(builder.layoutRes, null);
            View container = contentView.findViewById(R.id.timepicker);
            ((ViewGroup) (container instanceof ViewGroup ? container : contentView)).addView(wheelRow,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (builder.customListener != null) {
                builder.customListener.customLayout(contentView);
            }
        } else {
            contentView = defaultLayout(context, wheelRow);
        }
        contentView.setBackgroundColor(Color.WHITE);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(builder.isDialog ? builder.dialogGravity : Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (builder.onShowListener != null) {
                    builder.onShowListener.onShow();
                }
            }
        });
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private View defaultLayout(Context context, View wheelRow) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = topBarButton(context, "取消", builder.cancelColor);
        TextView submit = topBarButton(context, "确定", builder.submitColor);
        View space = new View(context);
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(0);
                dismiss();
            }
        });
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private static TextView topBarButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return button;
    }

    /** Sets the shown time (moved into the range if it lies outside). */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        if (rangeStart != null && selected.before(rangeStart)) {
            selected.setTimeInMillis(rangeStart.getTimeInMillis());
        } else if (rangeEnd != null && selected.after(rangeEnd)) {
            selected.setTimeInMillis(rangeEnd.getTimeInMillis());
        }
        updateWheels(0);
    }

    /**
     * Sets each wheel from the field fromIndex on: its range (bounded by the date range while the
     * fields above lie on the range's first or last value) and its value.
     */
    private void updateWheels(int fromIndex) {
        boolean atStart = rangeStart != null;
        boolean atEnd = rangeEnd != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? rangeStart.get(field) : (i == 0 ? 1900 : selected.getActualMinimum(field));
            int max = atEnd ? rangeEnd.get(field) : (i == 0 ? 2100 : selected.getActualMaximum(field));
            int value = Math.max(min, Math.min(max, selected.get(field)));
            setField(field, value);
            atStart = atStart && value == rangeStart.get(field);
            atEnd = atEnd && value == rangeEnd.get(field);
            if (i >= fromIndex) {
                int offset = i == 1 ? 1 : 0;
                wheels[i].setRange(min + offset, max + offset);
                wheels[i].setValue(value + offset);
            }
        }
    }

    /** Sets one field; a day past the end of a new month becomes that month's last day. */
    private void setField(int field, int value) {
        int day = selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    /** Reports the shown time to the OnTimeSelectListener with the given result. */
    public void returnData(int pickResult) {
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(selected.getTime(), pickResult, null);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, int pickResult, View v);
    }

    public interface OnShowListener {
        void onShow();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private int contentSize = 18;
        private boolean isDialog;
        private int dialogGravity = Gravity.CENTER;
        private boolean outSideCancelable = true;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private boolean[] type = {true, true, true, false, false, false};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private OnShowListener onShowListener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** Text size of the wheels in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** Shows the picker as a dialog at the given gravity instead of at the bottom. */
        public Builder isDialog(boolean isDialog, int gravity) {
            this.isDialog = isDialog;
            this.dialogGravity = gravity;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Which of year, month, day, hour, minute and second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Earliest and latest time that can be picked; either may be null. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener listener) {
            this.layoutRes = layoutRes;
            this.customListener = listener;
            return this;
        }

        /** true: the unit shows beside the middle value only; false: after every value. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            this.onShowListener = listener;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
