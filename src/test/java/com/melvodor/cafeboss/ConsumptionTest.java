/*
 * Tests the consumption page. Each check waits for a month's rows, asserts every row's date is in
 * that month and the row sums equal the total shown, and returns that total. The tests then use it
 * to compare months picked in the dialog and the customer, phone and unfiltered consumption types.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.cafeboss.consumption.ConsumptionActivity;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConsumptionTest extends AppTestBase {

	private static String day(ListView lv, int i) {
		// Builds a fresh row view on each read, so the value comes from the adapter's data and not
		// from whatever is laid out on screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_consume_date)).getText().toString();
	}

	/** Waits for the month's rows; checks they are all that month's and add up to the total shown; returns the total. */
	private static int shown(ConsumptionActivity a, YearMonth month, int days) {
		ListView lv = a.findViewById(R.id.lv_consumption);
		// Waiting until row 0 carries the wanted month, not just until an adapter exists, skips a
		// list still showing the previous month after a new pick.
		waitFor(() -> lv.getAdapter() != null && day(lv, 0).startsWith(month.toString()));
		int sum = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertTrue(day(lv, i).startsWith(month.toString()));
			sum += Integer.parseInt(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_consume_sum)).getText().toString());
		}
		// Passing 0 for days skips the row-count check.
		if (days > 0) assertEquals(days, lv.getAdapter().getCount());
		assertEquals(String.valueOf(sum), text(a, R.id.tv_consumeTotal));
		return sum;
	}

	@Test
	public void monthShownThenAnotherPickedInTheDialog() {
		loggedIn();
		ConsumptionActivity a = start(ConsumptionActivity.class);
		shown(a, YearMonth.now(), 0);
		a.getRightButton().performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		YearMonth last = YearMonth.now().minusMonths(1);
		// The picker's month is 0-based, hence getMonthValue() - 1; the day is set to 1.
		picker.updateDate(last.getYear(), last.getMonthValue() - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown(a, last, 3);
	}

	@Test
	public void customerConsumptionAsksForTypeOne() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tv_customer);
		YearMonth now = YearMonth.now();
		// Opening the page through the home link uses the intent the home page built, which
		// HomeTest checks carries consumeType "1".
		int customer = shown(follow(main, ConsumptionActivity.class), now, 0);
		int phone = shown(start(ConsumptionActivity.class, new Intent(context, ConsumptionActivity.class)
				.putExtra("consumeType", "2")), now, 0);
		int all = shown(start(ConsumptionActivity.class), now, 0);
		// 种子里每天的客户消费（类型 1）都多于电话消费（类型 2）
		assertTrue(customer > phone);
		// Asserts that the unfiltered page's total is exactly the sum of the type 1 and type 2
		// totals.
		assertEquals(all, customer + phone);
	}
}
