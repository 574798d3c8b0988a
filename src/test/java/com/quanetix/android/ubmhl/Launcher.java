/*
 * Runs the app from the stub server's data as a printed walkthrough and asserts nothing. It pumps
 * the main looper until SyncActivity finishes, printing each new status text, then shows
 * SyncActivity and the IndexAndRecActivity that the sync started. show idles the looper, prints
 * every visible non-empty text in the view tree and tries to save a PNG of the window, printing
 * the error when drawing fails.
 */
package com.quanetix.android.ubmhl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the start. Robolectric is the host: it starts the stub server, launches SyncActivity,
 * lets the sync finish, follows it to IndexAndRecActivity and prints what each screen shows, with
 * a PNG of each in target/screens. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		StubData.serveFreshCopy();
		// Only created here; the loop below then runs its queued tasks one at a time.
		ActivityController<SyncActivity> controller = Robolectric.buildActivity(SyncActivity.class).create();
		SyncActivity sync = controller.get();
		TextView status = (TextView) sync.findViewById(R.id.sync_tv);
		CharSequence shown = "";
		while (!sync.isFinishing()) {
			// When the looper is idle, a short sleep gives background work time to queue its next
			// task; otherwise one task runs, so each status change can be seen before the next
			// one.
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(5);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			// A text is printed only when it has changed, and not once the activity is finishing.
			if (!status.getText().equals(shown) && !sync.isFinishing()) {
				shown = status.getText();
				System.out.println("SyncActivity: " + shown);
			}
		}
		// Brought up to visible after finishing so that its window has a size and can be drawn.
		controller.start().resume().visible();
		show(sync);
		// The intent that SyncActivity started is used to build the next screen.
		Intent next = shadowOf(sync).getNextStartedActivity();
		show(Robolectric.buildActivity(IndexAndRecActivity.class, next).setup().get());
	}

	private static void show(Activity activity) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " ==");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		try {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screens/" + name + ".png");
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("(picture: " + png + ")");
		} catch (RuntimeException | LinkageError e) {
			System.out.println("(no picture: " + e + ")");
		}
	}

	private static void printTexts(View view) {
		// Hidden views are skipped together with all their children.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
