/*
 * Lets the user file a repair request (type 1) or a complaint (any other type) against one of
 * their sites, with a message and up to nine photos. On creation it loads the site list and the
 * hotline from /other/wt_page. The site picker popup is built from that list on the first tap of
 * tvConstruction and reused after that. Commit checks for a confirmed site and non-empty text,
 * then uploads the fields and photos to /other/submit and opens OrderSuccessActivity. Photo
 * picking goes through the generated permission dispatcher to ImagesSelectorActivity, whose result
 * refills imagePaths, the list the grid adapter draws from.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.BaseImageData;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.FileParam;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.FixVsComplainReturn;
import com.dravelor.xiaqihui.okhttp.model.RootReturn;
import com.dravelor.xiaqihui.ui.adapter.AppraiseImagetAdapter;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.BackgroundDarkPopupWindow;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.ui.view.MyNestedScrollView;
import com.dravelor.xiaqihui.ui.view.wheelview.SinglePickerWheel;
import com.dravelor.xiaqihui.utils.DisplayUtil;
import com.dravelor.xiaqihui.utils.SoftHideKeyBoardUtil;
import com.dravelor.xiaqihui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ApplyFixOrComplainActivity extends BaseFragmentActivity {
    /**
     * Request code that onActivityResult matches to recognise the image selector's result.
     */
    private static final int SELECT_PICTURE = 1;
    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;
    @BindView(R.id.tv_hot_phone)
    TextView tvHotPhone;
    @BindView(R.id.rl_me_image)
    RelativeLayout rlMeImage;
    @BindView(R.id.tv_construction)
    TextView tvConstruction;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.tv_text_count)
    TextView tvTextCount;
    @BindView(R.id.recyclerview_pic)
    RecyclerView recyclerviewPic;
    @BindView(R.id.myNestedScrollView)
    MyNestedScrollView myNestedScrollView;
    /**
     * Built on first use in the tv_construction click, which happens only after baseDatas has
     * arrived.
     */
    private BackgroundDarkPopupWindow needPopupWindow;
    /**
     * Site titles in baseDatas order, so a title's index here is its site's index in baseDatas;
     * commitOrderReq depends on this to turn the chosen title back into a site id.
     */
    private List<String> sexList;
    /**
     * Title currently on the picker wheel. It stays null until the picker is first built.
     */
    private String needContent;
    /**
     * 1 means repair and anything else means complaint. It is also sent as status with both
     * requests.
     */
    private int mType;
    /**
     * Site list from the page request. It stays null until that request succeeds, and the site
     * label ignores taps while it is null.
     */
    private List<BaseImageData> baseDatas;
    /**
     * The same list instance the adapter draws from, so it is cleared and refilled in place and
     * never reassigned.
     */
    private ArrayList<String> imagePaths;
    private AppraiseImagetAdapter imageAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_apply_fix);
        // Must come before any view access below, because it fills the @BindView fields.
        ButterKnife.bind(this);
        // Registers llTitle so that the base class pads it by the status bar height on each
        // resume.
        setHasCustomTitle(true, llTitle);
        // Defaults to 1, so a launch without the extra opens the repair form.
        mType = getIntent().getIntExtra("type", 1);
        if (mType == 1) {
            tvPageTitle.setText("申请维修");
            etMessage.setHint("请输入申请维修内容");
        } else {
            tvPageTitle.setText("在线投诉");
            etMessage.setHint("请输入你要投诉的内容");
        }
        initView();
        initSelectPicView();
        /**全屏相关*/
        SoftHideKeyBoardUtil.assistActivity(this);
        // Runs once, on creation only. Until it succeeds, baseDatas is null and taps on the site
        // label do nothing.
        getPageInfo();
        myNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Title bar fade: the scroll offset is taken as a fraction of the header image
                // height. For example, with a 600 px header, scrolling 180 px gives 0.3 and paints
                // the title base_color; scrolling back under 180 px clears it.
                int based = rlMeImage.getHeight();
                float percent = (float) scrollY / based;
                if (percent > 1f) {
                    percent = 1f;
                }
                if (percent >= 0.3) {
                    llTitle.setBackgroundColor(getColor(R.color.base_color));
                } else {
                    llTitle.setBackground(null);
                }
            }
        });
    }

    /**
     * 初始化图片选择
     */
    private void initSelectPicView() {
        imagePaths = new ArrayList<String>();
        DisplayMetrics displayMetrics = DisplayUtil.getWindowDisplayMetrics(this);
        int screenWidth = displayMetrics.widthPixels;
        // Each cell side is a third of the screen width minus a third of 100dp of margins. For
        // example, on a 1080 px screen at 3x density: 360 - 300/3 = 260 px, used for both width
        // and height.
        int width = (int) (screenWidth / 3.0f - DisplayUtil.dip2px(this, 30 + 70) / 3.0f);
        imageAdapter = new AppraiseImagetAdapter(this, imagePaths, width, width);
        imageAdapter.setLocalMediaPic(true, 9);
        recyclerviewPic.setAdapter(imageAdapter);
        recyclerviewPic.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerviewPic.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
        ItemClickSupport.addTo(recyclerviewPic).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Below nine pictures, only the position just past the last picture opens the
                // picker; taps on existing pictures do nothing. For example, with 4 paths,
                // position 4 opens it. At nine pictures no tap opens it.
                if (imagePaths.size() < 9) {/*添加图片*/
                    if (position == imagePaths.size()) {/*点击添加*/
                        // The dispatcher is generated from @RuntimePermissions. It runs selectPic
                        // once CAMERA and WRITE_EXTERNAL_STORAGE are granted, and otherwise calls
                        // the annotated denial handlers below.
                        ApplyFixOrComplainActivityPermissionsDispatcher.selectPicWithCheck(ApplyFixOrComplainActivity.this);/*选择图片*/
                    }
                }
            }
        });
    }

    private void initView() {
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length against 300; for example, "hello" shows
                // 5/300.
                if (!TextUtils.isEmpty(editable.toString())) {
                    tvTextCount.setText(editable.length() + "/300");
                } else {
                    tvTextCount.setText("0/300");
                }
            }
        });
    }

    @NeedsPermission({Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void selectPic() {
        Intent intent = new Intent(ApplyFixOrComplainActivity.this, ImagesSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 9);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", true);
        // Passes the current paths as the initial selection. onActivityResult replaces imagePaths
        // with the returned list, so any picture the user keeps must come back in it.
        intent.putStringArrayListExtra("selector_initial_selected_list", imagePaths);
        startActivityForResult(intent, SELECT_PICTURE);
    }

    @OnClick({R.id.iv_close, R.id.tv_commit, R.id.tv_construction})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_commit:
                // needContent is set to the first site when the picker is first built; only a
                // confirmed choice, the one tvConstruction shows, passes.
                if (needContent == null || !needContent.equals(tvConstruction.getText().toString())) {
                    Utils.showOwerToast(this, "请选择工地");
                    return;
                }
                // Site is checked first, then text. Each failure shows a toast worded for repair
                // or complaint and returns without sending anything.
                if (TextUtils.isEmpty(etMessage.getText().toString())) {
                    if (mType == 1) {
                        Utils.showOwerToast(this, "请输入你申请维修的内容");
                    } else {
                        Utils.showOwerToast(this, "请输入你投诉的内容");
                    }
                    return;
                }
                commitOrderReq();
                break;
            case R.id.tv_construction:
                // Taps are ignored until the page request has delivered at least one site, since
                // building the picker reads the first entry of the list.
                if (baseDatas == null || baseDatas.size() == 0) {
                    return;
                }
                // The popup is built once and reused. Later taps only show it again, and
                // needContent keeps its last wheel value.
                if (needPopupWindow == null) {
                    initSexPopWin();
                }
                needPopupWindow.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Builds the site picker from baseDatas. Callers must make sure baseDatas is non-empty before
     * calling it.
     */
    private void initSexPopWin() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_choose_sex, null);
        needPopupWindow = new BackgroundDarkPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        needPopupWindow.resetDarkPosition();
        needPopupWindow.darkFillScreen();
        needPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        initSexClickListener(popView);
    }

    private void initSexClickListener(View popView) {
        TextView btnCancle = popView.findViewById(R.id.tv_cancel);
        TextView btnSure = popView.findViewById(R.id.tv_sure);
        LinearLayout llChooseSex = popView.findViewById(R.id.ll_choose_sex);
        SinglePickerWheel singlePickerWheel = popView.findViewById(R.id.wheel_view);
        sexList = new ArrayList<>();
        // Titles are added in baseDatas order so that an index in one list matches the other, as
        // commitOrderReq needs.
        for (int i = 0; i < baseDatas.size(); i++) {
            sexList.add(baseDatas.get(i).getTitle());
        }
        needContent = sexList.get(0);
        singlePickerWheel.setTime(sexList, needContent);
        singlePickerWheel.setOnSinglePickerListener(new SinglePickerWheel.OnSinglePickerListener() {
            @Override
            public void onSinglePick(String minute) {
                // Every wheel change updates needContent at once, before the user confirms.
                needContent = minute;
                sexList.indexOf(needContent);
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needPopupWindow.dismiss();
            }
        };
        // A tap on ll_choose_sex or on cancel only dismisses the popup, and the label keeps its
        // previous text.
        llChooseSex.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needPopupWindow.dismiss();
                // Only confirming copies the choice to the label. Cancel or a tap outside leaves
                // needContent at the wheel's last value, which the commit check then refuses.
                tvConstruction.setText(needContent);
            }
        });
    }

    /**
     * 获取页面信息
     */
    private void getPageInfo() {
        BasePost basePost = new BasePost();
        // Sends mType as status, the same value that commit sends.
        basePost.putParam("status", mType);
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(this).doRequestPost("/other/wt_page", basePost,
                FixVsComplainReturn.class, new HttpClient.OnRequestListener<FixVsComplainReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        Utils.showOwerToast(ApplyFixOrComplainActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(FixVsComplainReturn entity) {
                        // Fills baseDatas, which enables the site picker. On failure only a toast
                        // is shown, and because nothing calls this again, the picker stays
                        // disabled for this screen.
                        baseDatas = entity.getBulid_list();
                        tvHotPhone.setText(entity.getHot_line());
                    }
                });
    }

    /**
     * 提交维修或投诉
     */
    private void commitOrderReq() {
        BasePost basePost = new BasePost();
        // Maps the confirmed title back to its site. For example, with sexList [A, B, C] and
        // needContent B, the index is 1, so the id of baseDatas.get(1) is sent. The commit check
        // ensures needContent equals the label, which only ever holds a title from sexList.
        basePost.putParam("site_id", baseDatas.get(sexList.indexOf(needContent)).getId());
        basePost.putParam("status", mType);
        basePost.putParam("content", etMessage.getText().toString());
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        List<FileParam> fileParams = new ArrayList<>();
        // Each path becomes one file entry under the shared name file[]. With no pictures the list
        // is empty and only the form fields are passed.
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                FileParam fileParam = new FileParam("file[]", null, imagePaths.get(i));
                fileParams.add(fileParam);
            }
        }
        HttpClient.getInstance(this).uploadFileListRequest("/other/submit", basePost, fileParams, RootReturn.class, new HttpClient.OnRequestListener<RootReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(ApplyFixOrComplainActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(RootReturn returnData) {
                // Opens the shared success page with pageType 3. This activity is not finished, so
                // it stays on the back stack.
                Intent intent = new Intent(ApplyFixOrComplainActivity.this, OrderSuccessActivity.class);
                intent.putExtra("pageType", 3);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection keeps the current pictures. A confirmed one replaces all of them,
        // and the adapter is notified because it holds this same list.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            imagePaths.clear();
            imagePaths.addAll(data.getStringArrayListExtra("selector_results"));
            for (int i = 0; i < imagePaths.size(); i++) {
                Log.e("debugtag", imagePaths.get(i));
            }
            imageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which runs selectPic when every permission
        // is granted and the annotated denial handlers otherwise. The loop after it then shows a
        // separate toast for each denied permission.
        ApplyFixOrComplainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {//拍照回调
                    noRecordPermission();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {//存储回调
                    noExternalStoragePermission();
                }
            }
        }
    }

    /**
     * Called by the dispatcher both on a denial and on "never ask again", and also by the loop in
     * onRequestPermissionsResult.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void noRecordPermission() {
        Utils.showOwerToast(this, "请开启拍照权限");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void noExternalStoragePermission() {
        Utils.showOwerToast(this, "请开启sdcard权限");
    }

    /**
     * Overrides the base default of true. The base class passes this value to StatusBarUtil on
     * each resume.
     */
    @Override
    protected boolean isDark() {
        return false;
    }
}
