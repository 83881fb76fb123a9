package com.melvodor.cafeboss.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置商户形象界面
 *
 */
public class ImageActivity extends BaseActivity{
	private static final int PICK_IMAGE=1;
	private ImageActivity self=this;
	private ImageView image;	//商户形象
	private Button pick;	//选择图片按钮
	private Button submit;	//保存按钮
	private Bitmap bitmap;	//选中的图片
	private String doorplate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_image);
		setMyTitle("商户形象");
		setLeftVisible(true);
		
		image=(ImageView)findViewById(R.id.iv_image);
		image.setImageBitmap(ImageUtil.stringtoBitmap(UserKeeper.getDoorplate(self)));
		pick=(Button)findViewById(R.id.bt_pick);
		pick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//从相册选择图片
				Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		submit=(Button)findViewById(R.id.bt_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bitmap==null){
					//未选择图片
					showDialog("请先选择图片");
				}else{
					doorplate=ImageUtil.bitmapToBase64(bitmap);
					Save();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==PICK_IMAGE&&resultCode==RESULT_OK&&data!=null){
			Uri uri=data.getData();
			try {
				InputStream in=getContentResolver().openInputStream(uri);
				bitmap=BitmapFactory.decodeStream(in);
				in.close();
				image.setImageBitmap(bitmap);
			} catch (Exception e) {
				Log.e("ImageActivity", "读取图片失败");
				e.printStackTrace();
			}
		}
	}
	
	private void Save() {
		dialog = UIHelper.showProgress(self, "", "正在保存数据...", false, false);
		StringRequest request=new StringRequest(Request.Method.POST, "http://www.shopapi.example/Bossapi/SaveStoreInfo", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					dialog.dismiss();
					JSONObject jsonObject=new JSONObject(s);
					if(jsonObject!=null){
						if(jsonObject.getInt("state")==1){
							UserKeeper.setDoorplate(self, doorplate);
							UIHelper.showToast(self, jsonObject.getString("message"));
							finish();
						}else{
							showDialog(jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage());
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UIHelper.showToast(self, "网络连接错误");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("verifyString", "YOUR_VERIFY_STRING");
				map.put("storeCode",UserKeeper.getStoreCode(self));
				JSONArray jsonArray=new JSONArray();
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("paramName", "doorplate");
					jsonObject.put("paramValue", doorplate);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("params", jsonArray.toString());
				map.put("sign", MD5Util.getSignMD5("storeCode="+UserKeeper.getStoreCode(self)));
				return map;
			}
		};
		// 设置请求超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 1, 1.0f));
		mQueue.add(request);
		mQueue.start();
	}
	
	/**
	 * 显示提示信息
	 */
	private void showDialog(String content){
		AlertDialog.Builder dialog = new AlertDialog.Builder(self);
		dialog.setTitle("提示");
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
