package jaldalix.common.host;

import android.content.Context;

import java.io.File;

/**
 * Root folder of the cloud-message files (templates, uploads).
 */
public final class CloudStorage {

    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "cloudmessage");
    }
}
