/*
 * Runs AddDoctorsActivity.onCallPhone only once the CALL_PHONE runtime permission is held.
 * onCallPhoneWithCheck calls it at once if the permission is granted. Otherwise it stores a
 * pending request in static state and either hands it to the activity's rationale dialog or asks
 * the system directly. The activity must pass its permission result to onRequestPermissionsResult,
 * which grants the call or reports denial and then drops the pending request.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AddDoctorsActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ONCALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  private static final int REQUEST_ONCALLPHONE = 0;

  /**
   * Only one pending request is kept, so a second check made before a result arrives replaces the
   * first and only the latest number gets called.
   */
  private static GrantableRequest PENDING_ONCALLPHONE;

  private AddDoctorsActivityPermissionsDispatcher() {
  }

  static void onCallPhoneWithCheck(AddDoctorsActivity target, String s) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCALLPHONE)) {
       target.onCallPhone(s);
    } else {
       PENDING_ONCALLPHONE = new OnCallPhonePermissionRequest(target, s);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCALLPHONE)) {
         target.showPermissionDialog(PENDING_ONCALLPHONE);
      } else {
         ActivityCompat.requestPermissions(target, PERMISSION_ONCALLPHONE,
                  REQUEST_ONCALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(AddDoctorsActivity target, int requestCode,
      int[] grantResults) {
    switch(requestCode) {
      case REQUEST_ONCALLPHONE:
       if ( PermissionUtils.verifyPermissions(grantResults)) {
            if (PENDING_ONCALLPHONE != null) {
              PENDING_ONCALLPHONE.grant();
            }
       } else {
            target.onPermissionDenied();
       }
        // Cleared on both outcomes so that a later result cannot replay an old call.
        PENDING_ONCALLPHONE = null;
        break;
      default:
        break;
    }
  }

  private static final class OnCallPhonePermissionRequest implements GrantableRequest {
    /**
     * Held weakly so the static pending request does not keep a finished activity alive; each
     * callback returns quietly once the activity has been collected.
     */
    private final WeakReference<AddDoctorsActivity> weakTarget;

    private final String phoneStr;

    private OnCallPhonePermissionRequest(AddDoctorsActivity target, String s) {
      this.weakTarget = new WeakReference<>(target);
      this.phoneStr = s;
    }

    @Override
    public void proceed() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONCALLPHONE,
                REQUEST_ONCALLPHONE);
    }

    @Override
    public void cancel() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
       target.onPermissionDenied();
    }

    @Override
    public void grant() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
       target.onCallPhone(phoneStr);
    }
  }
}
