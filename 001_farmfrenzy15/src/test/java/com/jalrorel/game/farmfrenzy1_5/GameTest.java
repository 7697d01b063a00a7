package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the tests that start the full game as a user does (StartRunner: the activity, its surface, touches at
 * the layout's places). The app starts once per JVM (AppCtrl's thread is static), and surefire forks one JVM per
 * test class: so each such class holds one test, a walk through its jobs from the first start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = RealSleep.class)
public abstract class GameTest {
	// places on the 800x480 layout (a.l): main menu items, the bottom buttons of the other screens
	static final int[] PLAY = { 400, 151 }, OPTIONS = { 400, 203 }, HELP = { 400, 255 }, ABOUT = { 400, 307 }, PROFILES = { 400, 359 },
			SHOP = { 400, 411 }, RECORDS = { 90, 449 }, EXIT = { 762, 28 }, BACK = { 100, 441 }, RIGHT = { 700, 441 },
			MIDDLE = { 400, 441 }, YES = { 330, 305 };
	StartRunner run;

	/** A first start, through the sound question (yes), to the main menu. */
	void start() throws Exception {
		open();
		cmd("frames 5");
		assertEquals("first start asks about sound", 10, GameScreen.currentScreenId);
		tap(YES);
		assertEquals("main menu", 0, GameScreen.currentScreenId);
		cmd("frames 20"); // its items come up one after another
	}

	/** Starts the app (whatever its stored files hold). */
	void open() throws Exception {
		// the host plays the game's music files (10 minutes each)
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		run = StartRunner.open(Application.class);
	}

	void cmd(String... lines) throws Exception {
		for (String l : lines) {
			assertTrue("activity finished at: " + l, run.exec(l));
		}
	}

	/** A tap, then time for the game to handle it and draw. */
	void tap(int[] p) throws Exception {
		cmd("tap " + p[0] + " " + p[1], "frames 4");
	}

	void tap(int x, int y) throws Exception {
		tap(new int[] { x, y });
	}

	/** The settings kept in the chosen profile's stored record (its first field). */
	static byte[] storedSettings() {
		return new ByteWriter(GameScreen.loadBytes(GameScreen.profiles[GameScreen.profileIndex].profileName)).readBytes();
	}

	/** The running level (GameScreen's), or null outside a level. */
	static Object level() throws Exception {
		java.lang.reflect.Field f = GameScreen.class.getDeclaredField("level");
		f.setAccessible(true);
		return f.get(gameMIDlet.instance.screen);
	}

	/** Runs r on the game's thread's lock: between two frames. */
	static void locked(Runnable r) {
		synchronized (gameMIDlet.instance.screen) {
			r.run();
		}
	}
}
