/*
 * Gates four actions of EmergencyListActivity behind runtime permissions: camera for the QR scan,
 * read and write storage for the two emergency starts, and audio recording for the time node. Each
 * WithCheck method runs the action at once if every listed permission is held. Otherwise the three
 * actions that take arguments store them in a static pending request, and each method either asks
 * the activity to show a rationale with a request object or calls
 * ActivityCompat.requestPermissions. The activity must pass its permission results to
 * onRequestPermissionsResult, which matches the request code, runs the action or a deny callback,
 * and clears the pending slot.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EmergencyListActivityPermissionsDispatcher {
  /**
   * Codes 6 to 9 tell the four cases apart in onRequestPermissionsResult; a code not listed there
   * falls through the switch and is ignored.
   */
  private static final int REQUEST_STARTSCANQRCODE = 6;

  private static final String[] PERMISSION_STARTSCANQRCODE = new String[] {"android.permission.CAMERA"};

  /**
   * One static slot per action, so a second call before the result arrives replaces the arguments
   * of the first.
   */
  private static GrantableRequest PENDING_STARTEMERGENCY;

  private static final int REQUEST_STARTEMERGENCY = 7;

  private static final String[] PERMISSION_STARTEMERGENCY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_STARTEMERGENCYFROMNOTIFICATION;

  private static final int REQUEST_STARTEMERGENCYFROMNOTIFICATION = 8;

  private static final String[] PERMISSION_STARTEMERGENCYFROMNOTIFICATION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_STARTTIMENODE;

  private static final int REQUEST_STARTTIMENODE = 9;

  private static final String[] PERMISSION_STARTTIMENODE = new String[] {"android.permission.RECORD_AUDIO"};

  private EmergencyListActivityPermissionsDispatcher() {
  }

  static void startScanQrCodeWithCheck(EmergencyListActivity target) {
    // hasSelfPermissions is true only when every permission in the array is granted.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANQRCODE)) {
      target.startScanQrCode();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCANQRCODE)) {
        // No pending slot is kept for the scan, since startScanQrCode takes no arguments and the
        // result handler calls it directly.
        target.showRationaleForCamera(new StartScanQrCodePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
      }
    }
  }

  static void startEmergencyWithCheck(EmergencyListActivity target, int position, boolean hasNetwork, String jsonString) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCY)) {
      target.startEmergency(position, hasNetwork, jsonString);
    } else {
      // Stored before either branch because both the rationale path and the direct request end in
      // onRequestPermissionsResult, which reads this slot.
      PENDING_STARTEMERGENCY = new StartEmergencyPermissionRequest(target, position, hasNetwork, jsonString);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCY)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCY);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
      }
    }
  }

  static void startEmergencyFromNotificationWithCheck(EmergencyListActivity target, Emergency emergency) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCYFROMNOTIFICATION)) {
      target.startEmergencyFromNotification(emergency);
    } else {
      PENDING_STARTEMERGENCYFROMNOTIFICATION = new StartEmergencyFromNotificationPermissionRequest(target, emergency);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCYFROMNOTIFICATION)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCYFROMNOTIFICATION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYFROMNOTIFICATION, REQUEST_STARTEMERGENCYFROMNOTIFICATION);
      }
    }
  }

  static void startTimeNodeWithCheck(EmergencyListActivity target, Emergency emergency) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTIMENODE)) {
      target.startTimeNode(emergency);
    } else {
      PENDING_STARTTIMENODE = new StartTimeNodePermissionRequest(target, emergency);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTIMENODE)) {
        target.showRationaleForRecoreing(PENDING_STARTTIMENODE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
      }
    }
  }

  /**
   * grantResults comes from the activity's callback; verifyPermissions decides granted or denied
   * for the whole group.
   */
  static void onRequestPermissionsResult(EmergencyListActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANQRCODE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startScanQrCode();
      } else {
        target.onDenyCamera();
      }
      break;
      case REQUEST_STARTEMERGENCY:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // The slot can be null if an earlier result already cleared it, in which case nothing is
        // started.
        if (PENDING_STARTEMERGENCY != null) {
          PENDING_STARTEMERGENCY.grant();
        }

      } else {
        target.onDenyStorage();
      }
      // Cleared after either outcome so a later result cannot replay stale arguments.
      PENDING_STARTEMERGENCY = null;
      break;
      case REQUEST_STARTEMERGENCYFROMNOTIFICATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_STARTEMERGENCYFROMNOTIFICATION != null) {
          PENDING_STARTEMERGENCYFROMNOTIFICATION.grant();
        }

      } else {
        target.onDenyStorage();
      }
      PENDING_STARTEMERGENCYFROMNOTIFICATION = null;
      break;
      case REQUEST_STARTTIMENODE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_STARTTIMENODE != null) {
          PENDING_STARTTIMENODE.grant();
        }

      } else {
        target.onDenyRecording();
      }
      PENDING_STARTTIMENODE = null;
      break;
    }
  }

  /**
   * Implements only PermissionRequest, with no grant, because the scan result is handled without
   * stored state.
   */
  private static final class StartScanQrCodePermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps these request objects, some of them held in static fields, from
     * keeping the activity alive.
     */
    private final WeakReference<EmergencyListActivity> weakTarget;

    private StartScanQrCodePermissionRequest(EmergencyListActivity target) {
      this.weakTarget = new WeakReference<EmergencyListActivity>(target);
    }

    @Override
    public void proceed() {
      EmergencyListActivity target = weakTarget.get();
      // If the activity has been collected the request does nothing.
      if (target == null) return;
      // Re-asks with the same request code so the answer reaches the scan case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling from the rationale takes the same path as a denied request.
      target.onDenyCamera();
    }
  }

  /**
   * Captures the startEmergency arguments so grant can replay them once the storage permissions
   * are granted.
   */
  private static final class StartEmergencyPermissionRequest implements GrantableRequest {
    private final WeakReference<EmergencyListActivity> weakTarget;

    private final int position;

    private final boolean hasNetwork;

    private final String jsonString;

    private StartEmergencyPermissionRequest(EmergencyListActivity target, int position,
        boolean hasNetwork, String jsonString) {
      this.weakTarget = new WeakReference<EmergencyListActivity>(target);
      this.position = position;
      this.hasNetwork = hasNetwork;
      this.jsonString = jsonString;
    }

    @Override
    public void proceed() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyStorage();
    }

    @Override
    public void grant() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      // Replays the call with the values captured when the permission check first failed.
      target.startEmergency(position, hasNetwork, jsonString);
    }
  }

  /**
   * Same pattern as the emergency request, carrying the Emergency for
   * startEmergencyFromNotification.
   */
  private static final class StartEmergencyFromNotificationPermissionRequest implements GrantableRequest {
    private final WeakReference<EmergencyListActivity> weakTarget;

    private final Emergency emergency;

    private StartEmergencyFromNotificationPermissionRequest(EmergencyListActivity target,
        Emergency emergency) {
      this.weakTarget = new WeakReference<EmergencyListActivity>(target);
      this.emergency = emergency;
    }

    @Override
    public void proceed() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYFROMNOTIFICATION, REQUEST_STARTEMERGENCYFROMNOTIFICATION);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyStorage();
    }

    @Override
    public void grant() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.startEmergencyFromNotification(emergency);
    }
  }

  /**
   * Same pattern for audio recording; cancel and denial both end in onDenyRecording.
   */
  private static final class StartTimeNodePermissionRequest implements GrantableRequest {
    private final WeakReference<EmergencyListActivity> weakTarget;

    private final Emergency emergency;

    private StartTimeNodePermissionRequest(EmergencyListActivity target, Emergency emergency) {
      this.weakTarget = new WeakReference<EmergencyListActivity>(target);
      this.emergency = emergency;
    }

    @Override
    public void proceed() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyRecording();
    }

    @Override
    public void grant() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      // Runs the time node action with the Emergency given to startTimeNodeWithCheck.
      target.startTimeNode(emergency);
    }
  }
}
