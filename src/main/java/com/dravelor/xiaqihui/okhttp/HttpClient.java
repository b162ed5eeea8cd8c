/*
 * Sends signed form POSTs and multipart uploads to the server's api paths through OkHttpHelper,
 * and hands results to an OnRequestListener on the thread that created the singleton. Each request
 * method repeats the same steps. When a BasePost is given, it writes a timestamp, a random string
 * and an MD5 signature into it, then posts. It then maps a transport error, a non-200 status or
 * the parsed body to onRequestSuccess or onRequestFail. OkHttp runs its callbacks on worker
 * threads, so every listener call is posted through the shared Handler. The typed methods decode
 * the body with Gson and pick success or failure by isSuccessful, while getStringReturn passes
 * back a raw JSONObject.
 */
package com.dravelor.xiaqihui.okhttp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.BaseReturn;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.utils.MD5Util;
import com.dravelor.xiaqihui.utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求接口
 */
public class HttpClient {
	private static final String TAG = "HttpClient";
    /**
     * Secret joined after the timestamp and random string before hashing. It is not put into the
     * request itself; only the MD5 of the joined string is sent.
     */
    private static final String TOKEN = "YOUR_SIGN_TOKEN";

    /**
     * The server; the system property "xiaqihui.host" points the app at another one.
     */
    public static String HOST = System.getProperty("xiaqihui.host", "http://app.example");

    /**
     * Built once, when the class loads, from HOST's value at that moment, so assigning HOST later
     * does not change where requests go. Each api path is appended directly, e.g. "/login" gives
     * HOST + "/api/login".
     */
    private static final String URL = HOST + "/api";


    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile HttpClient httpClient = null;
    /**
     * The context from the first getInstance call, kept for the life of the singleton. It is used
     * only for the empty-path toast in uploadFileRequest.
     */
    private Context mContext;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs the first
     * getInstance call. That thread must have a Looper (normally the main thread), and every
     * listener callback below runs on it.
     */
    private Handler mHandler = new Handler();

    private HttpClient(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first call fixes mContext and the Handler's thread; later calls return the same instance
     * and ignore their context argument.
     */
    public static HttpClient getInstance(Context context) {
        if (httpClient == null) {
            synchronized (HttpClient.class) {
                if (httpClient == null) {
                    httpClient = new HttpClient(context);
                }
            }
        }
        return httpClient;
    }

    /**
     * 请求回调
     *
     * @param <T>
     */
    public interface OnRequestListener<T> {
        void onRequestSuccess(T t);

        void onRequestFail(String msg);
    }


    /**
     * Posts send as a form to URL + api and decodes a 200 body into clazz. The listener gets the
     * entity when isSuccessful is true, otherwise its getMessage text. A null send posts an empty
     * form with no signature fields. With a null listener the request is still sent and its
     * outcome is only logged.
     */
    public <T extends BaseReturn> void doPost(String api, BasePost send, final Class<T> clazz, final OnRequestListener<T> listener) {
        List<Param> params = null;
        final Gson gson = new Gson();

        if (send != null) {
            // Seconds, truncated by integer division: 1999 ms gives "1", 2000 ms gives "2".
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String randomStr = Utils.getNumLargeSmallLetter(9);
            // Timestamp, random string and TOKEN are joined in that order with no separator, so
            // anything checking the signature must rebuild the same string before hashing.
            String sign = timeStamp + randomStr + TOKEN;
            String signature = MD5Util.md5Encode(sign);
            // The three fields are written into the caller's BasePost itself, and before
            // getParams, so they become part of the posted form.
            send.putParam("randomStr", randomStr);
            send.putParam("timeStamp", timeStamp);
            send.putParam("signature", signature);
            params = send.getParams();
        }

        // No headers are passed. The Callback methods run on an OkHttp worker thread, not on the
        // Handler thread.
        OkHttpHelper.asyncPost(URL + api, null, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors arrive here, and so do OkHttpHelper's own early rejections, which
                // pass a null Call; call is not used, so a null Call is harmless. e.getMessage()
                // may be null and is passed to the listener as it is.
                Log.d(TAG, "onFailure = " + e.getMessage());
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFail(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse = " + response.message());
                final int code = response.code();
                Log.d(TAG, "code = " + code);
                // Only status 200 is treated as a usable body; any other code, including other 2xx
                // codes, takes the else branch.
                if (code == 200) {
                    // string() reads the whole body and closes it, so this path needs no separate
                    // close. The read happens on the worker thread before anything is posted.
                    final String res = response.body().string();
                    Log.d(TAG, "response = " + res);
                    T entity = null;
                    try {
                        if (clazz != null) {
                            // A null clazz or a JsonSyntaxException leaves entity null, which the
                            // listener then sees as the fixed empty-data failure rather than as an
                            // exception.
                            entity = gson.fromJson(res, clazz);
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }

                    if (listener != null) {
                        // Copied into a final local because entity is reassigned above, and the
                        // anonymous Runnable can only capture final or effectively final
                        // variables.
                        final T entity_ = entity;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Three cases: decoded and successful goes to onRequestSuccess;
                                // decoded but unsuccessful passes on the server's message; not
                                // decoded gets a fixed empty-data text.
                                if (entity_ != null) {
                                    if (entity_.isSuccessful()) {
                                        listener.onRequestSuccess(entity_);
                                    } else {
                                        listener.onRequestFail(entity_.getMessage());
                                    }
                                } else {
                                    listener.onRequestFail("数据返回为空");
                                }
                            }
                        });
                    }

                } else {
                    // The body is never read on this path, so the response is closed here to free
                    // its connection. The listener gets the status as text, e.g. 500 becomes
                    // "500".
                    response.close();
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFail(String.valueOf(code));
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Same signing, posting and error handling as doPost, but the 200 body is parsed as a
     * JSONObject and passed on without any isSuccessful check. A well-formed JSON reply that
     * reports a server-side error therefore still reaches onRequestSuccess.
     */
    public void getStringReturn(String api, BasePost send, final OnRequestListener<JSONObject> listener) {
        List<Param> params = null;

        if (send != null) {
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String randomStr = Utils.getNumLargeSmallLetter(9);
            String sign = timeStamp + randomStr + TOKEN;
            String signature = MD5Util.md5Encode(sign);
            send.putParam("randomStr", randomStr);
            send.putParam("timeStamp", timeStamp);
            send.putParam("signature", signature);
            params = send.getParams();
        }

        OkHttpHelper.asyncPost(URL + api, null, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "onFailure = " + e.getMessage());
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFail(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse = " + response.message());
                final int code = response.code();
                Log.d(TAG, "code = " + code);
                if (code == 200) {
                    // Kept as a final String so that the Runnable can parse it later, on the
                    // Handler thread.
                    final String res = response.body().string();
                    Log.d(TAG, "response = " + res);

                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing inside the Runnable means malformed JSON is reported on
                                // the Handler thread with a fixed text. A top-level JSON array
                                // also throws JSONException here and ends in that same failure.
                                try {
                                    listener.onRequestSuccess(new JSONObject(res));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onRequestFail("数据返回异常");
                                }
                            }
                        });
                    }

                } else {
                    // Non-200 statuses are closed unread and reported as the code's text, exactly
                    // as in doPost.
                    response.close();
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFail(String.valueOf(code));
                            }
                        });
                    }
                }
            }
        });
    }


    //与服务器交互,添加参数
    public <T extends RootReturn> void doRequestPost(String api, BasePost send, final Class<T> clazz, final OnRequestListener<T> listener) {
        // For RootReturn types; it matches doPost step for step except for how an unsuccessful
        // reply's message is chosen below.
        List<Param> params = null;
        final Gson gson = new Gson();

        if (send != null) {
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String randomStr = Utils.getNumLargeSmallLetter(9);
            String sign = timeStamp + randomStr + TOKEN;
            String signature = MD5Util.md5Encode(sign);
            send.putParam("randomStr", randomStr);
            send.putParam("timeStamp", timeStamp);
            send.putParam("signature", signature);
            params = send.getParams();
        }

        OkHttpHelper.asyncPost(URL + api, null, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "onFailure = " + e.getMessage());
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFail(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse = " + response.message());
                final int code = response.code();
                Log.d(TAG, "code = " + code);
                // Same 200-only rule and Gson decoding as doPost; a decoding error again leaves
                // entity null.
                if (code == 200) {
                    final String res = response.body().string();
                    Log.d(TAG, "response = " + res);
                    T entity = null;
                    try {
                        if (clazz != null) {
                            entity = gson.fromJson(res, clazz);
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }

                    if (listener != null) {
                        final T entity_ = entity;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity_ != null) {
                                    if (entity_.isSuccessful()) {
                                        listener.onRequestSuccess(entity_);
                                    } else {
                                        // TextUtils.isEmpty is true for null or "", so an
                                        // unsuccessful reply without a message gets a fixed
                                        // unknown-error text and onRequestFail never receives an
                                        // empty string on this branch.
                                        if (!TextUtils.isEmpty(entity_.getMessage())) {
                                            listener.onRequestFail(entity_.getMessage());
                                        } else {
                                            listener.onRequestFail("未知错误信息");
                                        }
                                    }
                                } else {
                                    listener.onRequestFail("数据返回为空");
                                }
                            }
                        });
                    }

                } else {
                    // Closed unread, as in the other methods, before the status text is posted.
                    response.close();
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFail(String.valueOf(code));
                            }
                        });
                    }
                }
            }
        });
    }



    //上传多个文件
    public <T extends RootReturn> void uploadFileListRequest(String api, BasePost send, List<FileParam> fileList, final Class<T> clazz, final OnRequestListener<T> listener) {
        // Sends the signed parameters and every FileParam in fileList as one multipart POST.
        // fileList must not be null, because OkHttpHelper's list upload iterates it without a
        // check. Results are handled as in doPost, except that an undecoded body is reported with
        // a different fixed text.
        List<Param> params = null;
        if (send != null) {
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String randomStr = Utils.getNumLargeSmallLetter(9);
            String sign = timeStamp + randomStr + TOKEN;
            String signature = MD5Util.md5Encode(sign);
            send.putParam("randomStr", randomStr);
            send.putParam("timeStamp", timeStamp);
            send.putParam("signature", signature);
            params = send.getParams();
        }
        final Gson gson = new Gson();
        // Unlike the single-file path, nothing checks the URL or each file's content before the
        // request is queued.
        OkHttpHelper.httpUpload(fileList, URL + api, null, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d(TAG, "onFailure = " + e.getMessage());
                if (listener != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFail(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse = " + response.message());
                final int code = response.code();
                Log.d(TAG, "code = " + code);
                // A 200 body is decoded into clazz and judged by isSuccessful, as in the other
                // typed methods.
                if (code == 200) {
                    final String res = response.body().string();
                    Log.d(TAG, "response = " + res);
                    T entity = null;
                    try {
                        if (clazz != null) {
                            entity = gson.fromJson(res, clazz);
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }

                    if (listener != null) {
                        final T entity_ = entity;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity_ != null) {
                                    if (entity_.isSuccessful()) {
                                        listener.onRequestSuccess(entity_);
                                    } else {
                                        listener.onRequestFail(entity_.getMessage());
                                    }
                                } else {
                                    // Null clazz or unparsable JSON ends here with the data-error
                                    // text rather than the empty-data text used by doPost.
                                    listener.onRequestFail("数据返回异常");
                                }
                            }
                        });
                    }

                } else {
                    response.close();
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFail(String.valueOf(code));
                            }
                        });
                    }
                }
            }
        });
    }

    //上传图片也是POST方式的
    public <T extends RootReturn> void uploadFileRequest(String api,String picPath, BasePost send, final Class<T> clazz, final OnRequestListener<T> listener) {

        // A null or empty picPath stops here: a toast is shown through mContext, no request is
        // sent and the listener is not called.
        if (TextUtils.isEmpty(picPath)) {
            Utils.showOwerToast(mContext, "上传文件不能为空");
        } else {
            List<Param> params = null;

            if (send != null) {
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                String randomStr = Utils.getNumLargeSmallLetter(9);
                String sign = timeStamp + randomStr + TOKEN;
                String signature = MD5Util.md5Encode(sign);
                send.putParam("randomStr", randomStr);
                send.putParam("timeStamp", timeStamp);
                send.putParam("signature", signature);
                params = send.getParams();
            }

            // The single file is described by a FileParam built from the literal "avatar" and
            // picPath; the upload call below decides which part name and file name are used.
            FileParam fileParam = new FileParam("avatar", null, picPath);

            final Gson gson = new Gson();
            // This overload rejects a FileParam without a field name, or one with neither a file
            // nor byte data, through onFailure, which reaches the listener as a failure message.
            OkHttpHelper.httpUpload(URL + api, fileParam, null, params, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Log.d(TAG, "onFailure = " + e.getMessage());
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFail(e.getMessage());
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d(TAG, "onResponse = " + response.message());
                    final int code = response.code();
                    Log.d(TAG, "code = " + code);
                    // Same 200-only rule, Gson decoding and three-way outcome as
                    // uploadFileListRequest.
                    if (code == 200) {
                        final String res = response.body().string();
                        Log.d(TAG, "response = " + res);
                        T entity = null;
                        try {
                            if (clazz != null) {
                                entity = gson.fromJson(res, clazz);
                            }
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }

                        if (listener != null) {
                            final T entity_ = entity;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (entity_ != null) {
                                        if (entity_.isSuccessful()) {
                                            listener.onRequestSuccess(entity_);
                                        } else {
                                            listener.onRequestFail(entity_.getMessage());
                                        }
                                    } else {
                                        listener.onRequestFail("数据返回异常");
                                    }
                                }
                            });
                        }

                    } else {
                        // Closed unread before the status text is posted to the listener.
                        response.close();
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRequestFail(String.valueOf(code));
                                }
                            });
                        }
                    }
                }
            });
        }

    }
}
