/*
 * Starts the app through CompassStart as a launcher would, with an orientation reading of 90. It
 * then checks the application class, that AdSdk reports MainActivity as its top activity, and that
 * the screen shows 90° and E.
 */
package com.app.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.adloader.AdSdk;

import com.app.compass.activity.MainActivity;

import example.CompassStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherEntryOpensTheCompass() throws Exception {
        MainActivity main = CompassStart.launch(90f);

        assertTrue(RuntimeEnvironment.getApplication() instanceof CompassApplication);
        assertSame(main, AdSdk.INSTANCE.getTopActivity());
        assertEquals("90°", main.degreeText.getText().toString());
        assertEquals("E", main.directionText.getText().toString());
    }
}
