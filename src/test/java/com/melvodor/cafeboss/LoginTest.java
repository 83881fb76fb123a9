/*
 * Drives the login screen through the AppTestBase helpers. logIn types a store code and password
 * and submits. The tests then check three things: a good login stores the store name and hands off
 * to MainActivity, an existing session skips the form, and a wrong password leaves the screen open
 * with a dialog.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodor.cafeboss.util.UserKeeper;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	private LoginActivity logIn(String code, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_store_code, code);
		type(login, R.id.login_password, password);
		click(login, R.id.login_submit);
		return login;
	}

	@Test
	public void logInStoresTheStoreAndOpensHome() {
		LoginActivity login = logIn("100001", "123456");
		// The stored store name is read only after the screen finishes, so the read sees the
		// login's outcome.
		waitFor(login::isFinishing);
		assertEquals("示例网吧", UserKeeper.getStoreName(context));
		MainActivity main = follow(login, MainActivity.class);
		assertEquals("商户名称：示例网吧", text(main, R.id.tv_cafe_name));
		waitForText(main.findViewById(R.id.tv_total), "120");
	}

	@Test
	public void alreadyLoggedInGoesStraightHome() {
		loggedIn();
		LoginActivity login = start(LoginActivity.class);
		assertTrue(login.isFinishing());
		follow(login, MainActivity.class);
	}

	@Test
	public void wrongPasswordIsAnsweredWithADialog() {
		LoginActivity login = logIn("100001", "654321");
		waitFor(() -> dialogMessage() != null);
		assertTrue(!login.isFinishing() && !UserKeeper.isLogin(context));
	}
}
