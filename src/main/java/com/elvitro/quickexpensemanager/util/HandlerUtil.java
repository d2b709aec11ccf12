/*
 * Lazily builds one shared TaskHandler on the main looper and hands that same instance to every
 * caller.
 */
package com.elvitro.quickexpensemanager.util;

import android.os.Handler;
import android.os.Looper;

import com.elvitro.quickexpensemanager.util.task.TaskHandler;

public class HandlerUtil {

    private static volatile Handler handler = null;

    public static Handler getHandler() {
        if (handler == null) {
            synchronized(HandlerUtil.class) {
                // Rechecked under the lock so racing threads create only one handler.
                if (handler == null) {
                    handler = new TaskHandler(Looper.getMainLooper());
                }
            }
        }

        return handler;
    }
}
