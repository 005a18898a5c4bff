/*
 * Answers the login routes from uc.json and the shared users.json. Corp-code routes go through
 * corp(), which refuses an empty, unknown or stopped corp. User routes resolve call.user() through
 * user(), which fails with 10001 for an id not in the list. Device registrations and coinGiven
 * live in memory only, so isAppFirstInAndAddCoin gives true once per user per server run, and only
 * when the userId parameter is the caller's own.
 */
package com.galmetra.stub;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Routes of the backend stand-in for the login area (hosts, sessions, user data, start-up data, contacts).
 * Data: uc.json (corps, flags, ads, settings, apps) and the shared users.json.
 */
public class UcRoutes {

    /** Device registrations by user id, as the app sent them. */
    public static final Map<String, Map<String, Object>> mobileAppRels = new ConcurrentHashMap<>();

    private static final Map<String, Object> UC = StubServer.data("uc.json", new TypeToken<Map<String, Object>>() {}.getType());

    @SuppressWarnings("unchecked")
    public static void register(final StubServer server) {
        final Map<String, Map<String, Object>> corps = (Map<String, Map<String, Object>>) UC.get("corps");
        final Set<String> coinGiven = ConcurrentHashMap.newKeySet();
        // 企业编号 -> 服务它的主机：这台 stub 自己
        server.route("/uc/getHostName", call -> {
            corp(corps, call.param("corpCode"));
            return server.host();
        });
        server.route("/uc/login", call -> {
            String corpCode = call.param("corpCode");
            corp(corps, corpCode);
            Map<String, Object> user = find(corpCode, "loginName", call.param("loginName"));
            if (user == null || !user.get("password").equals(call.param("password"))) {
                throw new StubServer.Failure(10002, "用户名或密码错误");
            }
            // This is checked only after the password has matched, so a wrong password still gives
            // 10002.
            if (((List<?>) UC.get("mustModifyPassword")).contains(user.get("userId"))) {
                throw new StubServer.Failure(20001, "密码已过期");
            }
            return server.login((String) user.get("userId"));
        });
        server.route("/uc/ssoLogin", call -> {
            String corpCode = call.param("corpCode");
            corp(corps, corpCode);
            String userId = call.param("userId");
            Map<String, Object> user = find(corpCode, "userId", userId);
            // A timeStamp that is not a number makes Long.parseLong throw before the sign is
            // compared.
            if (user == null || !ssoSign(corpCode, userId, Long.parseLong(call.param("timeStamp"))).equals(call.param("sign"))) {
                throw new StubServer.Failure(10003, "单点登录签名错误");
            }
            return server.login(userId);
        });
        server.route("/uc/getUserInfo", call -> {
            Map<String, Object> user = new HashMap<>(user(call));
            user.remove("password");
            return user;
        });
        server.route("/uc/registerMobileAppRel", call -> {
            Map<String, Object> rel = call.body(new TypeToken<Map<String, Object>>() {}.getType());
            if (!call.user().equals(rel.get("userId"))) {
                throw new StubServer.Failure(10004, "用户不符");
            }
            mobileAppRels.put(call.user(), rel);
            return true;
        });
        server.route("/uc/listEnabledInfoByType", call -> {
            call.user();
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Map<String, Object> info : (List<Map<String, Object>>) UC.get("popularize")) {
                if (info.get("type").equals(call.param("type")) && Boolean.TRUE.equals(info.get("enabled"))) {
                    Map<String, Object> copy = new HashMap<>(info);
                    copy.put("imagePath", "http://" + server.host() + "/upload/popularize");
                    infos.add(copy);
                }
            }
            return infos;
        });
        server.route("/upload/popularize/startup.png", call -> png());
        server.route("/uc/loadCloudSetting", call -> {
            call.user();
            Object setting = ((Map<String, Object>) UC.get("cloudSettings")).get(call.param("os"));
            if (setting == null || call.param("version") == null) {
                throw new StubServer.Failure(10005, "不支持的终端");
            }
            return setting;
        });
        server.route("/uc/isShowFuLiShe", call -> userCorp(corps, call).get("imall"));
        server.route("/uc/getVisibleMap", call -> {
            Map<String, Object> corp = corp(corps, call.param("corpCode"));
            Map<String, Object> visible = new HashMap<>();
            visible.put("mc", corp.get("mc"));
            visible.put("imall", corp.get("imall"));
            return visible;
        });
        server.route("/dis/canShowLink", call -> userCorp(corps, call).get("link"));
        server.route("/uc/getH5Protocol", call -> userCorp(corps, call).get("h5Protocol"));
        server.route("/uc/getSnapshotForbidMap", call -> userCorp(corps, call).get("snapshotForbid"));
        // 每个用户第一次进入应用时送学币
        server.route("/uc/isAppFirstInAndAddCoin", call -> call.user().equals(call.param("userId"))
                && coinGiven.add(call.param("userId")));
        server.route("/live/createThirdAccount", call -> call.param("accountType") + "_" + user(call).get("userId"));
        server.route("/square/listMobileApp", call -> {
            call.user();
            List<Object> apps = new ArrayList<>();
            for (Map<String, Object> app : (List<Map<String, Object>>) UC.get("mobileApps")) {
                if (app.get("osType").equals(call.param("osType"))) {
                    apps.add(app);
                }
            }
            return apps;
        });
        // 同企业的其他用户
        server.route("/uc/listContacts", call -> {
            Map<String, Object> me = user(call);
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Map<String, Object> user : StubServer.users()) {
                if (user.get("corpCode").equals(me.get("corpCode")) && !user.get("userId").equals(me.get("userId"))) {
                    Map<String, Object> contact = new HashMap<>();
                    for (String key : new String[]{"userId", "userName", "faceUrl", "pinyin"}) {
                        contact.put(key, user.get(key));
                    }
                    contacts.add(contact);
                }
            }
            return contacts;
        });
    }

    /** The SSO signature a corp's portal gives: MD5 hex of corpCode + userId + timeStamp + the corp's key. */
    @SuppressWarnings("unchecked")
    public static String ssoSign(String corpCode, String userId, long timeStamp) throws Exception {
        Object key = ((Map<String, Map<String, Object>>) UC.get("corps")).get(corpCode).get("ssoKey");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((corpCode + userId + timeStamp + key).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** A known corp; a stopped one is refused with its reason AES-encoded (hex). */
    private static Map<String, Object> corp(Map<String, Map<String, Object>> corps, String corpCode) throws Exception {
        if (corpCode == null || corpCode.isEmpty()) {
            throw new StubServer.Failure(10006, "企业编号不能为空");
        }
        Map<String, Object> corp = corps.get(corpCode);
        if (corp == null) {
            throw new StubServer.Failure(10007, "企业编号不存在");
        }
        if (corp.get("stopped") != null) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((String) UC.get("aesKey")).getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = cipher.doFinal(((String) corp.get("stopped")).getBytes(StandardCharsets.UTF_8));
            // The hex is padded to twice the cipher length so that leading zero bytes keep their
            // digits: 16 bytes give %032x.
            throw new StubServer.Failure(10008, String.format("%0" + data.length * 2 + "x", new BigInteger(1, data)));
        }
        return corp;
    }

    private static Map<String, Object> find(String corpCode, String field, String value) {
        for (Map<String, Object> user : StubServer.users()) {
            if (user.get("corpCode").equals(corpCode) && user.get(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> user(StubServer.Call call) {
        for (Map<String, Object> user : StubServer.users()) {
            if (user.get("userId").equals(call.user())) {
                return user;
            }
        }
        throw new StubServer.Failure(10001, "用户不存在");
    }

    private static Map<String, Object> userCorp(Map<String, Map<String, Object>> corps, StubServer.Call call) {
        return corps.get(user(call).get("corpCode"));
    }

    /** A small real PNG of one colour: the start-up ad's image. */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2D7DD2));
        g.fillRect(0, 0, 90, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
