/*
 * Lets a store set its withdrawal password. The submit button requires a non-empty new password
 * that passes ExpressionUtil's length rule and equals the repeated entry, and only then calls
 * Save. Save posts the store code, both entries and an MD5 sign over them. State 1 in the answer
 * marks the password as set in UserKeeper, toasts the server's message and closes the page; any
 * other state shows that message in a dialog. The click handler stores both entries in fields that
 * getParams reads later, when Volley builds the request body.
 */
package com.melvodor.cafeboss.wallets;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.ExpressionUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置钱包密码
 */
public class SetWalletPassword extends BaseActivity {
	
	private SetWalletPassword self = this;
    private Button submit;
    
    private EditText newpwd;
    private EditText againpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_set_wallet_password);
		setMyTitle("设置提现密码");
		setLeftVisible(true);
		initView();
	}
	
	private void initView(){
		newpwd = (EditText)findViewById(R.id.et_newpwd);
		againpwd = (EditText)findViewById(R.id.et_againpwd);
		submit = (Button)findViewById(R.id.bt_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Both entries are trimmed, so surrounding spaces are not part of the password
				 // that is checked, sent and signed.
				 password = newpwd.getText().toString().trim();
				 surePassword = againpwd.getText().toString().trim();
				if(StringUtil.isEmpty(password)){
					ShowDialog("请输入新密码");
				}else if(!ExpressionUtil.isPasswLength(password)){
					ShowDialog(mResources.getString(R.string.password_length));
				}else if(!(surePassword.equals(password))){
					ShowDialog("两次密码不一致");
				}else {
					Save();
				}
			}
		});
	}
	
     private String password;
     private String surePassword;
	
	private void Save() {
		// The progress dialog is kept in the dialog field so both the answer and the error
		// callbacks can dismiss it.
		dialog = UIHelper.showProgress(self, "", "正在保存数据...", false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.wallet-service.example/Bossapi/Payment/setPassword",new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Dismissing before parsing closes the dialog whatever the answer holds.
					dialog.dismiss();
					JSONObject object = new JSONObject(response);
					if(object != null){
						if(object.getInt("state") == 1){
							UserKeeper.setpasswordStatus(self, "1");
							UIHelper.showToast(self, object.getString("message"));
							finish();
						}else {
							ShowDialog(object.getString("message"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UIHelper.showToast(self,"网络连接错误");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<String, String>();
				params.put("verifyString","VERIFY_STRING_PLACEHOLDER");
				params.put("storeCode",UserKeeper.getStoreCode(self));
				params.put("password",password);
				params.put("surePassword",surePassword);
				// The sign covers storeCode, password and surePassword but not verifyString.
				// Sorted, they join as "password=…&storeCode=…&surePassword=…" before hashing,
				// because "st" sorts before "su".
				String[] arrayList = new String[]{
						"storeCode="+UserKeeper.getStoreCode(self),
						"password="+password,
						"surePassword="+surePassword
				};
				params.put("sign",MD5Util.getSortMD5(arrayList));
				return params;
			}
		};
		// The policy allows one retry with a 10-second timeout. Volley adds timeout × multiplier
		// before retrying, so the retry waits 20 seconds before the error callback runs.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
	}
}
