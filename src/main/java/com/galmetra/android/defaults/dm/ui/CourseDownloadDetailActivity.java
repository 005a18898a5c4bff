/*
 * Shows a course's title and section names in a ListView and starts a system download for a tapped
 * section's video. The course id comes from the "courseId" intent extra. The presenter loads it
 * and calls showCourseAndSco on success, or the base showErrorMessage on failure.
 */
package com.galmetra.android.defaults.dm.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.dm.presenter.CourseDownloadDetailPresenter;
import com.galmetra.android.defaults.dm.view.CourseDownloadDetailView;
import com.galmetra.android.defaults.els.domain.ElsCourseAndScoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载详情：课程节列表，点击课程节下载它的视频
 */
public class CourseDownloadDetailActivity extends BaseAppCompatActivity implements CourseDownloadDetailView {

    private TextView titleText;

    /**
     * Starts empty like the adapter; both are filled in the same order, so a row position is also
     * the index into this list.
     */
    private List<ElsScoInfo> scoList = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_download_detail);
        initFinishBtn(R.id.course_download_close_btn);
        titleText = (TextView) findViewById(R.id.course_download_title_tv);
        ListView listView = (ListView) findViewById(R.id.course_download_sco_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                downloadSco(scoList.get(position));
            }
        });
        // The presenter is not kept in a field; it holds this activity as its view and relays the
        // model's callbacks.
        new CourseDownloadDetailPresenter(this).getCourseAndScoInfo(getIntent().getStringExtra("courseId"));
    }

    @Override
    public void showCourseAndSco(ElsCourseAndScoInfo elsCourseAndScoInfo) {
        // Without course info the title keeps its layout text.
        if (elsCourseAndScoInfo.getElsCourseInfo() != null) {
            titleText.setText(elsCourseAndScoInfo.getElsCourseInfo().getCourseTitle());
        }
        scoList = elsCourseAndScoInfo.getElsScoInfoList();
        // Cleared first so a second result replaces the rows instead of adding to them.
        adapter.clear();
        for (ElsScoInfo sco : scoList) {
            adapter.add(sco.getScoName());
        }
    }

    private void downloadSco(ElsScoInfo sco) {
        // The section name becomes the download title; no destination is set here.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(sco.getVideoUrl()));
        request.setTitle(sco.getScoName());
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The string resource receives the section name as its format argument.
        ActivityUtils.showCenterShortToast(this, ResourcesUtils.getString(R.string.study_download_added, sco.getScoName()));
    }
}
