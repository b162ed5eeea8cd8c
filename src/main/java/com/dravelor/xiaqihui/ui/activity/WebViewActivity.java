/*
 * Shows a web page in a WebView with a title from the launching intent, plus an optional share
 * icon and an optional commit button that opens a form dialog. onCreate reads the intent extras,
 * configures the WebView and loads link_url. Tapping tv_commit builds the dialog on first use and
 * then shows it. The dialog checks its four fields in turn. When all are filled, commitOrderFix
 * posts them with the intent's id to /article/article_comment and dismisses the dialog once the
 * reply carries data.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.StringBaseReturn;
import com.dravelor.xiaqihui.utils.ShareTools;
import com.dravelor.xiaqihui.utils.Utils;

public class WebViewActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.webview)
    WebView                webview;
    @BindView(R.id.tv_commit)
    TextView               tvCommit;
    /**
     * Comes from the isShowButton extra. It is false when the extra is absent, which hides the
     * commit button.
     */
    private boolean        isShowButton;
    private String         url;
    /**
     * Created on the first commit tap and reused after that, so text typed into its fields is
     * still there when it is shown again.
     */
    private Dialog         mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_webview);
        // Must follow setContentView so that the bound views exist when the fields are filled.
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("link_url");
        isShowButton = getIntent().getBooleanExtra("isShowButton", false);
        if (isShowButton) {
            tvCommit.setVisibility(View.VISIBLE);
        } else {
            tvCommit.setVisibility(View.GONE);
        }
        Log.e("devlog", "title=" + getIntent().getStringExtra("summary_title") + "   intro=" + getIntent().getStringExtra("intro"));
        // Any non-zero has_share value adds the share icon. The shared link ends with the id
        // extra, which defaults to 0; for example, id 12 gives HttpClient.HOST +
        // "/index/index/share_article/id/12".
        if (getIntent().getIntExtra("has_share", 0) != 0) {
            setRighterIcon(R.drawable.share_gray, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareTools.getInstance(WebViewActivity.this).showShare(flContentLayout, getIntent().getStringExtra("summary_title"),
                            getIntent().getStringExtra("intro"), HttpClient.HOST + "/index/index/share_article/id/" + getIntent().getIntExtra("id", 0), "");
                }
            });
        }
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        // Loads every navigated URL in this same WebView and returns true, so tapped links stay
        // inside the activity and are not handed to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        Log.e("devlog", "webview_url=" + url);
        webview.loadUrl(url);
    }

    @OnClick(R.id.tv_commit)
    public void onViewClicked() {
        // Builds the dialog only on the first tap, so the layout is not inflated again each time.
        if (mDialog == null) {
            initDialog();
        }
        mDialog.show();
    }

    private void initDialog() {
        mDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
        // This tvCommit is the dialog's own button from the inflated layout. Inside this method it
        // shadows the activity field that has the same id.
        TextView tvCommit = inflate.findViewById(R.id.tv_commit);
        final EditText etName = inflate.findViewById(R.id.et_name);
        final EditText etPhone = inflate.findViewById(R.id.et_phone);
        final EditText etAddress = inflate.findViewById(R.id.et_address);
        final EditText etMessage = inflate.findViewById(R.id.et_message);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks name, phone, address and then message. Only the first empty field
                // produces a toast, and nothing is sent until all four have text. Text made only
                // of spaces counts as filled.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Utils.showOwerToast(WebViewActivity.this, "请填写你的姓名");
                } else if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.showOwerToast(WebViewActivity.this, "请填写你的电话号码");
                } else if (TextUtils.isEmpty(etAddress.getText().toString())) {
                    Utils.showOwerToast(WebViewActivity.this, "请填写你的地址");
                } else if (TextUtils.isEmpty(etMessage.getText().toString())) {
                    Utils.showOwerToast(WebViewActivity.this, "请填写你的需求");
                } else {
                    commitOrderFix(etName.getText().toString(),
                            etPhone.getText().toString(),
                            etAddress.getText().toString(),
                            etMessage.getText().toString());
                }
            }
        });
        mDialog.setContentView(inflate);

        Window dialogWindow = mDialog.getWindow();
        // Anchors the dialog at the bottom at full width, with lp.y set to 40 to lift it off the
        // bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 40;
        dialogWindow.setAttributes(lp);
    }

    private void commitOrderFix(final String name, final String phone, final String address, final String need) {
        BasePost basePost = new BasePost();
        // The id defaults to 0 when the intent carries no id extra. The message field is sent
        // under the key content.
        basePost.putParam("id", getIntent().getIntExtra("id",0));
        basePost.putParam("name", name);
        basePost.putParam("phone", phone);
        basePost.putParam("address", address);
        basePost.putParam("content", need);
        basePost.putParam("pagesize", 10);
        HttpClient.getInstance(this).doRequestPost("/article/article_comment", basePost,
                StringBaseReturn.class, new HttpClient.OnRequestListener<StringBaseReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // On failure the server message is shown as a toast and the dialog stays
                        // open, so the user can try again with the same input.
                        Utils.showOwerToast(WebViewActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(StringBaseReturn entity) {
                        // A successful reply with null data shows no toast and leaves the dialog
                        // open.
                        if (entity.getData() != null) {
                            Utils.showOwerToast(WebViewActivity.this, "提交成功");
                            mDialog.dismiss();
                        }
                    }
                });
    }

}
