/*
 * Drives the user-administration screen, opened as drawer item 9 after a first run, once with the
 * tablet layout and once with the phone layout. Each save is checked against database rows: the
 * password in USERS, the spinner position and email in the SETTINGAPP row whose INSTALLDATE holds
 * the name, the PIN in PINS and the close right in CANCLOSE. The same activity is reused for
 * insert, edit, refused edit, refused duplicate, delete and refused admin delete, so each step
 * starts from the state the one before it left. It ends by turning on PIN login in drawer item 10
 * and logging in with the edited PIN.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Users with password, PIN, role and rights; the role picks the drawer. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Test
    public void usersTablet() {
        users(false);
    }

    @Test
    public void usersPhone() {
        users(true);
    }

    /**
     * Selecting a spinner position only posts the item-selected callback, so the main looper is
     * idled to deliver it before the next field is typed or saved.
     */
    private static void role(Activity users, int position) {
        ((Spinner) users.findViewById(R.id.spinner1)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills the whole new-user form, with matching password fields built from the name, so only
     * name, PIN and spinner position vary. It asserts nothing, so each caller checks by itself
     * whether the save took.
     */
    private static void add(Activity users, String name, String pin, int role) {
        Pos.click(users, R.id.new_place);
        Pos.type(users, R.id.nameplace, name);
        Pos.type(users, R.id.password, "pw-" + name);
        Pos.type(users, R.id.password2, "pw-" + name);
        Pos.type(users, R.id.pin, pin);
        Pos.type(users, R.id.email, name + "@shop.net");
        role(users, role);
        Pos.click(users, R.id.saveplace);
    }

    private void users(boolean phone) {
        // The class check proves that the phone flag given to Pos.firstRun chose the matching
        // layout for the screen that drawer item 9 opens.
        Activity users = Setup.drawer(Pos.firstRun(phone, true), 9);
        assertEquals((phone ? User_Mobile.class : User.class), users.getClass());

        // Add a manager who may close the register.
        Pos.click(users, R.id.new_place);
        // Ticked so that the CANCLOSE row checked below holds 1 for this user.
        Pos.click(users, R.id.canclose);
        Pos.type(users, R.id.nameplace, "Wendy");
        Pos.type(users, R.id.password, "pw-Wendy");
        Pos.type(users, R.id.password2, "pw-Wendy");
        Pos.type(users, R.id.pin, "1234");
        Pos.type(users, R.id.email, "wendy@shop.net");
        role(users, 2);
        Pos.click(users, R.id.saveplace);
        assertEquals("pw-Wendy", Pos.one("SELECT PASSWORD FROM USERS WHERE USER='Wendy'"));
        // The id!=1 filter leaves out the SETTINGAPP row with id 1, so only the row saved for
        // Wendy is read.
        assertEquals("2", Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE INSTALLDATE='Wendy' AND id!=1"));
        assertEquals("wendy@shop.net", Pos.one("SELECT EMAIL FROM SETTINGAPP WHERE INSTALLDATE='Wendy' AND id!=1"));
        assertEquals("1234", Pos.one("SELECT PIN FROM PINS WHERE USERNAME='Wendy'"));
        assertEquals("1", Pos.one("SELECT CANCLOSE FROM CANCLOSE WHERE USERNAME='Wendy'"));

        // Edit her: waiter, new PIN.
        Setup.row(users, R.id.listView1, "Wendy");
        // Only spinner position and PIN change here. The counts of 1 below show the save updated
        // her existing rows rather than inserting a second set.
        role(users, 3);
        Pos.type(users, R.id.pin, "4321");
        Pos.click(users, R.id.saveplace);
        assertEquals("3", Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE INSTALLDATE='Wendy' AND id!=1"));
        assertEquals(1, Pos.count("SELECT * FROM SETTINGAPP WHERE INSTALLDATE='Wendy'"));
        assertEquals("4321", Pos.one("SELECT PIN FROM PINS WHERE USERNAME='Wendy'"));
        assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER='Wendy'"));

        // A new password that its confirmation does not match is refused on edit too.
        Setup.row(users, R.id.listView1, "Wendy");
        Pos.type(users, R.id.password, "pw-new");
        Pos.type(users, R.id.password2, "pw-other");
        Pos.click(users, R.id.saveplace);
        assertEquals("pw-Wendy", Pos.one("SELECT PASSWORD FROM USERS WHERE USER='Wendy'"));

        // New forgets Wendy, so her name is refused for a new user.
        add(users, "Wendy", "5555", 2);
        // A count of 1, not 2, shows the save under an existing name was refused after New cleared
        // the selected row.
        assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER='Wendy'"));

        // Add and delete another user; on the tablet, which keeps the form after an insert, a
        // correction saved right away changes the new user.
        add(users, "Temp", "9999", 2);
        assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER='Temp'"));
        // Only the tablet path makes this correction. The Wendy count shows the follow-up save
        // changed Temp without adding another Wendy row.
        if (!phone) {
            Pos.type(users, R.id.pin, "9998");
            Pos.click(users, R.id.saveplace);
            assertEquals("9998", Pos.one("SELECT PIN FROM PINS WHERE USERNAME='Temp'"));
            assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER='Wendy'"));
        }
        Setup.row(users, R.id.listView1, "Temp");
        Pos.click(users, R.id.deleteplace);
        // Confirms the delete dialog. The counts then show Temp gone from USERS, PINS and
        // SETTINGAPP while Wendy's SETTINGAPP row is left alone.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Pos.count("SELECT * FROM USERS WHERE USER='Temp'"));
        assertEquals(0, Pos.count("SELECT * FROM PINS WHERE USERNAME='Temp'"));
        assertEquals(0, Pos.count("SELECT * FROM SETTINGAPP WHERE INSTALLDATE='Temp'"));
        assertEquals(1, Pos.count("SELECT * FROM SETTINGAPP WHERE INSTALLDATE='Wendy'"));

        // Deleting the admin deletes nothing: its PIN stays.
        Setup.row(users, R.id.listView1, "admin");
        // The admin PIN is first set to a known value, so the check after the delete attempt has a
        // specific value to find.
        Pos.type(users, R.id.pin, "7777");
        Pos.click(users, R.id.saveplace);
        Setup.row(users, R.id.listView1, "admin");
        Pos.click(users, R.id.deleteplace);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("7777", Pos.one("SELECT PIN FROM PINS WHERE USERNAME='admin'"));

        // With PIN login on, Wendy's PIN opens the tables screen with the waiter's drawer.
        Activity set = Setup.drawer(users, 10);
        Pos.click(set, R.id.access);
        Pos.click(set, R.id.usepin);
        Setup.drain();
        // Reopening the splash must lead to the PIN screen, which Pos.follow requires. That only
        // happens if the usepin click took effect.
        Pos.open(Splash.class);
        Activity pin = Pos.follow(phone ? Pin_Mobile.class : Pin.class);
        // 4321 is Wendy's PIN since the edit, so the original 1234 would no longer log her in.
        Pos.type(pin, R.id.pin, "4321");
        Pos.click(pin, R.id.login);
        Activity tables = Pos.follow(phone ? Tables_Mobile.class : Tables.class);
        ListView drawer = (ListView) tables.findViewById(R.id.left_drawer);
        // Spinner position 3 was saved for Wendy, so the drawer must hold exactly the waiter
        // array's items: the same count, and each row's text containing the item at its index.
        String[] waiter = tables.getResources().getStringArray(R.array.nav_drawer_items_waiter);
        assertEquals(waiter.length, drawer.getAdapter().getCount());
        for (int i = 0; i < waiter.length; i++) {
            assertTrue(Arrays.toString(waiter), Setup.texts(drawer.getAdapter().getView(i, null, drawer)).contains(waiter[i]));
        }
    }
}
