/*
 * Tests the store profile screen and the edit screens it opens. profile() sets up a logged-in
 * state with address and prices, then reaches AddInfoActivity from MainActivity. open() and save()
 * wrap the usual open, edit, submit and wait-for-close steps. logInAgain() checks what a fresh
 * login brings back. The guide test sets static fields (UmengUpdateAgent's listener,
 * AddInfoActivity.mGuideStatus), so each test puts them back before it ends.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.melvodor.cafeboss.info.AddInfoActivity;
import com.melvodor.cafeboss.info.AddressActivity;
import com.melvodor.cafeboss.info.DescriptionActivity;
import com.melvodor.cafeboss.info.ImageActivity;
import com.melvodor.cafeboss.info.LoginPasswordActivity;
import com.melvodor.cafeboss.info.RateActivity;
import com.melvodor.cafeboss.info.TelephoneActivity;
import com.melvodor.cafeboss.util.GuideHelper;
import com.melvodor.cafeboss.util.UserKeeper;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTestBase {

	/** Logged in, with the address and prices a log-in also stores, on the profile screen. */
	private AddInfoActivity profile() {
		loggedIn();
		// These values give the profile rows something to show;
		// profileShowsTheStoreAndOpensEachScreen reads back the address and "3~8元" built from low
		// 3 and high 8.
		UserKeeper.setCoordinateAddress(context, "浙江省杭州市西湖区文三路100号");
		UserKeeper.setLowRate(context, "3");
		UserKeeper.setHighRate(context, "8");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_user_info);
		return follow(main, AddInfoActivity.class);
	}

	/**
	 * Each call builds a fresh login and profile screen, so a test gets one row's screen started
	 * from a new AddInfoActivity.
	 */
	private <T extends Activity> T open(int row, Class<T> cls) {
		AddInfoActivity profile = profile();
		click(profile, row);
		return follow(profile, cls);
	}

	/**
	 * Submits, then blocks until the screen finishes, so later reads of stored values see the
	 * completed save.
	 */
	private static void save(Activity a) {
		click(a, R.id.bt_submit);
		waitFor(a::isFinishing);
	}

	/**
	 * Only the password is typed; no store code is entered for this second login. The update
	 * listener is reset before the new LoginActivity starts.
	 */
	private LoginActivity logInAgain(String password) {
		UserKeeper.logout(context);
		UmengUpdateAgent.setDefault();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_password, password);
		click(login, R.id.login_submit);
		waitFor(login::isFinishing);
		return login;
	}

	@Test
	public void profileShowsTheStoreAndOpensEachScreen() {
		AddInfoActivity p = profile();
		assertEquals("100001", text(p, R.id.tv_store_code_name));
		assertEquals("示例网吧", text(p, R.id.tv_store_name_name));
		assertEquals("13800138000", text(p, R.id.tv_phone_name));
		assertEquals("3~8元", text(p, R.id.tv_rate_name));
		assertEquals("浙江省杭州市西湖区文三路100号", text(p, R.id.tv_addr_name));
		// Each pair is a row id and the activity its click must start. getNextStartedActivity
		// removes the intent it returns, so each check sees only its own click.
		Object[][] rows = { { R.id.rl_phone, TelephoneActivity.class }, { R.id.rl_rate, RateActivity.class },
				{ R.id.rl_addr, AddressActivity.class }, { R.id.rl_door, ImageActivity.class },
				{ R.id.rl_message, DescriptionActivity.class }, { R.id.rl_pwd, LoginPasswordActivity.class } };
		for (Object[] r : rows) {
			click(p, (Integer) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		}
		try {
			click(p, R.id.rl_soft_update);
			waitForDialog("您的软件已经是最新版");
		} finally {
			UmengUpdateAgent.setDefault(); // 监听器是静态的，别留给后面的测试
		}
	}

	@Test
	public void logOutAfterConfirming() {
		AddInfoActivity p = profile();
		click(p, R.id.rl_logout);
		waitForDialog("您确认退出当前账户？");
		// The positive button's work is posted to the main looper, so idle() runs it inside the
		// expected exit before the session is checked.
		expectExit(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertFalse(UserKeeper.isLogin(context));
	}

	@Test
	public void guideLeadsToThePhoneScreen() {
		loggedIn();
		GuideHelper.setGuideStatus(context, "0");
		GuideHelper.setContactPhone(context, "0");
		// mGuideStatus is static; it is zeroed so the guide overlay shows here, and again at the
		// end so later tests do not start with 1.
		AddInfoActivity.mGuideStatus = 0;
		AddInfoActivity p = start(AddInfoActivity.class);
		String text = "为了您账户安全，请绑定手机号";
		// The overlay appears after loading, so the test polls for it before clicking it.
		waitFor(() -> overlay(p, text) != null);
		overlay(p, text).performClick();
		follow(p, TelephoneActivity.class);
		waitFor(() -> AddInfoActivity.mGuideStatus == 1); // 后端已记下引导完成
		AddInfoActivity.mGuideStatus = 0;
	}

	@Test
	public void phoneIsSavedShownAndReturnedByTheNextLogIn() {
		TelephoneActivity tel = open(R.id.rl_phone, TelephoneActivity.class);
		type(tel, R.id.et_telephone, "13912345678");
		save(tel);
		waitForToast("保存成功");
		// A newly started AddInfoActivity reads the profile again, so the new number shows the
		// save was kept.
		assertEquals("13912345678", text(start(AddInfoActivity.class), R.id.tv_phone_name));
		logInAgain("123456");
		assertEquals("13912345678", UserKeeper.getPhone(context));
	}

	@Test
	public void pricesAreSaved() {
		RateActivity rate = open(R.id.rl_rate, RateActivity.class);
		type(rate, R.id.et_lowRate, "5");
		type(rate, R.id.et_highRate, "12");
		save(rate);
		assertEquals("5~12元", text(start(AddInfoActivity.class), R.id.tv_rate_name));
	}

	@Test
	public void addressIsSaved() {
		AddressActivity addr = open(R.id.rl_addr, AddressActivity.class);
		type(addr, R.id.et_address, "杭州市滨江区江南大道8号");
		save(addr);
		assertEquals("杭州市滨江区江南大道8号", UserKeeper.getCoordinateAddress(context));
	}

	@Test
	public void storeImageIsPickedAndSaved() {
		ImageActivity img = open(R.id.rl_door, ImageActivity.class);
		click(img, R.id.bt_pick);
		Intent pick = shadowOf(img).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/1");
		shadowOf(img.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(img).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		save(img);
		assertFalse(UserKeeper.getDoorplate(context).isEmpty());
	}

	@Test
	public void descriptionIsSaved() {
		DescriptionActivity desc = open(R.id.rl_message, DescriptionActivity.class);
		type(desc, R.id.et_description, "环境整洁，设备齐全");
		save(desc);
		assertEquals("环境整洁，设备齐全", UserKeeper.getDescription(context));
	}

	@Test
	public void priceOrderRuleRefusesBeforeSaving() {
		RateActivity rate = start(RateActivity.class);
		// Each row holds low price, high price and expected message: an empty low or high field,
		// zero, a decimal, a negative, and high 5 below low 9. All cases reuse one screen by
		// retyping both fields.
		String[][] cases = { { "", "8", "请输入1-4位有效数字" }, { "3", "", "请输入1-4位有效数字" }, { "0", "8", "请输入非零正整数" },
				{ "3.5", "8", "请输入非零正整数" }, { "-3", "8", "请输入非零正整数" }, { "9", "5", "最高价格不能低于最低价格" } };
		for (String[] c : cases) {
			type(rate, R.id.et_lowRate, c[0]);
			type(rate, R.id.et_highRate, c[1]);
			click(rate, R.id.bt_submit);
			assertEquals(c[2], dialogMessage()); // 保存时会先出现进度框
		}
		assertFalse(rate.isFinishing());
	}

	@Test
	public void pricesTakeAtMostFourDigits() {
		RateActivity rate = start(RateActivity.class);
		// Input longer than four digits is cut to the first four: "1234567890" stays as "1234" and
		// "98765" as "9876".
		type(rate, R.id.et_lowRate, "1234567890");
		type(rate, R.id.et_highRate, "98765");
		assertEquals("1234", text(rate, R.id.et_lowRate));
		assertEquals("9876", text(rate, R.id.et_highRate));
	}

	@Test
	public void phoneFormatRule() {
		loggedIn();
		TelephoneActivity tel = start(TelephoneActivity.class);
		// The rejected inputs are empty, ten digits, eleven digits starting with 2 or with 12, a
		// short dashed number and letters; each must raise the same dialog.
		for (String bad : new String[] { "", "1381234567", "23800138000", "12345678901", "0571-123", "phone" }) {
			type(tel, R.id.et_telephone, bad);
			click(tel, R.id.bt_submit);
			assertEquals("您输入的联系电话有误，请重新输入。", dialogMessage());
		}
		assertFalse(tel.isFinishing());
		type(tel, R.id.et_telephone, "0571-88886666"); // 固话也可以
		save(tel);
	}

	@Test
	public void loginPasswordIsChangedAtTheBackEnd() {
		LoginPasswordActivity pwd = open(R.id.rl_pwd, LoginPasswordActivity.class);
		type(pwd, R.id.et_oldpwd, "123456");
		type(pwd, R.id.et_newpwd, "654321");
		type(pwd, R.id.et_againpwd, "654321");
		save(pwd);
		waitForToast("密码修改成功");
		// The login only succeeds with 654321, so the new password must have reached the back end.
		assertTrue(UserKeeper.isLogin(logInAgain("654321")));
	}
}
