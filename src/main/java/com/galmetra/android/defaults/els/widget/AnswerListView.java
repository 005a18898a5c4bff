/*
 * Renders a vertical list of answer choices, one inflated row per OpenCourseQuestionItem, each
 * labelled with a capital letter and its content text. setDatas stores the list and calls
 * notifyDataSetChanged, which drops every existing child and builds all rows again from mDatas
 * through getView. A tap on a row's text reports the row position and the item's identifier to the
 * registered OnItemClickListener, and each row's background reflects the item's selected flag.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerListView extends LinearLayout {

    /**
     * Created lazily on the first getView call and reused for every later row.
     */
    private LayoutInflater inflater;
    private List<OpenCourseQuestionItem> mDatas;
    private List<View> viewList = new ArrayList<>();
    public int viewType = 0;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String id);
    }

    public AnswerListView(Context context) {
        super(context);
    }

    public AnswerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<OpenCourseQuestionItem> datas) {
        // A null list becomes an empty one, so the rebuild below removes all rows instead of
        // keeping stale ones.
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Children and viewList are cleared before the rebuild; otherwise the old rows would stay
        // beside the new ones.
        removeAllViews();
        viewList.clear();
        // mDatas is still null if notifyDataSetChanged is called before any setDatas.
        if (mDatas == null || mDatas.size() == 0) {
            return;
        } else {
            // One LayoutParams instance serves every row: full width, height wrapping the content.
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mDatas.size(); i++) {
                View view = getView(i);
                // viewList holds the rows of the current build only.
                viewList.add(view);
                if (view == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                addView(view, i, layoutParams);
            }
        }
    }

    private View getView(final int index) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        // Inflating with a null root drops the layout's own root params; addView supplies the
        // width and height instead.
        View convertView = inflater.inflate(R.layout.els_evaluation_choice_item, null, false);
        TextView commentTv = (TextView) convertView.findViewById(R.id.commentTv);
        final OpenCourseQuestionItem bean = mDatas.get(index);
        StringBuilder builder = new StringBuilder();
        // A stored identifier sets the label by shifting its first char down by 32, so a lowercase
        // 'b' (98) becomes 'B' (66).
        if (StringUtils.isNotEmpty(bean.getIdentifier())) {
            builder.append(Character.toChars(bean.getIdentifier().charAt(0) - 32));
        } else {
            // With no identifier, the label comes from the position and the item is given a
            // lowercase identifier: index 2 gives label "C" and identifier "c", written back into
            // the bean.
            builder.append(Character.toChars(index + 65));
            bean.setIdentifier(String.valueOf(Character.toChars(index + 97)));
        }
        builder.append(". ");
        String contentBodyStr = bean.getContent();
        builder.append(contentBodyStr);
        commentTv.setText(builder);
        // Only the text view is clickable. The position is the one captured at build time, while
        // the identifier is read when the tap happens.
        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index, bean.getIdentifier());
                }
            }
        });
        //设置选中状态背景
        if (bean.getSelected() != null && bean.getSelected()) {
            ElsNativeUtil.checkBg(convertView, commentTv, true);
        } else {
            // Reached when getSelected() is null or false, so a missing flag draws as unselected.
            ElsNativeUtil.checkBg(convertView, commentTv, false);
        }
        return convertView;
    }

}
