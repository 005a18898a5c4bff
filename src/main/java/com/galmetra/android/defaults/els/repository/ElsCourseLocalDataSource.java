/*
 * Offline store for courses and SCO lists: each is serialized to JSON with Gson and kept in
 * TbcSharedpreferences under a key built from the course id.
 */
package com.galmetra.android.defaults.els.repository;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程和课程节保存在本机，离线时读取
 */
public class ElsCourseLocalDataSource {

    private static final Gson GSON = new Gson();

    public static void saveElsCourseInfo(ElsCourseInfo elsCourseInfo) {
        // The key is "els_course_" plus the course id, so saving the same course again overwrites
        // it.
        TbcSharedpreferences.save("els_course_" + elsCourseInfo.getId(), GSON.toJson(elsCourseInfo));
    }

    public static ElsCourseInfo getElsCourseInfoById(String courseId) {
        // Returns null when nothing was saved, since the null default string passes through
        // Gson.fromJson as null.
        return GSON.fromJson(TbcSharedpreferences.getString("els_course_" + courseId, null), ElsCourseInfo.class);
    }

    public static void saveScoList(List<ElsScoInfo> scoList) {
        // An empty or null list is not written, so an earlier saved list stays; the key takes its
        // course id from the first element.
        if (ListUtil.isNotEmptyList(scoList)) {
            TbcSharedpreferences.save("els_sco_list_" + scoList.get(0).getCourseId(), GSON.toJson(scoList));
        }
    }

    public static List<ElsScoInfo> getScoListByCourseId(String courseId) {
        List<ElsScoInfo> list = GSON.fromJson(TbcSharedpreferences.getString("els_sco_list_" + courseId, null),
                new TypeToken<List<ElsScoInfo>>() {}.getType());
        // Never returns null: a missing entry gives a new empty list.
        return list == null ? new ArrayList<ElsScoInfo>() : list;
    }
}
