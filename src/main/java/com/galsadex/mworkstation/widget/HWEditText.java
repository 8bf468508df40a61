/*
 * An EditText whose cursor drawable can be set from attribute index 0 of R.styleable.HWEditText or
 * from code. The resource id is written by reflection into TextView's private mCursorDrawableRes
 * field.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

import java.lang.reflect.Field;

public class HWEditText extends AppCompatEditText {

    /**
     * Chains with null attrs, so no cursor attribute is read.
     */
    public HWEditText(Context context) {
        this(context, null);
    }

    public HWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        modifyCursorDrawable(context, attrs);
    }

    public HWEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        modifyCursorDrawable(context, attrs);
    }

    private void modifyCursorDrawable(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HWEditText);
        int drawableId = typedArray.getResourceId(0, 0);
        // getResourceId returns 0 when the attribute is missing, which leaves the default cursor.
        if (drawableId != 0) {
            setCursorDrawable(drawableId);
        }
        typedArray.recycle();
    }

    /**
     * If the field cannot be found or set, the exception is printed and the cursor stays
     * unchanged.
     */
    public void setCursorDrawable(int drawableId) {
        try {
            //通过反射把TextView的mCursorDrawableRes设置为指定的光标资源id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(this, drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
