/*
 * Tracks camera and microphone state for a session and reacts to permission outcomes. closeCamera
 * sends a closeCamera command through the session's camera session, with this object registered as
 * its listener, or reports close directly when no camera session exists. Nothing happens once
 * destroyed is set. The two static request methods show a confirmation dialog that maps confirm to
 * success and cancel to failure, and they report success without a dialog when there is no
 * activity. State changes reaching this class are only logged.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.view.View;

import com.netease.android.cloudgame.gaming.R;

public class DeviceStateHandler implements CameraSession.Listener {
    public volatile boolean cameraEnabled = true;
    public volatile boolean micEnabled = true;
    public volatile boolean cameraOpened = false;
    public View rootView;
    public volatile boolean destroyed = false;
    public VideoSource session;
    /**
     * A method reference, so closeCamera can be handed anywhere a Runnable is expected.
     */
    public final Runnable closeCameraTask = this::closeCamera;

    public final void closeCamera() {
        if (this.destroyed) {
            return;
        }
        VideoSource videoSource = this.session;
        CameraSession cameraSession;
        // A missing session or camera session falls through to notifyClosed, so a close state is
        // still reported.
        if (videoSource == null) {
            cameraSession = null;
        } else {
            cameraSession = ((VideoSourceImpl) videoSource).cameraSession;
        }
        if (cameraSession != null) {
            CameraCommand cameraCommand = new CameraCommand();
            cameraCommand.action = "closeCamera";
            // Registering before sending lets the camera session call back into onCameraState for
            // this command.
            cameraSession.listener = this;
            cameraSession.sendCommand(cameraCommand);
        } else {
            notifyClosed();
        }
    }

    public final void notifyClosed() {
        onCameraState("close", "");
    }

    public static void requestAudioPermission(Activity activity, PermissionResult flow) {
        // With no activity to host the dialog, the request is treated as granted.
        if (activity == null) {
            flow.onSuccess(Boolean.TRUE);
            return;
        }
        DialogHelper.instance.createStartAlignedDialogRes(activity, R.string.common_permission_audio_title, R.string.common_permission_audio_request_tip,
                view -> flow.onSuccess(Boolean.TRUE), view -> flow.onFailure(null)).show();
    }

    public static void requestCameraPermission(Activity activity, PermissionResult flow) {
        if (activity == null) {
            flow.onSuccess(Boolean.TRUE);
            return;
        }
        DialogHelper.instance.createStartAlignedDialogRes(activity, R.string.common_permission_camera_title, R.string.common_permission_camera_request_tip,
                view -> flow.onSuccess(Boolean.TRUE), view -> flow.onFailure(null)).show();
    }

    public void onCameraPermissionResult(CameraSession cameraSession, CameraCommand cameraCommand, PermissionRequest result) {
        // On denial a toast is shown and the camera is reported as closed.
        if (!result.isGranted()) {
            EnhanceUtils.showErrorToast(R.string.gaming_video_permission_forbid);
            notifyClosed();
        } else {
            cameraSession.listener = this;
            // If sendCommand returns false, the camera state is reported as an error.
            if (!cameraSession.sendCommand(cameraCommand)) {
                onCameraState("error", "");
            }
        }
    }

    @Override
    public void onCameraState(String state, String message) {
        XLogHelper.logArgs("MobileHandleDevice", "onCameraState", state, message);
    }

    public void onMicPermissionResult(PermissionRequest result) {
        String str;
        // On denial the mic stays muted, and on a grant the session's video source is unmuted if
        // one exists. Either way, the resulting state is logged.
        if (!result.isGranted()) {
            EnhanceUtils.showErrorToast(R.string.gaming_audio_permission_forbid);
            str = "muted";
        } else {
            VideoSource videoSource = this.session;
            if (videoSource != null) {
                ((VideoSourceImpl) videoSource).setMuted(false);
            }
            str = "unmuted";
        }
        logMicState(str);
    }

    public final void logMicState(String state) {
        XLogHelper.logArgs("MobileHandleDevice", "onMicState", state);
    }
}
