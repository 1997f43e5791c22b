/*
 * Checks both login kinds in each mode. Password login is switched on in settings (REQUERED status
 * 1). A wrong password is then refused with its error, and the admin's correct password opens the
 * tables screen and records admin as ACTIVEUSER. PIN login (status 2) is switched on after adding
 * a waiter with a PIN. Splash then opens the PIN screen, an unknown PIN is refused, and the user's
 * PIN opens the tables screen and records that user.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login with user name and password, login with a PIN. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    @Test
    public void passwordLoginTablet() {
        passwordLogin(false);
    }

    @Test
    public void passwordLoginPhone() {
        passwordLogin(true);
    }

    @Test
    public void pinLoginTablet() {
        pinLogin(false);
    }

    @Test
    public void pinLoginPhone() {
        pinLogin(true);
    }

    private void passwordLogin(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        StartSteps.loginChoice(tables, phone, R.id.loginreq);
        assertEquals("1", Pos.one("SELECT STATUS FROM REQUERED"));

        // A refused login starts no screen, so login returns null.
        assertNull("a wrong password let the user in", StartSteps.login(phone, "admin", "guess"));
        assertEquals(StartSteps.string(R.string.uopi), StartSteps.error());

        Intent in = StartSteps.login(phone, "admin", "secret");
        assertEquals((phone ? Tables_Mobile.class : Tables.class).getName(), StartSteps.name(in));
        assertEquals("admin", in.getStringExtra("user"));
        assertEquals("admin", Pos.one("SELECT ACTIVEUSER FROM ACTIVEUSER"));
        Pos.open(in);
    }

    private void pinLogin(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        Activity user = StartSteps.addUser(tables, phone, "Anna", "pw", "4321", 3, false);
        assertEquals("4321", Pos.one("SELECT PIN FROM PINS WHERE USERNAME='Anna'"));
        StartSteps.loginChoice(user, phone, R.id.usepin);
        assertEquals("2", Pos.one("SELECT STATUS FROM REQUERED"));

        // Clears the screens started while configuring, before Splash runs.
        StartSteps.drain();
        Pos.open(Splash.class);
        Activity pin = Pos.follow(phone ? Pin_Mobile.class : Pin.class);
        Pos.type(pin, R.id.pin, "9999");
        Pos.click(pin, R.id.login);
        // Right after the click, started() returns null when the PIN is rejected.
        assertNull("an unknown PIN let someone in", StartSteps.started());
        assertEquals(StartSteps.string(R.string.wrongpin), StartSteps.error());

        Pos.type(pin, R.id.pin, "4321");
        Pos.click(pin, R.id.login);
        Intent in = StartSteps.started();
        // The PIN screen leads to the tables screen of its own mode.
        assertEquals((phone ? Tables_Mobile.class : Tables.class).getName(), StartSteps.name(in));
        assertEquals("Anna", Pos.one("SELECT ACTIVEUSER FROM ACTIVEUSER"));
        Pos.open(in);
    }
}
