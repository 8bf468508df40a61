/*
 * Shows a one-button MDialog whose title and message travel in the fragment arguments, so they
 * survive the fragment being recreated. Two factories fill those arguments, and onCreateDialog
 * reads them back.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.widget.MDialog;

/**
 * 群组提示对话框，确认后返回急救列表
 */
public class EmergencyEndDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static EmergencyEndDialogFragment newInstance(String title, String message) {
        EmergencyEndDialogFragment f = new EmergencyEndDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        f.setArguments(args);
        return f;
    }

    /**
     * Fixed title 提示 with a message naming the operator; a null operator appears as the text null.
     */
    public static EmergencyEndDialogFragment newInstance(String operator) {
        EmergencyEndDialogFragment f = new EmergencyEndDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, "提示");
        args.putString(ARG_MESSAGE, "您已经被" +operator + "移出群组");
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments exist only when the fragment came from newInstance; a fragment built with the
        // plain constructor has none and fails here.
        Bundle args = getArguments();
        String title = args.getString(ARG_TITLE);
        String message = args.getString(ARG_MESSAGE);

        return new MDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppManager.getInstance().removeAllExceptMainAnd(EmergencyListActivity.class);
                    }
                })
                .build();
    }
}
