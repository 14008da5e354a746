/*
 * Writes a template string to template.txt under the storage root directory and returns that file.
 * It returns null when the string is null or empty or when writing fails, and returns whatever the
 * patch proxy hook supplies when the hook handles the call.
 */
package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>
 * 用于记录当前使用的模板数据
 *
 */
public final class TemplateRecorder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static File writeTemplate(Context context, String str) {
        Object[] objArr = {context, str};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, "36de464c7920ea9273e0faf6174b4e6f");
        if (result != null) {
            return (File) result.result;
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            String absolutePath = CloudStorage.getRootDir(context).getAbsolutePath();
            String str2 = absolutePath + File.separator + "template.txt";
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                File file = new File(absolutePath);
                if (!file.exists()) {
                    // The mkdirs result is not checked; if the directory still cannot be made, the
                    // FileWriter below throws and the method returns null.
                    file.mkdirs();
                }
                // FileWriter without an append flag truncates any existing template.txt, so each
                // call replaces the previous template.
                fileWriter = new FileWriter(str2);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(str);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closing flushes the buffered text to disk; this block also runs after the catch
                // returns null.
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return new File(str2);
        }
    }
}
