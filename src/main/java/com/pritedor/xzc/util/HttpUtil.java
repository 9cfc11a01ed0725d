/*
 * Posts form-encoded requests off the main thread and hands each result back on it. post merges
 * the common device and game fields with the caller's fields and rewrites the URL from manifest
 * overrides. It then runs request on a pooled thread. A JSON reply becomes an HttpResponse for
 * callback.onSuccess. A network error, a non-200 status or an unparsable body becomes
 * callback.onError with the exception's message.
 */
package com.pritedor.xzc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.bean.HttpResponse;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.constants.XMLConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.login.callback.ResultCallback;

import org.json.JSONObject;

/**
 * 接口请求：表单 POST 在子线程发出，结果（HttpResponse）或错误信息回到主线程
 */
public class HttpUtil {
    /**
     * One shared client, whose executor and handler live as long as the process.
     */
    private static final HttpUtil INSTANCE = new HttpUtil();
    /**
     * A cached pool starts a thread when no idle one is free, so concurrent requests are not
     * queued behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so both callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void post(String url, Map<String, String> params, final ResultCallback callback) {
        // The common fields and the URL are built on the calling thread from the application that
        // MJSdkImpl holds.
        Context context = MJSdkImpl.getInstance().getApplication();
        final Map<String, String> body = getCommonParams(context);
        if (params != null) {
            // Applied after the common fields, so a caller key such as package_name overrides the
            // common value.
            body.putAll(params);
        }
        // Resolved once here, so the worker thread only uses the final URL.
        final String target = getRealUrl(context, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = request(target, body);
                    LogUtil.logD("post " + target + " => " + result);
                    // A body that is not a JSON object throws here and is reported through
                    // onError.
                    JSONObject json = new JSONObject(result);
                    // Missing fields fall back to the opt defaults (state 0, an empty message,
                    // null data), and the raw text is kept as well.
                    final HttpResponse response = new HttpResponse(json.optInt("state"), json.optString("message"), json.optJSONObject("data"), result);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.logE("post " + target + " error=>" + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null"
                            // rather than passing null on.
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * 每个接口都带的参数
     */
    private static Map<String, String> getCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", ParamsUtil.getGameId(context));
        params.put("channel_id", ParamsUtil.getChannelId(context));
        params.put("package_name", ParamsUtil.getChannelName(context));
        params.put("package_version", ParamsUtil.getMGPackageVersion(context));
        params.put("sdk_version", ParamsUtil.getSdkVersion(context));
        params.put("uuid", ParamsUtil.getUUID(context));
        // The only common field read without the context.
        params.put("oaid", ParamsUtil.getOaid());
        params.put("extra_data", ParamsUtil.getExtraData(context));
        params.put("language", ParamsUtil.getLanguage());
        return params;
    }

    /**
     * AndroidManifest 中的 MG_SDK_API / MG_SDK_PAY 替换默认的接口地址
     */
    private static String getRealUrl(Context context, String url) {
        // The pay override is tried first. Each override replaces only the default prefix, for
        // example PAY_URL + "/order" becomes the manifest value + "/order".
        String pay = XmlUtil.getStringValue(context, XMLConstants.MG_SDK_PAY);
        if (!TextUtils.isEmpty(pay) && url.startsWith(UrlConstants.PAY_URL)) {
            return pay + url.substring(UrlConstants.PAY_URL.length());
        }
        String api = XmlUtil.getStringValue(context, XMLConstants.MG_SDK_API);
        if (!TextUtils.isEmpty(api) && url.startsWith(UrlConstants.API_URL)) {
            return api + url.substring(UrlConstants.API_URL.length());
        }
        // With no override set, or a URL under neither prefix, the URL is used unchanged.
        return url;
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Fields are sent in HashMap iteration order, which is unspecified.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            // Keys and values are URL-encoded as UTF-8, for example "a b&c" becomes a+b%26c, and a
            // null value is sent as the text "null".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connecting and reading each time out after 10 seconds, and a timeout ends in
            // onError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200 is thrown as "http code N" and reaches onError with that
            // message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until read reports no more bytes.
            while ((len = in.read(buffer)) > 0) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return result.toString("UTF-8");
        } finally {
            // disconnect runs whether the request succeeded or threw.
            connection.disconnect();
        }
    }
}
