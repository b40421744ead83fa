package com.chinaj.library.utils.log;

import android.content.Context;
import android.util.Log;

import com.chinaj.library.config.PublicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for the maker's logger (not published): d/e go to android.util.Log and, once
 * configure(Context) has run, are appended to a daily file (yyyyMMdd.log) in the folder set by
 * PublicConfig.setLogFilePath (by default "log" in the app's external or internal cache).
 */
public final class LogUtil {
    private static volatile File sLogDir;

    private LogUtil() {
    }

    public static void configure(Context context) {
        File dir = logDir(context);
        if (dir.isDirectory() || dir.mkdirs()) {
            sLogDir = dir;
        } else {
            Log.e("LogUtil", "can't create " + dir);
        }
    }

    /** The log folder: PublicConfig's path, or else "log" in the cache. */
    static File logDir(Context context) {
        String path = PublicConfig.getInstance().getLogFilePath();
        if (path == null || path.isEmpty()) {
            File cache = context.getExternalCacheDir();
            if (cache == null) {
                cache = context.getCacheDir();
            }
            path = new File(cache, "log").getPath();
            PublicConfig.getInstance().setLogFilePath(path);
        }
        return new File(path);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        File dir = sLogDir;
        if (dir == null) {
            return;
        }
        Date now = new Date();
        String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer out = new OutputStreamWriter(
                new FileOutputStream(new File(dir, name), true), Charset.forName("UTF-8"))) {
            out.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("LogUtil", "write: " + e.getMessage());
        }
    }
}
