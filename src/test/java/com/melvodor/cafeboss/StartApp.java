/*
 * Runs the app under Robolectric with the back end installed by Routing and builds LoginActivity.
 * It then renders the login window into a bitmap and writes it to target/screens/login.png. It
 * prints the port and the file path so a person can look at the screen.
 */
package com.melvodor.cafeboss;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import bossapi.Routing;

/**
 * 启动命令（mvn -q test -Dtest=StartApp）：Robolectric 作为手机，应用连到后台替身，
 * 启动 LoginActivity，把它显示的画面写到 target/screens/login.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		int port = Routing.install();
		System.out.println("back-end stand-in on 127.0.0.1:" + port);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// An unsized window falls back to 480×800, so measure and layout get an exact size to draw
		// into.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));

		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, "login.png");
		// The finally block closes the stream even when compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
