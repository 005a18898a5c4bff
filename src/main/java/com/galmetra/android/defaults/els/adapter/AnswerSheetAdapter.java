/*
 * Backs the answer-sheet dialog with one numbered cell per question, colored when that question
 * already has an answer. Tapping a cell moves the presenter to that question and closes the
 * dialog. The number of cells follows the question list, while the answer list is only searched
 * for matching question ids.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.AnswerSheetDialog;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.util.List;

/**
 * 答题卡适配器
 */

public class AnswerSheetAdapter extends BaseAdapter {
    AnswerSheetDialog answerSheetDialog;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Answers given so far, matched to questions by question id, not by position.
     */
    private List<OpenCourseAnswerItem> list;
    private ElsBeforeCoursePresenter presenter;
    /**
     * Question order defines cell order, so the cell at position n shows questions.get(n).
     */
    private List<OpenCourseQuestion> questions;


    public AnswerSheetAdapter(Context context,
                              List<OpenCourseAnswerItem> list,
                              List<OpenCourseQuestion> questions,
                              ElsBeforeCoursePresenter presenter,
                              AnswerSheetDialog answerSheetDialog) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;
        this.presenter = presenter;
        this.questions = questions;
        this.answerSheetDialog = answerSheetDialog;
    }


    @Override
    public int getCount() {
        // Zero when the answer list is null; otherwise one cell per question, e.g. 10 questions
        // with 3 answers gives 10 cells.
        return list != null ? questions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is passed in; otherwise it inflates against the parent
        // without attaching, so the parent's layout params apply.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.els_answer_sheet_item,parent,false);
        }


        TextView textView = (TextView) convertView.findViewById(R.id.answer_sheet_text);

        //设置题目序号
        textView.setText(String.valueOf(position+1));

        // 已作答的题目高亮显示；复用的格子先恢复未作答的颜色
        textView.setTextColor(mContext.getResources().getColor(R.color.praise_item_default));
        if(ListUtil.isNotEmptyList(list)){
            // Scans every answer for each cell, so drawing costs one pass over the answers per
            // question; several matches just set the same color again.
            for(OpenCourseAnswerItem openCourseAnswerItem : list){
                if(openCourseAnswerItem.getQuestionId().equals(questions.get(position).getQuestionId())){
                    textView.setTextColor(mContext.getResources().getColor(R.color.color_679FE4));
                }
            }
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the zero-based question index, one less than the number shown in the
                // cell.
                presenter.changePager(position);
                answerSheetDialog.dismiss();
            }
        });
        return convertView;
    }

}
