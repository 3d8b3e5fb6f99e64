/*
 * Lazily creates one shared instance that holds the application context. SetAppContext must run
 * before GetApplicationContext, which returns null until then.
 */
package com.mirevo.lightBlogging.utils;

import android.content.Context;

public class ContextUtil {
    private static ContextUtil mInst = null;


    public static synchronized ContextUtil GetInstance() {
        if(mInst == null) {
            mInst = new ContextUtil();
        }

        return mInst;

    }

    private Context mAppContext;

    private ContextUtil() {

    }

    /**
     * Only the first call takes effect and later contexts are ignored. A null context on that
     * first call throws.
     */
    public void SetAppContext(Context context) {
        if(mAppContext == null) {
            // Keeping the application context, not the given one, stops this long-lived static
            // from holding a shorter-lived context such as an activity.
            mAppContext = context.getApplicationContext();
        }
    }

    public Context GetApplicationContext() {
        return mAppContext;
    }
}
