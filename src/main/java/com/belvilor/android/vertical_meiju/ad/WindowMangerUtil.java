/*
 * Hands out one lazily created shared instance through getInstance.
 */
package com.belvilor.android.vertical_meiju.ad;

public class WindowMangerUtil {

    private static WindowMangerUtil windowMangerUtil;


    /**
     * 获取对象
     */
    public static WindowMangerUtil getInstance() {
        // The first call creates and stores the instance; later calls reuse it.
        if (windowMangerUtil == null) {
            windowMangerUtil = new WindowMangerUtil();
        }
        return windowMangerUtil;
    }


    public void showWindowPlayer() {

    }


}
