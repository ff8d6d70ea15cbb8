/*
 * True for null or zero length; spaces alone count as text.
 */
package com.ralrazo.mm.util;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
