/*
 * Holds permission names as public string constants, grouped in a nested permission class so code
 * can refer to them.
 */
package com.belvilor.android.vertical_meiju;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "com.belvilor.android.vertical_meiju.permission.MIPUSH_RECEIVE";
        public static final java.lang.String vertical_meiju = "getui.permission.GetuiService.com.waqu.android.vertical_meiju";
    }
}
