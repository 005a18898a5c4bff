/*
 * Pages through an OpenCoursePaper's questions one at a time in a pager whose swiping is turned
 * off, using previous and next buttons. The index pos is shared by both click handlers, the pager
 * and changeButton: every click updates pos, moves the pager to it, then restyles the buttons. On
 * the last question, next either opens ElsExamResultActivity (when isBefore) or returns result
 * code 510 and closes.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.els.adapter.ElsExamPagerAdapter;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ElsExamQuestionActivity extends BaseAppCompatActivity {

    /**
     * Replaced in initData by the paper's own question list.
     */
    private List<OpenCourseQuestion> openCourseQuestions= new ArrayList<>();
    private OpenCoursePaper openCoursePaper;
    private String userId;
    private ElsBeforeCoursePresenter presenter;
    private ElsExamPagerAdapter adapter;
    private NoScrollViewPager els_exam_pager;
    private Button els_before_button;
    private Button els_next_button;
    private int pos;
    private boolean showRightAnswer;
    /**
     * Assigned from getBooleanExtra with default false, so it is non-null once initData has run.
     */
    private Boolean isBefore;
    private LinearLayout returnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_exam_question);
        // initData runs first because initView reads pos and the question list.
        initData();
        initView();
    }
    private void initData(){
        Intent intent = getIntent();
        pos = intent.getIntExtra("pos", 0);
        showRightAnswer = intent.getBooleanExtra("showRightAnswer", true);
        isBefore = intent.getBooleanExtra("isBefore", false);
        openCoursePaper = (OpenCoursePaper) intent.getSerializableExtra("openCoursePaper");
        // The launching intent must carry "openCoursePaper"; its list is what the pager shows.
        openCourseQuestions = openCoursePaper.getQuestions();
    }

    private void initView(){
        els_exam_pager = (NoScrollViewPager) findViewById(R.id.els_exam_pager);
        els_before_button = (Button) findViewById(R.id.els_before_button);
        els_next_button = (Button) findViewById(R.id.els_next_button);
        returnBtn = (LinearLayout) findViewById(R.id.dis_return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 510 is the result code the caller receives when this screen is left.
                setResult(510);
                finish();
            }
        });
        adapter = new ElsExamPagerAdapter(this, presenter);
        adapter.setDatas(openCourseQuestions);
        els_exam_pager.setAdapter(adapter);
        // Swiping is disabled so the pager only moves through the buttons, keeping pos and the
        // shown page equal.
        els_exam_pager.setNoScroll(true);
        changeButton();
        els_exam_pager.setCurrentItem(pos);

        els_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last index is size-1, e.g. with 5 questions pos 4 is the end, where next
                // leaves instead of advancing.
                if (pos == openCourseQuestions.size()-1) {
                    if (isBefore != null && isBefore){
                        Intent intent = new Intent(ElsExamQuestionActivity.this, ElsExamResultActivity.class);
                        intent.putExtra("openCoursePaper", openCoursePaper);
                        intent.putExtra("isBefore", true);
                        intent.putExtra("showRightAnswer", true);
                        // Hands the same paper on with isBefore and showRightAnswer forced to
                        // true, then closes this screen.
                        startActivityForResult(intent, 510);
                        finish();
                    }else {
                        setResult(510);
                        finish();
                    }
                }else {
                    pos += 1;
                    els_exam_pager.setCurrentItem(pos);
                }
                changeButton();
            }
        });

        els_before_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first question pos stays 0 and only the styling is reapplied.
                if (pos != 0){
                    pos -= 1;
                    els_exam_pager.setCurrentItem(pos);
                }
                changeButton();
            }
        });
    }


    private void changeButton(){
        // The last-question case is tested first, so a one-question paper (pos 0 equals size-1)
        // gets the return-to-result styling; this branch leaves the previous button's text colour
        // unchanged.
        if (pos == (openCourseQuestions.size() - 1)){
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.dis_work_red_packet_item_pressed_bg));
            els_next_button.setText(R.string.return_to_result);
            els_next_button.setTextColor(getResources().getColor(R.color.white));
        }else if (pos == 0){
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
            els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
            els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            els_next_button.setText(getString(R.string.next_course));
        }else {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
            els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
            els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            els_next_button.setText(getString(R.string.next_course));
        }
    }
}
