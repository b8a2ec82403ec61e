/*
 * Offers two ways out of a lost-connection state. "Try again" closes this screen. "Leave" restarts
 * the splash screen in a cleared task with an EXIT extra, which makes that screen close at once.
 */
package com.project.fiveminutesdate.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.project.fiveminutesdate.R;
import com.project.fiveminutesdate.SplashScreen.SplashScreen;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternetConnection extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);

        Button try_again = findViewById(R.id.try_again_internet);
        Button leave = findViewById(R.id.leave_the_app);

        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes, so the activity below it in the back stack shows again.
                finish();
            }
        });

        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the splash
                // screen starts, so nothing remains behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // SplashScreen.onCreate checks for this extra and finishes immediately, which
                // leaves the cleared task empty and closes the app.
                intent.putExtra("EXIT",true);

                startActivity(intent);
                finish();
            }
        });

    }
}
