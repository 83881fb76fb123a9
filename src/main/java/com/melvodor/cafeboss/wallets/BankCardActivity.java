/*
 * Lets the store bind a bank card. onCreate first requests the list of supported banks, which
 * fills the spinner, and then wires up the form. On submit the card number is validated and its
 * first six digits are mapped to a bank name through BankInfo. That name must appear in the server
 * list and equal the spinner choice before bindbankcard posts the form. Both requests use the
 * inherited dialog and mQueue, and each callback dismisses the progress dialog first. A successful
 * bind records bankStatus "1" through UserKeeper and closes the screen.
 */
package com.melvodor.cafeboss.wallets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvodor.cafeboss.BaseActivity;
import com.melvodor.cafeboss.R;
import com.melvodor.cafeboss.helper.UIHelper;
import com.melvodor.cafeboss.util.BankInfo;
import com.melvodor.cafeboss.util.ExpressionUtil;
import com.melvodor.cafeboss.util.MD5Util;
import com.melvodor.cafeboss.util.UserKeeper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity {

	private BankCardActivity self = this;
	private EditText usernameEditText, bankcardEditText, housebankEditText;
	private ArrayAdapter<String> adapter;
	private Spinner mSpinner;
	private List<String> banklist;
	/**
	 * Form values are copied at submit time and read later when getParams builds the request body;
	 * bankname is written only by the spinner listener.
	 */
	private String username, bankcard, housebank, bankname;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMyContentView(R.layout.activity_bank_card);
		setLeftVisible(true);
		setMyTitle("绑定银行卡");
		// getbank runs before initView, yet its callback can use mSpinner: Volley delivers
		// responses on the main thread, which can only run the callback after onCreate returns.
		getbank();
		initView();
	}

	private void initView() {
		usernameEditText = (EditText) findViewById(R.id.et_username);
		bankcardEditText = (EditText) findViewById(R.id.et_bankcard);
		housebankEditText = (EditText) findViewById(R.id.et_housebank);
		submit = (Button) findViewById(R.id.bt_submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, showing one dialog message;
				// the card number is trimmed before any check.
				bankcard = bankcardEditText.getText().toString().trim();
				if (bankcard.equals("")) {
					ShowDialog("银行卡号不能为空");
				} else if (!ExpressionUtil.isbank(bankcard)) {
					ShowDialog("请检查您的银行卡号是否合法");
				} else {
					// 根据卡号前6位识别发卡银行
					String head = bankcard.subSequence(0, 6).toString();
					// The first six characters, e.g. "123456" from a longer card number, are what
					// BankInfo uses to name the issuing bank.
					String cardBank = BankInfo.getNameOfBank(head.toCharArray(), 0);
					// This exact text is treated as no recognised bank for the prefix.
					if (cardBank.equals("磁条卡卡号:\n")) {
						ShowDialog("请检查您的银行卡号是否与指定银行相符");
					} else {
						// Keeps only the text before the first ".", so a result like "X
						// Bank.debit" becomes "X Bank".
						cardBank = cardBank.substring(0, cardBank.indexOf("."));
						// banklist stays null until getbank succeeds, so no card is accepted
						// before the list loads; the name must also equal the spinner selection.
						if (banklist == null || !banklist.contains(cardBank) || !cardBank.equals(bankname)) {
							ShowDialog("请检查您的银行卡号是否与指定银行相符");
						} else {
							username = usernameEditText.getText().toString().trim();
							housebank = housebankEditText.getText().toString().trim();
							if (username.equals("")) {
								ShowDialog("开户人不能为空");
							} else if (housebank.equals("")) {
								ShowDialog("开户行不能为空");
							} else {
								bindbankcard();
							}
						}
					}

				}
			}
		});

		mSpinner = (Spinner) findViewById(R.id.sp_bank);
		mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

	}

	private void getbank() {

		dialog = UIHelper.showProgress(self, "", "正在请求数据...", false, false);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.backend.example/Bossapi/BindingBankCard/getBankList", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					dialog.dismiss();
					ObjectMapper om = new ObjectMapper();
					System.out.println(response);
					Map<String, Object> resultMap = om.readValue(response, Map.class);
					// Jackson maps a JSON integer to Integer; states other than 0 and 1 fall
					// through with no feedback to the user.
					int state = (Integer) resultMap.get("state");
					switch (state) {

					case 0:// 失败
						String message = resultMap.get("message").toString();
						ShowDialog(message);
						break;
					case 1:// 成功
						banklist = (List<String>) resultMap.get("list");
						adapter = new ArrayAdapter<String>(self, R.layout.simple_spinner_item, banklist);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpinner.setAdapter(adapter);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UIHelper.showToast(self, "网络连接错误");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
				params.put("sign", MD5Util.getSignMD5(""));
				return params;
			}
		};

		// 10 s timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout times
		// multiplier, so the retry waits up to 20 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
	}

	private void bindbankcard() {

		dialog = UIHelper.showProgress(self, "", "正在提交数据...", false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.backend.example/Bossapi/BindingBankCard/index", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					dialog.dismiss();
					JSONObject resObject = new JSONObject(response);
					if (resObject != null) {
						int state = resObject.getInt("state");
						String message = resObject.getString("message");
						if (state == 1) {
							// Stores the bound state locally so screens that read
							// UserKeeper.getbankStatus see "1" without another request.
							UserKeeper.setbankStatus(self, "1");
							UIHelper.showToast(self, message);
							finish();
						} else {
							ShowDialog(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UIHelper.showToast(self, "网络连接错误");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("verifyString", "VERIFY_STRING_PLACEHOLDER");
				params.put("storeCode", UserKeeper.getStoreCode(self));
				params.put("accountHolder", username);
				params.put("bankName", bankname);
				params.put("accountBank", housebank);
				params.put("bankCard", bankcard);
				// The same five business values, as key=value strings, feed getSortMD5 for the
				// sign; verifyString is not among them.
				String[] arrayList = new String[] { "storeCode=" + UserKeeper.getStoreCode(self), "accountHolder=" + username, "bankName=" + bankname,
						"accountBank=" + housebank, "bankCard=" + bankcard };
				params.put("sign", MD5Util.getSortMD5(arrayList));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		mQueue.add(stringRequest);
		mQueue.start();
	}

	/**
	 * The selected item's text becomes bankname, which is both compared with the card's bank and
	 * sent as bankName.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String str = parent.getItemAtPosition(position).toString();
			bankname = str;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
