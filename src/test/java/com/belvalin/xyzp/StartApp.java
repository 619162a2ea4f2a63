/*
 * Runs the app once as a standalone launcher: main runs this class's single test through JUnit,
 * prints each failure trace, and exits with 0 on success or 1 otherwise. Native graphics mode is
 * on so that drawing the window produces real pixels for the screenshot. The test lays the window
 * out at a fixed 480x800 so the screenshot and the printed text come from the same layout.
 */
package com.belvalin.xyzp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvalin.stub.StubServer;
import com.belvalin.xyzp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 启动器（不是测试）：做 Android 宿主的那一份——启动替身服务器，在 Robolectric 里打开 MainActivity，
 * 等网络回答到达，打印屏幕上的文字，并把截图存到 target/start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		StubServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Keeps processing main-thread messages for the full 3 s, so network callbacks posted in
		// that time reach the UI before layout.
		Ui.settle(3000);
		View root = activity.getWindow().getDecorView();
		// Exact specs force the decor view to 480x800 px, the same size as the bitmap below, so
		// the screenshot is neither cropped nor padded.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// 列表行先布局出来，再让时钟走一秒，行的进场动画（从透明渐显）才会放完
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		System.out.println("==== 屏幕上的文字 ====");
		for (String t : Ui.texts(activity)) {
			System.out.println(t);
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/start.png");
		// Creates target/ when it is missing, so that opening the output stream can succeed.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("截图：" + out.getAbsolutePath());
	}
}
