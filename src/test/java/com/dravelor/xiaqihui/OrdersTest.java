/*
 * Robolectric tests for a signed-in user's orders, addresses and wallet. Each test logs in the
 * seeded user, drives a screen, then reads the api() tables to confirm the change. The changes
 * checked are order status, deletion flags, which address is default and the recharge record.
 * Extra orders are created through call("/order/tijiao", auth(...)) before the screen loads, so
 * they are listed with the seeded ones.
 */
package com.dravelor.xiaqihui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dravelor.xiaqihui.ui.activity.EditAddressActivity;
import com.dravelor.xiaqihui.ui.activity.MyAddressActivity;
import com.dravelor.xiaqihui.ui.activity.MyOrderActivity;
import com.dravelor.xiaqihui.ui.activity.MyOrderDetailActivity;
import com.dravelor.xiaqihui.ui.activity.MyWalletActivity;
import com.dravelor.xiaqihui.ui.activity.PaySelectActivity;
import com.dravelor.xiaqihui.ui.activity.RechargeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28 my orders, J29 addresses, J30 wallet and recharge. */
public class OrdersTest extends AppTest {

    /**
     * Finds the page shown for the current item, falling back to child 0. It compares each pager
     * child with the view of the fragment at getCurrentItem() in the fragment manager's list. This
     * relies on getFragments() listing fragments in page order.
     */
    private static RecyclerView pageList(MyOrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (orders.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView() == pager.getChildAt(i)) {
                page = pager.getChildAt(i);
            }
        }
        return page.findViewById(R.id.recyclerview);
    }

    @Test
    public void ordersByStatusAndTheirOperationsChangeThemInTheStandIn() {
        loginSeededUser();
        // Status 1 with one unit of goods 4 creates an order the lists show as unpaid; its id is
        // kept for the pay and cancel checks below.
        String unpaid = call("/order/tijiao", auth("status", "1", "goods_id", "4", "goods_num", "1")).get("order_id").getAsString();
        MyOrderActivity orders = start(MyOrderActivity.class);
        RecyclerView all = pageList(orders);
        // Row 2 is reached first so the whole all-orders page is bound before its 3 rows are
        // counted.
        row(all, 2);
        assertEquals(3, all.getAdapter().getItemCount());
        // the order of two goods keeps one spacing however often its row is bound
        RecyclerView.ViewHolder twoGoods = all.findViewHolderForAdapterPosition(1);
        // Binding position 1 a second time must leave exactly one decoration on the goods list.
        all.getAdapter().bindViewHolder(twoGoods, 1);
        RecyclerView goods = twoGoods.itemView.findViewById(R.id.recyclerview_product);
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals(1, goods.getItemDecorationCount());
        // and none once it shows an order of one
        all.getAdapter().bindViewHolder(twoGoods, 2);
        assertEquals(0, goods.getItemDecorationCount());

        // 待收货: confirm receipt
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // Item 3 is the awaiting-receipt tab; confirming order 1 there sets its order_status to 3.
        pager.setCurrentItem(3);
        RecyclerView shipped = pageList(orders);
        waitFor(() -> shipped.getAdapter() != null && shipped.getAdapter().getItemCount() == 1);
        click(row(shipped, 0).findViewById(R.id.tv_repeat_commit));
        waitForToast("操作成功");
        assertEquals(3, api().find("orders", "id", "1").get("order_status").getAsInt());

        // 待付款: pay leads to PaySelect, cancel cancels
        pager.setCurrentItem(1);
        RecyclerView unpaidList = pageList(orders);
        waitFor(() -> unpaidList.getAdapter() != null && unpaidList.getAdapter().getItemCount() == 1);
        click(row(unpaidList, 0).findViewById(R.id.tv_repeat_commit));
        Intent pay = nextStarted();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("order_id"));
        // Cancelling the new unpaid order sets its order_status to 4 in the tables.
        click(row(unpaidList, 0).findViewById(R.id.tv_delete_or_cancel_order));
        waitFor(() -> api().find("orders", "id", unpaid).get("order_status").getAsInt() == 4);

        // 已完成: delete
        pager.setCurrentItem(4);
        RecyclerView done = pageList(orders);
        waitFor(() -> done.getAdapter() != null && done.getAdapter().getItemCount() == 2);
        // newest first: the seeded completed order, then the one just received
        click(row(done, 0).findViewById(R.id.tv_delete_or_cancel_order));
        // Deleting marks order 2 with a deleted property and removes its row from the list.
        waitFor(() -> api().find("orders", "id", "2").has("deleted") && done.getAdapter().getItemCount() == 1);
    }

    @Test
    public void orderDetailShowsItsFieldsAndGoesToPayment() {
        loginSeededUser();
        api().find("orders", "id", "2").getAsJsonArray("goods").get(1).getAsJsonObject().addProperty("goods_img", missingImage());
        MyOrderDetailActivity detail = start(MyOrderDetailActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", MyOrderDetailActivity.class.getName()).putExtra("order_id", "2"));
        // The detail fills after a reply, so the order number showing up marks the end of the
        // load.
        waitFor(() -> "20261020100000002".equals(text(detail, R.id.tv_order_sn)));
        assertEquals("夏先生", text(detail, R.id.tv_name));
        assertEquals("工作日送货", text(detail, R.id.tv_comment));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerview_products)).getAdapter().getItemCount());
        assertAReusedRowKeepsItsOwnPicture(detail.findViewById(R.id.recyclerview_products), 0, 1, R.id.iv_product);
        assertEquals("删除订单", text(detail, R.id.tv_cancel_or_delete_order));

        // A fresh unpaid order of goods 6 shows the pay button, and paying passes its total as a
        // two-decimal string.
        String unpaid = call("/order/tijiao", auth("status", "1", "goods_id", "6", "goods_num", "1")).get("order_id").getAsString();
        MyOrderDetailActivity toPay = start(MyOrderDetailActivity.class,
                new Intent().setClassName("com.dravelor.xiaqihui", MyOrderDetailActivity.class.getName()).putExtra("order_id", unpaid));
        waitFor(() -> "去支付".equals(text(toPay, R.id.tv_repeat_commit)) && !text(toPay, R.id.tv_order_sn).isEmpty());
        click(toPay.findViewById(R.id.tv_repeat_commit));
        Intent pay = nextStarted();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3599.00", pay.getStringExtra("total_price"));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        loginSeededUser();
        EditAddressActivity add = start(EditAddressActivity.class);
        // tv_right_title saves; each tap reports the first empty field, in the order name, phone,
        // address.
        click(add.findViewById(R.id.tv_right_title));
        waitForToast("姓名不能为空");
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        click(add.findViewById(R.id.tv_right_title));
        waitForToast("电话不能为空");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000000");
        click(add.findViewById(R.id.tv_right_title));
        waitForToast("地址不能为空");
        ((EditText) add.findViewById(R.id.et_address)).setText("上海市浦东新区2号");
        click(add.findViewById(R.id.tv_right_title));
        // A valid save finishes the editor, and the new address is not the default (is_checked 0).
        waitFor(add::isFinishing);
        JsonObject added = api().find("addresses", "name", "李四");
        assertEquals(0, added.get("is_checked").getAsInt());

        MyAddressActivity list = start(MyAddressActivity.class);
        RecyclerView addresses = list.findViewById(R.id.recyclerview);
        // the default address comes first
        assertEquals("夏先生", ((android.widget.TextView) row(addresses, 0).findViewById(R.id.tv_name)).getText().toString());
        // Row 1 is the new address; its edit button passes the record id as aid.
        click(row(addresses, 1).findViewById(R.id.tv_edit));
        Intent edit = nextStarted();
        assertEquals(added.get("id").getAsInt(), edit.getIntExtra("aid", 0));

        EditAddressActivity editor = start(EditAddressActivity.class, edit);
        waitFor(() -> "李四".equals(((EditText) editor.findViewById(R.id.et_name)).getText().toString()));
        ((Switch) editor.findViewById(R.id.switch_default)).setChecked(true);
        click(editor.findViewById(R.id.tv_right_title));
        waitFor(editor::isFinishing);
        assertEquals(1, api().find("addresses", "name", "李四").get("is_checked").getAsInt());
        assertEquals(0, api().find("addresses", "name", "夏先生").get("is_checked").getAsInt());

        EditAddressActivity remover = start(EditAddressActivity.class, edit);
        // The delete button shows only once the existing address has loaded; deleting removes its
        // record.
        waitFor(() -> remover.findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);
        click(remover.findViewById(R.id.tv_delete));
        waitFor(() -> api().find("addresses", "name", "李四") == null);
    }

    @Test
    public void titleBarShowsItsTitleWholeAndEachButtonDoesItsOwnAction() {
        loginSeededUser();
        MyAddressActivity list = start(MyAddressActivity.class);
        // Each title-bar view is hit with tapAt: the right title opens the editor, the left icon
        // finishes the screen.
        tapAt(list, R.id.tv_right_title);
        assertEquals(EditAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
        View bar = list.findViewById(R.id.rl_title_bar_layout);
        View title = list.findViewById(R.id.tv_title_text);
        // The title must lie within the bar, below its top padding and above its bottom edge, so
        // it shows whole.
        assertTrue(title.getTop() >= bar.getPaddingTop() && title.getBottom() <= bar.getHeight());
        tapAt(list, R.id.iv_title_left_icon);
        assertTrue(list.isFinishing());
    }

    @Test
    public void walletShowsBalanceAndLogAndARechargeStaysUnpaid() {
        loginSeededUser();
        // The ten entries for user 1 join those already stored, so the log holds more than one
        // page.
        for (int i = 0; i < 10; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("user_id", "1");
            entry.addProperty("intro", "订单支付 " + i);
            entry.addProperty("money", "-1.00");
            api().table("balance_log").add(entry);
        }
        MyWalletActivity wallet = start(MyWalletActivity.class);
        RecyclerView log = wallet.findViewById(R.id.recyclerview);
        assertEquals("￥500.00", ((android.widget.TextView) row(log, 0).findViewById(R.id.tv_balance)).getText().toString());
        // the balance, then the newest ten entries; the eleventh comes with the next page
        assertEquals(11, log.getAdapter().getItemCount());
        // Scrolling to the end loads the next page, which adds one entry and raises the count from
        // 11 to 12.
        scrollToEnd(log);
        waitFor(() -> log.getAdapter().getItemCount() == 12);

        RechargeActivity recharge = start(RechargeActivity.class);
        // Recharge checks run in order: an empty amount, then a zero amount, then the payment.
        click(recharge.findViewById(R.id.tv_recharge));
        waitForToast("充值不能为空");
        ((EditText) recharge.findViewById(R.id.et_recharge)).setText("0");
        click(recharge.findViewById(R.id.tv_recharge));
        waitForToast("充值金额有误");
        ((EditText) recharge.findViewById(R.id.et_recharge)).setText("200");
        click(recharge.findViewById(R.id.iv_ali_choose));
        click(recharge.findViewById(R.id.tv_recharge));
        // The payment fails, yet a recharge of 200.00 is stored as unpaid and the user's balance
        // stays 500.00.
        waitForToast("充值失败");
        JsonObject order = api().table("recharges").get(0).getAsJsonObject();
        assertEquals("200.00", order.get("amount").getAsString());
        assertTrue(!order.get("paid").getAsBoolean());
        assertEquals("500.00", api().find("users", "id", "1").get("balance").getAsString());
    }
}
