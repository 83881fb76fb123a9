/*
 * Tests the home page and pages reached from it. It covers the store name, number and doorplate
 * image read from UserKeeper, the balance line from a network answer, the target of each link, the
 * first-run guide, and the double back press that logs out and exits. It also covers the notice
 * tabs and the payment-security title.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.melvodor.cafeboss.consumption.ConsumptionActivity;
import com.melvodor.cafeboss.info.AddInfoActivity;
import com.melvodor.cafeboss.recharge.RechargeActivity;
import com.melvodor.cafeboss.recharge.RechargeListActivity;
import com.melvodor.cafeboss.util.GuideHelper;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.wallets.SecurityPaymentActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsTheStoreAndOpensItsLinks() {
		loggedIn();
		// An 8×8 bitmap encoded to Base64 is enough for the avatar ImageView to get a drawable.
		UserKeeper.setDoorplate(context, ImageUtil.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		MainActivity main = start(MainActivity.class);
		assertEquals("商户名称：示例网吧", text(main, R.id.tv_cafe_name));
		assertEquals("商户编号：100001", text(main, R.id.tv_cafe_id));
		assertNotNull(((ImageView) main.findViewById(R.id.iv_main_avator)).getDrawable());
		// The line arrives after a network answer, so the test waits for it instead of reading it
		// at once.
		waitForText(main.findViewById(R.id.tv_total), "实名宝币：120");
		Object[][] links = { { R.id.tv_rechargeList, RechargeListActivity.class }, { R.id.tv_recharge, RechargeActivity.class },
				{ R.id.tv_customer, ConsumptionActivity.class }, { R.id.ll_user_info, AddInfoActivity.class },
				{ R.id.tv_news, NewsActivity.class } };
		for (Object[] l : links) {
			click(main, (Integer) l[0]);
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// activity started by its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) l[1]).getName(), next.getComponent().getClassName());
			if (l[1] == ConsumptionActivity.class) assertEquals("1", next.getStringExtra("consumeType"));
		}
	}

	@Test
	public void newUserGuideLeadsToTheProfile() {
		loggedIn();
		GuideHelper.setGuideStatus(context, "0");
		// Both the stored guide status and the static mGuideStatus are set to 0. The static one
		// would otherwise keep whatever an earlier test in the same JVM left.
		AddInfoActivity.mGuideStatus = 0;
		MainActivity main = start(MainActivity.class);
		String text = "为了便于推广您的商户，请完善资料";
		waitFor(() -> overlay(main, text) != null);
		overlay(main, text).performClick();
		assertTrue(overlay(main, text) == null);
		follow(main, AddInfoActivity.class);
	}

	@Test
	public void backTwiceLogsOutAndQuits() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		assertTrue(UserKeeper.isLogin(context));
		// The second press must reach System.exit, which expectExit turns into an exception. The
		// log-out has to happen before that call for the next assertion to pass.
		expectExit(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(UserKeeper.isLogin(context));
	}

	@Test
	public void noticesSwitchBetweenActivityAndSystem() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tv_news);
		NewsActivity news = follow(main, NewsActivity.class);
		waitForText(news.findViewById(R.id.tv_news_title), "春季充值优惠");
		click(news, R.id.rdb_system);
		waitForText(news.findViewById(R.id.tv_news_title), "系统维护通知");
	}

	@Test
	public void paymentSecurityPageShowsItsTitle() {
		// No log-in state is set; only the title bar text is checked.
		assertEquals("支付安全", text(start(SecurityPaymentActivity.class), R.id.tv_bar_title));
	}
}
