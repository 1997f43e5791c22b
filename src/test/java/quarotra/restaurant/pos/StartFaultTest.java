package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Faults at the app's start: the screen after an activation with PIN login, and the user name's spelling at login. */
@RunWith(RobolectricTestRunner.class)
public class StartFaultTest {

    /**
     * With PIN login chosen, the screen shown after an activation goes to the PIN screen, as Splash
     * does, not straight to the tables. (No licence server grants a serial here, so Started is opened
     * as the activation tasks open it.)
     */
    @Test
    public void startedSendsPinLoginToPin() {
        Activity tables = Pos.firstRun(false, false);
        StartSteps.loginChoice(tables, false, R.id.usepin);
        StartSteps.drain();
        Pos.click(Pos.open(Started.class), R.id.active);
        assertEquals(Pin.class.getName(), StartSteps.name(StartSteps.started()));
        Pos.click(Pos.open(Started_Mobile.class), R.id.active);
        assertEquals(Pin_Mobile.class.getName(), StartSteps.name(StartSteps.started()));
    }

    /**
     * Login matches the user name in any case; what is stored and used for the role is the stored
     * spelling: "ANNA" logs in the waiter "Anna" (waiter drawer), "ADMIN" the owner "admin".
     */
    @Test
    public void loginUsesStoredSpelling() {
        Activity tables = Pos.firstRun(false, false);
        Activity user = StartSteps.addUser(tables, false, "Anna", "pw", "", 3, false);
        StartSteps.loginChoice(user, false, R.id.loginreq);

        Intent in = StartSteps.login(false, "ANNA", "PW");
        assertEquals("Anna", in.getStringExtra("user"));
        assertEquals("Anna", Pos.one("SELECT ACTIVEUSER FROM ACTIVEUSER"));
        Tables waiter = Pos.open(in);
        assertEquals(3, waiter.roles());
        assertEquals(3, ((ListView) waiter.findViewById(R.id.left_drawer)).getAdapter().getCount());

        // Phone mode: LogIn_Mobile.
        StartSteps.menu(waiter, R.id.modom);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        StartSteps.drain();
        in = StartSteps.login(true, "ADMIN", "secret");
        assertEquals(Tables_Mobile.class.getName(), StartSteps.name(in));
        assertEquals("admin", in.getStringExtra("user"));
        assertEquals("admin", Pos.one("SELECT ACTIVEUSER FROM ACTIVEUSER"));
        in = StartSteps.login(true, "ANNA", "pw");
        assertEquals("Anna", Pos.one("SELECT ACTIVEUSER FROM ACTIVEUSER"));
        assertEquals(3, ((Tables_Mobile) Pos.open(in)).roles());
    }

    /** An e-mail whose top-level domain has more than four letters is valid: the account is created. */
    @Test
    public void longTopLevelDomain() {
        for (boolean phone : new boolean[]{false, true}) {
            CloudScreens.freshInstall();
            Activity user = CloudScreens.accountScreen(phone);
            Pos.type(user, R.id.editText1, "owner@bistro.restaurant");
            Pos.type(user, R.id.editText2, "admin");
            Pos.type(user, R.id.editText3, "secret");
            Pos.type(user, R.id.editText4, "secret");
            Pos.click(user, R.id.next);
            assertEquals("owner@bistro.restaurant", Pos.one("SELECT EMAIL FROM SETTINGAPP"));
        }
    }
}
