/*
 * Stand-in for the like-button library view: a heart button; setLiked(true) marks it selected and
 * shows the filled heart, setLiked(false) the empty one.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Tapping does not toggle it here; the library's button flips its liked state on click.
 */
public class LikeButton extends Button {
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("\u2661");
    }

    public void setLiked(Boolean liked) {
        setSelected(liked);
        setText(liked ? "\u2665" : "\u2661");
        setTextColor(liked ? Color.RED : Color.BLACK);
    }
}
