/*
 * Base for pages that change one store field. A subclass calls Save with a parameter name and
 * value, which posts them to the server with the store code and a sign. onSaved runs only when the
 * reply's state is 1. Save uses mQueue and the dialog field from BaseActivity, so it must run
 * after onCreate. On success the page shows the server's message in a toast and closes; on a
 * refusal it shows the message in a dialog and stays open.
 */
package com.melvodor.cafeboss.info;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 SaveStoreInfo 保存一项商户资料的界面
 */
public abstract class StoreInfoActivity extends BaseActivity {

	/** 保存成功后记下新值 **/
	protected abstract void onSaved(String value);

	protected void Save(final String paramName, final String value) {
		dialog = UIHelper.showProgress(this, "", "正在保存数据...", false, false);
		StringRequest request=new StringRequest(Request.Method.POST, "https://www.shopapi.example/Bossapi/SaveStoreInfo", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					// Dismissing before parsing closes the progress dialog even when the reply is
					// not valid JSON. In that case only a log line follows and the page stays
					// open.
					dialog.dismiss();
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject.getInt("state")==1){
						onSaved(value);
						UIHelper.showToast(StoreInfoActivity.this, jsonObject.getString("message"));
						finish();
					}else{
						ShowDialog(jsonObject.getString("message"));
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
				UIHelper.showToast(StoreInfoActivity.this, "网络连接错误");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, so the store code is read
				// at send time, not when Save is called.
				String storeCode=UserKeeper.getStoreCode(StoreInfoActivity.this);
				Map<String, String> map=new HashMap<String, String>();
				map.put("verifyString", "YOUR_VERIFY_STRING");
				map.put("storeCode",storeCode);
				// params is a JSON array holding one object, for example
				// [{"paramName":"description","paramValue":"..."}], so every page sends the same
				// shape.
				JSONArray jsonArray=new JSONArray();
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("paramName", paramName);
					jsonObject.put("paramValue", value);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("params", jsonArray.toString());
				// The sign covers only the text "storeCode=" followed by the code, not the params.
				map.put("sign", MD5Util.getSignMD5("storeCode="+storeCode));
				return map;
			}
		};
		// 设置请求超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
		// The policy above waits 10 s and allows one retry; with a multiplier of 1.0, Volley
		// doubles the timeout to 20 s for that retry.
		mQueue.add(request);
	}
}
