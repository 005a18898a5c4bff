/*
 * Shows one course resource in an embedded web view: the course id, resource id and title from the
 * intent build the study page URL, and a JavaScript interface named mobile_android is added for
 * the page. Each time a page finishes loading, the activity asks the service to save the
 * resource's study progress and stores the returned score, coin and trans amounts in shared
 * preferences. Leaving goes through the web history first, then through the page's exitH5Study
 * function once a page has loaded, and finishes directly only before any load completes.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.core.net.domain.ResponseModel;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.domain.OpenPhoneCourseStudyRecord;
import com.galmetra.android.defaults.share.api.ShareJsInterface;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.android.mc.util.AppInfoUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rx.Observable;
import rx.Observer;

public class ElsChapterScoWebActivity extends BaseAppCompatActivity {

    // els课程信息
    private ElsCourseInfo elsCourseInfo;

    private X5WebView     mWebView;

    private ProgressBar   mProgressBar;

    // 页面上的标题
    private TextView      titleText;

    // 传过来的某一sco标题
    private String currentTitle;

    private String courseId = "";

    private String resourceId = "";

    /**
     * False until the first onPageFinished and never reset; it decides whether closing calls
     * exitH5Study or finishes at once.
     */
    private boolean       isPageFinished ;

    /**
     * 学习获取的分数，币等信息
     */
    private float         score = 0;

    /**
     * The coin and trans amounts, like score, start at 0 and keep their last value when a response
     * leaves them out.
     */
    private float         coinAmount = 0;

    private float         transAmount = 0;

    ElsCourseVerification elsCourseVerification;

    /**
     * initData must run before initView, since the URL and title read courseId, resourceId and the
     * sco name set there; initCloseBtn can run earlier because its listener reads mWebView only
     * when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止截屏
        AppCommonUtil.addWindowFlagSecure(this.getWindow(), "up_my_course");
        setContentView(R.layout.activity_els_chapter_sco_web);
        initData();
        initCloseBtn();
        initView();
    }

    private void initCloseBtn(){
        TextView closeBtn = (TextView) findViewById(R.id.els_chapter_sco_web_close_btn);
        if (null != closeBtn){
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a page has loaded, closing is left to the page's exitH5Study function
                    // instead of finishing here.
                    if(isPageFinished){
                        mWebView.loadUrl("javascript:exitH5Study()");
                    }else{
                        finish();
                    }
                }
            });
        }
    }

    private void initData() {
        Intent intent = getIntent();
        elsCourseVerification = (ElsCourseVerification) intent.getSerializableExtra("protocol");
        elsCourseInfo = (ElsCourseInfo) intent.getSerializableExtra("ELS");
        courseId = intent.getStringExtra("courseId");
        resourceId = intent.getStringExtra("resourceId");
        currentTitle = intent.getStringExtra("scoName");
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.els_chapter_sco_web_title_tv);
        if(StringUtils.isNotEmpty(currentTitle)){
            titleText.setText(currentTitle);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.els_chapter_sco_web_progressbar);
        mWebView = (X5WebView) findViewById(R.id.els_chapter_sco_web);
        GlobalH5UrlDefine.setWebViewClient(mWebView);
        String host = AppEnvConstants.host;
        String wxBaseUrl = GlobalH5UrlDefine.wxBaseUrl;
        // The query parameters come before the # fragment, so the course and resource path sit
        // inside the fragment; with courseId c1 and resourceId r1 the URL ends with
        // #/myCourse/c1/COURSE_COURSE_STUDY/r1/enterByCourseInfo.
        String session = "?eln_session_id=" + MainApplication.getSessionId();
        String corpCode = "&corp_code=" + MainApplication.getCorpCode();
        String version = "&cloud_version=" + AppInfoUtil.getVersionName(MainApplication.getContext());
        String mobileType = "&mobileType=" + "android";
        String position = "#/myCourse/" + courseId;
        String courseDetail = "/COURSE_COURSE_STUDY" + "/" + resourceId + "/" + "enterByCourseInfo";
        String url = "https://" + host + wxBaseUrl + session + corpCode + version + mobileType + position + courseDetail;
        mWebView.loadUrl(url);
        // 显示进度条
        mWebView.setWebChromeClient(new ProgressBarWebChromeClient());
        // The page reaches the share interface under the name mobile_android; the interface is
        // given this activity, the web view and the course info.
        mWebView.addJavascriptInterface(new ShareJsInterface(this, mWebView, elsCourseInfo), "mobile_android");
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs for every finished page load, so progress is saved on each one, and
            // isPageFinished is set after the save request starts.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                saveScormCoursePercent(courseId, resourceId);
                isPageFinished = true;
            }
        });
    }

    /**
     * Scorm掌握进度
     * @param courseId
     * @param scoId
     * */
    public void saveScormCoursePercent(String courseId,String scoId){
        // The request goes through the shared scheduler and error transformer; onError and
        // onCompleted do nothing here, so a failed call leaves the fields and stored values as
        // they were.
        ElsService elsService = ServiceManager.getService(ElsService.class);
        Observable<ResponseModel<OpenPhoneCourseStudyRecord>> observable = elsService
                .saveScormCoursePercent(courseId, scoId);
        observable.compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Observer<OpenPhoneCourseStudyRecord>() {

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(OpenPhoneCourseStudyRecord openPhoneCourseStudyRecord) {
                        // A null record changes nothing; otherwise all three amounts are saved
                        // together, including any value kept from an earlier response.
                        if(null != openPhoneCourseStudyRecord){
                            if(null != openPhoneCourseStudyRecord.getScore()){
                                // Each value is read through toString and then parsed, so a score
                                // of 8 becomes 8.0f; a missing field keeps its earlier value.
                                score = Float.parseFloat(openPhoneCourseStudyRecord.getScore().toString());
                            }
                            if(null != openPhoneCourseStudyRecord.getTransAmount()){
                                transAmount = Float.parseFloat(openPhoneCourseStudyRecord.getTransAmount().toString());
                            }
                            if(null != openPhoneCourseStudyRecord.getCoinAmount()){
                                coinAmount = Float.parseFloat(openPhoneCourseStudyRecord.getCoinAmount().toString());
                            }
                            //保存掌握进度返回的值
                            TbcSharedpreferences.save("ELS_SHARE_INTERFACE_COIN_AMOUNT", coinAmount);
                            TbcSharedpreferences.save("ELS_SHARE_INTERFACE_SCORE", score);
                            TbcSharedpreferences.save("ELS_SHARE_INTERFACE_TRANS_AMOUNT", transAmount);
                        }
                    }
                });
    }

    /**
     * 重载onKeyDown方法，判断是否有上一个页面
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // A back key press is consumed and handled by finishPage; other keys, and the back key
        // release, go to the default handling.
        boolean backFlag = false;
        // 点击返回按钮的时候
        if(keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finishPage();
            backFlag = true;
        }else{
            backFlag =  super.onKeyDown(keycode, event);
        }
        return backFlag;
    }

    /**
     * 结束页面或者到上一个网页
     */
    private void finishPage() {
        // 如果有上一个页面
        if(mWebView.canGoBack()){
            // Web history takes priority; the exit function is used only when there is no page to
            // go back to and a page has loaded.
            mWebView.goBack();
        }else if(isPageFinished){
            mWebView.loadUrl("javascript:exitH5Study()");
        }else{
            finish();
        }
    }


    /**
     * Mirrors load progress, from 0 to 100, on the progress bar and hides the bar when it reaches
     * 100.
     */
    private class ProgressBarWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }



}
