/*
 * Edits the store description. The field opens with the locally kept text. Submit sends the
 * trimmed text through StoreInfoActivity.Save as "description", and the local copy is replaced in
 * onSaved.
 */
package com.melvodor.cafeboss.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

/**
 * 设置商户描述界面
 *
 */
public class DescriptionActivity extends StoreInfoActivity{
	private EditText description;	//商户描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_description);
		setMyTitle("商户描述");
		setLeftVisible(true);

		description=(EditText)findViewById(R.id.et_description);
		description.setText(UserKeeper.getDescription(this));
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc=description.getText().toString().trim();
				// Blank or space-only text never reaches the server; the user gets a prompt
				// instead.
				if(StringUtil.isEmpty(desc)){
					//描述不能为空
					ShowDialog("请输入商户描述");
				}else{
					Save("description", desc);
				}
			}
		});
	}

	@Override
	protected void onSaved(String value) {
		// Called only from Save's success path, so the local copy changes only after the server
		// reports state 1.
		UserKeeper.setDescription(this, value);
	}
}
