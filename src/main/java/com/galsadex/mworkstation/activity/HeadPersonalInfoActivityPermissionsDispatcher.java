/*
 * Decides how a CALL_PHONE request from HeadPersonalInfoActivity proceeds. If the permission is
 * already held, callPhone runs at once; otherwise the activity's rationale dialog is shown with a
 * request object, or the system is asked directly with REQUEST_CALLPHONE. The activity must
 * forward its permission results here, where a grant leads to callPhone and a refusal to
 * onPermissionDenied.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HeadPersonalInfoActivityPermissionsDispatcher {
  /**
   * Tags the system request so onRequestPermissionsResult can recognise the answer. Results with
   * any other code are ignored.
   */
  private static final int REQUEST_CALLPHONE = 10;

  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  private HeadPersonalInfoActivityPermissionsDispatcher() {
  }

  static void callPhoneWithCheck(@NonNull HeadPersonalInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        target.showPermissionDialog(new CallPhonePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull HeadPersonalInfoActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
      // Only a grant result reported as granted leads to callPhone; anything else counts as a
      // denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.callPhone();
      } else {
        target.onPermissionDenied();
      }
      break;
      default:
      break;
    }
  }

  private static final class CallPhonePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a dialog left open does not keep a finished activity alive. If the activity
     * is gone, proceed and cancel simply return.
     */
    private final WeakReference<HeadPersonalInfoActivity> weakTarget;

    private CallPhonePermissionRequest(HeadPersonalInfoActivity target) {
      this.weakTarget = new WeakReference<HeadPersonalInfoActivity>(target);
    }

    @Override
    public void proceed() {
      HeadPersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
      HeadPersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
