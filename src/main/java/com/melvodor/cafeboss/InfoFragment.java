/*
 * Shows a two-entry menu that opens either the screen for publishing an event or the one for its
 * details. initData builds MenuBean rows from parallel arrays of icons, names, separators and
 * target keys. initView then hands that list to MenuAdapter, so initData has to run first. A tap
 * reads the clicked bean's target key and starts the matching activity.
 */
package com.melvodor.cafeboss;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvodor.cafeboss.activity.ActivatAgreementActivity;
import com.melvodor.cafeboss.activity.ActivatDetailsActivity;
import com.melvodor.cafeboss.adapter.MenuAdapter;
import com.melvodor.cafeboss.entity.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private View mView;
	private ListView mListView;
	private List<MenuBean> mMenuBeans;
	private MenuAdapter mAdapter;
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_info, container,false);
		initData();
		initView();
		return mView;
	}
	/**初始化数据**/
	private void initData() {
		mMenuBeans = new ArrayList<MenuBean>();
		// The four arrays are read together by the same index, so they must all have the same
		// length as icon, which sets the loop bound.
		Integer[] icon = {R.drawable.add_info,R.drawable.modify_info};
		String[] name = {"发布活动","活动详情"};
		// A new String[2] holds nulls, so each bean gets a null separator.
		String[] separator=new String[2];
		String[] target = {"addinfo","modifyinfo"};

		
		for(int i = 0 ;i <icon.length;i++){
			MenuBean bean = new MenuBean(icon[i], name[i], separator[i],target[i]);
			mMenuBeans.add(bean);
		}
	}
	/**初始化视图**/
	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.lv_listview);
		mListView.setDivider(new ColorDrawable(Color.LTGRAY));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		mAdapter = new MenuAdapter(getActivity(),mMenuBeans,R.layout.fragment_info_item);
		mListView.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuBean item = (MenuBean) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// Dispatches on the target string set in initData; an unknown key falls to default, and
		// the prepared Intent is then never started.
		switch (item.getTarget()) {
		case "addinfo":
			/** 发布活动 **/
			intent.setClass(getActivity(), ActivatAgreementActivity.class);
			startActivity(intent);
			break;
		case "modifyinfo":
			/** 活动详情 **/
			intent.setClass(getActivity(), ActivatDetailsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	
}
