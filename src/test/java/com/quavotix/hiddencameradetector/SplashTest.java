/*
 * Launches Splash as the launcher would. It checks that nothing starts right after setup, and that
 * once the main looper's clock moves 4 seconds, Splash starts MainActivity and finishes itself.
 */
package com.quavotix.hiddencameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start: the launcher opens Splash, which hands over to MainActivity after 4 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashOpensMainActivityAfterFourSecondsAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.quavotix.hiddencameradetector", Splash.class.getName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Runs the tasks posted to the main looper that fall due within 4 seconds, which include
        // the splash's delayed handover; setup alone ran none of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
