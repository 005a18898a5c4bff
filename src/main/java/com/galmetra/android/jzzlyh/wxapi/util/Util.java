/*
 * Sends a text/xml POST and returns the whole response body as bytes. Every failure is logged and
 * folded into an empty array, so callers never see an exception.
 */
package com.galmetra.android.jzzlyh.wxapi.util;

import com.galmetra.android.defaults.app.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

    /**
     * POST 请求，entity 的每个字符是一个字节(ISO8859-1)；失败时返回空数组
     */
    public static byte[] httpPost(String url, String entity) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 s; the read limit applies to every single
            // read, not to the whole body.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(entity.getBytes("ISO8859-1"));
            out.close();
            // getInputStream throws for an error HTTP status, so such replies also end in the
            // empty array below instead of returning the error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and the loop stops on any non-positive count.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            LogUtil.error("httpPost " + url, e);
            // An empty body gives the same empty array, so callers can't tell the two cases apart.
            return new byte[0];
        }
    }
}
