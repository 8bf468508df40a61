package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom list of choices over a dimmed screen, with a cancel button below. A tap on a choice
 * reports it, then closes the list; a tap on the dimmed part closes it too (unless
 * {@link #clickViewNotDismiss()}), as does the back key.
 */
public class CommonListPopupWindow extends PopupWindow {

    private final View parent;
    private final TextView cancelButton;
    private boolean dismissOnOutsideClick = true;

    public CommonListPopupWindow(Context context, View parent, String[] items, final OnPopuWidowItemClickListener listener) {
        super(context);
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFEEEEEE);
        sheet.setClickable(true);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            final String item = items[i];
            TextView row = row(context, item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClick(position, item);
                    }
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = i == 0 ? 0 : Math.max(1, (int) (density / 2));
            sheet.addView(row, params);
        }
        cancelButton = row(context, "取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = (int) (8 * density);
        sheet.addView(cancelButton, cancelParams);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnOutsideClick) {
                    dismiss();
                }
            }
        });
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setTextColor(0xFF333333);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        return row;
    }

    public void show() {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void isShowCancelBtn(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A tap on the dimmed part no longer closes the list. */
    public void clickViewNotDismiss() {
        dismissOnOutsideClick = false;
    }

    public interface OnPopuWidowItemClickListener {
        void OnItemClick(int position, String item);
    }
}
