/*
 * Drives the app through its launcher path. launch resolves the manifest's launcher activity and
 * builds it through Robolectric's lifecycle. select imitates a drawer tap and lets pending work
 * and a frame run, and drawerRows reads the drawer back as text. The start test combines launch
 * and drawerRows and writes the screen to a PNG file; other tests reuse these helpers.
 */
package com.sybenix.sms_scheduler_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric (README: the start command): launches the manifest's launcher activity,
 * prints the action bar's title and the drawer's rows, and saves a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Launches the launcher activity that the manifest names.
	 */
	public static Activity launch() throws Exception {
		// setPackage limits resolution to this app's own activities.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// If nothing resolves, info is null and this line throws NullPointerException; asSubclass
		// throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views are laid out before the helpers read them.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/**
	 * Picks a row of the drawer, as the user's tap does, and lets Home show its section.
	 */
	public static void select(Activity home, int row) {
		((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, row, row);
		// Advancing the main looper's clock by a second runs the pending posts and those delayed
		// up to a second.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A drawn frame lets the drawer finish closing.
		home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The drawer's rows as "name count" lines.
	 */
	public static String drawerRows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = adapter.getView(i, null, list);
			TextView size = (TextView) row.findViewById(R.id.nav_drawer_size);
			rows.append(((TextView) row.findViewById(R.id.nav_drawer_name)).getText());
			// Rows with a hidden count print only their name, e.g. "Settings" beside "Scheduled
			// 2".
			if (size.getVisibility() == View.VISIBLE) {
				rows.append(' ').append(size.getText());
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.print(drawerRows(activity));
		View root = activity.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException if the decor view has zero width or height,
		// that is, if it was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist, or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality argument is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
