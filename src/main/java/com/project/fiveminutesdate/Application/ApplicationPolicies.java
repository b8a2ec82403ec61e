/*
 * Picks the title and body text for one of two policies from the "policy" extra.
 */
package com.project.fiveminutesdate.Application;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.project.fiveminutesdate.R;

/**
 * Shows the terms of service ("legal") or the privacy policy, as the "policy" extra names.
 */
public class ApplicationPolicies extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_policies);
        // equals is called on the literal, so a missing extra yields false. Any value other than
        // exactly "privacy policy", such as "Privacy Policy", therefore shows the terms.
        boolean privacy = "privacy policy".equals(getIntent().getStringExtra("policy"));
        ((TextView) findViewById(R.id.policy_title)).setText(privacy ? R.string.privacy_title : R.string.terms_title);
        ((TextView) findViewById(R.id.policy_text)).setText(privacy ? R.string.privacy_text : R.string.terms_text);
    }
}
