/*
 * Runs one backup scenario on both layouts. The two runs differ only in the phone flag and in
 * which restore activity is expected. The scenario checks the unlicensed refusal, makes a backup,
 * wipes to a fresh install, restores by code, and compares the product rows.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Backup and restore with a code (Restore, drawer entry 11). The trial is refused
 * (a licence period is needed); with one, "sync" gets a free 8-digit code and uploads the tables
 * under it (SendBackUp); a fresh install restores them by entering that code (GetBackUp).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupCodeTest {

    @Test
    public void backupTablet() throws Exception {
        backup(false, Restore.class);
    }

    @Test
    public void backupPhone() throws Exception {
        backup(true, Restore_Mobile.class);
    }

    /**
     * restoreClass is the activity that drawer entry 11 must open for the chosen layout.
     */
    private void backup(boolean phone, Class<? extends Activity> restoreClass) throws Exception {
        StandIn.start();
        // The second argument is true here and false on the fresh install below. This is why the
        // product count must differ before the restore.
        Activity tables = Pos.firstRun(phone, true);
        Activity restore = Pos.open(StartSteps.drawer(tables, 11));
        assertEquals(restoreClass, restore.getClass());
        Pos.click(restore, R.id.button1);
        // Unlicensed, the button only reports the pro-version message and adds no BACKUPS row.
        assertEquals(StartSteps.string(R.string.forpro), StartSteps.error());
        assertEquals(0, Pos.count("SELECT * FROM BACKUPS"));

        CloudSync.licensed();
        Pos.click(restore, R.id.button1);
        // The code request must be seen before the table uploads, and the progress dialog must be
        // gone before the code is read back from the database.
        CloudSync.await("getbackup/getuniquecode.php", 1);
        CloudSync.await("sendcloud/noteitems.php", 1);
        CloudSync.awaitDialogGone();
        String code = Pos.one("SELECT UNIQUEID FROM BACKUPS");
        assertTrue(code.matches("[0-9]{8}"));
        assertEquals(code, ((TextView) restore.findViewById(R.id.textView1)).getText().toString());
        JSONArray products = CloudSync.rows("sendcloud/products.php");
        int count = Pos.count("SELECT * FROM PRODUCTS");
        assertEquals(count, products.length());
        // Each uploaded product row carries the new code as ACTIVECODE, which ties the upload to
        // this backup.
        assertEquals(code, products.getJSONObject(0).getString("ACTIVECODE"));
        // The alphabetically last name is kept so that, after the restore, the same rows are
        // checked and not just the same number of rows.
        String last = Pos.one("SELECT NAME FROM PRODUCTS ORDER BY NAME DESC");

        // A fresh install with the blank catalogue restores the backup by its code.
        CloudSync.freshInstall();
        tables = Pos.firstRun(phone, false);
        assertNotEquals(count, Pos.count("SELECT * FROM PRODUCTS"));
        CloudSync.licensed();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        restore = Pos.open(StartSteps.drawer(tables, 11));
        Pos.click(restore, R.id.button2);
        AlertDialog ask = (AlertDialog) Pos.dialog();
        ((EditText) shadowOf(ask).getView()).setText(code);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        CloudSync.await("getcloud/getnoitems.php", 1);
        CloudSync.awaitDialogGone();
        // The product request must post the entered code as its ACTIVECODE field.
        assertEquals(code, CloudSync.posts("getcloud/getproducts.php").getJSONObject(0).getJSONObject("fields").getString("ACTIVECODE"));
        assertEquals(count, Pos.count("SELECT * FROM PRODUCTS"));
        assertEquals(last, Pos.one("SELECT NAME FROM PRODUCTS ORDER BY NAME DESC"));
    }
}
