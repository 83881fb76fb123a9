/*
 * Lets the store pick a picture from the system picker and shows it as a preview. The picture is
 * uploaded as Base64 PNG text under "doorplate" through StoreInfoActivity.Save. On success, that
 * same Base64 text is kept locally and decoded again for the preview the next time the page opens.
 */
package com.melvodor.cafeboss.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.UserKeeper;

import java.io.InputStream;

/**
 * 设置商户形象界面
 *
 */
public class ImageActivity extends StoreInfoActivity{
	private static final int PICK_IMAGE=1;
	private ImageView image;	//商户形象
	private Bitmap bitmap;	//选中的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_image);
		setMyTitle("商户形象");
		setLeftVisible(true);

		image=(ImageView)findViewById(R.id.iv_image);
		// stringtoBitmap returns null for an empty or undecodable stored value, which leaves the
		// image view blank.
		image.setImageBitmap(ImageUtil.stringtoBitmap(UserKeeper.getDoorplate(this)));
		findViewById(R.id.bt_pick).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//从相册选择图片
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
				// ACTION_GET_CONTENT with an image MIME type lets any app offering images answer.
				// The reply comes back in onActivityResult with request code PICK_IMAGE.
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bitmap is set only by a successful pick, so submitting before picking just shows
				// a prompt.
				if(bitmap==null){
					//未选择图片
					ShowDialog("请先选择图片");
				}else{
					Save("doorplate", ImageUtil.bitmapToBase64(bitmap));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results for other request codes are ignored, and the previous
		// selection is kept.
		if(requestCode==PICK_IMAGE&&resultCode==RESULT_OK&&data!=null){
			try {
				InputStream in=getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for data it cannot decode, leaving bitmap null so the
				// submit check catches it.
				bitmap=BitmapFactory.decodeStream(in);
				in.close();
				image.setImageBitmap(bitmap);
			} catch (Exception e) {
				Log.e("ImageActivity", "读取图片失败");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaved(String value) {
		UserKeeper.setDoorplate(this, value);
	}
}
