/*
 * Shows the store's recharge records as a paged list fetched from the server by POST. onCreate
 * builds the list and loads the first page. Pull-to-refresh reloads from row 0 (what = 0) and
 * scrolling to the end appends the next page (what = 1). Each JSON row becomes a PayBean whose
 * month label is filled only when its month differs from the row before it, and historicalDate
 * carries that last label across page loads. The adapter's backing list is changed in place and
 * then notifyDataSetChanged is called.
 */
package com.melvodor.cafeboss.recharge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.adapter.PayListAdapter;
import com.melvodor.cafeboss.entity.PayBean;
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
 * 
 * 充值记录界面
 * 
 */

public class RechargeListActivity extends BaseActivity implements
		AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
	private AutoListView mListView;
	/**
	 * Holds only the rows built from the latest response; its size is what the list view is told
	 * as the result size.
	 */
	private List<PayBean> mList;
	/**
	 * Backing list given to the adapter once; later it is cleared or appended in place, so the
	 * adapter always sees the same list object.
	 */
	private List<PayBean> mAdapterList;
	private PayListAdapter mAdapter;	
	private Context self = this;
	private String pageRow;
	/**
	 * Month label of the row being built, e.g. a month field of "03" becomes "3月订单" after the
	 * year.
	 */
	String currentDate;
	/**
	 * Last month label that was actually attached to a row; it survives between page loads so an
	 * appended page does not repeat the heading of the month already shown.
	 */
	String historicalDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_recharge_list);
		this.setMyTitle(mResources.getString(R.string.recharge_list));
		setLeftVisible(true);
		initView();
		// 0 selects the refresh path: offset 0 and the list is replaced.
		initVolleyData(0);	
	}
	
	private void initView() {
		mListView = (AutoListView)findViewById(R.id.lv_payList);
		mListView.setDivider(new ColorDrawable(Color.LTGRAY));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(new ItemClickListener());
		mListView = (AutoListView) findViewById(R.id.lv_payList);
		mListView.setDividerHeight(0);
		mAdapterList = new ArrayList<PayBean>();
		mAdapter = new PayListAdapter(self, mAdapterList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
	}

	@Override
	public void onLoad() {
		initVolleyData(1);
	}

	@Override
	public void onRefresh() {
		initVolleyData(0);
	}
	
	// volley网络获取数据
	private void initVolleyData(final int what) {
		// what is 0 to replace the list or 1 to append. A non-cancelable progress dialog is shown
		// here and closed in whichever callback runs.
		dialog = UIHelper.showProgress(self, "", mResources.getString(R.string.activat_loading_data), false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.app-service.example/Bossapi/BuySmb/record",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						// 无论回答如何，先结束刷新或加载
						mListView.onComplete(what);
						try {
							UIHelper.CloseDialog(self, dialog);
							ObjectMapper om = new ObjectMapper();
							System.out.println(str);
							Map<String, Object> rootMap = om.readValue(str, Map.class);	
							int state = (Integer) rootMap.get("state");
							switch (state) {
							case 0:
								// State 0 means the server refused; its message is shown. Any
								// state other than 0 or 1 only closes the dialog.
								ShowDialog(rootMap.get("message").toString());
								break;
							case 1:
								// Each entry must have a createTime of at least 7 characters with
								// the month at index 5–6, because the substrings below index into
								// it.
								List<Map<String, String>> list = (List<Map<String, String>>) rootMap.get("list");
								mList = new ArrayList<PayBean>();
								if (what == 0) {
									// Clearing it makes the first row of the new list carry its
									// month label again.
									historicalDate = null; // 刷新时列表重建，首个月份需重新显示
								}
								if (list != null) {
									PayBean payBean = null;
									for (int i = 0; i < list.size(); i++) {
										Map<String, String> map = list.get(i);								
										// 获取年份和月份
										if (map.get("createTime").substring(5, 6).equals("0")) {
											currentDate = map.get("createTime").substring(0, 4) + "年"
													+ map.get("createTime").substring(6, 7)+ "月订单";
										} else {
											currentDate = map.get("createTime").substring(0, 4) + "年"
											+ map.get("createTime").substring(5, 7) + "月订单";
										}									
										//日期相同的信息不再显示日期
										if (historicalDate == null) {
											payBean = new PayBean(
													map.get("totalPrice"),
													map.get("quantity"),
													map.get("createTime"),
													map.get("orderStatus"), 
													map.get("orderStatusName"),
													currentDate);
											historicalDate = currentDate;
										} else {
											// Rows in the same month as the previous one get an
											// empty label; a new month gets the label and becomes
											// the new reference.
											if (currentDate.equals(historicalDate)) {
												payBean = new PayBean(
														map.get("totalPrice"),
														map.get("quantity"),
														map.get("createTime"),
														map.get("orderStatus"),
														map.get("orderStatusName"),
														"");
											} else {
												payBean = new PayBean(
														map.get("totalPrice"),
														map.get("quantity"),
														map.get("createTime"),
														map.get("orderStatus"),
														map.get("orderStatusName"),
														currentDate);
												historicalDate = currentDate;
											}
										}								
										mList.add(payBean);									
									}
								}
								// Refresh replaces the whole list and load appends to it; any
								// other what value leaves the list untouched.
								if (what == 0) {
									mAdapterList.clear();
									mAdapterList.addAll(mList);
								} else if (what == 1) {
									mAdapterList.addAll(mList);
								}
								// pageSize is a static value shared by every AutoListView, and it
								// is set to 15 before this page's row count (not the total) is
								// passed to the view.
								AutoListView.pageSize = 15;
								mListView.setResultSize(mList.size());
								mAdapter.notifyDataSetChanged();
								break;
							}
						} catch (JsonParseException e) {
							// Parse failures are only logged; the dialog was already closed and
							// onComplete already called above, so the list is not left in a
							// loading state.
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path also closes the dialog and ends the refresh or load, so
						// the user can trigger it again.
						UIHelper.CloseDialog(self, dialog);
						mListView.onComplete(what);
						UIHelper.showToast(self, "网络连接错误");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the body, so the offset is the adapter's
				// row count at that moment, e.g. 15 rows shown sends pageRow "15"; refresh forces
				// "0".
				pageRow = String.valueOf(mAdapter.getCount());
				if (what == 0) {
					pageRow = "0";
				}
				map.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
				map.put("storeCode", UserKeeper.getStoreCode(self));
				map.put("pageRow", pageRow);
				// The sign is computed only from the storeCode and pageRow pairs; verifyString is
				// not part of it.
				map.put("sign", MD5Util.getSortMD5(new String[] {
						"storeCode=" + UserKeeper.getStoreCode(self),
						"pageRow=" + pageRow }));
				return map;
			}
		};
		// Each attempt gets a 10-second timeout, with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(stringRequest);
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}
}
