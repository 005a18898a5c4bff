package com.galmetra.android.defaults;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.app.business.x5.X5WebView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Test helpers of the study area: the screen's web view, and calls of its "mobile_android" bridge. */
public class StudyTestUtil {

    public static ShadowWebView web(Activity activity) {
        return Shadows.shadowOf((android.webkit.WebView) find(activity.getWindow().getDecorView()).getView());
    }

    /** The web view's client hears that the page has loaded. */
    public static void finishLoad(Activity activity) {
        android.webkit.WebView view = (android.webkit.WebView) find(activity.getWindow().getDecorView()).getView();
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, Shadows.shadowOf(view).getLastLoadedUrl());
    }

    private static X5WebView find(View view) {
        if (view instanceof X5WebView) {
            return (X5WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            X5WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls a method of the page's bridge as the page would. */
    public static Object js(Activity activity, String name, Object... args) throws Exception {
        Object bridge = web(activity).getJavascriptInterface("mobile_android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** WeChat pay's signature, worked out here: sorted non-empty k=v joined by &, then &key=API key, MD5 in capitals. */
    public static String wxSign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty() && !e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + "key=YOUR_API_KEY").getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, md5));
    }

    /** Addresses outside this machine that the last offline(..) call tried. */
    public static final List<URI> outside = new ArrayList<>();

    /** Runs the call with every address outside 127.0.0.1 routed to a closed local port: no traffic leaves. */
    public static <T> T offline(Callable<T> call) throws Exception {
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        outside.clear();
        ProxySelector earlier = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                outside.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            return call.call();
        } finally {
            ProxySelector.setDefault(earlier);
        }
    }
}
