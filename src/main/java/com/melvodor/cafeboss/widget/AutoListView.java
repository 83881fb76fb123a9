/*
 * Adds pull-to-refresh and load-more paging to a ListView through a text header row and a text
 * footer row. A touch that begins at the top, or reaches it, and is released more than
 * REFRESH_DISTANCE pixels lower calls OnRefreshListener. Scrolling the footer into view calls
 * OnLoadListener if the last reported page was full. isRefreshing and isLoading block repeat
 * calls, and each blocks the other, until the caller reports the end through onRefreshComplete,
 * onLoadComplete or onComplete. setResultSize must get each page's row count before further loads
 * are allowed.
 */
package com.melvodor.cafeboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /** 每页条数：一次返回不足这个数表示已全部加载 **/
    public static int pageSize = 10;

    /** 下拉超过这个距离（像素）松手即刷新 **/
    private static final int REFRESH_DISTANCE = 60;

    private TextView mHeader;
    private TextView mFooter;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadListener mOnLoadListener;

    private boolean isLoading; // 正在加载更多
    private boolean isRefreshing; // 正在刷新
    /**
     * Starts false, so no load-more runs until setResultSize has reported a full page.
     */
    private boolean loadEnable; // 上一页是满的，还可以继续加载
    private boolean isRecord; // 已在顶部记录按下位置
    private float startY;

    public AutoListView(Context context) {
        super(context);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeader = createRow(context, "下拉刷新");
        mFooter = createRow(context, "加载更多");
        // Both rows are added as non-selectable items, so they count in the adapter and in
        // totalItemCount: a list with no data still has two items.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    private TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        // 10dp in pixels, for example 20 at density 2.0; the cast drops any fraction.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /** 刷新结束 **/
    public void onRefreshComplete() {
        isRefreshing = false;
        mHeader.setText("下拉刷新");
    }

    /** 加载结束 **/
    public void onLoadComplete() {
        isLoading = false;
        mFooter.setText(loadEnable ? "加载更多" : "已全部加载");
    }

    /** 结束下拉刷新（what = 0）或加载更多（what = 1） **/
    public void onComplete(int what) {
        if (what == 0) {
            onRefreshComplete();
        } else {
            onLoadComplete();
        }
    }

    /** 本次返回的条数：不足一页表示已全部加载 **/
    public void setResultSize(int resultSize) {
        // With pageSize 10, a page of 10 rows allows more loading and a page of 9 ends it.
        // pageSize is static, so a change made for one list applies to every AutoListView.
        if (resultSize < pageSize) {
            loadEnable = false;
            mFooter.setText("已全部加载");
        } else {
            loadEnable = true;
            mFooter.setText("加载更多");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部一行可见时加载下一页
        if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && !isRefreshing
                && mOnLoadListener != null && loadEnable) {
            isLoading = true;
            mFooter.setText("正在加载…");
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRecord = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下时不在顶部（或按下落在子控件上），滑到顶部后再开始记录
                if (!isRecord && getFirstVisiblePosition() == 0) {
                    isRecord = true;
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRecord && !isRefreshing && mOnRefreshListener != null
                        && ev.getY() - startY > REFRESH_DISTANCE) {
                    isRefreshing = true;
                    mHeader.setText("正在刷新…");
                    mOnRefreshListener.onRefresh();
                }
                isRecord = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isRecord = false;
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so a pull never blocks normal scrolling or clicks.
        return super.onTouchEvent(ev);
    }

    /** 下拉刷新监听 **/
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** 加载更多监听 **/
    public interface OnLoadListener {
        void onLoad();
    }
}
