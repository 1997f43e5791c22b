package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import java.net.ProxySelector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * With cloud on, edits and deletes of the catalogue, tables, floors and users are sent,
 * and a restore returns the edited data. The posted table and user rows carry the edited row's id
 * (the Place_Mobile and User edit-branch faults: they sent the last row's id).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudEditTest {

    static JSONObject row(JSONObject fields) throws Exception {
        return new JSONArray(fields.getString("reciept[]")).getJSONObject(0);
    }

    void edits(boolean phone) throws Exception {
        CloudScreens.account();
        CloudScreens.paid();
        Activity tables = Pos.firstRun(phone, false);
        Activity prods = CloudScreens.newProduct(tables, "Cloud burger", "7.50");
        Activity cloud = CloudScreens.link(prods, phone);
        int catPosts = CloudScreens.posts("sendcloud/category2.php").length();
        int prodPosts = CloudScreens.posts("sendcloud/products.php").length();

        // Categories: a new one renamed, another deleted.
        prods = CloudScreens.drawer(cloud, 5);
        Pos.click(prods, R.id.new_cats);
        Dialog cats = Pos.dialog();
        Pos.click(cats, R.id.new_items);
        Pos.type(cats, R.id.name, "Soups");
        Pos.click(cats, R.id.save);
        CloudScreens.last("sendcloud/category2.php", catPosts + 1);
        Pos.type(cats, R.id.name, "Hot soups");
        Pos.click(cats, R.id.save);
        JSONObject cat = row(CloudScreens.last("sendcloud/category2.php", catPosts + 2));
        assertEquals("Hot soups", cat.getString("NAME"));
        assertEquals(Pos.one("SELECT id FROM CATEGORY WHERE NAME='Hot soups'"), cat.getString("ID"));
        Pos.click(cats, R.id.new_items);
        Pos.type(cats, R.id.name, "Gone");
        Pos.click(cats, R.id.save);
        CloudScreens.last("sendcloud/category2.php", catPosts + 3); // posted before its delete
        Pos.click(cats, R.id.delete);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gone", CloudScreens.last("getbackup/delete_cat.php", 1).getString("NAME"));
        cats.dismiss();

        // Products: one renamed, another deleted.
        CloudScreens.select(prods, "Cloud burger");
        Pos.type(prods, R.id.name, "Cloud burger XL");
        Pos.click(prods, R.id.save);
        JSONObject prod = row(CloudScreens.last("sendcloud/products.php", prodPosts + 1));
        assertEquals("Cloud burger XL", prod.getString("NAME"));
        assertEquals("Cloud burger", prod.getString("NAMES"));
        String goneProduct = "Soon gone";
        CloudScreens.addProduct(prods, goneProduct, "1.00");
        CloudScreens.last("sendcloud/products.php", prodPosts + 2); // posted before its delete
        CloudScreens.select(prods, goneProduct);
        Pos.click(prods, R.id.delete);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(goneProduct, CloudScreens.last("getbackup/delete_items.php", 1).getString("NAME"));
        assertNull(Pos.one("SELECT id FROM PRODUCTS WHERE NAME=?", goneProduct));

        // Tables: T02 (not the last table) renamed, T03 deleted; the floor renamed.
        Activity places = CloudScreens.drawer(prods, 7);
        String t02 = Pos.one("SELECT id FROM PLACES WHERE NAME='T02'");
        CloudScreens.select(places, "T02");
        Pos.type(places, R.id.nameplace, "Terrace");
        Pos.click(places, R.id.saveplace);
        JSONObject table = row(CloudScreens.last("sendcloud/places.php", 2));
        assertEquals(t02, table.getString("ID"));
        assertEquals("Terrace", table.getString("NAME"));
        // A second rename and a new table carry the name they replace (Place_Mobile kept the first one).
        Pos.type(places, R.id.nameplace, "Terrace bar");
        Pos.click(places, R.id.saveplace);
        assertEquals("Terrace", row(CloudScreens.last("sendcloud/places.php", 3)).getString("NAMES"));
        Pos.click(places, R.id.new_place);
        Pos.type(places, R.id.nameplace, "Patio");
        Pos.click(places, R.id.saveplace);
        assertEquals("", row(CloudScreens.last("sendcloud/places.php", 4)).getString("NAMES"));
        CloudScreens.select(places, "T03");
        Pos.click(places, R.id.deleteplace);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("T03", CloudScreens.last("getbackup/delete_table.php", 1).getString("NAME"));
        Pos.click(places, R.id.addfloor);
        Dialog floors = Pos.dialog();
        String floor = Pos.one("SELECT id FROM SALES ORDER BY NAME LIMIT 1");
        String oldFloor = Pos.one("SELECT NAME FROM SALES WHERE id=?", floor);
        Pos.type(floors, R.id.namefloor, "Garden");
        Pos.click(floors, R.id.savefloor);
        JSONObject sale = row(CloudScreens.last("sendcloud/sales.php", 2));
        assertEquals("Garden", sale.getString("NAME"));
        assertEquals(floor, sale.getString("ID"));
        assertEquals(oldFloor, sale.getString("NAMES")); // fault: the phone sent the new name
        floors.dismiss();

        // Users: two new waiters; the first (not the last row) renamed, the second deleted.
        Activity users = CloudScreens.drawer(places, 9);
        user(users, "Anna", "1111");
        user(users, "Bruno", "2222");
        CloudScreens.last("sendcloud/user.php", 3); // both new waiters are posted before the rename
        String anna = Pos.one("SELECT id FROM USERS WHERE USER='Anna'");
        CloudScreens.select(users, "Anna");
        Pos.type(users, R.id.nameplace, "Annie");
        Pos.click(users, R.id.saveplace);
        JSONObject user = row(CloudScreens.last("sendcloud/user.php", 4));
        assertEquals(anna, user.getString("ID"));
        assertEquals("Annie", user.getString("USER"));
        CloudScreens.select(users, "Bruno");
        Pos.click(users, R.id.deleteplace);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bruno", CloudScreens.last("getbackup/delete_user.php", 1).getString("NAME"));

        // A fresh install with the cloud account gets the edited data back.
        CloudScreens.freshInstall();
        CloudScreens.cloudLogin(CloudScreens.accountScreen(phone), CloudScreens.PASS);
        CloudScreens.settingsThenTables(phone, 40);
        assertEquals(1, Pos.count("SELECT * FROM CATEGORY WHERE NAME='Hot soups'"));
        assertEquals(0, Pos.count("SELECT * FROM CATEGORY WHERE NAME IN ('Soups','Gone')"));
        assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME='Cloud burger XL'"));
        assertNull(Pos.one("SELECT id FROM PRODUCTS WHERE NAME=?", goneProduct));
        assertEquals(2, Pos.count("SELECT * FROM PLACES WHERE NAME IN ('Terrace bar','Patio')"));
        assertEquals(0, Pos.count("SELECT * FROM PLACES WHERE NAME IN ('T02','T03')"));
        assertEquals(1, Pos.count("SELECT * FROM SALES WHERE NAME='Garden'"));
        assertEquals(0, Pos.count("SELECT * FROM SALES WHERE NAME=?", oldFloor));
        assertEquals(1, Pos.count("SELECT * FROM USERS WHERE USER='Annie'"));
        assertEquals(0, Pos.count("SELECT * FROM USERS WHERE USER IN ('Anna','Bruno')"));
    }

    /** A new waiter on the users screen. */
    static void user(Activity users, String name, String pin) {
        Pos.click(users, R.id.new_place);
        Pos.type(users, R.id.nameplace, name);
        Pos.type(users, R.id.password, "pw");
        Pos.type(users, R.id.password2, "pw");
        Pos.type(users, R.id.pin, pin);
        ((android.widget.Spinner) users.findViewById(R.id.spinner1)).setSelection(3);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Pos.click(users, R.id.saveplace);
    }

    @Test
    public void tablet() throws Exception {
        edits(false);
    }

    @Test
    public void phone() throws Exception {
        edits(true);
    }

    /**
     * Fault: with the cloud's backup server out of reach, the restore that follows the link read
     * nothing and opened the cloud screen as if it had worked; with the sync server out of reach,
     * the catalogue sync did the same.
     */
    @Test
    public void tabletServersDown() throws Exception {
        CloudScreens.account();
        Activity prods = CloudScreens.newProduct(Pos.firstRun(false, false), "Cloud burger", "7.50");
        try {
            CloudSync.hostDown("www.backupserver.example");
            Activity cloud = CloudScreens.link(prods, false);
            assertEquals(StartSteps.string(R.string.sww), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            CloudSync.hostDown("www.restaupos.com");
            ((Spinner) cloud.findViewById(R.id.spinnersynsales)).setSelection(1);
            ShadowLooper.idleMainLooper();
            Pos.click(cloud, R.id.synsales);
            CloudScreens.follow(Cloud.class, 30);
            assertEquals(StartSteps.string(R.string.sww), ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(null);
        }
    }

    /** Fault: with the upload server out of reach, the phone's link sent none of its tables and said nothing. */
    @Test
    public void phoneUploadServerDown() throws Exception {
        CloudScreens.account();
        Activity tables = Pos.firstRun(true, false);
        try {
            CloudSync.hostDown("www.cloud-sync.example");
            CloudScreens.link(tables, true);
            assertEquals(StartSteps.string(R.string.sww), ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(null);
        }
    }
}
