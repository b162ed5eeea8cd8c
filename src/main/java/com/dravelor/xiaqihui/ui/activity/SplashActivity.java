/*
 * Shows the splash screen, asks /index/lead_mv for a video URL and then moves on. Each branch
 * first waits until at least one second has passed since onCreate, using getTimemilis. With no URL
 * it opens GuidePageActivity; with a URL it plays the video over the splash image and leaves when
 * the video ends or fails; on a failed request it leaves directly. skipToPage, which the skip
 * button also calls, opens MainActivity at most once and cancels the delayed steps still waiting
 * on the handler.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.StringBaseReturn;
import com.dravelor.xiaqihui.ui.view.CustomVideoView;

/**
 * <启动页>
 */
public class SplashActivity extends BaseFragmentActivity {
    /**
     * Time taken in onCreate; the base from which getTimemilis measures.
     */
    private long timemilis;
    /**
     * Carries every delayed step, so skipToPage can drop them all at once with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();

    @BindView(R.id.videoview)
    CustomVideoView videoview;
    @BindView(R.id.iv_splash)
    ImageView ivSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_splash);
        ButterKnife.bind(this);
        getVideoInfoRequest();
        timemilis = System.currentTimeMillis();
    }

    private void getVideoInfoRequest() {
        BasePost basePost = new BasePost();
        HttpClient.getInstance(this).doRequestPost("/index/lead_mv", basePost, StringBaseReturn.class, new HttpClient.OnRequestListener<StringBaseReturn>() {
            @Override
            public void onRequestFail(String msg) {
                long delayTime = getTimemilis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        skipToPage();
                    }
                }, delayTime);
            }

            @Override
            public void onRequestSuccess(StringBaseReturn entity) {
                // A reply after the user has skipped has no screen left to open.
                if (isFinishing()) {
                    return;
                }
                long delayTime = getTimemilis();
                final String videoUrl = entity.getData();
                if (TextUtils.isEmpty(videoUrl)) {
                    //如果视频链接不存在
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, GuidePageActivity.class));
                            finish();
                        }
                    }, delayTime);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoview.setVideoPath(videoUrl);
                            videoview.requestFocus();
                            videoview.start();
                            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    // The splash image is hidden only once the player is prepared.
                                    ivSplash.setVisibility(View.GONE);
                                }
                            });
                            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    //播完之后跳转页面
                                    skipToPage();
                                }
                            });
                            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                    skipToPage();
                                    // Handled here: no error dialog on a closing screen.
                                    return true;
                                }
                            });
                        }
                    }, delayTime);
                }
            }
        });
    }

    @OnClick(R.id.tv_ignore)
    public void onViewClicked() {
        skipToPage();
    }

    private void skipToPage() {
        // Leaving once is enough: a pending delayed jump or the video must not open a second
        // screen.
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Time still to wait to reach one second after onCreate. For example, a reply at 300 ms waits
     * 700 ms, and one at 1000 ms or later waits 0.
     */
    private long getTimemilis() {
        long costTime = System.currentTimeMillis() - timemilis;
        if (costTime > 1000) {
            costTime = 0;
        } else {
            costTime = 1000 - costTime;
        }
        return costTime;
    }
}
