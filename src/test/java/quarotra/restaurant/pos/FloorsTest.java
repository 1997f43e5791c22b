/*
 * Exercises the places screen on tablet and phone, where floors are rows of SALES and tables are
 * rows of PLACES whose PLACES column holds the floor id. floorsAndTables adds, renames and deletes
 * floors and tables, then checks what the tables screen shows for each floor. newThenSaveTwice
 * checks that New drops the current selection, that a second save edits the row just inserted, and
 * that a duplicate name is refused. button finds the floor tabs on the tables screen by their
 * text.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Floors and tables, as the tables screen then shows them. */
@RunWith(RobolectricTestRunner.class)
public class FloorsTest {

    @Test
    public void floorsAndTablesTablet() {
        floorsAndTables(false);
    }

    @Test
    public void floorsAndTablesPhone() {
        floorsAndTables(true);
    }

    @Test
    public void newThenSaveTwiceTablet() {
        newThenSaveTwice(false);
    }

    @Test
    public void newThenSaveTwicePhone() {
        newThenSaveTwice(true);
    }

    /** New forgets the selected row, a second save edits the new row, a duplicate is refused. */
    private void newThenSaveTwice(boolean phone) {
        // Drawer entry 7 opens the places screen on a first run that already has tables such as
        // T01 to T04.
        Activity places = Setup.drawer(Pos.firstRun(phone, true), 7);
        // T02 is selected first, so a save that wrongly kept the selection would rename T02.
        Setup.row(places, R.id.listView1, "T02");
        Pos.click(places, R.id.new_place);
        Pos.type(places, R.id.nameplace, "R3");
        Pos.click(places, R.id.saveplace);
        Pos.type(places, R.id.nameplace, "R3x");
        Pos.click(places, R.id.saveplace);
        Setup.row(places, R.id.listView1, "T04");
        Pos.click(places, R.id.new_place);
        // A new table named like an existing one, T04, must not be inserted.
        Pos.type(places, R.id.nameplace, "T04");
        Pos.click(places, R.id.saveplace);
        // Expected names, sorted: R3 is gone because it was renamed to R3x, T02 is untouched, and
        // T04 appears once.
        assertEquals("R3x,T02,T04", Pos.one("SELECT GROUP_CONCAT(NAME) FROM (SELECT NAME FROM PLACES WHERE NAME IN ('R3','R3x','T02','T04') ORDER BY NAME)"));

        Pos.click(places, R.id.addfloor);
        Dialog floors = Pos.dialog();
        // The floor with id 1 is read from the database rather than named, and is used both as the
        // selection and as the duplicate name.
        String first = Pos.one("SELECT NAME FROM SALES WHERE id=1");
        Setup.row(floors, R.id.listView1, first);
        Pos.click(floors, R.id.new_floors);
        Pos.type(floors, R.id.namefloor, "Roof");
        Pos.click(floors, R.id.savefloor);
        Pos.type(floors, R.id.namefloor, "Roof top");
        Pos.click(floors, R.id.savefloor);
        Setup.row(floors, R.id.listView1, first);
        Pos.click(floors, R.id.new_floors);
        Pos.type(floors, R.id.namefloor, first);
        Pos.click(floors, R.id.savefloor);
        // Saving a new floor with the first floor's name leaves exactly one row with that name.
        assertEquals(1, Pos.count("SELECT * FROM SALES WHERE NAME=?", first));
        // Roof was renamed in place, so only "Roof top" matches 'Roof%'.
        assertEquals("Roof top", Pos.one("SELECT GROUP_CONCAT(NAME) FROM SALES WHERE NAME LIKE 'Roof%'"));
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals text exactly;
     * returns null when none matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private void floorsAndTables(boolean phone) {
        Activity places = Setup.drawer(Pos.firstRun(phone, true), 7);
        // The drawer opens Place_Mobile on the phone and Places on the tablet.
        assertEquals((phone ? Place_Mobile.class : Places.class), places.getClass());

        // Floors: add one and rename it; add another and delete it.
        Pos.click(places, R.id.addfloor);
        Dialog floors = Pos.dialog();
        Pos.click(floors, R.id.new_floors);
        Pos.type(floors, R.id.namefloor, "Terrace");
        Pos.click(floors, R.id.savefloor);
        Setup.row(floors, R.id.listView1, "Terrace");
        Pos.type(floors, R.id.namefloor, "Garden");
        Pos.click(floors, R.id.savefloor);
        // A rename updates the row, so no Terrace row remains.
        assertEquals(0, Pos.count("SELECT * FROM SALES WHERE NAME='Terrace'"));
        // Garden's id is kept to check, below, which floor the new table is assigned to.
        String garden = Pos.one("SELECT id FROM SALES WHERE NAME='Garden' AND VISIBLES='1'");
        assertNotNull(garden);
        Pos.click(floors, R.id.new_floors);
        Pos.type(floors, R.id.namefloor, "Attic");
        Pos.click(floors, R.id.savefloor);
        Setup.row(floors, R.id.listView1, "Attic");
        Pos.click(floors, R.id.deletefloore);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Pos.count("SELECT * FROM SALES WHERE NAME='Attic'"));
        // The floors dialog is closed and the looper idled before the table form on the places
        // screen is used.
        floors.dismiss();
        ShadowLooper.idleMainLooper();

        // Tables: add one on the new floor and rename it; delete a demo table.
        Pos.click(places, R.id.new_place);
        Pos.type(places, R.id.nameplace, "G1");
        Setup.pick(places, R.id.floors, "Garden");
        Pos.click(places, R.id.saveplace);
        // The floor chosen in R.id.floors is stored as the floor id in the table's PLACES column.
        assertEquals(garden, Pos.one("SELECT PLACES FROM PLACES WHERE NAME='G1'"));
        Setup.row(places, R.id.listView1, "G1");
        Pos.type(places, R.id.nameplace, "G9");
        Pos.click(places, R.id.saveplace);
        assertEquals(0, Pos.count("SELECT * FROM PLACES WHERE NAME='G1'"));
        assertEquals(garden, Pos.one("SELECT PLACES FROM PLACES WHERE NAME='G9'"));
        Setup.row(places, R.id.listView1, "T01");
        Pos.click(places, R.id.deleteplace);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Pos.count("SELECT * FROM PLACES WHERE NAME='T01'"));

        // The tables screen shows the floor, its table, and no deleted table.
        Activity tables = Setup.drawer(places, 0);
        View root = tables.getWindow().getDecorView();
        // The deleted Attic floor must not appear anywhere on the tables screen.
        assertFalse(Setup.shows(tables, "Attic"));
        Button first = button(root, Pos.one("SELECT NAME FROM SALES WHERE id=1"));
        assertNotNull("no first floor", first);
        // Clicking a floor tab and idling redraws the table grid for that floor; T02 is on the
        // first floor and deleted T01 must be gone.
        first.performClick();
        ShadowLooper.idleMainLooper();
        Setup.assertShows(tables, "T02");
        assertFalse(Setup.shows(tables, "T01"));
        Button floor = button(root, "Garden");
        assertNotNull("no Garden floor", floor);
        floor.performClick();
        ShadowLooper.idleMainLooper();
        Setup.assertShows(tables, "G9");
    }
}
