/*
 * Shows the holder and number of the bank card bound to the saved storeCode. Each onResume posts
 * storeCode with its sign to fetch them, and the button opens BankCardActivity. Coming back from
 * it therefore refreshes the view. A state other than 1 toasts the server message and closes the
 * screen.
 */
package com.melvodor.cafeboss.wallets;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankInfoActivity extends BaseActivity{
	
	private BankInfoActivity self = this;
	private TextView username,bankcard;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_bank_info);
		setLeftVisible(true);
		setMyTitle("银行卡");
		
		username = (TextView) findViewById(R.id.tv_username);
		bankcard = (TextView) findViewById(R.id.tv_bankcard);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(self, BankCardActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, including right after onCreate, so the first display and each
		// return from BankCardActivity each trigger one request.
		getbankcardinfo();
	}
	
	private void getbankcardinfo(){
		
		dialog = UIHelper.showProgress(self, "", "正在请求数据...", false, false);
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.backend.example/Bossapi/BindingBankCard/getBankCard",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							dialog.dismiss();
							Log.e("response", response);
							JSONObject resObject = new JSONObject(response);
							if(resObject != null){
								int state = resObject.getInt("state");
								// State 1 fills both text views from accountHolder and bankCard; a
								// missing field makes getString throw into the catch, leaving the
								// earlier text in place.
								if(state == 1){
									Log.e("accountHolder", resObject.getString("accountHolder"));
									Log.e("bankCard", resObject.getString("bankCard"));
									username.setText(resObject.getString("accountHolder"));
									bankcard.setText(resObject.getString("bankCard"));
									UIHelper.showToast(self, resObject.getString("message"));
								}else {
									UIHelper.showToast(self, resObject.getString("message"));
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						UIHelper.showToast(self, "网络连接错误");
					}
				}){
							
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
						params.put("storeCode", UserKeeper.getStoreCode(self));
						// The sign covers only "storeCode=" plus the code, matching the single
						// business parameter; verifyString is left out.
						params.put("sign", MD5Util.getSignMD5("storeCode="+UserKeeper.getStoreCode(self)));
						return params;
					}
		};
		
		// Same policy as for binding: a 10 s first attempt and one retry with up to 20 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
		
	}

}
