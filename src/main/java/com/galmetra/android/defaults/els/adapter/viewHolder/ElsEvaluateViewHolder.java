/*
 * Caches the views of one survey question row, looked up once in the constructor so RecyclerView
 * binding can reuse them without repeated findViewById calls.
 */
package com.galmetra.android.defaults.els.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.widget.AnswerListView;

/**
 * 满意度调查的一道题
 */
public class ElsEvaluateViewHolder extends RecyclerView.ViewHolder {

    public TextView els_evaluate_question;
    public AnswerListView els_evaluate_answer;
    public View els_evaluate_edit_ll;
    public EditText els_evaluate_edit_text;
    public TextView els_evaluation_submit;

    public ElsEvaluateViewHolder(View itemView) {
        super(itemView);
        els_evaluate_question = (TextView) itemView.findViewById(R.id.els_evaluate_question);
        els_evaluate_answer = (AnswerListView) itemView.findViewById(R.id.els_evaluate_answer);
        els_evaluate_edit_ll = itemView.findViewById(R.id.els_evaluate_edit_ll);
        els_evaluate_edit_text = (EditText) itemView.findViewById(R.id.els_evaluate_edit_text);
        // Each field is null when the inflated row layout has no view with that id, since
        // findViewById returns null then.
        els_evaluation_submit = (TextView) itemView.findViewById(R.id.els_evaluation_submit);
    }
}
