/*
 * Runs one cloud-edit scenario on the tablet screens and on the phone screens. After linking a
 * paid account, it edits a printer, kitchen notes and note items through the UI, and checks each
 * post the app makes by counting the posts to a path and reading the newest one. It then wipes the
 * database, logs in again and checks the restored rows. Post counts are taken once after the link,
 * and every later check expects that base plus a fixed step. Each action must therefore send
 * exactly one post to its path, in the order written.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rest of CloudEditTest: with cloud on, edits of a printer, of a kitchen note
 * (Kitchen_Note) and of its items (Kitchen_Note and the product's note dialog, AddNote) are sent, item
 * deletes are sent, and a restore returns the edited data. The Mayo delete is the Kitchen_Note(_Mobile)
 * fault: deleting one item of a note not saved yet sent an empty name, which deletes every item of it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudNotesTest {

    /**
     * Path endings that StandIn's posts query matches. Each assertion below reads the posts
     * recorded under one of them.
     */
    static final String PRINTERS = "sendcloud/printers.php", NOTES = "sendcloud/kitchennote.php",
            ITEMS = "sendcloud/noteitems.php", PRICES = "sendcloud/note_items_price.php",
            DELETE = "getbackup/delete_noteitems.php";

    @Test
    public void tablet() throws Exception {
        // Same scenario on the tablet screens. phone() runs it on the phone screens.
        edits(false);
    }

    @Test
    public void phone() throws Exception {
        edits(true);
    }

    static JSONObject row(JSONObject fields) throws Exception {
        // Delegates so that both cloud-edit tests read a post's row the same way.
        return CloudEditTest.row(fields);
    }

    /** Types an item and its price on a note screen or dialog and presses add (add or edit). */
    static void item(Object screen, String name, String price) {
        // The kitchen note screen is an Activity and the product's note dialog is a Dialog. The
        // cast picks the matching Pos overload for each.
        if (screen instanceof Activity) {
            Pos.type((Activity) screen, R.id.editText2, name);
            Pos.type((Activity) screen, R.id.pricenote, price);
            Pos.click((Activity) screen, R.id.add);
        } else {
            Pos.type((Dialog) screen, R.id.editText2, name);
            Pos.type((Dialog) screen, R.id.pricenote, price);
            Pos.click((Dialog) screen, R.id.add);
        }
    }

    void edits(boolean phone) throws Exception {
        // The account is registered unpaid and then marked paid, so the link below uploads with
        // sync allowed.
        CloudScreens.account();
        CloudScreens.paid();
        Activity prods = CloudScreens.newProduct(Pos.firstRun(phone, false), "Cloud soup", "5");
        Activity cloud = CloudScreens.link(prods, phone);
        // Baselines taken after the link's upload, so later checks count only this scenario's
        // posts. For example, if the link sent 3 printer posts, the new printer must be the 4th.
        int printers = CloudScreens.posts(PRINTERS).length(), notes = CloudScreens.posts(NOTES).length(),
                items = CloudScreens.posts(ITEMS).length(), prices = CloudScreens.posts(PRICES).length();

        // Printers: a new network printer, then renamed and moved.
        Activity set = Setup.drawer(cloud, 10);
        Pos.click(set, R.id.printers);
        Setup.drain();
        Pos.click(set, R.id.newprinter);
        Activity pr = Pos.open(Pos.next());
        Pos.type(pr, R.id.editText1, "Bar 2");
        Pos.type(pr, R.id.editText2, "127.0.0.1");
        Pos.type(pr, R.id.printer_port, "9100");
        Pos.click(pr, R.id.save_printer);
        // The save sends exactly one printer post; last fails on one too many as well as one too
        // few.
        assertEquals("Bar 2", row(CloudScreens.last(PRINTERS, printers + 1)).getString("NAME"));
        set = Pos.open(Pos.next());
        Setup.drain();
        Setup.row(set, R.id.listView1, "Bar 2");
        pr = Pos.open(Pos.next());
        Pos.type(pr, R.id.editText1, "Bar two");
        Pos.type(pr, R.id.printer_port, "9101");
        Pos.click(pr, R.id.save_printer);
        JSONObject printer = row(CloudScreens.last(PRINTERS, printers + 2));
        assertEquals("Bar two", printer.getString("NAME"));
        assertEquals("9101", printer.getString("PORTS"));
        // NAMES carries the name before the edit ("Bar 2"), while NAME and PORTS carry the new
        // values.
        assertEquals("Bar 2", printer.getString("NAMES"));

        // Kitchen note: four items on a new note, one deleted before it is saved; then the note
        // renamed, one item edited and another deleted.
        Activity kitchen = Setup.drawer(Pos.open(Pos.next()), 6);
        Pos.click(kitchen, R.id.news);
        Pos.type(kitchen, R.id.editText1, "Sauces");
        item(kitchen, "Cheese", "1.50");
        item(kitchen, "Ketchup", "0.50");
        item(kitchen, "Mayo", "0.50");
        item(kitchen, "Salt", "0.20");
        // Each add posts to both the items path and the prices path, so four adds raise both
        // counts by four before the note is ever saved.
        CloudScreens.last(ITEMS, items + 4);
        // The note id the app assigned before the note was saved; the delete and the saved note
        // must both use it.
        String unsaved = row(CloudScreens.last(PRICES, prices + 4)).getString("NOTE");
        Setup.row(kitchen, R.id.listView2, "Mayo");
        Pos.click(kitchen, R.id.delete_all);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        // First delete post of the test; last asserts the exact count of 1, so no delete may have
        // been posted before.
        JSONObject mayo = CloudScreens.last(DELETE, 1);
        assertEquals("Mayo", mayo.getString("NAME"));
        assertEquals(unsaved, mayo.getString("NOTE"));
        Pos.click(kitchen, R.id.save);
        String sauces = Pos.one("SELECT id FROM KITCHENOTE WHERE NAME='Sauces'");
        // Saving keeps the id the items were already sent under.
        assertEquals(unsaved, sauces);
        CloudScreens.last(NOTES, notes + 1);
        Setup.row(kitchen, R.id.listView1, "Sauces");
        Pos.type(kitchen, R.id.editText1, "Dips");
        Pos.click(kitchen, R.id.save);
        // The rename posts the note again under the same ID, so the cloud keeps a single note.
        JSONObject note = row(CloudScreens.last(NOTES, notes + 2));
        assertEquals(sauces, note.getString("ID"));
        assertEquals("Dips", note.getString("NAME"));
        Setup.row(kitchen, R.id.listView1, "Dips");
        Setup.row(kitchen, R.id.listView2, "Cheese");
        item(kitchen, "Cheddar", "2");
        // Selecting Cheese first turns the add into an edit: NAME is the new item and NAMES is the
        // item it replaces.
        JSONObject cheddar = row(CloudScreens.last(ITEMS, items + 5));
        assertEquals("Cheddar", cheddar.getString("NAME"));
        assertEquals("Cheese", cheddar.getString("NAMES"));
        assertEquals("2", row(CloudScreens.last(PRICES, prices + 5)).getString("PRICE"));
        Setup.row(kitchen, R.id.listView2, "Ketchup");
        Pos.click(kitchen, R.id.delete_all);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        // Second delete post overall; here only the name is checked.
        assertEquals("Ketchup", CloudScreens.last(DELETE, 2).getString("NAME"));
        // A new note is sent as new, not as the note selected last (Dips).
        Pos.click(kitchen, R.id.news);
        Pos.type(kitchen, R.id.editText1, "Dressings");
        Pos.click(kitchen, R.id.save);
        // Checked through NAMES, which must stay empty for a note created with news.
        assertEquals("", row(CloudScreens.last(NOTES, notes + 3)).getString("NAMES"));

        // The product's note dialog: an item added to Dips and deleted again, another edited.
        prods = CloudScreens.drawer(kitchen, 5);
        CloudScreens.select(prods, "Cloud soup");
        Pos.click(prods, R.id.order);
        // The order dialog's addnote button opens the note dialog, which is then taken as the
        // newest dialog.
        Pos.click(Pos.dialog(), R.id.addnote);
        Dialog add = Pos.dialog();
        Setup.row(add, R.id.listView1, "Dips");
        item(add, "Olive", "1");
        assertEquals("Olive", row(CloudScreens.last(ITEMS, items + 6)).getString("NAME"));
        Setup.row(add, R.id.listView2, "Salt");
        item(add, "Sea salt", "0.30");
        JSONObject salt = row(CloudScreens.last(ITEMS, items + 7));
        assertEquals("Sea salt", salt.getString("NAME"));
        assertEquals("Salt", salt.getString("NAMES"));
        Setup.row(add, R.id.listView2, "Olive");
        Pos.click(add, R.id.delete_all);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        JSONObject olive = CloudScreens.last(DELETE, 3);
        assertEquals("Olive", olive.getString("NAME"));
        // Dips still carries the id first given to Sauces, because the rename kept it.
        assertEquals(sauces, olive.getString("NOTE"));
        Pos.click(add, R.id.news);
        Pos.type(add, R.id.editText1, "Relish");
        Pos.click(add, R.id.save);
        assertEquals("", row(CloudScreens.last(NOTES, notes + 4)).getString("NAMES"));
        add.dismiss();

        // A fresh install with the cloud account gets the edited printer and note back.
        CloudScreens.freshInstall();
        CloudScreens.cloudLogin(CloudScreens.accountScreen(phone), CloudScreens.PASS);
        // Allows 40 s for the restore download before the settings screen must appear.
        CloudScreens.settingsThenTables(phone, 40);
        assertEquals("127.0.0.1:9101", Pos.one("SELECT IP||':'||PORTS FROM PRINTERS WHERE NAME='Bar two'"));
        // The old printer name must be gone, which shows the rename replaced the row instead of
        // adding one.
        assertEquals(0, Pos.count("SELECT * FROM PRINTERS WHERE NAME='Bar 2'"));
        assertEquals("Dips", Pos.one("SELECT GROUP_CONCAT(NAME) FROM KITCHENOTE WHERE id=?", sauces));
        assertEquals(0, Pos.count("SELECT * FROM KITCHENOTE WHERE NAME='Sauces'"));
        // Both notes created with news must come back as their own rows.
        assertEquals(2, Pos.count("SELECT * FROM KITCHENOTE WHERE NAME IN ('Dressings','Relish')"));
        // Cheese became Cheddar, Salt became Sea salt, and Ketchup, Mayo and Olive were deleted,
        // so two items remain. The inner ORDER BY fixes the order GROUP_CONCAT sees.
        assertEquals("Cheddar,Sea salt", Pos.one("SELECT GROUP_CONCAT(NAME) FROM (SELECT NAME FROM NOTEITEMS WHERE NOTE=? ORDER BY NAME)", sauces));
        // Compared as numbers, so the text form of the stored price does not matter.
        assertEquals(2.0, Double.parseDouble(Pos.one("SELECT PRICE FROM NOTEITEMSPRICE WHERE NOTE=? AND NOTEITEMS='Cheddar'", sauces)), 0.001);
        assertEquals(0.3, Double.parseDouble(Pos.one("SELECT PRICE FROM NOTEITEMSPRICE WHERE NOTE=? AND NOTEITEMS='Sea salt'", sauces)), 0.001);
    }
}
