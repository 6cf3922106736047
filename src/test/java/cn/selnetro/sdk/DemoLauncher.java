/*
 * Runs the Robolectric Host test from a plain main method and turns its outcome into the exit
 * status: 0 on success, 1 otherwise. Each failure's stack trace is printed to stderr first. Host
 * builds QdSdkDemo through setup and prints the text of its visible views. It then lays the decor
 * view out at 720x1280 and draws it into a bitmap that is written as a PNG.
 */
package cn.selnetro.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts QdSdkDemo with Robolectric as its host: the Activity goes through its lifecycle, the first
 * screen is printed and saved as target/qdsdkdemo.png. Nothing else is driven.
 */
public class DemoLauncher {

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode lets Robolectric render for real, so root.draw fills the bitmap with
	 * drawn pixels.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void start() throws Exception {
			QdSdkDemo demo = Robolectric.buildActivity(QdSdkDemo.class).setup().get();
			View root = demo.getWindow().getDecorView();
			System.out.println("QdSdkDemo first screen:");
			print(root, "  ");
			// The root must be measured and laid out with EXACTLY specs matching the bitmap size
			// before draw; without this it may keep a zero size and draw nothing.
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/qdsdkdemo.png");
			// mkdirs creates target/ when it is missing; its result is ignored, and a directory
			// that already exists is fine.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + png.getAbsolutePath());
		}

		/**
		 * Depth-first walk: a view that is not VISIBLE is skipped along with its whole subtree.
		 * Every TextView prints its class and text, including subclasses such as Button. The
		 * indent is passed on unchanged, so all lines share one level.
		 */
		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent);
				}
			}
		}
	}
}
