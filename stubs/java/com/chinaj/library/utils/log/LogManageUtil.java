package com.chinaj.library.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replacement for the maker's log packer (not published): zips the log folder (see LogUtil) into
 * "<folder>.zip" beside it, for upload.
 */
public class LogManageUtil {
    private final File mLogDir;
    private final File mZipFile;

    public LogManageUtil(Context context) {
        mLogDir = LogUtil.logDir(context);
        mZipFile = new File(mLogDir.getParentFile(), mLogDir.getName() + ".zip");
    }

    /** Writes the zip anew with every file of the folder; false when it can't be written. */
    public boolean compressFolder() {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mZipFile))) {
            // The folder's own entry keeps the archive valid when there is no log yet.
            zip.putNextEntry(new ZipEntry(mLogDir.getName() + "/"));
            zip.closeEntry();
            addFiles(zip, mLogDir, mLogDir.getName() + "/");
            return true;
        } catch (IOException e) {
            Log.e("LogManageUtil", "compressFolder: " + e.getMessage());
            return false;
        }
    }

    private static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                addFiles(zip, file, prefix + file.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        }
    }

    public String getZipLogFIlePath() {
        return mZipFile.getAbsolutePath();
    }
}
