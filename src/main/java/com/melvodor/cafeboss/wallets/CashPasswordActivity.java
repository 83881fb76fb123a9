/*
 * Confirms a withdrawal by posting the amount passed from CashOutActivity, together with the typed
 * withdrawal password, to the server. onCreate shows the amount. onClick checks the password
 * length and starts the request, and a progress dialog stays up until a response or error arrives.
 * A state of 1 stores the returned accountBalance in UserKeeper and opens MainActivity with a
 * cashout_success flag. A state of 0 either offers BankCardActivity (error 9009) or shows the
 * server message. The progress dialog is shared by the request and both listeners.
 */
package com.melvodor.cafeboss.wallets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.MainActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.ExpressionUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 确认提现
 */
public class CashPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mSubmit;
	private Context self = this;
	private EditText mPassword;
	private TextView mCashFee;
	/**
	 * The withdrawal amount, read from the "balance" extra. It is both displayed and sent as the
	 * fee parameter.
	 */
	private String mFee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_cash_password);
		setMyTitle(mResources.getString(R.string.cash_title));
		mFee = getIntent().getStringExtra("balance");
		mPassword = (EditText) findViewById(R.id.et_cash_password);
		mCashFee = (TextView) findViewById(R.id.tv_cash_fee);
		mCashFee.setText(mFee);
		mSubmit = (TextView) findViewById(R.id.tv_cash_submit_submit);
		mSubmit.setOnClickListener(this);
		
	}
	
	private void initVolleyData(){
		dialog = UIHelper.showProgress(self, "", getResources().getString(R.string.cashing), false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://www.wallet-service.example/Bossapi/Withdraw/index", listener(), errorListener()) {
			// Volley calls this when it builds the body, so the password is read from the field at
			// send time. The sign is MD5Util.getSortMD5 over the same storeCode, fee and password
			// pairs that are sent.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String password = mPassword.getEditableText().toString();
				Map<String, String> params = new HashMap<String, String>();
				params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
				params.put("storeCode",UserKeeper.getStoreCode(self));
				params.put("fee",mFee);
				params.put("password",password);
				params.put("sign", MD5Util.getSortMD5(new String[] {
								"storeCode=" + UserKeeper.getStoreCode(self),
								"fee="+ mFee,
								"password="+password,
				}));
				return params;
			}
		};
		// Timeout of 10 seconds, one retry and a backoff multiplier of 1.0, so a slow request is
		// tried at most twice.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
	}
	
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String err = error.getMessage();
				dialogDis();
				Log.e("ERROR", "err : " + err);
				UIHelper.showToast(self, "网络连接错误");
			}
		};
	}
	/** 收到请求完成，客户端用语获取，为了把服务器返回的JSON 里字段的数据取出 */
	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				try {
					// The progress dialog is dismissed first, so every branch below, including the
					// 9009 dialog, appears without it.
					dialog.dismiss();
					ObjectMapper om = new ObjectMapper();
					Map<String, Object> resultMap = om.readValue(response, Map.class);
					// A missing field or a non-integer state throws here. The catch below only
					// closes the dialog and logs, so the user sees no message.
					int state = (Integer) resultMap.get("state");
					String message = resultMap.get("message").toString();
					// Any state other than 0 or 1 falls through without feedback.
					switch (state) {
					case 0: 
						int error = (Integer) resultMap.get("error");
						if(error == 9009){
							showpwdDialog(message);
						}else{
							dialogDis();
							ShowDialog(message);
						}
						break;
					case 1:
						// The new balance is saved so that later reads of
						// UserKeeper.getAccountBalance see the amount after the withdrawal.
						String accountBalance = resultMap.get("accountBalance").toString();
						UserKeeper.setAccountBalance(self, accountBalance);
						dialogDis();
						UIHelper.showToast(self, message);
						Intent intent = new Intent(self,MainActivity.class);
						intent.putExtra("cashout_success", true);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					dialogDis();
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cash_submit_submit:
			String pwd = mPassword.getEditableText().toString(); 
			// Only the length is checked locally. The password is then sent exactly as typed.
			if (!ExpressionUtil.isPasswLength(pwd)) {
				ShowDialog(mResources.getString(R.string.password_length));
				break;
			}
			initVolleyData();
			break;
		default:
			break;
		}
	}
	
	private void dialogDis(){
		// Skips dismissal when no progress dialog has been created yet.
		if(self != null && dialog != null)
		dialog.dismiss();
	}
	/**
	 * 显示提现密码设置对话框
	 */
	protected void showpwdDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getResources().getString(R.string.prompt));
		// Yes opens BankCardActivity and closes this screen, so coming back does not land on the
		// confirm page. No only closes the dialog.
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
						Intent intent = new Intent(self,BankCardActivity.class);
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton("否",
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
