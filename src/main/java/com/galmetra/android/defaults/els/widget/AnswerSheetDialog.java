/*
 * Shows a full-screen answer sheet popup with a grid of questions driven by AnswerSheetAdapter.
 * The adapter shares the same answer list, question list and presenter, and is given this popup.
 * The submit button is styled from the number of unanswered questions when the popup is built. On
 * each press that number is counted again: a non-zero count shows a tip, and zero sends the
 * answers through the presenter's before or after submit call, picked by type. Taps on either
 * empty area dismiss the popup, and the show methods position it relative to an anchor view.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.adapter.AnswerSheetAdapter;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;

import java.util.List;

public class AnswerSheetDialog extends PopupWindow {

    private Activity activity;
    /**
     * Natural content width from mandatoryDraw, used to offset the right and center show
     * positions.
     */
    private int width;
    private int height;
    private View contentView;
    private AnswerSheetAdapter adapter;
    private List<OpenCourseAnswerItem> list;
    private List<OpenCourseQuestion> questions;
    private ElsBeforeCoursePresenter presenter;
    private String courseId;
    private String userId;
    private String type;

    /**
     * All fields are assigned before initPopupWindow runs, because it reads activity, list,
     * questions and presenter.
     */
    public AnswerSheetDialog(Activity activity, List<OpenCourseAnswerItem> list, ElsBeforeCoursePresenter presenter, List<OpenCourseQuestion> questions, String courseId, String userId, String type) {
        super(activity);
        this.activity = activity;
        this.list = list;
        this.presenter = presenter;
        this.questions = questions;
        this.courseId = courseId;
        this.userId = userId;
        this.type = type;
        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.els_answer_sheet, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Being focusable lets the popup take key input, and outside touches are allowed to
        // dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4f000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 测量内容视图尺寸
        mandatoryDraw();
        GridView answer_sheet_grid = (GridView) contentView.findViewById(R.id.answer_sheet_grid);
        TextView answer_sheet_submit = (TextView) contentView.findViewById(R.id.answer_sheet_submit);
        View view_empty = contentView.findViewById(R.id.view_empty);
        View view_empty_in = contentView.findViewById(R.id.view_empty_in);
        TextView els_answet_sheet_tip_text = (TextView) contentView.findViewById(R.id.els_answet_sheet_tip_text);
        // The adapter holds the same list and questions references that getUnansweredCount reads.
        adapter = new AnswerSheetAdapter(activity, list, questions, presenter, this);
        answer_sheet_grid.setAdapter(adapter);
        // The background is chosen once here; later changes to the answers do not restyle the
        // button in this code.
        if (getUnansweredCount() == 0) {
            answer_sheet_submit.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.els_submit_shape));
        } else {
            answer_sheet_submit.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.els_submit_default_shape));
        }
        answer_sheet_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recounted on each press from the current contents of list and questions.
                int unanswered = getUnansweredCount();
                if (unanswered != 0) {
                    els_answet_sheet_tip_text.setVisibility(View.VISIBLE);
                    // The tip shows the count, e.g. 3 questions with answers for only 1 of them
                    // shows 2.
                    els_answet_sheet_tip_text.setText(ResourcesUtils.getString(R.string.els_answer_sheet_tip, unanswered));
                } else {
                    // Only the exact value "BEFORE" submits the before paper; any other type, null
                    // included, submits the after paper.
                    if ("BEFORE".equals(type)) {
                        presenter.submitBeforePager(courseId, userId, list);
                    } else {
                        presenter.submitAfterPager(courseId, userId, list);
                    }

                }
            }
        });
        //点击空白处时，隐藏掉pop窗口
        view_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view_empty_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 未做答的试题数
     */
    private int getUnansweredCount() {
        // The count starts at the number of questions and drops by one for each question with at
        // least one matching answer item. For questions q1, q2, q3 and answers q1, q1, q3 it ends
        // at 1. Answers matching no question change nothing.
        int i = questions.size();
        for (OpenCourseQuestion openCourseQuestion : questions) {
            int j = 0;
            for (OpenCourseAnswerItem openCourseAnswerItem : list) {
                if (openCourseQuestion.getQuestionId().equals(openCourseAnswerItem.getQuestionId())) {
                    // j makes duplicate answers for the same question count once.
                    if (j == 0) {
                        i--;
                        j++;
                    }
                }
            }
        }
        return i;
    }

    /**
     * 测量内容视图，记录宽高
     */
    private void mandatoryDraw() {
        // Unspecified in both directions, so width is the content's natural width. The show
        // offsets use this width.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        width = contentView.getMeasuredWidth();
        height = contentView.getMeasuredHeight();
    }

    /**
     * 显示在右上角的样式
     */
    public void showAtDropDownRight(View v) {
        // A hidden (GONE) anchor has no usable position, so the popup falls back to the screen
        // origin.
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // The popup's right edge lines up with the anchor's right edge, just below it. An
            // anchor at x=600, 100 wide, with a 300-wide popup gives x=400.
            int[] location = new int[2];
            // 获得按钮在屏幕上的位置
            v.getLocationOnScreen(location);
            // 在这个位置向右展示出去
            // 注意showAtLocation这个函数的最后两个参数是相对于屏幕原点的坐标
            showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - width, location[1] + v.getHeight());
        }
    }

    /**
     * 显示在左上角的样式
     * 7.0 适配问题
     */
    public void showAtDropDownLeft(View v) {
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            // 获得按钮在屏幕上的位置
            v.getLocationOnScreen(location);
            // 注意showAtLocation这个函数的最后两个参数是相对于屏幕原点的坐标
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Above API 23 the popup is placed by screen coordinates at the anchor's left
                // edge, just below it; on API 23 and lower showAsDropDown places it under the
                // anchor.
                showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
            } else {
                showAsDropDown(v);
            }
        }
    }

    /**
     * 显示在中间位置的样式
     */
    public void showAtDropDownCenter(View v) {
        if (v.getVisibility() == View.GONE) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // x is half the anchor's left position, plus half its width, minus a sixth of the
            // popup width, using integer division. An anchor at x=200, 100 wide, with a 600-wide
            // popup gives 100+50-100=50.
            int[] location = new int[2];
            // 获得按钮在屏幕上的位置
            v.getLocationOnScreen(location);
            // 注意showAtLocation这个函数的最后两个参数是相对于屏幕原点的坐标

            showAtLocation(v, Gravity.NO_GRAVITY,
                    location[0] / 2 + v.getWidth() / 2 - width / 6,
                    location[1] + v.getHeight());
        }
    }

    /**
     * 关闭pop窗口
     */
    public void close() {
        this.dismiss();
    }

}
