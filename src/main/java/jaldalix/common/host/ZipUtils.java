/*
 * Builds zip archives from files and directories and finds the folder where they are kept.
 * zipFiles opens one output stream chain, then walks each input through addEntry, which recurses
 * into directories and copies regular files as entries. Any failure ends up as a RuntimeException.
 */
package jaldalix.common.host;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = ZipUtils.class.getSimpleName();


    /**
     * Returns the "cloudMessage" folder, creating it if it is absent.
     */
    public static File getCloudMessageDir(Context context) {
        // 存放到外部存储
        File file = context.getExternalFilesDir("cloudMessage");
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (file == null) {
            // 存放到内部存储
            file = new File(context.getFilesDir(), "cloudMessage");
        }
        if (file.exists() == false) {
            file.mkdir();
        }
        return file;
    }


    /**
     * Exceptions from close are swallowed so cleanup continues with the next stream.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * 压缩文件/文件夹
     *
     * @param zipFileName 压缩之后的文件
     * @param files       待压缩的文件/文件夹
     */
    public static void zipFiles(String zipFileName, String... files) {
        FileOutputStream fileOutputStream = null;
        CheckedOutputStream cos = null;
        ZipOutputStream zipOutputStream = null;
        try {
            File zipFile = new File(zipFileName);

            fileOutputStream = new FileOutputStream(zipFile);
            cos = new CheckedOutputStream(fileOutputStream, new CRC32());
            zipOutputStream = new ZipOutputStream(cos);

            for (String aFile : files) {
                File file = new File(aFile);
                if (file.exists() == false) {
                    // This exception is caught below and wrapped again, so callers see it as the
                    // cause.
                    throw new RuntimeException(aFile + "不存在！");
                }
                // Top-level items start with an empty prefix, e.g. a directory "logs" holding
                // "x.txt" becomes the entry "logs/x.txt".
                addEntry(file, zipOutputStream, "");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The zip stream is closed first so it can write its remaining data before the
            // underlying streams close.
            closeQuietly(zipOutputStream);
            closeQuietly(cos);
            closeQuietly(fileOutputStream);
        }
    }

    private static void addEntry(File file, ZipOutputStream zOut, String rootDir) {
        if (file.isDirectory()) {
            // A directory adds its own name and a separator to the prefix. An empty directory
            // yields no entry.
            addDirectory(file, zOut, rootDir + file.getName() + File.separator);
        } else {
            if (Logger.enabled) {
                Logger.debug("ApmInsight", "压缩：" + (rootDir + file.getName()));
            }
            addFile(file, zOut, rootDir);
        }
    }

    private static void addDirectory(File dir, ZipOutputStream zOut, String fullName) {

        if (dir.exists() == false) {
            return;
        }
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
            addEntry(files[i], zOut, fullName);
    }

    /**
     * Returns quietly if the file disappeared between listing and reading.
     */
    private static void addFile(File file, ZipOutputStream zOut, String rootDir) {
        if (file.exists() == false) {
            return;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            ZipEntry entry = new ZipEntry(rootDir + file.getName());
            // putNextEntry closes the previous open entry, and closing the zip stream finishes the
            // last one.
            zOut.putNextEntry(entry);
            byte[] buff = new byte[8192];
            int count = 0;
            while ((count = bis.read(buff, 0, buff.length)) != -1) {
                zOut.write(buff, 0, count);
            }
        } catch (Exception e) {
            // Read or write errors abort the whole archive, because zipFiles lets this exception
            // propagate after wrapping it.
            throw new RuntimeException(e);
        } finally {
            closeQuietly(bis);
            closeQuietly(fis);
        }
    }


}
