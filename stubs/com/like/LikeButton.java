/*
 * Stand-in for the like-button library view: a heart button; e() plays the "liked" state, which
 * marks it selected and shows the filled heart.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class LikeButton extends Button {
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("\u2661");
    }

    public void e() {
        setSelected(true);
        setText("\u2665");
        setTextColor(Color.RED);
    }
}
