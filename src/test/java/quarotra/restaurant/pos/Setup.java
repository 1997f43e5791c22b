/*
 * Gives the tests short steps for driving screens under Robolectric: tapping a drawer entry and
 * opening the activity it starts, tapping list rows or spinner entries found by their text, and
 * collecting the texts shown in a view tree. Every tap or selection idles the main looper
 * afterwards, so posted work has run before the test checks anything. drain empties the
 * application's record of started activities, so requests left from earlier steps are not taken
 * for the screen a later tap starts.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Steps the tests share: the drawer, list rows, spinners and the texts on a screen. */
class Setup {

    /** Taps a drawer entry, as BaseActivity(_Mobile)'s list does, and opens the screen it starts. */
    static <T extends Activity> T drawer(Activity a, int position) {
        // Clearing earlier starts first means the next started intent read after the click comes
        // from this tap.
        drain();
        ListView list = (ListView) a.findViewById(R.id.left_drawer);
        // A real row view is built for the position and handed to the click, so a listener that
        // reads the clicked view gets one; the id passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Pos.open(Pos.next());
    }

    /** Taps the row of a list whose text contains the given text. */
    static void row(AdapterView<?> list, String text) {
        Adapter ad = list.getAdapter();
        assertNotNull("empty list", ad);
        for (int i = 0; i < ad.getCount(); i++) {
            // String.valueOf turns a null item into "null" instead of throwing, and contains("")
            // matches any row, so an empty text taps the first row.
            if (String.valueOf(ad.getItem(i)).contains(text)) {
                // The clicked view is null here, unlike in drawer, so a listener that reads the
                // view gets nothing.
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached when nothing matches, including when the adapter has no rows.
        throw new AssertionError("no row " + text);
    }

    static void row(Activity a, int id, String text) {
        row((AdapterView<?>) a.findViewById(id), text);
    }

    static void row(Dialog d, int id, String text) {
        row((AdapterView<?>) d.findViewById(id), text);
    }

    /** Selects the spinner entry with this text. */
    static void pick(Spinner s, String text) {
        for (int i = 0; i < s.getCount(); i++) {
            // Exact match, unlike row, which matches on contains.
            if (String.valueOf(s.getItemAtPosition(i)).equals(text)) {
                s.setSelection(i);
                // Idling lets a selection listener run before the test goes on.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    static void pick(Activity a, int id, String text) {
        pick((Spinner) a.findViewById(id), text);
    }

    /** Every text shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Button and EditText extend TextView, so their texts are collected too, in depth-first
        // order with a parent before its children.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
        }
        return out;
    }

    static boolean shows(Activity a, String text) {
        // Only the activity's own decor view is searched; a dialog has its own window, so its
        // texts are not seen here.
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the view is not a TextView and NullPointerException if the
        // id is not found.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertShows(Activity a, String text) {
        assertTrue(text + " not shown on " + a.getClass().getSimpleName(), shows(a, text));
    }

    /** Forgets the screens started so far (picker and crop requests already answered). */
    static void drain() {
        ShadowLooper.idleMainLooper();
        // Each getNextStartedActivity call removes one recorded intent; the empty loop runs until
        // none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }
}
