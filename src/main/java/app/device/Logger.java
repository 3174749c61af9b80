package app.device;

import android.util.Log;

/**
 * Log lines for the SDK; the debug flag, set by IOTDependSDK.setDebug, gates the debug and info
 * lines.
 */
public class Logger {
    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Errors log whatever the debug flag is. String.valueOf turns a null message into the text
     * "null".
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
