/*
 * Tests SearchMoreCourseActivity's paged course results in a TbcListView. search() logs in,
 * launches the screen with a keyword and waits until the footer leaves its loading text. The first
 * test checks a first page of 10, a scroll that loads 2 more and ends the list, cover sizes scaled
 * by orientation with the matching cover view shown, and the teacher fallback text. The second
 * test checks the footer for an empty result.
 */
package com.galmetra.android.defaults.search.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.mc.comp.listview.TbcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchMoreCourseActivityTest {

    private TbcListView list;

    private void search(String keyword) throws Exception {
        TestSupport.login("u001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMoreCourseActivity.class).putExtra("keyword", keyword);
        list = (TbcListView) Robolectric.buildActivity(SearchMoreCourseActivity.class, intent).setup().get()
                .findViewById(R.id.search_more_course_list);
        // The footer text doubles as the load state, so its change from the loading text marks the
        // first page as done.
        TestSupport.waitFor(() -> !list.footerView.getText().toString().equals("加载中…"));
    }

    private View row(int position, int id) {
        // Builds a fresh row from the adapter, independent of which rows are on screen.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsMatchesPageByPageWithCoverSizesAndTeacherFallback() throws Exception {
        search("安全");
        // The adapter counts the footer too, so it is subtracted to count courses.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("上拉加载更多", list.footerView.getText().toString());
        // Selecting the last course row triggers the next page; the stub has 12 matches, so the
        // second page adds 2 and the footer shows the end.
        list.setSelection(9);
        TestSupport.waitFor(() -> list.footerView.getText().toString().equals("没有更多了"));
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

        // 270x150 横图以宽 135 为基准，100x200 竖图以高 75 为基准
        ElsCourseInfo wide = (ElsCourseInfo) list.getItemAtPosition(0), tall = (ElsCourseInfo) list.getItemAtPosition(1);
        // 270x150 scaled to width 135 is halved, giving height 75; 100x200 scaled to height 75
        // uses factor 0.375, giving width 37.5, stored as 37.
        assertEquals("135x75 37x75", wide.getCoverWidth() + "x" + wide.getCoverHeight() + " " + tall.getCoverWidth() + "x" + tall.getCoverHeight());
        assertEquals(View.VISIBLE, row(0, R.id.search_main_recycler_view_item_course_cover).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.search_main_recycler_view_item_course_vertical_cover).getVisibility());
        // Row 2 has no teacher, so the fallback text is shown.
        assertEquals("讲师：暂无讲师", ((TextView) row(2, R.id.search_main_recycler_view_item_course_teacher)).getText().toString());
    }

    @Test
    public void noMatchShowsEmptyState() throws Exception {
        search("没有这门课");
        assertEquals("没有找到相关课程", list.footerView.getText().toString());
    }
}
