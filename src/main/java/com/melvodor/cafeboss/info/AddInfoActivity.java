/*
 * Shows a merchant's profile as a list of labeled rows filled from values stored by UserKeeper,
 * and opens an editing screen, an update check or a logout prompt when a row is tapped. Each
 * onResume redraws the avatar and rows and, while the stored guide status is "0", runs a
 * three-step first-run guide whose steps are gated by GuideHelper flags so they appear in the
 * order phone, address, photo. Dismissing the phone step also posts the store code to the server.
 * A successful reply sets the static mGuideStatus, which onDestroy then persists as guide status
 * "1".
 */
package com.melvodor.cafeboss.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.entity.GuideBean;
import com.melvodor.cafeboss.entity.LoginUserBean;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.GuideHelper;
import com.melvodor.cafeboss.util.ImageUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.StringUtil;
import com.melvodor.cafeboss.util.UserKeeper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class AddInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lets the anonymous listeners and dialog callbacks below pass the activity as a Context
	 * without qualifying this.
	 */
	private AddInfoActivity self = this;

	private ImageView mAvator;

	private RelativeLayout mStoreCode;
	private TextView mTvStoreCodetitle;
	private TextView mTvStoreCodeName;
	private RelativeLayout mStoreName;
	private TextView mTvStoreNametitle;
	private TextView mTvStoreNameName;

	private RelativeLayout mPhone;
	private TextView mTvPhonetitle;
	private TextView mTvPhoneName;

	private RelativeLayout mRate;
	private TextView mTvRatetitle;
	private TextView mTvRateName;

	private RelativeLayout mAddr;
	private TextView mTvAddrtitle;
	private TextView mTvAddrName;

	private RelativeLayout mDoor;
	private TextView mTvDoortitle;
	private TextView mTvDoorName;

	private RelativeLayout mMessage;
	private TextView mTvMessagetitle;
	private TextView mTvMessageName;

	private RelativeLayout mPwd;
	private TextView mTvPwdtitle;
	private TextView mTvPwdName;

	private RelativeLayout mSoftUpdate;
	private TextView mTvSoftUpdatetitle;
	private TextView mTvSoftUpdateName;

	private RelativeLayout mLogout;
	private TextView mTvLogouttitle;
	private TextView mTvLogoutName;

	private LinearLayout llicon;

	private LoginUserBean mLoginUserBean;

	private String mStoreCodeStr;
	private String mVerifyString;
	private String mSign;

	/**
	 * Guide step descriptors, rebuilt by initGuide on every resume while the guide is active;
	 * showGuideView skips a step whose bean or value is null.
	 */
	private GuideBean mCPbean;
	private GuideBean mDAbean;
	private GuideBean mNPbean;

	/**
	 * Static, so a successful guide-status post from any instance stays visible to every later
	 * onDestroy in the same process.
	 */
	public static int mGuideStatus;
	/**
	 * Set to 1 once a step has been presented and never reset, so each step shows at most once per
	 * activity instance even though onResume can rerun the guide.
	 */
	private int mCPLoaded;
	private int mDALoaded;
	private int mNPLoaded;

	/**
	 * Keys given to the showcase library's single-use record for each step.
	 */
	private String CONTACT_PHONE_ID = "CONTACT_PHONE_ID";
	private String DETAILS_ADDR_ID = "DETAILS_ADDR_ID";
	private String NETBAR_PHOTO_ID = "NETBAR_PHOTO_ID";

	/**
	 * Step keys stored in the guide beans and passed back as st to choose the overlay text and the
	 * screen opened after dismissal.
	 */
	public static final int CONTACT_PHONE = 1;
	public static final int DETAILS_ADDR = 2;
	public static final int NETBAR_PHOTO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.activity_details);
		setMyTitle("商户资料");
		setLeftVisible(true);
		mVerifyString = "VERIFY_STRING_PLACEHOLDER";
		// Must run before onResume, which writes into these views without null checks.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so an image changed on the photo screen shows after returning.
		mAvator.setImageBitmap(ImageUtil.stringtoBitmap(UserKeeper
				.getDoorplate(self)));
		initData();
		if ("0".equals(GuideHelper.getGuideStatus(this))) {
			Log.e("新手向导2", "存储2");
			// Clears the showcase library's shown records, so the single-use IDs do not suppress a
			// step; the GuideHelper flags and loaded counters decide instead.
			MaterialShowcaseView.resetAll(self);
			initGuide();
		}
	}

	/**
	 * Rewrites every row from the stored values on each resume, so edits made on the child screens
	 * appear after returning; the store code and name rows get no click listener and cannot be
	 * opened.
	 */
	private void initData() {
		mTvStoreCodetitle.setText("商户编号");
		mTvStoreCodeName.setText(UserKeeper.getStoreCode(self));
		mTvStoreNametitle.setText("商户名称");
		mTvStoreNameName.setText(UserKeeper.getStoreName(self));
		mTvPhonetitle.setText("联系电话");
		mTvPhoneName.setText(UserKeeper.getPhone(self));
		mPhone.setOnClickListener(this);
		mTvRatetitle.setText("消费价格");
		// An empty low rate blanks the row; otherwise both stored ends are joined, e.g. low "5"
		// and high "10" show as "5~10元".
		if (StringUtil.isEmpty(UserKeeper.getLowRate(self))) {
			mTvRateName.setText("");
		} else {
			mTvRateName.setText(UserKeeper.getLowRate(self) + "~"
					+ UserKeeper.getHighRate(self) + "元");
		}
		mRate.setOnClickListener(this);
		mTvAddrtitle.setText("详细地址");
		mTvAddrName.setText(UserKeeper.getCoordinateAddress(self));
		mAddr.setOnClickListener(this);
		mTvDoortitle.setText("商户形象");
		mTvDoorName.setText("");
		mDoor.setOnClickListener(this);
		mTvMessagetitle.setText("商户描述");
		mTvMessageName.setText("");
		mMessage.setOnClickListener(this);
		mTvPwdtitle.setText("修改密码");
		mTvPwdName.setText("修改");
		mPwd.setOnClickListener(this);
		mTvSoftUpdatetitle.setText("软件更新");
		mTvSoftUpdateName.setText("");
		mSoftUpdate.setOnClickListener(this);
		mTvLogouttitle.setText("安全退出");
		mTvLogoutName.setText("");
		mLogout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists completion only when a guide-status post succeeded; a failed or unparsable
		// reply leaves the stored status as it was.
		if (mGuideStatus == 1) {
			GuideHelper.setGuideStatus(self, "1");
		}
	}

	private void initGuide() {
		mCPbean = new GuideBean(CONTACT_PHONE, mTvPhonetitle);
		mDAbean = new GuideBean(DETAILS_ADDR, mTvAddrtitle);
		mNPbean = new GuideBean(NETBAR_PHOTO, mTvDoortitle);
		showGuideView();
	}

	/**
	 * Chains the steps across resumes: on the first pass only the phone flag is "0", so only the
	 * phone overlay shows. Its dismissal sets that flag to "1" and opens the phone screen, and
	 * returning reruns this method, which now skips the phone step and shows the address step; the
	 * photo step needs both earlier flags at "1".
	 */
	private void showGuideView() {
		if (mCPbean != null && mCPbean.getValue() != null
				&& "0".equals(GuideHelper.getContactPhone(this))) {
			if (mCPLoaded == 0) {
				presentShowcaseView(mTvPhonetitle, mCPbean.getKey(),
						CONTACT_PHONE_ID);
				mCPLoaded = 1;
			}
		}
		if (mDAbean != null && mDAbean.getValue() != null
				&& "0".equals(GuideHelper.getDetailsAddr(this))
				&& "1".equals(GuideHelper.getContactPhone(this))) {
			if (mDALoaded == 0) {
				presentShowcaseView(mTvAddrtitle, mDAbean.getKey(),
						DETAILS_ADDR_ID);
				mDALoaded = 1;
			}
		}
		if (mNPbean != null && mNPbean.getValue() != null
				&& "0".equals(GuideHelper.getNetbarPhoto(this))
				&& "1".equals(GuideHelper.getContactPhone(this))
				&& "1".equals(GuideHelper.getDetailsAddr(this))) {
			if (mNPLoaded == 0) {
				presentShowcaseView(mTvDoortitle, mNPbean.getKey(),
						NETBAR_PHOTO_ID);
				mNPLoaded = 1;
			}
		}
	}

	/**
	 * Builds one overlay on the given row title; dismissing it by touch marks that step's flag "1"
	 * and starts the matching edit screen, so the flag is already set when onResume next runs.
	 */
	private void presentShowcaseView(TextView tv, final int st, String SHOW_ID) {
		String contentText = "";
		if (st == CONTACT_PHONE) {
			contentText = "为了您账户安全，请绑定手机号";
		}
		if (st == DETAILS_ADDR) {
			contentText = "有了地址，用户才能快速的找到您的位置";
		}
		if (st == NETBAR_PHOTO) {
			contentText = "上传商户内部照片，有助于推广您的商户";
		}
		// An st that matches no step leaves the content text empty and the dismissal intent
		// without a target class.
		new MaterialShowcaseView.Builder(this)
				.setMaskColour(getResources().getColor(R.color.layer_color))
				.setTarget(tv)
				.setListener(new IShowcaseListener() {
					@Override
					public void onShowcaseDisplayed(
							MaterialShowcaseView showcaseView) {
					}

					@Override
					public void onShowcaseDismissed(
							MaterialShowcaseView showcaseView) {
						Intent intent = new Intent();
						if (st == CONTACT_PHONE) {
							// Only the phone step reports to the server; the other two steps
							// change only local flags.
							updateGuideStatus();
							intent.setClass(self, TelephoneActivity.class);
							GuideHelper.setContactPhone(self, "1");
						}
						if (st == DETAILS_ADDR) {
							intent.setClass(self, AddressActivity.class);
							GuideHelper.setDetailsAddr(self, "1");
						}
						if (st == NETBAR_PHOTO) {
							intent.setClass(self, ImageActivity.class);
							GuideHelper.setNetbarPhoto(self, "1");
						}
						startActivity(intent);
					}
				}).setDismissText("我知道了").setDismissOnTouch(true)
				.setContentText(contentText).setDelay(0).singleUse(SHOW_ID)
				.show();
	}

	/**
	 * Posts the store code to the guide-status endpoint; the reply is handled by listener() and
	 * errorListener().
	 */
	private void updateGuideStatus() {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.boss-api.example/Bossapi/SaveStoreInfo/editGuideStatus", listener(),
				errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				mStoreCodeStr = UserKeeper.getStoreCode(self);
				mSign = MD5Util.getSortMD5(new String[] { "storeCode=" + mStoreCodeStr });
				Map<String, String> params = new HashMap<String, String>();
				params.put("storeCode", mStoreCodeStr);
				params.put("verifyString", mVerifyString);
				params.put("sign", mSign);
				return params;
			}
		};
		// Gives each attempt a 10 second timeout while keeping Volley's default retry count and
		// backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// mQueue is not declared here and is inherited from BaseActivity.
		mQueue.add(stringRequest);
	}

	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, so mGuideStatus stays unchanged and the guide status
				// is not persisted.
				String err = error.getMessage();
				Log.e("ERROR", "err : " + err);
			}
		};
	}

	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response-addinfo", response);
					ObjectMapper om = new ObjectMapper();
					mLoginUserBean = om.readValue(response, LoginUserBean.class);
					switch (mLoginUserBean.getState()) {
					case 0: // 失败
						ShowDialog(mLoginUserBean.getMessage());
						break;
					case 1: // 成功
						mGuideStatus = 1;
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void initView() {

		mAvator = (ImageView) findViewById(R.id.iv_avator);

		mStoreCode = (RelativeLayout) findViewById(R.id.rl_store_code);
		mTvStoreCodetitle = (TextView) findViewById(R.id.tv_store_code_title);
		mTvStoreCodeName = (TextView) findViewById(R.id.tv_store_code_name);

		mStoreName = (RelativeLayout) findViewById(R.id.rl_store_name);
		mTvStoreNametitle = (TextView) findViewById(R.id.tv_store_name_title);
		mTvStoreNameName = (TextView) findViewById(R.id.tv_store_name_name);

		mPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		mTvPhonetitle = (TextView) findViewById(R.id.tv_phone_title);
		mTvPhoneName = (TextView) findViewById(R.id.tv_phone_name);

		mRate = (RelativeLayout) findViewById(R.id.rl_rate);
		mTvRatetitle = (TextView) findViewById(R.id.tv_rate_title);
		mTvRateName = (TextView) findViewById(R.id.tv_rate_name);

		mAddr = (RelativeLayout) findViewById(R.id.rl_addr);
		mTvAddrtitle = (TextView) findViewById(R.id.tv_addr_title);
		mTvAddrName = (TextView) findViewById(R.id.tv_addr_name);

		mDoor = (RelativeLayout) findViewById(R.id.rl_door);
		mTvDoortitle = (TextView) findViewById(R.id.tv_door_title);
		mTvDoorName = (TextView) findViewById(R.id.tv_door_name);

		mMessage = (RelativeLayout) findViewById(R.id.rl_message);
		mTvMessagetitle = (TextView) findViewById(R.id.tv_message_title);
		mTvMessageName = (TextView) findViewById(R.id.tv_message_name);

		mPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		mTvPwdtitle = (TextView) findViewById(R.id.tv_pwd_title);
		mTvPwdName = (TextView) findViewById(R.id.tv_pwd_name);

		mSoftUpdate = (RelativeLayout) findViewById(R.id.rl_soft_update);
		mTvSoftUpdatetitle = (TextView) findViewById(R.id.tv_soft_update_title);
		mTvSoftUpdateName = (TextView) findViewById(R.id.tv_soft_update_name);

		mLogout = (RelativeLayout) findViewById(R.id.rl_logout);
		mTvLogouttitle = (TextView) findViewById(R.id.tv_logout_title);
		mTvLogoutName = (TextView) findViewById(R.id.tv_logout_name);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_phone:
			intent.setClass(self, TelephoneActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_rate:
			intent.setClass(self, RateActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_addr:
			intent.setClass(self, AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_door:
			intent.setClass(self, ImageActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_message:
			intent.setClass(self, DescriptionActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_pwd:
			intent.setClass(self, LoginPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_soft_update:
			// Reconfigures the update agent on each tap, so settings made elsewhere in the app do
			// not carry into this check.
			UmengUpdateAgent.setDefault();
			// 不自动弹出更新提示，由回调处理
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// 不限于wifi下更新
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			// 关闭差量更新
			UmengUpdateAgent.setDeltaUpdate(false);
			// 为友盟添加更新回调监听器
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Status 0 hands the response to the agent's own dialog; statuses 1 to 3 each
					// show a fixed message, with 1 appending getVersion(); any other status shows
					// nothing.
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(self, updateInfo);
						break;
					case 1:
						showDialog("您的软件已经是最新版："
								+ getVersion());
						break;
					case 2:
						showDialog("没有wifi连接， 只在wifi下更新");
						break;
					case 3:
						showDialog("网络连接异常");
						break;
					}
				}
			});
			UmengUpdateAgent.update(self);
			break;
		case R.id.rl_logout:
			showLogoutDialog("您确认退出当前账户？");
			break;
		default:
			break;
		}
	}

	/**
	 * A message box that can be closed only with its single button, because back-press cancelling
	 * is turned off.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(self);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.create().show();

	}

	/**
	 * Confirming clears the stored login, finishes this screen and ends the whole process with
	 * System.exit(0), so no other activity in the task survives; cancelling only closes the
	 * dialog.
	 */
	protected void showLogoutDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(getResources().getString(R.string.prompt));

		builder.setPositiveButton(
				getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UserKeeper.logout(self);
						UIHelper.showToast(self, "退出成功");
						finish();
						System.exit(0);

					}
				});

		builder.setNegativeButton(getResources()
				.getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Returns this package's versionName, or an empty string when the lookup throws.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
