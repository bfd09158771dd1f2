/*
 * Stand-in for the LitePal ORM library (not served by any registry): the entry point that keeps
 * the application context Connector opens the database with.
 */
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    /**
     * Remembers the application context; a later call with another context makes Connector open
     * the database again for that context.
     */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
