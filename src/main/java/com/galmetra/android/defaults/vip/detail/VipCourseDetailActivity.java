/*
 * Shows a VIP goods item and its course, which VipCourseDetailPresenter loads using the
 * VipCourseInfo extra. showGoodsInfo fills the page and reveals the study button. The button asks
 * the presenter whether the user may load the course, and toStudy then opens the chapter page with
 * the course and the verification result.
 */
package com.galmetra.android.defaults.vip.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ImageLoader;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.ui.detail.ElsChapterWebActivity;
import com.galmetra.android.defaults.vip.domain.VipCourseDetailInfo;
import com.galmetra.android.defaults.vip.domain.VipCourseInfo;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

/**
 * VIP 课程详情：商品的课程，可以学习时打开课程学习页面
 */
public class VipCourseDetailActivity extends BaseAppCompatActivity implements VipCourseDetailView {

    private VipCourseDetailPresenter mPresenter;

    /**
     * Set only in showGoodsInfo. The study click and toStudy both read it.
     */
    private ElsCourseInfo mCourseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_course_detail);
        initFinishBtn(R.id.vip_course_detail_close_btn);
        mPresenter = new VipCourseDetailPresenter(this);
        // The extra must be a VipCourseInfo stored under vip_course_detail; the presenter builds
        // the request from its ids.
        mPresenter.getGoodsInfo((VipCourseInfo) getIntent().getSerializableExtra("vip_course_detail"));
    }

    @Override
    public void showGoodsInfo(VipCourseDetailInfo info) {
        // The goods must include a course, because its title, cover and id are read below.
        mCourseInfo = info.getCourseInfo();
        ((TextView) findViewById(R.id.vip_course_detail_title_tv)).setText(info.getGoodsName());
        ((TextView) findViewById(R.id.vip_course_detail_name)).setText(mCourseInfo.getCourseTitle());
        ((TextView) findViewById(R.id.vip_course_detail_desc)).setText(info.getDescription());
        // Without a usable cover, the default landscape placeholder is shown.
        ImageLoader.setImageView((ImageView) findViewById(R.id.vip_course_detail_cover), mCourseInfo.getCoverImgUrl(),
                R.drawable.els_cover_default_transverse_img, this);
        View studyBtn = findViewById(R.id.vip_course_detail_study_btn);
        // The button is revealed only here, after mCourseInfo is set, so a click always finds a
        // course.
        studyBtn.setVisibility(View.VISIBLE);
        studyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 学习页面禁止截屏时才能学习保密课程
                mPresenter.checkUserCanLoadCourse(mCourseInfo.getId(), TbcSharedpreferences.getBoolean("up_my_course", false));
            }
        });
    }

    @Override
    public void toStudy(ElsCourseVerification elsCourseVerification) {
        Intent intent = new Intent(this, ElsChapterWebActivity.class);
        // The course is passed as ELS and the verification result as protocol.
        intent.putExtra("ELS", mCourseInfo);
        intent.putExtra("protocol", elsCourseVerification);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detach();
        super.onDestroy();
    }
}
