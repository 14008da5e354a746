/*
 * Failure handler for the upload-token request: logs code and message, then passes both to the
 * upload task's error notification.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class UploadTokenFailCallback implements SimpleHttp.FailureCallback {

    public final ImageUploader uploadTask;

    public UploadTokenFailCallback(ImageUploader uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public final void onFailure(int code, String errMsg) {
        HexUtils.logFailure("get upload token fail, code ", code, ", errMsg ", errMsg, "UploadTask");
        uploadTask.notifyError(code, errMsg);
    }
}
