/*
 * Gates four chat actions behind runtime permissions. Each *WithCheck method runs its action at
 * once if the permissions are already held. Otherwise it either gives the activity a request
 * object to use in a rationale dialog, or asks the system directly under a request code. The
 * activity must pass its permission result to onRequestPermissionsResult, which maps the code back
 * to the action or to onDenyRecording. Recording also parks its arguments in a static pending
 * request, which the result handler grants and then clears.
 */
package com.galsadex.mworkstation.activity.chat;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.activity.adapter.AidChatMoreFunctionAdapter;
import com.galsadex.mworkstation.entity.ChatBottomItem;

import java.lang.ref.WeakReference;
import java.util.List;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AidChatActivityPermissionsDispatcher {
  /**
   * Codes 2 to 5 are matched in onRequestPermissionsResult, so each must stay distinct here. Voice
   * case, time node and recording all ask only for RECORD_AUDIO, but their separate codes let the
   * result start the right action.
   */
  private static final int REQUEST_STARTVOICECASE = 2;

  private static final String[] PERMISSION_STARTVOICECASE = new String[] {"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_STARTTIMENODE = 3;

  private static final String[] PERMISSION_STARTTIMENODE = new String[] {"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_STARTVIDEO = 4;

  /**
   * Both entries are requested together, and startVideo runs after the result only if
   * verifyPermissions accepts every grant result.
   */
  private static final String[] PERMISSION_STARTVIDEO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_STARTRECORDING = 5;

  private static final String[] PERMISSION_STARTRECORDING = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Holds the arguments of the latest recording attempt between the request and its result. A
   * newer attempt overwrites it, and any REQUEST_STARTRECORDING result clears it. It keeps the
   * activity only weakly, but holds the adapter and list directly.
   */
  private static GrantableRequest PENDING_STARTRECORDING;

  private AidChatActivityPermissionsDispatcher() {
  }

  /**
   * Three-way branch: run now; or show a rationale whose proceed() asks again under the same code;
   * or ask the system directly. In the last two cases the outcome arrives later in
   * onRequestPermissionsResult.
   */
  static void startVoiceCaseWithCheck(AidChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVOICECASE)) {
      target.startVoiceCase();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVOICECASE)) {
        target.showRationaleForRecoreing(new StartVoiceCasePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTVOICECASE, REQUEST_STARTVOICECASE);
      }
    }
  }

  static void startTimeNodeWithCheck(AidChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTIMENODE)) {
      target.startTimeNode();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTIMENODE)) {
        target.showRationaleForRecoreing(new StartTimeNodePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
      }
    }
  }

  /**
   * Same flow as voice case, except that the rationale goes through showPhotoDialog.
   */
  static void startVideoWithCheck(AidChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
      target.startVideo();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
        target.showPhotoDialog(new StartVideoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
      }
    }
  }

  static void startRecordingWithCheck(AidChatActivity target, AidChatMoreFunctionAdapter adapter,
      List<ChatBottomItem> mItems, int position, boolean flag) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDING)) {
      target.startRecording(adapter, mItems, position, flag);
    } else {
      // Stored before branching because both the rationale path and the direct request end in
      // onRequestPermissionsResult, which needs these arguments to call startRecording.
      PENDING_STARTRECORDING = new StartRecordingPermissionRequest(target, adapter, mItems, position, flag);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDING)) {
        target.showRationaleForRecoreing(PENDING_STARTRECORDING);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
      }
    }
  }

  /**
   * Only the grant results are checked, not the permission names; requestCode alone picks the
   * action. Codes not listed reach default and do nothing.
   */
  static void onRequestPermissionsResult(AidChatActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTVOICECASE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startVoiceCase();
      } else {
        target.onDenyRecording();
      }
      break;
      case REQUEST_STARTTIMENODE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTimeNode();
      } else {
        target.onDenyRecording();
      }
      break;
      // A denied video request has no denial callback, matching the empty cancel() of
      // StartVideoPermissionRequest.
      case REQUEST_STARTVIDEO:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startVideo();
      }
      break;
      case REQUEST_STARTRECORDING:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // Skips the grant when nothing is pending, for example on a second result for this code
        // after the field was cleared.
        if (PENDING_STARTRECORDING != null) {
          PENDING_STARTRECORDING.grant();
        }
      } else {
        target.onDenyRecording();
      }
      // Cleared on both grant and denial, so a later result cannot replay old arguments.
      PENDING_STARTRECORDING = null;
      break;
      default:
      break;
    }
  }

  /**
   * proceed() asks the system again under the same code, so the answer still goes through
   * onRequestPermissionsResult, and cancel() reports a denial. The weak reference lets the
   * activity be collected while the dialog holds this object; if it is gone, both methods return
   * without doing anything.
   */
  private static final class StartVoiceCasePermissionRequest implements PermissionRequest {
    private final WeakReference<AidChatActivity> weakTarget;

    private StartVoiceCasePermissionRequest(AidChatActivity target) {
      this.weakTarget = new WeakReference<AidChatActivity>(target);
    }

    @Override
    public void proceed() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTVOICECASE, REQUEST_STARTVOICECASE);
    }

    @Override
    public void cancel() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyRecording();
    }
  }

  private static final class StartTimeNodePermissionRequest implements PermissionRequest {
    private final WeakReference<AidChatActivity> weakTarget;

    private StartTimeNodePermissionRequest(AidChatActivity target) {
      this.weakTarget = new WeakReference<AidChatActivity>(target);
    }

    @Override
    public void proceed() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
    }

    @Override
    public void cancel() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyRecording();
    }
  }

  private static final class StartVideoPermissionRequest implements PermissionRequest {
    private final WeakReference<AidChatActivity> weakTarget;

    private StartVideoPermissionRequest(AidChatActivity target) {
      this.weakTarget = new WeakReference<AidChatActivity>(target);
    }

    @Override
    public void proceed() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
    }

    /**
     * Dismissing the video rationale does nothing, just as a denied video result does.
     */
    @Override
    public void cancel() {
    }
  }

  /**
   * Adds grant(), which onRequestPermissionsResult calls after a successful result to run
   * startRecording with the arguments captured here.
   */
  private static final class StartRecordingPermissionRequest implements GrantableRequest {
    private final WeakReference<AidChatActivity> weakTarget;

    private final AidChatMoreFunctionAdapter adapter;

    private final List<ChatBottomItem> mItems;

    private final int position;

    private final boolean flag;

    private StartRecordingPermissionRequest(AidChatActivity target,
        AidChatMoreFunctionAdapter adapter, List<ChatBottomItem> mItems, int position,
        boolean flag) {
      this.weakTarget = new WeakReference<AidChatActivity>(target);
      this.adapter = adapter;
      this.mItems = mItems;
      this.position = position;
      this.flag = flag;
    }

    @Override
    public void proceed() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
    }

    @Override
    public void cancel() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyRecording();
    }

    @Override
    public void grant() {
      AidChatActivity target = weakTarget.get();
      if (target == null) return;
      target.startRecording(adapter, mItems, position, flag);
    }
  }
}
