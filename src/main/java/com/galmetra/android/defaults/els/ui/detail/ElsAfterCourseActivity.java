/*
 * Runs a timed, paged after-course quiz from an OpenCoursePaper passed in the Intent, one question
 * per page. Answers come back through changeAnswers, which replaces the shared answer list and
 * refreshes the progress bar and buttons. The shared pos index drives the previous/next buttons,
 * which call presenter.toNextPager; the view method toNextPager then moves the pager. When the
 * exam time runs out or the user confirms on the last page, the answers go to
 * presenter.submitAfterPager. A successful submitPager opens the result screen and finishes with
 * result code 510.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ElsAfterCourseActivity extends BaseAppCompatActivity implements
		ElsBeforeCourseView {
	private ElsPagerAdapter pagerAdapter;
	private NoScrollViewPager pager;
	/**
	 * Previous/next buttons, progress label, answer-sheet trigger and countdown label.
	 */
	private TextView els_progress_text, els_answer_sheet, els_timer,
			els_before_button, els_next_button;
	private BeforeCourseProgressBar progressBar;
	/**
	 * Score read from the Intent; it is only passed on to the result screen.
	 */
	private double score;
	private LinearLayout dis_return_btn;
	private RelativeLayout after_title;
	private ElsBeforeCoursePresenter presenter;
	private OpenCoursePaper openCoursePaper;
	/**
	 * userId is the paper's exam user id, set in showPager. isStepToGetScore is only forwarded to
	 * the result screen.
	 */
	private String courseId, isStepToGetScore, userId;
	private CountDownTimer timer;
	/**
	 * totalPosition is the question count, time is the exam length in minutes, and makeUpCount is
	 * the number of make-up exams shown in the opening dialog.
	 */
	private int totalPosition, time, makeUpCount;
	/**
	 * Index of the current page, shared by the button handlers, initButton, changeAnswers and
	 * toNextPager.
	 */
	private int pos = 0;
	/**
	 * Answer items as last reported by changeAnswers; a question may have several items, so this
	 * list is not one entry per question.
	 */
	private List<OpenCourseAnswerItem> openCourseAnswerItems = new ArrayList<OpenCourseAnswerItem>();
	private List<OpenCourseQuestion> openCourseQuestions = new ArrayList<OpenCourseQuestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_els_after_course);
		// init must run first because initData builds the adapter with the presenter and calls
		// showPager, which uses the views found in init.
		init();
		initData();
	}

	private void init() {
		// The presenter is created first because the adapter, the answer sheet and the button
		// handlers all use it.
		presenter = new ElsBeforeCoursePresenter(this);
		progressBar = (BeforeCourseProgressBar) findViewById(R.id.els_progress);
		els_progress_text = (TextView) findViewById(R.id.els_progress_text);
		pager = (NoScrollViewPager) findViewById(R.id.els_before_pager);
		els_answer_sheet = (TextView) findViewById(R.id.els_answer_sheet);
		after_title = (RelativeLayout) findViewById(R.id.after_title);
		dis_return_btn = (LinearLayout) findViewById(R.id.dis_return_btn);
		els_before_button = (TextView) findViewById(R.id.els_before_button);
		els_next_button = (TextView) findViewById(R.id.els_next_button);
		// Swiping is turned off, so pages change only through the buttons or the answer sheet.
		pager.setNoScroll(true);
		els_answer_sheet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answer sheet gets the live answer and question lists plus the "AFTER" tag
				// that is also given to the pager adapter.
				AnswerSheetDialog answerSheetDialog = new AnswerSheetDialog(
						ElsAfterCourseActivity.this, openCourseAnswerItems,
						presenter, openCourseQuestions, courseId, userId,
						"AFTER");
				answerSheetDialog.showAtDropDownLeft(after_title);

			}
		});
		els_timer = (TextView) findViewById(R.id.els_timer);
		// The on-screen return button uses the same leave-confirmation dialog as the back key.
		dis_return_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = getString(R.string.els_return_content);
				final TbcShowDialog tbcShowDialog = new TbcShowDialog(
						ElsAfterCourseActivity.this, content,
						getString(R.string.ok));
				tbcShowDialog.show();
				tbcShowDialog.deleteTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tbcShowDialog.dismiss();
						setResult(510);
						finish();

					}
				});
				tbcShowDialog.canDialog.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tbcShowDialog.dismiss();

					}
				});

			}
		});
	}

	/**
	 * 获取已做题数
	 */
	private int getAnsweredCount() {
		// Counts distinct questions that have at least one answer item; the flag i stops a
		// question from counting twice. For example, with questions A, B, C and items A, A, C the
		// result is 2. An empty answer list gives 0.
		int doAnswerNum = 0;
		int i = 0;
		if (ListUtil.isNotEmptyList(openCourseAnswerItems)) {
			for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
				i = 0;
				for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems) {
					if (openCourseQuestion.getQuestionId().equals(
							openCourseAnswerItem.getQuestionId())) {
						if (i == 0) {
							doAnswerNum++;
							i++;
						}
					}
				}

			}

		}
		return doAnswerNum;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves at once: the OK button sets result 510 and finishes, and the other
		// button only closes the dialog.
		String content = getString(R.string.els_return_content);
		final TbcShowDialog tbcShowDialog = new TbcShowDialog(
				ElsAfterCourseActivity.this, content, getString(R.string.ok));
		tbcShowDialog.show();
		tbcShowDialog.deleteTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbcShowDialog.dismiss();
				setResult(510);
				finish();

			}
		});
		tbcShowDialog.canDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tbcShowDialog.dismiss();

			}
		});

	}

	private void initData() {
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
		isStepToGetScore = intent.getStringExtra("COURSE_EXAM");
		pagerAdapter = new ElsPagerAdapter(ElsAfterCourseActivity.this,
				presenter);
		// Missing extras fall back to 0 for score and makeUpCount.
		score = intent.getDoubleExtra("score", 0);
		makeUpCount = intent.getIntExtra("makeUp", 0);
		openCoursePaper = (OpenCoursePaper) intent
				.getSerializableExtra("openCoursePaper");
		// The paper extra is read directly in showPager, so it must be present, and the adapter
		// must already exist.
		showPager(openCoursePaper);
		if (makeUpCount > 0) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			SpannableString builder = new SpannableString(
					ResourcesUtils.getString(R.string.els_make_up_exam,
							makeUpCount));
			// Colours the first place where the count's digits appear in the formatted text. For
			// example, a makeUpCount of 3 colours one character, the first "3".
			builder.setSpan(
					colorSpan,
					builder.toString().indexOf(makeUpCount + ""),
					builder.toString().indexOf(makeUpCount + "")
							+ String.valueOf(makeUpCount + "").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The dialog is built with empty text and then given the spanned text, so the red
			// colour is kept.
			final TbcShowDialog tbcShowDialog = new TbcShowDialog(this, "",
					getString(R.string.ok));
			tbcShowDialog.show();
			tbcShowDialog.contentTv.setText(builder);
			tbcShowDialog.deleteTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tbcShowDialog.dismiss();
				}
			});
			tbcShowDialog.canDialog.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tbcShowDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Loading and error callbacks leave this screen unchanged.
	 */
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
		// Resets the progress to 0 of the question count and sets up the buttons for pos 0. It
		// also starts the countdown, but only if the paper has an exam time.
		userId = openCoursePaper.getExamUserId();
		openCourseQuestions = openCoursePaper.getQuestions();
		pagerAdapter.setDatas(openCourseQuestions,
				openCoursePaper.getExamUserId(), courseId, "AFTER");
		pager.setAdapter(pagerAdapter);
		totalPosition = openCoursePaper.getQuestions().size();
		progressBar.setTotalProgress(totalPosition);
		progressBar.setProgress(0);
		els_progress_text.setText(ResourcesUtils.getString(
				R.string.els_progress, 0, totalPosition));
		initButton();
		buttonClick();
		if (openCoursePaper.getExamTime() != null) {
			time = openCoursePaper.getExamTime();
			// The exam time is in minutes, so 30 becomes 1,800,000 ms, with a tick every second.
			timer = new CountDownTimer(time * 60 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					els_timer.setText(getTimer(millisUntilFinished));
				}

				public void onFinish() {

					int i = 0;
					// When time is up, each question with no answer item gets an empty item
					// holding only its id, so the submission covers every question. With questions
					// A and B and an answer only for A, one item for B is added.
					for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
						i = 0;
						if (ListUtil.isNotEmptyList(openCourseAnswerItems)) {
							for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems) {
								if (openCourseQuestion.getQuestionId().equals(
										openCourseAnswerItem.getQuestionId())) {
									if (i == 0) {
										i++;
									}
								}
							}
						}
						if (i == 0) {
							OpenCourseAnswerItem openCourseAnswerItem = new OpenCourseAnswerItem();
							openCourseAnswerItem.setQuestionId(openCourseQuestion
									.getQuestionId());
							openCourseAnswerItems.add(openCourseAnswerItem);
						}
					}
					presenter.submitAfterPager(courseId, userId,
							openCourseAnswerItems);
				}
			};
			timer.start();
		}
	}

	@Override
	public void toNextPager(int position) {
		// pos is kept in step with the page so that the button handlers start from the page that
		// is actually shown.
		pos = position;
		pager.setCurrentItem(position);
		initButton();
	}

	@Override
	public void changeAnswers(List<OpenCourseAnswerItem> list,
			OpenCourseQuestion openCourseQuestion, int circlePosition) {
		for (OpenCourseAnswerItem openCourseAnswerItem : list) {
			LogUtil.debug("openCourseAnswerItem",
					openCourseAnswerItem.toString());
		}
		// Replaces the stored answers rather than merging with them, then recounts the answered
		// questions for the bar and the label.
		openCourseAnswerItems.clear();
		openCourseAnswerItems.addAll(list);
		progressBar.setProgress(getAnsweredCount());
		els_progress_text.setText(ResourcesUtils.getString(
				R.string.els_progress, getAnsweredCount(), totalPosition));
		// On the last page the submit styling is applied again, so the submit button switches to
		// its active shape once every question is answered.
		if(pos == openCourseQuestions.size() -1 ){
			els_before_button.setBackground(getResources().getDrawable(
						 R.drawable.els_before_shape));
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_submit_default_shape));
			els_next_button.setText(getString(R.string.submit));
			els_next_button.setTextColor(getResources().getColor(R.color.white));
			if(pos == 0){
				 els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
			 }else{
				 els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
			 }
		if(getAnsweredCount() == openCourseQuestions.size()){
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_submit_shape));
		}
	}

	}

	@Override
	public void submitPager(OpenCoursePaperSubmitResult openCoursePaperSubmitResult) {
		// Nothing happens here when the submission is not successful; failures are reported
		// through submitFailed.
		if (openCoursePaperSubmitResult.getSubmitSuccess()) {
			Intent intent = new Intent(ElsAfterCourseActivity.this,
					ElsExamResultActivity.class);
			intent.putExtra("openCoursePaperSubmitResult",
					openCoursePaperSubmitResult);
			intent.putExtra("openCoursePaper",openCoursePaper);
			// The answer list is passed as Serializable so the result screen receives the
			// submitted answers.
			intent.putExtra("openCourseAnswerItems",
					(Serializable) openCourseAnswerItems);
			intent.putExtra("isBefore", false);
			intent.putExtra("showRightAnswer",
					openCoursePaper.getShowRightAnswer());
			intent.putExtra("courseId", courseId);
			intent.putExtra("COURSE_EXAM", isStepToGetScore);
			intent.putExtra("score", score);
			startActivityForResult(intent, 510);
			// Result 510 tells the caller that the exam screen has closed, just as the
			// leave-confirmation path does.
			setResult(510);
			finish();
		}

	}

	@Override
	public void submitFailed(String failed) {
		ActivityUtils.showCenterShortToast(ElsAfterCourseActivity.this, failed);
	}

	@SuppressLint("SimpleDateFormat")
	private String getTimer(long timer) {
		// The time zone is UTC so that a duration in milliseconds formats without a local offset:
		// 90,000 ms becomes 00:01:30. Because HH is the hour of the day, 24 hours or more wraps
		// around.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss"); // 初始化Formatter的转换格式。
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return formatter.format(timer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from submitting the paper after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initButton() {
		// There are three states: last page (submit label, inactive shape until all questions are
		// answered), first page, and middle page. A paper with one question uses the last-page
		// state at pos 0.
		if(pos == openCourseQuestions.size() -1 ){
			els_before_button.setBackground(getResources().getDrawable(
						 R.drawable.els_before_shape));
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_submit_default_shape));
			els_next_button.setText(getString(R.string.submit));
			els_next_button.setTextColor(getResources().getColor(R.color.white));
			if(pos == 0){
				 els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
			 }else{
				 els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
			 }
		if(getAnsweredCount() == openCourseQuestions.size()){
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_submit_shape));
		}
	}else{
		// The previous button's text uses praise_item on the first page and praise_item_default
		// elsewhere.
		if(pos == 0){
			els_before_button.setBackground(getResources().getDrawable(
					 R.drawable.els_before_shape));
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_next_shape));
			els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
			els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
			els_next_button.setText(getString(R.string.next_course));
		}else{
			els_before_button.setBackground(getResources().getDrawable(
					 R.drawable.els_before_shape));
			els_next_button.setBackground(getResources().getDrawable(
					R.drawable.els_next_shape));
			els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
			els_next_button.setText(getString(R.string.next_course));
			els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
		}
	}
	}
	private void buttonClick(){
		els_next_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last page, submitting asks for confirmation only when every question is
				// answered; with any unanswered question the click does nothing.
				if(pos == openCourseQuestions.size() -1 ){
				int unanswered = openCourseQuestions.size() - getAnsweredCount();
				if(unanswered==0){
					String content = getString(R.string.els_submit_content);
					final TbcShowDialog tbcShowDialog = new TbcShowDialog(
							ElsAfterCourseActivity.this, content,
							ResourcesUtils.getString(R.string.ok));
					tbcShowDialog.show();
					tbcShowDialog.canDialog.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tbcShowDialog.dismiss();
					}
					});
					tbcShowDialog.deleteTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tbcShowDialog.dismiss();
							presenter.submitAfterPager(courseId, userId, openCourseAnswerItems);
						}
					});
				
			       }
				}else{
					// pos is advanced here before asking the presenter; toNextPager sets it again
					// to the position it receives.
					pos ++;
					presenter.toNextPager(pos);
				}

			}
		});
		els_before_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below the first page pos is decremented; on page 0 it stays at 0, and page 0 is
				// requested again.
				if(pos >0 ){
					pos --;
					presenter.toNextPager(pos);
				}else if(pos == 0){
					presenter.toNextPager(pos);
				}
			}
		});
	}
}
