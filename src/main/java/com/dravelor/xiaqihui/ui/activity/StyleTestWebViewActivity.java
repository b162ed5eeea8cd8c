/*
 * Shows one web page in a WebView under the given title, with an optional share button in the
 * title bar. The title, intro and url all come from intent extras, and the same url is both loaded
 * and shared.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.utils.ShareTools;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * A style test or case page: loads "link_url" under "title", and with "has_share" shares that
 * page with its title and "intro".
 */
public class StyleTestWebViewActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_webview);
        ButterKnife.bind(this);
        final String title = getIntent().getStringExtra("title");
        final String intro = getIntent().getStringExtra("intro");
        final String url = getIntent().getStringExtra("link_url");
        setTitle(title);
        // This screen hides the tv_commit view from the shared layout.
        findViewById(R.id.tv_commit).setVisibility(View.GONE);
        // Any non-zero has_share shows the button; 0 or a missing extra leaves it out.
        if (getIntent().getIntExtra("has_share", 0) != 0) {
            setRighterIcon(R.drawable.share_gray, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the loaded url itself, together with the title and intro taken from
                    // the intent.
                    ShareTools.getInstance(StyleTestWebViewActivity.this).showShare(flContentLayout, title, intro, url, "");
                }
            });
        }
        // JavaScript and DOM storage are switched on so that scripted pages can run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the url here and returning true keeps every followed link inside this
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
    }
}
