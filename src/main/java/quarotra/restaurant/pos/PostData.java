/*
 * Seeds the app's private SQLite database "posystem" with starter data on a background thread,
 * then opens the Setting_One screen. The constructor opens the database and keeps the values it is
 * given. Calling execute() runs doInBackground, which calls postData. postData inserts five tax
 * setting keys, then either a six-category demo menu or a one-category starter set (each with
 * floors and tables), then a single active user and a country-to-currency list. Every insert sits
 * in one try block with no transaction, so the first failing statement stops the rest and is only
 * logged. onPostExecute then starts Setting_One with the email as an extra, whether or not seeding
 * succeeded.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

/**
 * The String parameters passed to execute() are ignored, no progress is published and the result
 * is always null. All the real work happens as a side effect on the database, followed by the
 * screen change.
 */
public class PostData extends AsyncTask<String, Void, Void> {

    /**
     * Opened once in the constructor and then used from the background thread in postData. Every
     * table written here must already exist in this file, or the first insert throws and the catch
     * logs it.
     */
    private SQLiteDatabase mydb;
    private Context context;
    /**
     * Read only in onPostExecute, where it is forwarded to Setting_One under the "email" key.
     */
    private String email;
    /**
     * Written as the only row of ACTIVEUSER with id 1, after that table has been cleared.
     */
    private String user;
    private String devise;
    /**
     * Compared case-insensitively with "demo" to choose between the full sample catalogue and the
     * minimal one, so "Demo" and "DEMO" also select the full set.
     */
    private String demo;
    private String password;
    public final static int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public final static int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

    /**
     * Five String parameters in a row, in an order (email, devise, user, password, demo) that
     * differs from the field declarations, so swapped arguments still compile and silently seed
     * the wrong values. The database is opened here on the caller's thread, so the handle exists
     * before doInBackground runs.
     */
    public PostData(Context context, String email, String devise, String user, String password, String demo) {
        this.context = context;
        this.email = email;
        this.devise = devise;
        this.user = user;
        this.demo = demo;
        // openOrCreateDatabase creates the file if it is missing and opens the existing one
        // otherwise. The name "posystem" has to match the name other screens open, or they will
        // not see these rows. MODE_PRIVATE is a static constant reached through the instance.
        this.mydb = this.context.openOrCreateDatabase("posystem", context.MODE_PRIVATE, null);

    }

    /**
     * Runs on AsyncTask's worker thread, so the many SQL statements in postData stay off the main
     * thread. arg0 is not read.
     */
    protected Void doInBackground(String... arg0) {

        // postData catches everything itself, so this call never throws and doInBackground always
        // returns normally, which makes onPostExecute run even after a failed seed.
        postData();

        // Void allows only null as the result; onPostExecute ignores it anyway.
        return null;
    }

    /**
     * Runs on the main thread before doInBackground starts. It adds nothing beyond the superclass
     * call, so no dialog or other setup happens before seeding.
     */
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Runs on the main thread once doInBackground has returned. Because postData swallows its own
     * errors, this step is reached on success and on failure alike, and nothing here checks which
     * one happened.
     */
    protected void onPostExecute(Void result) {



        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set here. The context passed to the constructor
        // should therefore be an Activity.
        Intent intent = new Intent(context, Setting_One.class);
        // The key "email" is a plain string, so the receiving screen has to read exactly the same
        // key to get the account address.
        intent.putExtra("email", email);
        context.startActivity(intent);

    }

    /**
     * Public, so it can also be called directly, but then it runs on the caller's thread, and on
     * the main thread it would block for the hundreds of inserts below. Each execSQL commits on
     * its own, because no transaction surrounds them. Nothing checks for existing rows, so a
     * second run appends another full set wherever the schema allows it.
     */
    public void postData() {
        try {
            // Five fixed DVALUE keys are inserted one row each. Any other columns of TAXST are not
            // named, so they take their column defaults until updated. The order of these five
            // inserts is also the order of their rows.
            mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DADRES"});
            mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTEL"});
            mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTIN"});
            mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTAX"});
            mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DSHOP"});

            // Chooses the full demo catalogue or a minimal one. demo must be non-null. A null
            // value throws here and is logged by the catch below, which leaves only the TAXST
            // rows and skips ACTIVEUSER and CURRENCY as well.
            if (demo.equalsIgnoreCase("demo")) {

                // ORDERS numbers 1 to 6 set the display order of the six categories. COLORS holds
                // a signed integer written as text. The null for SUBCAT is bound as SQL NULL, so
                // these are all top-level categories.
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Appetizers", "1", "-256", "1", null});
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Salads", "1", "-16711936", "2", null});
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Sandwiches", "1", "-3355444", "3", null});
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Drinks", "1", "-16776961", "4", null});
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Burgers", "1", "-65536", "5", null});
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Dessert", "1", "-65281", "6", null});

                // All values are passed as strings. SQLite stores them as numbers only where the
                // column's declared type gives it numeric affinity, so prices such as "4.75"
                // depend on the schema to be treated as numbers. The KITCHEN text is read from the
                // string resources at seeding time, so the stored value is in the language active
                // at that moment, and a later language change does not rewrite it.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Cheese sticks", "1", "1", "1", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Cheese_sticks.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Egg Rolls", "4.75", "4.75", "1", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Egg_Rolls.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"French fries", "4.25", "4.25", "1", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_fries.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Onion rings", "4.7", "4.7", "1", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Onion_rings.png"});
                // CATEGORY values follow the insertion order of the categories above: 1 for the
                // first one inserted (Appetizers), up to 6 for the last (Dessert). ORDERS restarts
                // at 1 inside each category, so Chef salad is first among the salads.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Chef salad", "6.25", "6.25", "2", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chef_salad.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Tacos salads", "6.75", "6.75", "2", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Tacos_salads.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Garden salad", "4.5", "4.5", "2", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Garden_salad.png"});

                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"BLT", "6.25", "6.25", "3", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/BLT.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Chicken sandwich", "5.75", "5.75", "3", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chicken_sandwich.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Chili dog", "9", "9", "3", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chili_dog.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Club Sandwich", "8.75", "8.75", "3", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Club_Sandwich.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"French dip", "10", "10", "3", "0.1", "-8421505", "5", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_dip.png"});

                // The drinks from here to Mirinda leave REF out of both the column list and the
                // values, so REF takes its column default. They also route to the barprint string
                // instead of kitchenprint.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"7up", "1.75", "1.75", "4", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"Fanta", "1.75", "1.75", "4", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"Sprite", "1.75", "1.75", "4", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1"});
                // Unlike most items, the colas have a buy price below the sell price: 1.25 against
                // 1.75, a margin of 0.50 per unit. Every other item here has equal PRICEBUY and
                // PRICESELL.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"Coca cola", "1.25", "1.75", "4", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"Pepsi", "1.25", "1.75", "4", "0.1", "-8421505", "5", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES) values(?,?,?,?,?,?,?,?,?);", new String[]{"Mirinda", "1.25", "1.75", "4", "0.1", "-8421505", "6", context.getResources().getString(R.string.barprint), "1"});
                // Coffee is the one drink that names REF, so it carries an asset image while the
                // other drinks do not.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Coffee", "2", "2", "4", "0.1", "-8421505", "7", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Coffee.png"});
                // Burgers take CATEGORY 5 and go back to kitchenprint.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"CheeseBurger delux", "10", "10", "5", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/CheeseBurger_delux.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"DBL Cheeseburger", "9.25", "9.25", "5", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/DBL_Cheeseburger.png"});

                // Desserts take CATEGORY 6 and use barprint like the drinks. TVARATE is "0.1" for
                // every product in both branches.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Galette", "2.75", "2.75", "6", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Galette.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Caramelized crepe", "2.25", "2.25", "6", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Caramelized_apple_crepe.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Cake", "2.25", "2.25", "6", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Cake.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Ice cream", "3", "3", "6", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Ice_cream.png"});

                // The floor label comes from the localized string resource with a suffix appended.
                // If R.string.floor resolves to "Etage", the row is named "Etage 01".
                mydb.execSQL("insert into SALES (NAME,VISIBLES) values(?,?);", new String[]{context.getString(R.string.floor)+" 01", "1"});
                mydb.execSQL("insert into SALES (NAME,VISIBLES) values(?,?);", new String[]{context.getString(R.string.floor)+" 02", "1"});

                // PLACES "1" or "2" follows the insertion order of the two SALES rows, so T01 to
                // T08 go with the first floor and T09 onward with the second. Both X and Y are
                // stored as text like the other values.
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T01", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T02", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T03", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T04", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T05", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T06", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T07", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T08", "1", "1", "1", "0"});
                // From here on, the rows take the second value in PLACES and X "0" instead of "1".
                // Y stays "0" for every row.
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T09", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T10", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T11", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T12", "1", "2", "0", "0"});
                // The names go from T12 straight to T14, so the demo set has sixteen tables in
                // all: twelve named T01 to T12 and four named T14 to T17.
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T14", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T15", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T16", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T17", "1", "2", "0", "0"});
            } else {

                // Minimal set: one category and five products, with the same values the demo
                // branch uses for those rows.
                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values(?,?,?,?,?);", new String[]{"Appetizers", "1", "-256", "1", null});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Cheese sticks", "1", "1", "1", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Cheese_sticks.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Egg Rolls", "4.75", "4.75", "1", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Egg_Rolls.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"French fries", "4.25", "4.25", "1", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_fries.png"});
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Onion rings", "4.7", "4.7", "1", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Onion_rings.png"});

                // Chef salad keeps CATEGORY 2, exactly as in the demo branch.
                mydb.execSQL("insert into PRODUCTS (NAME,PRICEBUY,PRICESELL,CATEGORY,TVARATE,COLORS,ORDERS,KITCHEN,VISIBLES,REF) values(?,?,?,?,?,?,?,?,?,?);", new String[]{"Chef salad", "6.25", "6.25", "2", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chef_salad.png"});

                // Unlike the demo branch, the floor names here are fixed English text rather than
                // R.string.floor, so they are stored as "Floor 01" and "Floor 02" whatever the
                // device language.
                mydb.execSQL("insert into SALES (NAME,VISIBLES) values(?,?);", new String[]{"Floor 01", "1"});
                mydb.execSQL("insert into SALES (NAME,VISIBLES) values(?,?);", new String[]{"Floor 02", "1"});

                // The same sixteen tables as the demo branch, with the same PLACES and X values,
                // so both branches end with identical floor plans.
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T01", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T02", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T03", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T04", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T05", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T06", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T07", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T08", "1", "1", "1", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T09", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T10", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T11", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T12", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T14", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T15", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T16", "1", "2", "0", "0"});
                mydb.execSQL("insert into PLACES (NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?);", new String[]{"T17", "1", "2", "0", "0"});
            }

            // Clearing the table first means the fixed id 1 below never meets a leftover row, and
            // after this step the table holds only the user passed to the constructor.
            mydb.execSQL("DELETE FROM ACTIVEUSER");
            // The user value is bound as a parameter rather than pasted into the SQL, so quotes or
            // other SQL characters in the name are stored as typed.
            mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[]{"1", user});

            // The currency rows use literal SQL with no bound arguments. Any value added to this
            // list must not contain a single quote unless the quote is doubled, or the statement
            // fails. It would be caught below and would stop every currency row after it.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Afghanistan', 'AFN', 'Afs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Albania', 'ALL', 'Lek');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Algeria', 'DZD', 'DA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('American Samoa', 'USD', '$');");
            // Several symbols are non-ASCII characters such as €. They reach SQLite correctly only
            // if the source file is compiled with the same encoding it was saved in.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Andorra', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Angola', 'AOA', 'Kz');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Anguilla', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Antigua and Barbuda', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Argentina', 'ARS', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Armenia', 'AMD', 'AMD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Aruba', 'AWG', 'Afl');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ashmore and Cartier Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Australia', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Austria', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azerbaijan', 'AZN', 'm');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azores', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahamas', 'BSD', 'B$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahrain', 'BHD', 'BD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bajan(Barbados)', 'BBD', 'Bds$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Balearic Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bangladesh', 'BDT', 'BDT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belarus', 'BYR', 'Br');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belgium', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belize', 'BZD', 'BZ$');");
            // The symbol 'CFA ' keeps its trailing space when stored. Code comparing it with 'CFA'
            // (as stored for Cameroon) will see two different values.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Benin', 'CFA', 'CFA ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bermuda', 'BMD', 'BD$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'BTN', 'Nu');");
            // PAYS is not unique. A country can have one row per currency it uses: Bhutan gets BTN
            // with Nu and INR with Rs. Lookups by country can return several rows.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'INR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bolivia', 'BOB', 'Bs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bonaire', 'ANG', 'Naf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bosnia and Herzegovina', 'BAM', 'KM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Botswana', 'BWP', 'P');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brazil', 'BRL', 'R$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'GBP', '₤');");
            // '$ ' with a trailing space is stored as written, so it differs from the plain '$'
            // used in most other USD rows.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'USD', '$ ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Virgin Islands', 'USD', '$ ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'BND', 'B$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'SGD', 'S$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bulgaria', 'BGN', 'BGN');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burkina Faso', 'CFA', 'CFA ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burma(Myanmar)', 'MMK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burundi', 'BIF', 'FBu');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cambodia', 'KHR', 'KHR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cameroon', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canada', 'CAD', 'C$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canary Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cape Verde', 'CVE', 'Esc');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cayman Islands', 'KYD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Central African Republic', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Communauté Financiére Africaine', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chad', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chile', 'CLP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('China', 'CNY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Christmas Island', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cocos(Keeling) Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Colombia', 'CLP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comoros', 'KMF', 'CF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comptoirs Français du Pacifique', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Congo/Brazzaville', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('RD Congo/Kinshasa', 'CDF', 'FC');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cook Islands', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Coral Sea Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Costa Rica', 'CRC', 'CRC');");
            // This country name is written without an apostrophe, which keeps the single-quoted
            // SQL literal intact.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cote D ivoire', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Croatia', 'HRK', 'kn');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUC', '$');");
            // Cuba also has two rows, CUC and CUP, both with the symbol '$'. The same symbol text
            // is shared by many unrelated currencies, so SYMBOL alone cannot identify a currency.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cura', 'ANG', 'Naf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cyprus', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Czech Republic', 'CZK', 'h');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Denmark', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Djibouti', 'DJF', 'Fdj');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominica', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominican Republic', 'DOP', 'RD$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dutch(Netherlands)', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Caribbean', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Timor', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ecuador', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Egypt', 'EGP', 'E£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'SVC', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Equatorial Guinea', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Eritrea', 'ERN', 'Nfk');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Estonia', 'EEK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ethiopia', 'ETB', 'Br');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Island', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Falkland Islands', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Faroe Islands', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Fiji', 'FJD', 'FJ$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Finland', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('France', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gabon', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gambia', 'GMD', 'D');");
            // Gaza Strip appears twice, with ILS and then EGP. Row order follows these statements,
            // so any unordered read returning both depends on how SQLite returns rows, not on a
            // rule stated here.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'EGP', 'EGP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Georgia', 'GEL', 'ლ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Germany', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ghana', 'GHS', 'GHS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gibraltar', 'GIP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greece', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greenland', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Grenada', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guadeloupe', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guam', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guatemala', 'GTQ', 'Q');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guernsey', 'GGP', 'GGP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea', 'GNF', 'FG');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea-Bissau', 'XOF', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guiana', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guyana', 'GYD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Haiti', 'HTG', 'G');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Honduras', 'HNL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hong Kong', 'HKD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hungary', 'HUF', 'Ft');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iceland', 'ISK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('India', 'INR', 'INR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Indonesia', 'IDR', 'Rp');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iran', 'IRR', 'IRR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iraq', 'IQD', 'IQD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Islas Malvinas(Falkland Islands)', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Isle of Man', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Israel', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Italy', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jamaica', 'JMD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Japan', 'JPY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jersey', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jordan', 'JOD', 'JOD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Juan de Nova', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kazakhstan', 'KZT', 'KZT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kenya', 'KES', 'KSh');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'KID', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kuwait', 'KWD', 'KWD');");
            // Symbols can be Cyrillic or other scripts, as here. Whatever renders them later needs
            // a font covering these characters.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kyrgyzstan', 'KGS', 'лв');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Laos', 'LAK', '₭');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Latvia', 'LVL', 'Ls');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lebanon', 'LBP', 'LBP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lesotho', 'LSL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liberia', 'LRD', 'L$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Libya', 'LYD', 'LD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liechtenstein', 'CHF', 'CHF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lithuania', 'LTL', 'Lt');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Luxembourg', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Macau', 'MOP', 'MOP$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Republic of Macedonia', 'MKD', 'MKD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madagascar', 'MGA', 'Ar');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madeira Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malawi', 'MWK', 'MK');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malaysia', 'MYR', 'RM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Maldives', 'MVR', 'Rf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mali', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malta', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malvinas(Falkland Islands)', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Marshall Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Martinique', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritania', 'MRO', 'UM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritius', 'MUR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mayotte', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mexico', 'MXN', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Micronesia', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Midway Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Moldova', 'MDL', 'MDL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Monaco', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mongolia', 'MNT', '₮');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montenegro', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montserrat', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Morocco', 'DHS', 'DHS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mozambique', 'MZN', 'MTn');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Myanmar(Burma)', 'MMK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Namibia', 'NAD', 'N$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nauru', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'HTG', 'G');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nepal', 'NPR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands Antilles', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Caledonia', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Zealand', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nicaragua', 'NIO', 'C$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niger', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nigeria', 'NGN', '₦');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niue', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norfolk Island', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('North Korea', 'KPW', '₩');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Northern Mariana Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norway', 'NOK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Oman', 'OMR', 'OMR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pakistan', 'PKR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Palau', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'PAB', 'B');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Papua New Guinea', 'PGK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'CNY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'VND', 'VND');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paraguay', 'PYG', 'Gs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Peru', 'PEN', 'S');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Philippines', 'PHP', '₱');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pitcairn Islands', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Poland', 'PLN', 'PLN');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Polynesia', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Portugal', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Puerto Rico', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Qatar', 'QAR', 'QR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Réunion', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Romania', 'RON', 'lei');");
            // Another non-Latin symbol, stored as UTF-8 text like all the others.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Russia', 'RUB', 'руб');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Rwanda', 'RWF', 'RF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saba', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Helena', 'SHP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Kitts and Nevis', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Lucia', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Pierre and Miquelon', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Vincent and The Grenadines', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint-Martin', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'ST');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('San Marino', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Séo Tome and Principe', 'STD', 'Db');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saudi Arabia', 'SAR', 'SR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Scotland', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seborga', 'SPL', 'SPL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Senegal', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Serbia', 'RSD', 'RSD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seychelles', 'SCR', 'SR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sierra Leone', 'SLL', 'Le');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Singapore', 'SGD', 'S$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Eustatius', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Maarten', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovakia', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovenia', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Solomon Islands', 'SBD', 'SI$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Somalia', 'SOS', 'SOS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Africa', 'ZAR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Georgia', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Southern and Antarctic Lands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Korea', 'KRW', '₩');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Sandwich Islands', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Spain', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sri Lanka', 'LKR', 'Rp');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sudan', 'SDG', 'SDG');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Suriname', 'SRD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Svalbard and Jan Mayen', 'NOK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'SZL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'ZAR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sweden', 'SEK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Switzerland', 'CHF', 'CHF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Syria', 'SYP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Taiwan', 'TWD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'TJS', 'TJS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'RUB', 'P');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tanzania', 'TZS', 'x/y');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Thailand', 'THB', '฿');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Togo', 'XOF', 'c');");
            // SYMBOL is free text and may hold spaces and commas, as in '$ , c'. Code that splits
            // symbols on commas would break this one apart.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tokelau', 'NZD', '$ , c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tonga', 'TOP', 'PT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Transnistria', 'MDL', 'MDL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Trinidad and Tobago', 'TTD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tunisia', 'TND', 'DT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkey', 'TRY', 'TL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkmenistan', 'TMM', 'm');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turks and Caicos Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'TVD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uganda', 'UGX', 'USh');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ukraine', 'UAH', 'UAH');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Arab Emirates', 'AED', 'AED');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Kingdom', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United States', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uruguay', 'UYU', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uzbekistan', 'UZS', 'лв');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vanuatu', 'VUV', 'Vt');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vatican City', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Venezuela', 'VEF', 'Bs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vietnam', 'VND', 'VND');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Virgin Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wake Island', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wallis and Futuna Islands', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'JOD', 'JOD');");
            // Samoa gets a second row with the same WST code and a different symbol, 'WS$' instead
            // of 'ST'. Both rows stay in the table.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'WS$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Yemen', 'YER', 'Real');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zambia', 'ZMK', 'ZK');");
            // Last statement of the try block. Only when every statement above has succeeded does
            // the database hold the complete currency list.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zimbabwe', 'USD', '$');");

        } catch (Throwable throwable) {
            // Catching Throwable also covers Errors, and the failure is only logged under the tag
            // "PostData". Rows inserted before the failing statement stay in the database, because
            // nothing rolls them back. The task still finishes normally, and the settings screen
            // opens.
            Log.e("PostData", "Seeding the database failed", throwable);
        }

    }

}
