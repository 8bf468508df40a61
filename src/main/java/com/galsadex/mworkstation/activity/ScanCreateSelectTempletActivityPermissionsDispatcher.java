/*
 * Gates startEmergencyByScan behind the two storage permissions and carries the Emergency across
 * the system prompt. startEmergencyByScanWithCheck runs the target at once when both are held;
 * otherwise it stores a pending request in a static field, then shows the rationale or asks the
 * system directly with request code 13. onRequestPermissionsResult matches that code, grants the
 * pending request or calls onDenyStorage, and clears the field.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class ScanCreateSelectTempletActivityPermissionsDispatcher {
  /**
   * Only results carrying this code are handled; other codes are ignored.
   */
  private static final int REQUEST_STARTEMERGENCYBYSCAN = 13;

  private static final String[] PERMISSION_STARTEMERGENCYBYSCAN = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds the one pending request between the prompt and its result; a second call before the
   * result replaces it.
   */
  private static GrantableRequest PENDING_STARTEMERGENCYBYSCAN;

  private ScanCreateSelectTempletActivityPermissionsDispatcher() {
  }

  static void startEmergencyByScanWithCheck(@NonNull ScanCreateSelectTempletActivity target,
      Emergency emergency) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
      target.startEmergencyByScan(emergency);
    } else {
      PENDING_STARTEMERGENCYBYSCAN = new StartEmergencyByScanPermissionRequest(target, emergency);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCYBYSCAN);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull ScanCreateSelectTempletActivity target,
      int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTEMERGENCYBYSCAN:
      // A grant needs every entry in grantResults granted; otherwise onDenyStorage runs.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTEMERGENCYBYSCAN != null) {
            PENDING_STARTEMERGENCYBYSCAN.grant();
          }
        } else {
          target.onDenyStorage();
        }
        PENDING_STARTEMERGENCYBYSCAN = null;
        break;
      default:
        break;
    }
  }

  private static final class StartEmergencyByScanPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so a pending request does not keep a closed activity alive; each callback
     * does nothing once the target has been collected.
     */
    private final WeakReference<ScanCreateSelectTempletActivity> weakTarget;

    private final Emergency emergency;

    private StartEmergencyByScanPermissionRequest(@NonNull ScanCreateSelectTempletActivity target,
        Emergency emergency) {
      this.weakTarget = new WeakReference<>(target);
      this.emergency=emergency;
    }

    @Override
    public void proceed() {
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
    }

    @Override
    public void cancel() {
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyStorage();
    }

    @Override
    public void grant(){
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      target.startEmergencyByScan(emergency);
    }
  }
}
