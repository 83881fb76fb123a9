/*
 * Starts the home page with a zero balance and waits for its income list to hold a header, ten
 * rows and a footer. It then checks today's and the overall income totals, the first row, the
 * balance written back to UserKeeper, paging, and a refresh after a network error.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.cafeboss.recharge.RechargeListActivity;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.widget.AutoListView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 首页的收入：今日与累计收入、收入列表（分页），余额存入 UserKeeper。 */
public class IncomeTest extends AppTestBase {

	private ListView incomeList() {
		loggedIn();
		UserKeeper.setAccountBalance(context, "0");
		MainActivity main = start(MainActivity.class);
		ListView list = main.findViewById(R.id.fl_income).findViewById(R.id.lv_listview);
		waitFor(() -> list.getAdapter().getCount() >= 12); // 头 + 10 条 + 脚
		return list;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void incomeShowsTotalsAndListAndKeepsBalance() {
		ListView list = incomeList();
		View home = list.getRootView();
		BigDecimal today = BigDecimal.ZERO;
		for (int i = 1; i <= 10; i++) {
			Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
			// Today's total is recomputed from the rows dated with today's local date, so the
			// check does not depend on fixed days in the data.
			if (row.get("createTime").startsWith(LocalDate.now().toString())) {
				today = today.add(new BigDecimal(row.get("money")));
			}
		}
		// setScale(2) gives two decimals, so 5.5 + 3 becomes "8.50", matching the page's format.
		assertEquals(today.setScale(2).toPlainString(), ((TextView) home.findViewById(R.id.tv_today_total)).getText().toString());
		assertEquals("132.00", ((TextView) home.findViewById(R.id.tv_all_total)).getText().toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("客户上网返利", ((TextView) first.findViewById(R.id.tv_income_title)).getText().toString());
		assertEquals("5.50", ((TextView) first.findViewById(R.id.tv_income_money)).getText().toString());
		// The balance was set to "0" before start, so "500.00" must come from the income answer.
		assertEquals("500.00", UserKeeper.getAccountBalance(context));
	}

	@Config(qualifiers = "h640dp") // 默认 470dp 高的屏上收入列表高度为 0
	@Test
	public void fullPageLoadsMoreAndShortPageEnds() {
		loggedIn();
		start(RechargeListActivity.class);
		// pageSize is static, so after this every later AutoListView starts with 15. The income
		// list must still show 加载更多 after its ten rows.
		waitFor(() -> AutoListView.pageSize == 15); // 充值记录的回答把每页条数设为 15
		ListView list = incomeList();
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("加载更多", footer(list));
		// Selecting the last data row fires AutoListView's load-more. The second page adds two
		// rows, fewer than a page, which ends loading.
		list.setSelection(list.getAdapter().getCount() - 2); // 最后一条数据，脚随之可见
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("已全部加载", footer(list));
		list.setSelection(list.getAdapter().getCount() - 2);
		// idle runs all pending main-looper work, so any load this selection started would already
		// show in the footer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已全部加载", footer(list)); // 不再加载（否则为 正在加载…）
		assertEquals(14, list.getAdapter().getCount());
	}

	@Config(qualifiers = "h640dp")
	@Test
	public void refreshRunsAgainAfterANetworkErrorOnOneQueue() {
		ListView list = incomeList();
		// The baseline is counted after the first page has loaded, so a refresh that made a new
		// queue would leave extra live dispatcher threads.
		int threads = volleyThreads();
		refreshFailsThenRunsAgain(list);
		waitFor(() -> volleyThreads() <= threads); // 每次刷新用同一个请求队列
	}
}
