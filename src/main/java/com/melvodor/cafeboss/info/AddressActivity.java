/*
 * Edits the store's detailed address. The field starts with the locally kept value. Submit trims
 * the input and passes it to StoreInfoActivity.Save under "coordinateAddress". onSaved stores the
 * value locally only after the server accepts it.
 */
package com.melvodor.cafeboss.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;

/**
 * 设置详细地址界面
 *
 */
public class AddressActivity extends StoreInfoActivity{
	private EditText address;	//详细地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_address);
		setMyTitle("详细地址");
		setLeftVisible(true);

		address=(EditText)findViewById(R.id.et_address);
		address.setText(UserKeeper.getCoordinateAddress(this));
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String addr=address.getText().toString().trim();
				// Input of only spaces trims to empty and is rejected here, before any request is
				// sent.
				if(StringUtil.isEmpty(addr)){
					//地址不能为空
					ShowDialog("请输入详细地址");
				}else{
					Save("coordinateAddress", addr);
				}
			}
		});
	}

	@Override
	protected void onSaved(String value) {
		UserKeeper.setCoordinateAddress(this, value);
	}
}
