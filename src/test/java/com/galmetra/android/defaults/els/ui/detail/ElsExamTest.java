/*
 * Exercises the exam flow on papers read from the stub server's els.json under course c001. The
 * before-course quiz and the after-course exam page their questions in a ViewPager, count answered
 * ones, offer an answer sheet, and after a confirm dialog submit to the server. They then start
 * ElsExamResultActivity with the submit result and answer items, return 510 to their caller and
 * finish. The result activity shows the score, a reward dialog for a passed course exam, and a
 * grid that opens ElsExamQuestionActivity to review one question, which leaves in a way that
 * depends on the paper kind.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ElsExamTest {

    /**
     * Builds a fresh paper from the "before" or "after" entry on each call, so a test may mark
     * answers on it without affecting other tests.
     */
    static OpenCoursePaper paper(String which) {
        JsonObject data = StubServer.data("els.json", JsonObject.class);
        return StubServer.GSON.fromJson(data.getAsJsonObject("c001").get(which), OpenCoursePaper.class);
    }

    /** The page of question n, found by its "n." text. */
    static View page(ViewPager pager, int n) {
        // Idling first lets the pager attach pages after a page change. The pager holds only pages
        // near the current one, so asking for a distant question throws. Matching on the "n."
        // prefix keeps question 1 from matching question 10, whose text starts with "10.".
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView question = (TextView) pager.getChildAt(i).findViewById(R.id.els_pager_question);
            if (question.getText().toString().startsWith(n + ".")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + n);
    }

    /**
     * item is the zero-based option index within the question's AnswerListView.
     */
    static void choose(ViewPager pager, int n, int item) {
        ((AnswerListView) page(pager, n).findViewById(R.id.els_before_answer)).getChildAt(item).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the component on the given intent itself, so one extras intent can be launched again,
     * as the review test does.
     */
    static <T extends Activity> T start(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Submission replies asynchronously, so this polls until an activity start is recorded and
     * then takes it off the queue.
     */
    static Intent startedAfterWait(final ShadowActivity shadow) throws Exception {
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void beforeCourseQuizAnswersMovesAndSubmits() throws Exception {
        TestSupport.login("u001");
        ElsBeforeCourseActivity a = start(ElsBeforeCourseActivity.class, new Intent()
                .putExtra("courseId", "c001").putExtra("openCoursePaper", paper("before")));
        ViewPager pager = (ViewPager) a.findViewById(R.id.els_before_pager);
        View next = a.findViewById(R.id.els_next_button);
        // Progress reads answered/total; the before paper has four questions.
        assertEquals("0/4", text(a, R.id.els_progress_text));
        choose(pager, 1, 1);
        assertEquals("1/4", text(a, R.id.els_progress_text));
        // Next and the previous button move the pager by one page without changing the answered
        // count.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(R.id.els_before_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        next.performClick();
        choose(pager, 2, 0);
        choose(pager, 2, 2);
        // The second click on option 2 unpicks it, leaving only option 0. Question 2 still counts
        // as answered, but the review test shows its right answer is AB, so one right item is
        // missing, which gives the 75 below.
        choose(pager, 2, 2);
        assertEquals("2/4", text(a, R.id.els_progress_text));

        a.findViewById(R.id.els_answer_sheet).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) sheet.getContentView().findViewById(R.id.answer_sheet_grid);
        // Grid cells are zero-based: cell 1 is the answered question 2, and cell 2 is the
        // still-empty question 3.
        int answered = a.getResources().getColor(R.color.color_679FE4);
        assertEquals(answered, ((TextView) grid.getAdapter().getView(1, null, grid)).getCurrentTextColor());
        assertFalse(answered == ((TextView) grid.getAdapter().getView(2, null, grid)).getCurrentTextColor());
        // a recycled cell of an answered question shows an unanswered one as unanswered
        assertFalse(answered == ((TextView) grid.getAdapter().getView(2, grid.getAdapter().getView(1, null, grid), grid)).getCurrentTextColor());
        // With questions 3 and 4 empty, submitting from the sheet shows the count inside the sheet
        // instead of submitting.
        sheet.getContentView().findViewById(R.id.answer_sheet_submit).performClick();
        assertEquals("还有2题未作答", ((TextView) sheet.getContentView().findViewById(R.id.els_answet_sheet_tip_text)).getText().toString());
        // Tapping a cell jumps to that question's page and closes the sheet.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(sheet.isShowing());

        choose(pager, 3, 1);
        next.performClick();
        // The first next reaches question 4, the last page; the second, with that question still
        // empty, opens no confirm dialog.
        next.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) page(pager, 4).findViewById(R.id.els_before_edit)).setText("坚持安全第一");
        assertEquals("4/4", text(a, R.id.els_progress_text));
        // With every question answered, next on the last page asks for confirmation; deleteTv is
        // the button that goes ahead.
        next.performClick();
        ((TbcShowDialog) ShadowDialog.getLatestDialog()).deleteTv.performClick();

        Intent result = startedAfterWait(shadowOf(a));
        assertEquals(ElsExamResultActivity.class.getName(), result.getComponent().getClassName());
        OpenCoursePaperSubmitResult submitted = (OpenCoursePaperSubmitResult) result.getSerializableExtra("openCoursePaperSubmitResult");
        assertEquals(75, submitted.getScore(), 0);  // the multiple choice lacks one right item
        assertTrue(submitted.getPassed());
        // Every question gets an item in the list.
        assertEquals(4, ((List<?>) result.getSerializableExtra("openCourseAnswerItems")).size());
        // The caller receives 510 both after a submit and after leaving without one.
        assertEquals(510, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingAsksFirstThenReturns510() {
        // Neither launch has a courseId or login, since nothing is submitted here.
        Activity before = start(ElsBeforeCourseActivity.class, new Intent().putExtra("openCoursePaper", paper("before")));
        Activity after = start(ElsAfterCourseActivity.class, new Intent().putExtra("openCoursePaper", paper("after")));
        before.onBackPressed();
        ((TbcShowDialog) ShadowDialog.getLatestDialog()).canDialog.performClick();
        assertFalse(before.isFinishing());
        before.onBackPressed();
        ((TbcShowDialog) ShadowDialog.getLatestDialog()).deleteTv.performClick();
        // The after-course exam leaves through its return button, with the same confirmation.
        after.findViewById(R.id.dis_return_btn).performClick();
        ((TbcShowDialog) ShadowDialog.getLatestDialog()).deleteTv.performClick();
        for (Activity a : new Activity[] {before, after}) {
            assertTrue(a.isFinishing());
            assertEquals(510, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void afterCourseExamShowsMakeUpAndSubmitsWhenTimeRunsOut() throws Exception {
        TestSupport.login("u001");
        // makeUp sets the remaining make-up count shown at once in a notice; score and COURSE_EXAM
        // are passed through to the result intent.
        ElsAfterCourseActivity a = start(ElsAfterCourseActivity.class, new Intent().putExtra("courseId", "c001")
                .putExtra("openCoursePaper", paper("after")).putExtra("makeUp", 2)
                .putExtra("score", 5.0).putExtra("COURSE_EXAM", "1"));
        TbcShowDialog notice = (TbcShowDialog) ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) notice.contentTv.getText();
        assertEquals("您还有2次补考机会", text.toString());
        // Only the number inside the notice is spanned red.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("2", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        notice.deleteTv.performClick();

        ViewPager pager = (ViewPager) a.findViewById(R.id.els_before_pager);
        choose(pager, 1, 0);
        String start = text(a, R.id.els_timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 idle seconds the clock reads 00:00:2x or 00:00:3x, a range that allows for tick
        // timing.
        assertTrue(start.startsWith("00:0") && text(a, R.id.els_timer).matches("00:00:[23]."));
        // Another 31 seconds pass the time limit, and the exam submits by itself without any
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        Intent result = startedAfterWait(shadowOf(a));
        List<?> answers = (List<?>) result.getSerializableExtra("openCourseAnswerItems");
        assertEquals(3, answers.size());
        // An unanswered question still sends an item, with a null answer; with only question 1
        // answered the server returns 40 and a fail.
        assertNull(((OpenCourseAnswerItem) answers.get(2)).getAnswer());
        OpenCoursePaperSubmitResult submitted = (OpenCoursePaperSubmitResult) result.getSerializableExtra("openCoursePaperSubmitResult");
        assertEquals(40, submitted.getScore(), 0);
        assertFalse(submitted.getPassed());
        // The pass-through extras reach the result activity unchanged.
        assertEquals("1", result.getStringExtra("COURSE_EXAM"));
        assertEquals(5.0, result.getDoubleExtra("score", 0), 0);
    }

    @Test
    public void refusedSubmitShowsCauseAndStays() throws Exception {
        TestSupport.login("u003");  // has used all attempts of c001's exam
        ElsAfterCourseActivity a = start(ElsAfterCourseActivity.class, new Intent().putExtra("courseId", "c001")
                .putExtra("openCoursePaper", paper("after")));
        ViewPager pager = (ViewPager) a.findViewById(R.id.els_before_pager);
        View next = a.findViewById(R.id.els_next_button);
        choose(pager, 1, 0);
        next.performClick();
        choose(pager, 2, 1);
        next.performClick();
        ((EditText) page(pager, 3).findViewById(R.id.els_before_edit)).setText("119");
        next.performClick();
        ((TbcShowDialog) ShadowDialog.getLatestDialog()).deleteTv.performClick();
        // The refusal arrives after the asynchronous submit as a toast carrying the server's
        // cause, and the exam stays open.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("考试次数已用完", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void resultShowsScoreOpensReviewAndRewardsPassedCourseExam() {
        // A passed course-exam result with showRightAnswer; the score extra of 3.0 is the reward
        // shown, separate from the 85 exam score.
        OpenCoursePaperSubmitResult passed = StubServer.GSON.fromJson("{\"submitSuccess\":true,\"score\":85.0,\"passed\":true}",
                OpenCoursePaperSubmitResult.class);
        ElsExamResultActivity a = start(ElsExamResultActivity.class, new Intent().putExtra("openCoursePaperSubmitResult", passed)
                .putExtra("openCoursePaper", paper("after")).putExtra("isBefore", false).putExtra("showRightAnswer", true)
                .putExtra("COURSE_EXAM", "1").putExtra("score", 3.0));
        assertEquals("85分", text(a, R.id.els_result_score));
        assertEquals("考试通过", text(a, R.id.els_result_pass));
        assertEquals("获得3积分", ((ElsSuccessDialog) ShadowDialog.getLatestDialog()).contentTv.getText().toString());

        GridView grid = (GridView) a.findViewById(R.id.els_result_grid);
        // Clicking grid position 1 opens the review at that position, started for a result.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult review = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ElsExamQuestionActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(1, review.intent.getIntExtra("pos", -1));
        // A 510 coming back from the review does not close the result screen.
        shadowOf(a).receiveResult(review.intent, 510, null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void rewardOnlyForPassedAfterCourseExamWithCourseExamSet() {
        OpenCoursePaperSubmitResult failed = StubServer.GSON.fromJson("{\"submitSuccess\":true,\"score\":30.0}",
                OpenCoursePaperSubmitResult.class);
        OpenCoursePaperSubmitResult passed = StubServer.GSON.fromJson("{\"submitSuccess\":true,\"score\":90.0,\"passed\":true}",
                OpenCoursePaperSubmitResult.class);
        // Each case lacks one reward condition: a failed result, a before-course paper, or no
        // COURSE_EXAM. The failed JSON leaves passed unset, which shows as not passed.
        Intent[] cases = {
                new Intent().putExtra("openCoursePaperSubmitResult", failed).putExtra("COURSE_EXAM", "1"),
                new Intent().putExtra("openCoursePaperSubmitResult", passed).putExtra("COURSE_EXAM", "1").putExtra("isBefore", true),
                new Intent().putExtra("openCoursePaperSubmitResult", passed)};
        for (Intent extras : cases) {
            ElsExamResultActivity a = start(ElsExamResultActivity.class, extras.putExtra("openCoursePaper", paper("after")));
            // No dialog has been shown at any point in the loop, so this covers every case so far.
            assertNull(ShadowDialog.getLatestDialog());
            // without showRightAnswer no question can be reviewed
            assertEquals(View.GONE, a.findViewById(R.id.els_result_grid).getVisibility());
            assertEquals(extras == cases[0] ? "考试未通过" : "考试通过", text(a, R.id.els_result_pass));
        }
    }

    @Test
    public void reviewShowsEachQuestionAndLeavesByPaperKind() {
        OpenCoursePaper paper = paper("before");
        // Marks answers on the paper before launch: option 1 of question 1, only option 0 of
        // question 2 (whose right answer is AB), and text for question 4.
        paper.getQuestions().get(0).getQuestionItems().get(1).setSelected(true);
        paper.getQuestions().get(1).getQuestionItems().get(0).setSelected(true);
        paper.getQuestions().get(3).setUserAnswer("安全第一");
        Intent extras = new Intent().putExtra("pos", 1).putExtra("openCoursePaper", paper)
                .putExtra("isBefore", true).putExtra("showRightAnswer", true);
        ElsExamQuestionActivity a = start(ElsExamQuestionActivity.class, extras);
        ViewPager pager = (ViewPager) a.findViewById(R.id.els_exam_pager);
        // pos selects the page shown first.
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, 2);
        assertEquals("2.下列属于个人防护用品的有（多选题）", ((TextView) page.findViewById(R.id.els_pager_question)).getText().toString());
        assertEquals("正确答案：AB", ((TextView) page.findViewById(R.id.els_exam_pager_answer)).getText().toString());
        assertEquals("答案解析：安全帽和防护手套都是个人防护用品。", ((TextView) page.findViewById(R.id.els_exam_pager_discuss)).getText().toString());
        // After launch, question 2 reads as wrong and question 1 as right, and the picked option
        // of question 2 takes the wrong-answer color.
        assertFalse(paper.getQuestions().get(1).getCorrect());
        assertTrue(paper.getQuestions().get(0).getCorrect());
        ViewGroup choices = (ViewGroup) page.findViewById(R.id.els_pager_answer);
        assertEquals(a.getResources().getColor(R.color.els_wrong_text), ((TextView) choices.getChildAt(0)).getCurrentTextColor());

        a.findViewById(R.id.els_before_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        View next = a.findViewById(R.id.els_next_button);
        // Three clicks on next from page 0 reach the last question.
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals("安全第一", ((TextView) page(pager, 4).findViewById(R.id.els_exam_pager_text)).getText().toString());
        assertEquals(2, pager.getChildCount());  // pages left behind are removed: only 3 and 4 stay
        // On the last page, next becomes the way back to the result.
        assertEquals("返回结果", text(a, R.id.els_next_button));
        next.performClick();
        // For a before paper this starts the result activity and finishes.
        assertEquals(ElsExamResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // The same extras, switched to an after paper at its last question, make next leave with
        // 510 without starting anything.
        ElsExamQuestionActivity after = start(ElsExamQuestionActivity.class, extras.putExtra("isBefore", false).putExtra("pos", 3));
        after.findViewById(R.id.els_next_button).performClick();
        assertEquals(510, shadowOf(after).getResultCode());
        assertNull(shadowOf(after).getNextStartedActivity());
        assertTrue(after.isFinishing());
    }
}
