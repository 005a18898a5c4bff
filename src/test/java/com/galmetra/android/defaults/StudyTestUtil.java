/*
 * Helpers for Robolectric tests of screens that host an X5WebView. They locate the web view, check
 * its layout, and drive page-finished callbacks and the JavaScript bridge through the shadow. They
 * also recompute a WeChat Pay signature and run code with https sent to a port where nothing
 * listens.
 */
package com.galmetra.android.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmetra.android.defaults.app.business.x5.X5WebView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Study area test helpers. */
public class StudyTestUtil {

    /** The screen's X5WebView: the last view of its content. */
    private static X5WebView x5(Activity activity) {
        // Assumes the content's first child is a ViewGroup whose last child is the X5WebView; any
        // other layout makes the casts throw.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (X5WebView) content.getChildAt(content.getChildCount() - 1);
    }

    public static WebView view(Activity activity) {
        // The platform WebView inside the X5 wrapper is the view Robolectric shadows.
        return (WebView) x5(activity).getView();
    }

    /** After layout the title bar is 48dp high (0 when hidden) and the web view takes the rest of the screen. */
    public static void assertFillsScreen(Activity activity, boolean titleShown) {
        // Running pending main-looper work lets layout finish before the heights are read.
        ShadowLooper.idleMainLooper();
        View screen = activity.findViewById(android.R.id.content);
        // Converts 48 dp to pixels; at density 1.5 the bar is 72 px.
        int bar = titleShown ? Math.round(48 * activity.getResources().getDisplayMetrics().density) : 0;
        assertTrue(screen.getHeight() > bar);
        assertEquals(screen.getHeight() - bar, x5(activity).getHeight());
    }

    public static ShadowWebView web(Activity activity) {
        return Shadows.shadowOf(view(activity));
    }

    public static void finishLoad(Activity activity) {
        // Calls the screen's own client with the last loaded URL, as a real load would when it
        // completes.
        web(activity).getWebViewClient().onPageFinished(view(activity), web(activity).getLastLoadedUrl());
    }

    public static Object js(Activity activity, String name, Object... args) throws Exception {
        Object bridge = web(activity).getJavascriptInterface("mobile_android");
        // Takes the first public method with that name and argument count. getMethods returns
        // methods in no particular order, so overloads with the same count are ambiguous.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Sorted non-empty k=v joined by &, then &key=API key, MD5 in capitals. */
    public static String wxSign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Unlike WxPayUtil.getSign, this skips an existing sign entry, so a map that is
            // already signed can be checked as it stands.
            if (e.getValue() != null && !e.getValue().isEmpty() && !e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + "key=YOUR_API_KEY").getBytes("UTF-8"));
        // %032X gives uppercase directly and keeps leading zeros.
        return String.format("%032X", new BigInteger(1, md5));
    }

    /** Runs the call with https sent to a closed local port. */
    public static <T> T offline(Callable<T> call) throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket at once leaves that
        // port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        try {
            return call.call();
        } finally {
            // Only the host is cleared; the port property stays set.
            System.clearProperty("https.proxyHost");
        }
    }
}
