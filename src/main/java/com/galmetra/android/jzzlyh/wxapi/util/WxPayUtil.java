/*
 * Builds and reads WeChat Pay messages: a random nonce, an MD5 signature over the sorted non-empty
 * parameters plus the API key, an XML body from a parameter map, and a flat map from a reply's
 * XML. getSign and toXml both drop null or empty values, so the signed set and the sent set match.
 * getSign hashes every non-empty entry it is given, so it has to run before a sign entry is put
 * into the map.
 */
package com.galmetra.android.jzzlyh.wxapi.util;

import android.util.Xml;

import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.jzzlyh.wxapi.constants.Constants;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：随机串、签名和 XML
 */
public class WxPayUtil {

    public static String genNonceStr() {
        // A random UUID's 36-character text minus its four dashes, which always leaves 32
        // lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 参数按名字的 ASCII 顺序拼成 k1=v1&k2=v2，空值不参与，末尾加 &key=API_KEY，MD5 后转大写
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String compareTo, which is char-code order and so ASCII order for
        // ASCII names. A null key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        // This is appended after the last '&', so {appid:x, body:a, detail:''} is signed as
        // appid=x&body=a&key= followed by the API key.
        sb.append("key=").append(Constants.API_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // BigInteger with signum 1 reads the 16 digest bytes as non-negative, and %032x
            // left-pads with zeros, so a digest starting with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, md5)).toUpperCase();
        } catch (Exception e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        // Elements follow the map's own iteration order. Each value is wrapped in CDATA so that
        // markup characters in it pass through without escaping.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // 空值不参与签名，也不发送
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    /**
     * 解析微信返回的 XML，不能解析时返回 null
     */
    public static Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            // nextText leaves the parser on the element's end tag, so the next() in the loop
            // header carries on after that element.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The root element is skipped and every other start tag becomes a key; a tag that
                // appears twice keeps its last value.
                if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                    xml.put(parser.getName(), parser.nextText());
                }
            }
            return xml;
        } catch (Exception e) {
            LogUtil.error("decodeXml", e);
            // Any parse failure, including null content, throws away the partly built map.
            return null;
        }
    }
}
