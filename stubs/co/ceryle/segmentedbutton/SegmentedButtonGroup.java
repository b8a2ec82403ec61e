/*
 * Stand-in for the SegmentedButtonGroup library view: a horizontal row whose child views are the
 * segments. Tapping a child selects it and reports its position.
 */
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {
    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener listener;
    private int position;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        final int index = getChildCount() - 1;
        child.setOnClickListener(v -> {
            setPosition(index);
            if (listener != null) {
                listener.onClickedButton(index);
            }
        });
        child.setSelected(index == position);
    }

    public void setPosition(int position) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.listener = listener;
    }
}
