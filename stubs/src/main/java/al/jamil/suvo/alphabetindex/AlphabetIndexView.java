/*
 * Stand-in for the alphabet-index library al.jamil.suvo.alphabetindex (not served by any registry): the side index
 * of a contact list: shows, top to bottom, the letters the list's names start with (only the member the app calls).
 */
package al.jamil.suvo.alphabetindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class AlphabetIndexView extends LinearLayout {
    public AlphabetIndexView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AlphabetIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the letters in the given order; startIndex holds the first list position of each. */
    public void updateIndex(HashMap<String, Integer> startIndex, List<String> letters) {
        removeAllViews();
        for (String letter : letters) {
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
        }
    }
}
