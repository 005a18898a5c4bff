/*
 * Read-only list of answer choices for reviewing a question: setDatas rebuilds one inflated row
 * per item, highlights the rows the user chose, colors them as wrong unless the question counts as
 * correct, and collects the letters of the right choices into trueAnswers for callers to read
 * afterwards.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案回顾的只读选项：用户选中的项高亮（答错为红字），trueAnswers 为正确选项的字母
 */
public class PagerAnswerListView extends LinearLayout {

    /**
     * Cleared on every setDatas call, so it holds only the letters of the latest items; null items
     * leave it empty.
     */
    public List<String> trueAnswers = new ArrayList<>();

    public PagerAnswerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<OpenCourseQuestionItem> items, Boolean correct) {
        removeAllViews();
        trueAnswers.clear();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            OpenCourseQuestionItem item = items.get(i);
            // The item's identifier is uppercased; without one the position is used, so the third
            // item becomes "C".
            String letter = StringUtils.isNotEmpty(item.getIdentifier()) ? item.getIdentifier().toUpperCase()
                    : String.valueOf((char) ('A' + i));
            TextView row = (TextView) inflater.inflate(R.layout.els_evaluation_choice_item, this, false);
            row.setText(letter + ". " + item.getContent());
            boolean chosen = Boolean.TRUE.equals(item.getSelected());
            ElsNativeUtil.checkBg(row, row, chosen);
            // A null correct counts as not correct, so a chosen row then turns to the wrong color
            // too.
            if (chosen && !Boolean.TRUE.equals(correct)) {
                row.setTextColor(getResources().getColor(R.color.els_wrong_text));
            }
            if (Boolean.TRUE.equals(item.getRightAnswer())) {
                trueAnswers.add(letter);
            }
            addView(row);
        }
    }
}
