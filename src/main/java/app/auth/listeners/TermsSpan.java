/*
 * Clickable span that opens ApplicationPolicies with the "policy" extra set to "legal", drawn as
 * an underlined link.
 */
package app.auth.listeners;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.project.fiveminutesdate.Application.ApplicationPolicies;
import com.project.fiveminutesdate.Authentication.Authentication;

public class TermsSpan extends ClickableSpan {
    public final Authentication authentication;

    public TermsSpan(Authentication authentication) {
        this.authentication = authentication;
    }

    @Override
    public void onClick(View v) {
        // Mirrors PrivacyPolicySpan; only the policy extra value differs between the two links.
        Intent intent = new Intent(authentication, ApplicationPolicies.class);
        intent.putExtra("policy", "legal");
        authentication.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {             // override updateDrawState
        super.updateDrawState(ds);
        ds.setUnderlineText(true); // set to false to remove underline
    }
}
