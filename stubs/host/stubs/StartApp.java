package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app in Robolectric (its host here) as a phone would. Starts the stand-in
 * server, sets the device up, launches one of the manifest's launcher activities and follows the
 * activities the app starts itself; prints each screen's visible texts and saves a PNG of it under
 * target/screens (a tab activity shows its current tab's screen). Run: mvn test -Dtest=StartApp
 * (SplashActivity), or with -Dstart=MainActivity for the tab UI's launcher entry (-Dstub.port=N for
 * another port, -Dstart.tree=true to print every view's class, id, place and size).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class StartApp {
	private static final long SETTLE_MS = Long.getLong("start.settle", 8000);
	private final File dir = new File(System.getProperty("project.dir", "."), "target/screens");
	private int shot;

	@Test
	public void start() throws Exception {
		Application app = Host.setUp();
		System.out.println("== stand-in server at " + Host.baseUrl());
		Intent intent = launcher(app);
		List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
		for (int screens = 0; intent != null && screens < 10; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			running.add(controller);
			Activity activity = controller.get();
			boolean next = Host.waitFor(() -> {
				frame(activity.getWindow().getDecorView());
				return shadowOf(app).peekNextStartedActivity() != null;
			}, SETTLE_MS);
			Host.waitFor(() -> frame(activity.getWindow().getDecorView()), 300);
			show(activity);
			intent = null;
			while (next && intent == null && shadowOf(app).peekNextStartedActivity() != null) {
				Intent started = shadowOf(app).getNextStartedActivity();
				if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
					intent = started;
				} else {
					System.out.println("-- handed to the host: " + started);
				}
			}
			if (intent != null) {
				System.out.println("-- " + cls.getSimpleName() + " starts " + intent.getComponent().getShortClassName());
				for (ActivityController<? extends Activity> c : running) {
					if (c.get().isFinishing() && !c.get().isDestroyed()) {
						c.pause().stop().destroy();
					}
				}
				if (!activity.isFinishing()) {
					controller.pause().stop();
				}
			}
		}
		System.out.println("== requests the stand-in server answered:");
		for (String r : Host.server().requests()) {
			System.out.println("   " + r);
		}
		System.out.println("== screenshots in " + dir.getAbsolutePath());
	}

	/** The manifest's MAIN/LAUNCHER activity named by -Dstart (its simple name), else the first declared. */
	private static Intent launcher(Application app) throws PackageManager.NameNotFoundException {
		String wanted = System.getProperty("start", "");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> launchers = new ArrayList<String>();
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
			launchers.add(r.activityInfo.name);
		}
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			if (launchers.contains(a.name) && (wanted.isEmpty() || a.name.endsWith("." + wanted))) {
				return new Intent(main).setClassName(app, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		throw new IllegalStateException("no launcher activity " + wanted + " in the manifest");
	}

	private void show(Activity activity) throws IOException {
		String name = activity.getClass().getSimpleName();
		System.out.println("== screen: " + name + (activity.isFinishing() ? " (finishing)" : ""));
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		save(decor, name);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog over " + name + ":");
			View d = dialog.getWindow().getDecorView();
			printTexts(d);
			save(d, name + "-dialog");
		}
	}

	private static void printTexts(View v) {
		if (Boolean.getBoolean("start.tree")) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String id = v.getId() > 0 && v.getResources() != null ? v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println("     [" + v.getClass().getSimpleName() + " " + id + " at " + at[0] + "," + at[1] + " size "
					+ v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + "]");
		}
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println("   " + text.toString().trim().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}

	/** The display's part: draws a frame of the window, as a device does on its own. Returns false. */
	private static boolean frame(View decor) {
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		return false;
	}

	private void save(View v, String name) throws IOException {
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			System.out.println("   (no screenshot: " + name + " is not laid out)");
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		v.draw(canvas);
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot " + file.getPath());
	}
}
