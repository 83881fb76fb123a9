/*
 * Payment-security screen: it only sets its layout and title and calls setLeftVisible(true),
 * adding no listeners or network requests.
 */
package com.melvodor.cafeboss.wallets;

import android.os.Bundle;

import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;

/**
 * 支付安全
 */
public class SecurityPaymentActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_security_payment);
		setLeftVisible(true);
		setMyTitle("支付安全");
		
	}

}
