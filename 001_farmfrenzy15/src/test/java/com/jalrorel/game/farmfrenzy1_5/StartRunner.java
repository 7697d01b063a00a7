package com.jalrorel.game.farmfrenzy1_5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.android.vending.billing.MarketBillingStandIn;
import com.android.vending.licensing.LicensingServerStandIn;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part of a start (used by StartGame and the demo's StartDemo): starts the activity, gives the
 * game view a surface whose frames land in Bitmaps, delivers the touches and keys of the input file
 * (-Dinput, format in README.md), writes frames to target/run/*.png and prints the log.
 * System properties: input, screen (WxH, default 800x480), every (ms between frame files, 0 = off),
 * state (folder the app's data dir is kept in between starts; none by default: a fresh start).
 */
public final class StartRunner implements SurfaceHolder {
	private final int w, h;
	private final Bitmap back, front;
	private Bitmap saved;
	private volatile int posted;
	private int written, shots;
	private long next;
	private final File out = new File("target/run");
	private ActivityController<? extends Activity> ctl;
	private Dialog dialog;
	private boolean resumed = true, stopped, layoutShown;
	private int every;
	private long down;
	private File state, data;

	private StartRunner(int w, int h) {
		this.w = w;
		this.h = h;
		back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	public static void start(Class<? extends Activity> activity) throws Exception {
		ShadowLog.stream = System.out;
		String[] size = System.getProperty("screen", "800x480").split("x");
		int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w > h ? "land" : "port") + "-mdpi");
		StartRunner s = new StartRunner(w, h);
		s.begin(activity);
		s.run();
	}

	/** For tests: starts the activity with its surface (no frame files); drive it with exec(input-file line). */
	public static StartRunner open(Class<? extends Activity> activity) throws Exception {
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land-mdpi");
		StartRunner s = new StartRunner(800, 480);
		s.begin(activity);
		return s;
	}

	private void begin(Class<? extends Activity> activity) throws Exception {
		out.mkdirs();
		String keep = System.getProperty("state");
		state = keep == null || keep.isEmpty() ? null : new File(keep);
		data = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
		if (state != null) copy(state, data);
		// the device's Market and licence server: stand-ins (stubs/)
		MarketBillingStandIn.register(RuntimeEnvironment.getApplication());
		LicensingServerStandIn.register(RuntimeEnvironment.getApplication());
		// the host's media player takes every music file as 60 s long
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(d -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		ctl = Robolectric.buildActivity(activity).setup();
		BaseGameView view = AppCtrl.midletview;
		if (view == null) throw new IllegalStateException("no game view after the activity's start");
		System.out.println("[start] " + activity.getSimpleName() + " view " + view.getWidth() + "x" + view.getHeight()
				+ " -> surface " + w + "x" + h);
		view.holder = this;
		view.resize(w, h);
		view.surfaceCreated(this);
		view.surfaceChanged(this, 1, w, h);
		idle(100);
	}

	private void run() throws Exception {
		every = Integer.getInteger("every", 500);
		String input = System.getProperty("input");
		File in = input == null ? null : new File(input);
		if (in != null && !in.exists()) in = new File("..", input);
		BufferedReader r = new BufferedReader(in == null ? new java.io.StringReader("wait 3000\nshot end") : new FileReader(in));
		for (String line; (line = r.readLine()) != null;) {
			if (!exec(line)) break;
		}
		r.close();
		waitFor(200, every);
		shot("end");
		if (resumed) ctl.pause().stop();
		idle(300);
		if (state != null) copy(data, state);
		System.out.println("[end] frames posted " + posted + ", files in " + out.getAbsolutePath());
	}

	/** Does one command of an input file (README); false once the activity has finished. */
	public boolean exec(String line) throws Exception {
		BaseGameView view = AppCtrl.midletview;
		String[] a = line.trim().split("\\s+", 2);
		String c = a[0], arg = a.length > 1 ? a[1].trim() : "";
		String[] n = arg.split("\\s+");
		if (c.isEmpty() || c.startsWith("#")) return true;
		{
			System.out.println("[input] " + line.trim());
			if (c.equals("every")) every = Integer.parseInt(arg);
			else if (c.equals("wait")) waitFor(Integer.parseInt(arg), every);
			else if (c.equals("frames")) {
				// waits until the game has shown N more frames (at most 2 minutes)
				long goal = posted + Integer.parseInt(arg), end = System.currentTimeMillis() + 120000;
				while (posted < goal && System.currentTimeMillis() < end) waitFor(20, every);
			}
			else if (c.equals("shot")) shot(arg.isEmpty() ? "shot-" + (++shots) : arg);
			else if (c.equals("tap")) {
				down = touch(MotionEvent.ACTION_DOWN, n, 0);
				waitFor(60, every);
				touch(MotionEvent.ACTION_UP, n, down);
			} else if (c.equals("down")) down = touch(MotionEvent.ACTION_DOWN, n, 0);
			else if (c.equals("move")) touch(MotionEvent.ACTION_MOVE, n, down);
			else if (c.equals("up")) touch(MotionEvent.ACTION_UP, n, down);
			else if (c.equals("key")) {
				int code = arg.matches("\\d+") ? Integer.parseInt(arg) : KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase());
				view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				waitFor(60, every);
				view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (c.equals("button")) {
				// presses a button of the dialog on screen (positive, negative, neutral) or a button showing that text
				int which = arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : arg.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
				View b = dialog instanceof AlertDialog && arg.matches("positive|negative|neutral") ? ((AlertDialog) dialog).getButton(which)
						: find(dialog != null ? dialog.getWindow().getDecorView() : ctl.get().getWindow().getDecorView(), arg);
				if (b != null) b.performClick(); else System.out.println("[host] no such button on screen");
			} else if (c.equals("type")) {
				// types text into the first text field of the dialog on screen or of the activity
				View e = find(dialog != null ? dialog.getWindow().getDecorView() : ctl.get().getWindow().getDecorView(), null);
				if (e != null) ((EditText) e).setText(arg); else System.out.println("[host] no text field on screen");
			} else if (c.equals("result")) {
				// answers the activity the app started for a result: OK or CANCELED
				org.robolectric.shadows.ShadowActivity sa = shadowOf(ctl.get());
				if (sa.peekNextStartedActivityForResult() == null) System.out.println("[host] no activity started for a result");
				else sa.receiveResult(sa.getNextStartedActivityForResult().intent, arg.startsWith("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
			} else if (c.equals("pause") && resumed) { ctl.pause(); resumed = false; }
			else if (c.equals("resume") && !resumed && !stopped) { ctl.resume(); resumed = true; }
			else if (c.equals("stop") && !stopped) { if (resumed) ctl.pause(); ctl.stop(); resumed = false; stopped = true; }
			else if (c.equals("start") && stopped) { ctl.restart().start().resume(); resumed = true; stopped = false; }
			else System.out.println("[host] not done: " + c);
			idle(0);
			if (ctl.get().isFinishing()) { System.out.println("[host] the activity finished"); return false; }
		}
		return true;
	}

	private long touch(int action, String[] xy, long down) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(down == 0 ? now : down, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
		AppCtrl.midletview.dispatchTouchEvent(e);
		e.recycle();
		return down == 0 ? now : down;
	}

	/** Lets ms of real time pass, running the main thread's due messages and writing changed frames. */
	private void waitFor(int ms, int every) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle(10);
			Thread.sleep(10);
			if (every > 0 && System.currentTimeMillis() >= next) {
				next = System.currentTimeMillis() + every;
				synchronized (this) {
					if (posted > written && (saved == null || !saved.sameAs(front))) {
						written = posted;
						saved = front.copy(Bitmap.Config.ARGB_8888, false);
						write("frame-" + String.format("%04d", posted), front);
					}
				}
			}
		}
	}

	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		MarketBillingStandIn.runStartedServices(RuntimeEnvironment.getApplication());
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d != dialog) {
			dialog = d;
			StringBuilder s = new StringBuilder();
			texts(d.getWindow().getDecorView(), s);
			System.out.println("[dialog]" + s);
		} else if (dialog != null && !dialog.isShowing()) dialog = null;
		View layout = AppCtrl.getAddLayout();
		boolean shown = layout != null && layout.getVisibility() == View.VISIBLE;
		if (shown != layoutShown) {
			layoutShown = shown;
			StringBuilder s = new StringBuilder();
			if (shown) texts(layout, s);
			System.out.println(shown ? "[views]" + s : "[views] hidden");
		}
	}

	private static void texts(View v, StringBuilder s) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" | ").append(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}

	/** The first shown text field (text null) or view showing that text, under v. */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (text == null ? v instanceof EditText : v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View e = find(((ViewGroup) v).getChildAt(i), text);
			if (e != null) return e;
		}
		return null;
	}

	/** The last frame the game posted; before any, the current canvas painted here. */
	private synchronized void shot(String name) throws Exception {
		if (posted == 0 && AppCtrl.currentCanvas != null) {
			CanvasGraphics g = new CanvasGraphics();
			g.canvas = new Canvas(front);
			AppCtrl.currentCanvas.paint(g);
		}
		write(name, front);
	}

	private void write(String name, Bitmap b) throws Exception {
		OutputStream o = new FileOutputStream(new File(out, name + ".png"));
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		System.out.println("[shot] target/run/" + name + ".png");
	}

	private static void copy(File from, File to) throws Exception {
		File[] list = from.listFiles();
		if (list == null) return;
		to.mkdirs();
		for (File f : list) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) copy(f, t);
			else {
				InputStream i = new FileInputStream(f);
				OutputStream o = new FileOutputStream(t);
				byte[] buf = new byte[8192];
				for (int k; (k = i.read(buf)) > 0;) o.write(buf, 0, k);
				i.close();
				o.close();
			}
		}
	}

	// SurfaceHolder: the surface the OS gives the view, one Bitmap drawn into and one shown
	public Canvas lockCanvas() { return new Canvas(back); }
	public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		new Canvas(front).drawBitmap(back, 0, 0, null);
		posted++;
	}
	public Rect getSurfaceFrame() { return new Rect(0, 0, w, h); }
	public Surface getSurface() { return null; }
	public boolean isCreating() { return false; }
	public void addCallback(Callback callback) {}
	public void removeCallback(Callback callback) {}
	public void setType(int type) {}
	public void setFixedSize(int width, int height) {}
	public void setSizeFromLayout() {}
	public void setFormat(int format) {}
	public void setKeepScreenOn(boolean screenOn) {}
}
