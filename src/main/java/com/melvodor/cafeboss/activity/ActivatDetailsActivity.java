/*
 * Lists the store's published activities in a paged AutoListView. Each onResume and each pull-down
 * refresh requests from row 0 and replaces the rows. Each pull-up load requests from the current
 * row count and appends to the rows. The what flag (0 refresh, 1 load) is passed from the trigger
 * through initVolleyData into both listeners, which end the matching list state with
 * onComplete(what). The rows are held in one list shared with ActivatDetailsAdapter, and a static
 * instance field lets other pages finish this one.
 */
package com.melvodor.cafeboss.activity;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.adapter.ActivatDetailsAdapter;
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
 * 活动详情页面
 */

public class ActivatDetailsActivity extends BaseActivity implements
        AutoListView.OnLoadListener, AutoListView.OnRefreshListener {
    // 当前page
    public static ActivatDetailsActivity instance;
    // 自定义适配器容器
    private ActivatDetailsAdapter mAdapter;
    // 自定义listview控件
    private AutoListView mAutolvMain;
    // 返回的活动列表
    private List<Map<String, Object>> mList;
    /**
     * The adapter receives this list in onCreate, so the code changes it in place with clear and
     * addAll instead of assigning a new list.
     */
    private List<Map<String, Object>> mAdapterList;
    // 网络请求参数
    private String pageRow;

    private ActivatDetailsActivity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activat_details);
        setMyTitle(mResources.getString(R.string.activat_details_title));
        setLeftVisible(true);

        // The confirm page uses this static handle to finish the list after a save; onDestroy clears
        // it when it still points at this instance.
        instance = this;
        mAutolvMain = (AutoListView) findViewById(R.id.lv_details_list);
        // 无分割线
        mAutolvMain.setDividerHeight(0);
        // 初始化数组 
        mAdapterList = new ArrayList<Map<String, Object>>();
        mAdapter = new ActivatDetailsAdapter(self, mAdapterList);
        // 初始化设配器 注明容器
        mAutolvMain.setAdapter(mAdapter);
        // 设置下拉刷新监听器
        mAutolvMain.setOnRefreshListener(this);
        // 设置上拉加载监听器
        mAutolvMain.setOnLoadListener(this);

    }

    @Override
    public void onResume() {
        // onResume also runs after onCreate, so the first load happens here, and coming back from
        // another page reloads from row 0.
        super.onResume();
        // 刷新数据列表
        initVolleyData(0);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        // Passing 1 makes the request start after the rows already shown and append its results.
        initVolleyData(1);
    }

    @Override
    public void onRefresh() {
        initVolleyData(0);
    }

    /**
     * 初始化网络连接	
     * @param what	0为刷新，1为加载更多
     */
    private void initVolleyData(final int what) {
        // 构造String请求对象
        StringRequest stringRequest = new StringRequest(Method.POST,
                "https://www.boss-api.example/Bossapi/Activity/index", listener(what), errorListener(what)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 构造请求参数
                Map<String, String> params = new HashMap<String, String>();
                // The offset is read when Volley builds the body, not when the request is queued.
                // Example: with 10 rows shown, a load sends pageRow "10", while a refresh sends
                // "0".
                Log.e("params", String.valueOf(mAdapter.getCount()));
                // 已加载的条数作为本次请求的起始位置
                pageRow = String.valueOf(mAdapter.getCount());

                //如果是下拉刷新直接从0开始
                if (what == 0) {
                    pageRow = "0";
                }

                params.put("verifyString", "YOUR_VERIFY_STRING");
                params.put("storeCode", UserKeeper.getStoreCode(self));
                params.put("pageRow", pageRow);
                // The sign covers the same storeCode and pageRow values sent above; verifyString
                // is not part of it.
                params.put("sign", MD5Util.getSortMD5(new String[] {
                        "storeCode=" + UserKeeper.getStoreCode(self),
                        "pageRow=" + pageRow }));
                return params;
            }
        };
        // 设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // 把请求对象增加到
        // 请求队列中RequestQueue
        mQueue.add(stringRequest);
        // 启动请求队列
        mQueue.start();
    }

    private Response.ErrorListener errorListener(final int what) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The adapter and its list are left unchanged; the refresh or load ends.
                String err = error.getMessage();
                Log.e("ERROR", "err : " + err);
                // what tells the list whether to end its refresh state or its load state.
                mAutolvMain.onComplete(what);
                UIHelper.showToast(self, "网络连接错误");
            }
        };
    }

    /**
     * 	state  0请求失败
     *  state  1请求成功
     */
    private Response.Listener<String> listener(final int what) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 无论回答如何，先结束刷新或加载
                mAutolvMain.onComplete(what);
                try {
                    ObjectMapper om = new ObjectMapper();
                    Map<String, Object> resultMap = om.readValue(response,
                            Map.class);
                    // A state other than 0 or 1 leaves the rows unchanged, and the list state has
                    // already been ended above.
                    int state = (Integer) resultMap.get("state");
                    switch (state) {
                    case 0:
                        // On failure only the server message is shown as a toast, and the current
                        // rows stay.
                        int error = (Integer) resultMap.get("error");
                        String message = resultMap.get("message").toString();
                        UIHelper.showToast(self, message);
                        break;

                    case 1:
                        //请求成功
                        // 解析JSON字符串
                        mList = (List<Map<String, Object>>) resultMap
                                .get("list");
                        //下拉刷新
                        if (what == 0) {
                            //清空适配器数组
                            mAdapterList.clear();
                            // Example: with 8 rows shown, a refresh returning 5 rows leaves 5,
                            // while a load returning 5 would make 13.
                            mAdapterList.addAll(mList);
                        }
                        //加载更多	
                        else if (what == 1) {
                            mAdapterList.addAll(mList);
                        }
                        //结果条数 为0 表示结束了
                        // 设置每页显示条数	
                        AutoListView.pageSize = 5;
                        mAutolvMain.setResultSize(mList.size());
                        // 更新列表数据
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                } catch (JsonParseException e) {
                    // Only Jackson parse and I/O failures are caught here; the rows stay as they
                    // were.
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        };
    }
}
