/*
 * List adapter for picking contacts: each row shows name, avatar and a check box mirroring the
 * contact's selected flag; tapping a row toggles that flag on the contact object itself, redraws,
 * and reports the change to the listener, which also decides whether the selection limit is
 * reached. Subclasses mark contacts that cannot be picked through isLocked.
 */
package com.galmetra.android.defaults.link.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.utils.ImageLoader;

import java.util.List;

/**
 * 选择联系人列表：点一行勾选或取消，人数到上限时不能再勾选
 */
public class LinkCreateAdapter extends BaseAdapter {

    private List<EimContacts> list;
    private final Context context;
    /**
     * Must be set before a row is tapped, since the click handler calls it directly.
     */
    private OnUserSelectedChangeListener listener;

    public interface OnUserSelectedChangeListener {
        void onUserSelectedChanged(boolean isSelected, EimContacts eimContacts);

        // true 表示已到上限
        boolean onUserSelectedMaxSize();
    }

    public LinkCreateAdapter(List<EimContacts> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<EimContacts> getList() {
        return list;
    }

    /**
     * Keeps the given list by reference, so later changes to it show up on the next redraw.
     */
    public void updateListView(List<EimContacts> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnUserSelectedChangeListener(OnUserSelectedChangeListener listener) {
        this.listener = listener;
    }

    // 不能选的人（如已在通话中）
    protected boolean isLocked(EimContacts contacts) {
        // The base picker locks nobody; LinkCallContactAdapter overrides this.
        return false;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EimContacts getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; name, avatar, check state and click listener are all reset
        // below, so nothing from a previous contact remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.link_contact_item, parent, false);
        }
        final EimContacts contacts = list.get(position);
        final boolean locked = isLocked(contacts);
        ((TextView) convertView.findViewById(R.id.link_item_name)).setText(contacts.getUserName());
        ImageLoader.setImageView((ImageView) convertView.findViewById(R.id.link_item_avatar), contacts.getFaceUrl(), R.drawable.link_head_img_default_cover, context);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.link_item_check);
        // Locked contacts show ticked and disabled even when their selected flag is false, so they
        // appear included but cannot be toggled.
        check.setChecked(locked || contacts.getSelected());
        check.setEnabled(!locked);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is asked only when adding: at the limit, tapping an unselected row
                // returns early, while tapping a selected row still unticks it.
                if (locked || (!contacts.getSelected() && listener.onUserSelectedMaxSize())) {
                    return;
                }
                contacts.setSelected(!contacts.getSelected());
                notifyDataSetChanged();
                // The listener receives the flag after toggling, so true means the contact was
                // just selected.
                listener.onUserSelectedChanged(contacts.getSelected(), contacts);
            }
        });
        return convertView;
    }
}
