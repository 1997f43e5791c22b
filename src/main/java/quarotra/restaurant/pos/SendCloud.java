/*
 * Uploads the tables of the local "posystem" SQLite database to a remote sync service as JSON and,
 * on a full run, registers the device and starts a restore afterwards. As an AsyncTask,
 * onPreExecute shows a non-cancelable horizontal progress dialog on the UI thread, and
 * doInBackground then runs SendBackUp on a worker thread. SendBackUp walks the tables in a fixed
 * order, turns each into a JSON array with the activation code stamped on every row, posts it
 * through SendData and pauses 800 ms before the next table. The fields mydb, mProgressDialog and
 * failed are shared by these steps; failed collects errors that onPostExecute reports in a single
 * toast. Unless uploadOnly is set, the run also deletes the sample products, registers the device,
 * rewrites DEVISE_APP and PERIOD_CLOUD, and onPostExecute then launches GetBackUpSynCloud_Mobile.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters passed to execute are ignored, no progress values are published through
 * AsyncTask (the dialog is driven directly from the worker thread), and the result type is Void.
 */
public class SendCloud extends AsyncTask<String, Void, Void> {

    /**
     * Used to open the database, read string resources, check permissions, build the
     * ProgressDialog and show the failure toast, so it must be able to host a dialog.
     */
    private Context context;

    /**
     * activecode is written as ACTIVECODE into every uploaded row and is sent with the device
     * registration. pin is the caller's PIN; when it is empty or the text "null", a random
     * six-digit PIN is used instead.
     */
    private String activecode, pin;

    /**
     * Opened once in the constructor and shared by SendBackUp and the lookup helpers GetCat, Pin
     * and roles, all on the same worker thread during a run.
     */
    private SQLiteDatabase mydb;


    /**
     * Created in onPreExecute. SendBackUp dereferences it on the first row of every non-empty
     * table, so calling SendBackUp without going through execute() throws there, and the catch at
     * the end of the table uploads turns that into failed = true.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to true by SendData when a post throws, and by the catch blocks of SendBackUp. It is
     * never reset, so it stays true for the rest of this instance. onPostExecute reads it on the
     * UI thread after doInBackground returns.
     */
    private boolean failed;

    // Set by SendBackUp: only the table uploads run (no sample-product removal, device
    // registration, DEVISE_APP/PERIOD_CLOUD writes or follow-up restore).
    boolean uploadOnly = false;

    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

    /**
     * Opens or creates the private database on the calling thread, so the handle exists before
     * execute() is called.
     */
    public SendCloud(Context context, String activecode, String pin) {
        this.context = context;
        this.activecode = activecode;
        this.pin = pin;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

    }

    /**
     * Ignores params and runs the whole backup on the AsyncTask worker thread. Returning null
     * satisfies the Void result type.
     */
    @Override
    protected Void doInBackground(String... params) {


        SendBackUp();

        return null;

    }

    /**
     * Runs the table blocks one after another. Each block queries one table, builds one JSON
     * object per row, updates the progress dialog, closes the cursor and posts the array once. An
     * empty table makes moveToFirst return false, so no request is sent for it at all; the server
     * gets no empty array. The 800 ms sleeps between tables add roughly nine seconds to every run.
     */
    public void SendBackUp() {
        // Prefixes every endpoint URL below, including the device registration, so changing it
        // switches all requests together.
        String protocol = "https";




        // The outer catch takes Throwable, so Errors such as an OutOfMemoryError during the
        // full-size image decode below also end as failed = true instead of crashing the worker
        // thread.
        try {

            // Any failure while uploading the tables skips the remaining tables; the device is registered anyway.
            // It, like a failed post, is reported in onPostExecute.
            try {

                // ************************** CATEGORY******************************
                Cursor impenses = mydb.rawQuery("SELECT * FROM CATEGORY ORDER BY SUBCAT ASC", null);
                // Categories are sorted by SUBCAT, so rows sharing the same parent are sent next
                // to each other.
                JSONArray resultSetcp = new JSONArray();
                if (impenses.moveToFirst()) {

                    int csr = 0;
                    do {

                        // The maximum is set only on the first row of each table, so every table
                        // restarts the bar with its own row count. The progress is set before the
                        // counter is incremented; for a table of 12 rows the bar shows 0 through
                        // 11.
                        if (csr == 0) {
                            mProgressDialog.setMax(impenses.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowcp = null;
                        try {
                            rowcp = new JSONObject();
                            // Every value is read as a string. getColumnIndexOrThrow throws
                            // IllegalArgumentException for a missing column; that is not a
                            // JSONException, so it escapes the inner catch, reaches the catch at
                            // the end of the uploads and skips all remaining tables.
                            rowcp.put("ID", impenses.getString(impenses.getColumnIndexOrThrow("id")));
                            rowcp.put("SUBCAT", impenses.getString(impenses.getColumnIndexOrThrow("SUBCAT")));
                            rowcp.put("ORDERS", impenses.getString(impenses.getColumnIndexOrThrow("ORDERS")));
                            rowcp.put("NAME", impenses.getString(impenses.getColumnIndexOrThrow("NAME")));
                            rowcp.put("VISIBLES", impenses.getString(impenses.getColumnIndexOrThrow("VISIBLES")));
                            rowcp.put("COLORS", impenses.getString(impenses.getColumnIndexOrThrow("COLORS")));
                            rowcp.put("ACTIVECODE", activecode);
                            // GetCat runs one extra query per row and returns the NAME of the
                            // category whose id equals SUBCAT, or "" when none matches.
                            rowcp.put("SUBCATNAME", GetCat(impenses.getString(impenses.getColumnIndexOrThrow("SUBCAT"))));
                            // The append sits inside the try, so a row whose put throws
                            // JSONException is left out of the array instead of being sent half
                            // filled.
                            resultSetcp.put(rowcp);
                        } catch (JSONException ec) {
                        }


                    } while (impenses.moveToNext());

                    // The cursor is closed before the network call, so the post does not keep it
                    // open.
                    impenses.close();
                    // The whole table goes in one request. A failed post sets failed inside
                    // SendData and returns normally, so the remaining tables are still uploaded.
                    SendData(protocol + "://www.sync-service.example/sendcloud/category2.php", resultSetcp.toString());
                }
                // ************************** END CATEGORY ******************************

                try { Thread.sleep(800); } catch (InterruptedException e) {}

                // ********************************************************
                if (!uploadOnly) {
                // Each DELETE removes a sample product only when every listed column still equals
                // its sample value. A sample whose price, order, colour or anything else was
                // edited is kept and uploaded. These deletes run before the PRODUCTS query, so
                // removed samples are never sent.
                String productsCSV1 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                // KITCHEN is compared with the current text of the kitchenprint string resource,
                // so a row whose KITCHEN holds a different text is not deleted.
                mydb.execSQL(productsCSV1, new String[]{"Cheese sticks", "1", "1", "1", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Cheese_sticks.png"});

                String productsCSV2 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV2, new String[]{"Egg Rolls", "4.75", "4.75", "1", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Egg_Rolls.png"});

                String productsCSV3 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV3, new String[]{"French fries", "4.25", "4.25", "1", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_fries.png"});

                String productsCSV4 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV4, new String[]{"Onion rings", "4.7", "4.7", "1", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Onion_rings.png"});

                String productsCSV5 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV5, new String[]{"Chef salad", "6.25", "6.25", "2", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chef_salad.png"});

                String productsCSV6 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV6, new String[]{"Tacos salads", "6.75", "6.75", "2", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Tacos_salads.png"});

                String productsCSV7 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV7, new String[]{"Garden salad", "4.5", "4.5", "2", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Garden_salad.png"});

                String productsCSV8 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV8, new String[]{"BLT", "6.25", "6.25", "3", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/BLT.png"});

                String productsCSV9 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV9, new String[]{"Chicken sandwich", "5.75", "5.75", "3", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chicken_sandwich.png"});

                String productsCSV10 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV10, new String[]{"Chili dog", "9", "9", "3", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chili_dog.png"});

                String productsCSV11 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV11, new String[]{"Club Sandwich", "8.75", "8.75", "3", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Club_Sandwich.png"});

                String productsCSV12 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV12, new String[]{"French dip", "10", "10", "3", "0.1", "-8421505", "5", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_dip.png"});

                // The entries without a bundled image leave REF out of the WHERE clause, so they
                // match whatever REF the row has.
                String productsCSV13 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                // These entries match KITCHEN against the barprint resource instead of
                // kitchenprint.
                mydb.execSQL(productsCSV13, new String[]{"7up", "1.75", "1.75", "4", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV14 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                mydb.execSQL(productsCSV14, new String[]{"Fanta", "1.75", "1.75", "4", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV15 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                mydb.execSQL(productsCSV15, new String[]{"Sprite", "1.75", "1.75", "4", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV16 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                mydb.execSQL(productsCSV16, new String[]{"Coca cola", "1.25", "1.75", "4", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV17 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                mydb.execSQL(productsCSV17, new String[]{"Pepsi", "1.25", "1.75", "4", "0.1", "-8421505", "5", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV18 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=?";
                mydb.execSQL(productsCSV18, new String[]{"Mirinda", "1.25", "1.75", "4", "0.1", "-8421505", "6", context.getResources().getString(R.string.barprint), "1"});

                String productsCSV19 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV19, new String[]{"Coffee", "2", "2", "4", "0.1", "-8421505", "7", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Coffee.png"});

                String productsCSV20 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV20, new String[]{"CheeseBurger delux", "10", "10", "5", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/CheeseBurger_delux.png"});

                String productsCSV21 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV21, new String[]{"DBL Cheeseburger", "9.25", "9.25", "5", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/DBL_Cheeseburger.png"});

                String productsCSV22 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV22, new String[]{"Galette", "2.75", "2.75", "6", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Galette.png"});

                String productsCSV23 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV23, new String[]{"Caramelized crepe", "2.25", "2.25", "6", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Caramelized_apple_crepe.png"});

                String productsCSV24 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV24, new String[]{"Cake", "2.25", "2.25", "6", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Cake.png"});

                String productsCSV25 = "DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?";
                mydb.execSQL(productsCSV25, new String[]{"Ice cream", "3", "3", "6", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Ice_cream.png"});
                }

// ********************************************************
                // ************************** TABLE PRODUCTS *********************
                String productsCSV = "SELECT * FROM PRODUCTS order by id ASC";
                // Products are sent in ascending id order.
                Cursor curpr = mydb.rawQuery(productsCSV, null);
                JSONArray resultSetPrr = new JSONArray();
                if (curpr.moveToFirst()) {

                    int csr1 = 0;
                    do {

                        if (csr1 == 0) {
                            // Same progress reset as for categories: maximum equals this table's
                            // row count, set on the first row.
                            mProgressDialog.setMax(curpr.getCount());
                        }
                        mProgressDialog.setProgress(csr1);
                        csr1++;

                        JSONObject rowPr = null;
                        try {
                            rowPr = new JSONObject();
                            rowPr.put("ID", curpr.getString(curpr.getColumnIndexOrThrow("id")));
                            rowPr.put("REF", curpr.getString(curpr.getColumnIndexOrThrow("REF")));
                            rowPr.put("CODEBARE", curpr.getString(curpr.getColumnIndexOrThrow("CODEBARE")));
                            rowPr.put("NAME", curpr.getString(curpr.getColumnIndexOrThrow("NAME")));
                            rowPr.put("PRICEBUY", curpr.getString(curpr.getColumnIndexOrThrow("PRICEBUY")));
                            rowPr.put("PRICESELL", curpr.getString(curpr.getColumnIndexOrThrow("PRICESELL")));
                            rowPr.put("TVARATE", curpr.getString(curpr.getColumnIndexOrThrow("TVARATE")));
                            rowPr.put("CATEGORY", curpr.getString(curpr.getColumnIndexOrThrow("CATEGORY")));
                            rowPr.put("ORDERS", curpr.getString(curpr.getColumnIndexOrThrow("ORDERS")));
                            rowPr.put("VISIBLES", curpr.getString(curpr.getColumnIndexOrThrow("VISIBLES")));
                            rowPr.put("COLORS", curpr.getString(curpr.getColumnIndexOrThrow("COLORS")));
                            rowPr.put("KITCHEN", curpr.getString(curpr.getColumnIndexOrThrow("KITCHEN")));
                            rowPr.put("ACTIVECODE", activecode);
                            // CATEGORYNAME comes from the same GetCat lookup, here keyed by the
                            // product's CATEGORY id; an unknown id gives "".
                            rowPr.put("CATEGORYNAME", GetCat(curpr.getString(curpr.getColumnIndexOrThrow("CATEGORY"))));


                            if (curpr.getString(curpr.getColumnIndexOrThrow("REF")) != null && curpr.getString(curpr.getColumnIndexOrThrow("REF")) != "" && curpr.getString(curpr.getColumnIndexOrThrow("REF")) != "null") {
                                // im serves only for the comparison of its absolute path with
                                // "/null" below.
                                File im = new File(curpr.getString(curpr.getColumnIndexOrThrow("REF")));
                                String image = curpr.getString(curpr.getColumnIndexOrThrow("REF"));
                                if (curpr.getString(curpr.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")) {
                                    rowPr.put("IMAGE", "NO");
                                } else {

                                    // dir_exists also returns false when the storage or media
                                    // permission is missing, so such a product is sent with IMAGE
                                    // "NO" instead of failing the upload.
                                    if (dir_exists(image)) {
                                        if (!im.getAbsolutePath().equalsIgnoreCase("/null")) {

                                            BitmapFactory.Options options2 = new BitmapFactory.Options();
                                            // A sample size of 1 decodes the image at full
                                            // resolution, so a large photo is fully loaded into
                                            // memory before it is compressed.
                                            options2.inSampleSize = 1;
                                            options2.inPurgeable = true;
                                            Bitmap bitmap = BitmapFactory.decodeFile(curpr.getString(curpr.getColumnIndexOrThrow("REF")), options2);
                                            //create a byte array output stream to hold the data.
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            // decodeFile returns null for a file it cannot decode;
                                            // the stream then stays empty.
                                            if (bitmap != null) {
                                                // JPEG at quality 40 makes the upload smaller than
                                                // most source images. JPEG has no alpha channel, so
                                                // transparency in the source is lost.
                                                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                                            }
                                            // send the compressed image as Base64 text.
                                            String path = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                                            // When decoding failed, the Base64 of the empty stream
                                            // is discarded and "NO" is sent. Base64.DEFAULT
                                            // inserts line breaks into the text, and the server
                                            // receives them as part of the field.
                                            rowPr.put("IMAGE", bitmap != null ? path : "NO");
                                        } else {
                                            rowPr.put("IMAGE", "NO");
                                        }

                                    } else {
                                        rowPr.put("IMAGE", "NO");
                                    }

                                }

                            } else {
                                rowPr.put("IMAGE", "NO");
                            }

                        } catch (JSONException ec) {
                        }
                        // Unlike the other tables, the append is outside the try. If a put throws,
                        // the object filled up to that point is still sent; rowPr is never null
                        // here because it is created before the first put.
                        resultSetPrr.put(rowPr);


                    } while (curpr.moveToNext());

                    curpr.close();
                    // Products carrying images can make this the largest single request of the
                    // run, because every image travels inside this one form field.
                    SendData(protocol + "://www.sync-service.example/sendcloud/products.php", resultSetPrr.toString());
                }
                // ************************** END TABLE ********************************************
                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** PLACES TABLE ******************************

                String placesCSV = "SELECT * FROM PLACES order by id DESC";
                // Places are sent in descending id order; X and Y go along as the stored strings.
                Cursor vehc0 = mydb.rawQuery(placesCSV, null);
                JSONArray resultSetVehc0 = new JSONArray();
                if (vehc0.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(vehc0.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowVe = null;
                        try {
                            rowVe = new JSONObject();
                            rowVe.put("ID", vehc0.getString(vehc0.getColumnIndexOrThrow("id")));
                            rowVe.put("NAME", vehc0.getString(vehc0.getColumnIndexOrThrow("NAME")));
                            rowVe.put("VISIBLES", vehc0.getString(vehc0.getColumnIndexOrThrow("VISIBLES")));
                            rowVe.put("PLACES", vehc0.getString(vehc0.getColumnIndexOrThrow("PLACES")));
                            rowVe.put("X", vehc0.getString(vehc0.getColumnIndexOrThrow("X")));
                            rowVe.put("Y", vehc0.getString(vehc0.getColumnIndexOrThrow("Y")));
                            rowVe.put("ACTIVECODE", activecode);
                            resultSetVehc0.put(rowVe);

                        } catch (JSONException ec) {
                        }


                    } while (vehc0.moveToNext());
                    vehc0.close();

                    SendData(protocol + "://www.sync-service.example/sendcloud/places.php", resultSetVehc0.toString());
                }

                //**************************END TABLE PLACES TABLE  *****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) { }


                // ***************************SAlES TABLE ********************************
                String salesCSV = "SELECT * FROM SALES order by id DESC";
                // Only ID, NAME and VISIBLES are read from SALES; no other columns are uploaded.
                Cursor vehc1 = mydb.rawQuery(salesCSV, null);
                JSONArray resultSetVehc1 = new JSONArray();
                if (vehc1.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(vehc1.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowVe = null;
                        try {
                            rowVe = new JSONObject();
                            rowVe.put("ID", vehc1.getString(vehc1.getColumnIndexOrThrow("id")));
                            rowVe.put("NAME", vehc1.getString(vehc1.getColumnIndexOrThrow("NAME")));
                            rowVe.put("VISIBLES", vehc1.getString(vehc1.getColumnIndexOrThrow("VISIBLES")));
                            rowVe.put("ACTIVECODE", activecode);
                            resultSetVehc1.put(rowVe);

                        } catch (JSONException ec) {
                        }


                    } while (vehc1.moveToNext());
                    vehc1.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/sales.php", resultSetVehc1.toString());
                }

                //**************************END SAlES TABLE  *****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** TABLE NOTEITEMSPRICE *********************

                String  noteItemsPriceCSV="SELECT * FROM NOTEITEMSPRICE order by id DESC";
                // Each row carries NOTEITEMS, NOTE and PRICE as stored.
                Cursor curV = mydb.rawQuery(noteItemsPriceCSV, null);
                JSONArray resultSet22 = new JSONArray();
                if (curV.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(curV.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowV = null;
                        try {
                            rowV = new JSONObject();
                            rowV.put("ID", curV.getString(curV.getColumnIndexOrThrow("id")));
                            rowV.put("NOTEITEMS", curV.getString(curV.getColumnIndexOrThrow("NOTEITEMS")));
                            rowV.put("NOTE", curV.getString(curV.getColumnIndexOrThrow("NOTE")));
                            rowV.put("PRICE", curV.getString(curV.getColumnIndexOrThrow("PRICE")));
                            rowV.put("ACTIVECODE", activecode);
                            resultSet22.put(rowV);

                        } catch (JSONException rj) {
                        }


                    } while (curV.moveToNext());

                    curV.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/note_items_price.php",resultSet22.toString());
                }

                //**************************END TABLE NOTEITEMSPRICE *****************************************

                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** TABLE PRINTERS *********************

                String printerCSV = "SELECT * FROM PRINTERS WHERE IP !='' order by id ASC";
                // Rows with an empty IP are left out, and so are rows whose IP is NULL, because a
                // comparison with NULL is never true in SQL.
                Cursor curPrr = mydb.rawQuery(printerCSV, null);
                JSONArray resultSetPre = new JSONArray();
                if (curPrr.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(curPrr.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowPre = null;
                        try {
                            rowPre = new JSONObject();
                            rowPre.put("ID", curPrr.getString(curPrr.getColumnIndexOrThrow("id")));
                            rowPre.put("NAME", curPrr.getString(curPrr.getColumnIndexOrThrow("NAME")));
                            rowPre.put("IP", curPrr.getString(curPrr.getColumnIndexOrThrow("IP")));
                            rowPre.put("PORTS", curPrr.getString(curPrr.getColumnIndexOrThrow("PORTS")));
                            rowPre.put("ACTIVECODE", activecode);
                            resultSetPre.put(rowPre);
                        } catch (JSONException yx) {
                        }


                    } while (curPrr.moveToNext());

                    curPrr.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/printers.php",resultSetPre.toString());
                }

                //**************************END TABLE PRINTERS *****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** TABLE USERS *********************

                String userCSV = "SELECT * FROM USERS order by id ASC";
                // Users are sent in ascending id order, each with its PIN and ROLE fetched through
                // two further queries per row.
                Cursor curUser = mydb.rawQuery(userCSV, null);
                JSONArray resultSetV = new JSONArray();
                if (curUser.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(curUser.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowV = null;
                        try {
                            rowV = new JSONObject();
                            rowV.put("ID", curUser.getString(curUser.getColumnIndexOrThrow("id")));
                            rowV.put("USER", curUser.getString(curUser.getColumnIndexOrThrow("USER")));
                            // The PASSWORD column is sent exactly as stored in the table.
                            rowV.put("PASSWORD", curUser.getString(curUser.getColumnIndexOrThrow("PASSWORD")));
                            rowV.put("VISIBLE", curUser.getString(curUser.getColumnIndexOrThrow("VISIBLE")));
                            rowV.put("CLEAR", curUser.getString(curUser.getColumnIndexOrThrow("CLEAR")));
                            rowV.put("DISCOUNT", curUser.getString(curUser.getColumnIndexOrThrow("DISCOUNT")));
                            rowV.put("ACTIVECODE", activecode);
                            // Pin looks the user up by name in PINS; with several matches the last
                            // row wins, and with none the value is "".
                            rowV.put("PIN", Pin(curUser.getString(curUser.getColumnIndexOrThrow("USER"))));
                            // roles matches the user name against SETTINGAPP.INSTALLDATE, skips
                            // the row with id '1' and returns the DEVISE column, or "1" when
                            // nothing matches.
                            rowV.put("ROLE", roles(curUser.getString(curUser.getColumnIndexOrThrow("USER"))));
                            resultSetV.put(rowV);

                        } catch (JSONException fg) {
                        }


                    } while (curUser.moveToNext());
                    curUser.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/user.php",resultSetV.toString());
                }

                //**************************END TABLE USERS*****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) {  }

                // ************************** TABLE TAXES *********************

                String taxCSV="SELECT * FROM TAXES order by id DESC";
                // Each tax row carries only its NAME and RATE.
                Cursor curBe0 = mydb.rawQuery(taxCSV, null);
                JSONArray resultSet5e = new JSONArray();
                if (curBe0.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(curBe0.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowBe0 = null;
                        try {
                            rowBe0 = new JSONObject();
                            rowBe0.put("ID", curBe0.getString(curBe0.getColumnIndexOrThrow("id")));
                            rowBe0.put("NAME", curBe0.getString(curBe0.getColumnIndexOrThrow("NAME")));
                            rowBe0.put("RATE", curBe0.getString(curBe0.getColumnIndexOrThrow("RATE")));
                            rowBe0.put("ACTIVECODE", activecode);
                            resultSet5e.put(rowBe0);
                        } catch (JSONException fg) {
                        }


                    } while (curBe0.moveToNext());

                    curBe0.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/taxes.php",resultSet5e.toString());
                }

                //**************************END TABLE TAXES*****************************************

                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** TABLE KITCHENOTE *********************

                String kitchenOCSV="SELECT * FROM KITCHENOTE order by id DESC";
                // Kitchen notes carry only their NAME.
                Cursor cru0 = mydb.rawQuery(kitchenOCSV, null);
                JSONArray resultSer0 = new JSONArray();
                if (cru0.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(cru0.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rower0 = null;
                        try {
                            rower0 = new JSONObject();
                            rower0.put("ID", cru0.getString(cru0.getColumnIndexOrThrow("id")));
                            rower0.put("NAME", cru0.getString(cru0.getColumnIndexOrThrow("NAME")));
                            rower0.put("ACTIVECODE", activecode);
                            resultSer0.put(rower0);

                        } catch (JSONException yh) {
                        }


                    } while (cru0.moveToNext());

                    cru0.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/kitchennote.php",resultSer0.toString());
                }

                //**************************END TABLE KITCHENOTE *****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) { }

                // ************************** TABLE PRODUCTSNOTE*********************

                String proNoteCSV="SELECT * FROM PRODUCTSNOTE order by id DESC";
                // Product notes carry NAME and NOTE.
                Cursor cru2 = mydb.rawQuery(proNoteCSV, null);
                JSONArray resultSer2 = new JSONArray();
                if (cru2.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(cru2.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rower2 = null;
                        try {
                            rower2 = new JSONObject();
                            rower2.put("ID", cru2.getString(cru2.getColumnIndexOrThrow("id")));
                            rower2.put("NAME", cru2.getString(cru2.getColumnIndexOrThrow("NAME")));
                            rower2.put("NOTE", cru2.getString(cru2.getColumnIndexOrThrow("NOTE")));
                            rower2.put("ACTIVECODE", activecode);
                            resultSer2.put(rower2);

                        } catch (JSONException yh) {
                        }


                    } while (cru2.moveToNext());

                    cru2.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/productsnote.php",resultSer2.toString());
                }

                //**************************END TABLE PRODUCTSNOTE *****************************************
                try { Thread.sleep(800); } catch (InterruptedException e) {  }

                // ************************** TABLE NOTEITEMS *********************

                String noteItemsCSV="SELECT * FROM NOTEITEMS order by id DESC";
                // Despite the cursor's name, this block reads the NOTEITEMS table.
                Cursor Client = mydb.rawQuery(noteItemsCSV, null);
                JSONArray resultSetVb = new JSONArray();
                if (Client.moveToFirst()) {

                    int csr = 0;
                    do {

                        if (csr == 0) {
                            mProgressDialog.setMax(Client.getCount());
                        }
                        mProgressDialog.setProgress(csr);
                        csr++;

                        JSONObject rowVb = null;
                        try {
                            rowVb = new JSONObject();
                            rowVb.put("ID", Client.getString(Client.getColumnIndexOrThrow("id")));
                            rowVb.put("NAME", Client.getString(Client.getColumnIndexOrThrow("NAME")));
                            rowVb.put("NOTE", Client.getString(Client.getColumnIndexOrThrow("NOTE")));
                            rowVb.put("ACTIVECODE", activecode);
                            resultSetVb.put(rowVb);

                        } catch (JSONException gf) {
                        }


                    } while (Client.moveToNext());

                    Client.close();
                    SendData(protocol + "://www.sync-service.example/sendcloud/noteitems.php",resultSetVb.toString());
                }

                //**************************END TABLE *****************************************

            } catch (Exception se) {
                // Only exceptions raised while building the arrays or running the deletes land
                // here; failures of SendData are already caught inside it and do not stop the
                // remaining tables.
                failed = true;
            }
            // An upload-only run stops here, so DEVISE_APP and PERIOD_CLOUD stay untouched and no
            // device registration is posted.
            if (uploadOnly) {
                return;
            }

            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
            }


            // This block has its own catch that swallows everything, so a failure during
            // registration or in the DEVISE_APP and PERIOD_CLOUD writes does not set failed.
            try {
                SimpleDateFormat dft;
                dft = new SimpleDateFormat("yyyyMMdd");
                String ft1 = dft.format(new Date());

                Random rand = new SecureRandom();
                // nextInt(900000) gives 0 to 899999, so k falls between 100000 and 999999 and
                // always has six digits; a draw of 0 gives 100000, a draw of 899999 gives 999999.
                int k = rand.nextInt(900000) + 100000;

                // Its getPsuedoUniqueID result fills the MAC field of the registration form.
                Pseudo_ID p = new Pseudo_ID();
                String Activate_Code = activecode;
                String Pin;
                // The caller's pin is used unless it is empty or equals "null" in any letter case;
                // otherwise the random k is used. A null pin throws here, and the catch at the end
                // of this block silently skips registration and the DEVISE_APP write.
                if (!pin.equalsIgnoreCase("") && !pin.equalsIgnoreCase("null") && !pin.equalsIgnoreCase(null)) {
                    Pin = pin + "";
                } else {
                    Pin = k + "";
                }


                try {
                    // Built from Build.MANUFACTURER and Build.MODEL; see getDeviceName.
                    String devise_name = getDeviceName();
                    String MAC_ID = p.getPsuedoUniqueID();

                    // Registration sends four form fields, with the PIN chosen above, as a
                    // form-encoded POST.
                    RequestBody formBody = new FormBody.Builder()
                            .add("MAC", MAC_ID)
                            .add("devise_name", devise_name)
                            .add("activecode", Activate_Code)
                            .add("pin", Pin)
                            .build();


                    OkHttpClient client = new OkHttpClient();


                    Request request = new Request.Builder()
                            .url(protocol + "://www.sync-service.example/sendcloud/new_devise.php")
                            .post(formBody).build();


                    // The response status is not checked, so only an exception such as a lost
                    // connection counts as failure, and the catch below swallows that too.
                    client.newCall(request).execute();


                } catch (Exception e) {

                }

                // DEVISE_APP is emptied and then refilled with a single row, even when the
                // registration request above failed.
                mydb.execSQL("DELETE FROM DEVISE_APP");
                // The same test as for the posted PIN, so the stored PIN matches what was sent:
                // the caller's pin, or the same k.
                if (!pin.equalsIgnoreCase("") && !pin.equalsIgnoreCase("null") && !pin.equalsIgnoreCase(null)) {
                    mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new Object[]{pin, activecode});

                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                    String dates = dfs.format(new Date());
                    // PERIOD_CLOUD is reset to a single row holding PERIOD 7, today's date as
                    // yyyy-MM-dd and REST 7.
                    mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                    mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"7", dates, "7"});
                } else {
                    // String.valueOf(k) gives the same text as Pin in this branch, so the stored
                    // and posted values agree.
                    mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new Object[]{String.valueOf(k), activecode});

                    SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
                    String dates = dfs.format(new Date());
                    mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                    mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"7", dates, "7"});
                }
            } catch (Exception e) {

            }

        } catch (Throwable ex) {
            // Reached only by throwables raised outside both inner catches, for example an Error
            // during the table uploads.
            failed = true;
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog exists before the first table
     * needs it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot close it; it stays up until onPostExecute dismisses
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The isShowing check avoids dismissing a dialog that is no longer shown.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // One toast is shown no matter how many posts or steps failed.
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
        // An upload-only run ends here, without starting the restore.
        if (uploadOnly) {
            return;
        }
        // All five restore flags are true, so the restore covers categories, products, note items,
        // taxes and note item prices.
        boolean category = true, product = true, note_items = true, taxes = true, noteitemsPrice = true;
        // THREAD_POOL_EXECUTOR lets the restore run in parallel instead of waiting on the serial
        // AsyncTask executor. It is started even when failed is true.
        new GetBackUpSynCloud_Mobile(context, activecode, category, product, note_items, taxes, noteitemsPrice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // Upper-cases the first letter of every whitespace-separated word.
    private static String capitalize(String s) {
        // null and "" are returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        // Only letters are uppercased, and the flag stays set across digits and symbols: "9x
        // phone" becomes "9X Phone" because '9' is not a letter, so 'x' is the first letter after
        // the start.
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
        }
        return phrase;
    }

    /**
     * When the model already starts with the manufacturer (case-sensitive), only the model is
     * used: "acme" with "acme x1" gives "Acme X1". Otherwise the capitalized manufacturer is
     * joined to the unchanged model: "acme" with "x1" gives "Acme x1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns false for a null path, and also returns false without the storage permission even
     * when the file is present; otherwise it reports File.exists for the path.
     */
    public boolean dir_exists(String imageUrl) {
        boolean cond = false;
        if (imageUrl != null && checkWriteExternalPermission()) {
            File dir = new File(imageUrl);
            cond = dir.exists();
        }

        return cond;
    }

    private boolean checkWriteExternalPermission() {
        String permission;
        // The nested test leaves two results: READ_MEDIA_IMAGES on API 33 and later,
        // WRITE_EXTERNAL_STORAGE on every lower level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = android.Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

        } else {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }


        // checkCallingOrSelfPermission checks this app itself when it is not handling a call from
        // another process.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the PIN of the last PINS row whose USERNAME matches, or "" when none does.
     * String.valueOf turns a null user into the text "null", so that case searches for a user
     * named "null".
     */
    public String Pin(String user) {
        String userPin = "";
        Cursor childCursor2 = mydb.rawQuery("SELECT * FROM PINS WHERE USERNAME=? ", new String[]{String.valueOf(user)});
        if (childCursor2.moveToFirst()) {
            do {

                userPin = childCursor2.getString(childCursor2.getColumnIndexOrThrow("PIN"));
            } while (childCursor2.moveToNext());
        } else {
            userPin = "";
        }
        childCursor2.close();
        return userPin;
    }

    /**
     * Returns the DEVISE value of the last matching SETTINGAPP row, where INSTALLDATE equals the
     * given user name and id is not '1'; with no match it returns "1".
     */
    public String roles(String user) {
        String pin = "1";
        Cursor childCursor2 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(user)});
        if (childCursor2.moveToFirst()) {
            do {
                pin = childCursor2.getString(childCursor2.getColumnIndexOrThrow("DEVISE"));
            } while (childCursor2.moveToNext());
        } else {
            pin = "1";
        }
        childCursor2.close();
        return pin;
    }

    /**
     * Returns the NAME of the category with the given id, the last one if several match, or ""
     * when none does; a null id is searched as the text "null".
     */
    public String GetCat(String id) {
        String NAME = "";
        Cursor childCursor1 = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE id =? ", new String[]{String.valueOf(id)});

        if (childCursor1.moveToFirst()) {
            do {
                NAME = childCursor1.getString(childCursor1.getColumnIndexOrThrow("NAME"));
            } while (childCursor1.moveToNext());

        }
        childCursor1.close();
        return NAME;

    }

    // Posts the JSON rows to the given sync endpoint; a failure is noted for onPostExecute.
    private void SendData(String url,String jshon){
        try {

            // The whole JSON array text travels as the value of one form field named "reciept[]",
            // form-url-encoded by OkHttp.
            RequestBody formBody = new FormBody.Builder().add("reciept[]", jshon).build();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody).build();
            // The response is not examined, so an error status from the server still counts as
            // success; only an exception sets failed.
            client.newCall(request).execute();

        } catch (Exception se) {
            failed = true;
        }
    }


}
