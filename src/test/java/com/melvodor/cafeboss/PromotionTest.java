/*
 * Tests publishing, listing, editing and cancelling store promotions against the back end reached
 * through bossapi.Routing. Every test starts logged in. pickDate drives the calendar screen.
 * publish stores a promotion straight through the confirm screen. row and titles read the
 * AutoListView, whose first and last adapter rows are header and footer. Paging tests count those
 * extra rows and wait on the footer text to know a load has ended.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.melvodor.cafeboss.activity.*;
import com.melvodor.cafeboss.calendar.PopCalendarActivity;
import com.melvodor.cafeboss.widget.AutoListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bossapi.Routing;

public class PromotionTest extends AppTestBase {

	@Before
	public void logIn() {
		loggedIn();
	}

	/** Opens the calendar from the form's date field and confirms the given day there. */
	private static void pickDate(Activity form, int field, int y, int m, int d) {
		click(form, field);
		PopCalendarActivity cal = follow(form, PopCalendarActivity.class);
		((DatePicker) cal.findViewById(R.id.dp_calendar)).updateDate(y, m - 1, d);
		click(cal, R.id.btn_calendar_confirm);
		// The calendar's result reaches the form through the main looper; idling lets the field
		// update before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a promotion through the confirm screen, as the form hands it over. */
	private static void publish(String title) {
		start(ActivatReleaseActivity.class);
		// The array follows the releaseArray order the confirm screen reads here: title, start,
		// end, content and a null last entry.
		String[] release = { title, "2030-01-01", "2030-01-31", title + "内容", null };
		Activity confirm = start(ActivatConfirmActivity.class, new Intent().putExtra("releaseArray", release));
		click(confirm, R.id.btn_confirm_submit);
		waitFor(confirm::isFinishing);
	}

	private static View row(Activity list, int i) {
		ListView lv = list.findViewById(R.id.lv_details_list);
		// Adapter position 0 is the list header, so i + 1 makes i count promotions from zero.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** Waits for the list's (short) page, then returns its titles. */
	private static List<String> titles(Activity list) {
		AutoListView lv = list.findViewById(R.id.lv_details_list);
		waitFor(() -> "已全部加载".equals(footer(lv)));
		List<String> titles = new ArrayList<>();
		// Count minus two leaves out header and footer; with one promotion the count is 3 and the
		// loop reads one title.
		for (int i = 0; i < lv.getAdapter().getCount() - 2; i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.tv_activat_title)).getText().toString());
		}
		return titles;
	}

	private static void confirmDialog() {
		// Presses OK on the newest dialog and runs the main looper so the button's handler and
		// anything it posts finish before the test continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promotionsSectionOpensPublishAndList() {
		MainActivity main = start(MainActivity.class);
		// The menu is the ListView inside the fragment held in fl_info; its first two items are
		// checked by label, then clicked.
		ListView menu = main.getSupportFragmentManager().findFragmentById(R.id.fl_info).getView().findViewById(R.id.lv_listview);
		String[] names = { "发布活动", "活动详情" };
		Class<?>[] screens = { ActivatAgreementActivity.class, ActivatDetailsActivity.class };
		for (int i = 0; i < 2; i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
			menu.performItemClick(item, i, i);
			// asSubclass turns the Class<?> entry into a Class of an Activity type, which follow
			// needs.
			follow(main, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void publishThroughAgreementCalendarAndConfirm() {
		ActivatAgreementActivity agreement = start(ActivatAgreementActivity.class);
		click(agreement, R.id.tv_btn_agreement);
		ActivatReleaseActivity form = follow(agreement, ActivatReleaseActivity.class);
		type(form, R.id.et_activat_title, "周末通宵");
		type(form, R.id.et_activat_details, "通宵五折");
		pickDate(form, R.id.et_activat_start, 2030, 5, 1);
		pickDate(form, R.id.et_activat_end, 2030, 5, 3);
		click(form, R.id.btn_activat_submit);
		ActivatConfirmActivity confirm = follow(form, ActivatConfirmActivity.class);
		assertEquals("有效期2030-05-01到2030-05-03", text(confirm, R.id.tv_confirm_time));
		click(confirm, R.id.btn_confirm_submit);
		waitFor(confirm::isFinishing);
		assertTrue(form.isFinishing());
		ActivatDetailsActivity list = start(ActivatDetailsActivity.class);
		assertEquals(List.of("周末通宵"), titles(list));
		assertEquals("2030-05-01 至 2030-05-03", ((TextView) row(list, 0).findViewById(R.id.tv_activat_time)).getText());
	}

	@Test
	public void formRefusesEachEmptyField() {
		ActivatReleaseActivity form = start(ActivatReleaseActivity.class);
		String[] hints = { "请输入活动标题", "请选择开始时间", "请选择结束时间", "请输入活动内容" };
		// fill[i] supplies exactly the field whose hint was just shown, so the next submit finds
		// the next field empty. After four rounds every field is set and the form moves on to
		// confirm.
		Runnable[] fill = { () -> type(form, R.id.et_activat_title, "周末通宵"),
				() -> pickDate(form, R.id.et_activat_start, 2030, 5, 1),
				() -> pickDate(form, R.id.et_activat_end, 2030, 5, 3),
				() -> type(form, R.id.et_activat_details, "通宵五折") };
		for (int i = 0; i < 4; i++) {
			click(form, R.id.btn_activat_submit);
			assertEquals(hints[i], dialogMessage());
			// peek leaves the intent queue untouched, and a null result shows the refused submit
			// started nothing.
			assertNull(shadowOf(form).peekNextStartedActivity());
			fill[i].run();
		}
		click(form, R.id.btn_activat_submit);
		follow(form, ActivatConfirmActivity.class);
	}

	@Test
	public void backOnTheFormsAsksAndKeepsThem() {
		Activity[] forms = { start(ActivatReleaseActivity.class), start(ActivatModifyActivity.class) };
		String[] asks = { "确定放弃发布？", "确定放弃修改？" };
		for (int i = 0; i < 2; i++) {
			// A full back press is a down then an up event; the form must answer with its own
			// question and stay open.
			forms[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			forms[i].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(asks[i], dialogMessage());
			assertFalse(forms[i].isFinishing());
		}
	}

	@Test
	public void endBeforeStartAndStartAfterEndAreRefused() {
		ActivatReleaseActivity form = start(ActivatReleaseActivity.class);
		// End 1 after start 10 is refused and the end field is cleared. With end 20 set, start 25
		// is then refused and start keeps 10.
		pickDate(form, R.id.et_activat_start, 2030, 5, 10);
		pickDate(form, R.id.et_activat_end, 2030, 5, 1);
		assertEquals("结束时间不能早于开始时间", dialogMessage());
		assertEquals("", text(form, R.id.et_activat_end));
		pickDate(form, R.id.et_activat_end, 2030, 5, 20);
		pickDate(form, R.id.et_activat_start, 2030, 5, 25);
		assertEquals("开始时间不能晚于结束时间", dialogMessage());
		assertEquals("2030-05-10", text(form, R.id.et_activat_start));
		assertEquals("2030-05-20", text(form, R.id.et_activat_end));
	}

	@Test
	public void takenTitleLeadsToTheList() {
		// The first publish takes the title, so this second submit with the same title gets the
		// taken-title dialog. Confirming it closes form and confirm and opens the list, which
		// still holds one entry.
		publish("周末通宵");
		ActivatReleaseActivity form = start(ActivatReleaseActivity.class);
		type(form, R.id.et_activat_title, "周末通宵");
		type(form, R.id.et_activat_details, "另一个");
		pickDate(form, R.id.et_activat_start, 2030, 6, 1);
		pickDate(form, R.id.et_activat_end, 2030, 6, 2);
		click(form, R.id.btn_activat_submit);
		ActivatConfirmActivity confirm = follow(form, ActivatConfirmActivity.class);
		click(confirm, R.id.btn_confirm_submit);
		waitForDialog("该活动标题已存在");
		confirmDialog();
		assertTrue(form.isFinishing() && confirm.isFinishing());
		assertEquals(List.of("周末通宵"), titles(follow(confirm, ActivatDetailsActivity.class)));
	}

	@Test
	public void listShowsTheStoresPromotions() {
		publish("开业酬宾");
		publish("周末通宵");
		// The later published promotion is listed first.
		assertEquals(List.of("周末通宵", "开业酬宾"), titles(start(ActivatDetailsActivity.class)));
	}

	@Test
	public void listPagesByFiveWhenTheIncomeAnswerComesAfterItOpened() throws InterruptedException {
		for (int i = 1; i <= 7; i++) {
			publish("活动" + i);
		}
		MainActivity main = start(MainActivity.class);
		ListView income = main.findViewById(R.id.fl_income).findViewById(R.id.lv_listview);
		// Waits until the income list in MainActivity's fl_income fragment has at least 12 rows,
		// then onRefresh sends a second income request.
		waitFor(() -> income.getAdapter().getCount() >= 12);
		((IncomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_income)).onRefresh();
		// Sleeping while the looper is idle waits until that answer is queued, so it is handled
		// only after the promotion list opens.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(10); // 收入的回答已排入主线程，尚未处理
		}
		AutoListView lv = start(ActivatDetailsActivity.class).findViewById(R.id.lv_details_list);
		// Seven rows are the header, five promotions and the footer. Scrolling to row 5 loads the
		// last two, giving 9.
		waitFor(() -> lv.getAdapter().getCount() == 7 && "加载更多".equals(footer(lv)));
		lv.setSelection(5);
		waitFor(() -> lv.getAdapter().getCount() == 9);
		assertEquals("已全部加载", footer(lv));
	}

	@Test
	public void loadRunsAgainAfterANetworkErrorOnOneQueue() {
		for (int i = 1; i <= 7; i++) {
			publish("活动" + i);
		}
		AutoListView lv = start(ActivatDetailsActivity.class).findViewById(R.id.lv_details_list);
		waitFor(() -> lv.getAdapter().getCount() == 7 && "加载更多".equals(footer(lv)));
		// Thread and toast counts are taken before the failure so later checks compare against
		// them.
		int threads = volleyThreads(), toasts = ShadowToast.shownToastCount();
		Routing.backend().setDown(true);
		// With the back end down, the scroll's load fails with one error toast. Idling 300 ms then
		// leaves time for any extra toast, and the footer returns to load-more.
		lv.setSelection(5);
		waitForToast("网络连接错误");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(toasts + 1, ShadowToast.shownToastCount()); // 失败后不自行重试
		assertEquals("加载更多", footer(lv));
		Routing.backend().setDown(false);
		// With the back end back up, the same scroll loads the two remaining promotions.
		lv.setSelection(5);
		waitFor(() -> lv.getAdapter().getCount() == 9);
		assertEquals("已全部加载", footer(lv));
		waitFor(() -> volleyThreads() <= threads); // 每次加载用同一个请求队列
	}

	@Test
	public void editSavesUnderTheSameId() {
		publish("开业酬宾");
		publish("周末通宵");
		ActivatDetailsActivity list = start(ActivatDetailsActivity.class);
		titles(list);
		// Row 1 is the older promotion, since the list shows the newest first.
		row(list, 1).findViewById(R.id.btn_activat_modify).performClick();
		ActivatModifyActivity edit = follow(list, ActivatModifyActivity.class);
		// The start date is filled once the edit screen has loaded the promotion, so the title is
		// checked only after that.
		waitForText(edit.findViewById(R.id.et_activat_start), "2030-01-01");
		assertEquals("开业酬宾", text(edit, R.id.et_activat_title));
		type(edit, R.id.et_activat_title, "开业大酬宾");
		click(edit, R.id.btn_activat_submit);
		ActivatConfirmActivity confirm = follow(edit, ActivatConfirmActivity.class);
		click(confirm, R.id.btn_confirm_submit);
		waitFor(confirm::isFinishing);
		// Saving an edit closes both the edit screen and the list it came from; the new start
		// shows the title replaced in place.
		assertTrue(edit.isFinishing() && list.isFinishing());
		assertEquals(List.of("周末通宵", "开业大酬宾"), titles(start(ActivatDetailsActivity.class)));
	}

	@Test
	public void cancelRemovesItFromTheList() {
		publish("开业酬宾");
		publish("周末通宵");
		ActivatDetailsActivity list = start(ActivatDetailsActivity.class);
		titles(list);
		// Cancelling row 0 removes the newest promotion; confirming the result dialog leads to a
		// fresh list holding only the other.
		row(list, 0).findViewById(R.id.btn_activat_cancel).performClick();
		waitForDialog("活动已取消");
		confirmDialog();
		assertEquals(List.of("开业酬宾"), titles(follow(list, ActivatDetailsActivity.class)));
	}
}
