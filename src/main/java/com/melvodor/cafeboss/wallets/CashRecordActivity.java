/*
 * Shows the withdrawal history as a paged list. onCreate, pull-to-refresh and load-more all go
 * through initVolleyData, with what set to 0 for a fresh first page and 1 for the next page. The
 * offset sent as pageRow is the adapter's current row count. The returned list either replaces or
 * extends mAdapterList, which the adapter displays. Every response or error first calls
 * onComplete(what) on the list view with the same code.
 */
package com.melvodor.cafeboss.wallets;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.adapter.CashRecordAdapter;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.widget.AutoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 提现记录
 */
public class CashRecordActivity extends BaseActivity implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
	
	private AutoListView mAutolvMain;
	private CashRecordAdapter mAdapter;
	/**
	 * Backing list shared with CashRecordAdapter. It is cleared and refilled in place so the
	 * adapter keeps the same reference.
	 */
	private List<Map<String, Object>> mAdapterList;
	private CashRecordActivity self = this;
	/**
	 * Holds only the rows from the most recent response.
	 */
	private List<Map<String, Object>> mList;
	private String pageRow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_cash_record);
		setLeftVisible(true);
		setMyTitle("提现记录");
		mAutolvMain = (AutoListView) findViewById(R.id.lv_cash_record_listview);
		mAutolvMain.setDividerHeight(0);
		mAdapterList = new ArrayList<Map<String,Object>>(); 
		mAdapter = new CashRecordAdapter(self,mAdapterList);
		mAutolvMain.setAdapter(mAdapter);
		mAutolvMain.setOnRefreshListener(this);
		mAutolvMain.setOnLoadListener(this);
		initVolleyData(0);
	}

	@Override
	public void onLoad() {
		initVolleyData(1);
		
	}

	@Override
	public void onRefresh() {
		initVolleyData(0);
	}
	
	private void initVolleyData(final int what){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://www.wallet-service.example/Bossapi/Withdraw/getWithdrawRecord", listener(what), errorListener(what)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				Log.e("params", String.valueOf(mAdapter.getCount()));
				// Computed when Volley builds the body, so it uses the row count at send time.
				// With 20 rows shown, load-more sends "20", while refresh always sends "0".
				pageRow = String.valueOf(mAdapter.getCount());
				if(what == 0){
					pageRow = "0";
				}
				params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
				params.put("storeCode",UserKeeper.getStoreCode(self));
				params.put("pageRow", pageRow);
				// The sign covers the same storeCode and pageRow values put into the request.
				params.put("sign", MD5Util.getSortMD5(new String[] {
								"storeCode=" + UserKeeper.getStoreCode(self),
								"pageRow="+ pageRow,
				}));
				return params;
			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
	}
	
	private Response.ErrorListener errorListener(final int what) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String err = error.getMessage();
				Log.e("ERROR", "err : " + err);
				// Passes the same what to onComplete as the success path does, so a failed request
				// is also finished on the list view.
				mAutolvMain.onComplete(what);
				UIHelper.showToast(self, "网络连接错误");
			}
		};
	}
	/** 收到请求完成，客户端用语获取，为了把服务器返回的JSON 里字段的数据取出 */
	private Response.Listener<String> listener(final int what) {
		return new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				// 无论回答如何，先结束刷新或加载
				mAutolvMain.onComplete(what);
				try {
					ObjectMapper om = new ObjectMapper();
					Log.e("response", response);
					Map<String, Object> resultMap = om.readValue(response, Map.class);
					int state = (Integer) resultMap.get("state");
					switch (state) {
					case 0: 
						int error = (Integer) resultMap.get("error");
						String message = resultMap.get("message").toString();
						UIHelper.showToast(self, message);
						break;
					case 1:
						mList = (List<Map<String, Object>>) resultMap.get("list");
						// A what of 0 replaces all rows and a what of 1 appends: for example, 10
						// rows shown plus 10 returned gives 20.
						if(what == 0){
							mAdapterList.clear();
							mAdapterList.addAll(mList);
						}else if(what == 1){
							mAdapterList.addAll(mList);
						}
						// 设置每页显示条数
						AutoListView.pageSize = 10;
						mAutolvMain.setResultSize(mList.size());
						// Called after the backing list has changed so the adapter redraws from
						// the updated mAdapterList.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (JsonMappingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
	};
	}
}
