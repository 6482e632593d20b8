/*
 * Writes each message to the Android log with a fixed tag and prefix, then passes the bare message
 * to the shared, replaceable sink.
 */
package net.valroza;

import android.util.Log;

public class FairyLog {

    public static LogSink sink =new LogSink();

    public static void info(final String msg){
        Log.i("yp_fairy","yp-->"+msg);
        dispatch(msg);
    }

    public static void dispatch(String msg) {
        sink.write(msg);
    }

    public static void warn(final String msg){
        Log.w("yp_fairy","yp-->"+msg);
        dispatch(msg);
    }

}
