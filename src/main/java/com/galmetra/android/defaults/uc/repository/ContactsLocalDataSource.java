/*
 * Saves contacts as one Gson JSON string and reads them back sorted by pinyin.
 */
package com.galmetra.android.defaults.uc.repository;

import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 登录后保存的通讯录（InitCenter 保存），按拼音排序读出
 */
public class ContactsLocalDataSource {

    private static final String KEY = "link_all_contacts";

    public static void saveContacts(List<EimContacts> contacts) {
        TbcSharedpreferences.save(KEY, new Gson().toJson(contacts));
    }

    public static List<EimContacts> getAllContacts() {
        // A missing key reads as an empty JSON array and gives an empty list; a stored JSON null
        // gives null, which is handled below.
        List<EimContacts> contacts = new Gson().fromJson(TbcSharedpreferences.getString(KEY, "[]"), new TypeToken<List<EimContacts>>() {
        }.getType());
        if (contacts == null) {
            return new ArrayList<>();
        }
        // The list is sorted on every read, by pinyin and ignoring case, so bei comes before Chen.
        // Each contact needs a non-null pinyin here.
        Collections.sort(contacts, new Comparator<EimContacts>() {
            @Override
            public int compare(EimContacts a, EimContacts b) {
                return a.getPinyin().compareToIgnoreCase(b.getPinyin());
            }
        });
        return contacts;
    }
}
