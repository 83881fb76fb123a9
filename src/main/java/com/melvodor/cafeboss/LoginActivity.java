/*
 * Signs a store in with its store code and password, saves the returned profile locally, then
 * opens MainActivity. onCreate checks for app updates, skips straight to MainActivity when
 * UserKeeper reports an existing login, and prefills the last store code. onClick validates both
 * fields, then initVolleyData posts them with the build number and an MD5 signature. The listener
 * copies the reply into a LoginUserBean, saves it through UserKeeper and GuideHelper, and either
 * fetches the doorplate image or continues at once. The network-error and exception paths
 * re-enable the submit button so the user can retry.
 */
package com.melvodor.cafeboss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.entity.LoginUserBean;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.CommonUtil;
import com.melvodor.cafeboss.util.ExpressionUtil;
import com.melvodor.cafeboss.util.GuideHelper;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used inside the anonymous listeners, where this would refer to the listener rather than the
	 * activity.
	 */
	private LoginActivity self = this;
	// 界面 元素
	private EditText mStoreCode;
	private EditText mPassword;
	private TextView mSubmit;

	// 视图将需要带到服务器的参数「框内值」
	private String mStoreCodeStr;
	private String mPasswordStr;
	/**
	 * Sent as a plain parameter with every login request; it is not part of the signed fields.
	 */
	private String mVerifyString;
	private String mSign; // 签名

	private LoginUserBean mLoginUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
		UmengUpdateAgent.update(self);

		if (UserKeeper.isLogin(self)) {// 检查是否已登录
			redirectActivity(MainActivity.class); // 跳转到主界面
			finish();
		}

		setMyContentView(R.layout.activity_login);
		setMyTitle(mResources.getString(R.string.login_title)); // 设置title
		mResources = getResources(); // 可以显示对应的的string.xml中的中英汉语言

		mStoreCode = (EditText) findViewById(R.id.login_store_code);
		mPassword = (EditText) findViewById(R.id.login_password);
		mSubmit = (TextView) findViewById(R.id.login_submit);

		mSubmit.setOnClickListener(this);

		// Needs mStoreCode and mPassword, so it runs only after both views are found.
		rememberLoginName();
		mVerifyString = "YOUR_VERIFY_STRING";
	}

	/**
	 * 记住登录名
	 **/
	private void rememberLoginName() {
		String dftStoreCode = "";
		// 记住上次的登录名
		String ukStoreCode = UserKeeper.getStoreCode(self);
		// An empty saved code leaves the box at "" and keeps the default focus. Otherwise focus
		// moves to the password box, so a returning user only types the password.
		if (!StringUtil.isEmpty(ukStoreCode)) {
			dftStoreCode = ukStoreCode;
		}

		// 输入框赋值
		mStoreCode.setText(dftStoreCode);

		// 如果不为空,则设置默认光标焦点
		if (!StringUtil.isEmpty(dftStoreCode)) {
			// 光标焦点
			mPassword.setFocusable(true);
			mPassword.setFocusableInTouchMode(true);
			mPassword.requestFocus();
			mPassword.requestFocusFromTouch();
		}
	}

	/**
	 * 网络请求
	 **/
	private void initVolleyData() {

		dialog = UIHelper.showProgress(self, "", mResources.getString(R.string.logining), false, true); // 显示进度条
		// Stays disabled until a response or an error handler turns it back on, which blocks
		// duplicate submissions.
		mSubmit.setClickable(false); // 点击一次之后就不能再点了
		String url = "https://www.boss-api.example/Bossapi/LoginNew/index"; // 请求地址

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener(), errorListener()) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Read from the boxes when Volley builds the body, not when the button was
				// pressed.
				mStoreCodeStr = mStoreCode.getText().toString(); // 门牌号
				mPasswordStr = mPassword.getText().toString(); // 密码
				String build = CommonUtil.getVersionCode(self);//获取当前软件版本号

				Map<String, String> params = new HashMap<String, String>();
				params.put("storeCode", mStoreCodeStr); // 门牌号
				params.put("password", mPasswordStr); // 密码
				params.put("verifyString", mVerifyString);
				params.put("build", build); // 软件版本号
				// The signature covers storeCode, password and build; verifyString is left out of
				// it.
				mSign = MD5Util.getSortMD5(new String[] { "storeCode=" + mStoreCodeStr, "password=" +mPasswordStr , "build="+build});
				params.put("sign", mSign); // 签名
				return params;
			}
		};

		// 设置超时时间
		int socketTimeout = 10000;// 10s
		// Ten-second timeout with one retry; a backoff multiplier of 1.0 doubles the timeout to 20
		// s for the retry.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
		stringRequest.setRetryPolicy(policy);

		mQueue.add(stringRequest);
	}

	/** 网络请求失败返回 **/
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String err = error.getMessage();
				Log.e("ERROR", "err : " + err);
				dialog.dismiss(); // 隐藏进度条
				mSubmit.setClickable(true); // 恢复登录按钮可点击
				UIHelper.showToast(self, "网络连接错误");
			}
		};
	}

	/** 网络请求成功返回 **/
	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					dialog.dismiss(); // 隐藏进度条
					Log.e("response", response);
					ObjectMapper om = new ObjectMapper();
					// Jackson decodes the JSON object into a HashMap whose values are Strings,
					// Integers and similar types, so each read below is cast or turned into a
					// string.
					HashMap<String, Object> resultMap = om.readValue(response, HashMap.class);
					int state = (Integer) resultMap.get("state");
					switch (state) {
						case 1:
							mLoginUserBean = new LoginUserBean();
							
							String storeName = (String) resultMap.get("storeName");
							if (!StringUtil.isEmpty(storeName)) {
								mLoginUserBean.setStoreName(storeName); // 门牌名
							}
							String storeCode = (String) resultMap.get("storeCode");
							if (!StringUtil.isEmpty(storeCode)) {
								mLoginUserBean.setStoreCode(storeCode); // 门牌号
							}

							// The balance is parsed only when the key is present; a non-numeric
							// value makes Float.parseFloat throw, and the catch below then
							// dismisses the dialog and re-enables the button.
							String accountBalance = (String) resultMap.get("accountBalance");
							if (accountBalance != null) {
								mLoginUserBean.setAccountBalance(Float.parseFloat(accountBalance)); // 账号余额
							}

							String doorplate = (String) resultMap.get("doorplate");
							if (!StringUtil.isEmpty(doorplate)) {
								mLoginUserBean.setDoorplate(doorplate);
							}

							String doorplatePath = (String) resultMap.get("doorplatePath");
							if (!StringUtil.isEmpty(doorplatePath)) {
								mLoginUserBean.setDoorplatePath(doorplatePath); // 门牌图链接地址
							}
							
							String phone = (String) resultMap.get("phone");
							if (phone != null) {
								mLoginUserBean.setPhone(phone); // 联系方式
							}
							
							String coordinateAddress = (String) resultMap.get("coordinateAddress");
							if (!StringUtil.isEmpty(coordinateAddress)) {
								mLoginUserBean.setCoordinateAddress(coordinateAddress); // 网吧地址
							}
							
							String lowRate = (String) resultMap.get("lowRate");
							if (!StringUtil.isEmpty(lowRate)) {
								mLoginUserBean.setLowRate(lowRate); // 最低费率
							}
							
							String highRate = (String) resultMap.get("highRate");
							if (!StringUtil.isEmpty(highRate)) {
								mLoginUserBean.setHighRate(highRate); // 最高费率
							}
							// toString is used because these status values may arrive as numbers;
							// a missing key throws NullPointerException, which falls to the catch
							// below.
							String passwordStatus = resultMap.get("passwordStatus").toString();
							if (!StringUtil.isEmpty(passwordStatus)) {
								mLoginUserBean.setPasswordStatus(passwordStatus);// 判定是否设置密码：1=已设置，0=未设置
							}
							String bankStatus = resultMap.get("bankStatus").toString();
							if (!StringUtil.isEmpty(bankStatus)) {
								mLoginUserBean.setBankStatus(bankStatus);// 判定是否设置银行卡：1=已设置，0=未设置
							}
							String consumeType = (String) resultMap.get("consumeType");// 网吧借出类型0=不限，1=仅限线下，2=仅限线上支付
							if (!StringUtil.isEmpty(consumeType)) {
								mLoginUserBean.setConsumeType(consumeType);
							}

							String guideStatus = (String) resultMap.get("guideStatus");//添加创建引导页判断[0=还需要提交；1=提交成功不再显示]
							if (!StringUtil.isEmpty(guideStatus)) {
								mLoginUserBean.setGuideStatus(guideStatus);
							}
							
							Log.e("error3", mLoginUserBean.toString());
							// 保存登录信息
							UserKeeper.setStoreCode(self, mLoginUserBean.getStoreCode());
							UserKeeper.setStoreName(self, mLoginUserBean.getStoreName());
							UserKeeper.setAccountBalance(self, mLoginUserBean.getAccountBalance().toString());
							UserKeeper.setPhone(self, mLoginUserBean.getPhone());
							UserKeeper.setCoordinateAddress(self, mLoginUserBean.getCoordinateAddress());
							UserKeeper.setLowRate(self, mLoginUserBean.getLowRate());
							UserKeeper.setHighRate(self, mLoginUserBean.getHighRate());
							// Records the current time in milliseconds as the login time, next to
							// the profile fields.
							UserKeeper.setLoginTime(self, System.currentTimeMillis());
							UserKeeper.setbankStatus(self, mLoginUserBean.getBankStatus());
							UserKeeper.setpasswordStatus(self, mLoginUserBean.getPasswordStatus());
							UserKeeper.setconsumeType(self, mLoginUserBean.getConsumeType());

							doorplate = mLoginUserBean.getDoorplate();
							
							//根据guideStatus状态来判断是否需要创建引导页
							checkGuideStatus(mLoginUserBean.getGuideStatus());
							
							// With no image path, an empty doorplate is stored and the flow
							// continues directly. Otherwise getImg calls locationToMain after its
							// request succeeds or fails.
							if (StringUtil.isEmpty(doorplatePath)) { // 门牌图地址为空
								UserKeeper.setDoorplate(self, ""); // 门牌图，这里是空
								locationToMain();
							} else {
								// 将TP图链接地址转图片设置
								getImg(doorplatePath);
							}
							break;
						case 0:
							mSubmit.setClickable(true);
							String message = (String) resultMap.get("message");
							// Error 8001 means a newer app version exists; the server's message is
							// then passed to ShowDialogUpdate as the address the confirm button
							// opens.
							int error = Integer.parseInt(resultMap.get("error").toString());
							if (error == 8001) {
								ShowDialogUpdate("发现最新版本，请立即更新",message);
							} else {
								ShowDialog(message);
							}
							break;
						default:
							break;
					}

				} catch (Exception e) {
					// Catches any cast, parse or number error from the reply, so a malformed
					// response leaves the user on this screen with the button enabled.
					e.printStackTrace();
					dialog.dismiss(); // 隐藏进度条
					mSubmit.setClickable(true); // 恢复登录按钮可点击
				}
			}
		};
	}
	/**
	 * 设置guideHelp[0=还需要提交；1=提交成功不再显示]
	 * **/
	private void checkGuideStatus(String guideStatus) {
		// The status is always stored. Only "0", meaning the guide still needs to be submitted,
		// resets the phone, address and photo guide flags to "0".
		GuideHelper.setGuideStatus(self, guideStatus);
		
		if("0".equals(guideStatus)){
			//说明还需要提交
			GuideHelper.setContactPhone(self, "0");
			GuideHelper.setDetailsAddr(self,"0");
			GuideHelper.setNetbarPhoto(self, "0");
		}
	}
	/** 跳转 **/
	protected void locationToMain() {
		// Moves on only if the values just saved make UserKeeper report a login.
		if (UserKeeper.isLogin(self)) {
			dialog.dismiss(); // 隐藏进度条
			UIHelper.showToast(self, mResources.getString(R.string.login_success));
			redirectActivity(MainActivity.class); // 跳转到主界面
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_submit: // 登录按钮
				// Checks the trimmed values in order: empty code, code format, empty password,
				// password length. The first failure shows its dialog and no request is sent.
				String sc = mStoreCode.getText().toString().trim(); // 门牌号
				String pwd = mPassword.getText().toString().trim(); // 密码

				if (StringUtil.isEmpty(sc)) {
					ShowDialog(mResources.getString(R.string.storeCode_error));
				} else if (!ExpressionUtil.isStoreCode(sc)) {
					ShowDialog(mResources.getString(R.string.storeCode_format_error));
				} else if (StringUtil.isEmpty(pwd)) {
					ShowDialog(mResources.getString(R.string.password_error));
				} else if (!ExpressionUtil.isPasswLength(pwd)) {
					ShowDialog(mResources.getString(R.string.password_length_error));
				} else {
					initVolleyData();
				}
				break;

			default:
				break;
		}
	}

	// 按返回键直接退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and ends the process with System.exit(0), consuming the
		// event; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 正常退出
			finish();
			System.exit(0);
			return true;
		}
		return false;
	}
	/** 网络请求获取门牌图片数据 **/
	private void getImg(String url) {
		// A maximum width and height of 0 mean Volley decodes the image at full size, in RGB_565
		// format. A non-null bitmap is saved as a Base64 string.
		ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {

				if (response != null) {
					try {
						UserKeeper.setDoorplate(self, ImageUtil.bitmapToBase64(response));

					} catch (Exception e) {
						e.printStackTrace();
						mSubmit.setClickable(true);
					}
				}
				// Runs whether or not saving the bitmap worked, so a failed encode still lets the
				// login go ahead.
				locationToMain();
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed image download still completes the login, just with an empty doorplate.
				mSubmit.setClickable(true);
				UserKeeper.setDoorplate(self, ""); // 门牌图取不到，按没有门牌图进入主界面
				locationToMain();
			}
		});
		mQueue.add(imageRequest);
	}
	/**
	 * 当前版本不是最新
	 */
	private void ShowDialogUpdate(String message,final String apploadUrl)
	{
		// Confirm opens the given address with ACTION_VIEW, and cancel only closes the dialog.
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setTitle(mResources.getString(R.string.prompt));
			builder.setPositiveButton(mResources.getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri uri = Uri.parse(apploadUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
			builder.setNegativeButton(mResources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The dialog cannot be dismissed with Back or an outside tap, so the user has to
			// choose one of the two buttons.
			builder.setCancelable(false);
			builder.create().show();
		}catch(Exception e)
		{

		}
	}

}
