package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The first run with a cloud account restores the account's data. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    static void cloudHolds() throws Exception {
        String c = ",\"ACTIVECODE\":\"" + CloudScreens.CODE + "\"}]";
        CloudScreens.upload("category2.php", "[{\"ID\":\"1\",\"SUBCAT\":\"0\",\"ORDERS\":\"1\",\"NAME\":\"Pizzas\",\"VISIBLES\":\"1\",\"COLORS\":\"-256\",\"SUBCATNAME\":\"\"" + c);
        CloudScreens.upload("products.php", "[{\"ID\":\"1\",\"REF\":\"\",\"CODEBARE\":\"\",\"NAME\":\"Margherita\",\"PRICEBUY\":\"3\",\"PRICESELL\":\"9.5\",\"TVARATE\":\"0.1\",\"CATEGORY\":\"1\",\"ORDERS\":\"1\",\"VISIBLES\":\"1\",\"COLORS\":\"-256\",\"KITCHEN\":\"Kitchen\",\"CATEGORYNAME\":\"Pizzas\",\"IMAGE\":\"NO\"" + c);
        CloudScreens.upload("user.php", "[{\"ID\":\"1\",\"USER\":\"chef\",\"PASSWORD\":\"pw\",\"VISIBLE\":\"1\",\"CLEAR\":\"1\",\"DISCOUNT\":\"1\",\"PIN\":\"4321\",\"ROLE\":\"1\"" + c);
    }

    void firstRunWithCloudAccount(boolean phone) throws Exception {
        CloudScreens.account();
        cloudHolds();
        Activity user = CloudScreens.accountScreen(phone);

        CloudScreens.cloudLogin(user, "wrong");
        Dialog refused = Pos.dialog();
        assertNotNull(refused);
        assertEquals(user.getString(R.string.incorrect), ((TextView) refused.findViewById(R.id.errormessage)).getText().toString());
        assertEquals(0, Pos.count("SELECT * FROM CLOUDS"));
        refused.dismiss();

        CloudScreens.cloudLogin(user, CloudScreens.PASS);
        Activity tables = CloudScreens.settingsThenTables(phone, 30);
        assertTrue(tables instanceof Tables || tables instanceof Tables_Mobile);
        assertEquals("Margherita", Pos.one("SELECT NAME FROM PRODUCTS"));
        assertEquals("Pizzas", Pos.one("SELECT NAME FROM CATEGORY"));
        assertEquals("chef", Pos.one("SELECT USER FROM USERS"));
        assertEquals("Chez Cloud", Pos.one("SELECT NAME FROM SETTINGS WHERE id=1"));
        assertEquals(CloudScreens.CODE, Pos.one("SELECT ACTIVATECODE FROM DEVISE_APP"));
    }

    @Test
    public void tablet() throws Exception {
        firstRunWithCloudAccount(false);
    }

    @Test
    public void phone() throws Exception {
        firstRunWithCloudAccount(true);
    }

    /**
     * Fault: a restore broken by a category colour it cannot read ("#F00", as a hand-edited CSV
     * import stores it) opened the settings screen as if it had worked, saying nothing.
     */
    void unreadableColour(boolean phone) throws Exception {
        CloudScreens.account();
        CloudScreens.upload("category2.php", "[{\"ID\":\"1\",\"SUBCAT\":\"0\",\"ORDERS\":\"1\",\"NAME\":\"Pizzas\",\"VISIBLES\":\"1\",\"COLORS\":\"#F00\",\"SUBCATNAME\":\"\",\"ACTIVECODE\":\"" + CloudScreens.CODE + "\"}]");
        CloudScreens.cloudLogin(CloudScreens.accountScreen(phone), CloudScreens.PASS);
        CloudScreens.follow(phone ? Setting_One_Mobile.class : Setting_One.class, 30);
        assertEquals(StartSteps.string(R.string.sww), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabletUnreadableColour() throws Exception {
        unreadableColour(false);
    }

    @Test
    public void phoneUnreadableColour() throws Exception {
        unreadableColour(true);
    }

    /**
     * Fault: the restore asks for the media permission after the account is saved; a denial left
     * the screen waiting with nothing started. Now the restore goes on and the data comes back.
     */
    void mediaPermissionDenied(boolean phone) throws Exception {
        CloudScreens.account();
        cloudHolds();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity user = CloudScreens.accountScreen(phone);
        CloudScreens.cloudLogin(user, CloudScreens.PASS);
        ShadowActivity.PermissionsRequest asked = shadowOf(user).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission dialog
        user.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        CloudScreens.settingsThenTables(phone, 30);
        assertEquals("Margherita", Pos.one("SELECT NAME FROM PRODUCTS"));
    }

    @Test
    public void tabletMediaPermissionDenied() throws Exception {
        mediaPermissionDenied(false);
    }

    @Test
    public void phoneMediaPermissionDenied() throws Exception {
        mediaPermissionDenied(true);
    }

    /**
     * Fault: a restore with the cloud's data server out of reach read nothing and opened the settings
     * screen as if it had restored, saying nothing.
     */
    void serverDown(boolean phone) throws Exception {
        CloudScreens.account();
        cloudHolds();
        Activity user = CloudScreens.accountScreen(phone);
        try {
            CloudSync.hostDown(phone ? "www.backoffice-sync.example" : "www.cloudsync.example");
            CloudScreens.cloudLogin(user, CloudScreens.PASS);
            CloudScreens.follow(phone ? Setting_One_Mobile.class : Setting_One.class, 30);
            assertEquals(StartSteps.string(R.string.sww), ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(null);
        }
    }

    @Test
    public void tabletServerDown() throws Exception {
        serverDown(false);
    }

    @Test
    public void phoneServerDown() throws Exception {
        serverDown(true);
    }
}
