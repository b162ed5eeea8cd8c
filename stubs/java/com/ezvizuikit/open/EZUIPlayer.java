/*
 * Stand-in for the Ezviz EZUIPlayer (the SDK is not served; there is no camera here): it shows the
 * loading view, reports onPrepared once a URL is set, and answers startPlay with onPlayFail,
 * as no stream can be reached. Status: 0 idle, 1 playing, 2 stopped, 3 released.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

public class EZUIPlayer extends FrameLayout {

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private EZUIPlayerCallBack callBack;
    private String url;
    private int status;

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onPrepared();
                }
            }
        });
    }

    public void setSurfaceSize(int width, int height) {
        getLayoutParams().width = width;
        getLayoutParams().height = height == 0 ? width * 9 / 16 : height;
        requestLayout();
    }

    public void startPlay() {
        status = 1;
        if (callBack != null) {
            callBack.onPlayFail(new EZUIError("no stream reachable for " + url + " (key " + EZUIKit.appKey + ")"));
        }
    }

    public void stopPlay() {
        status = 2;
    }

    public void releasePlayer() {
        status = 3;
    }

    public int getStatus() {
        return status;
    }
}
