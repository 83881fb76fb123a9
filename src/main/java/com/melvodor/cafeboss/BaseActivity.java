/*
 * Base screen for the app's pages. onCreate sets up a Volley request queue for subclasses to post
 * to, and onDestroy stops it. setMyContentView wraps a page layout under a shared title bar.
 * setMyTitle, setLeftVisible and getRightButton use views that setMyContentView looks up, so a
 * subclass calls it in its own onCreate, after super.onCreate, before using any of them. The
 * dialog field is left for subclasses to hold a progress dialog that their callbacks later close.
 */
package com.melvodor.cafeboss;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 界面基类：标题栏（返回、标题、右侧按钮）和公共对话框
 */
public class BaseActivity extends FragmentActivity {

	protected Resources mResources;
	protected RequestQueue mQueue;
	/**
	 * Set by subclasses so their response callbacks can close it; StoreInfoActivity.Save stores
	 * its progress dialog here.
	 */
	protected ProgressDialog dialog;
	protected LinearLayout mLLLeft;
	private TextView mTitle;
	private Button mRightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		mQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onDestroy() {
		// mQueue is created in onCreate, so this relies on onCreate having run; stopping it halts
		// the queue's dispatching once the page goes away.
		mQueue.stop();
		super.onDestroy();
	}

	/** 标题栏在上，给定布局在下 **/
	public void setMyContentView(int layoutResID) {
		setContentView(R.layout.activity_base);
		mLLLeft = (LinearLayout) findViewById(R.id.ll_left);
		mTitle = (TextView) findViewById(R.id.tv_bar_title);
		mRightButton = (Button) findViewById(R.id.btn_right);
		ViewGroup content = (ViewGroup) findViewById(R.id.fl_content);
		// attachToRoot true adds the page layout as a child of fl_content, so it sits below the
		// title bar.
		LayoutInflater.from(this).inflate(layoutResID, content, true);
		mLLLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left area works as a back button and simply closes this page.
				finish();
			}
		});
	}

	public void setMyTitle(String title) {
		mTitle.setText(title);
	}

	public void setLeftVisible(boolean visible) {
		mLLLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public Button getRightButton() {
		return mRightButton;
	}

	/** 提示对话框 **/
	public void ShowDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Title and button text come from string resources, so mResources from onCreate must
		// already be set.
		builder.setTitle(mResources.getString(R.string.prompt));
		builder.setMessage(message);
		builder.setPositiveButton(mResources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void redirectActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
