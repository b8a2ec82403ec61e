/*
 * Shows the moderators' pending verification requests in a vertical list. onCreate hands this
 * activity to VerifyUsersLoader, and profiles is the list the adapter shares. calculateAge is a
 * static helper that turns a birth date string into whole years.
 */
package com.project.fiveminutesdate.UserActivity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.fiveminutesdate.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.profile2.VerifyUsersLoader;
import app.social.VerifyUserAdapter;
import models.VerificationRequest;

/**
 * The moderators' queue of verification photos.
 */
public class VerifyProfiles extends AppCompatActivity {
    public List<VerificationRequest> profiles = new ArrayList<>();
    public VerifyUserAdapter adapter;

    /** Age in whole years from a "yyyy-MM-dd" birth date; 0 when it cannot be read. */
    public static int calculateAge(VerifyProfiles activity, String birthdate) {
        try {
            // A missing part throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException; both land in the catch.
            String[] parts = birthdate.split("-");
            Calendar birth = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            // Calendar months start at 0, so "05" becomes 4.
            birth.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            // Moved into this year, so a leap year on either side shifts no day.
            birth.set(Calendar.YEAR, today.get(Calendar.YEAR));
            // The year difference drops by one while this year's birthday is still ahead. For
            // example, someone born 24 years back with a birthday later in the year than today
            // gets 24 - 1 = 23.
            if (today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        findViewById(R.id.list_action).setVisibility(View.GONE);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VerifyUserAdapter(this, profiles);
        list.setAdapter(adapter);
        new VerifyUsersLoader(this).execute();
    }
}
