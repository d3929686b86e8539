/*
 * Null-tolerant string helpers: emptiness follows TextUtils (null or length 0), and equals treats
 * two nulls as equal.
 */
package com.dranevik.sdk.util;

import android.text.TextUtils;

public class Strings {

    public static boolean notEmpty(CharSequence checkable) {
        return !isEmpty(checkable);
    }

    public static boolean isEmpty(final CharSequence checkable) {
        return TextUtils.isEmpty(checkable);
    }

    public static boolean equals(String txt1, String txt2) {
        return txt1 == null ? txt2 == null : txt1.equals(txt2);
    }

}
