package com.melvodor.cafeboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.melvodor.cafeboss.util.UserKeeper;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bossapi.Routing;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Runs the app's activities against the back-end stand-in; helpers to wait for answers and read what shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void startBackend() {
		Routing.install();
		Routing.backend().reset();
		context = RuntimeEnvironment.getApplication();
	}

	/** The store as a log-in leaves it in UserKeeper. */
	protected void loggedIn() {
		UserKeeper.setStoreCode(context, "100001");
		UserKeeper.setStoreName(context, "示例网吧");
		UserKeeper.setAccountBalance(context, "500.0");
		UserKeeper.setPhone(context, "13800138000");
		UserKeeper.setbankStatus(context, "0");
		UserKeeper.setpasswordStatus(context, "0");
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		if (!cls.getName().equals(next.getComponent().getClassName())) {
			fail("started " + next.getComponent().getClassName() + ", not " + cls.getName());
		}
		return start(cls, next);
	}

	/** Runs the main looper until the condition holds (the answers come on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			if (System.nanoTime() > end) fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForText(TextView view, String text) {
		waitFor(() -> view.getText().toString().contains(text));
	}

	protected static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	protected static void waitForDialog(String text) {
		waitFor(() -> {
			String m = dialogMessage();
			return m != null && m.contains(text);
		});
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a paged list's footer (加载更多 / 已全部加载 / …). */
	protected static String footer(ListView list) {
		ListAdapter a = list.getAdapter();
		return ((TextView) a.getView(a.getCount() - 1, null, list)).getText().toString();
	}

	/** The text of a paged list's header (下拉刷新 / 正在刷新…). */
	protected static String header(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	/** Pulls the list down from its top and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
	}

	/** Pulls the list and waits until its refresh has ended. */
	protected static void refresh(ListView list) {
		pull(list);
		assertEquals("正在刷新…", header(list));
		waitFor(() -> "下拉刷新".equals(header(list)));
	}

	/** A refresh that meets a network error ends with the app's message, and the next one runs. */
	protected static void refreshFailsThenRunsAgain(ListView list) {
		Routing.backend().setDown(true);
		pull(list);
		waitForToast("网络连接错误");
		assertEquals("下拉刷新", header(list));
		Routing.backend().setDown(false);
		refresh(list);
	}

	/** Live Volley dispatcher threads in the JVM. */
	protected static int volleyThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")) n++;
		}
		return n;
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Runs r, which must end in System.exit (turned into an exception here). */
	protected static void expectExit(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkPermission(Permission p, Object c) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			r.run();
			fail("did not exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
	}

	/** The guide overlay over the activity's decor view, when it shows the text. */
	protected static MaterialShowcaseView overlay(Activity a, String text) {
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			View v = decor.getChildAt(i);
			if (v instanceof MaterialShowcaseView && shows(v, text)) return (MaterialShowcaseView) v;
		}
		return null;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView) return ((TextView) v).getText().toString().contains(text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
