/*
 * Covers the app after the trial has run out, once per mode. firstRun sets up the app, then
 * INSTALLDATE is moved fifteen days back so that no trial period remains. The same flow is then
 * checked from Splash, from a tables screen left open, from the status screen in the menu and from
 * drawer entry 12. No server grants the serial, so every activation attempt is refused and leaves
 * ACTIVE, the stored serial and PERIOD unchanged. The screen classes for each mode are passed in,
 * so one method serves tablet and phone.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trial is over and no period is left. The activation screen opens from Splash and
 * from the tables screen, a serial is refused (no licence server answers here), Back does not enter the
 * app, and the status and buy screens open from the menu and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLicenceTest {

    @Test
    public void trialOverTablet() {
        trialOver(false, Trial.class, Tables.class, Deactivate.class, Offers.class);
    }

    @Test
    public void trialOverPhone() {
        trialOver(true, Trial_Mobile.class, Tables_Mobile.class, Deactivate_Mobile.class, Offers_Mobile.class);
    }

    private void trialOver(boolean phone, Class<? extends Activity> trialClass, Class<? extends Activity> tablesClass,
                           Class<? extends Activity> statusClass, Class<? extends Activity> buyClass) {
        Activity running = Pos.firstRun(phone, false);
        // Read before the date change; the status screen must show this serial, and it must
        // survive the refusal.
        String serial = Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE id='1'");
        // Fifteen days pass.
        Pos.db().execSQL("UPDATE SETTINGAPP SET INSTALLDATE=? WHERE id='1'", new Object[]{StartSteps.daysAgo(15)});

        // Splash opens the activation screen.
        StartSteps.drain();
        // With the trial over, Splash must route to the trial screen rather than into the app.
        Pos.open(Splash.class);
        Activity trial = Pos.follow(trialClass);
        Pos.type(trial, R.id.editText1, "ABCD-EFGH-1234");
        Pos.click(trial, R.id.actived);
        // The refusal reopens the trial screen with "no" in its data extra and shows the
        // invalid-serial error.
        Activity refused = Pos.follow(trialClass);
        assertEquals("no", refused.getIntent().getStringExtra("data"));
        assertEquals(StartSteps.string(R.string.invalid), StartSteps.error());
        assertEquals("0", Pos.one("SELECT ACTIVE FROM SETTINGAPP WHERE id='1'"));
        assertEquals(serial, Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE id='1'"));
        assertEquals(0, Pos.count("SELECT * FROM PERIOD"));
        // Back finishes the trial screen without starting any screen, so the app stays closed.
        refused.onBackPressed();
        assertTrue(refused.isFinishing());
        assertNull("Back entered the app", StartSteps.started());

        // A tables screen left open: its drawer's first entry reopens the tables, which opens the
        // activation screen on top.
        Intent in = StartSteps.drawer(running, 0);
        // Entry 0 restarts the tables screen of the same mode, which in turn starts the trial
        // screen.
        assertEquals(tablesClass.getName(), StartSteps.name(in));
        Activity tables = Pos.open(in);
        trial = Pos.follow(trialClass);
        trial.onBackPressed();
        assertNull("Back entered the app", StartSteps.started());

        // Menu "warning": the status screen, with the serial and no days left.
        assertTrue(StartSteps.shownMenu(tables).contains(R.id.warning));
        Activity status = Pos.open(StartSteps.menu(tables, R.id.warning));
        assertEquals(statusClass, status.getClass());
        assertEquals(serial, ((TextView) status.findViewById(R.id.serial)).getText().toString());
        // The remaining time shows zero followed by the app's own days string.
        assertEquals("0 " + StartSteps.string(R.string.days), ((TextView) status.findViewById(R.id.rest)).getText().toString());
        StartSteps.drain();
        Pos.click(status, R.id.actived);
        // The status screen's activate button starts the trial screen; button1 starts the buy
        // screen.
        assertEquals(trialClass.getName(), StartSteps.name(StartSteps.started()));
        Pos.click(status, R.id.button1);
        Activity buy = Pos.open(StartSteps.started());
        assertEquals(buyClass, buy.getClass());
        // The buy screen shows the trial-expired text.
        assertEquals(StartSteps.string(R.string.trialex), ((TextView) buy.findViewById(R.id.crest)).getText().toString());
        // Back from the status screen leads to the tables screen, which asks for the licence again.
        status.onBackPressed();
        // Back from the status screen starts the tables screen, and opening it starts the trial
        // screen again.
        Pos.open(StartSteps.started());
        Pos.follow(trialClass);

        // Drawer entry 12 (licence): with no period left it opens the buy screen.
        assertEquals(buyClass.getName(), StartSteps.name(StartSteps.drawer(tables, 12)));
        buy.onBackPressed();
        // Back from the buy screen starts nothing.
        assertNull(StartSteps.started());
    }
}
