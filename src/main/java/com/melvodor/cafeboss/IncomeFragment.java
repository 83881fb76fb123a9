/*
 * Shows the store's income records as a paged list, with today's and the running total above it,
 * loaded from the server by signed POST requests. onCreateView builds the list and its adapter,
 * then asks for the first page. Pull-to-refresh calls initVolleyData with 0 and load-more calls it
 * with 1. The page offset sent is the adapter's current row count, or 0 on refresh. A state 1
 * reply replaces or appends rows in mAdapterList, updates both totals and stores the balance
 * through UserKeeper.
 */
package com.melvodor.cafeboss;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvodor.cafeboss.adapter.IncomeAdapter;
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

public class IncomeFragment extends Fragment implements AutoListView.OnLoadListener, AutoListView.OnRefreshListener {

	private View mView;
	private RequestQueue mQueue;
	/**
	 * Holds only the last page parsed from a reply; the rows on screen live in mAdapterList.
	 */
	private List<Map<String, String>> mList;
	private String accountBalance; // 账号余额
	private String pageRow;

	private AutoListView mAutolvMain;
	private IncomeAdapter mAdapter;
	/**
	 * The same list instance is handed to IncomeAdapter, so changes made to it here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<Map<String, String>> mAdapterList;

	private TextView mTodayTotal; // 当天金额
	private TextView mAllTotal; // 累计金额

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_income, container, false);

		initView();
		// The queue must exist before initVolleyData runs, since that method adds the first
		// request to it.
		mQueue = Volley.newRequestQueue(getActivity());
		initVolleyData(0);

		return mView;
	}

	private void initView() {
		mAutolvMain = (AutoListView) mView.findViewById(R.id.lv_listview);
		mAutolvMain.setDividerHeight(0);

		mAdapterList = new ArrayList<Map<String, String>>();
		mAdapter = new IncomeAdapter(getActivity(), mAdapterList);
		mAutolvMain.setAdapter(mAdapter);
		mAutolvMain.setOnRefreshListener(this);
		mAutolvMain.setOnLoadListener(this);

		mTodayTotal = (TextView) mView.findViewById(R.id.tv_today_total);
		mAllTotal = (TextView) mView.findViewById(R.id.tv_all_total);

	}

	@Override
	public void onLoad() {
		initVolleyData(1);
	}

	@Override
	public void onRefresh() {
		initVolleyData(0);
	}

	/** what：0=下拉刷新，1=加载更多 **/
	private void initVolleyData(final int what) {

		String url = "https://www.boss-api.example/Bossapi/Rebate";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener(what), errorListener(what)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// getParams runs when Volley builds the request body, so the offset is the row
				// count at that moment; with 20 rows shown, load-more sends pageRow "20".
				pageRow = String.valueOf(mAdapter.getCount());
				if (what == 0) {
					pageRow = "0"; // 下拉刷新的时候都是重新获取
				}
				params.put("verifyString", "YOUR_VERIFY_STRING");
				params.put("storeCode", UserKeeper.getStoreCode(getActivity()));
				params.put("pageRow", pageRow);
				// The signature covers storeCode and pageRow in that pairing; verifyString is sent
				// but not signed.
				params.put("sign", MD5Util.getSortMD5(new String[] { "storeCode=" + UserKeeper.getStoreCode(getActivity()), "pageRow=" + pageRow }));

				return params;
			}
		};

		// 设置超时时间
		int socketTimeout = 10000;// 10s
		// Ten-second timeout with one retry; Volley grows the timeout by the multiplier of 1.0, so
		// the retry waits 20 s.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
		stringRequest.setRetryPolicy(policy);

		mQueue.add(stringRequest);
		mQueue.start();
	}

	private Response.ErrorListener errorListener(final int what) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String err = error.getMessage();
				Log.e("ERROR", "err : " + err);
				// Ends the refresh or load indicator that matches the request kind, so the list
				// does not stay stuck when the network fails.
				mAutolvMain.onComplete(what);
				UIHelper.showToast(getActivity(), "网络连接错误");
			}
		};
	}

	private Response.Listener<String> listener(final int what) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// 无论回答如何，先结束刷新或加载
				mAutolvMain.onComplete(what);
				try {
					ObjectMapper om = new ObjectMapper();
					System.out.println(response);
					// Jackson turns small JSON integers into Integer, which is why state can be
					// cast directly.
					Map<String, Object> resultMap = om.readValue(response, Map.class);
					int state = (Integer) resultMap.get("state");
					switch (state) {
						case 1:
							// todayTotal：当天入账，allTotal：累计入账，accountBalance：账户余额，list：账单列表
							String todayTotal = resultMap.get("todayTotal").toString();
							String allTotal = resultMap.get("allTotal").toString();
							accountBalance = resultMap.get("accountBalance").toString();
							System.out.println(accountBalance);

							mList = (List<Map<String, String>>) resultMap.get("list");
							// Refresh clears the rows and refills them from the reply; load-more
							// appends. For example, 10 rows plus a 10-row page gives 20, while a
							// refresh with 10 rows leaves 10.
							if (what == 0) {
								mAdapterList.clear();
								mAdapterList.addAll(mList);
							} else if (what == 1) {
								mAdapterList.addAll(mList);
							}

							mTodayTotal.setText(todayTotal); // 当天金额
							mAllTotal.setText(allTotal); // 累计金额
							UserKeeper.setAccountBalance(getActivity(), accountBalance);
							new Thread() {
								public void run() {
									Message msg = Message.obtain();
									msg.obj = accountBalance;
									msg.what = 1;
								}
							}.start();
							// 设置每页显示条数
							AutoListView.pageSize = 10;
							// Passes the size of the page just received, measured against the
							// pageSize of 10 set above.
							mAutolvMain.setResultSize(mList.size());
							mAdapter.notifyDataSetChanged();
							break;
						case 0:
							// State 0 means the server refused the request; its message text is
							// shown to the user as a toast.
							int error_num = (Integer) resultMap.get("error");
							String message = resultMap.get("message").toString();

							UIHelper.showToast(getActivity(), message);
							break;
						default:
							break;
					}
				} catch (JsonParseException e1) {
					// Parse failures are only printed, so the list keeps whatever rows it had
					// before.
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
