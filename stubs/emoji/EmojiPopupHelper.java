/*
 * Stand-in for the supernova emoji library's popup (EmojIconActions): the emoji button opens a
 * row of emoji above the keyboard and shows the keyboard icon; tapping an emoji inserts it into
 * the focused edit text, and the button closes the row again and shows the emoji icon.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

public class EmojiPopupHelper {
    /**
     * Only these ten emoji are offered here; the library shows its full emoji keyboard with
     * categories.
     */
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\u2764\uFE0F", "\uD83D\uDC4D", "\uD83D\uDD25"};
    public int keyboardIconId;
    public int emojiIconId;
    final Context context;
    final View root;
    final ImageView button;
    final List<EditText> editTexts = new ArrayList<>();
    PopupWindow popup;

    public EmojiPopupHelper(Context context, View root, EmojiconEditText editText, ImageView button) {
        this.context = context;
        this.root = root;
        this.button = button;
        editTexts.add(editText);
    }

    public void addEditText(EmojiconEditText editText) {
        if (!editTexts.contains(editText)) {
            editTexts.add(editText);
        }
    }

    public void setup() {
        button.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                return;
            }
            LinearLayout row = new LinearLayout(context);
            for (String emoji : EMOJI) {
                TextView item = new TextView(context);
                item.setText(emoji);
                item.setTextSize(24);
                item.setPadding(12, 12, 12, 12);
                item.setOnClickListener(e -> insert(emoji));
                row.addView(item);
            }
            popup = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popup.setOnDismissListener(() -> button.setImageResource(emojiIconId));
            popup.showAsDropDown(button);
            button.setImageResource(keyboardIconId);
        });
    }

    void insert(String emoji) {
        EditText target = editTexts.get(0);
        for (EditText editText : editTexts) {
            if (editText.hasFocus()) {
                target = editText;
            }
        }
        int start = Math.max(target.getSelectionStart(), 0);
        target.getText().insert(start, emoji);
    }
}
