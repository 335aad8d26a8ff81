/*
 * Builds a MyGallery on a bare activity, with a SkinAdapter over the modules parsed from
 * R.xml.modules, and records every click and selection callback. Synthetic touch events and
 * main-looper time drive it. The tests check that tapping a side child reports a click and then
 * scrolls that child to the centre. They also check that a fling reports one selection only after
 * it settles, and that RandomLayout keeps every tag inside its bounds over repeated draws.
 */
package com.iflytek.somusic.control.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.somusic.app.R;
import com.iflytek.somusic.app.SplashActivity;
import com.iflytek.somusic.control.RandomLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ItemListParser;
import unnamed.OnItemClickListener;
import unnamed.OnItemSelectedListener;
import unnamed.SkinAdapter;
import unnamed.SearchModuleInfo;

/** The module gallery as the voice-search screen builds it: MyGallery over SkinAdapter and modules.xml. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsGalleryTest {
	/**
	 * moduleId maps a position to a module by taking it modulo the module count. With three
	 * modules, START gives index 1 and START + 1 gives index 2.
	 */
	private static final int START = 1073741821;

	private MyGallery gallery;
	private List<SearchModuleInfo> modules;
	/**
	 * Positions in the order the callbacks fire; onNothingSelected records -1.
	 */
	private final List<Integer> clicked = new ArrayList<Integer>();
	private final List<Integer> selected = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		modules = ItemListParser.parseItems(activity.getResources().getXml(R.xml.modules));
		gallery = new MyGallery(activity, null);
		activity.setContentView(gallery);
		gallery.setSpacing(10);
		// The adapter receives a copy of the list, so the test's own modules list stays exactly as
		// parsed.
		gallery.setAdapter(new SkinAdapter(activity, new ArrayList<SearchModuleInfo>(modules)));
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(MyAdapterView parent, View v, int position, long id) {
				clicked.add(position);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(MyAdapterView parent, View v, int position, long id) {
				selected.add(position);
			}

			public void onNothingSelected(MyAdapterView parent) {
				selected.add(-1);
			}
		});
		// Selecting START and then running 100 ms of looper time lets layout and the first
		// selection callback happen before each test body.
		gallery.setSelection(START);
		run(100);
	}

	@After
	public void tearDown() {
		// SkinAdapter keeps its context as the app's skin context; it must not outlive this test.
		SplashActivity.appContext = null;
	}

	/**
	 * Advances the main looper in 10 ms steps instead of one jump, so posted callbacks and
	 * scrolling run at each step. Any ms from 1 to 10 runs one step, and 0 runs none.
	 */
	private void run(long ms) {
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private String moduleId(int position) {
		return modules.get(position % modules.size()).getVersion();
	}

	/**
	 * Sends one event at the gallery's vertical middle. Every event of a gesture shares downTime,
	 * and each event is recycled once dispatched.
	 */
	private void touch(int action, long downTime, float x) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x,
				gallery.getHeight() / 2f, 0);
		gallery.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Integer pixels, which is why the centre checks allow a tolerance of 1.
	 */
	private static int center(View v) {
		return (v.getLeft() + v.getRight()) / 2;
	}

	@Test
	public void tapOnSideModuleReportsItAndSelectsIt() {
		assertEquals(3, modules.size());
		assertEquals(3, gallery.getChildCount());
		// Three children are laid out: the selection with one neighbour on each side, and the
		// leftmost child's position is START - 1.
		assertEquals(START - 1, gallery.firstPosition);
		assertEquals(START, gallery.getSelectedItemPosition());
		assertEquals(center(gallery.getSelectedView()), gallery.getWidth() / 2, 1);
		assertEquals("[" + START + "]", selected.toString());
		assertEquals("102", moduleId(START));

		// Child 2 is the neighbour right of centre, at position START + 1.
		View right = gallery.getChildAt(2);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, center(right));
		touch(MotionEvent.ACTION_UP, down, center(right));
		// The tap reports its click at once, before any scrolling happens.
		assertEquals("[" + (START + 1) + "]", clicked.toString());
		assertEquals("103", moduleId(clicked.get(0)));

		// The tapped module scrolls into the centre and becomes the selection.
		run(1000);
		assertEquals(START + 1, gallery.getSelectedItemPosition());
		assertEquals(center(gallery.getSelectedView()), gallery.getWidth() / 2, 1);
		assertEquals(START + 1, (int) selected.get(selected.size() - 1));
	}

	@Test
	public void flingMovesSelectionAndReportsItOnceSettled() {
		// Drops the selection recorded by setUp so that only the fling's reports are counted.
		selected.clear();
		long down = SystemClock.uptimeMillis();
		// Four moves 10 ms apart, each 60 px to the left, from width - 20 to width - 260: a
		// right-to-left drag.
		float x = gallery.getWidth() - 20;
		touch(MotionEvent.ACTION_DOWN, down, x);
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			x -= 60;
			touch(MotionEvent.ACTION_MOVE, down, x);
		}
		touch(MotionEvent.ACTION_UP, down, x);
		// Nothing is reported as selected while the gallery is still moving.
		assertTrue(selected.isEmpty());

		run(3000);
		int position = gallery.getSelectedItemPosition();
		assertTrue("moved forward: " + position, position > START);
		assertEquals(center(gallery.getSelectedView()), gallery.getWidth() / 2, 1);
		// Exactly one selection report, and it is for the final position.
		assertEquals("[" + position + "]", selected.toString());
	}

	@Test
	public void tagCloudOfOneNarrowTagPerRowIsPlacedOnEveryDraw() {
		Activity activity = (Activity) gallery.getContext();
		// Ten tags, each 1 px wide and 10 px tall, placed in a 2000 by 1000 layout.
		RandomLayout tags = new RandomLayout(activity);
		for (int i = 0; i < 10; i++) {
			tags.addView(new View(activity), new RandomLayout.LayoutParams(1, 10));
		}
		tags.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		tags.layout(0, 0, 2000, 1000);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// ten rows of one tag each: a tag low down often clears every row above it
		for (int n = 0; n < 20; n++) {
			// Marking layout as pending makes the next draw place the tags anew, so each of the 20
			// draws gives a fresh placement to check.
			tags.setLayoutPending(true);
			tags.draw(canvas);
			for (int i = 0; i < 10; i++) {
				int top = ((RandomLayout.LayoutParams) tags.getChildAt(i).getLayoutParams()).topMargin;
				// Every top margin must keep its 10 px tag within the layout's 0 to 1000 height.
				assertTrue("top " + top, top >= 0 && top + 10 <= 1000);
			}
		}
	}
}
