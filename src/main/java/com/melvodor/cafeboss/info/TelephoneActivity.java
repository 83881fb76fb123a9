/*
 * Lets the store owner edit the store's contact phone number and saves it to the store-info API.
 * The field is prefilled from the number cached by UserKeeper. On Save the trimmed input must pass
 * ExpressionUtil.isMobileOrPhone, or an error dialog appears. The checked value is kept in tel so
 * that getParams and the success callback use it. A reply with state 1 caches the number and
 * closes the screen. Any other state, or a network failure, shows a message and keeps the screen
 * open.
 */
package com.melvodor.cafeboss.info;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置联系电话界面
 *
 */
public class TelephoneActivity extends BaseActivity{
	private TelephoneActivity self=this;
	private EditText telephone;	//联系电话
	private Button submit;	//保存按钮
	/**
	 * Progress dialog shown while saving. Both Volley callbacks dismiss it.
	 */
	private ProgressDialog dialog;
	private String tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_telephone);
		setMyTitle("联系电话");
		setLeftVisible(true);
		
		telephone=(EditText)findViewById(R.id.et_telephone);
		// Prefills the field with the number cached by an earlier successful save, when one
		// exists.
		if(UserKeeper.getPhone(self)!=null){
			telephone.setText(UserKeeper.getPhone(self));
		}
		submit=(Button)findViewById(R.id.bt_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel=telephone.getText().toString().trim();
				// Only input that ExpressionUtil accepts as a mobile or landline number reaches
				// Save.
				if(!ExpressionUtil.isMobileOrPhone(tel)){
					//电话格式校验，支持手机号码和固话
					showErrorDialog("您输入的联系电话有误，请重新输入。");
				}else{
					// tel is already set at this point, so the request and the cache use the
					// checked value.
					Save();
				}
			}
		});
	}
	
	private void Save() {
		dialog = UIHelper.showProgress(self, "", "正在保存数据...", false, false);
		StringRequest request=new StringRequest(Request.Method.POST, "https://www.shopapi.example/Bossapi/SaveStoreInfo", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					// Dismissed before parsing, so the spinner still closes when the reply is not
					// valid JSON.
					dialog.dismiss();
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject!=null){
						if(jsonObject.getInt("state")==1){
							// Cached only on state 1. This is the value that onCreate prefills
							// next time.
							UserKeeper.setPhone(self, tel);
							UIHelper.showToast(self, jsonObject.getString("message"));
							finish();
						}else{
							// Other states show the server's message and leave the screen open.
							showDialog(jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage());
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
				Map<String, String> map=new HashMap<String, String>();
				map.put("verifyString", "YOUR_VERIFY_STRING");
				map.put("storeCode",UserKeeper.getStoreCode(self));
				// Sends a single name/value pair, e.g. [{"paramName":"phone","paramValue":<tel>}].
				JSONArray jsonArray=new JSONArray();
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("paramName", "phone");
					jsonObject.put("paramValue", tel);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("params", jsonArray.toString());
				// The MD5 input is the text "storeCode=" followed by the cached store code.
				map.put("sign", MD5Util.getSignMD5("storeCode="+UserKeeper.getStoreCode(self)));
				return map;
			}
		};
		// 设置请求超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
		// The policy above gives a 10000 ms first attempt and one retry, whose timeout Volley
		// raises to 20000 ms with a multiplier of 1.0.
		mQueue.add(request);
		mQueue.start();
	}

	/**
	 * 显示错误提示消息
	 */
	private void showErrorDialog(String content){
		// Used for local format errors. It builds a non-cancelable alert that only OK closes.
		AlertDialog.Builder dialog = new AlertDialog.Builder(self);
		dialog.setTitle("提示");
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
	
	/**
	 * 显示提示信息
	 */
	private void showDialog(String content){
		// Used for rejection messages from the server. Its body matches showErrorDialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(self);
		dialog.setTitle("提示");
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
