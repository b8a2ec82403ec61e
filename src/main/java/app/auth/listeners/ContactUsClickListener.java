/*
 * Opens the ContactUs screen from Authentication, first showing a short toast that asks the user
 * to describe the problem.
 */
package app.auth.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.project.fiveminutesdate.Application.ContactUs;
import com.project.fiveminutesdate.Authentication.Authentication;

public class ContactUsClickListener implements View.OnClickListener {
    public final Authentication authentication;

    public ContactUsClickListener(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onClick(View view) {
        // The toast is queued before startActivity, so it stays visible over the newly opened
        // screen.
        Intent intent = new Intent(authentication, ContactUs.class);
        Toast.makeText(authentication, "Kindly, explain the problem so we can solve it.", Toast.LENGTH_SHORT).show();
        authentication.startActivity(intent);
    }
}
