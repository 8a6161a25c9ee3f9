/*
 * Static slots shared across screens; the tests cancel current after each case.
 */
package dxsu.util;

import android.os.Handler;

import java.util.Timer;

/** The running new-reply check and the handler it reports to. */
public class TaskHolder {

    public static Timer current;
    public static Handler callback;
}
