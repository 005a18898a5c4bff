/*
 * RecyclerView adapter for the avatar grid shown during a call: each cell shows a contact's name
 * and avatar, with a default head image while the avatar is missing or loading.
 */
package com.galmetra.android.defaults.link.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.utils.ImageLoader;

import java.util.List;

/**
 * 连麦中的头像宫格
 */
public class LinkMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EimContacts> datas;

    public LinkMainAdapter(List<EimContacts> datas) {
        this.datas = datas;
    }

    /**
     * Only swaps the list reference without notifying, unlike LinkSelectedAdapter, so the caller
     * must call notifyDataSetChanged for the grid to update.
     */
    public void setDatas(List<EimContacts> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous ViewHolder is enough because views are looked up by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.link_main_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EimContacts contacts = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.link_item_name)).setText(contacts.getUserName());
        ImageLoader.setImageView((ImageView) holder.itemView.findViewById(R.id.link_item_avatar), contacts.getFaceUrl(),
                R.drawable.link_head_img_default_cover, holder.itemView.getContext());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
