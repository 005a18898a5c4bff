/*
 * Filters contacts by a case-insensitive substring of either the user name or the pinyin.
 */
package com.galmetra.android.defaults.tam.util;

import com.galmetra.android.defaults.app.mapper.EimContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TamUtil {

    /**
     * 按姓名或拼音（不区分大小写）过滤联系人，空关键字返回全部
     */
    public static List<EimContacts> filterContactsData(String key, List<EimContacts> contacts) {
        List<EimContacts> result = new ArrayList<>();
        // key and contacts must be non-null. The key is trimmed, so blank input matches every
        // contact that has a non-null name or pinyin.
        String word = key.trim().toLowerCase(Locale.ROOT);
        for (EimContacts contact : contacts) {
            if (contains(contact.getUserName(), word) || contains(contact.getPinyin(), word)) {
                result.add(contact);
            }
        }
        return result;
    }

    private static boolean contains(String text, String word) {
        // Locale.ROOT keeps lowercasing the same on every device locale; null text never matches.
        return text != null && text.toLowerCase(Locale.ROOT).contains(word);
    }
}
