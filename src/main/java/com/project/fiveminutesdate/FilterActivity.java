/*
 * Shows and edits the distance limit with a seek bar. onCreate reads the unit and the saved value
 * from the "user" preferences, hands this activity to DistanceSeekListener, and sets the bar to
 * the saved value.
 */
package com.project.fiveminutesdate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fiveminutes.callbacks.DistanceSeekListener;

/**
 * How far away the people listed on the main page may be, in the chosen distance unit.
 */
public class FilterActivity extends AppCompatActivity {
    public SharedPreferences preferences;
    public int distanceValue;
    public String distanceUnit;
    public TextView distanceRangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        distanceUnit = preferences.getString("distance_param", "km");
        distanceRangeText = findViewById(R.id.distance_range);
        SeekBar seekBar = findViewById(R.id.distance_seek);
        DistanceSeekListener listener = new DistanceSeekListener(this);
        seekBar.setOnSeekBarChangeListener(listener);
        // The key and the default of 1000 match what ListPageFragment sends as the distance of the
        // nearby-users request.
        distanceValue = preferences.getInt("distanceValue", 1000);
        seekBar.setProgress(distanceValue);
        // Called directly so the range text shows the saved value at once, without waiting for the
        // user to move the bar.
        listener.onProgressChanged(seekBar, distanceValue, false);
    }
}
