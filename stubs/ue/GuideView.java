/*
 * Stand-in for the tutorial overlay library view (a guide pointing at one view): show() lays a
 * dimmed layer over the activity with the title and text in its middle; a tap anywhere dismisses
 * it. The target view is not pointed at, and the gravity and dismiss type are kept unused.
 */
package ue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    public int gravity;
    public int dismissType;
    final TextView title;
    final TextView content;

    public GuideView(Context context, View target, Object attrs) {
        super(context);
        setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(24, 24, 24, 24);
        title = new TextView(context);
        content = new TextView(context);
        title.setTextColor(Color.BLACK);
        content.setTextColor(Color.DKGRAY);
        box.addView(title);
        box.addView(content);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    public void setTitleTextSize(int size) {
        title.setTextSize(size);
    }

    public void setContentTextSize(int size) {
        content.setTextSize(size);
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
