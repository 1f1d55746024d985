/*
 * Null-tolerant helpers for comparing and parsing Android Uri values.
 */
package com.alririx.calllog.utils;

import android.net.Uri;

public class UriUtils {

    private UriUtils() {
    }

    public static boolean areEqual(Uri uri1, Uri uri2) {

        // Two nulls are equal, exactly one null is unequal, otherwise Uri.equals decides.
        return uri1 == null && uri2 == null ? true : uri1 == null || uri2 == null ? false : uri1.equals(uri2);

    }

    public static Uri parseUriOrNull(String uriString) {
        return uriString == null ? null : Uri.parse(uriString);
    }
}
