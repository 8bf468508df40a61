/*
 * Shows centered toasts through the application context and remembers the last five hints with
 * their durations, newest first. mPos is a cursor into that history. Each new hint resets it to
 * the newest entry. pickupNextHint and pickupPreviousHint step it with wraparound and show the
 * entry without recording it, while reShowHint replays the entry at the cursor.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galsadex.mworkstation.MyApplication;

import java.util.LinkedList;

public class ToastHint {

    public static final int LONG_DURATION = 2;
    /**
     * A zero-length array used only as the monitor that guards the creation of sMe.
     */
    private static byte[] INSTANCE_LOCK = new byte[0];
    private static final int MAX_HISTORY_HINT_NUMBER = 5;
    private static ToastHint sMe;
    private Context mContext;
    private LinkedList<Hint> mHistoryHints = new LinkedList<Hint>();
    /**
     * Index into mHistoryHints, where 0 is the newest entry; the wrap logic keeps it below the
     * history size.
     */
    private int mPos = 0;

    private ToastHint(Context context) {
        mContext = context;
    }

    public static ToastHint getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (sMe == null) {
                sMe = new ToastHint(MyApplication.getInstance().getApplicationContext());
            }
        }
        return sMe;
    }

    /**
     * Posts to the main thread, so it can be called from any thread; the overloads that take a
     * length show the toast on the calling thread instead.
     */
    public void showHint(final String hint) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showHint(hint, Toast.LENGTH_SHORT);

            }
        });
    }

    public void showHint(String hint, int len) {
        Toast toast = Toast.makeText(mContext, hint, len);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // Dropping the oldest entry before adding the new one keeps the history at five items or
        // fewer.
        if (mHistoryHints.size() >= MAX_HISTORY_HINT_NUMBER) {
            mHistoryHints.removeLast();
        }
        Hint h = new Hint();
        h.hint = hint;
        h.len = len;
        mHistoryHints.addFirst(h);
        // Every new hint moves the cursor back to the newest entry.
        mPos = 0;
    }

    public void reShowHint() {
        int size = mHistoryHints.size();

        if (size > 0) {
            // Goes through showHint, so the replayed hint is added to the history again as its
            // newest entry and the cursor returns to 0.
            Hint h = mHistoryHints.get(mPos);
            showHint(h.hint, h.len);
        }
    }

    public void pickupNextHint() {
        int size = mHistoryHints.size();

        if (size > 0) {
            // Moves toward older hints and wraps from the oldest back to 0; with five entries the
            // cursor runs 0, 1, 2, 3, 4, 0.
            if (mPos >= size - 1) {
                mPos = 0;
            } else {
                mPos++;
            }
            Hint h = mHistoryHints.get(mPos);
            Toast toast = Toast.makeText(mContext, h.hint, h.len);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void pickupPreviousHint() {
        int size = mHistoryHints.size();

        if (size > 0) {
            // Moves toward newer hints and wraps from 0 to the oldest entry at size - 1.
            if (mPos <= 0) {
                mPos = size - 1;
            } else {
                mPos--;
            }
            Hint h = mHistoryHints.get(mPos);
            Toast toast = Toast.makeText(mContext, h.hint, h.len);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Resolves the string resource first and then goes through the posting overload.
     */
    public void showHint(int strId) {
        showHint(mContext.getString(strId));
    }

    public void showHint(int strId, int len) {
        showHint(mContext.getString(strId), len);
    }

    private class Hint {
        String hint;
        int len;
    }
}
