/*
 * Drives the app's activities under Robolectric against a shadowed sensor service and the default
 * shared preferences, which the activities read and write under fixed keys. setUp registers a fake
 * magnetometer and a media info provider before each test. read pushes a magnetic event to the
 * registered listeners, and the helpers read back view text, background resource ids and the next
 * started intent. Tests that reopen an activity rely on state kept in the preferences between
 * instances, while Robolectric resets preferences and shadows between tests.
 */
package com.quavotix.hiddencameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * The main screen, the detector and the sensitivity screen, run as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {
    private SharedPreferences prefs;
    private ShadowSensorManager sensors;
    private Sensor magnetometer;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The shadow of the application's sensor service, through which the detector finds the
        // magnetometer and through which test events reach its listener.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        // Added before any activity is built, so the detector finds a magnetic field sensor;
        // detectorClosesWithoutMagnetometer removes it again.
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(magnetometer);
        // ShadowMediaPlayer needs media info for each data source it plays; this gives every
        // source a 200 ms clip with no preparation delay, so the detector's beep can start and
        // isPlaying can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    private RadiationDetectorActivity openDetector() {
        // setup runs create, start, resume and visible, so the detector has registered its sensor
        // listener and shown any disclaimer before the test goes on.
        return Robolectric.buildActivity(RadiationDetectorActivity.class).setup().get();
    }

    private void read(float x, float y, float z) {
        // Goes to the listeners the shadow holds at that moment, so a detector that has
        // unregistered gets nothing.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {x, y, z}).setTimestamp(0).build());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(View button) {
        // The resource id the button's background drawable was created from, which tells which
        // mute icon is shown.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static Intent startedBy(Activity activity) {
        // Takes the next started intent off the shadow's queue, so a second call returns a later
        // intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainScreenButtonOpensDetector() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.detectorbutton).performClick();
        assertEquals(RadiationDetectorActivity.class.getName(), startedBy(main).getComponent().getClassName());
    }

    @Test
    public void disclaimerOkOnlyDismissesAndDontShowAgainStoresTheOptOut() {
        openDetector();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());

        openDetector();
        dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog counts every dialog shown in this test, so 2 means the second opening
        // showed the disclaimer again after the plain OK.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogButtondontshow).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("Dontshowraddialog", false));

        openDetector();
        // Still 2: with Dontshowraddialog true, the third detector shows no disclaimer.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void readingSetsAxesMagnitudeAndBandMessageAndBeeps() {
        RadiationDetectorActivity detector = openDetector();
        // The axis texts show the values cut toward zero (30.9 to 30, -40.9 to -40, 0.5 to 0). The
        // reading is the vector length: sqrt(30.9² + 40.9² + 0.5²) = sqrt(2627.87) ≈ 51.26, shown
        // as 51 uT.
        read(30.9f, -40.9f, 0.5f);
        assertEquals("30", text(detector, R.id.x));
        assertEquals("-40", text(detector, R.id.y));
        assertEquals("0", text(detector, R.id.z));
        assertEquals("51 uT", text(detector, R.id.reading));

        // Each pair is a field strength on x alone and the message expected for it. The pairs pin
        // the band edges: the first lies between 49.4 and 49.6, the others at 65, 80 and 120.
        // Searching... is the only band that stays silent.
        Object[][] bands = {{0f, "Searching..."}, {49.4f, "Searching..."},
            {49.6f, "Mobile/Computer or Metal Detected"}, {64f, "Mobile/Computer or Metal Detected"},
            {65f, "Microphone or TV Detected"}, {79f, "Microphone or TV Detected"},
            {80f, "Camera Detected"}, {119f, "Camera Detected"},
            {120f, "Magnet or Speaker Found"}, {500f, "Magnet or Speaker Found"}};
        for (Object[] band : bands) {
            // The beep is paused first, so isPlaying reflects only the reading that follows.
            if (detector.beepPlayer.isPlaying()) {
                detector.beepPlayer.pause();
            }
            read((Float) band[0], 0, 0);
            assertEquals(band[1], text(detector, R.id.msg));
            assertEquals(band[1] + " beeps", !"Searching...".equals(band[1]), detector.beepPlayer.isPlaying());
        }

        detector.beepPlayer.pause();
        // An offset of -10 in sensitivityvalue is added to the next reading: 5 - 10 = -5 uT. For
        // this value the test expects the top-band message and no beep.
        prefs.edit().putInt("sensitivityvalue", -10).apply();
        read(5, 0, 0);
        assertEquals("-5 uT", text(detector, R.id.reading));
        assertEquals("Magnet or Speaker Found", text(detector, R.id.msg));
        assertFalse(detector.beepPlayer.isPlaying());

        // 212 readings in all reach this detector, yet its plot series holds 151 points, so the
        // graph keeps at most 151.
        for (int i = 0; i < 200; i++) {
            read(i, 0, 0);
        }
        XYPlot plot = (XYPlot) detector.findViewById(R.id.dynamicXYPlot2);
        assertEquals(151, plot.getRegistry().getSeriesList().get(0).size());
    }

    @Test
    public void segmentsSwapGraphAndAxes() {
        RadiationDetectorActivity detector = openDetector();
        View plot = detector.findViewById(R.id.dynamicXYPlot2);
        View axes = detector.findViewById(R.id.axes);
        assertEquals(View.VISIBLE, plot.getVisibility());
        assertEquals(View.GONE, axes.getVisibility());

        detector.findViewById(R.id.button22).performClick();
        assertEquals(View.INVISIBLE, plot.getVisibility());
        assertEquals(View.VISIBLE, axes.getVisibility());

        // Switching back hides the axes as INVISIBLE rather than GONE, so their state here differs
        // from the start.
        detector.findViewById(R.id.button21).performClick();
        assertEquals(View.VISIBLE, plot.getVisibility());
        assertEquals(View.INVISIBLE, axes.getVisibility());
    }

    @Test
    public void muteStoresStateSwapsIconAndSilencesTheBeep() {
        RadiationDetectorActivity detector = openDetector();
        View mute = detector.findViewById(R.id.mute);
        assertEquals(R.drawable.ic_volume_up_black_24dp, icon(mute));

        // Muting stores true under mutekey and swaps the icon; a 100 uT reading still gives the
        // Camera Detected message but no beep.
        mute.performClick();
        assertTrue(prefs.getBoolean("mutekey", false));
        assertEquals(R.drawable.ic_volume_off_black_24dp, icon(mute));
        read(100, 0, 0);
        assertEquals("Camera Detected", text(detector, R.id.msg));
        assertFalse(detector.beepPlayer.isPlaying());

        // A new detector reads mutekey when created, so it starts with the muted icon, and a click
        // clears the key again.
        RadiationDetectorActivity reopened = openDetector();
        View reopenedMute = reopened.findViewById(R.id.mute);
        assertEquals(R.drawable.ic_volume_off_black_24dp, icon(reopenedMute));
        reopenedMute.performClick();
        assertFalse(prefs.getBoolean("mutekey", true));
        assertEquals(R.drawable.ic_volume_up_black_24dp, icon(reopenedMute));
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        RadiationDetectorActivity detector = openDetector();
        detector.findViewById(R.id.rate).performClick();
        Intent rate = startedBy(detector);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is addressed by the app's package in the id query parameter.
        assertTrue(rate.getDataString().endsWith("?id=com.quavotix.hiddencameradetector"));
    }

    @Test
    public void sensitivitySliderStoresTheOffsetThatTheNextReadingAdds() {
        RadiationDetectorActivity detector = openDetector();
        detector.findViewById(R.id.sensitivitybutton).performClick();
        Intent open = startedBy(detector);
        assertEquals(SensitivityActivity.class.getName(), open.getComponent().getClassName());
        // The intent the detector sent is used to build the sensitivity screen, so it starts as
        // the detector would open it.
        SensitivityActivity sensitivity = Robolectric.buildActivity(SensitivityActivity.class, open).setup().get();
        SeekBar seekBar = (SeekBar) sensitivity.findViewById(R.id.seekBar);
        // With nothing stored yet, the slider starts at 50.
        assertEquals(50, seekBar.getProgress());
        assertEquals("50%", text(sensitivity, R.id.senstivityText));

        // The pairs fit (progress - 50) / 5 in int arithmetic, which truncates toward zero: 100
        // gives 10, 0 gives -10, 47 gives -3 / 5 = 0 and 44 gives -6 / 5 = -1.
        int[][] progressToOffset = {{100, 10}, {0, -10}, {47, 0}, {44, -1}};
        for (int[] pair : progressToOffset) {
            seekBar.setProgress(pair[0]);
            assertEquals(pair[0] + "%", text(sensitivity, R.id.senstivityText));
            // The fallbacks -1 and -99 lie outside the stored values, so a key that was never
            // written fails the check.
            assertEquals(pair[0], prefs.getInt("seekval", -1));
            assertEquals(pair[1], prefs.getInt("sensitivityvalue", -99));
        }
        sensitivity.findViewById(R.id.backbtn).performClick();
        assertTrue(sensitivity.isFinishing());
        // The detector, still registered, uses the last offset, -1: 30 - 1 = 29 uT.
        read(30, 0, 0);
        assertEquals("29 uT", text(detector, R.id.reading));

        // Built without an intent, the new screen restores the last progress, 44, from seekval.
        SensitivityActivity reopened = Robolectric.buildActivity(SensitivityActivity.class).setup().get();
        assertEquals(44, ((SeekBar) reopened.findViewById(R.id.seekBar)).getProgress());
        assertEquals("44%", text(reopened, R.id.senstivityText));
        // The action bar's home item finishes the screen, as the back button does.
        reopened.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void backButtonClosesDetector() {
        RadiationDetectorActivity detector = openDetector();
        detector.findViewById(R.id.backbtn).performClick();
        assertTrue(detector.isFinishing());
    }

    @Test
    public void detectorClosesWithoutMagnetometer() {
        sensors.removeSensor(magnetometer);
        // Without a magnetic field sensor, the detector finishes itself during setup.
        assertTrue(openDetector().isFinishing());
    }

    @Test
    public void pausedDetectorTakesNoReadingsUntilResumed() {
        ActivityController<RadiationDetectorActivity> controller = Robolectric.buildActivity(RadiationDetectorActivity.class).setup();
        RadiationDetectorActivity detector = controller.get();
        controller.pause();
        // The detector is itself the sensor listener and unregisters on pause, so the next event
        // changes nothing and the reading text stays empty.
        assertFalse(sensors.hasListener(detector));
        read(100, 0, 0);
        assertEquals("", text(detector, R.id.reading));

        controller.resume();
        // resume registers the listener again, so this event shows.
        read(100, 0, 0);
        assertEquals("100 uT", text(detector, R.id.reading));
    }
}
