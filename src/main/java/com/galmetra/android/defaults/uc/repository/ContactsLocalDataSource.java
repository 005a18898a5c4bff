package com.galmetra.android.defaults.uc.repository;

import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;

import java.util.List;

/**
 * 登录后取得的联系人，供会议页面使用
 */
public class ContactsLocalDataSource {

    public static void saveContacts(List<EimContacts> contacts) {
        TbcSharedpreferences.save("link_all_contacts", new Gson().toJson(contacts));
    }
}
