/*
 * Video subtype with no table annotation, and DatabaseHelper creates no table for it.
 */
package com.belvilor.android.framework.store.model;

public class ScanVideo extends Video {
}
