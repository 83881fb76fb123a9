/*
 * Lets the store owner set a minimum and maximum spend and saves both to the store-info API. The
 * Save button's listener checks the two values first. It calls Save only when neither is empty,
 * both pass ExpressionUtil.isPrice, and low is not greater than high. The trimmed inputs are kept
 * in the low and high fields, so getParams and the success callback, which run later, send and
 * cache the values that were checked. When the reply has state 1, the values are cached through
 * UserKeeper and the screen closes. Any other outcome shows the server's message or a network
 * error.
 */
package com.melvodor.cafeboss.info;

import android.app.AlertDialog;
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
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置消费价格界面
 *
 */
public class RateActivity extends BaseActivity{
	private RateActivity self=this;
	private EditText lowRate;	//最低消费
	private EditText highRate;	//最高消费
	private Button submit;		//保存按钮
	/**
	 * Trimmed text captured at click time. getParams and the success callback read these later, so
	 * they must be set before Save is called.
	 */
	private String low;
	private String high;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setMyContentView(R.layout.activity_rate);
		setMyTitle("消费价格");
		setLeftVisible(true);
		
		initView();
	}
	
	private void initView(){
		lowRate=(EditText)findViewById(R.id.et_lowRate);
		highRate=(EditText)findViewById(R.id.et_highRate);
		
		submit=(Button)findViewById(R.id.bt_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				low=lowRate.getText().toString().trim();
				high=highRate.getText().toString().trim();
				//最低消费和最高消费不能为空
				if(StringUtil.isEmpty(low)||StringUtil.isEmpty(high)){
					showDialog("请输入1-4位有效数字");
				}else if(!ExpressionUtil.isPrice(low)||!ExpressionUtil.isPrice(high)){
					//最低消费和最高消费必须是非零正整数
					showDialog("请输入非零正整数");
				}else if(Integer.parseInt(low)>Integer.parseInt(high)){
					//最高消费不能低于最低消费
					showDialog("最高价格不能低于最低价格");
				}else{
					// Reached only when low <= high. The comparison is strict, so equal values
					// save: 30 and 30 is accepted, while 50 and 30 shows the error.
					Save();
				}
			}
		});
	}
	
	private void Save() {
		// The progress dialog is kept in the dialog field so that both Volley callbacks can
		// dismiss it.
		dialog = UIHelper.showProgress(self, "", "正在保存数据...", false, false);
		StringRequest request=new StringRequest(Request.Method.POST, "https://www.shopapi.example/Bossapi/SaveStoreInfo", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					// Dismissed before parsing, so the spinner still closes when the body is not
					// valid JSON and the catch below runs.
					dialog.dismiss();
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject!=null){
						if(jsonObject.getInt("state")==1){
							// The local cache changes only after the server confirms with state 1.
							UserKeeper.setLowRate(self,low);
							UserKeeper.setHighRate(self, high);
							UIHelper.showToast(self, jsonObject.getString("message"));
							
							finish();
						}else{
							// Any other state shows the server's own message and leaves the screen
							// open for another try.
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
				// The values travel as a JSON array of name/value pairs, e.g.
				// [{"paramName":"lowRate","paramValue":"20"},{"paramName":"highRate","paramValue":"80"}].
				JSONArray jsonArray=new JSONArray();
				try {
					JSONObject lowJSON=new JSONObject();
					lowJSON.put("paramName", "lowRate");
					lowJSON.put("paramValue", low);
					jsonArray.put(lowJSON);
					JSONObject highJSON=new JSONObject();
					highJSON.put("paramName", "highRate");
					highJSON.put("paramValue", high);
					jsonArray.put(highJSON);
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
		// The policy above gives a 10000 ms first attempt and one retry. With a multiplier of 1.0,
		// Volley raises the retry's timeout to 20000 ms.
		mQueue.add(request);
		mQueue.start();
	}
	
	/**
	 * 显示提示信息
	 */
	private void showDialog(String content){
		// Non-cancelable, so the message stays on screen until OK dismisses it.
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
