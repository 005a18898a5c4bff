/*
 * Runs a pre-course quiz one question at a time, filling a pager with the paper passed in the
 * intent. The previous and next buttons drive navigation: their handlers update pos and call the
 * presenter, and toNextPager shows the page and restyles the buttons for the first, a middle or
 * the last question. Answer changes arrive through changeAnswers, which refills the shared answer
 * list that the answer sheet dialog and the submission also read, then refreshes the progress bar
 * and counter. On the last question, once every question has an answer, the next button acts as
 * submit: it asks for confirmation and hands the answers to the presenter. submitPager then opens
 * the result screen and closes this one with result code 510.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.adapter.ElsPagerAdapter;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.view.ElsBeforeCourseView;
import com.galmetra.android.defaults.els.widget.AnswerSheetDialog;
import com.galmetra.android.defaults.els.widget.BeforeCourseProgressBar;
import com.galmetra.android.defaults.els.widget.NoScrollViewPager;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for its presenter, which init builds with this activity; the click handlers
 * send navigation and submit requests to that presenter.
 */
public class ElsBeforeCourseActivity extends BaseAppCompatActivity implements ElsBeforeCourseView {

    private String                         courseId;

    private String                         userId;

    private NoScrollViewPager              pager;

    /**
     * Zero-based index of the question on screen; it is compared with the question count to choose
     * the last-question layout.
     */
    private int                            pos                    = 0;

    private BeforeCourseProgressBar        progressBar;

    private ElsPagerAdapter                pagerAdapter;

    private TextView                       els_progress_text;

    private ElsBeforeCoursePresenter       presenter;

    /**
     * Answers chosen so far; changeAnswers only changes it in place, so it stays the ArrayList the
     * answer sheet dialog is given and the one submitPager casts to Serializable.
     */
    private List<OpenCourseAnswerItem>      openCourseAnswerItems   = new ArrayList<OpenCourseAnswerItem>();

    private List<OpenCourseQuestion>      openCourseQuestions     = new ArrayList<OpenCourseQuestion>();

    private OpenCoursePaper               openCoursePaper;

    private TextView                      els_answer_sheet;

    private RelativeLayout                after_title;

    private TextView                      els_before_button;

    private TextView                      els_next_button;

    /**
     * Number of questions, set in showPager and used as the denominator of the progress text.
     */
    private int                            totalPosition;

    /**
     * 返回按钮
     */
    private LinearLayout                   returnBtn;

    /**
     * init must run before initData, because showPager, reached from initData, uses the presenter,
     * pager, progress views and buttons that init looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_before_course);
        init();
        initData();
    }

    private void init() {
        presenter = new ElsBeforeCoursePresenter(this);
        progressBar = (BeforeCourseProgressBar) findViewById(R.id.els_progress);
        els_progress_text = (TextView) findViewById(R.id.els_progress_text);
        pager = (NoScrollViewPager) findViewById(R.id.els_before_pager);
        pager.setNoScroll(true);
        els_answer_sheet = (TextView) findViewById(R.id.els_answer_sheet);
        after_title = (RelativeLayout) findViewById(R.id.after_title);
        els_before_button = (TextView) findViewById(R.id.els_before_button);
        els_next_button = (TextView) findViewById(R.id.els_next_button);
        els_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on each click with the current answer list, presenter and
                // questions, and it carries the BEFORE stage tag that the pager adapter also gets.
                final AnswerSheetDialog answerSheetDialog = new AnswerSheetDialog(
                        ElsBeforeCourseActivity.this, openCourseAnswerItems, presenter, openCourseQuestions,
                        courseId, userId, "BEFORE");
                answerSheetDialog.showAtDropDownLeft(after_title);
            }
        });
        // 为返回按钮添加点击事件
        returnBtn = (LinearLayout) findViewById(R.id.dis_return_btn);
        // The on-screen return button and onBackPressed open the same confirmation; only
        // confirming leaves, with result code 510, while cancel just closes the dialog.
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String returnTitle = getString(R.string.els_return_content);
                final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsBeforeCourseActivity.this,
                        returnTitle, getString(R.string.ok));
                tbcShowDialog.show();
                tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tbcShowDialog.dismiss();
                        setResult(510);
                        finish();
                    }
                });
                tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tbcShowDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Only the course id and the paper come from the intent; userId is filled later from the
     * paper's exam user id in showPager.
     */
    private void initData() {
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        openCoursePaper = (OpenCoursePaper) intent.getSerializableExtra("openCoursePaper");
        pagerAdapter = new ElsPagerAdapter(this, presenter);
        showPager(openCoursePaper);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {

    }

    @Override
    public void showPager(OpenCoursePaper openCoursePaper) {
        // A missing paper, or one with no questions, returns early, leaving the pager without an
        // adapter and both buttons without click listeners.
        if (openCoursePaper == null || ListUtil.isEmptyList(openCoursePaper.getQuestions())) {
            return;
        }
        // The field now refers to the paper's own question list, so later index and count checks
        // follow the paper's order.
        openCourseQuestions = openCoursePaper.getQuestions();
        userId = openCoursePaper.getExamUserId();
        pagerAdapter.setDatas(openCoursePaper.getQuestions(), openCoursePaper.getExamUserId(), courseId, "BEFORE");
        pager.setAdapter(pagerAdapter);
        // Progress starts at zero answered; with five questions the text is formatted with 0 and
        // 5.
        totalPosition = openCoursePaper.getQuestions().size();
        progressBar.setTotalProgress(totalPosition);
        progressBar.setProgress(0f);
        els_progress_text.setText(ResourcesUtils.getString(R.string.els_progress, 0, totalPosition));
        initButton();
        buttonClick();
    }

    /**
     * Records the index in pos, shows that page and restyles the buttons for it.
     */
    @Override
    public void toNextPager(int position) {
        pos = position;
        pager.setCurrentItem(position);
        initButton();
    }

    /**
     * Receives the full current answer list; question and circlePosition are not used here.
     */
    @Override
    public void changeAnswers(List<OpenCourseAnswerItem> list, OpenCourseQuestion question, int circlePosition) {
        for(OpenCourseAnswerItem openCourseAnswerItem : list){
            LogUtil.debug("openCourseAnswerItem",openCourseAnswerItem.toString());
        }
        // Clearing and refilling keeps the same list object, so the dialog and the submission see
        // the new answers without being handed a new reference.
        openCourseAnswerItems.clear();
        openCourseAnswerItems.addAll(list);
        // The bar and the text both use the count of distinct answered questions, not the number
        // of answer items, so a question with two chosen options adds only one.
        progressBar.setProgress(getAnsweredCount());
        els_progress_text.setText(ResourcesUtils.getString(R.string.els_progress, getAnsweredCount(),
                totalPosition));
        // On the last question the buttons are restyled as in initButton's last-question branch,
        // so the submit button takes its active look as soon as the final missing answer is given.
        if (pos == openCourseQuestions.size() - 1) {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_default_shape));
            els_next_button.setText(getString(R.string.submit));
            els_next_button.setTextColor(getResources().getColor(R.color.white));
            if (pos == 0) {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            } else {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            }
            if(getAnsweredCount() == openCourseQuestions.size()){
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_shape));
            }
        }
    }

    /**
     * 获取答题数量
     */
    private int getAnsweredCount() {
        // Counts questions that have at least one answer item with the same question id; an empty
        // answer list gives 0 without looping. With questions A, B and C and items for A, A and C,
        // A is counted once and the result is 2.
        int answeredCount = 0;
        if (ListUtil.isNotEmptyList(openCourseAnswerItems)) {
            for (OpenCourseQuestion courseQuestion : openCourseQuestions) {
                boolean counted = false;
                for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems) {
                    // counted stops a multi-item question from being counted twice.
                    if (courseQuestion.getQuestionId().equals(openCourseAnswerItem.getQuestionId()) && !counted) {
                        answeredCount++;
                        counted = true;
                    }
                }
            }
        }
        return answeredCount;
    }

    /**
     * Back is not passed to the superclass, so the system back key only opens the leave
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        String returnTitle = getString(R.string.els_return_content);
        final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsBeforeCourseActivity.this, returnTitle,
                getString(R.string.ok));
        tbcShowDialog.show();
        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbcShowDialog.dismiss();
                setResult(510);
                finish();
            }
        });
        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbcShowDialog.dismiss();
            }
        });
    }

    /**
     * Called with the submission result; the result screen gets it together with the paper and the
     * answers, and is told this was the before-course quiz and to show the correct answers.
     */
    @Override
    public void submitPager(final OpenCoursePaperSubmitResult openCoursePaperSubmitResult) {
        Intent intent = new Intent(ElsBeforeCourseActivity.this, ElsExamResultActivity.class);
        intent.putExtra("openCoursePaperSubmitResult", openCoursePaperSubmitResult);
        intent.putExtra("openCoursePaper", openCoursePaper);
        // The cast holds because the field is never reassigned and stays the ArrayList created
        // with the activity.
        intent.putExtra("openCourseAnswerItems", (Serializable) openCourseAnswerItems);
        intent.putExtra("isBefore", true);
        intent.putExtra("showRightAnswer", true);
        startActivity(intent);
        // Result code 510 is also what the leave confirmation sets, so the caller sees the same
        // code after either submitting or leaving.
        setResult(510);
        finish();
    }

    @Override
    public void submitFailed(String cause) {
        ActivityUtils.showCenterShortToast(this, cause);
    }

    /**
     * 根据答题情况初始化按钮位置
     */
    private void initButton(){
        // Chooses one of three layouts: the last question (submit text, with the active look only
        // when all are answered), the first question, or a middle one. A single-question paper
        // takes the last-question branch with the first-question text colour on the previous
        // button.
        if (pos == openCourseQuestions.size() -1 ){
            //最后一个试题了
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_default_shape));
            els_next_button.setText(getString(R.string.submit));
            els_next_button.setTextColor(getResources().getColor(R.color.white));
            if (pos == 0) {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            } else {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            }
            if(getAnsweredCount() == openCourseQuestions.size()){
                //可以提交了
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_shape));
            }
        }else{
            //不是最后一个试题了
            if (pos == 0) {
                //第一个试题
                els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
                els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
                els_next_button.setText(getString(R.string.next_course));
            }else{
                els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
                els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
                els_next_button.setText(getString(R.string.next_course));
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            }
        }
    }

    /**
     * The listeners read pos and the answer list at click time, so attaching them once from
     * showPager is enough.
     */
    private void buttonClick(){
        els_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == openCourseQuestions.size() - 1) {
                    // 全部答完后确认提交，服务器计算分数
                    int unanswered = openCourseQuestions.size() - getAnsweredCount();
                    // If any question is unanswered the click does nothing; otherwise a
                    // confirmation dialog sends the course id, exam user id and answers to the
                    // presenter when confirmed.
                    if (unanswered == 0){
                        String submitContent = getString(R.string.els_submit_content);
                        final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsBeforeCourseActivity.this,submitContent, ResourcesUtils.getString(R.string.ok));
                        tbcShowDialog.show();
                        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                                presenter.submitBeforePager(courseId, userId, openCourseAnswerItems);
                            }
                        });
                    }
                } else {
                    // pos is advanced before the presenter is asked to move, so with three
                    // questions a click on the first one asks for index 1.
                    pos = pos + 1;
                    presenter.toNextPager(pos);
                }
            }
        });

        els_before_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 there is no earlier question, so the presenter is asked for index 0
                // again rather than going below zero.
                if (pos > 0) {
                    pos = pos - 1;
                    presenter.toNextPager(pos);
                } else if (pos == 0) {
                    presenter.toNextPager(pos);
                }
            }
        });
    }
}
