/*
 * Contact picker used during a call that locks people already in it: it reuses the parent's rows
 * and only overrides isLocked, matching each contact's user id against the given list.
 */
package com.galmetra.android.defaults.link.adapter;

import android.content.Context;

import com.galmetra.android.defaults.app.mapper.EimContacts;

import java.util.List;

/**
 * 通话中邀请联系人：已在通话中的人不能选
 */
public class LinkCallContactAdapter extends LinkCreateAdapter {

    private final List<String> userIdsInCall;

    public LinkCallContactAdapter(List<EimContacts> list, Context context, List<String> userIdsInCall) {
        super(list, context);
        this.userIdsInCall = userIdsInCall;
    }

    @Override
    protected boolean isLocked(EimContacts contacts) {
        return userIdsInCall != null && userIdsInCall.contains(contacts.getUserId());
    }
}
