package com.code.looknmove;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import kankan.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A person's hand and eyes on the app under Robolectric: starts the manifest's launcher activity,
 * takes steps (tap, type, enter, row, marker, back, result, wait), follows the app into each screen
 * it opens, and reports what the screen shows, the dialogs and toasts, and the intents handed to
 * other apps. The start (Start) and the tests drive the app through it.
 */
public class Hand {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents handed to other apps, in order. */
	public final List<Intent> handedOut = new ArrayList<>();
	/** Toasts shown, in order. */
	public final List<String> toasts = new ArrayList<>();
	private final StringBuilder report = new StringBuilder();
	private int toastsSeen;
	// The app's AsyncTasks run here one at a time, as a device's default executor runs them, and
	// are counted from when they are handed over until they are done.
	private final AtomicInteger unfinished = new AtomicInteger();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(run -> {
		Thread thread = new Thread(run, "AsyncTask");
		thread.setDaemon(true);
		return thread;
	});

	public Hand launch() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			unfinished.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					unfinished.decrementAndGet();
				}
			});
		});
		// The device has the scanner app (a device-side host); the result step gives its answer.
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		IntentFilter scan = new IntentFilter("com.google.zxing.client.android.SCAN");
		scan.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, scan);
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(main);
		settle();
		return this;
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Takes one step, written as the start takes it: "tap:id", "type:id=text", "row:id=n" ... */
	public Hand step(String step) {
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.substring(verb.length()).replaceFirst("^:", "");
		String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
		String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
		switch (verb) {
		case "tap":
			return tap(name);
		case "type":
			return type(name, value);
		case "enter":
			return enter(name);
		case "row":
			return row(name, Integer.parseInt(value));
		case "marker":
			return marker(Integer.parseInt(arg));
		case "back":
			return back();
		case "result":
			return result(arg);
		case "wait":
			ShadowLooper.idleMainLooper(Long.parseLong(arg), java.util.concurrent.TimeUnit.MILLISECONDS);
			settle();
			return this;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
	}

	public Hand tap(String id) {
		view(id).performClick();
		settle();
		return this;
	}

	/** Types text into a field, or sets a date picker ("2025-03-15") or a time picker ("12:30"). */
	public Hand type(String id, String text) {
		View field = view(id);
		String[] parts = text.split("[-:]");
		if (field instanceof DatePicker)
			((DatePicker) field).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		else if (field instanceof TimePicker) {
			((TimePicker) field).setHour(Integer.parseInt(parts[0]));
			((TimePicker) field).setMinute(Integer.parseInt(parts[1]));
		} else
			((TextView) field).setText(text);
		settle();
		return this;
	}

	public Hand enter(String id) {
		View field = view(id);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		return this;
	}

	public Hand row(String id, int position) {
		if (view(id) instanceof WheelView) {
			// taps the wheel's rows (five shown, the current one in the middle) toward that item
			WheelView wheel = (WheelView) view(id);
			for (int i = 0; i < 50 && wheel.getCurrentItem() != position; i++) {
				float y = (2.5f + Math.max(-2, Math.min(2, position - wheel.getCurrentItem()))) * wheel.getHeight() / 5;
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
				settle();
			}
			return this;
		}
		AdapterView<?> list = (AdapterView<?>) view(id);
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		// A row that takes its own taps (its adapter set a listener) gets the tap, as on a device.
		if (row.hasOnClickListeners())
			row.performClick();
		else
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
		return this;
	}

	/** Taps the n-th marker of the map's first itemized overlay. */
	public Hand marker(int index) {
		for (View root : windows()) {
			MapView map = find(root, MapView.class);
			if (map == null)
				continue;
			for (Overlay overlay : map.getOverlays()) {
				if (overlay instanceof ItemizedOverlay) {
					ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
					items.onTap(items.getItem(index).getPoint(), map);
					settle();
					return this;
				}
			}
		}
		throw new IllegalStateException("no map with markers on screen");
	}

	public Hand back() {
		List<View> roots = windows();
		View topWindow = roots.isEmpty() ? null : roots.get(roots.size() - 1);
		if (topWindow != null && topWindow != top().getWindow().getDecorView()) {
			topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			topWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			top().onBackPressed();
		}
		settle();
		return this;
	}

	/** Answers the activity that the top screen started for a result: "CODE" or "CODE:key=v,key=v". */
	public Hand result(String answer) {
		String[] parts = answer.split(":", 2);
		Intent data = new Intent();
		if (parts.length > 1)
			for (String pair : parts[1].split(","))
				data.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
		shadowOf(top()).receiveResult(asked.intent, Integer.parseInt(parts[0]), data);
		settle();
		return this;
	}

	/**
	 * Runs the app until it is idle: none of its AsyncTasks is queued or running, and its main
	 * looper holds none of the app's own posts, delayed ones included, and no frame within 50 ms.
	 * The clock moves on to each, for at most ten seconds, so that a repeating animation ends the
	 * wait; the host's own later posts (a cursor's blink) are left for later.
	 */
	public void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long until = SystemClock.uptimeMillis() + 10000;
		long giveUp = System.nanoTime() + 60_000_000_000L;
		while (System.nanoTime() < giveUp) {
			main.idle();
			follow();
			if (unfinished.get() > 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				continue;
			}
			long next = main.getNextScheduledTaskTime().toMillis();
			if (next == 0 || next > until || (next > SystemClock.uptimeMillis() + 50 && !appPostQueued()))
				break;
			main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
		}
		while (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen++;
			toasts.add(ShadowToast.getTextOfLatestToast());
			report.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
	}

	/** Whether the main looper holds a message that the app's own code posted. */
	private static boolean appPostQueued() {
		Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
		for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
			Object from = message.getCallback() != null ? message.getCallback() : message.getTarget();
			if (from != null && from.getClass().getName().startsWith("com.code.looknmove."))
				return true;
		}
		return false;
	}

	private void follow() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ComponentName to = next.getComponent();
			if (to != null && to.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				open(next);
			} else {
				handedOut.add(next);
				report.append("handed to another app: ").append(describe(next)).append('\n');
			}
		}
		while (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			int code = shadowOf(done.get()).getResultCode();
			Intent data = shadowOf(done.get()).getResultIntent();
			done.pause().stop().destroy();
			IntentForResult asked = shadowOf(top()).peekNextStartedActivityForResult();
			if (asked != null && asked.intent.getComponent() != null
					&& asked.intent.getComponent().getClassName().equals(done.get().getClass().getName())) {
				shadowOf(top()).getNextStartedActivityForResult();
				if (asked.requestCode >= 0) // startActivity (code -1) asks for no result
					shadowOf(top()).receiveResult(asked.intent, code, data);
			}
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i).get().getClass() == screen) {
						while (stack.size() > i + 1)
							stack.remove(stack.size() - 1).pause().stop().destroy();
						stack.remove(i).pause().stop().destroy();
						break;
					}
				}
			}
			if (!stack.isEmpty())
				stack.get(stack.size() - 1).pause().stop();
			stack.add(Robolectric.buildActivity(screen, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The view with that id name, looked for in the topmost window first. */
	public View view(String idName) {
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		if (id == 0) // Android's own ids, such as a dialog's button1 (OK)
			id = top().getResources().getIdentifier(idName, "id", "android");
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = shown(roots.get(i), id);
			if (found != null)
				return found;
		}
		for (int i = roots.size() - 1; i >= 0; i--) {
			View found = roots.get(i).findViewById(id);
			if (found != null)
				return found;
		}
		throw new IllegalStateException("no view " + idName + " on " + top().getClass().getSimpleName());
	}

	/** The first view with that id that shows (a hidden one earlier in the tree does not hide it). */
	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The root views of the windows on screen (the activity, dialogs, popups), bottom first. */
	public List<View> windows() {
		List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		List<View> shown = new ArrayList<>();
		for (View root : all)
			if (root.getVisibility() == View.VISIBLE && (root == top().getWindow().getDecorView() || belongsToTop(root)))
				shown.add(root);
		return shown;
	}

	private boolean belongsToTop(View root) {
		android.content.Context context = root.getContext();
		while (context instanceof android.content.ContextWrapper) {
			if (context == top())
				return true;
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return false;
	}

	/** The texts the screen shows, one "id: text" a line, windows bottom first. */
	public String texts() {
		StringBuilder out = new StringBuilder();
		List<View> roots = windows();
		for (int i = 0; i < roots.size(); i++) {
			if (i > 0)
				out.append("-- window ").append(i).append(" --\n");
			collect(roots.get(i), out);
		}
		return out.toString();
	}

	private void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(name(view)).append(": ").append(((TextView) view).getText()).append('\n');
		if (view instanceof WebView)
			out.append(name(view)).append(": [web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("]\n");
		if (view instanceof ViewGroup && !(view instanceof WebView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	private static String name(View view) {
		try {
			return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
					: view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return view.getClass().getSimpleName();
		}
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String describe(Intent intent) {
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null)
			return "chooser for " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
		StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null)
			out.append(" ").append(intent.getData());
		if (intent.getType() != null)
			out.append(" type=").append(intent.getType());
		if (intent.getComponent() != null)
			out.append(" to=").append(intent.getComponent().flattenToShortString());
		Bundle extras = intent.getExtras();
		if (extras != null)
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				out.append(" ").append(key).append("=")
						.append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value);
			}
		return out.toString();
	}

	/** What happened since the last report, and the screen as it is now. */
	public String report() {
		String events = report.toString();
		report.setLength(0);
		return "screen: " + top().getClass().getSimpleName() + "\n" + events + texts();
	}

	/** Draws the screen with its dialogs and popups into a PNG. */
	public File picture(File file) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		for (View root : windows()) {
			int[] at = new int[2];
			root.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			root.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
