/*
 * Gates each permission-guarded action of BaseWebActivity behind Android runtime permissions,
 * using the PermissionsDispatcher helpers. Each ...WithCheck method runs its action at once when
 * every permission in its set is held. Otherwise it either hands the activity a request object so
 * it can show a rationale, or asks the system directly under a request code of its own. The
 * activity must forward its permission callback to onRequestPermissionsResult, which uses that
 * code to rerun the action or call the matching deny handler. The emergency action is the only one
 * that takes an argument, so its request is parked in a static field between the ask and the
 * result.
 */
package com.galsadex.mworkstation.activity.web;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseWebActivityPermissionsDispatcher {
    /**
     * Permission sets and request codes come in pairs. The codes 14 to 20 are the values
     * onRequestPermissionsResult switches on, so each must stay distinct among this activity's
     * permission requests.
     */
    private static final String[] PERMISSION_TAKEPHOTO = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_TAKEPHOTO = 14;
    private static final String[] PERMISSION_STARTH5AUDIORECORD = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTH5AUDIORECORD = 15;
    private static final String[] PERMISSION_JUSTNEEDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_JUSTNEEDPERMISSION = 16;
    private static final String[] PERMISSION_STARTSCANQRCODE = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_STARTSCANQRCODE = 17;
    private static final String[] PERMISSION_OPENFILECHOOSERIMPLFORANDROID5 = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_OPENFILECHOOSERIMPLFORANDROID5 = 18;
    private static final String[] PERMISSION_STARTEMERGENCY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTEMERGENCY = 19;
    /**
     * Holds the emergency request and its Emergency argument between startEmergencyWithCheck and
     * the system's answer. It is a single static slot, so a second request made before the answer
     * replaces the first.
     */
    private static GrantableRequest PENDING_STARTEMERGENCY;
    private static final String[] PERMISSION_OPENBLUETOOTH = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final int REQUEST_OPENBLUETOOTH = 20;

    /**
     * Only static members, so the class is never instantiated.
     */
    private BaseWebActivityPermissionsDispatcher() {
    }

    /**
     * Sets the three-way pattern the other checks share: run now if granted, show a rationale when
     * the system says one is due (the user declined before without choosing "don't ask again"),
     * otherwise request directly. The answer returns through onRequestPermissionsResult under
     * REQUEST_TAKEPHOTO.
     */
    static void takePhotoWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
            // Photo capture reuses the file-chooser rationale, and its denial also goes to
            // onDenyFileChooser.
            target.showRationaleForFileChooser(new BaseWebActivityPermissionsDispatcher.TakePhotoPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }

    }

    static void startH5AudioRecordWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTH5AUDIORECORD)) {
            target.startH5AudioRecord();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTH5AUDIORECORD)) {
            // The rationale method name is used as the activity declares it.
            target.showRationalbeForAudioRecord(new BaseWebActivityPermissionsDispatcher.StartH5AudioRecordPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTH5AUDIORECORD, REQUEST_STARTH5AUDIORECORD);
        }

    }

    static void justNeedPermissionWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_JUSTNEEDPERMISSION)) {
            target.justNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUSTNEEDPERMISSION)) {
            // Same permission set, rationale and deny handler as the audio-record path, but a
            // grant runs justNeedPermission instead of starting a recording.
            target.showRationalbeForAudioRecord(new BaseWebActivityPermissionsDispatcher.JustNeedPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_JUSTNEEDPERMISSION, REQUEST_JUSTNEEDPERMISSION);
        }

    }

    static void startScanQrCodeWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANQRCODE)) {
            target.startScanQrCode();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCANQRCODE)) {
            target.showRationaleForCamera(new BaseWebActivityPermissionsDispatcher.StartScanQrCodePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
        }

    }

    static void openFileChooserImplForAndroid5WithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
            target.openFileChooserImplForAndroid5();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
            target.showRationaleForFileChooser(new BaseWebActivityPermissionsDispatcher.OpenFileChooserImplForAndroid5PermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
        }
    }

    /**
     * Unlike the other checks, the request object is built and stored before branching. The grant
     * must later call startEmergency with this emergency, and the result callback does not receive
     * it.
     */
    static void startEmergencyWithCheck(BaseWebActivity target, Emergency emergency) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCY)) {
            target.startEmergency(emergency);
        } else {
            PENDING_STARTEMERGENCY = new BaseWebActivityPermissionsDispatcher.StartEmergencyPermissionRequest(target, emergency);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCY)) {
                target.showRationaleForStorage(PENDING_STARTEMERGENCY);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
            }
        }

    }

    /**
     * Has no rationale branch: the system dialog is requested at once. The rationale check runs
     * only after a denial, in onRequestPermissionsResult.
     */
    static void openBluetoothWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENBLUETOOTH)) {
            target.openBluetooth();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENBLUETOOTH, REQUEST_OPENBLUETOOTH);
        }

    }

    /**
     * Must be called from the activity's permission callback with the code the system returns;
     * codes not listed fall through with no effect. verifyPermissions passes only when every entry
     * is granted, so granting CAMERA but denying storage for a photo counts as a denial.
     */
    static void onRequestPermissionsResult(BaseWebActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_TAKEPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else {
                    target.onDenyFileChooser();
                }
                break;
            case REQUEST_STARTH5AUDIORECORD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startH5AudioRecord();
                } else {
                    target.onDenyAudioRecord();
                }
                break;
            case REQUEST_JUSTNEEDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.justNeedPermission();
                } else {
                    target.onDenyAudioRecord();
                }
                break;
            case REQUEST_STARTSCANQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanQrCode();
                } else {
                    target.onDenyCamera();
                }
                break;
            case REQUEST_OPENFILECHOOSERIMPLFORANDROID5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFileChooserImplForAndroid5();
                } else {
                    target.onDenyFileChooser();
                }
                break;
            case REQUEST_STARTEMERGENCY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The stored request, not the target passed in here, runs the grant.
                    // startEmergency therefore reaches the activity held weakly at request time,
                    // with its saved Emergency. An empty slot skips the action silently.
                    if (PENDING_STARTEMERGENCY != null) {
                        PENDING_STARTEMERGENCY.grant();
                    }
                } else {
                    target.onDenyStorage();
                }

                // Cleared on both grant and denial, so a later result cannot replay an old
                // Emergency.
                PENDING_STARTEMERGENCY = null;
                break;
            case REQUEST_OPENBLUETOOTH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openBluetooth();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENBLUETOOTH)) {
                    target.showNeverAskForLOCATION();
                } else {
                    target.onDenyLOCATION();
                }
        }

    }

    /**
     * Request object that carries an argument. Besides proceed and cancel it has grant, which the
     * result callback uses to run startEmergency with the saved Emergency.
     */
    private static final class StartEmergencyPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a pending request does not keep a finished activity alive. Each method
         * here does nothing once the activity has been collected.
         */
        private final WeakReference<BaseWebActivity> weakTarget;
        private final Emergency emergency;

        private StartEmergencyPermissionRequest(BaseWebActivity target, Emergency emergency) {
            this.weakTarget = new WeakReference<>(target);
            this.emergency = emergency;
        }

        /**
         * Runs when the user accepts the rationale. It asks the system under the same code, so the
         * answer lands in the REQUEST_STARTEMERGENCY branch.
         */
        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_STARTEMERGENCY, BaseWebActivityPermissionsDispatcher.REQUEST_STARTEMERGENCY);
            }

        }

        /**
         * Runs when the user declines the rationale; reports the denial without asking the system.
         */
        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyStorage();
            }

        }

        /**
         * Reached only through PENDING_STARTEMERGENCY after a granted result.
         */
        public void grant() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.startEmergency(this.emergency);
            }

        }
    }

    /**
     * Rationale callbacks for the file chooser. proceed re-requests under
     * REQUEST_OPENFILECHOOSERIMPLFORANDROID5, and cancel reports the denial directly through
     * onDenyFileChooser.
     */
    private static final class OpenFileChooserImplForAndroid5PermissionRequest implements PermissionRequest {
        private final WeakReference<BaseWebActivity> weakTarget;

        private OpenFileChooserImplForAndroid5PermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, BaseWebActivityPermissionsDispatcher.REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
            }

        }

        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyFileChooser();
            }

        }
    }

    /**
     * Rationale callbacks for QR scanning. proceed re-requests the camera under
     * REQUEST_STARTSCANQRCODE, and cancel calls onDenyCamera.
     */
    private static final class StartScanQrCodePermissionRequest implements PermissionRequest {
        private final WeakReference<BaseWebActivity> weakTarget;

        private StartScanQrCodePermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_STARTSCANQRCODE, BaseWebActivityPermissionsDispatcher.REQUEST_STARTSCANQRCODE);
            }

        }

        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyCamera();
            }

        }
    }

    /**
     * Rationale callbacks for justNeedPermission. Accepting re-requests under
     * REQUEST_JUSTNEEDPERMISSION, and declining shares onDenyAudioRecord with the recording path.
     */
    private static final class JustNeedPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<BaseWebActivity> weakTarget;

        private JustNeedPermissionPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_JUSTNEEDPERMISSION, BaseWebActivityPermissionsDispatcher.REQUEST_JUSTNEEDPERMISSION);
            }

        }

        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyAudioRecord();
            }

        }
    }

    /**
     * Rationale callbacks for recording. Accepting re-requests under REQUEST_STARTH5AUDIORECORD,
     * and declining calls onDenyAudioRecord.
     */
    private static final class StartH5AudioRecordPermissionRequest implements PermissionRequest {
        private final WeakReference<BaseWebActivity> weakTarget;

        private StartH5AudioRecordPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_STARTH5AUDIORECORD, BaseWebActivityPermissionsDispatcher.REQUEST_STARTH5AUDIORECORD);
            }

        }

        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyAudioRecord();
            }

        }
    }

    /**
     * Rationale callbacks for photo capture. proceed re-requests under REQUEST_TAKEPHOTO, and
     * cancel uses the file-chooser deny handler.
     */
    private static final class TakePhotoPermissionRequest implements PermissionRequest {
        private final WeakReference<BaseWebActivity> weakTarget;

        private TakePhotoPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, BaseWebActivityPermissionsDispatcher.PERMISSION_TAKEPHOTO, BaseWebActivityPermissionsDispatcher.REQUEST_TAKEPHOTO);
            }

        }

        public void cancel() {
            BaseWebActivity target = this.weakTarget.get();
            if (target != null) {
                target.onDenyFileChooser();
            }

        }
    }
}
