/*
 * Lists the courses matching the keyword extra, and shows the same keyword as the page title.
 */
package com.galmetra.android.defaults.search.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.search.adapter.SearchMainViewMoreCourseAdapter;
import com.galmetra.android.mc.comp.listview.TbcListView;

/**
 * 搜索结果：更多课程
 */
public class SearchMoreCourseActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_course);
        initFinishBtn(R.id.search_more_course_close_btn);
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.search_more_course_title_tv)).setText(keyword);
        TbcListView listView = (TbcListView) findViewById(R.id.search_more_course_list);
        SearchMainViewMoreCourseAdapter adapter = new SearchMainViewMoreCourseAdapter(listView, this, keyword);
        listView.setAdapter(adapter);
        // The adapter holds the list view and the keyword, so it fetches its own data; this asks
        // it to load right after it is set on the list.
        adapter.updateData(true);
    }
}
