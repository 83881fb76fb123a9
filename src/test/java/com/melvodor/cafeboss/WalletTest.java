/*
 * Tests the wallet screens: the four grid entries, withdrawal, bank card binding, withdrawal
 * passwords and withdrawal records. Helpers chain the usual order. A password is set, a card is
 * bound, and only then does a withdrawal pass amount and password checks. Stored state in
 * UserKeeper (balance, bank and password status) is both the setup and the checked result.
 * clickForDialog and confirm check that each step shows a new dialog or the expected button before
 * going on.
 */
package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvodor.cafeboss.recharge.RechargeListActivity;
import com.melvodor.cafeboss.util.UserKeeper;
import com.melvodor.cafeboss.widget.AutoListView;
import com.melvodor.cafeboss.wallets.*;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 钱包：四个入口、提现、银行卡、提现密码、提现记录。 */
public class WalletTest extends AppTestBase {

	private static final String CARD = "6222020000000000000"; // 622202 中国工商银行

	/**
	 * Checks the positive button's label first, so a different dialog on top fails the test; idle
	 * runs whatever the press posts.
	 */
	private static void confirm(String button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(button, d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and expects a new dialog with the message. */
	private static void clickForDialog(Activity a, int id, String message) {
		// Holding the previous dialog lets assertNotSame show the click opened a new one; an
		// earlier case's dialog with the same message would otherwise pass.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(a, id);
		assertNotSame(message, before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(message, dialogMessage());
	}

	private SetWalletPassword setPassword(String pwd, String again) {
		SetWalletPassword s = start(SetWalletPassword.class);
		type(s, R.id.et_newpwd, pwd);
		type(s, R.id.et_againpwd, again);
		click(s, R.id.bt_submit);
		return s;
	}

	private static BankCardActivity bankCard(Activity from) {
		// With null the screen is started fresh; otherwise it must be the activity just started
		// from the given screen.
		BankCardActivity b = from == null ? start(BankCardActivity.class) : follow(from, BankCardActivity.class);
		// The bank spinner fills after a load; its six entries must be there before the form is
		// used.
		waitFor(() -> ((Spinner) b.findViewById(R.id.sp_bank)).getCount() == 6);
		return b;
	}

	private static void fill(BankCardActivity b, String card, String holder, String branch) {
		type(b, R.id.et_bankcard, card);
		type(b, R.id.et_username, holder);
		type(b, R.id.et_housebank, branch);
	}

	private static void bind(BankCardActivity b, String card, String holder) {
		fill(b, card, holder, "西湖支行");
		click(b, R.id.bt_submit);
		waitFor(b::isFinishing);
	}

	private EditWalletPassword editPassword(String old, String pwd, String again) {
		EditWalletPassword e = start(EditWalletPassword.class);
		type(e, R.id.et_oldpwd, old);
		type(e, R.id.et_newpwd, pwd);
		type(e, R.id.et_againpwd, again);
		click(e, R.id.bt_submit);
		return e;
	}

	private static CashPasswordActivity cashOut(String fee, String pwd) {
		// The amount screen must finish as it hands the fee to the password screen, which shows
		// the same fee before the password is typed and submitted. The caller waits for the
		// outcome.
		CashOutActivity out = start(CashOutActivity.class);
		type(out, R.id.et_cash, fee);
		click(out, R.id.tv_cashout_submit);
		assertTrue(out.isFinishing());
		CashPasswordActivity p = follow(out, CashPasswordActivity.class);
		assertEquals(fee, text(p, R.id.tv_cash_fee));
		type(p, R.id.et_cash_password, pwd);
		click(p, R.id.tv_cash_submit_submit);
		return p;
	}

	@Test
	public void walletEntriesOpenTheirScreens() {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		GridView grid = main.findViewById(R.id.fl_wallets).findViewById(R.id.gv_gridview);
		// Row s lists the targets for status s. With bank and password status 0, the card and
		// password items open the bind and set screens; with 1 they open the info and edit
		// screens.
		Class<?>[][] opens = { { CashOutActivity.class, BankCardActivity.class, SetWalletPassword.class, CashRecordActivity.class },
				{ CashOutActivity.class, BankInfoActivity.class, EditWalletPassword.class, CashRecordActivity.class } };
		for (int s = 0; s < 2; s++) {
			UserKeeper.setbankStatus(context, String.valueOf(s));
			UserKeeper.setpasswordStatus(context, String.valueOf(s));
			for (int i = 0; i < 4; i++) {
				View item = grid.getAdapter().getView(i, null, grid);
				assertEquals(new String[] { "提现", "银行卡", "提现密码", "提现记录" }[i],
						((TextView) item.findViewById(R.id.tv_name)).getText().toString());
				grid.performItemClick(item, i, i);
				assertEquals(opens[s][i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void cashOutLowersTheBalanceAndIsRecorded() {
		loggedIn();
		waitFor(setPassword("654321", "654321")::isFinishing);
		bind(bankCard(null), CARD, "张三");
		CashPasswordActivity p = cashOut("100", "654321");
		waitForToast("提现申请已提交");
		// The logged-in balance is 500.0, as cashOutWithoutBankCardOffersToBindOne checks, so
		// withdrawing 100 leaves 400.00.
		assertEquals("400.00", UserKeeper.getAccountBalance(context));
		follow(p, MainActivity.class);
		CashRecordActivity rec = start(CashRecordActivity.class);
		ListView list = rec.findViewById(R.id.lv_cash_record_listview);
		waitFor(() -> list.getAdapter().getCount() == 3); // 头、一条记录、脚
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("100.00", ((TextView) row.findViewById(R.id.tv_record_fee)).getText().toString());
		assertEquals("处理中", ((TextView) row.findViewById(R.id.tv_record_status)).getText().toString());
	}

	@Test
	public void withdrawalRecordsPageByTenAfterRechargeRecords() {
		loggedIn();
		waitFor(setPassword("654321", "654321")::isFinishing);
		bind(bankCard(null), CARD, "张三");
		for (int i = 0; i < 11; i++) {
			// Each round submits straight from the password screen with the extra named balance
			// set to "1", giving eleven withdrawal records.
			CashPasswordActivity p = start(CashPasswordActivity.class, new Intent().putExtra("balance", "1"));
			type(p, R.id.et_cash_password, "654321");
			click(p, R.id.tv_cash_submit_submit);
			waitFor(p::isFinishing);
		}
		start(RechargeListActivity.class);
		waitFor(() -> AutoListView.pageSize == 15); // 充值记录的回答把每页条数设为 15
		ListView list = start(CashRecordActivity.class).findViewById(R.id.lv_cash_record_listview);
		waitFor(() -> list.getAdapter().getCount() == 12); // 头、10 条、脚
		// Even with the shared pageSize at 15, the first page showed ten records; scrolling to row
		// 10 loads the eleventh, so 12 rows become 13.
		list.setSelection(10);
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	@Test
	public void cashOutAmountRules() {
		loggedIn();
		UserKeeper.setpasswordStatus(context, "1");
		// A balance of 99.0 is below the 100 minimum, so the screen disables submit and shows the
		// message before any input.
		UserKeeper.setAccountBalance(context, "99.0");
		CashOutActivity low = start(CashOutActivity.class);
		assertFalse(low.findViewById(R.id.tv_cashout_submit).isClickable());
		assertEquals(View.VISIBLE, low.findViewById(R.id.tv_show_message).getVisibility());
		assertEquals("提现金额不能少于100元", text(low, R.id.tv_show_message));

		UserKeeper.setAccountBalance(context, "500.0");
		CashOutActivity out = start(CashOutActivity.class);
		assertTrue(out.findViewById(R.id.tv_cashout_submit).isClickable());
		// Each pair is the typed amount and its dialog: empty, 99 below the minimum, 150.5 and "."
		// as invalid amounts, and 501 above the 500.0 balance.
		String[][] cases = { { "", "请输入提现金额" }, { "99", "提现金额不能少于100元" }, { "150.5", "请填写合法提现金额" }, { ".", "请填写合法提现金额" },
				{ "501", "提现金额不能大于账户余额" } };
		for (String[] c : cases) {
			type(out, R.id.et_cash, c[0]);
			clickForDialog(out, R.id.tv_cashout_submit, c[1]);
		}
		assertNull(shadowOf(out).getNextStartedActivity());
		assertFalse(out.isFinishing());
	}

	@Test
	public void cashOutWithoutPasswordOffersToSetOne() {
		loggedIn();
		CashOutActivity out = start(CashOutActivity.class);
		type(out, R.id.et_cash, "100");
		clickForDialog(out, R.id.tv_cashout_submit, "您还未设置提现密码，是否现在设置？");
		confirm("确定");
		follow(out, SetWalletPassword.class);
	}

	@Test
	public void cashOutWithoutBankCardOffersToBindOne() {
		loggedIn();
		waitFor(setPassword("654321", "654321")::isFinishing);
		CashPasswordActivity p = cashOut("100", "654321");
		waitForDialog("请先绑定银行卡");
		confirm("是");
		// After the refusal the balance is unchanged at 500.0.
		bankCard(p);
		assertEquals("500.0", UserKeeper.getAccountBalance(context));
	}

	@Test
	public void bindBankCardThenItIsShown() {
		loggedIn();
		BankCardActivity b = bankCard(null);
		// The first spinner entry is the default bank, which matches CARD's prefix.
		assertEquals("中国工商银行", ((Spinner) b.findViewById(R.id.sp_bank)).getSelectedItem());
		bind(b, CARD, "张三");
		waitForToast("银行卡绑定成功");
		assertEquals("1", UserKeeper.getbankStatus(context));
		BankInfoActivity info = start(BankInfoActivity.class);
		waitForText(info.findViewById(R.id.tv_bankcard), CARD);
		assertEquals("张三", text(info, R.id.tv_username));
	}

	@Test
	public void bankCardChecks() {
		loggedIn();
		BankCardActivity b = bankCard(null);
		String bad = "请检查您的银行卡号是否合法", other = "请检查您的银行卡号是否与指定银行相符";
		// Each row is card, holder, branch and expected message. The card cases are empty, 15 and
		// 20 digits, a letter, and prefixes that do not match the selected bank; the last two rows
		// leave holder or branch empty.
		String[][] cases = { { "", "张三", "支行", "银行卡号不能为空" }, { "622202000000000", "张三", "支行", bad },
				{ "62220200000000000000", "张三", "支行", bad }, { "62220200000000000a", "张三", "支行", bad },
				{ "1234560000000000000", "张三", "支行", other }, { "6222010000000000000", "张三", "支行", other },
				{ "6228480000000000000", "张三", "支行", other }, // 农业银行的卡，选的是工商银行
				{ CARD, "", "支行", "开户人不能为空" }, { CARD, "张三", "", "开户行不能为空" } };
		for (String[] c : cases) {
			fill(b, c[0], c[1], c[2]);
			clickForDialog(b, R.id.bt_submit, c[3]);
		}
		assertFalse(b.isFinishing());
		// No case got through, so the bank status is still "0".
		assertEquals("0", UserKeeper.getbankStatus(context));
	}

	@Test
	public void bankInfoRebinds() {
		loggedIn();
		bind(bankCard(null), CARD, "张三");
		BankInfoActivity info = start(BankInfoActivity.class);
		waitForText(info.findViewById(R.id.tv_bankcard), CARD);
		click(info, R.id.bt_submit);
		BankCardActivity b = bankCard(info);
		((Spinner) b.findViewById(R.id.sp_bank)).setSelection(1);
		bind(b, "6228480000000000000", "李四"); // 622848 中国农业银行
		info = start(BankInfoActivity.class);
		waitForText(info.findViewById(R.id.tv_bankcard), "6228480000000000000");
		assertEquals("李四", text(info, R.id.tv_username));
	}

	@Test
	public void withdrawalRecordsRefreshAgainAfterANetworkError() {
		loggedIn();
		ListView list = start(CashRecordActivity.class).findViewById(R.id.lv_cash_record_listview);
		waitFor(() -> "已全部加载".equals(footer(list)));
		refreshFailsThenRunsAgain(list);
	}

	@Test
	public void setThenChangeWithdrawalPassword() {
		loggedIn();
		waitFor(setPassword("654321", "654321")::isFinishing);
		assertEquals("提现密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", UserKeeper.getpasswordStatus(context));
		waitFor(editPassword("654321", "112233", "112233")::isFinishing);
		waitForToast("提现密码修改成功");
		// 654321 was replaced by 112233, so using it as the old password must fail and keep the
		// screen open.
		EditWalletPassword old = editPassword("654321", "445566", "445566");
		waitForDialog("原提现密码错误");
		assertFalse(old.isFinishing());
		// The last change sets the password back to 654321 using 112233.
		waitFor(editPassword("112233", "654321", "654321")::isFinishing);
	}

	@Test
	public void withdrawalPasswordRepeatMustMatch() {
		loggedIn();
		SetWalletPassword s = setPassword("654321", "654322");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("两次密码不一致", dialogMessage());
		EditWalletPassword e = editPassword("654321", "112233", "112234");
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("两次密码不一致", dialogMessage());
		// Idling 500 ms lets delayed work run; neither screen may close, and the password status
		// must stay "0".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(s.isFinishing() || e.isFinishing());
		assertEquals("0", UserKeeper.getpasswordStatus(context));
	}
}
