/*
 * Plays a live camera stream with the EZUIKit player, inside a screen that follows the device's
 * rotation. onCreate sets up the SDK with the app key and access token from the launching intent
 * and gives the player the stream URL. The player's onPrepared callback then starts playback. An
 * OrientationEventListener runs only between onResume and onPause and hands rotation back to the
 * sensor, and each configuration change resizes the video surface to the window. Playback stops in
 * onStop, restarts in onResume when flagged, and the player is released in onDestroy.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.LiveStreamReturn;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.Calendar;

public class LiveStreamingActivity extends BaseFragmentActivity{

    /**
     * Created in onCreate before setSurfaceSize first runs, because sizing the surface asks it
     * whether the display is wider than tall.
     */
    private MyOrientationDetector mOrientationDetector;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.player)
    EZUIPlayer player;

    // Set when playback was interrupted by onStop and should restart in onResume
    private boolean isResumePlay = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_live_streaming);

        ButterKnife.bind(this);

        setHasCustomTitle(true, llTitle);

        mOrientationDetector = new MyOrientationDetector(this);

        // The player shows this view while the stream loads: a black full-size panel with a
        // centred spinner.
        player.setLoadingView(initProgressBar());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        player.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
            @Override
            public void onPlaySuccess() {

            }

            @Override
            public void onPlayFail(EZUIError ezuiError) {

            }

            @Override
            public void onVideoSizeChange(int i, int i1) {

            }

            // Nothing else in onCreate calls startPlay, so the stream begins here, after setUrl
            // has led the player to report it is prepared.
            @Override
            public void onPrepared() {
                player.startPlay();
            }

            @Override
            public void onPlayTime(Calendar calendar) {

            }

            @Override
            public void onPlayFinish() {

            }
        });

        // The SDK gets the app key and token from the launching intent before setUrl receives the
        // stream address from the gq_url extra.
        EZUIKit.initWithAppKey(getApplication(), getIntent().getStringExtra("app_key"));
        EZUIKit.setAccessToken(getIntent().getStringExtra("access_token"));
        player.setUrl(getIntent().getStringExtra("gq_url"));
        // Sizes the surface for the orientation the screen starts in; later changes are handled in
        // onConfigurationChanged.
        setSurfaceSize();

    }

    private void getLiveAddressReq() {
        BasePost basePost = new BasePost();
        basePost.putParam("token", User.getInstance().getToken());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("site_id", getIntent().getIntExtra("site_id",0));

        HttpClient.getInstance(this).doRequestPost("/other/video_address", basePost, LiveStreamReturn.class, new HttpClient.OnRequestListener<LiveStreamReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(LiveStreamingActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(LiveStreamReturn entity) {
                if (entity.getData() != null) {
                    EZUIKit.initWithAppKey(getApplication(), entity.getAppKey());
                    EZUIKit.setAccessToken(entity.getAccessToken());
                    player.setUrl(entity.getData().getCamera_list().get(0).getGq_url());
                    setSurfaceSize();
                }
            }
        });
    }

    /**
     * Groups raw rotation readings into quarter turns. When the group changes, it hands
     * orientation control back to the sensor if the activity had fixed portrait or landscape.
     */
    public class MyOrientationDetector extends OrientationEventListener {

        /**
         * Starts at 0, so a first reading in the upright group counts as no change.
         */
        private int mLastOrientation = 0;
        private WindowManager mWindowManager;

        public MyOrientationDetector(Context context) {
            super(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Uses the current display size in pixels, so it reflects the way the window is shown, not
         * the raw sensor angle.
         */
        public boolean isWideScreen() {
            Display display = mWindowManager.getDefaultDisplay();
            Point pt = new Point();
            display.getSize(pt);
            return pt.x > pt.y;
        }

        @Override
        public void onOrientationChanged(int rotate) {
            int newOrientation = getCurentOrientationEx(rotate);
            // Readings within one group are ignored, e.g. 10 then 40 both map to 0.
            if (newOrientation != mLastOrientation) {
                mLastOrientation = newOrientation;
                int o = LiveStreamingActivity.this.getRequestedOrientation();
                // Only a fixed portrait or landscape request is replaced; any other requested
                // orientation is left as it is.
                if (o == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    LiveStreamingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

        }

        /**
         * Rounds a degree reading to the nearest quarter turn: 100 gives 90, 200 gives 180, and
         * both 330 and 20 give 0. OrientationEventListener reports -1 when the device lies flat,
         * which matches no range and also yields 0.
         */
        private int getCurentOrientationEx(int rotate) {
            int orientation = 0;
            if (((rotate >= 315) && (rotate < 361)) || ((rotate >= 0) && (rotate < 45))) {
                orientation = 0;
            } else if ((rotate >= 45) && (rotate < 135)) {
                orientation = 90;
            } else if ((rotate >= 135) && (rotate < 225)) {
                orientation = 180;
            } else if ((rotate >= 225) && (rotate < 315)) {
                orientation = 270;
            }
            return orientation;

        }
    }

    /**
     * A narrow window gets the full width with a height of 0 passed to the player. A wide window
     * gets both the full width and the full height.
     */
    private void setSurfaceSize() {
        DisplayMetrics dm = DisplayUtil.getWindowDisplayMetrics(this);
        boolean isWideScreen = mOrientationDetector.isWideScreen();
        if (!isWideScreen) {
            player.setSurfaceSize(dm.widthPixels, 0);
        } else {
            player.setSurfaceSize(dm.widthPixels, dm.heightPixels);
        }
    }

    @Override
    protected boolean isDark(){
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOrientationDetector.enable();
        // The flag is cleared before restarting, so a later resume with no stop in between does
        // not start playback again.
        if (isResumePlay) {
            isResumePlay = false;
            player.startPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrientationDetector.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks playback for restart in onResume unless the player reports status 2; stopPlay runs
        // either way.
        if(player.getStatus() != 2) {
            isResumePlay = true;
        }
        player.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback has already been stopped in onStop; this frees the player once the activity is
        // gone.
        player.releasePlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change that reaches this method, such as a rotation, resizes the
        // surface to the new window dimensions.
        setSurfaceSize();
    }

    /**
     * 初始化loading
     **/
    private View initProgressBar() {
        // The progress bar added below is centred in this container and uses R.drawable.progress
        // as its indeterminate animation.
        RelativeLayout rl = new RelativeLayout(this);
        rl.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));
        rl.addView(mProgressBar, lp2);

        return rl;
    }
}
