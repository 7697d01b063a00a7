package com.jalrorel.game.farmfrenzylite1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** On a later start: the counter file the demo wrote before makes it show its menu at once (no game needed). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DemoMenuTest {
	@Test
	public void fromTheSecondStartTheMenuComesFirst() throws Exception {
		AndroidDemoStarter a = Robolectric.buildActivity(AndroidDemoStarter.class).get();
		// an earlier start: the demo's own counter file with one start in it, then a new process
		AppLoader.activity = a;
		AppLoader.saveCounter(6, 1);
		AppLoader.activity = null;
		Field c = AppLoader.class.getDeclaredField("counters");
		c.setAccessible(true);
		c.set(null, null);
		AppLoader.start(a);
		AlertDialog menu = DemoTest.dialog(true);
		assertNotNull("the menu at once", menu);
		assertEquals(2, AppLoader.getCounter(6));
		DemoTest.link(a, menu, 1);
	}
}
