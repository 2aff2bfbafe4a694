/*
 * Replacement for the LitePal ORM (not served): the app only initialises it, so this keeps the
 * application context that LitePal's database work would use.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
