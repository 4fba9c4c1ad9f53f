/*
 * Lets the user set a sensitivity percent with a seek bar and stores it in two forms in default
 * preferences: the raw position as "seekval" and an integer offset as "sensitivityvalue".
 * RadiationDetectorActivity adds that offset to each field reading. On open, the bar and label are
 * restored from "seekval", with 50 as the default. Each change updates the label and saves both
 * values.
 */
package com.quavotix.hiddencameradetector;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SensitivityActivity extends AppCompatActivity {
    Context context=this;
    TextView sensitivityText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);
        Button backbutton = (Button) findViewById(R.id.backbtn);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensitivityActivity.this.onBackPressed();
            }
        });
        sensitivityText = (TextView) findViewById(R.id.senstivityText);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);

        // The default of 50 matches an offset of 0, so an unset screen does not change readings.
        int synseekbarvalue = PreferenceManager.getDefaultSharedPreferences(context).getInt("seekval", 50);
        // Set before the listener is attached, so restoring the position does not write
        // preferences again.
        seekBar.setProgress(synseekbarvalue);
        sensitivityText.setText(synseekbarvalue+"%");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sensitivityText.setText(String.valueOf(progress)+"%");
                // Integer division truncates toward zero: 73 gives 23/5 = 4, 27 gives -23/5 = -4,
                // and any position from 46 to 54 gives 0.
                int sensitivityvalue = (progress - 50) / 5;
                // The two values go in separate edits, each saved in the background with apply().
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("sensitivityvalue", sensitivityvalue).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("seekval", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
              //Ad Banner call
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
  @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home (up) item closes this screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
