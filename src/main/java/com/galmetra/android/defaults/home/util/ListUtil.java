/*
 * Null-safe emptiness checks for any collection: null and empty both count as empty.
 */
package com.galmetra.android.defaults.home.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmptyList(list);
    }
}
