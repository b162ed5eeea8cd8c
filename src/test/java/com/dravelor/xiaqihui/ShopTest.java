/*
 * Robolectric tests cover the brand list, product list and detail, cart, order confirmation,
 * payment choice and the WeChat pay reply screen, against AppTest's backend. Most tests log in the
 * seeded user and prepare state directly through call on backend paths before starting a screen.
 * They then check both the views and the backend tables. BACKEND.offline is turned on to make
 * replies fail, and ShadowToast is reset first, so that an earlier toast with the same text cannot
 * satisfy a later wait. Private helpers build the repeated setup: cart contents, a new order, the
 * payment screen and a WeChat reply intent.
 */
package com.dravelor.xiaqihui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravelor.xiaqihui.ui.activity.MainActivity;
import com.dravelor.xiaqihui.ui.activity.ModifyPayPwdActivity;
import com.dravelor.xiaqihui.ui.activity.MyAddressActivity;
import com.dravelor.xiaqihui.ui.activity.OrderConfirmActivity;
import com.dravelor.xiaqihui.ui.activity.OrderSuccessActivity;
import com.dravelor.xiaqihui.ui.activity.PaySelectActivity;
import com.dravelor.xiaqihui.ui.activity.ProductDetailActivity;
import com.dravelor.xiaqihui.ui.activity.ProductListActivity;
import com.dravelor.xiaqihui.ui.activity.ShoppingCartActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 brands and goods, J24 product, J25 cart, J26 confirm, J27 pay. */
public class ShopTest extends AppTest {

    @Test
    public void brandsFollowTheCategoryAndABrandListsItsGoodsWithQuickAdd() {
        loginSeededUser();
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_2));
        RecyclerView brands = main.findViewById(R.id.recycler_view);
        // 4 brands under the letters D, J and M
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 7);

        // The title button opens a popup listing the categories.
        click(main.findViewById(R.id.tv_right_title));
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = popup.getContentView().findViewById(R.id.listview);
        waitFor(() -> categories.getAdapter().getCount() == 3);
        // performItemClick with position and id 2 picks the third category, and the brand list
        // reloads with 3 rows.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        waitFor(() -> brands.getAdapter().getItemCount() == 3);

        click(row(brands, 1));
        Intent goodsIntent = nextStarted();
        // The brand row's intent carries that brand's name as the title and its id as brand_id.
        assertEquals("九牧卫浴", goodsIntent.getStringExtra("title"));
        assertEquals(3, goodsIntent.getIntExtra("brand_id", 0));

        // Goods index 1 gets an image that cannot load, before the goods list is started directly
        // for brand 1.
        api().table("goods").get(1).getAsJsonObject().addProperty("img", missingImage());
        ProductListActivity goods = start(ProductListActivity.class,
                new Intent(main, ProductListActivity.class).putExtra("title", "东鹏瓷砖").putExtra("brand_id", 1));
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        row(list, 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertAReusedRowKeepsItsOwnPicture(list, 0, 1, R.id.iv_product);
        // The quick-add button on a row puts one line in the cart, and the count badge shows it.
        click(row(list, 0).findViewById(R.id.add_to_cart));
        waitFor(() -> "1".equals(text(goods, R.id.tv_products_count)));
        assertEquals(1, api().table("carts").size());
    }

    @Test
    public void productDetailShowsTheGoodsAddsToCartAndBuysNow() {
        loginSeededUser();
        // The screen is built through a controller rather than start, so the test can later take
        // it through pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<ProductDetailActivity> screen = org.robolectric.Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", ProductDetailActivity.class.getName()).putExtra("goods_id", 1)).setup();
        ProductDetailActivity detail = screen.get();
        waitFor(() -> "釉面砖 800x800".equals(text(detail, R.id.tv_title)));
        // Only the digits are checked, so the price's formatting around them can change.
        assertTrue(text(detail, R.id.tv_price).contains("128"));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview_param)).getAdapter().getItemCount());

        // The plus button raises the quantity from 1 to 2, and that 2 is what the cart line and
        // the new order receive.
        click(detail.findViewById(R.id.tv_add));
        assertEquals("2", text(detail, R.id.tv_count));
        click(detail.findViewById(R.id.tv_add_to_cart));
        waitForToast("添加成功，在购物车等亲~");
        assertEquals(2, api().table("carts").get(0).getAsJsonObject().get("goods_num").getAsInt());

        click(detail.findViewById(R.id.tv_commit_order));
        // Buying now creates an order and opens confirmation for a result, with the order id
        // passed as a string extra.
        Intent next = nextStartedForResult(detail);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = api().find("orders", "id", next.getStringExtra("order_id"));
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_num").getAsInt());

        // the pictures' timer ends with the screen
        java.util.Timer timer;
        try {
            // mTimer is private, so it is read by reflection; a failed lookup becomes an
            // AssertionError, so the test fails instead of skipping the check.
            java.lang.reflect.Field field = com.dravelor.xiaqihui.ui.view.AdViewPager.class.getDeclaredField("mTimer");
            field.setAccessible(true);
            timer = (java.util.Timer) field.get(detail.findViewById(R.id.ad_view_pager));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        screen.pause().stop().destroy();
        try {
            // A live timer would accept this task; the 60-second delay keeps the empty task from
            // ever running during the test.
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            org.junit.Assert.fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // Timer refuses new tasks once cancelled
        }
    }

    private void fillCart() {
        // The cart gets goods 1 twice at 128.00 and goods 2 once at 89.50, which gives the 345.50
        // total checked first.
        call("/cart/addtocart", auth("goods_id", "1", "goods_num", "2"));
        call("/cart/addtocart", auth("goods_id", "2", "goods_num", "1"));
    }

    @Test
    public void cartSelectsChangesDeletesAndSubmitsWithTheStandInsTotals() {
        loginSeededUser();
        fillCart();
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        row(list, 1);
        waitFor(() -> "345.50".equals(text(cart, R.id.tv_total_price)));

        click(row(list, 1).findViewById(R.id.choose_orange));
        // Deselecting goods 2 leaves 2 × 128.00 = 256.00.
        waitFor(() -> "256.00".equals(text(cart, R.id.tv_total_price)));
        assertEquals(0, api().find("carts", "goods_id", "2").get("selected").getAsInt());

        click(row(list, 0).findViewById(R.id.tv_add));
        // A third unit of goods 1 gives 3 × 128.00 = 384.00.
        waitFor(() -> "384.00".equals(text(cart, R.id.tv_total_price)));

        RecyclerView.Adapter before = list.getAdapter();
        click(cart.findViewById(R.id.iv_choose_all));
        // choosing all reloads the cart
        waitFor(() -> list.getAdapter() != before && "473.50".equals(text(cart, R.id.tv_total_price)));

        click(row(list, 0).findViewById(R.id.choose_orange));
        waitFor(() -> "89.50".equals(text(cart, R.id.tv_total_price)));
        // After one tap on the title button, the confirmed commit removes the selected line (goods
        // 2) instead of ordering it; the next tap switches back.
        click(cart.findViewById(R.id.tv_right_title));
        click(cart.findViewById(R.id.tv_commit_product));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> api().table("carts").size() == 1 && list.getAdapter().getItemCount() == 1);

        click(cart.findViewById(R.id.tv_right_title));
        click(row(list, 0).findViewById(R.id.choose_orange));
        // The commit button shows how many lines are selected.
        waitFor(() -> "提交(1)".equals(text(cart, R.id.tv_commit_product)));
        click(cart.findViewById(R.id.tv_commit_product));
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent confirm = nextStarted();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("釉面砖 800x800", api().find("orders", "id", confirm.getStringExtra("order_id"))
                .getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_name").getAsString());
        // Ordering the last cart line removes it from the cart table.
        assertEquals(0, api().table("carts").size());
    }

    @Test
    public void cartRefusesToSubmitNothing() {
        loginSeededUser();
        fillCart();
        // After this call no line is selected, which the refusal toast confirms.
        call("/cart/all_selected", auth());
        api().table("goods").get(1).getAsJsonObject().addProperty("img", missingImage());
        ShoppingCartActivity cart = start(ShoppingCartActivity.class);
        assertAReusedRowKeepsItsOwnPicture(cart.findViewById(R.id.recyclerview), 0, 1, R.id.iv_product);
        click(cart.findViewById(R.id.tv_commit_product));
        waitForToast("请至少选择一件商品");

        // nor a cart that could not be loaded
        org.robolectric.shadows.ShadowToast.reset();
        BACKEND.offline = true;
        ShoppingCartActivity unloaded = start(ShoppingCartActivity.class);
        // The failed load is let finish before commit is tapped, so the refusal covers an empty,
        // unloaded cart.
        waitForReplies();
        click(unloaded.findViewById(R.id.tv_commit_product));
        waitForToast("请至少选择一件商品");
    }

    private String newOrder() {
        // The order holds goods 2 twice, so its total is 2 × 89.50 = 179.00.
        return call("/order/tijiao", auth("status", "1", "goods_id", "2", "goods_num", "2")).get("order_id").getAsString();
    }

    @Test
    public void confirmNeedsAnAddressThenSendsTheRemarkAndOpensPayment() {
        loginSeededUser();
        // Address 1 is deleted so the user has no address to confirm with.
        call("/user/del_address", auth("aid", "1"));
        String orderId = newOrder();
        // nor before the order could be loaded
        BACKEND.offline = true;
        OrderConfirmActivity unloaded = start(OrderConfirmActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", OrderConfirmActivity.class.getName()).putExtra("order_id", orderId));
        // The failed order load is let finish first, so the tap meets a screen that never loaded.
        waitForReplies();
        click(unloaded.findViewById(R.id.tv_go_order));
        waitForToast("请选择地址等信息");
        org.robolectric.shadows.ShadowToast.reset();
        BACKEND.offline = false;
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", OrderConfirmActivity.class.getName()).putExtra("order_id", orderId));
        waitFor(() -> "￥179.00".equals(text(confirm, R.id.tv_product_price)));
        click(confirm.findViewById(R.id.tv_go_order));
        waitForToast("请选择地址等信息");

        // The new address is added with is_checked 0, so the user still has to pick it.
        call("/user/add_address", auth("name", "王五", "phone", "13900000000", "address", "南京市鼓楼区1号", "is_checked", "0"));
        click(confirm.findViewById(R.id.ll_address));
        Intent pick = nextStartedForResult(confirm);
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        // flag 1 opens the address list for picking, so tapping a row finishes the list.
        assertEquals(1, pick.getIntExtra("flag", 0));
        MyAddressActivity addresses = start(MyAddressActivity.class, pick);
        click(row(addresses.<RecyclerView>findViewById(R.id.recyclerview), 0));
        assertTrue(addresses.isFinishing());
        // The finished picker's result intent is handed to the confirm screen with receiveResult,
        // since both screens were started separately here.
        shadowOf(confirm).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        waitFor(() -> "王五".equals(text(confirm, R.id.tv_name)));

        ((EditText) confirm.findViewById(R.id.et_comment)).setText("周末送货");
        click(confirm.findViewById(R.id.tv_go_order));
        Intent pay = nextStartedForResult(confirm);
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("order_id"));
        // The payment screen receives the user's balance along with the order id.
        assertEquals("500.00", pay.getStringExtra("balance"));
        // The remark is saved on the order as its intro.
        assertEquals("周末送货", api().find("orders", "id", orderId).get("intro").getAsString());
    }

    private PaySelectActivity paySelect(String orderId) {
        // The total of 179.00 matches what newOrder creates.
        return start(PaySelectActivity.class, new Intent().setClassName("com.dravelor.xiaqihui", PaySelectActivity.class.getName())
                .putExtra("order_id", orderId).putExtra("total_price", "179.00").putExtra("balance", "500.00"));
    }

    @Test
    public void balanceWithoutAPayPasswordLeadsToSettingOne() {
        loginSeededUser();
        PaySelectActivity pay = paySelect(newOrder());
        // Balance is chosen by default, so paying goes straight to the pay-password check, which
        // offers to set a password when none exists.
        click(pay.findViewById(R.id.tv_pay));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(ModifyPayPwdActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Dialog enterPayPassword(PaySelectActivity pay, String password) {
        click(pay.findViewById(R.id.tv_pay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        // The dialog is returned so callers can inspect it after the commit.
        click(dialog.findViewById(R.id.tv_postive));
        return dialog;
    }

    @Test
    public void balanceWithTheRightPayPasswordPaysTheOrder() {
        loginSeededUser();
        // A pay password is set for the seeded user, who is then logged in again before paying.
        call("/systems/pay_code", auth("pay_code", "666666"));
        loginSeededUser();
        String orderId = newOrder();
        PaySelectActivity pay = paySelect(orderId);

        enterPayPassword(pay, "111111");
        waitForToast("支付密码错误");
        // A wrong password leaves the order at status 0.
        assertEquals(0, api().find("orders", "id", orderId).get("order_status").getAsInt());

        enterPayPassword(pay, "666666");
        Intent success = nextStarted();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(orderId, success.getStringExtra("order_id"));
        assertEquals(1, api().find("orders", "id", orderId).get("order_status").getAsInt());
        // Paying with the balance marks the order paid and takes 500.00 − 179.00 = 321.00.
        assertEquals("321.00", api().find("users", "id", "1").get("balance").getAsString());
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaidAndNothingChosenIsRefused() {
        loginSeededUser();
        String orderId = newOrder();
        PaySelectActivity pay = paySelect(orderId);
        // Tapping balance again deselects it, so no method is chosen and paying is refused.
        click(pay.findViewById(R.id.iv_balance_choose));
        click(pay.findViewById(R.id.tv_pay));
        waitForToast("请选择支付方式");

        click(pay.findViewById(R.id.iv_ali_choose));
        click(pay.findViewById(R.id.tv_pay));
        waitForToast("支付异常");

        click(pay.findViewById(R.id.iv_wx_choose));
        click(pay.findViewById(R.id.tv_pay));
        // Choosing WeChat stores the order id in preferences, where the WeChat reply screen later
        // reads it, and the order stays unpaid.
        waitFor(() -> orderId.equals(com.dravelor.xiaqihui.utils.SharedPreferencesUtil.getString("order_id", "")));
        assertEquals(0, api().find("orders", "id", orderId).get("order_status").getAsInt());
    }

    @Test
    public void aPaymentThatCannotReachTheServerSaysSo() {
        loginSeededUser();
        PaySelectActivity pay = paySelect(newOrder());
        click(pay.findViewById(R.id.iv_balance_choose));
        click(pay.findViewById(R.id.iv_wx_choose));
        waitForReplies();
        // No toast has appeared yet, so the one waited for below can only come from the failed
        // payment call.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        BACKEND.offline = true;
        click(pay.findViewById(R.id.tv_pay));
        // the reply never comes: the screen is told, and shows the failure's own message
        waitForToast("unexpected end of stream on " + BACKEND.url() + "/...");
    }

    /** The reply WeChat hands back to the app after a payment. */
    private static Intent weChatPayReply(int errCode) {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        // toBundle writes the response, including errCode, into the bundle that becomes the
        // intent's extras.
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000d00;
        return new Intent(RuntimeEnvironment.getApplication(), com.dravelor.xiaqihui.wxapi.WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void weChatsPayReplyOpensThePaidOrderOrEndsTheRecharge() {
        com.dravelor.xiaqihui.utils.SharedPreferencesUtil.saveString("order_id", "7");
        // errCode 0 with a stored order id 7 opens the success screen for that order with pageType
        // 1.
        start(com.dravelor.xiaqihui.wxapi.WXPayEntryActivity.class, weChatPayReply(0));
        Intent success = nextStarted();
        assertEquals(OrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("7", success.getStringExtra("order_id"));
        assertEquals(1, success.getIntExtra("pageType", 0));

        com.dravelor.xiaqihui.utils.SharedPreferencesUtil.saveBoolean("recharge", true);
        start(com.dravelor.xiaqihui.wxapi.WXPayEntryActivity.class, weChatPayReply(-2));
        waitForToast("充值失败");
        // The flag is read with a default of true, so false shows it was written back as false,
        // not just missing.
        assertTrue(!com.dravelor.xiaqihui.utils.SharedPreferencesUtil.getBoolean("recharge", true));
    }
}
