/*
 * Checks that touching the splash screen cuts its timed wait short: MainActivity is started within
 * a second of the touch, and the splash is finishing once its timer thread ends.
 */
package com.pellavan.night.vision.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void aTouchEndsTheWaitOpensTheCameraAndClosesTheSplash() throws Exception {
		Activity_plashScreen splash = Robolectric.buildActivity(Activity_plashScreen.class).setup().get();
		Thread timer = ReflectionHelpers.getField(splash, "splashTread");
		// Waits until the timer thread is in its timed sleep, so the touch lands during the wait
		// rather than racing the thread's start.
		while (timer.isAlive() && timer.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		long touched = System.currentTimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

		assertEquals(MainActivity.class.getName(), Start.nextStarted(RuntimeEnvironment.getApplication(), 3000).getComponent().getClassName());
		assertTrue(System.currentTimeMillis() - touched < 1000);
		// Gives the timer thread time to end before the finishing check.
		timer.join(1000);
		assertTrue(splash.isFinishing());
	}
}
