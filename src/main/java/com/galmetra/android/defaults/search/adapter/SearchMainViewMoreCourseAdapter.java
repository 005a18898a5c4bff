/*
 * Lists courses found for one keyword, page by page, in a TbcListView. updateData shows the
 * loading state on refresh and then, on a background thread, fetches a page through SearchService.
 * It downloads every cover image on that page to measure it and work out a display size. The page,
 * or null, goes to the base class's load handler. When rows are bound, that stored size decides
 * whether the horizontal or the vertical cover view is shown.
 */
package com.galmetra.android.defaults.search.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ImageLoader;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.defaults.search.api.SearchService;
import com.galmetra.android.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.mc.comp.listview.Page;
import com.galmetra.android.mc.comp.listview.TbcListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import retrofit2.Call;

public class SearchMainViewMoreCourseAdapter extends BaseListViewAdapter<ElsCourseInfo> {
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Sent unchanged with every page request, so the adapter serves a single search.
     */
    private String keyword;

    public SearchMainViewMoreCourseAdapter(TbcListView lv, Activity c, String keyword) {
        super(lv);
        this.mInflater = LayoutInflater.from(c);
        this.mActivity = c;
        this.keyword = keyword;
    }

    @Override
    public void updateData(final boolean isRefresh) {
        if (isRefresh) {
            // On refresh the footer is removed and the list enters the loading state before any
            // data is fetched.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(listView.footerView);
            }
            listView.updateState(TbcListView.State.LOADING);

        }
        // The service call and the cover downloads block, so they run on a plain thread and hand
        // their result back through the load handler's message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Page<ElsCourseInfo> newPage = loadData(getPage(isRefresh));
                if (newPage != null && newPage.getRows() != null && newPage.getRows().size() > 0) {
                    List<ElsCourseInfo> courseInfoList = newPage.getRows();
                    handleCourseData(courseInfoList);
                } else {
                    // A page with no rows is turned into null, so the handler sees the same value
                    // for a failed load and an empty one.
                    newPage = null;
                }
                Message message = Message.obtain();
                message.obj = newPage;
                // what is 1 for a refresh and 0 for a following page, so the handler can replace
                // or append the rows.
                message.what = isRefresh ? 1 : 0;
                getLoadDataHandler().sendMessage(message);
            }
        })
                .start();
    }

    /**
     * Downloads each cover one after another on the loading thread; an exception for one course is
     * printed and the loop moves on, leaving that course without a display size, so bindViewHolder
     * falls back to 135 by 75.
     */
    private void handleCourseData(List<ElsCourseInfo> courseInfoList) {
        for (ElsCourseInfo elsCourseInfo : courseInfoList) {
            // 获取图片的长和宽
            HttpURLConnection conn = null;
            try {
                URL url = new URL(elsCourseInfo.getCoverImgUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // Pixel sizes are converted to dip with ElsNativeUtil.px2dip before the display
                // size is worked out.
                float height = ElsNativeUtil.px2dip(mActivity, bitmap.getHeight());
                float width = ElsNativeUtil.px2dip(mActivity, bitmap.getWidth());
                elsCourseInfo.setCoverRealHeight(height);
                elsCourseInfo.setCoverRealWidth(width);
                //135*75   135/75 = 1.8
                if (height != 0 && width != 0) {
                    //宽高比不小于1则以宽135为基准，否则以高75为基准；高度不超过75时按比例放大到高75
                    float showHeight, showWidth;

                    // Example: 270 by 100 dip gives rate 2.7, so width 135 and height 50; 50 is at
                    // most 75, so factor 1.5 makes it 202.5 by 75. A 60 by 120 portrait gives rate
                    // 0.5, so 37.5 by 75.
                    float actualRate = width / height;
                    if (actualRate >= 1.0f) {
                        showHeight = 135 / actualRate;
                        showWidth = 135;

                    } else {
                        showHeight = 75;
                        showWidth = 75 * actualRate;
                    }
                    // Any height at or below 75 is raised to 75 with the width scaled by the same
                    // factor, so a computed height never ends below 75; a square 100 by 100 stays
                    // at 135 by 135.
                    if (showHeight <= 75) {
                        float itemRate = 75 / showHeight;
                        showHeight = 75;
                        showWidth = showWidth * itemRate;
                    }
                    // The int casts drop fractions, so 202.5 is stored as 202.
                    elsCourseInfo.setCoverHeight((int) showHeight);
                    elsCourseInfo.setCoverWidth((int) showWidth);
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // releases the connection and its stream, also when decoding failed
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    @Override
    public Page<ElsCourseInfo> loadData(Page<ElsCourseInfo> page) {
        Page<ElsCourseInfo> resultPage = null;
        // Rows are cleared before the request, so the page object sent carries only paging data.
        page.setRows(null);

        try {
            SearchService searchService = ServiceManager.getCallService(SearchService.class);
            Call<ResponseModel<Page<ElsCourseInfo>>> call = searchService.searchCourseInfoByKeyword(page, keyword);
            ResponseModel<Page<ElsCourseInfo>> body = call.execute().body();
            // resultPage stays null for a missing body, a non-success code, no rows or an
            // exception; the caller treats null as nothing loaded.
            if (body != null) {
                if (body.getCode() == ResponseModel.SUCCESS) {

                    Page<ElsCourseInfo> temporaryResultPage = body.getResult();
                    if (temporaryResultPage != null && temporaryResultPage.getRows() != null && temporaryResultPage.getRows().size() > 0) {
                        resultPage = temporaryResultPage;
                    }
                } else {
                    LogUtil.debug("搜索课程失败：searchCourseInfoByKeyword", body.getMsg());
                }
            }
        } catch (Exception e) {
            LogUtil.error("搜索课程失败：searchCourseInfoByKeyword", e);
        }
        return resultPage;
    }

    @Override
    protected void updateMainView(Message msg) {

    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view tag, so the child lookups happen only
        // once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_main_recycler_view_item_course_new, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.coverImageView = (ImageView) convertView.findViewById(R.id.search_main_recycler_view_item_course_cover);
        viewHolder.coverVerticalImageView = (ImageView) convertView.findViewById(R.id.search_main_recycler_view_item_course_vertical_cover);
        viewHolder.courseNameTextView = (TextView) convertView.findViewById(R.id.search_main_recycler_view_item_course_name);
        viewHolder.teacherTextView = (TextView) convertView.findViewById(R.id.search_main_recycler_view_item_course_teacher);
        viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.search_main_recycler_view_item_course_category);
        return viewHolder;
    }

    private void bindViewHolder(ViewHolder viewHolder, int position) {
        ElsCourseInfo elsCourseInfo = itemList.get(position);
        // Without a computed size the cover counts as 135 by 75, which is wider than high; for
        // example 202 by 75 uses the horizontal view, and 135 by 135 or taller uses the vertical
        // one.
        int w = elsCourseInfo.getCoverWidth() == null ? 135 : elsCourseInfo.getCoverWidth();
        int h = elsCourseInfo.getCoverHeight() == null ? 75 : elsCourseInfo.getCoverHeight();
        if (w > h) {
            viewHolder.coverImageView.setVisibility(View.VISIBLE);
            viewHolder.coverVerticalImageView.setVisibility(View.GONE);
            ImageLoader.setImageView(viewHolder.coverImageView, elsCourseInfo.getCoverImgUrl(), R.drawable.els_cover_default_transverse_img, mActivity);
        } else {
            viewHolder.coverVerticalImageView.setVisibility(View.VISIBLE);
            viewHolder.coverImageView.setVisibility(View.GONE);
            ImageLoader.setImageView(viewHolder.coverVerticalImageView, elsCourseInfo.getCoverImgUrl(), R.drawable.els_cover_default_transverse_img, mActivity);
        }
        viewHolder.courseNameTextView.setText(elsCourseInfo.getCourseTitle());
        // A null teacher is replaced by the els_have_no_teacher text before it is formatted into
        // the teacher template.
        String teacherName = ResourcesUtils.getString(R.string.search_main_recycler_view_item_course_teacher,
                elsCourseInfo.getTeacher() != null ? elsCourseInfo.getTeacher() :
                        ResourcesUtils.getString(R.string.els_have_no_teacher));
        String category = ResourcesUtils.getString(R.string.search_main_recycler_view_item_course_category,
                elsCourseInfo.getCategoryName());
        viewHolder.teacherTextView.setText(teacherName);
        viewHolder.categoryTextView.setText(category);
    }

    private static class ViewHolder {
        ImageView coverImageView;
        ImageView coverVerticalImageView;
        TextView courseNameTextView, teacherTextView, categoryTextView, periodTextView, scoreTextView;
    }
}
