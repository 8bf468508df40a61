/*
 * Gates the server-address scan behind the camera permission for NetConfigActivity.
 * scanServerAddressWithCheck scans at once if the permission is held. Otherwise it shows the
 * activity's rationale dialog with a pending request object, or asks the system directly. The
 * system's answer comes back through onRequestPermissionsResult, matched by the request code.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NetConfigActivityPermissionsDispatcher {
  /**
   * The request code that links the permission request to its result.
   */
  private static final int REQUEST_SCANSERVERADDRESS = 12;

  private static final String[] PERMISSION_SCANSERVERADDRESS = new String[] {"android.permission.CAMERA"};

  private NetConfigActivityPermissionsDispatcher() {
  }

  static void scanServerAddressWithCheck(NetConfigActivity target) {
    // If the permission is held, the scan starts with no prompt.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANSERVERADDRESS)) {
      target.scanServerAddress();
    } else {
      // The rationale path hands the activity a request object, and its dialog decides whether to
      // proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANSERVERADDRESS)) {
        target.showRationaleForCamera(new ScanServerAddressPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SCANSERVERADDRESS, REQUEST_SCANSERVERADDRESS);
      }
    }
  }

  static void onRequestPermissionsResult(NetConfigActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SCANSERVERADDRESS:
      // The scan runs only if every requested permission was granted; otherwise onDenyCamera runs.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.scanServerAddress();
      } else {
        target.onDenyCamera();
      }
      break;
      // Other request codes belong to other requests and are ignored here.
      default:
      break;
    }
  }

  private static final class ScanServerAddressPermissionRequest implements PermissionRequest {
    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; if it is gone,
     * proceed and cancel do nothing.
     */
    private final WeakReference<NetConfigActivity> weakTarget;

    private ScanServerAddressPermissionRequest(NetConfigActivity target) {
      this.weakTarget = new WeakReference<NetConfigActivity>(target);
    }

    @Override
    public void proceed() {
      NetConfigActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SCANSERVERADDRESS, REQUEST_SCANSERVERADDRESS);
    }

    @Override
    public void cancel() {
      NetConfigActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyCamera();
    }
  }
}
