/*
 * Binds survey questions from the inherited datas list into rows. An open question gets a text
 * box, and a choice question gets an AnswerListView. Answers gather in one shared answerItems
 * list, keyed by question id, while subCount and objectCount track how many open and choice
 * questions are answered. Only the last row shows the submit button. Its click reads the rating
 * from the activity, then checks for a zero rating, unanswered choice questions and unanswered
 * open questions, in that order, before calling presenter.submit. When hasAnswers is true, rows
 * show the stored answers read-only and attach no answer listeners.
 */
package com.galmetra.android.defaults.els.adapter;

import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.dis.adapter.BaseRecycleViewAdapter;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsEvaluateViewHolder;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.presenter.ElsEvaluatePresenter;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 满意度调查adapter
 */
public class ElsEvaluateAdapter extends BaseRecycleViewAdapter {
    /**
     * When true, the submit button stays hidden, open answers come from question.getUserAnswer()
     * and are not focusable, and choice rows get no click listener.
     */
    private boolean hasAnswers;
    private   ElsEvaluatePresenter   presenter;
    private String courseId;
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Shared by every row. It holds one entry per open question whose text is non-empty and one
     * entry per chosen option of a choice question. This exact list is passed to presenter.submit.
     */
    private List<OpenCourseAnswerItem> answerItems = new ArrayList<>();
    private   ElsEvaluateActivity activity;
    /**
     * Returns the rating read at the most recent submit click, or 0 before any click.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Overwritten with activity.getRating() on each non-repeated submit click; 0 is treated as
     * "not rated" and blocks submission.
     */
    private   float   score=  0;
    /**
     * hasAnswers is a boxed Boolean assigned to a primitive field, so passing null throws
     * NullPointerException on unboxing.
     */
    public ElsEvaluateAdapter(ElsEvaluatePresenter presenter,String courseId, ElsEvaluateActivity activity,Boolean hasAnswers ) {

        this.presenter =presenter;
        this.courseId = courseId;
        this.activity = activity;
        this.hasAnswers = hasAnswers;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.els_evaluation_item, parent, false);
        return new ElsEvaluateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ElsEvaluateViewHolder   viewHolder = (ElsEvaluateViewHolder) holder;
        final   OpenCourseQuestion    question =datas.get(position);
        final       List<OpenCourseQuestionItem>  questionItems = question.getQuestionItems();
        //设置题目
        final       int        type = getItemType(question);
        // Hidden on every bind because holders are recycled; only the last-position check further
        // down makes it visible again.
        viewHolder.els_evaluation_submit.setVisibility(View.GONE);
        // Questions are numbered from position + 1, so position 0 of a SINGLE question with
        // content "Q" reads "1.Q" followed by the single_exam string.
        if(type==1){
            viewHolder.els_evaluate_question.setText((position + 1)+"."+question.getContent() + "：");
        }else if(type == 2){
            viewHolder.els_evaluate_question.setText((position + 1)+"."+question.getContent() + ResourcesUtils.getString(R.string.single_exam));
        }else if(type == 3){
            viewHolder.els_evaluate_question.setText((position + 1)+"."+question.getContent() + ResourcesUtils.getString(R.string.multi_exam));
        }else if(type == 4){
            viewHolder.els_evaluate_question.setText((position + 1)+"."+question.getContent() + ResourcesUtils.getString(R.string.true_false_exam));
        }

        // Attached on every row, but it is reachable only where the button is visible, which is
        // the last row.
        viewHolder.els_evaluation_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the fast-click window are ignored, so one tap starts at
                // most one dialog or submit.
                if (!TbcFastClickUtil.isFastDoubleClick()) {
                    // The rating is read at click time so the value submitted is the one currently
                    // shown in the activity.
                    score = activity.getRating();
                    // With no rating, a dialog asks for one. Both of its buttons only dismiss it,
                    // and nothing is submitted.
                    if (score==0){
                        String  content  =    activity.getString(R.string.forget_score);
                        final TbcShowDialog tbcShowDialog = new TbcShowDialog(activity,content,activity.getString(R.string.ok));
                        tbcShowDialog.show();
                        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                        //取消
                        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                    }else{
                        int totalObjectCount = getTotalObjectCount();
                        // objectCount is the number of answered choice questions, so the
                        // difference is the unanswered ones. For example, 5 choice questions with
                        // 3 answered gives count 2. This dialog only dismisses, so submission is
                        // blocked until all choice questions are answered.
                        if ((totalObjectCount-objectCount)>0){
                            final TbcShowDialog tbcShowDialog;
                            int     count =    totalObjectCount-objectCount;
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            SpannableString foregroundSpanStr = new SpannableString(activity.getString(R.string.els_no_answer_objective,String.valueOf(count)));
                            // The red span covers the first place the count's digits appear in the
                            // formatted text, so a count of 2 colours the first "2" in the
                            // message.
                            foregroundSpanStr.setSpan(redSpan, foregroundSpanStr.toString().indexOf(String.valueOf(count)), foregroundSpanStr.toString().indexOf(String.valueOf(count)) + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder.append(foregroundSpanStr);
                            // The constructor gets plain text, and contentTv is then set to the
                            // spannable builder after show() so that the red count is what the
                            // user sees.
                            tbcShowDialog = new TbcShowDialog(activity, spannableStringBuilder.toString(), activity.getString(R.string.ok));
                            tbcShowDialog.show();
                            tbcShowDialog.contentTv.setText(spannableStringBuilder);

                            tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tbcShowDialog.dismiss();
                                }
                            });
                            //取消
                            tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tbcShowDialog.dismiss();
                                }
                            });
                        }else{
                            //然后在判断主观题
                            int totalSubCount = getTotalSubCount();
                            // Open questions are checked only after every choice question is
                            // answered. Unlike the dialog above, this one's confirm button still
                            // submits.
                            if ((totalSubCount-subCount)>0){
                                final TbcShowDialog tbcShowDialog ;
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                int     count =    totalSubCount-subCount;
                                SpannableString foregroundSpanStr = new SpannableString(activity.getString(R.string.els_no_answer_subjective,String.valueOf(count)));
                                foregroundSpanStr.setSpan(redSpan, foregroundSpanStr.toString().indexOf(String.valueOf(count)), foregroundSpanStr.toString().indexOf(String.valueOf(count)) + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(foregroundSpanStr);
                                tbcShowDialog = new TbcShowDialog(activity, spannableStringBuilder.toString(), activity.getString(R.string.ok));
                                tbcShowDialog.show();
                                tbcShowDialog.contentTv.setText(spannableStringBuilder);

                                // Confirm means submitting with some open questions left blank.
                                tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tbcShowDialog.dismiss();
                                        //选择题手动初始化答案
                                        if (!TbcFastClickUtil.isFastDoubleClick()) {
                                            // When answerItems is empty, one empty-answer item per
                                            // question is added so that the submission carries an
                                            // entry for each question id.
                                            if (ListUtil.isEmptyList(answerItems)) {
                                                for (OpenCourseQuestion openCourseQuestion : datas) {
                                                    OpenCourseAnswerItem    openCourseAnswerItem  =  new OpenCourseAnswerItem();
                                                    openCourseAnswerItem.setAnswer("");
                                                    openCourseAnswerItem.setQuestionId(openCourseQuestion.getQuestionId());
                                                    answerItems.add(openCourseAnswerItem);
                                                }
                                            }
                                            presenter.submit(courseId,score,answerItems);
                                        }
                                    }
                                });
                                //取消
                                tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tbcShowDialog.dismiss();
                                    }
                                });
                            }else{
                                //直接提交
                                presenter.submit(courseId,score,answerItems);
                            }
                        }

                    }
                }
            }
        });
        // Only the final row offers submit, and only when the survey has no stored answers.
        if (position==datas.size()-1){
            if (hasAnswers){
                viewHolder.els_evaluation_submit.setVisibility(View.GONE);
            }else{
                viewHolder.els_evaluation_submit.setVisibility(View.VISIBLE);
            }

        }
        // A fresh answer item is created on each bind. It is added to answerItems only when its
        // text becomes non-empty. The listener of the holder's previous bind, kept as the edit
        // text's tag, is removed so typing reaches only this question.
        final  OpenCourseAnswerItem     openCourseAnswerItem = new OpenCourseAnswerItem();
        // The watcher writes into the fresh answer item created just above. It is stored as the
        // edit text's tag so the next bind of this holder can detach it.
        EditChangedListener    editChangedListener = new EditChangedListener(openCourseAnswerItem);
        viewHolder.els_evaluate_edit_text.removeTextChangedListener((TextWatcher) viewHolder.els_evaluate_edit_text.getTag());
        viewHolder.els_evaluate_edit_text.setTag(editChangedListener);
        // Open question: the answer item's question id is set so the watcher can find and replace
        // earlier entries for the same question.
        if (type==1){
            //主观题
            openCourseAnswerItem.setQuestionId(question.getQuestionId());

            viewHolder.els_evaluate_answer.setVisibility(View.GONE);
            viewHolder.els_evaluate_edit_ll.setVisibility(View.VISIBLE);

            // Read-only mode shows the stored answer, blocks focus and adds no watcher, so
            // answerItems and subCount stay unchanged.
            if (hasAnswers){
                viewHolder.els_evaluate_edit_text.setText(question.getUserAnswer());
                viewHolder.els_evaluate_edit_text.setFocusable(false);
            }else{
                // Tapping anywhere in the text box's container moves focus to the edit text.
                viewHolder.els_evaluate_edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.els_evaluate_edit_text.requestFocus();
                    }
                });
                // this question's own typed answer, not the text of the holder's previous question
                String typed = "";
                // Restores text typed before this row scrolled away. If several entries share the
                // question id, the last one wins.
                for (OpenCourseAnswerItem answerItem : answerItems) {
                    if (answerItem.getQuestionId().equals(question.getQuestionId())) {
                        typed = answerItem.getAnswer();
                    }
                }
                // The text is set before the watcher is added, so restoring it does not trigger
                // afterTextChanged or change subCount.
                viewHolder.els_evaluate_edit_text.setText(typed);
                viewHolder.els_evaluate_edit_text.addTextChangedListener(editChangedListener);
            }
        }else{
            // Choice question: the option list takes this question's items, and the text box is
            // hidden.
            viewHolder.els_evaluate_answer.setDatas(question.getQuestionItems());
            viewHolder.els_evaluate_answer.setVisibility(View.VISIBLE);
            viewHolder.els_evaluate_edit_ll.setVisibility(View.GONE);
            //选中则传递数据给上面
            if (!hasAnswers){
                viewHolder.els_evaluate_answer.setOnItemClickListener(new AnswerListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int answerPosition, String indentify) {
                        // commentTv is the text view inside the tapped option whose look checkBg
                        // toggles.
                        TextView comView  = (TextView) v.findViewById(R.id.commentTv);
                        boolean   isChoice = true;
                        OpenCourseAnswerItem    openCourseAnswerItem = new OpenCourseAnswerItem();
                        openCourseAnswerItem.setQuestionId(question.getQuestionId());
                        // Multiple choice: a tap on a chosen option removes it, and a tap on
                        // another option adds it.
                        if(type==3){
                            ElsNativeUtil.checkBg(v,comView,true);
                            //如果包含则移除
                            int chosen = 0;
                            if (ListUtil.isNotEmptyList(answerItems)){
                                for (int i = 0; i < answerItems.size(); i++) {
                                    if (answerItems.get(i).getQuestionId().equals(question.getQuestionId())){
                                        chosen++;
                                        if (answerItems.get(i).getIndentify().equals(indentify)){
                                            answerItems.remove(i--);
                                            ElsNativeUtil.checkBg(v,comView,false);
                                            isChoice = false;
                                        }
                                    }
                                }
                            }
                            // the question counts once while one of its options stays chosen
                            objectCount -= chosen == 1 && !isChoice ? 2 : chosen > 0 ? 1 : 0;

                        }else{
                            // Single choice and true/false: any earlier pick for this question is
                            // un-highlighted and removed before the new one is added.
                            if (ListUtil.isNotEmptyList(answerItems)){
                                for (int i = 0; i < answerItems.size(); i++) {
                                    if (answerItems.get(i).getQuestionId().equals(question.getQuestionId())){
                                        // The option's child index comes from the first character
                                        // of its identifier minus 'a' (97), so "a" maps to 0 and
                                        // "b" to 1.
                                        int    index =   answerItems.get(i).getIndentify().charAt(0) - 97;
                                        LogUtil.debug("index----------->",answerItems.get(i).getIndentify()+index+"");
                                        View     chosenView =  viewHolder.els_evaluate_answer.getChildAt(index);
                                        TextView     chosenComView  = (TextView) chosenView.findViewById(R.id.commentTv);
                                        ElsNativeUtil.checkBg(chosenView,chosenComView,false);
                                        answerItems.remove(i);
                                        // This decrement, together with the increment below, nets
                                        // zero when the answer changes. A first pick nets +1.
                                        objectCount--;
                                        // The loop stops after the first match, since only one
                                        // entry per single-answer question is kept.
                                        break;
                                    }
                                }

                            }

                            ElsNativeUtil.checkBg(v,comView,true);
                        }
                        objectCount++;
                        if (isChoice){
                            // The stored answer is the option's itemId, and the option's selected
                            // flag is also set on the question model.
                            openCourseAnswerItem.setAnswer(questionItems.get(answerPosition).getItemId());
                            openCourseAnswerItem.setIndentify(indentify);
                            OpenCourseQuestionItem   openCourseQuestionItem = datas.get(position).getQuestionItems().get(answerPosition);
                            openCourseQuestionItem.setSelected(true);
                            answerItems.add(openCourseAnswerItem);
                        }


                    }
                });
            }

        }
    }
    /**
     * subCount counts open questions with a stored non-empty answer. objectCount counts choice
     * questions with at least one chosen option. Both are compared with the totals at submit.
     */
    private    int     subCount =0;
    private    int     objectCount =0;
    /**
     * Counts the questions of type 1 (QUESTION_ANSWER) in datas.
     */
    private  int  getTotalSubCount(){
        int      temp=0;
        for (OpenCourseQuestion   openCourseQuestion :datas){
            if (getItemType(openCourseQuestion)==1){
                temp++;
            }
        }
        return  temp;
    }

    /**
     * Counts every question that is not type 1, which includes any with an unrecognized type (0).
     */
    private int getTotalObjectCount(){
        int    temp = 0;
        for (OpenCourseQuestion  openCourseQuestion:datas){
            if (getItemType(openCourseQuestion)!=1){
                temp++;
            }
        }
        return  temp;
    }

    /**
     * Maps QUESTION_ANSWER, SINGLE, MULTIPLE and TRUE_FALSE to 1 to 4. Any other string gives 0,
     * and a null item type throws NullPointerException.
     */
    private    int   getItemType(OpenCourseQuestion     openCourseQuestion){
        return  openCourseQuestion.getItemType().equals("QUESTION_ANSWER")?1:openCourseQuestion.getItemType().equals("SINGLE")?2:openCourseQuestion.getItemType().equals("MULTIPLE")?3:openCourseQuestion.getItemType().equals("TRUE_FALSE")?4:0;
    }

    /**
     * Each instance writes to the single answer item created for one bind, so its question id is
     * fixed.
     */
    class   EditChangedListener implements TextWatcher {
        OpenCourseAnswerItem   openCourseAnswerItem;
        public EditChangedListener(OpenCourseAnswerItem   openCourseAnswerItem) {
            this.openCourseAnswerItem = openCourseAnswerItem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is ignored, so clearing the box leaves the earlier entry and subCount as
            // they were.
            if (StringUtils.isNotEmpty(s.toString())){
                //然后包含则移除
                if (ListUtil.isNotEmptyList(answerItems)){
                    // The question's earlier entry is removed and counted down before the new one
                    // is added and counted up. Edits therefore net zero, and the first non-empty
                    // text adds one.
                    for (int i = 0; i < answerItems.size(); i++) {
                        if (answerItems.get(i).getQuestionId().equals(openCourseAnswerItem.getQuestionId())){
                            subCount-- ;
                            answerItems.remove(i);
                            break;
                        }
                    }
                }
                openCourseAnswerItem.setAnswer(s.toString());
                answerItems.add(openCourseAnswerItem);
                subCount++;
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas == null ? 0 : (datas.size());
    }
}
