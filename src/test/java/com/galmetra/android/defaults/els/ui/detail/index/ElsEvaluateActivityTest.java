/*
 * Exercises the course survey screen for course c001. After login it loads that user's survey and
 * shows a rating bar and three rows: a single choice, a multiple choice and a text question, with
 * the submit button in the last row. On submit it checks the rating, then unanswered choice
 * questions, then asks before sending an empty text answer. What the server kept is read back
 * through ElsService. u002 and u004 start unanswered, while u003 has already answered.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.adapter.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsEvaluateViewHolder;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseSurvey;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")  // all survey rows on screen
public class ElsEvaluateActivityTest {

    /**
     * The survey arrives asynchronously, so the loop idles the looper in 20 ms steps until all
     * three rows are laid out.
     */
    private ElsEvaluateActivity open(String user) throws Exception {
        TestSupport.login(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsEvaluateActivity.class).putExtra("courseId", "c001");
        final ElsEvaluateActivity a = Robolectric.buildActivity(ElsEvaluateActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // lets the list lay out its rows
            return list(a).getChildCount() == 3;
        });
        return a;
    }

    private static RecyclerView list(ElsEvaluateActivity a) {
        return (RecyclerView) a.findViewById(R.id.els_evaluate_list);
    }

    /**
     * Returns null for a row that is not attached, which the tall h1000dp screen avoids.
     */
    private static ElsEvaluateViewHolder row(ElsEvaluateActivity a, int position) {
        return (ElsEvaluateViewHolder) list(a).findViewHolderForAdapterPosition(position);
    }

    /** Clicks the submit button (after the 500 ms fast-click window). */
    private static TbcShowDialog submit(ElsEvaluateActivity a) throws Exception {
        Thread.sleep(600);
        row(a, 2).els_evaluation_submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null means no dialog is showing, so the click went straight to sending; an earlier
        // dialog that was dismissed also yields null.
        return dialog instanceof TbcShowDialog && dialog.isShowing() ? (TbcShowDialog) dialog : null;
    }

    private static OpenCourseSurvey stored() {
        // Blocks for the first reply of the same service the app uses, so this shows what the
        // server stored.
        return ServiceManager.getService(ElsService.class).getCourseSurvey("c001").toBlocking().first().getResult();
    }

    @Test
    public void fullAnswerSendsRatingAndAnswersWhichServerStores() throws Exception {
        ElsEvaluateActivity a = open("u002");
        ((RatingBar) a.findViewById(R.id.els_rating_bar)).setRating(4);
        // Picks option 0 in the single choice row, then options 1 and 2 in the multiple choice
        // row.
        row(a, 0).els_evaluate_answer.getChildAt(0).performClick();
        row(a, 1).els_evaluate_answer.getChildAt(1).performClick();
        row(a, 1).els_evaluate_answer.getChildAt(2).performClick();
        row(a, 2).els_evaluate_edit_text.setText("希望多一些案例");
        // With a rating and every answer given, no dialog appears; the survey is sent and the
        // activity finishes with a success toast.
        assertNull(submit(a));
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        OpenCourseSurvey survey = stored();
        List<OpenCourseQuestion> questions = survey.getQuestions();
        assertEquals(4f, survey.getScore(), 0);
        assertTrue(questions.get(0).getQuestionItems().get(0).getSelected());
        // An option never picked comes back as null, not false.
        assertNull(questions.get(1).getQuestionItems().get(0).getSelected());
        assertTrue(questions.get(1).getQuestionItems().get(1).getSelected() && questions.get(1).getQuestionItems().get(2).getSelected());
        assertEquals("希望多一些案例", questions.get(2).getUserAnswer());
    }

    @Test
    public void missingRatingOrAnswersAreRefusedOrConfirmed() throws Exception {
        ElsEvaluateActivity a = open("u004");
        // Submitting without a rating is refused before any question is checked.
        TbcShowDialog noRating = submit(a);
        assertEquals("请先为课程评分", noRating.contentTv.getText().toString());
        noRating.deleteTv.performClick();

        ((RatingBar) a.findViewById(R.id.els_rating_bar)).setRating(3);
        for (int i = 0; i < 3; i++) {  // three options of the multiple choice question still count once
            row(a, 1).els_evaluate_answer.getChildAt(i).performClick();
        }
        // Only the single choice row is empty now, so one choice question is counted.
        TbcShowDialog noChoice = submit(a);
        Spanned text = (Spanned) noChoice.contentTv.getText();
        assertEquals("还有1道选择题未作答", text.toString());
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xffff0000, red.getForegroundColor());
        assertEquals("1", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        noChoice.deleteTv.performClick();
        // Nothing reached the server after the refusals.
        assertNull(stored().getScore());
        for (int i = 2; i >= 0; i--) {  // unpicking all of them leaves it unanswered
            row(a, 1).els_evaluate_answer.getChildAt(i).performClick();
        }
        // With every option unpicked, both choice questions count as empty.
        TbcShowDialog twoLeft = submit(a);
        assertEquals("还有2道选择题未作答", twoLeft.contentTv.getText().toString());
        twoLeft.deleteTv.performClick();
        row(a, 1).els_evaluate_answer.getChildAt(0).performClick();

        row(a, 0).els_evaluate_answer.getChildAt(1).performClick();
        // Both choice questions are answered and only the text row is empty, so the dialog now
        // asks to confirm instead of refusing.
        TbcShowDialog noText = submit(a);
        assertEquals("还有1道问答题未作答，确定提交吗？", noText.contentTv.getText().toString());
        // The confirm click comes 600 ms after the submit click, outside the fast-click window.
        Thread.sleep(600);
        noText.deleteTv.performClick();
        TestSupport.waitFor(() -> a.isFinishing());
        OpenCourseSurvey survey = stored();
        assertEquals(3f, survey.getScore(), 0);
        assertTrue(survey.getQuestions().get(0).getQuestionItems().get(1).getSelected());
        // The empty text answer is stored as null.
        assertNull(survey.getQuestions().get(2).getUserAnswer());
    }

    @Test
    public void recycledTextRowTypesIntoItsOwnQuestionOnly() throws Exception {
        ElsEvaluateActivity a = open("u002");
        ElsEvaluateAdapter adapter = (ElsEvaluateAdapter) list(a).getAdapter();
        // Replaces the rows with two text questions and binds one hand-made holder to both in
        // turn, as recycling would.
        adapter.setDatas(Arrays.asList(new Gson().fromJson("[{questionId:'t1',content:'建议',itemType:'QUESTION_ANSWER'},"
                + "{questionId:'t2',content:'感想',itemType:'QUESTION_ANSWER'}]", OpenCourseQuestion[].class)));
        ElsEvaluateViewHolder holder = (ElsEvaluateViewHolder) adapter.onCreateViewHolder(list(a), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.els_evaluate_edit_text.setText("多一些案例");
        adapter.onBindViewHolder(holder, 1);
        // Rebinding shows each question's own text, and text typed while bound to question 2 does
        // not overwrite question 1's.
        assertEquals("", holder.els_evaluate_edit_text.getText().toString());
        holder.els_evaluate_edit_text.setText("很实用");
        adapter.onBindViewHolder(holder, 0);
        assertEquals("多一些案例", holder.els_evaluate_edit_text.getText().toString());
    }

    @Test
    public void answeredSurveyIsShownReadOnly() throws Exception {
        ElsEvaluateActivity a = open("u003");
        // u003's stored survey is read-only: the rating bar is an indicator, the submit button is
        // gone, the text cannot take focus, and the picked option keeps its checked color.
        assertEquals(4f, a.getRating(), 0);
        assertTrue(((RatingBar) a.findViewById(R.id.els_rating_bar)).isIndicator());
        assertEquals(View.GONE, row(a, 2).els_evaluation_submit.getVisibility());
        EditText text = row(a, 2).els_evaluate_edit_text;
        assertEquals("多一些现场演练", text.getText().toString());
        assertFalse(text.isFocusable());
        TextView chosen = (TextView) row(a, 0).els_evaluate_answer.getChildAt(1);
        assertEquals(a.getResources().getColor(R.color.els_option_checked_text), chosen.getCurrentTextColor());
    }
}
