/*
 * Reads the phone's magnetometer, turns each reading into one field strength in microtesla plus a
 * user-set offset, and shows it as a number, a scrolling graph, per-axis values and a category
 * message with an optional beep. onCreate wires the buttons, the graph, the sensor listener and
 * the Redrawer that repaints the plot. onSensorChanged then runs for each sensor event and updates
 * every view from that event alone. Default shared preferences link this screen to others:
 * "sensitivityvalue" comes from SensitivityActivity, "mutekey" is flipped here and read on each
 * event, and "Dontshowraddialog" turns off the disclaimer. onPause unregisters the listener and
 * pauses the plot, and onResume starts both again.
 */
package com.quavotix.hiddencameradetector;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.util.Redrawer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;
import java.util.List;

public class RadiationDetectorActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager = null;
    private Sensor magneticSensor = null;
    private XYPlot plot = null;
    /**
     * Holds the graphed history: onSensorChanged trims it to 150 before each add, so it settles at
     * 151 points, matching implicit x values 0 to 150 and the fixed 0 to 150 domain.
     */
    private SimpleXYSeries fieldSeries = null;
    private SimpleXYSeries auxiliarySeriesF = null;
    private SimpleXYSeries auxiliarySeriesG = null;
    /**
     * Last raw axis values and their combined magnitude, all written by onSensorChanged.
     */
    float magneticX;
    float magneticY;
    float magneticZ;
    double magnitude;
    TextView xValueText;
    TextView yValueText;
    TextView zValueText;
    TextView messageText;
    TextView readingText;
    MediaPlayer beepPlayer;
    RelativeLayout axesLayout;
    SegmentedGroup segmentedGroup;
    /**
     * Set when the activity is constructed and used as the context for preference reads and
     * writes.
     */
    Context context = this;
    Button sensitivityButton;
    Button muteButton;
    Button rateButton;
    private Redrawer redrawer;

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //disclaimer dialog method
    private void showDisclaimerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom);
        dialog.setTitle("DetectIT");
        Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        final Button dontShowButton = (Button) dialog.findViewById(R.id.dialogButtondontshow);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dontShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once true, onCreate skips this dialog on later launches; apply() saves in the
                // background.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Dontshowraddialog", true).apply();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radiation_detector);
        //disclaimer dialog is shown
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Dontshowraddialog", false)) {
            showDisclaimerDialog();
        }

        //redirect to sensitivity screen
        sensitivityButton = (Button) findViewById(R.id.sensitivitybutton);
        sensitivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentsensitivity = new Intent(RadiationDetectorActivity.this, SensitivityActivity.class);
                startActivity(intentsensitivity);
                // Passing 0 for both animations opens the next screen with no transition
                // animation.
                overridePendingTransition(0, 0);
            }
        });

        //back button screen
        Button backbutton = (Button) findViewById(R.id.backbtn);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // mute button
        muteButton = (Button) findViewById(R.id.mute);
        rateButton = (Button) findViewById(R.id.rate);

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mute flag and shows the icon for the new state; commit() saves
                // at once, so the next sensor event already sees the new value.
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
                    muteButton.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("mutekey", true).commit();
                } else {
                    muteButton.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("mutekey", false).commit();
                }
            }
        });
        //send to market
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this app's own package through an ACTION_VIEW intent.
                rate.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rate);
            }
        });
        //beep audio
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        xValueText = (TextView) findViewById(R.id.x);
        yValueText = (TextView) findViewById(R.id.y);
        zValueText = (TextView) findViewById(R.id.z);
        messageText = (TextView) findViewById(R.id.msg);
        readingText = (TextView) findViewById(R.id.reading);
        axesLayout = (RelativeLayout) findViewById(R.id.axes);
        // The graph tab is selected at start, so the axis readout starts hidden.
        axesLayout.setVisibility(View.GONE);
        //segmented call
        segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented2);
        ((RadioButton) findViewById(R.id.button21)).setChecked(true);

        //Ad Banner call
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Mute button stat
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
            muteButton.setBackgroundResource(R.drawable.ic_volume_off_black_24dp);
        } else {
            muteButton.setBackgroundResource(R.drawable.ic_volume_up_black_24dp);
        }
// graph view handling
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The graph button is checked before this listener is attached, so that first
                // check does not run this code while plot is still unassigned. button21 shows the
                // graph and hides the axis values, and button22 does the reverse.
                switch (checkedId) {
                    case R.id.button21:
                        plot.setVisibility(View.VISIBLE);
                        axesLayout.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.button22:
                        plot.setVisibility(View.INVISIBLE);
                        axesLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        Toast.makeText(RadiationDetectorActivity.this, "Invalid Choice", Toast.LENGTH_SHORT).show();
                }
            }
        });
        plot = (XYPlot) findViewById(R.id.dynamicXYPlot2);
        fieldSeries = new SimpleXYSeries("Magnetic Field");
        fieldSeries.useImplicitXVals();
        // The y axis is fixed at 0 to 250 uT, so larger readings are drawn off the top of the
        // graph.
        plot.setRangeBoundaries(0, 250, BoundaryMode.FIXED);
        plot.setDomainBoundaries(0, 150, BoundaryMode.FIXED);
        plot.addSeries(fieldSeries, new LineAndPointFormatter(Color.rgb(100, 100, 200), null, null, null));
        plot.setDomainStepMode(StepMode.INCREMENT_BY_FIT);
        plot.setDomainStepValue(150);
        plot.setRangeStepMode(StepMode.INCREMENT_BY_FIT);
        plot.setRangeStepValue(30);
        plot.setLinesPerRangeLabel(10);
        plot.setLinesPerDomainLabel(10);
        plot.setDomainLabel("Time");
        plot.getDomainTitle().pack();
        plot.setRangeLabel("Magnetic Field (uT)");
        plot.getRangeTitle().pack();
        // The "#" pattern makes both axes show whole-number labels.
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(new DecimalFormat("#"));
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new DecimalFormat("#"));


        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        // If more than one magnetic field sensor is listed, the last one is kept.
        for (Sensor s : list) {
            if (s.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticSensor = s;
            }
        }
        // With no magnetometer, the activity stops listening and closes itself.
        if (magneticSensor == null) {
            System.out.println("Failed to attach to orSensor.");
            stopSensingAndFinish();
        }
        // The third argument is a sampling period in microseconds; onResume registers again with
        // 1000.
        sensorManager.registerListener(this, magneticSensor, 100);
        // Setup refresh rate of plot.
        redrawer = new Redrawer(plot, 100, true);
    }

    /**
     * Unregisters first so that no more events arrive while the activity closes.
     */
    private void stopSensingAndFinish() {
        sensorManager.unregisterListener(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops the redraw loop and the sensor events before releasing the beep player they could
        // use.
        redrawer.finish();
        sensorManager.unregisterListener(this);
        beepPlayer.release();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // let's not use system resources when our activity is not visible:
        redrawer.pause();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sensorManager.registerListener(this, magneticSensor, 1000);
        redrawer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause removed the listener; this also runs right after onCreate
        // on first launch.
        sensorManager.registerListener(this, magneticSensor, 1000);
        redrawer.start();
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {

            // Index 0, 1 and 2 hold the x, y and z field in microtesla.
            magneticX = event.values[0];
            magneticY = event.values[1];
            magneticZ = event.values[2];
            // The int cast truncates toward zero, so -12.7 is shown as -12.
            xValueText.setText(String.valueOf((int) magneticX));
            yValueText.setText(String.valueOf((int) magneticY));
            zValueText.setText(String.valueOf((int) magneticZ));

            // Euclidean length of the field vector; for example x 30, y 40, z 0 gives 50.
            magnitude = Math.sqrt(magneticX * magneticX + magneticY * magneticY + magneticZ * magneticZ);
             // Adds the integer offset from the sensitivity screen; with a magnitude of 50 and an
             // offset of -4, finalmag is 46 and falls in the "Searching..." band.
             long finalmag= Math.round(magnitude) + PreferenceManager.getDefaultSharedPreferences(context).getInt("sensitivityvalue", 0);
            // get rid the oldest sample in history:
            if (fieldSeries.size() > 150) {
                fieldSeries.removeFirst();
            }
            // add the latest history sample:
            fieldSeries.addLast(null, finalmag);
            // update instantaneous data:
            readingText.setText(finalmag + " uT");
            // Bands are 0 to 49, 50 to 64, 65 to 79, 80 to 119 and 120 up; a negative finalmag,
            // possible with a negative offset, matches none, so the last message stays. For
            // example 70 shows "Microphone or TV Detected" and beeps.
            if (finalmag < 50 && finalmag >=0) {
                messageText.setText("Searching...");
            } else if (finalmag >= 50 && finalmag<65) {
                messageText.setText("Mobile/Computer or Metal Detected");
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
                    // The mute flag is read again on each event, so the mute button takes effect
                    // on the next reading; the beep plays at 40% volume on both channels.
                    beepPlayer.setVolume(0.4f, 0.4f);
                    beepPlayer.start();
                }
            } else if (finalmag >= 65 && finalmag<80) {
                messageText.setText("Microphone or TV Detected");
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
                    beepPlayer.setVolume(0.4f, 0.4f);
                    beepPlayer.start();
                }
            } else if (finalmag >= 80 &&finalmag<120) {
                messageText.setText("Camera Detected");
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
                    beepPlayer.setVolume(0.4f, 0.4f);
                    beepPlayer.start();
                }
            } else if (finalmag >= 120) {
                messageText.setText("Magnet or Speaker Found");
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("mutekey", false)) {
                    beepPlayer.setVolume(0.4f, 0.4f);
                    beepPlayer.start();
                }
            }
        }

    /**
     * Only calls the superclass; sensor setup is done in onCreate and onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
