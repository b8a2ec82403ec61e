package app.auth.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.project.fiveminutesdate.Application.ApplicationPolicies;
import com.project.fiveminutesdate.Authentication.Authentication;

public class PrivacyPolicySpan extends ClickableSpan {
    public final Authentication authentication;

    public PrivacyPolicySpan(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onClick(View v) {
        Activity activity = authentication;
        Intent intent = new Intent(activity, ApplicationPolicies.class);
        intent.putExtra("policy", "privacy policy");
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {             // override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(true); // set to false to remove underline
    }
}
