/*
 * Runs HistoryActivity.startTimeNode only once the audio-recording runtime permission is held.
 * startTimeNodeWithCheck calls it at once when the permission is already granted. Otherwise it
 * stores a pending request holding the Emergency, then either hands that request to the activity's
 * rationale, which can proceed or cancel, or asks the system directly with request code 11. The
 * activity must forward its permission result to onRequestPermissionsResult, which grants or
 * denies the pending request and then drops it. The pending request sits in one static field
 * shared by all calls, so a second request made before the first result replaces the first.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HistoryActivityPermissionsDispatcher {
    private static final int REQUEST_STARTTIMENODE = 11;

    private static final String[] PERMISSION_STARTTIMENODE = new String[]{"android.permission.RECORD_AUDIO"};

    private static GrantableRequest PENDING_STARTTIMENODE;

    private HistoryActivityPermissionsDispatcher() {
    }

    static void startTimeNodeWithCheck(HistoryActivity target, Emergency emergency) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTIMENODE)) {
            target.startTimeNode(emergency);
        } else {
            // Stored before either branch so the later grant from the result callback still has
            // the emergency to pass on, whichever way the permission was asked.
            PENDING_STARTTIMENODE = new StartTimeNodePermissionRequest(target, emergency);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTIMENODE)) {
                target.showRationaleForRecoreing(PENDING_STARTTIMENODE);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
            }
        }
    }

    static void onRequestPermissionsResult(HistoryActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTTIMENODE:
                // Grant results from the system arrive here. Denial goes straight to the activity,
                // while a grant runs the stored action only if a pending request still exists.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_STARTTIMENODE != null) {
                        PENDING_STARTTIMENODE.grant();
                    }
                } else {
                    target.onDenyRecording();
                }
                // Cleared after both outcomes so that a later result with the same code cannot
                // replay an old emergency.
                PENDING_STARTTIMENODE=null;
                break;
            default:
                break;
        }
    }

    private static final class StartTimeNodePermissionRequest implements GrantableRequest {
        /**
         * The static pending field outlives the activity, so the request holds it only weakly.
         * Each callback returns silently once the activity has been collected.
         */
        private final WeakReference<HistoryActivity> weakTarget;

        private final Emergency emergency;
        private StartTimeNodePermissionRequest(HistoryActivity target, Emergency emergency) {
            this.weakTarget = new WeakReference<>(target);
            this.emergency=emergency;
        }

        @Override
        public void proceed() {
            HistoryActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Re-issues the same system request with code 11, so the answer comes back through
            // onRequestPermissionsResult just like the direct path.
            ActivityCompat.requestPermissions(target, HistoryActivityPermissionsDispatcher.PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
        }

        @Override
        public void cancel() {
            HistoryActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.onDenyRecording();
        }

        @Override
        public void grant() {
            HistoryActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.startTimeNode(this.emergency);
        }
    }
}
