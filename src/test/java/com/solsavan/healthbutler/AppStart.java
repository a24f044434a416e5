/*
 * Launches whichever activity the app's manifest marks as the launcher under Robolectric, prints
 * every visible non-empty text on its screen, and saves a PNG of the rendered window. start
 * resolves and builds the activity, then hands its decor view first to printTexts and then to a
 * Canvas over a bitmap of the same size. NATIVE graphics mode is what lets draw put real pixels
 * into that bitmap.
 */
package com.solsavan.healthbutler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as README says: the stub server, AppContext from the manifest, the launcher
 * activity; prints the screen's visible texts and saves a screenshot under target/.
 * Not a test (surefire's default run skips the name): mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The stub server is obtained before the activity exists, so the requests the launcher
		// screen makes on start have a server to reach.
		TestServer.get();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only the first matching activity is used; if the manifest declared no launcher activity
		// the list would be empty and get(0) would throw IndexOutOfBoundsException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so the decor view is laid
		// out and has a real size before texts are read and the bitmap is sized.
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + cls.getSimpleName() + ":");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + cls.getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot " + file.getAbsolutePath());
	}

	/**
	 * A view that is not VISIBLE is skipped together with its whole subtree, since its children
	 * are hidden too. Any TextView subclass with text, such as a button, is printed two spaces in,
	 * and children are visited in layout order, depth first.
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
