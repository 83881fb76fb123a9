/*
 * Lets the user enter a withdrawal amount and checks it before passing it to CashPasswordActivity.
 * onCreate reads the account balance once from UserKeeper, shows it, and greys out the submit
 * button when the balance is under 100. onClick runs its checks in a fixed order: a withdrawal
 * password must already be set, and the amount must be non-empty, pass ExpressionUtil.isPrice, be
 * at least 100 and not exceed the stored balance. The first failed check shows a dialog and stops.
 * When every check passes, the entered amount is sent on as the "balance" extra.
 */
package com.melvodor.cafeboss.wallets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.util.ExpressionUtil;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

/**
 * 提现
 */
public class CashOutActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mSubmit;
	private TextView mAgreement;
	private CashOutActivity self = this;
	private EditText mCash;
	private TextView mBalance;
	/**
	 * Balance string read once in onCreate and compared again in onClick. It is not reloaded while
	 * this screen stays open.
	 */
	private String mBalanceStr;
	private TextView mMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_cash_out);
		setLeftVisible(true);
		setMyTitle(mResources.getString(R.string.cash_title));
		mSubmit = (TextView) findViewById(R.id.tv_cashout_submit);
		mSubmit.setOnClickListener(this);
		mAgreement = (TextView) findViewById(R.id.tv_cash_agreement);
		mAgreement.setOnClickListener(this);
		mCash = (EditText) findViewById(R.id.et_cash);
		mBalance = (TextView) findViewById(R.id.tv_balance);
		mBalanceStr = UserKeeper.getAccountBalance(self);
		mMessage = (TextView) findViewById(R.id.tv_show_message);
		mBalance.setText(mBalanceStr);
		// The result is positive only when the balance is below 100: "99.5" gives a positive
		// result and disables submit, while "100" gives 0 and leaves it enabled. A stored balance
		// that is not a number makes Float.valueOf throw.
		int isLowCash = Float.compare(Float.valueOf("100"),Float.valueOf(mBalanceStr));
		if(isLowCash > 0)
			setLowCashVisiable();
	}
	/**
	 * 设置余额不足(不足100) 界面
	 */
	private void setLowCashVisiable() {
		// This has to run after setOnClickListener in onCreate, because setting a listener makes
		// the view clickable again.
		mSubmit.setClickable(false);
		mSubmit.setBackgroundDrawable(mResources.getDrawable(R.drawable.shape_btn_disable));
		mSubmit.setTextColor(mResources.getColor(R.color.c9));
		mMessage.setText(mResources.getString(R.string.low_cash_confirm) + "100" + "元");
		mMessage.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cashout_submit:
			String passwordStatus = UserKeeper.getpasswordStatus(self);
//			检查是否设置提现密码
			if("0".equals(passwordStatus)){
				String msg = mResources.getString(R.string.cash_password_alert);
				showCashOutDialog(msg);
				break;
			}
			String cash = mCash.getEditableText().toString();
//			空金额
			if(StringUtil.isEmpty(cash)){
				ShowDialog(mResources.getString(R.string.cash_empty));
				break;
			}
//			金额格式不对
			if(!ExpressionUtil.isPrice(cash)){
				ShowDialog("请填写合法提现金额");
				break;
			}
//			提现金额不足100
			Float cashout = Float.valueOf(cash);
			if(cashout.compareTo(Float.valueOf("100")) < 0){
				ShowDialog(mResources.getString(R.string.low_cash_confirm) + "100" + "元");
				break;
			}
//          可提现账户余额
			Float balance = Float.valueOf(mBalanceStr);
			if(cashout.compareTo(balance) > 0){
//			提现金额多于帐户余额
				ShowDialog(mResources.getString(R.string.cash_confirm));
				break;
			}
//			验证成功进入提现密码页面
			Intent intent = new Intent();
			intent.setClass(self, CashPasswordActivity.class);
			// Despite its name, this extra carries the amount typed, not the account balance: with
			// a balance of 250 and "150" entered, it holds "150".
			intent.putExtra("balance", cash);
			startActivity(intent);
			// This screen is removed from the back stack, so backing out of the password screen
			// does not return to it.
			finish();
			break;
		case R.id.tv_cash_agreement:
			String message = "提现金额不少于100元。\n提现预计在2-5个工作日内到帐。";
			ShowDialog(message);
			break;

		default:
			break;
		}
	}
	/**
	 * 显示设置提现密码对话框
	 */
	protected void showCashOutDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getResources().getString(R.string.prompt));
		// Confirm opens SetWalletPassword without finishing this screen, so the user comes back
		// here afterwards. The dialog is not cancelable, so one of its two buttons must be
		// pressed.
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						Intent intent = new Intent(self,SetWalletPassword.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}
}
