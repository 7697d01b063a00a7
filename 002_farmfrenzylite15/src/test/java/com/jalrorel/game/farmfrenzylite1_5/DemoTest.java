package com.jalrorel.game.farmfrenzylite1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.jalrorel.game.farmfrenzy1_5.AppCtrl;
import com.jalrorel.game.farmfrenzy1_5.gameMIDlet;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a first start: the demo flow (AppLoader) runs while the game advances its counter, and once the trial
 * is over asks with its menu and purchase prompt. The game file itself can't ship (its name is hidden), so the
 * game stands where loadGame puts it. Exit is not pressed: it ends the process (onDestroy -> System.exit).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DemoTest {
	static void set(Object o, String f, Object v) throws Exception {
		Field x = o.getClass().getDeclaredField(f);
		x.setAccessible(true);
		x.set(o, v);
	}

	static long counter(gameMIDlet m) throws Exception {
		Field x = gameMIDlet.class.getDeclaredField("demoCounter");
		x.setAccessible(true);
		return x.getLong(m);
	}

	static void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The demo's dialog once it shows a list (menu: items != null) or a prompt (items == null), within 5 s. */
	static AlertDialog dialog(boolean menu) throws Exception {
		for (int i = 0; i < 100; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && hasItems((AlertDialog) d) == menu) return (AlertDialog) d;
			idle(50);
		}
		return null;
	}

	static boolean hasItems(AlertDialog d) {
		try {
			return shadowOf(d).getItems() != null;
		} catch (NullPointerException e) {
			return false; // no list view: a prompt
		}
	}

	static void link(AndroidDemoStarter a, AlertDialog menu, int item) throws Exception {
		shadowOf(menu).clickOnItem(item);
		idle(1000);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("a link opens", i);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
	}

	@Test
	public void theDemoGoesOnUntilTheTrialEndsThenAsks() throws Exception {
		AndroidDemoStarter a = Robolectric.buildActivity(AndroidDemoStarter.class).get();
		set(a, "gameClass", AppCtrl.class);
		set(a, "gameInstance", new AppCtrl(a));
		gameMIDlet game = new gameMIDlet();
		AppCtrl.midlet = game;
		AppLoader.start(a);
		idle(1500);
		assertEquals("the first start is counted", 1, AppLoader.getCounter(6));
		assertTrue(new File(a.getFilesDir(), "bzRQDE.dat").exists());
		// The game answers 1, 2, 3 ... so the demo goes on, no menu on a first start
		long n = counter(game);
		idle(1000);
		assertTrue("the game advances the counter", counter(game) > n && n > 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no menu yet", d == null || !d.isShowing());
		// the trial is over (the level clears the started screen): the counter stops and the demo asks
		set(game, "loop", new Thread());
		game.screen = null;
		AlertDialog menu = dialog(true);
		assertNotNull("the menu", menu);
		n = counter(game);
		idle(600);
		assertEquals("stopped for good", n, counter(game));
		assertTrue(shadowOf(menu).getItems().length >= 2);
		// Play -> the purchase prompt; its positive button opens the link, its negative one the menu again
		shadowOf(menu).clickOnItem(0);
		AlertDialog prompt = dialog(false);
		assertNotNull("the prompt", prompt);
		assertTrue(shadowOf(prompt).getMessage().length() > 0);
		// its buttons come up about a second after the prompt shows
		for (int i = 0; i < 100 && prompt.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE; i++) idle(50);
		assertEquals(View.VISIBLE, prompt.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		menu = dialog(true);
		assertNotNull("the menu again", menu);
		link(a, menu, 1);
		for (int i = 0; i < 100 && menu.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE; i++) idle(50);
		assertEquals("Exit is there (not pressed: it ends the process)", View.VISIBLE, menu.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}
}
