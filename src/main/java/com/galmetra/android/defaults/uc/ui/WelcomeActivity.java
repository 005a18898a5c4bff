/*
 * Implements WelcomeView for WelcomePresenter. The login button passes the typed credentials to
 * the presenter, which answers through showMessage, the progress calls and openHome. On success
 * the activity opens the H5 home and finishes itself. onDestroy then lets the presenter decide
 * whether to cancel the model.
 */
package com.galmetra.android.defaults.uc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.uc.presenter.WelcomePresenter;
import com.galmetra.android.defaults.uc.view.WelcomeView;
import com.galmetra.android.defaults.wb.ui.WbMainWebViewActivity;
import com.galmetra.android.mc.character.StringUtils;

/**
 * 启动页：登录（企业编号、用户名、密码），或带单点登录参数启动时直接登录
 */
public class WelcomeActivity extends BaseAppCompatActivity implements WelcomeView {

    private EditText mCorpCodeEt;
    private EditText mLoginNameEt;
    private EditText mPasswordEt;

    /**
     * Package-private. It is created in onCreate before any click or SSO call can use it.
     */
    WelcomePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_welcome);
        mCorpCodeEt = (EditText) findViewById(R.id.uc_corp_code_et);
        mLoginNameEt = (EditText) findViewById(R.id.uc_login_name_et);
        mPasswordEt = (EditText) findViewById(R.id.uc_password_et);
        mPresenter = new WelcomePresenter(this);
        findViewById(R.id.uc_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Corp code and login name are trimmed, but the password is passed as typed, so
                // surrounding spaces stay part of it.
                mPresenter.login(mCorpCodeEt.getText().toString().trim(), mLoginNameEt.getText().toString().trim(),
                        mPasswordEt.getText().toString());
            }
        });
        Intent intent = getIntent();
        String ssoUserId = intent.getStringExtra("userId");
        // A non-empty userId extra marks an SSO launch; a missing timeStamp extra becomes 0.
        if (StringUtils.isNotEmpty(ssoUserId)) {
            mPresenter.ssoLogin(intent.getStringExtra("corpCode"), ssoUserId, intent.getStringExtra("sign"),
                    intent.getLongExtra("timeStamp", 0));
        }
    }

    @Override
    public void showMessage(String message) {
        ActivityUtils.showCenterShortToast(this, message);
    }

    @Override
    public void openHome(String url) {
        // Passes show_native_head as false to the home page. finish() then leads to onDestroy,
        // where the presenter keeps the model alive after a login.
        startActivity(new Intent(this, WbMainWebViewActivity.class).putExtra("url", url).putExtra("show_native_head", false));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the presenter can cancel pending login work when login
        // never succeeded.
        mPresenter.close();
        super.onDestroy();
    }
}
