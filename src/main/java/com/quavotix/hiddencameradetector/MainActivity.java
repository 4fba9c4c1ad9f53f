/*
 * Shows the activity_main layout and gives its detector button this screen's one action: starting
 * RadiationDetectorActivity.
 */
package com.quavotix.hiddencameradetector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The main screen that the splash opens; its button opens the detector.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must hold a view with id detectorbutton; otherwise this is null and setting
        // the listener throws.
        Button detectorButton = (Button) findViewById(R.id.detectorbutton);
        detectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RadiationDetectorActivity.class));
            }
        });
    }
}
