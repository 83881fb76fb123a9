/*
 * Checks the log-in page. Invalid store codes and passwords are answered by a dialog, with no
 * request and no log-in. When the back end demands a newer build, the answer is an update dialog
 * whose positive button starts a view intent for the download.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvodor.cafeboss.util.UserKeeper;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginRulesTest extends AppTestBase {

	@Test
	public void deviceChecksAnswerWithADialogAndSendNothing() {
		UmengUpdateAgent.setDefault();
		LoginActivity login = start(LoginActivity.class);
		String[][] cases = { { "", "123456", "请输入商户编号" }, { "12ab5", "123456", "商户编号格式不正确" },
				{ "100001", "", "请输入密码" }, { "100001", "123", "密码长度为6-16位" },
				{ "100001", "12345678901234567", "密码长度为6-16位" } };
		for (String[] c : cases) {
			type(login, R.id.login_store_code, c[0]);
			type(login, R.id.login_password, c[1]);
			click(login, R.id.login_submit);
			assertEquals(c[2], dialogMessage());
			// 发出请求时按钮会变为不可点
			assertTrue(login.findViewById(R.id.login_submit).isClickable());
		}
		assertFalse(login.isFinishing() || UserKeeper.isLogin(context));
	}

	@Test
	public void updateRequiredAnswerOffersTheDownload() {
		UmengUpdateAgent.setDefault();
		System.setProperty("bossapi.minBuild", "A9");
		try {
			LoginActivity login = start(LoginActivity.class);
			type(login, R.id.login_store_code, "100001");
			type(login, R.id.login_password, "123456");
			click(login, R.id.login_submit);
			waitForDialog("发现最新版本，请立即更新");
			assertFalse(login.isFinishing() || UserKeeper.isLogin(context));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The view intent is started after the click, so the test waits with peek, which
			// leaves the intent in place for getNextStartedActivity.
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			Intent view = shadowOf(login).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1/app.apk", view.getDataString());
		} finally {
			// Clearing the property in finally keeps later tests in the same JVM from seeing a
			// minimum build.
			System.clearProperty("bossapi.minBuild");
		}
	}
}
