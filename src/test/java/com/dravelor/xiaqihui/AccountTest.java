/*
 * Drives the account screens under Robolectric against the test backend. Each test starts
 * activities, types into fields, clicks, and waits for a toast or a started intent. It then checks
 * the backend's tables and the stored preferences. Every test begins with fresh data and no
 * logged-in user. Tests that need a session call loginSeededUser instead of going through
 * LoginActivity.
 */
package com.dravelor.xiaqihui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravelor.xiaqihui.model.User;
import com.dravelor.xiaqihui.ui.activity.ForgetPasswordActivity;
import com.dravelor.xiaqihui.ui.activity.ImagesSelectorActivity;
import com.dravelor.xiaqihui.ui.activity.LoginActivity;
import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.MessageActivity;
import com.dravelor.xiaqihui.ui.activity.MessageListActivity;
import com.dravelor.xiaqihui.ui.activity.ModifyPayPwdActivity;
import com.dravelor.xiaqihui.ui.activity.MyOrderDetailActivity;
import com.dravelor.xiaqihui.ui.activity.PasswordModifyActivity;
import com.dravelor.xiaqihui.ui.activity.PersonalActivity;
import com.dravelor.xiaqihui.ui.activity.PersonalInfoModifiedActivity;
import com.dravelor.xiaqihui.ui.activity.PhoneChange1Activity;
import com.dravelor.xiaqihui.ui.activity.PhoneChange2Activity;
import com.dravelor.xiaqihui.ui.activity.RegisterActivity;
import com.dravelor.xiaqihui.ui.activity.SystemSettings;
import com.dravelor.xiaqihui.ui.activity.WebViewActivity;
import com.dravelor.xiaqihui.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 register, J16 log in, J17 reset, J18 Me tab, J19 profile, J20 phone, J21 settings, J22 messages. */
public class AccountTest extends AppTest {

    /**
     * setText replaces the whole field without key events, and any text watcher on the field still
     * sees the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The expected toasts fix the order in which the screen validates its input: missing phone,
     * then confirm mismatch, then unticked agreement, then wrong code. Reordering those checks in
     * the activity breaks this test.
     */
    @Test
    public void registerChecksTheFormThenTheSmsCode() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register.findViewById(R.id.tv_get_code));
        waitForToast("请输入手机号");
        type(register, R.id.et_phone, "13911112222");
        click(register.findViewById(R.id.tv_get_code));
        waitForToast("发送成功");
        // Reads the code that the register screen's request left at the backend for this phone
        // under kind "1".
        String code = api().lastCode("13911112222", "1");
        assertNotNull(code);

        type(register, R.id.et_login_password, "abc123");
        type(register, R.id.et_confirm_pwd, "abc124");
        type(register, R.id.et_get_code, code);
        click(register.findViewById(R.id.tv_register));
        waitForToast("确认密码不一致,请核对后提交");
        type(register, R.id.et_confirm_pwd, "abc123");
        click(register.findViewById(R.id.tv_register));
        waitForToast("请勾选用户协议");
        ((CheckBox) register.findViewById(R.id.cb_protocol)).setChecked(true);
        // Picks a code that is sure to differ from the real one. If the real code is "000000",
        // "111111" is typed; otherwise "000000".
        type(register, R.id.et_get_code, "000000".equals(code) ? "111111" : "000000");
        click(register.findViewById(R.id.tv_register));
        waitForToast("验证码错误");

        type(register, R.id.et_get_code, code);
        click(register.findViewById(R.id.tv_register));
        waitForToast("注册成功,请登录！");
        // The users row keeps the password exactly as typed.
        assertEquals("abc123", api().find("users", "phone", "13911112222").get("password").getAsString());

        click(register.findViewById(R.id.tv_protocol));
        Intent terms = nextStarted();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The expected link is built from BACKEND.url(), the host the app reads from the
        // "xiaqihui.host" setting.
        assertEquals(BACKEND.url() + "/index/index/xieyi/id/1", terms.getStringExtra("link_url"));
    }

    /**
     * For the seeded phone the code request fails. The button must then show its retry label and
     * be clickable again, so the user is not locked out.
     */
    @Test
    public void aFailedCodeRequestLetsTheUserAskAgain() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, "13800000000");
        click(register.findViewById(R.id.tv_get_code));
        waitForToast("发送失败，请重新发送");
        assertEquals("重新获取验证码", text(register, R.id.tv_get_code));
        assertTrue(register.findViewById(R.id.tv_get_code).isClickable());
    }

    /**
     * Starts a fresh LoginActivity on each call and returns without waiting. Callers then wait on
     * a toast or on isFinishing.
     */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login.findViewById(R.id.tv_login));
        return login;
    }

    @Test
    public void loginStoresTheSessionAndAWrongPasswordIsRefused() {
        LoginActivity wrong = logIn("13800000000", "654321");
        waitForToast("手机号或密码错误");
        // A refused login keeps the screen open.
        assertFalse(wrong.isFinishing());

        LoginActivity login = logIn("13800000000", "123456");
        waitFor(login::isFinishing);
        assertEquals("1", SharedPreferencesUtil.getString("userId", ""));
        assertEquals(api().find("users", "id", "1").get("token").getAsString(), SharedPreferencesUtil.getString("token", ""));
        // The default passed here is true, so the assertion fails both when the flag is missing
        // and when it is true. It passes only if login stored false.
        assertFalse(SharedPreferencesUtil.getBoolean("hasPayCode", true));
        assertFalse(User.getInstance().isUserIdEmpty());
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() {
        // The reset code is requested under kind "2". Logging in afterwards with the new password
        // proves the backend row changed.
        ForgetPasswordActivity reset = start(ForgetPasswordActivity.class);
        type(reset, R.id.et_phone, "13800000000");
        click(reset.findViewById(R.id.tv_get_code));
        waitForToast("发送成功");
        type(reset, R.id.et_get_code, api().lastCode("13800000000", "2"));
        type(reset, R.id.et_set_password, "newpass");
        click(reset.findViewById(R.id.tv_sure));
        waitForToast("重置成功，请重新登录！");

        waitFor(logIn("13800000000", "newpass")::isFinishing);
    }

    @Test
    public void meTabGatesEveryEntryAndShowsTheLoggedInHeader() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_4));
        // nextStarted consumes one started intent per click. Each entry must therefore start
        // exactly one activity, LoginActivity, while nobody is logged in.
        int[] entries = {R.id.civ_head, R.id.tv_construction_site, R.id.tv_state, R.id.tv_settings, R.id.tv_my_order,
                R.id.tv_complain, R.id.tv_my_balance, R.id.tv_my_address, R.id.tv_apply_fix, R.id.iv_msg};
        for (int id : entries) {
            click(main.findViewById(id));
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        loginSeededUser();
        MainActivity loggedIn = start(MainActivity.class);
        click(loggedIn.findViewById(R.id.tab_4));
        // The nickname arrives with the profile reply, so the header is polled rather than read at
        // once.
        waitFor(() -> "小夏".equals(text(loggedIn, R.id.tv_state)));
        assertEquals("4008001234", text(loggedIn, R.id.tv_service_phone));
        assertEquals(R.drawable.msg_new_white, shadowOf(((ImageView) loggedIn.findViewById(R.id.iv_msg)).getDrawable()).getCreatedFromResId());
        // a new user's bell: the profile's answer and the unread check count system messages alike
        JsonObject fresh = api().find("users", "id", "1").deepCopy();
        // The copy gets its own id and phone, so logging in with that phone returns this new user
        // rather than the seeded one.
        fresh.addProperty("id", "9");
        fresh.addProperty("phone", "13900000009");
        api().table("users").add(fresh);
        String token = call("/user/login", "phone", "13900000009", "password", "123456").getAsJsonObject("data").get("token").getAsString();
        // The unread flag from the index endpoint must equal has_newmessage in the new user's
        // profile.
        assertEquals(call("/index/is_has_newmessage").get("is_hasnewmessage"), call("/user/index", "userId", "9", "token", token).get("has_newmessage"));

        // Without CALL_PHONE the dial row would not start an ACTION_CALL intent carrying the tel:
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(loggedIn.findViewById(R.id.ll_dial));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    /**
     * Writes two files into DCIM. small.jpg holds only 1000 bytes. room.jpg is a real 400x400 JPEG
     * followed by 120000 zero bytes, which enlarges the file while keeping an image at its start.
     */
    private static File picture() throws IOException {
        // External storage has to report mounted before the DCIM directory can be created and
        // scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File small = new File(dir, "small.jpg");
        try (FileOutputStream out = new FileOutputStream(small)) {
            out.write(new byte[1000]);
        }
        File file = new File(dir, "room.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.write(new byte[120000]);
        }
        return file;
    }

    /**
     * The flow runs through several steps. The avatar row starts the selector for a result, and
     * the test runs that selector itself with the same intent. It picks row 1, because row 0 is
     * the camera cell, and confirms. The result is fed back, and the test then plays the crop app
     * by writing the output file itself.
     */
    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheAvatar() throws IOException {
        loginSeededUser();
        File file = picture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalActivity personal = start(PersonalActivity.class);
        // The masked phone appears only once the profile has loaded, so the tap comes after that
        // reply.
        waitFor(() -> text(personal, R.id.tv_phone).startsWith("138****"));
        click(personal.findViewById(R.id.lr_avatar));
        Intent select = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(ImagesSelectorActivity.class.getName(), select.getComponent().getClassName());

        ImagesSelectorActivity selector = start(ImagesSelectorActivity.class, select);
        RecyclerView grid = selector.findViewById(R.id.recyclerview);
        // the camera cell and the one picture above the minimum size
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        click(row(grid, 1));
        click(selector.findViewById(R.id.tv_right_title));
        ArrayList<String> picked = shadowOf(selector).getResultIntent().getStringArrayListExtra("selector_results");
        assertEquals(file.getAbsolutePath(), picked.get(0));

        // Hands the selector's result to PersonalActivity's onActivityResult, which answers by
        // asking for a crop.
        shadowOf(personal).receiveResult(select, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File output = new File(((android.net.Uri) crop.getParcelableExtra("output")).getPath());
        // No crop app runs, so the directory of the output address is created here and a 200x200
        // JPEG is written as its result.
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A result code of OK on PersonalActivity marks the finished upload. The backend row must
        // then point under /upload/.
        waitFor(() -> shadowOf(personal).getResultCode() == Activity.RESULT_OK);
        assertTrue(api().find("users", "id", "1").get("avatar").getAsString().contains("/upload/"));
    }

    @Test
    public void theNicknameIsSavedAndAnInvalidOneRefused() {
        loginSeededUser();
        // the nickname row opens before the profile has loaded
        BACKEND.offline = true;
        // With the backend offline, the profile request fails.
        PersonalActivity personal = start(PersonalActivity.class);
        // Lets the failed request finish, so the click below happens with no profile data.
        waitForReplies();
        click(personal.findViewById(R.id.ll_nickname));
        assertEquals(PersonalInfoModifiedActivity.class.getName(), nextStartedForResult(personal).getComponent().getClassName());
        // The backend comes back online before the save, which has to reach it.
        BACKEND.offline = false;

        // Built by hand with the "info" extra, as the profile screen would pass the current
        // nickname.
        PersonalInfoModifiedActivity nickname = start(PersonalInfoModifiedActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", PersonalInfoModifiedActivity.class.getName()).putExtra("info", "小夏"));
        type(nickname, R.id.et_result, "");
        click(nickname.findViewById(R.id.tv_info_save));
        waitForToast("昵称不能为空");
        // The space and the '!' make this nickname invalid, while the two-character one typed next
        // is accepted.
        type(nickname, R.id.et_result, "夏 天!");
        click(nickname.findViewById(R.id.tv_info_save));
        waitForToast("你输入的昵称格式不正确");
        type(nickname, R.id.et_result, "夏天");
        click(nickname.findViewById(R.id.tv_info_save));
        waitFor(nickname::isFinishing);
        assertEquals("夏天", api().find("users", "id", "1").get("nickname").getAsString());
        // The new nickname goes back to the caller under the same "info" key.
        assertEquals("夏天", shadowOf(nickname).getResultIntent().getStringExtra("info"));
    }

    /**
     * Step one sends a code to the current phone under kind "3". Step two refuses the current
     * number as the new one, then sends a code under kind "4". After a successful change, both
     * User's login phone and the login itself use the new number.
     */
    @Test
    public void thePhoneIsChangedInTwoCodeStepsAndUsedToLogIn() {
        loginSeededUser();
        PhoneChange1Activity first = start(PhoneChange1Activity.class);
        assertEquals("138****0000", text(first, R.id.tv_phone));
        click(first.findViewById(R.id.tv_next_step));
        waitForToast("验证码不能为空");
        click(first.findViewById(R.id.tv_send_code));
        waitForToast("发送成功");
        type(first, R.id.et_input_code, api().lastCode("13800000000", "3"));
        click(first.findViewById(R.id.tv_next_step));
        Intent next = nextStartedForResult(first);
        assertEquals(PhoneChange2Activity.class.getName(), next.getComponent().getClassName());

        PhoneChange2Activity second = start(PhoneChange2Activity.class, next);
        type(second, R.id.et_input_new_phone, "13800000000");
        // Any code works here, because the unchanged number is refused before the code is checked.
        type(second, R.id.et_message_code, "123456");
        click(second.findViewById(R.id.tv_save));
        waitForToast("请输入新手机号");
        type(second, R.id.et_input_new_phone, "13622223333");
        click(second.findViewById(R.id.tv_send_code));
        waitForToast("发送成功");
        type(second, R.id.et_message_code, api().lastCode("13622223333", "4"));
        click(second.findViewById(R.id.tv_save));
        waitForToast("更换成功！");
        assertEquals("13622223333", User.getInstance().getLoginPhone());

        waitFor(logIn("13622223333", "123456")::isFinishing);
    }

    @Test
    public void settingsClearTheCacheChangePasswordsAndLogOut() throws IOException {
        loginSeededUser();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SystemSettings settings = start(SystemSettings.class);
        // The cache holds 2048 bytes, and 2048 / 1024 = 2.00, so the label reads "2.00KB". Any
        // other cache content under 1024 bytes would still match, because it keeps the value below
        // 3KB.
        assertTrue(text(settings, R.id.tv_cache).matches("2\\.\\d\\dKB"));
        click(settings.findViewById(R.id.ll_clear_cache));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("0.0B", text(settings, R.id.tv_cache));
        assertFalse(cached.exists());

        PasswordModifyActivity password = start(PasswordModifyActivity.class);
        type(password, R.id.et_input_old_code, "123456");
        type(password, R.id.et_input_new_code, "pw2");
        type(password, R.id.et_input_sure_code, "pw3");
        click(password.findViewById(R.id.tv_save));
        waitForToast("输入的确认密码与新密码不一致");
        type(password, R.id.et_input_sure_code, "pw2");
        click(password.findViewById(R.id.tv_save));
        waitForToast("密码修改成功");
        assertEquals("pw2", api().find("users", "id", "1").get("password").getAsString());

        // settings was started while hasPayCode was still false, so this label shows the
        // set-password text.
        assertEquals("设置支付密码", text(settings, R.id.tv_pay_password));
        ModifyPayPwdActivity setPay = start(ModifyPayPwdActivity.class);
        // With no pay code yet, the old-code row is hidden.
        assertEquals(View.GONE, setPay.findViewById(R.id.ll_dd).getVisibility());
        type(setPay, R.id.et_input_new_code, "1111");
        type(setPay, R.id.et_input_sure_code, "2222");
        click(setPay.findViewById(R.id.tv_save));
        waitForToast("两次输入密码不一致");
        type(setPay, R.id.et_input_sure_code, "1111");
        click(setPay.findViewById(R.id.tv_save));
        waitForToast("设置成功");
        assertTrue(SharedPreferencesUtil.getBoolean("hasPayCode", false));

        // A new instance reads hasPayCode as true, so the old-code row is shown.
        ModifyPayPwdActivity changePay = start(ModifyPayPwdActivity.class);
        assertEquals(View.VISIBLE, changePay.findViewById(R.id.ll_dd).getVisibility());
        type(changePay, R.id.et_input_old_code, "9999");
        type(changePay, R.id.et_input_new_code, "3333");
        type(changePay, R.id.et_input_sure_code, "3333");
        click(changePay.findViewById(R.id.tv_save));
        // A wrong old code is refused before the new code is saved.
        waitForToast("原支付密码错误");
        type(changePay, R.id.et_input_old_code, "1111");
        click(changePay.findViewById(R.id.tv_save));
        waitForToast("修改成功");
        assertEquals("3333", api().find("users", "id", "1").get("pay_code").getAsString());

        click(settings.findViewById(R.id.tv_exit));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(User.getInstance().isUserIdEmpty());
        // The default "x" shows that logout writes an empty token rather than removing the key.
        assertEquals("", SharedPreferencesUtil.getString("token", "x"));
    }

    @Test
    public void messagesShowBothKindsAndAnOrderMessageOpensItsOrder() {
        loginSeededUser();
        // The order is submitted, a pay code is set, and the order is paid from the balance, all
        // by direct calls. These steps leave the order message that row 1 must show.
        String orderId = call("/order/tijiao", auth("status", "1", "goods_id", "3", "goods_num", "1")).get("order_id").getAsString();
        call("/systems/pay_code", auth("pay_code", "1234"));
        call("/order/payment", auth("order_id", orderId, "type", "balance", "pay_code", "1234"));

        MessageActivity messages = start(MessageActivity.class);
        RecyclerView kinds = messages.findViewById(R.id.recyclerview);
        assertEquals("欢迎加入夏奇汇", ((android.widget.TextView) row(kinds, 0).findViewById(R.id.tv_message_lastest)).getText().toString());
        // The order message arrives with a later reply, so row 1's latest text is polled rather
        // than read at once.
        waitFor(() -> "订单支付成功".equals(((android.widget.TextView) row(kinds, 1).findViewById(R.id.tv_message_lastest)).getText().toString()));
        click(row(kinds, 1));
        Intent list = nextStarted();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());

        MessageListActivity orderMessages = start(MessageListActivity.class, list);
        RecyclerView items = orderMessages.findViewById(R.id.recyclerview);
        click(row(items, 0).findViewById(R.id.tv_to_detail));
        Intent detail = nextStarted();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order detail screen receives the id of the order submitted above.
        assertEquals(orderId, detail.getStringExtra("order_id"));
    }
}
