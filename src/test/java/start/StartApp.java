/*
 * Runs as a JUnit test under Robolectric with native graphics. It builds the manifest's launcher
 * activity through its lifecycle and drains the main looper. If the launcher started another
 * activity, that one is shown instead. The visible texts are printed depth-first, then the window
 * is drawn at a fixed size into a bitmap saved as PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppTestSupport;

/**
 * The start command (see README): starts the stand-in servers and the app's launcher activity
 * through the real Application, prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Called first so that state left by earlier tests in this JVM is reset before the app
		// starts.
		AppTestSupport.servers();
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (launch == null) {
			System.out.println("The manifest has no launcher activity.");
			return;
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		// Fifty passes of idle plus a 20 ms sleep give background work about one second to post
		// its results to the main looper.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Activity shown = activity;
		// Only the first activity the launcher started is followed, and any activity that one
		// starts is not. When the launcher started none, its own screen is kept.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			shown = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("Screen: " + shown.getClass().getName());
		printTexts(root);
		// Measuring and laying out the decor view explicitly fixes the drawing at 1080 by 1920
		// pixels, the size of the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * A view that is not VISIBLE is skipped with its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
