/*
 * Survey screen: on creation it asks ElsEvaluatePresenter to load the survey for the courseId
 * extra, and showSurvey then fills the rating bar and the question list. A survey with a score is
 * treated as answered: the rating bar is locked and the adapter is told so. After a successful
 * submit the screen shows a toast and closes.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.els.adapter.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;
import com.galmetra.android.defaults.els.presenter.ElsEvaluatePresenter;
import com.galmetra.android.defaults.els.view.ElsEvaluateView;

/**
 * 课程满意度调查：评分和调查题；已答过的只读显示
 */
public class ElsEvaluateActivity extends BaseAppCompatActivity implements ElsEvaluateView {

    private String courseId;
    private RatingBar els_rating_bar;
    private RecyclerView els_evaluate_list;
    private ElsEvaluatePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_evaluate);
        initFinishBtn(R.id.dis_return_btn);
        courseId = getIntent().getStringExtra("courseId");
        els_rating_bar = (RatingBar) findViewById(R.id.els_rating_bar);
        els_evaluate_list = (RecyclerView) findViewById(R.id.els_evaluate_list);
        els_evaluate_list.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ElsEvaluatePresenter(this);
        presenter.getCourseSurvey(courseId);
    }

    /**
     * Current rating bar value, which stays editable unless the survey was already answered.
     */
    public float getRating() {
        return els_rating_bar.getRating();
    }

    @Override
    public void showSurvey(OpenCourseSurvey survey) {
        boolean hasAnswers = survey.getScore() != null;
        if (hasAnswers) {
            // Unboxes the Float; this branch runs only when it is non-null.
            els_rating_bar.setRating(survey.getScore());
            // Indicator mode makes the bar display-only.
            els_rating_bar.setIsIndicator(true);
        }
        // A new adapter is built on each showSurvey call and replaces any previous one.
        ElsEvaluateAdapter adapter = new ElsEvaluateAdapter(presenter, courseId, this, hasAnswers);
        adapter.setDatas(survey.getQuestions());
        els_evaluate_list.setAdapter(adapter);
    }

    @Override
    public void submitSuccess() {
        ActivityUtils.showCenterShortToast(this, getString(R.string.els_evaluate_success));
        finish();
    }
}
