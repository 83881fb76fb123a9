/*
 * Reuses the wallet password screen and changes only saveUrl in the constructor, so submits go to
 * the login-password endpoint.
 */
package com.melvodor.cafeboss.info;

import com.melvodor.cafeboss.wallets.EditWalletPassword;

/**
 * 修改登录密码：界面与校验同修改提现密码，提交到登录密码接口
 */
public class LoginPasswordActivity extends EditWalletPassword {

	public LoginPasswordActivity() {
		saveUrl = "https://www.boss-api.example/Bossapi/LoginNew/editPassword";
	}
}
