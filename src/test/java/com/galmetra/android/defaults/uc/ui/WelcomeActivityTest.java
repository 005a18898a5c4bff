/*
 * Tests WelcomeActivity's login by form and by SSO intent against StubServer. launch() makes sure
 * the stub server is running before building the activity, and submit() fills the three fields and
 * clicks login. home() waits for the started activity, checks that it is WbMainWebViewActivity and
 * that the launcher finishes, and returns its url. saved() reads JSON from TbcSharedpreferences.
 * The tests check the session, user info, the encrypted stored password, the data saved after
 * login, and the toasts for refusals.
 */
package com.galmetra.android.defaults.uc.ui;

import android.content.Intent;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.CloudSetting;
import com.galmetra.android.defaults.app.mapper.EimContacts;
import com.galmetra.android.defaults.app.mapper.UserInfo;
import com.galmetra.android.defaults.app.utils.AppCommonUtil;
import com.galmetra.android.defaults.app.utils.AppPathUtil;
import com.galmetra.android.defaults.wb.ui.WbMainWebViewActivity;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.stub.StubServer;
import com.galmetra.stub.UcRoutes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static <T> T saved(String key, TypeToken<T> type) {
        // A missing key gives a null string, which Gson turns into null.
        return new Gson().fromJson(TbcSharedpreferences.getString(key, null), type.getType());
    }

    private static WelcomeActivity launch(Intent intent) throws Exception {
        TestSupport.server();
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static void submit(WelcomeActivity activity, String corpCode, String loginName, String password) {
        ((EditText) activity.findViewById(R.id.uc_corp_code_et)).setText(corpCode);
        ((EditText) activity.findViewById(R.id.uc_login_name_et)).setText(loginName);
        ((EditText) activity.findViewById(R.id.uc_password_et)).setText(password);
        // Login is clicked even with empty fields, so the local checks run; their toasts are read
        // with no wait.
        activity.findViewById(R.id.uc_login_btn).performClick();
    }

    /** Waits for the H5 home to be opened and returns its url. */
    private static String home(WelcomeActivity activity) throws Exception {
        // Login runs asynchronously; once an activity is started, its intent is consumed.
        TestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WbMainWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next.getStringExtra("url");
    }

    private static void expectToast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The error toast appears and then the progress dialog closes; getLatestDialog must not be
        // null, so each of these cases shows a dialog first.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginFromTheFormOpensTheHome() throws Exception {
        WelcomeActivity activity = launch(null);
        submit(activity, "galmetra", "zhangwei", "secret1");
        String url = home(activity);
        // The home url carries the new session id and the corp code.
        assertEquals("http://" + TestSupport.server().host() + "/wx/html/index.html?eln_session_id="
                + MainApplication.getSessionId() + "&corp_code=galmetra", url);
        assertEquals("张伟", MainApplication.getUserInfo().getUserName());
        UserInfo user = saved("login_user_info", new TypeToken<UserInfo>() {});
        // The stored password is DES/ECB/PKCS5 over the typed text, Base64 without wrapping;
        // decrypting with the same key gives back what was typed.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes())));
        assertEquals("secret1", new String(des.doFinal(Base64.decode(user.getPassword(), Base64.NO_WRAP))));
        assertEquals("u001", user.getUserId());
        assertTrue(TbcSharedpreferences.getBoolean("auto_login", false));
        // The app-relation report is sent asynchronously; the stub records it per user with the
        // client's osFlag.
        TestSupport.waitFor(() -> UcRoutes.mobileAppRels.containsKey("u001"));
        assertEquals("and", UcRoutes.mobileAppRels.get("u001").get("osFlag"));
    }

    @Test
    public void ssoLaunchLogsInWithoutTheForm() throws Exception {
        long timeStamp = System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("corpCode", "galmetra").putExtra("userId", "u002")
                .putExtra("sign", UcRoutes.ssoSign("galmetra", "u002", timeStamp)).putExtra("timeStamp", timeStamp);
        WelcomeActivity activity = launch(intent);
        assertTrue(home(activity).contains("eln_session_id=" + MainApplication.getSessionId()));
        assertEquals("u002", MainApplication.getCurrentUserId());
        assertEquals("李娜", MainApplication.getUserInfo().getUserName());
    }

    @Test
    public void afterLoginDataIsSaved() throws Exception {
        // Resets the flags so the later wait proves this login set them.
        MainApplication.setIsShowFuLiShe(false);
        MainApplication.setIsShowCurrent(false);
        MainApplication.setIsShowLink(false);
        MainApplication.setLinkHttps(null);
        // these three answer 1.5 s late: the launcher is destroyed as soon as the home opens, before them
        StubServer server = TestSupport.server();
        String[] late = {"/square/listMobileApp", "/uc/getSnapshotForbidMap", "/dis/canShowLink"};
        StubServer.Route[] real = new StubServer.Route[late.length];
        for (int i = 0; i < late.length; i++) {
            int route = i;
            // route() returns the route it replaces, stored in real[i]; the wrapper sleeps 1.5 s
            // and then delegates to it, reading the array at call time and the loop index through
            // the effectively final copy.
            real[i] = server.route(late[i], call -> {
                Thread.sleep(1500);
                return real[route].handle(call);
            });
        }
        ActivityController<WelcomeActivity> launcher = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = launcher.get();
        try {
            submit(activity, "galmetra", "zhangwei", "secret1");
            home(activity);
            // The launcher is destroyed before the late answers arrive; the asserts below show the
            // data is still saved.
            launcher.destroy();
        } finally {
            // Restores the original routes even if the login fails, so other tests get prompt
            // answers.
            for (int i = 0; i < late.length; i++) {
                server.route(late[i], real[i]);
            }
        }
        assertEquals("u001", saved("cloud_setting", new TypeToken<CloudSetting>() {}).getSettingId());
        String host = TestSupport.server().host();
        assertEquals("http://" + host + "/upload/popularize/startup.png", TbcSharedpreferences.getString("AD_IMG_URL", null));
        assertEquals("/wx/html/ad/new-course.html", TbcSharedpreferences.getString("AD_CONTENT_URL", null));
        assertEquals("新课上线", TbcSharedpreferences.getString("AD_CONTENT_TITLE", null));
        File image = new File(AppPathUtil.getImageDiskCacheDir(activity), "welcome.jpg");
        // The image downloads asynchronously; the test waits for more than 8 bytes before reading
        // the header.
        TestSupport.waitFor(() -> image.length() > 8);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(image)) {
            in.read(head);
        }
        // The first four bytes are the PNG signature 0x89 'P' 'N' 'G'.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        TestSupport.waitFor(() -> TbcSharedpreferences.getString("mobile_app_list", null) != null
                && TbcSharedpreferences.getString("link_all_contacts", null) != null
                && MainApplication.getLinkHttps() != null && MainApplication.isShowLink() && MainApplication.isShowCurrent()
                && MainApplication.isShowFuLiShe() && TbcSharedpreferences.getBoolean("up_my_course", false));
        List<String> codes = new ArrayList<>();
        for (Map<String, String> app : saved("mobile_app_list", new TypeToken<List<Map<String, String>>>() {})) {
            codes.add(app.get("appCode"));
        }
        // Apps are stored in the order the server listed them.
        assertEquals("[material, live]", codes.toString());
        assertTrue(TbcSharedpreferences.getBoolean("show_material", false));
        List<String> contacts = new ArrayList<>();
        for (EimContacts contact : saved("link_all_contacts", new TypeToken<List<EimContacts>>() {})) {
            contacts.add(contact.getUserId() + contact.getUserName());
        }
        // u001 is left out of the saved contacts.
        assertEquals("[u002李娜, u003王芳, u004陈静]", contacts.toString());
        assertEquals("http://", MainApplication.getLinkHttps());
        Window window = activity.getWindow();
        // With up_my_course saved as true, addWindowFlagSecure sets FLAG_SECURE on the window.
        AppCommonUtil.addWindowFlagSecure(window, "up_my_course");
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void loginRefusalsShowTheirCause() throws Exception {
        WelcomeActivity activity = launch(null);
        // Empty fields are checked locally in the order corp code, login name, password; each
        // toast is immediate and no dialog is shown.
        submit(activity, "", "zhangwei", "secret1");
        assertEquals("请输入企业编号", ShadowToast.getTextOfLatestToast());
        submit(activity, "galmetra", "", "secret1");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        submit(activity, "galmetra", "zhangwei", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // From here the server refuses; each refusal shows its message and closes the dialog.
        submit(activity, "galmetra", "zhangwei", "wrong");
        expectToast("用户名或密码错误");
        submit(activity, "galmetra", "chenjing", "secret4");
        expectToast("密码已过期，请修改密码后再登录");
        submit(activity, "nosuchcorp", "zhangwei", "secret1");
        expectToast("企业编号不存在");
        // a stopped corp's reason comes AES-encoded (hex)
        submit(activity, "oldcorp", "zhangwei", "secret1");
        expectToast("该企业已停用，请联系管理员");
        // After every refusal the launcher stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ssoRefusalsShowTheirCause() throws Exception {
        long timeStamp = System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("userId", "u002").putExtra("sign", UcRoutes.ssoSign("galmetra", "u002", timeStamp))
                .putExtra("timeStamp", timeStamp);
        launch(intent);
        // Without a corpCode extra the SSO login is refused.
        expectToast("企业编号不能为空");
        // putExtra changes the same intent; timestamp + 1 no longer matches the sign, so the
        // signature is refused.
        WelcomeActivity activity = launch(intent.putExtra("corpCode", "galmetra").putExtra("timeStamp", timeStamp + 1));
        expectToast("单点登录签名错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedNecessaryLoadIsShown() throws Exception {
        WelcomeActivity activity = launch(null);
        TestSupport.login("u001");
        // The user is set, but the expired session makes the loads after loginSuccess fail, so a
        // refusal toast shows and nothing is opened.
        MainApplication.setSessionId("expired");
        activity.mPresenter.loginSuccess();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(activity).peekNextStartedActivity());
    }
}
