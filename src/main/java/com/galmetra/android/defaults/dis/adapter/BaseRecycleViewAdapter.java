/*
 * Adapter base that holds a list of OpenCourseQuestion items.
 */
package com.galmetra.android.defaults.dis.adapter;

import android.support.v7.widget.RecyclerView;

import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;

import java.util.List;

/**
 * RecyclerView 适配器基类：数据放在 datas
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<OpenCourseQuestion> datas;

    public void setDatas(List<OpenCourseQuestion> datas) {
        // Keeps the caller's list, not a copy, and redraws every row; later changes to that list
        // need another notify.
        this.datas = datas;
        notifyDataSetChanged();
    }
}
