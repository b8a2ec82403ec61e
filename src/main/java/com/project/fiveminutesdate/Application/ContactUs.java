/*
 * A contact form that prefills the message from the "msg" extra when present and hands the text to
 * a mail app when sent. The address comes from a string resource, and the app name is used as the
 * subject.
 */
package com.project.fiveminutesdate.Application;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.project.fiveminutesdate.R;

/**
 * A message to the team: a report passes its subject in the "msg" extra; sending hands the
 * message to the user's mail app.
 */
public class ContactUs extends AppCompatActivity {
    public EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        messageInput = findViewById(R.id.contact_message);
        if (getIntent().hasExtra("msg")) {
            // The newline leaves a fresh line after the prefilled subject for the user's own
            // words.
            messageInput.setText(getIntent().getStringExtra("msg") + "\n");
        }
        findViewById(R.id.contact_send).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI matches only apps that handle mail, so the chooser
            // lists just those.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    .putExtra(Intent.EXTRA_TEXT, messageInput.getText().toString());
            startActivity(Intent.createChooser(mail, "Send with"));
            // The form closes as soon as the chooser is shown, whether or not the mail is actually
            // sent.
            finish();
        });
    }
}
