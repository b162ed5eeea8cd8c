/*
 * Wraps one shared OkHttpClient in static helpers that build GET, form POST and multipart upload
 * requests from Param, Header and FileParam lists. Synchronous variants execute on the calling
 * thread and return the Response, or null on an empty url, no network or an IOException.
 * Asynchronous variants enqueue the call, report through the given Callback and return null.
 * Problems found before any call exists go to Callback.onFailure with a null Call. The client is
 * the one set by init if init ran first; otherwise getClient builds a default client on first use.
 */
package com.dravelor.xiaqihui.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.dravelor.xiaqihui.MyApplication;
import com.dravelor.xiaqihui.utils.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    /**
     * One client for every request, so all calls share its connection pool, timeouts and
     * interceptors. It is set by init or lazily by getClient.
     */
    private static OkHttpClient sClient;

    private OkHttpHelper() { }

    /**
     * Replaces the shared client with one built from the caller's builder. Calling it before the
     * first request means the default client is never built; calling it later only affects calls
     * created afterwards.
     */
    public static void init(OkHttpClient.Builder builder) {
        sClient = builder.build();
    }

    /**
     * Synchronized so two threads making a first request cannot both build a default client. The
     * default uses 30-second connect, read and write timeouts and logs through LogInterceptor.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);       //设置连接超时为30秒
            builder.readTimeout(30, TimeUnit.SECONDS);          //读取超时时间(秒)设置
            builder.writeTimeout(30, TimeUnit.SECONDS);         //写入超时(秒)设置
            builder.addInterceptor(new LogInterceptor());       //添加Log拦截器
            sClient = builder.build();
        }
        return sClient;
    }

    /**
     * Returns null for an empty url, and the url unchanged when params is null or empty. Otherwise
     * names and values are UTF-8 URL-encoded and joined after '?', e.g. "/s" with (q, "a b") and
     * (n, "1") gives "/s?q=a+b&n=1".
     */
    public static String concatParam(String url, List<Param> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (params == null || params.size() <= 0) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        try {
            for (Param param : params) {
                sb.append(URLEncoder.encode(param.getName(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                sb.append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Removes the '&' that the loop leaves after the last pair.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    public static Response get(String url) {
        return httpGet(url, null, CacheMode.No_Cache, false, null);
    }

    /**
     * Each non-null param is appended as "&name=value" without encoding, and no '?' is ever added.
     * For example, "/s?x=1" with (y, 2) becomes "/s?x=1&y=2". A null list sends the url as is.
     */
    public static Response get(String url, List<Param> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (params == null)  {
            return get(url);
        }

        StringBuilder sb = new StringBuilder(url);
        int size = params.size();
        for (int i = 0; i < size; i++) {
            Param param = params.get(i);
            if (param != null) {
                sb.append('&');
                sb.append(param.getName());
                sb.append('=');
                sb.append(param.getValue());
            }
        }

        return get(sb.toString());
    }

    public static Response get(String url, CacheMode cacheMode) {
        return httpGet(url, null, cacheMode, false, null);
    }

    /**
     * Builds the query the same raw '&'-prefixed way as get(url, params), logs the final url under
     * the HttpClient tag, and always uses No_Cache.
     */
    public static void asyncGet(String url, List<Header> headerList, List<Param> paramList, Callback callback) {
        if(paramList!=null) {
            StringBuilder sb = new StringBuilder(url);
            int size = paramList.size();
            for (int i = 0; i < size; i++) {
                Param param = paramList.get(i);
                if (param != null) {
                    sb.append('&');
                    sb.append(param.getName());
                    sb.append('=');
                    sb.append(param.getValue());
                }
            }
            url = sb.toString();
        }
        Log.d("HttpClient",url);
        httpGet(url, headerList, CacheMode.No_Cache, true, callback);
    }

    public static void asyncGet(String url, Callback callback) {
        httpGet(url, null, CacheMode.No_Cache, true, callback);
    }

    public static void asyncGet(String url, CacheMode cacheMode, Callback callback) {
        httpGet(url, null, cacheMode, true, callback);
    }

    /**
     * Shared path for every GET: it checks the url, adds headers and applies the cache mode. It
     * then either enqueues and returns null, or executes synchronously and returns the Response,
     * or null after printing an IOException.
     */
    private static Response httpGet(String url, List<Header> headers, CacheMode cacheMode,
                                    boolean isAsync, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (isAsync && callback != null) {
                // No Call exists yet, so the callback receives null for it.
                callback.onFailure(null, new IOException("url is null"));
            }
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get().url(url);

        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }

        // No_Cache checks connectivity first and fails with "no network" without sending anything.
        // When online it sets no-cache and no-store, so the response is neither served from nor
        // written to the cache.
        if (cacheMode == CacheMode.No_Cache) {
            if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance())) {
                if (isAsync) {
                    if (callback != null) {
                        callback.onFailure(null, new IOException("no network"));
                    }
                }
                return null;
            }
            //设置不使用缓存
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            cacheControlBuilder.noCache();
            cacheControlBuilder.noStore();
            requestBuilder.cacheControl(cacheControlBuilder.build());
        } else if (cacheMode == CacheMode.Only_Cache) {
            //设置使用离线
            requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
        } else if (cacheMode == CacheMode.Cache_Net) {
            //无网络则使用缓存
            if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance())) {
                // Cache_Net forces the cache only while offline; online it keeps OkHttp's normal
                // caching. Only_Cache always forces the cache, and OkHttp answers 504 when nothing
                // is cached. Any other mode, including null, adds no cache directive.
                requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
            }
        }

        // Async mode hands the Callback to OkHttp's dispatcher; sync mode blocks the calling
        // thread until the response arrives.
        if (isAsync) {
            getClient().newCall(requestBuilder.build()).enqueue(callback);
            return null;
        } else {
            try {
                return getClient().newCall(requestBuilder.build()).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static Response post(String url, List<Header> headers, List<Param> params) {
        return httpPost(url, headers, params, false, null);
    }

    public static void asyncPost(String url, List<Header> headers, List<Param> params, Callback callback) {
        httpPost(url, headers, params, true, callback);
    }

    /**
     * Sends params as a form-urlencoded body; with no params the body is empty but the method is
     * still POST. Unlike No_Cache GETs there is no connectivity check, so offline errors come from
     * OkHttp through onFailure.
     */
    private static Response httpPost(String url, List<Header> headers, List<Param> params,
                                     boolean isAsync, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            if (isAsync && callback != null) {
                callback.onFailure(null, new IOException("url is null"));
            }
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (Param param : params) {
                formBodyBuilder.add(param.getName(), param.getValue());
            }
        }

        requestBuilder.post(formBodyBuilder.build());

        if (isAsync) {
            getClient().newCall(requestBuilder.build()).enqueue(callback);
            return null;
        } else {
            try {
                return getClient().newCall(requestBuilder.build()).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A No_Cache async GET; the callback gets the raw Response and must read or close its body.
     */
    public static void httpDownload(String url, List<Header> headers, Callback callback) {
        httpGet(url, headers, CacheMode.No_Cache, true, callback);
    }

    /**
     * An empty url returns null without calling the callback. A null FileParam, an empty field
     * name, or neither a file nor byte data is reported through onFailure. Params come first as
     * text parts, followed by one file part.
     */
    public static Response httpUpload(String url, FileParam fileParam,
                                      List<Header> headers, List<Param> params, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (TextUtils.isEmpty(url) || fileParam == null || TextUtils.isEmpty(fileParam.getFieldName())
                || (fileParam.getUploadFile() == null && fileParam.getDatas() == null)) {
            if (callback != null) {
                callback.onFailure(null, new IOException("url is null"));
            }
            return null;
        }

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (Param param : params) {
                multipartBodyBuilder.addFormDataPart(param.getName(), param.getValue());
            }
        }

        // In-memory bytes are used only when no File is set. With a File, an empty file name falls
        // back to the file's own name, e.g. /sdcard/a.jpg gives "a.jpg".
        if (fileParam.getUploadFile() == null) {
            multipartBodyBuilder.addFormDataPart(fileParam.getFieldName(), fileParam.getFileName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), fileParam.getDatas()));
        } else {
            String fileName = fileParam.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                fileName = fileParam.getUploadFile().getName();
            }
            multipartBodyBuilder.addFormDataPart(fileParam.getFieldName(), fileName,
                    RequestBody.create(MediaType.parse("application/octet-stream"), fileParam.getUploadFile()));
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        RequestBody requestBody = multipartBodyBuilder.build();
        requestBuilder.post(requestBody);

        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }

        // Always enqueued; the declared Response result is never produced, and this overload
        // always returns null.
        getClient().newCall(requestBuilder.build()).enqueue(callback);
        return null;
    }

    /**
     * Builds one multipart form from params and then every FileParam in list order, with the same
     * per-file rules as the single-file overload. It does no url or content checks, and
     * fileParamList must be non-null.
     */
    public static Response httpUpload(List<FileParam> fileParamList, String url,
                                      List<Header> headers, List<Param> params, Callback callback) {


        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (Param param : params) {
                multipartBodyBuilder.addFormDataPart(param.getName(), param.getValue());
            }
        }
        // Whether each file exists is only logged; a missing file is not skipped and is still
        // added as a part.
        for(int i =0;i<fileParamList.size();i++) {
            if (fileParamList.get(i).getUploadFile() != null && fileParamList.get(i).getUploadFile().exists())
                Log.e("zn", "file exits");
            else
                Log.e("zn", "file not exits");
            Log.e("zn", "getUploadFile" + fileParamList.get(i).getUploadFile());
            Log.e("zn", "getFileName" + fileParamList.get(i).getFileName());
            if (fileParamList.get(i).getUploadFile() == null) {
                multipartBodyBuilder.addFormDataPart(fileParamList.get(i).getFieldName(), fileParamList.get(i).getFileName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), fileParamList.get(i).getDatas()));
            } else {
                String fileName = fileParamList.get(i).getFileName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = fileParamList.get(i).getUploadFile().getName();
                }
                multipartBodyBuilder.addFormDataPart(fileParamList.get(i).getFieldName(), fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), fileParamList.get(i).getUploadFile()));
            }
        }


        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        RequestBody requestBody = multipartBodyBuilder.build();
        requestBuilder.post(requestBody);

        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }

        // Always asynchronous; results reach only the Callback, and null is returned.
        getClient().newCall(requestBuilder.build()).enqueue(callback);

        return null;
    }
}
