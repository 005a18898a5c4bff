/*
 * Shows a finished exam as one pager page per question. Each page compares every option's
 * rightAnswer flag with its selected flag to decide whether the question was answered correctly.
 * It writes that result back with setCorrect, loads a right or wrong icon with Glide and passes
 * the result to PagerAnswerListView. The page then shows the user's text or the option list, the
 * analysis, and the correct answers that the list view gathers in trueAnswers.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.PagerAnswerListView;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ElsExamPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OpenCourseQuestion> datas ;
    private List<OpenCourseAnswerItem> answerItems = new ArrayList<>();
    private ElsBeforeCoursePresenter presenter;
    public ElsExamPagerAdapter(Context context, ElsBeforeCoursePresenter presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }
    /**
     * A null list is ignored and the previous one is kept. No change notification is sent.
     */
    public void setDatas(List<OpenCourseQuestion> datas){
        if(datas != null){
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 :datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = this.inflater.inflate(R.layout.els_exam_pager_item, container, false);
        final  OpenCourseQuestion    question =datas.get(position);
        final       int        type = getItemType(question);

        TextView   els_pager_question = (TextView) itemView.findViewById(R.id.els_pager_question);
        ImageView    els_exam_pager_im = (ImageView) itemView.findViewById(R.id.els_exam_pager_im);
        PagerAnswerListView   els_pager_answer = (PagerAnswerListView) itemView.findViewById(R.id.els_pager_answer);
        TextView    els_pager_edit_text = (TextView) itemView.findViewById(R.id.els_exam_pager_text);
        TextView    els_exam_pager_answer = (TextView) itemView.findViewById(R.id.els_exam_pager_answer);
        TextView    els_exam_pager_discuss = (TextView) itemView.findViewById(R.id.els_exam_pager_discuss);
        // The analysis line is filled only when the question has non-empty analysis text.
        if (StringUtils.isNotEmpty(question.getQuestionAnalysis())){
            els_exam_pager_discuss.setText(context.getString(R.string.answer_analysis)+question.getQuestionAnalysis());
        }

        if(type==1){
            els_pager_question.setText((position + 1)+"."+question.getContent() + "：");
        }else if(type == 2){
            els_pager_question.setText((position + 1)+"."+question.getContent() + context.getString(R.string.single_exam));
        }else if(type == 3){
            els_pager_question.setText((position + 1)+"."+question.getContent() + context.getString(R.string.multi_exam));
        }else if(type == 4){
            els_pager_question.setText((position + 1)+"."+question.getContent() + context.getString(R.string.true_false_exam));
        }
        // Counts correct options the user picked, all correct options, and wrong options the user
        // picked.
        int    wrongCount = 0;
        int    userRightCount = 0;
        int       rightCount = 0;
        // For example, if options a and c are correct and the user picked a and c, then
        // userRightCount 2 equals rightCount 2 and wrongCount is 0, so the answer is right.
        // Picking a and b gives wrongCount 1, so it is wrong. A question with no options has all
        // counts at 0 and passes.
        for (OpenCourseQuestionItem  openCourseQuestionItem : question.getQuestionItems()) {
            if (openCourseQuestionItem.getRightAnswer()!=null &&openCourseQuestionItem.getRightAnswer()){
                if (openCourseQuestionItem.getSelected()!=null&& openCourseQuestionItem.getSelected()){
                    userRightCount++;
                }
                rightCount++;
                continue;
            }
            if (openCourseQuestionItem.getSelected()!=null&& openCourseQuestionItem.getSelected()){
                wrongCount++;
            }

        }
        //对或者错
        if ((question.getCorrect()!=null&&question.getCorrect())||(wrongCount==0&&(userRightCount==rightCount))){
            Glide.with(context).load(R.drawable.els_pager_right).into(els_exam_pager_im);
            question.setCorrect(true);
        }else{
            Glide.with(context).load(R.drawable.els_pager_wrong).into(els_exam_pager_im);
            question.setCorrect(false);
        }
        //设置答案
        if(type==1){
            //主观题
            els_pager_answer.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(question.getUserAnswer())){
                els_pager_edit_text.setText(question.getUserAnswer());
            }
        }else{
            // Receives the correctness just computed, together with the options.
            els_pager_answer.setDatas(question.getQuestionItems(),question.getCorrect());
            els_pager_answer.setVisibility(View.VISIBLE);
        }
        //显示正确答案
        String        trueAnswer =  context.getString(R.string.els_true_answer);
        for (int i = 0; i < els_pager_answer.trueAnswers.size(); i++) {
            trueAnswer = trueAnswer + els_pager_answer.trueAnswers.get(i);
        }
        els_exam_pager_answer.setText(trueAnswer);
        // The page is inserted at index 0 of the container and returned as its own key.
        container.addView(itemView, 0);
        return itemView;
    }

    /**
     * Maps QUESTION_ANSWER, SINGLE, MULTIPLE and TRUE_FALSE to 1 to 4, and any other string to 0.
     */
    private    int   getItemType(OpenCourseQuestion openCourseQuestion){
        return  openCourseQuestion.getItemType().equals("QUESTION_ANSWER")?1:openCourseQuestion.getItemType().equals("SINGLE")?2:openCourseQuestion.getItemType().equals("MULTIPLE")?3:openCourseQuestion.getItemType().equals("TRUE_FALSE")?4:0;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }
}
