/*
 * A rounded ShapeDrawable filled with a color looked up by template id. loadEmergencyTypeColor
 * clears both static caches, stores a default gray under the null key, fills the colors read from
 * the database, then broadcasts so holders can fetch new drawables. obj() returns one shared
 * drawable per id, created on first request, and its color is fixed at creation. Drawables
 * obtained before a reload keep the old color, while later calls build new ones. Equality and hash
 * depend only on the template id.
 */
package com.galsadex.mworkstation.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.database.manager.EmergencyTypeColorManager;
import com.galsadex.mworkstation.entity.EmergencyTypeColor;

import java.util.HashMap;
import java.util.List;

/**
 * 按模板ID缓存颜色的圆角Drawable
 */
public class EmergencyTypeDrawable extends ShapeDrawable {
    private int mTempletId = -1;
    private static HashMap<Integer,Integer> sColorMap = new HashMap<>();
    /**
     * One drawable per template id, shared by every caller until the next reload clears it.
     */
    private static HashMap<Integer, EmergencyTypeDrawable> sDrawableCacheMap = new HashMap<>();

    public static boolean sGetFromServer = false;
    private static final String colorDefault = "#747474";
    //颜色重新加载后发出的广播
    public static final String ACTION_EMERGENCY_TYPE_COLOR_CHANGED = "com.galsadex.mworkstation.acton_emergency_type_color_changed";

    private EmergencyTypeDrawable(int templetId){
        mTempletId = templetId;
        init();
    }

    /**
     * Ids with no stored color are cached too and keep the default color.
     */
    public static EmergencyTypeDrawable obj(int templetId){
        if (!sDrawableCacheMap.containsKey(templetId)){
            EmergencyTypeDrawable drawable = new EmergencyTypeDrawable(templetId);
            sDrawableCacheMap.put(templetId,drawable);
        }
        return sDrawableCacheMap.get(templetId);
    }

    /**
     * 此方法用来从数据库中取值到colorMap中
     */
    public static void loadEmergencyTypeColor(){
        // Clearing the drawable cache makes later obj() calls rebuild with the new colors.
        clearAllCache();
        // HashMap allows a null key, used here as the fallback color; init relies on this entry,
        // so colors must be loaded before the first drawable is made.
        sColorMap.put(null,Color.parseColor(colorDefault));
        List<EmergencyTypeColor> list = EmergencyTypeColorManager.getColorByHospital();
        for (EmergencyTypeColor colorData:list){
            // If two rows share an id, the later row's color wins.
            sColorMap.put(colorData.getTempletID(),colorData.getColorInt());
        }

        //缓存重置后发广播通知颜色已更新
        final Intent intent = new Intent(ACTION_EMERGENCY_TYPE_COLOR_CHANGED);
        // Sent only after the map is filled, so receivers calling obj() get the new colors.
        MyApplication.getInstance().sendBroadcast(intent);
    }

    public static void clearAllCache(){
        sColorMap.clear();
        sDrawableCacheMap.clear();
    }

    private void init(){
        // Example: at density 2.0, r = 25 × 2 + 0.5 = 50.5 px and z = 0.5 px, so the square
        // corners still have a half-pixel radius.
        float r = dp2px(25);
        float z = dp2px(0);
        // Radii come in x,y pairs per corner, so only the right-hand corners are rounded.
        float[] outR = new float[]{z,z,r,r,r,r,z,z};//左上、右上、右下、左下。

        // Unknown ids fall back to the default color stored under the null key.
        Integer colorInt = sColorMap.get(mTempletId);
        if (colorInt == null){
            colorInt = sColorMap.get(null);
        }
        setShape(new RoundRectShape(outR,null,null));
        getPaint().setColor(colorInt);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EmergencyTypeDrawable that = (EmergencyTypeDrawable) o;
        return mTempletId == that.mTempletId;
    }

    @Override
    public int hashCode() {
        // Integer's hash is its value, so id 7 hashes to 7 and the initial -1 maps to 0.
        return mTempletId != -1 ? Integer.valueOf(mTempletId).hashCode() : 0;
    }

    private float dp2px(float dpValue){
        float scale = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // The 0.5 offset is added but the result stays a float, so nothing is rounded.
        return dpValue * scale + 0.5f;
    }
}
