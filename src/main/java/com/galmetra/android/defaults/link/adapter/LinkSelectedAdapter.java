/*
 * Horizontal strip of already selected contacts: setData swaps in a list and refreshes, and each
 * item shows the user's name and hands a tap on it to the listener.
 */
package com.galmetra.android.defaults.link.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.EimContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选联系人横条，点击一项交给监听者
 */
public class LinkSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so the strip shows zero items before setData is called.
     */
    private List<EimContacts> data = new ArrayList<>();
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onClick(EimContacts contacts);
    }

    public void setData(List<EimContacts> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Must be set before items can be tapped, since the click handler calls it directly.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.link_selected_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EimContacts contacts = data.get(position);
        ((TextView) holder.itemView).setText(contacts.getUserName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(contacts);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
