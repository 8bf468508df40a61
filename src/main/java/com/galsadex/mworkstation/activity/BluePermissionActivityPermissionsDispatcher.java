/*
 * Runs BluePermissionActivity.openBluetooth only after both location permissions are granted.
 * openBluetoothWithCheck calls it directly, shows the activity's rationale with a request object,
 * or asks the system. The activity forwards the system's answer to onRequestPermissionsResult,
 * which calls openBluetooth or a denial handler. Request code 1 links the request to its answer.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BluePermissionActivityPermissionsDispatcher {
  private static final String[] PERMISSION_OPENBLUETOOTH = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_OPENBLUETOOTH = 1;

  private BluePermissionActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: permissions held runs openBluetooth, a needed rationale shows the dialog, and
   * otherwise the system prompt appears.
   */
  static void openBluetoothWithCheck(BluePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBLUETOOTH)) {
      target.openBluetooth();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENBLUETOOTH)) {
        target.showRationaleForLOCATION(new OpenBluetoothPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENBLUETOOTH, REQUEST_OPENBLUETOOTH);
      }
    }
  }

  static void onRequestPermissionsResult(BluePermissionActivity target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENBLUETOOTH:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.openBluetooth();
      } else {
        // After a denial, Android reports no rationale when the user chose not to be asked again,
        // so that case goes to showNeverAskForLOCATION.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENBLUETOOTH)) {
          target.showNeverAskForLOCATION();
        } else {
          target.onDenyLOCATION();
        }
      }
      break;
      // Other request codes are ignored.
      default:
      break;
    }
  }

  private static final class OpenBluetoothPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a finished activity alive; proceed
     * and cancel do nothing once it is gone.
     */
    private final WeakReference<BluePermissionActivity> weakTarget;

    private OpenBluetoothPermissionRequest(BluePermissionActivity target) {
      this.weakTarget = new WeakReference<BluePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BluePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENBLUETOOTH, REQUEST_OPENBLUETOOTH);
    }

    @Override
    public void cancel() {
      BluePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyLOCATION();
    }
  }
}
