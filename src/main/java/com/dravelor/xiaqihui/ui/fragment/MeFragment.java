/*
 * Shows the user's profile header (avatar, nickname, phone and unread-message icon) and sends taps
 * on each menu entry to a screen. A user with no stored user id is sent to LoginActivity instead.
 * getUserInfo posts the user id and token and caches the reply in userInfo, then updateUserInfo
 * paints the views; getUnreadMessageRequest only changes the message icon. Both requests start
 * again on resume and when the fragment is shown, and the network callbacks check getView so they
 * don't touch views after onDestroyView. Dialing goes through MeFragmentPermissionsDispatcher,
 * which calls back callPhone or noCallPhonePermission.
 */
package com.dravelor.xiaqihui.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.okhttp.HttpClient;
import com.dravelor.xiaqihui.okhttp.model.BasePost;
import com.dravelor.xiaqihui.okhttp.model.UnreadMessageReturn;
import com.dravelor.xiaqihui.okhttp.model.UserInfoReturn;
import com.dravelor.xiaqihui.ui.activity.ApplyFixOrComplainActivity;
import com.dravelor.xiaqihui.ui.activity.LoginActivity;
import com.dravelor.xiaqihui.ui.activity.MessageActivity;
import com.dravelor.xiaqihui.ui.activity.MyAddressActivity;
import com.dravelor.xiaqihui.ui.activity.MyConstructionActivity;
import com.dravelor.xiaqihui.ui.activity.MyOrderActivity;
import com.dravelor.xiaqihui.ui.activity.MyWalletActivity;
import com.dravelor.xiaqihui.ui.activity.PersonalActivity;
import com.dravelor.xiaqihui.ui.activity.SystemSettings;
import com.dravelor.xiaqihui.ui.view.CircleImageView;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 类描述：我的Fragment
 */
@RuntimePermissions
public class MeFragment extends BaseTitleFragment {

    /**
     * Last profile reply: null until a profile request succeeds, and null again after
     * resetUserInfo finds no user id. It decides whether dialing and the nickname tap act and
     * whether onResume reloads the profile.
     */
    private UserInfoReturn userInfo;

    //更新系统设置Request
    private final static int SYSTEM_SETTING_REQ = 455;
    //更新个人资料Request
    private final static int UPDATE_USER_INFO_REQ = 43;
    /**
     * These ButterKnife fields are set by bind in onCreateView and cleared by unbind in
     * onDestroyView; outside that span they must not be touched.
     */
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_service_phone)
    TextView tvServicePhone;
    @BindView(R.id.iv_me_bg)
    ImageView ivMeBg;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView calls unbind on it so the destroyed views
     * are not kept.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_mefragment)
    LinearLayout llMefragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fgt_me, container, false);

        unbinder = ButterKnife.bind(this, view);
        setHasCustomTitle(true,llMefragment);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the profile is requested here; the unread check follows in onResume, which runs
        // after view creation.
        if (!User.getInstance().isUserIdEmpty())
        getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so both the profile and the unread
        // state are refreshed here whenever it becomes visible with a user id stored.
        if (!hidden&& !User.getInstance().isUserIdEmpty()){
            getUserInfo();
            getUnreadMessageRequest();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!User.getInstance().isUserIdEmpty()) {
            getUnreadMessageRequest();
            // The unread state is fetched on every resume, but the profile only when none is
            // cached; a cached profile is refreshed by onHiddenChanged or onActivityResult
            // instead.
            if (userInfo==null){
                getUserInfo();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getView returns null, which is what the request callbacks test before
        // touching any view.
        unbinder.unbind();
    }

    @OnClick({R.id.civ_head, R.id.tv_construction_site, R.id.tv_state, R.id.tv_settings,
            R.id.tv_my_order, R.id.tv_complain, R.id.tv_my_balance, R.id.tv_my_address, R.id.tv_apply_fix, R.id.iv_msg, R.id.ll_dial})
    public void onViewClicked(View view) {
        // Every entry except ll_dial first checks for a stored user id and opens LoginActivity
        // without a request code when there is none, so a login returns nothing to
        // onActivityResult.
        switch (view.getId()) {
            //发起投诉
            case R.id.tv_complain:
                //先判断用户是否登陆
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), ApplyFixOrComplainActivity.class);
                    // The "type" extra selects the form ApplyFixOrComplainActivity shows: 2 from
                    // the complaint entry, 1 from the repair entry below.
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            //拨打电话
            case R.id.ll_dial:
                // The number to dial comes from userInfo, so the tap does nothing until a profile
                // has loaded; the dispatcher then either dials at once or first asks for
                // CALL_PHONE.
                if (userInfo != null)
                    MeFragmentPermissionsDispatcher.callPhoneWithCheck(this);
                break;
            //申请维修
            case R.id.tv_apply_fix:
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), ApplyFixOrComplainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            //工单
            case R.id.tv_construction_site:
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), MyConstructionActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv_msg://消息中心
                if (User.getInstance().isUserIdEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_state://进入个人主页
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else if (userInfo != null && TextUtils.isEmpty(userInfo.getNickname())) {
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    startActivityForResult(intent, UPDATE_USER_INFO_REQ);
                }
                break;
            case R.id.tv_my_order:
                //先判断用户是否登陆
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_settings:
                //先判断用户是否登陆
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), SystemSettings.class);
                    // Started for a result so that an OK return runs resetUserInfo, which reloads
                    // the profile or resets the header if no user id is stored any more.
                    startActivityForResult(intent, SYSTEM_SETTING_REQ);
                }

                break;
            case R.id.tv_my_address://我的地址
                //先判断用户是否登陆
                if (User.getInstance().isUserIdEmpty())
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    Intent intent = new Intent(getActivity(), MyAddressActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.civ_head:
                //先判断用户是否登陆，登录了就跳到我的资料界面
                if (User.getInstance().isUserIdEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), PersonalActivity.class);
                    startActivityForResult(intent, UPDATE_USER_INFO_REQ);
                }
                break;

            case R.id.tv_my_balance://我的钱包
                //先判断用户是否登陆，登录了就跳到我的钱包界面
                if (User.getInstance().isUserIdEmpty()) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                }
                break;


        }
    }

    /**
     * Reached only through the dispatcher once CALL_PHONE is held. ACTION_CALL places the call
     * directly, and the number 4001234567 would become the URI tel:4001234567. userInfo is loaded
     * because the dial tap checks it first.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone() {
        //直接拨打客服电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + userInfo.getPhone());
        intent.setData(data);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher handles its own request code, denial toast included. The loop below shows
        // the denial toast for CALL_PHONE under any other request code.
        MeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // grantResults is indexed in step with permissions, so index i pairs each permission with
        // its outcome.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode != MeFragmentPermissionsDispatcher.REQUEST_CALLPHONE
                    && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Manifest.permission.CALL_PHONE.equals(permissions[i]))
                    noCallPhonePermission();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act; a cancelled settings or profile screen leaves the header unchanged.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == SYSTEM_SETTING_REQ)
                resetUserInfo();
            else if (requestCode == UPDATE_USER_INFO_REQ) {
                //获取昵称
                if (data != null && data.getStringExtra("info") !=null){
                    // A nickname passed back is shown, in the color of a set one, and kept in the
                    // profile without a network call. Without one, the whole profile is reloaded.
                    tvState.setTextColor(getResources().getColor(R.color.white));
                    tvState.setText(data.getStringExtra("info"));
                    if (userInfo != null) {
                        userInfo.setNickname(data.getStringExtra("info"));
                    }
                } else {
                    getUserInfo();
                }
            }

        }


    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    void noCallPhonePermission() {
        // Both a plain denial and a never-ask-again denial end here, with the same toast asking
        // the user to allow phone calls.
        Utils.showOwerToast(getActivity(), "请开启拨打电话权限");
    }


    /**
     * 用户信息跟新
     */
    private void resetUserInfo() {
        // When no user id is stored, the cached profile is dropped and every header view is reset
        // to its logged-out default, which also disables the dial and nickname taps.
        if (!User.getInstance().isUserIdEmpty()) {
            //如果登陆了才显示用户信息
            getUserInfo();
        } else {
            userInfo = null;
            ivMsg.setImageResource(R.drawable.msg_icon);
            civHead.setImageResource(R.drawable.header_default);
            tvState.setText("注册/登录");
            tvServicePhone.setText("");
        }
    }

    private void getUserInfo() {
        // Sends the stored user id and token to /user/index; a reply arrives on the listener
        // below.
        BasePost basePost = new BasePost();
        basePost.putParam("userId", User.getInstance().getUserId());
        basePost.putParam("token", User.getInstance().getToken());
        HttpClient.getInstance(getActivity())
                .doRequestPost("/user/index", basePost, UserInfoReturn.class,
                        new HttpClient.OnRequestListener<UserInfoReturn>() {

                            @Override
                            public void onRequestFail(String msg) {
                                // A view destroyed meanwhile asks again when it is made anew.
                                if (getView() == null) {
                                    return;
                                }
                                Utils.showOwerToast(getActivity(), msg);
                            }

                            @Override
                            public void onRequestSuccess(UserInfoReturn entity) {
                                // Cached before the view check, so a reply that arrives while the
                                // view is gone is still kept; updateUserInfo only runs while a
                                // view exists.
                                userInfo = entity;
                                if (getView() != null) {
                                    updateUserInfo();
                                }
                            }
                        });

    }

    private void getUnreadMessageRequest() {

        // The request carries no parameters of its own beyond what BasePost and HttpClient supply.
        BasePost basePost = new BasePost();

        HttpClient.getInstance(getActivity())
                .doRequestPost("/index/is_has_newmessage",
                        basePost, UnreadMessageReturn.class,
                        new HttpClient.OnRequestListener<UnreadMessageReturn>() {
                            @Override
                            public void onRequestFail(String msg) {
                                if (getView() == null) {
                                    return;
                                }
                                Utils.showOwerToast(getActivity(), msg);
                            }

                            @Override
                            public void onRequestSuccess(UnreadMessageReturn entity) {
                                // A view destroyed meanwhile asks again when it resumes.
                                if (getView() == null) {
                                    return;
                                }
                                setMessageIconState(entity.getIs_hasnewmessage());

                            }
                        });


    }


    private void setMessageIconState(int hasMessage) {
        // Any positive value counts as unread: 3 shows the new-message icon, while 0 or a negative
        // value shows the plain icon.
        int count = Integer.valueOf(hasMessage);
        //大于0说明有未读消息，反之，没有未读消息
        if (count > 0) {
            ivMsg.setImageResource(R.drawable.msg_new_white);
        } else {
            ivMsg.setImageResource(R.drawable.msg_icon);
        }
    }


    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        if (userInfo != null) {
            // The profile reply carries its own unread flag, and only the value 1 shows the
            // new-message icon. Whichever reply arrives last, this one or the unread request,
            // decides the icon.
            ivMsg.setImageResource(userInfo.getHas_newmessage() == 1 ? R.drawable.msg_new_white : R.drawable.msg_icon);
            // The avatar loads asynchronously, with header_default passed to the display options
            // for this image view.
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), civHead, ImageLoadOptions.getOptions(R.drawable.header_default));
            // An empty or null nickname shows placeholder text in the hint gray. A set nickname is
            // shown in white, the same color onActivityResult uses for a nickname passed back.
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                tvState.setText("未设置");
                tvState.setTextColor(getResources().getColor(R.color.gray_hint_text));
            } else {
                tvState.setTextColor(getResources().getColor(R.color.white));
                tvState.setText(userInfo.getNickname());
            }
            // The phone shown here is the same number callPhone dials.
            tvServicePhone.setText(userInfo.getPhone());
        }
    }


}
