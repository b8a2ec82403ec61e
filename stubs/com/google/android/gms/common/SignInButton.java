/* Stand-in for the Google sign-in button: a plain button with its label. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    /**
     * Does nothing; the real button changes its size.
     */
    public void setSize(int size) {
    }
}
