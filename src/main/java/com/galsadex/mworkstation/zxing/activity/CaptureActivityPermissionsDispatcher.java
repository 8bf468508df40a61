/*
 * Gates two CaptureActivity actions behind runtime permissions: showing the camera needs CAMERA,
 * and starting an emergency by scan needs the read and write external storage permissions. Each
 * WithCheck method runs the action at once when the permissions are held. Otherwise it stores a
 * pending request that keeps the call's arguments in a static field, then either hands that
 * request to the activity's rationale method or asks the system directly. The activity must pass
 * its permission results to onRequestPermissionsResult, which matches on the request code, grants
 * or denies, and clears the pending field.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 权限调度
 */
final class CaptureActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWCAMERA = 21;

  /**
   * There is one slot per action, so a second check made before the result arrives replaces the
   * first pending call.
   */
  private static GrantableRequest PENDING_SHOWCAMERA;

  private static final int REQUEST_STARTEMERGENCYBYSCAN = 22;

  private static GrantableRequest PENDING_STARTEMERGENCYBYSCAN;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private static final String[] PERMISSION_STARTEMERGENCYBYSCAN = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private CaptureActivityPermissionsDispatcher() {
  }

  static void showCameraWithCheck(CaptureActivity target, int scanState,
      boolean isReScan) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera(scanState, isReScan);
    } else {
      // Stored before either branch so the result handler can replay showCamera with the same
      // scanState and isReScan.
      PENDING_SHOWCAMERA = new ShowCameraPermissionRequest(target, scanState, isReScan);
      // On the rationale path no request is sent yet; the activity resumes through the pending
      // request's proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
        target.showRationaleForCamera(PENDING_SHOWCAMERA);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
      }
    }
  }

  static void startEmergencyByScanWithCheck(CaptureActivity target, Emergency emergency,
      Bundle savedInstanceState) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
      target.startEmergencyByScan(emergency, savedInstanceState);
    } else {
      // Keeps the emergency and bundle so a later grant can replay the call unchanged.
      PENDING_STARTEMERGENCYBYSCAN = new StartEmergencyByScanPermissionRequest(target, emergency, savedInstanceState);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCYBYSCAN);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
      }
    }
  }

  /**
   * Only grantResults is read, because the request code alone identifies which permission set was
   * asked for; unknown codes are ignored.
   */
  static void onRequestPermissionsResult(CaptureActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // The field may be null, for example when no check in this process stored one, and then
          // a grant does nothing.
          if (PENDING_SHOWCAMERA != null)
            PENDING_SHOWCAMERA.grant();
        } else {
          target.onDenyCamera();
        }
        // Cleared on both grant and denial so a later result cannot replay a stale call.
        PENDING_SHOWCAMERA = null;
        break;
      case REQUEST_STARTEMERGENCYBYSCAN:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTEMERGENCYBYSCAN != null)
            PENDING_STARTEMERGENCYBYSCAN.grant();
        } else {
          target.onDenyStorage();
        }
        PENDING_STARTEMERGENCYBYSCAN = null;
        break;
      default:
        break;
    }
  }

  /**
   * Captures the arguments of a deferred showCamera call until the user answers.
   */
  private static final class ShowCameraPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a waiting request does not keep a finished activity alive; each callback
     * returns silently once it is collected.
     */
    private final WeakReference<CaptureActivity> weakTarget;

    private final int scanState;

    private final boolean isReScan;

    private ShowCameraPermissionRequest(CaptureActivity target, int scanState,
        boolean isReScan) {
      this.weakTarget = new WeakReference<CaptureActivity>(target);
      this.scanState = scanState;
      this.isReScan = isReScan;
    }

    @Override
    public void proceed() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      // Reuses the same request code so the answer reaches the camera case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }

    @Override
    public void cancel() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      // Reached when the user declines the rationale, so no system request is made.
      target.onDenyCamera();
    }

    @Override
    public void grant() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      target.showCamera(scanState, isReScan);
    }
  }

  /**
   * Same deferral as the camera request, carrying the emergency and saved state instead.
   */
  private static final class StartEmergencyByScanPermissionRequest implements GrantableRequest {
    private final WeakReference<CaptureActivity> weakTarget;

    private final Emergency emergency;

    private final Bundle savedInstanceState;

    private StartEmergencyByScanPermissionRequest(CaptureActivity target, Emergency emergency,
        Bundle savedInstanceState) {
      this.weakTarget = new WeakReference<CaptureActivity>(target);
      this.emergency = emergency;
      this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void proceed() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
    }

    @Override
    public void cancel() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      // Declining the storage rationale goes straight to the storage deny handler.
      target.onDenyStorage();
    }

    @Override
    public void grant() {
      CaptureActivity target = weakTarget.get();
      if (target == null)
        return;
      target.startEmergencyByScan(emergency, savedInstanceState);
    }
  }
}
