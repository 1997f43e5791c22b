/*
 * Drives one kitchen note through three screens, once for the tablet layout and once for the phone
 * layout. First the note screen creates Sauces with priced items, and the database is checked.
 * Then the product's note dialog links Sauces to Egg Rolls and creates and links Sides. Finally a
 * table's order line picks the supplement. Each step opens its screen from the previous one, so
 * the order of the steps matters.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A kitchen note with a priced supplement (Kitchen_Note), another made from the
 * product's note dialog (Note, AddNote), both linked to a product, and the supplement chosen on a
 * table's order line.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void tablet() {
        notes(false);
    }

    @Test
    public void phone() {
        notes(true);
    }

    /**
     * The phone flag picks the mobile screen classes throughout, from the first run down to the
     * drawer's note screen.
     */
    private void notes(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        // The following assertion shows that this drawer entry opens the kitchen note screen.
        Activity kitchen = Shop.drawer(tables, 6);
        assertEquals(phone ? Kitchen_Note_Mobile.class : Kitchen_Note.class, kitchen.getClass());
        Pos.type(kitchen, R.id.editText1, "Sauces");
        Pos.type(kitchen, R.id.editText2, "Cheese");
        Pos.type(kitchen, R.id.pricenote, "1.50");
        // The first add keeps Cheese at 1.50 in the unsaved note.
        Pos.click(kitchen, R.id.add);
        // An item of the note not saved yet, edited before the save, keeps its new price.
        Pos.type(kitchen, R.id.editText2, "Chili");
        Pos.type(kitchen, R.id.pricenote, "0.50");
        Pos.click(kitchen, R.id.add);
        // Selecting the Chili row puts the screen in edit mode for that item, so the next add
        // replaces its price instead of adding a second Chili.
        Setup.row(kitchen, R.id.listView2, "Chili");
        Pos.type(kitchen, R.id.pricenote, "0.80");
        Pos.click(kitchen, R.id.add);
        Pos.click(kitchen, R.id.save);
        // The note's id links NOTEITEMS and NOTEITEMSPRICE rows to it, so the later queries filter
        // on it.
        String sauces = Pos.one("SELECT id FROM KITCHENOTE WHERE NAME='Sauces'");
        assertEquals(1, Pos.count("SELECT * FROM NOTEITEMS WHERE NAME='Cheese' AND NOTE=?", sauces));
        assertEquals("1.50", Pos.one("SELECT PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='Cheese' AND NOTE=?", sauces));
        // GROUP_CONCAT would read "0.50,0.80" if the edit had added a row; a single "0.80" proves
        // only one price row exists.
        assertEquals("0.80", Pos.one("SELECT GROUP_CONCAT(PRICE) FROM NOTEITEMSPRICE WHERE NOTEITEMS='Chili' AND NOTE=?", sauces));

        // The product's notes: link Sauces, and make and link Sides from the same dialog.
        Activity prods = Shop.drawer(kitchen, 5);
        CatalogueTest.select(prods, "Egg Rolls");
        Pos.click(prods, R.id.order);
        // The note dialog lists every kitchen note, and tapping one by its text selects it before
        // setnote links it.
        Dialog note = Pos.dialog();
        Shop.tap(Shop.text(Shop.root(note), "Sauces"));
        Pos.click(note, R.id.addnote);
        // addnote opens a second dialog over the note dialog; saving it makes Sides appear in the
        // first dialog's list.
        Dialog add = Pos.dialog();
        Pos.type(add, R.id.editText1, "Sides");
        Pos.type(add, R.id.editText2, "Salad");
        Pos.type(add, R.id.pricenote, "2");
        Pos.click(add, R.id.add);
        Pos.click(add, R.id.save);
        String sides = Pos.one("SELECT id FROM KITCHENOTE WHERE NAME='Sides'");
        assertEquals("2", Pos.one("SELECT PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='Salad' AND NOTE=?", sides));
        Shop.tap(Shop.text(Shop.root(note), "Sides"));
        Pos.click(note, R.id.setnote);
        // The inner ORDER BY makes the concatenation order fixed, so the check does not depend on
        // insertion order.
        assertEquals("Sauces,Sides", Pos.one("SELECT GROUP_CONCAT(NOTE) FROM (SELECT NOTE FROM PRODUCTSNOTE WHERE NAME='Egg Rolls' ORDER BY NOTE)"));
        // The product's order field shows the linked notes joined by commas, matching the rows
        // above.
        assertEquals("Sauces,Sides", ((EditText) prods.findViewById(R.id.order)).getText().toString());

        // On a table's order line: Sauces, then Cheese adds the supplement and its price.
        Activity sale = Shop.table(Shop.drawer(prods, 0), "T01");
        Shop.order(sale, "Egg Rolls");
        Shop.supplement(sale, "Sauces", "Cheese");
        // The supplement row keys on product, table and item; the CAST compares 1.5 numerically
        // whatever text form PRICES holds.
        assertEquals(1, Pos.count("SELECT * FROM SUPLIMENTPRICES WHERE PRODUCTS='Egg Rolls' AND TABLES='T01' AND ITEMS='Cheese' AND CAST(PRICES AS REAL)=1.5"));
        assertTrue(Pos.one("SELECT NOTE FROM KITCHEN WHERE TABLES='T01'").contains("#Cheese"));
        // The line price is the taxed item plus the untaxed supplement: 4.75 × 1.1 + 1.5 = 6.725,
        // within 0.01.
        assertEquals(4.75 * 1.1 + 1.5, Double.parseDouble(Pos.one("SELECT PRICE FROM KITCHEN WHERE TABLES='T01'")), 0.01);
    }
}
