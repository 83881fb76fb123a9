/*
 * Tests buying coins and the recharge record list. prices() opens the recharge screen and waits
 * for its price grid, and pickFirst selects the 10 amount. submitUntilToast waits for the payment
 * outcome, which arrives as a toast. PayTask.setNextResultStatus chooses the Alipay status the
 * next payment returns. The record tests read month headers, which the list shows only on a
 * month's first row.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melvodor.cafeboss.recharge.RechargeActivity;
import com.melvodor.cafeboss.recharge.RechargeListActivity;
import com.melvodor.cafeboss.wxapi.WXPayEntryActivity;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestBase {

	@Before
	public void logIn() {
		loggedIn();
	}

	private static String rowText(AbsListView lv, int position, int id) {
		View v = lv.getAdapter().getView(position, null, lv);
		// An id of 0 means the row view is itself the TextView, as with the footer row; otherwise
		// the TextView is found inside the row.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	/** Opens the recharge screen and waits for its price list. */
	private static RechargeActivity prices() {
		RechargeActivity a = start(RechargeActivity.class);
		GridView grid = a.findViewById(R.id.lvPrice);
		// A null adapter is taken to mean the prices have not arrived yet.
		waitFor(() -> grid.getAdapter() != null);
		return a;
	}

	private static void pickFirst(RechargeActivity a) {
		GridView grid = a.findViewById(R.id.lvPrice);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.rdSelPrice).performClick();
		// Selecting the first amount must set the total to 10 before any submit.
		waitForText(a.findViewById(R.id.tv_total), "10");
	}

	/** Submits and waits for the next toast. */
	private static void submitUntilToast(RechargeActivity a) {
		// The count is taken before clicking, so only a toast from this submit ends the wait.
		int toasts = ShadowToast.shownToastCount();
		click(a, R.id.submit);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void pickAmountThenAlipayAndWechatEndUnpaid() {
		RechargeActivity a = prices();
		GridView grid = a.findViewById(R.id.lvPrice);
		String[] labels = { "10元100个", "50元500个", "100元1000个" };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], rowText(grid, i, R.id.rdSelPrice));
		}
		click(a, R.id.submit);
		assertEquals("请选择您要购买实名宝币的数量", dialogMessage());
		pickFirst(a);
		submitUntilToast(a);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		click(a, R.id.LinearLayout_wxpay);
		click(a, R.id.submit);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		int toasts = ShadowToast.shownToastCount();
		WXPayEntryActivity wx = follow(a, WXPayEntryActivity.class);
		assertTrue(wx.isFinishing() && ShadowToast.shownToastCount() > toasts);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayStatusDecidesTheAnswer() {
		RechargeActivity a = prices();
		pickFirst(a);
		// Status 8000 yields the pending toast; 9000 then yields the success dialog, whose OK
		// button closes the screen.
		PayTask.setNextResultStatus("8000");
		submitUntilToast(a);
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		PayTask.setNextResultStatus("9000");
		click(a, R.id.submit);
		waitForDialog("支付成功，实名宝币稍候将转到您的账户。");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
	}

	private static List<String> headers(ListView lv) {
		List<String> h = new ArrayList<>();
		// Starting at 1 and stopping before the last row skips header and footer.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			h.add(rowText(lv, i, R.id.tv_date));
		}
		return h;
	}

	private static String header(YearMonth m) {
		// The month number is not zero-padded, so month 3 gives "3月" rather than "03月".
		return m.getYear() + "年" + m.getMonthValue() + "月订单";
	}

	@Test
	public void recordsKeepTheirMonthHeadersAfterARefresh() {
		// 本月再下 14 个（未支付的）订单：第一页 15 行全是本月的
		RechargeActivity recharge = prices();
		pickFirst(recharge);
		for (int i = 0; i < 14; i++) {
			submitUntilToast(recharge);
		}
		RechargeListActivity a = start(RechargeListActivity.class);
		ListView lv = a.findViewById(R.id.lv_payList);
		// One header row, 15 records and the footer make 17 rows, so the footer sits at position
		// 16.
		int footer = 16;
		waitFor(() -> lv.getAdapter().getCount() == 17 && "加载更多".equals(rowText(lv, footer, 0)));
		List<String> expected = new ArrayList<>();
		expected.add(header(YearMonth.now()));
		while (expected.size() < 15) expected.add("");
		assertEquals(expected, headers(lv));

		// 下拉刷新：第一个月份仍然显示
		refresh(lv);
		assertEquals(expected, headers(lv));
	}

	@Test
	public void refreshRunsAgainAfterANetworkError() {
		RechargeListActivity a = start(RechargeListActivity.class);
		ListView lv = a.findViewById(R.id.lv_payList);
		waitFor(() -> "已全部加载".equals(footer(lv)));
		refreshFailsThenRunsAgain(lv);
	}

	@Test
	public void shortPageEndsLoadingWithAHeaderPerMonth() {
		RechargeListActivity a = start(RechargeListActivity.class);
		ListView lv = a.findViewById(R.id.lv_payList);
		waitFor(() -> "已全部加载".equals(rowText(lv, lv.getAdapter().getCount() - 1, 0)));
		// The short page has one record this month, one from the month before, and a third whose
		// header stays empty because its month matches the row above.
		assertEquals(List.of(header(YearMonth.now()), header(YearMonth.now().minusMonths(1)), ""), headers(lv));
	}
}
