/*
 * Exam result screen: it reads the paper, the before flag, the show-answer flag and an optional
 * submit result from the intent. It shows the score and pass state when a result is present, and
 * lists question numbers that open ElsExamQuestionActivity for review. After a passed after-course
 * exam that carries COURSE_EXAM, a success dialog shows the score extra.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果：分数和是否通过，点题号回顾该题；课后考试通过且带 COURSE_EXAM 时提示获得的积分
 */
public class ElsExamResultActivity extends BaseAppCompatActivity {

    private OpenCoursePaper openCoursePaper;
    private boolean isBefore;
    private boolean showRightAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_exam_result);
        initFinishBtn(R.id.dis_return_btn);
        Intent intent = getIntent();
        // All extras are optional here: a missing paper hides the grid, and the booleans default
        // to false.
        openCoursePaper = (OpenCoursePaper) intent.getSerializableExtra("openCoursePaper");
        isBefore = intent.getBooleanExtra("isBefore", false);
        showRightAnswer = intent.getBooleanExtra("showRightAnswer", false);
        OpenCoursePaperSubmitResult result =
                (OpenCoursePaperSubmitResult) intent.getSerializableExtra("openCoursePaperSubmitResult");
        TextView scoreTv = (TextView) findViewById(R.id.els_result_score);
        TextView passTv = (TextView) findViewById(R.id.els_result_pass);
        // 从答案回顾回来的课前测验没有交卷结果，只列题号
        if (result == null) {
            scoreTv.setVisibility(View.GONE);
            passTv.setVisibility(View.GONE);
        } else {
            // The double score is first turned into text, e.g. 85.0 becomes "85.0", before
            // ElsNativeUtil.getScore formats it for the score string.
            scoreTv.setText(getString(R.string.els_result_score, ElsNativeUtil.getScore(String.valueOf(result.getScore()))));
            passTv.setText(result.getPassed() ? R.string.els_result_pass : R.string.els_result_fail);
        }
        initQuestionGrid();
        // The dialog needs all four: an after-course exam, a result, a pass, and a non-empty
        // COURSE_EXAM extra.
        if (!isBefore && result != null && result.getPassed()
                && StringUtils.isNotEmpty(intent.getStringExtra("COURSE_EXAM"))) {
            // The dialog shows the "score" extra, defaulting to 0, not the score from the submit
            // result.
            final ElsSuccessDialog successDialog = new ElsSuccessDialog(this, intent.getDoubleExtra("score", 0),
                    null, null, getString(R.string.ok));
            successDialog.show();
            // Clicking the deleteTv view closes the dialog.
            successDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    successDialog.dismiss();
                }
            });
        }
    }

    /** 题号列表：允许看答案时点题号打开答案回顾 */
    private void initQuestionGrid() {
        GridView grid = (GridView) findViewById(R.id.els_result_grid);
        // No grid unless answers may be shown and the paper has questions.
        if (!showRightAnswer || openCoursePaper == null || openCoursePaper.getQuestions() == null) {
            grid.setVisibility(View.GONE);
            return;
        }
        List<String> numbers = new ArrayList<>();
        // Labels start at 1 while grid positions start at 0, so tapping "3" sends pos 2 to the
        // review screen.
        for (int i = 1; i <= openCoursePaper.getQuestions().size(); i++) {
            numbers.add(String.valueOf(i));
        }
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.els_answer_sheet_item, R.id.answer_sheet_text, numbers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ElsExamResultActivity.this, ElsExamQuestionActivity.class);
                intent.putExtra("pos", position);
                // The review screen gets the whole paper and both flags, so it can page through
                // every question.
                intent.putExtra("openCoursePaper", openCoursePaper);
                intent.putExtra("isBefore", isBefore);
                intent.putExtra("showRightAnswer", showRightAnswer);
                // 回顾页返回或课后考试看完最后一题时以 510 回到这里
                startActivityForResult(intent, 510);
            }
        });
    }
}
