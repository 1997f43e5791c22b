/*
 * For three roles, checks every drawer entry and menu item of the tables screen in tablet mode,
 * switches to phone mode through the menu, checks again, then switches back. Admin runs on the
 * first-run state. The manager and waiter tests first add a user of that role, turn on password
 * login and log in as that user. Each mode switch is also checked in MODEDEVICE: 1 for phone, 2
 * for tablet.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer and the options menu of the tables screen open each entry's screen for the
 * admin, manager and waiter roles, in tablet mode and, after switching with the menu, in phone mode
 * (and back); the drawer's last entry logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDrawerTest {

    @Test
    public void admin() {
        // Admin passes null as logout, so the exit menu item must start the home action, and the
        // drawer's last entry (Pin) is not tapped as a logout.
        Activity tables = Pos.firstRun(false, false);
        both(tables, true, null,
                new Class<?>[]{Tables.class, Edit_Sales.class, Cloture.class, Stock_Repprots.class, Report_tabs.class,
                        Products.class, Kitchen_Note.class, Places.class, Customer.class, User.class,
                        Pro_Setting.class, Restore.class, Offers.class, Cloud.class, Pin.class},
                new Class<?>[]{Tables_Mobile.class, Edit_Sales_Mobile.class, Cloture_Mobile.class,
                        Stock_Mobile_Repports.class, Repports_Mobile.class, Products_Mobile.class,
                        Kitchen_Note_Mobile.class, Place_Mobile.class, Customer_Mobile.class, User_Mobile.class,
                        Pro_Settings_Mobile.class, Restore_Mobile.class, Offers_Mobile.class, Cloud_Mobile.class,
                        Pin_Mobile.class});
    }

    @Test
    public void manager() {
        // Role 2 is the spinner position on the User screen. The drawer expected for this role has
        // eight entries, and its last one starts Splash.
        Activity tables = loggedIn("Mona", 2, false);
        both(tables, true, Splash.class,
                new Class<?>[]{Tables.class, Edit_Sales.class, Cloture.class, Stock_Repprots.class, Products.class,
                        Places.class, Customer.class, Splash.class},
                new Class<?>[]{Tables_Mobile.class, Edit_Sales_Mobile.class, Cloture_Mobile.class,
                        Stock_Mobile_Repports.class, Products_Mobile.class, Place_Mobile.class, Customer_Mobile.class,
                        Splash.class});
    }

    @Test
    public void waiter() {
        // Role 3 with the close flag set. help is false because this role's menu shows no help
        // item, and its drawer has only three entries.
        Activity tables = loggedIn("Walt", 3, true);
        both(tables, false, Splash.class,
                new Class<?>[]{Tables.class, Cloture.class, Splash.class},
                new Class<?>[]{Tables_Mobile.class, Cloture_Mobile.class, Splash.class});
    }

    /** First run, a user of the role added on the User screen, login required, then that user's login. */
    private Activity loggedIn(String name, int role, boolean canClose) {
        Activity tables = Pos.firstRun(false, false);
        Activity user = StartSteps.addUser(tables, false, name, "pw", "", role, canClose);
        StartSteps.loginChoice(user, false, R.id.loginreq);
        Intent in = StartSteps.login(false, name, "pw");
        // The login's target is asserted to be the tablet Tables before it is opened, so both
        // starts in tablet mode.
        assertEquals(Tables.class.getName(), StartSteps.name(in));
        return Pos.open(in);
    }

    /**
     * Tablet drawer and menu, menu "modom" to the phone screens, phone drawer and menu, "modot" back to
     * the tablet. logout is the screen the menu's exit item opens (null: the home screen).
     */
    private void both(Activity tables, boolean help, Class<?> logout, Class<?>[] tablet, Class<?>[] phone) {
        StartSteps.drawerOpens(tables, tablet);
        // menus confirms the switch dialog and returns the phone tables screen it leads to.
        Activity mobile = menus(tables, help, logout, R.id.modom, Tables_Mobile.class);
        assertEquals("1", Pos.one("SELECT MODED FROM MODEDEVICE"));
        StartSteps.drawerOpens(mobile, phone);
        Activity back = menus(mobile, help, logout, R.id.modot, Tables.class);
        assertEquals("2", Pos.one("SELECT MODED FROM MODEDEVICE"));
        // Only the roles with a logout screen tap the last entry. For admin that entry is Pin, not
        // a logout.
        if (logout != null) {
            // The drawer's last entry logs out: Splash asks for the login again.
            Pos.open(StartSteps.drawer(back, tablet.length - 1));
            // LogIn is expected because loggedIn turned on password login.
            Pos.follow(LogIn.class);
        }
    }

    /** Checks the menu items shown and what each opens; returns the other mode's tables screen. */
    private Activity menus(Activity a, boolean help, Class<?> logout, int switchItem, Class<? extends Activity> other) {
        // Expected visible ids in order: flag_syn, then help when shown, then the mode switch
        // item.
        List<Integer> shown = new ArrayList<>(Arrays.asList(R.id.flag_syn, switchItem));
        if (help) shown.add(1, R.id.help);
        assertEquals(shown, StartSteps.shownMenu(a));
        // The help item starts a view action rather than a screen, so name returns the action.
        if (help) assertEquals(Intent.ACTION_VIEW, StartSteps.name(StartSteps.menu(a, R.id.help)));
        assertEquals(logout == null ? Intent.ACTION_MAIN : logout.getName(),
                StartSteps.name(StartSteps.menu(a, R.id.flag_syn)));
        StartSteps.menu(a, switchItem);
        // The mode changes only after the confirmation dialog's positive button.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        return Pos.follow(other);
    }
}
