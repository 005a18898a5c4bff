/*
 * Pager adapter that builds one page per question, showing either a text box or a list of options
 * depending on the question type. Every edit or option click changes the shared question objects
 * in place (userAnswer, selected flags). It then hands that question's full current answer list to
 * ElsBeforeCoursePresenter.changeAnswers, which replaces the question's previous answers. The
 * ViewPager creates and destroys pages freely, and answers survive a rebuilt page only because
 * they live on the question objects.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题页：每页一道题。选择题点选项（单选、判断只留一个，多选可反选），问答题填文字；
 * 选中的选项记为 selected、问答写入 userAnswer，供答案回顾判断；每次变化交给 presenter
 */
public class ElsPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ElsBeforeCoursePresenter presenter;
    /**
     * Starts empty so getCount is 0 before setDatas; afterwards it is the caller's list itself,
     * not a copy.
     */
    private List<OpenCourseQuestion> datas = new ArrayList<>();

    public ElsPagerAdapter(Context context, ElsBeforeCoursePresenter presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * questions must not be null, because getCount calls size on it.
     */
    public void setDatas(List<OpenCourseQuestion> questions, String examUserId, String courseId, String type) {
        this.datas = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.els_before_pager_item, container, false);
        final OpenCourseQuestion question = datas.get(position);
        String type = question.getItemType();
        // Label suffix by type: SINGLE, MULTIPLE and TRUE_FALSE get their string resource, while
        // any other type, QUESTION_ANSWER included, gets 0 and a full-width colon, so a second
        // text question reads like "2.Content：".
        int typeText = "SINGLE".equals(type) ? R.string.single_exam : "MULTIPLE".equals(type) ? R.string.multi_exam
                : "TRUE_FALSE".equals(type) ? R.string.true_false_exam : 0;
        ((TextView) itemView.findViewById(R.id.els_pager_question)).setText((position + 1) + "." + question.getContent()
                + (typeText == 0 ? "：" : context.getString(typeText)));
        final AnswerListView answerListView = (AnswerListView) itemView.findViewById(R.id.els_before_answer);
        EditText editText = (EditText) itemView.findViewById(R.id.els_before_edit);
        if ("QUESTION_ANSWER".equals(type)) {
            answerListView.setVisibility(View.GONE);
            // Restores the saved text before the watcher is attached, so rebuilding a page does
            // not send a change to the presenter.
            editText.setText(question.getUserAnswer());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // userAnswer keeps the raw text, spaces included, but the answer list only
                    // gets an entry when the trimmed text is non-empty; clearing the box therefore
                    // sends an empty list and drops this question's answer.
                    question.setUserAnswer(s.toString());
                    List<OpenCourseAnswerItem> answers = new ArrayList<>();
                    if (StringUtils.isNotEmpty(s.toString().trim())) {
                        answers.add(answer(question, s.toString(), null));
                    }
                    presenter.changeAnswers(question, position, answers);
                }
            });
        } else {
            editText.setVisibility(View.GONE);
            answerListView.setDatas(question.getQuestionItems());
            answerListView.setOnItemClickListener(new AnswerListView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index, String id) {
                    boolean multiple = "MULTIPLE".equals(question.getItemType());
                    OpenCourseQuestionItem clicked = question.getQuestionItems().get(index);
                    // Single-choice and true/false clicks always select; multiple-choice clicks
                    // toggle, e.g. clicking an already selected option B sets choose to false and
                    // deselects it.
                    boolean choose = !multiple || !Boolean.TRUE.equals(clicked.getSelected());
                    List<OpenCourseAnswerItem> answers = new ArrayList<>();
                    // One pass both applies the click and collects every selected option in list
                    // order; for non-multiple types every other option is cleared, so at most one
                    // answer is sent.
                    for (OpenCourseQuestionItem item : question.getQuestionItems()) {
                        if (item == clicked) {
                            item.setSelected(choose);
                        } else if (!multiple) {
                            item.setSelected(false);
                        }
                        if (Boolean.TRUE.equals(item.getSelected())) {
                            answers.add(answer(question, item.getItemId(), item.getIdentifier()));
                        }
                    }
                    // Redraws the options so that flags cleared on other items become visible.
                    answerListView.notifyDataSetChanged();
                    presenter.changeAnswers(question, position, answers);
                }
            });
        }
        // The PagerAdapter contract requires the page to be added to the container here.
        container.addView(itemView);
        return itemView;
    }

    private static OpenCourseAnswerItem answer(OpenCourseQuestion question, String answer, String indentify) {
        OpenCourseAnswerItem item = new OpenCourseAnswerItem();
        item.setQuestionId(question.getQuestionId());
        item.setAnswer(answer);
        item.setIndentify(indentify);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
