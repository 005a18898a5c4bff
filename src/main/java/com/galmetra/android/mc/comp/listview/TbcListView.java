/*
 * A ListView with a single text footer that shows the paging state. The first updateState call
 * adds the footer, and it is added as not selectable, so item clicks never reach it.
 */
package com.galmetra.android.mc.comp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 分页列表：底部 footerView 显示加载状态
 */
public class TbcListView extends ListView {

    public enum State {
        LOADING(R.string.study_list_loading),
        MORE(R.string.study_list_more),
        NO_MORE(R.string.study_list_no_more),
        EMPTY(R.string.study_list_empty);

        /**
         * The string resource shown in the footer for this state.
         */
        final int textRes;

        State(int textRes) {
            this.textRes = textRes;
        }
    }

    public TextView footerView;

    public TbcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
    }

    public void updateState(State state) {
        // Adds the footer only when the list has none yet, so repeated state updates don't stack
        // copies.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        footerView.setText(state.textRes);
    }
}
