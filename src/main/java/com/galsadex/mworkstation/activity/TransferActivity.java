/*
 * Shows a transfer screen whose refuse and accept buttons only display dialogs. Refusing asks for
 * confirmation and then shows a success message. Accepting shows a "confirming" message and, 1.5
 * seconds later, a success message.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.os.Handler;

import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.MDialog;

public class TransferActivity extends BaseActivity {

    @Override
    protected int getViewLayout() {
        return R.layout.activity_transfer;
    }

    @OnClick(R.id.btn_refuse)
    public void onRefuseClick() {
        new MDialog.Builder(this)
                .setMessage(R.string.end_transfer)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSuccess(R.string.confirm_success);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.btn_accept)
    public void onAcceptClick() {
        showSuccess(R.string.confirming);
        // The delayed task checks isFinishing and isDestroyed, so no dialog is built for an
        // activity that closed during the 1500 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed())
                    showSuccess(R.string.confirm_success);
            }
        }, 1500);
    }

    /**
     * Builds a new message-only dialog on each call; dialogs shown earlier are left as they are.
     */
    private void showSuccess(int messageId) {
        new MDialog.Builder(this)
                .setMessage(messageId)
                .build()
                .show();
    }
}
