/*
 * Synchronises the local point-of-sale SQLite database "posystem" with a remote HTTP service on a
 * background thread. postData works in a fixed order. It pushes pending kitchen orders, table
 * deletions and deleted receipts, then refreshes the licence and cloud-period rows, pulls product
 * updates, and finally reconciles the last two days of receipts and payments against what the
 * server reports. The constructor must run first, because getPin fills pin and activecode, and
 * every request and most JSON rows carry those two values. The remaining-days value in
 * PERIOD_CLOUD gates several steps, and an exception escaping a step's inner handlers usually
 * returns from postData, skipping every later step for that run.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask whose execute arguments are ignored, with no progress type and no result. All the
 * work happens in doInBackground through postData, and the UI-thread callbacks add nothing beyond
 * their superclass behaviour.
 */
public class SendOffline extends AsyncTask<String, Void, Void> {
    /**
     * Used to open the database, to read the voids string resource that filters kitchen rows, and
     * to find the app-specific downloads folder on newer Android versions.
     */
    private Context context;
    /**
     * Opened once in the constructor and shared by every query and write in this class, including
     * helpers called from inside open cursor loops.
     */
    private SQLiteDatabase mydb;
    /**
     * activecode and pin start empty and are filled only by getPin. serial gates the licence
     * check. purchase is parsed as "yyyy-MM-dd HH:mm:ss" when the licence reply cannot be read.
     */
    private String activecode = "", pin = "", serial = "", IsActive = "", purchase = "";
    /**
     * Number of days counted from purchase in the licence fallback: REST = Getperiod minus the
     * whole days elapsed since purchase.
     */
    private int Getperiod = 0;
    /**
     * Isreceipt decides whether the combined receipt array is posted. IsPayment starts true and is
     * set false only when the mismatch payment query runs, so the payment post still goes out,
     * with an empty array, when both payment filters stay empty.
     */
    private boolean Isreceipt = false, IsPayment = true;
    /**
     * Holds the last "days" value from the licence reply; it is copied into the REST column of
     * PERIOD.
     */
    private String periodss = "";
    /**
     * Folder that downloaded product images are written to; set during the product step according
     * to the SDK level.
     */
    private File FPath;
    /**
     * SQL fragments built from the server's ticket list in the report step and appended to the
     * RECIEPT queries; both are reset to empty at the start of that step on every run.
     */
    public String SrlR = "", SrlE = "";

    public boolean isOnile = false;
    private int jr = 0;

    /**
     * Stores the caller's values and opens or creates the private "posystem" database before
     * getPin runs. getPin needs mydb, so the order of these two steps matters. A failure inside
     * getPin is swallowed, leaving pin and activecode empty; the cloud-period step is then
     * skipped, and the other requests go out with empty credentials.
     */
    public SendOffline(Context ca, String ser, String isactive, String purch, int getp, boolean isition) {
        context = ca;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        serial = ser;
        IsActive = isactive;
        purchase = purch;
        Getperiod = getp;
        isOnile = isition;
        try {
            getPin();
        } catch (Exception es) {

        }
    }


    /**
     * Ignores its arguments, waits 1200 ms, then runs the whole sync through postData. Any
     * exception escaping postData is swallowed, and null is returned as the Void result.
     */
    @Override
    protected Void doInBackground(String... voids) {

        try {

            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
            }

            postData();
        } catch (Exception es) {

        }
        return null;
    }

    /**
     * Counts the KITCHEN_OFFLINE rows for one table. COUNT always yields exactly one row, so the
     * loop reads it once; any error returns 0. Every pending row of the same table therefore
     * carries the same COUNTS value: three pending rows for table "5" each send COUNTS 3.
     */
    public int GetCount(String t) {
        int g = 0;
        try {
            Cursor cc = mydb.rawQuery("SELECT COUNT(id) AS ID FROM KITCHEN_OFFLINE WHERE TABLES='" + t + "' ", null);

            if (cc.moveToFirst()) {
                do {
                    g = cc.getInt(cc.getColumnIndexOrThrow("ID"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return g;
    }

    /**
     * Returns REST from the first PERIOD_CLOUD row, or 0 when the table is empty or the query
     * fails. Callers treat a value above 0 as an active cloud period, and that gates the kitchen,
     * table-delete, deleted-receipt, product and report steps.
     */
    public int GetPeriodCloud() {
        int g = 0;
        try {
            Cursor c3 = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD  LIMIT 1 ", null);

            if (c3.moveToFirst()) {

                do {
                    g = c3.getInt(c3.getColumnIndexOrThrow("REST"));

                } while (c3.moveToNext());
            }
            c3.close();


        } catch (Exception es) {

        }
        return g;

    }

    /**
     * Compared against SEQUENCE through Zero() in the receipt and payment queries, so rows whose
     * SEQUENCE is "0" are never sent.
     */
    String Zero = "0";


    /**
     * Runs the sync steps in a fixed order, with a 1000–1100 ms pause between them. Kitchen and
     * table-delete sends need a MULTIDEVICE row and a positive cloud period. The licence check
     * needs a serial. The cloud-period refresh runs at most once per clock hour. Products and
     * reports stop entirely when REST is not positive.
     */
    public void postData() {


        // SDK levels above 22 (LOLLIPOP_MR1) use https and 22 or below use http. The chosen scheme
        // prefixes every URL in this method, including the image downloads.
        String http = "http";
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            http = "https";
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            http = "http";
        } else {
            http = "https";
        }
        // Both the kitchen-order upload and the table-deletion upload run only when MULTIDEVICE
        // has at least one row and the stored cloud period still has days left.
        if (getCldMulti()) {
            if (GetPeriodCloud() > 0) {
                //SEND KITCHEN_OFFLINE
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
                try {

                    InputStream is = null;
                    String result = "";
                    // Takes every pending kitchen row whose STATUS differs from the voids string
                    // resource, oldest id first, so the server receives orders in the order they
                    // were entered.
                    Cursor c = mydb.rawQuery("SELECT * FROM KITCHEN_OFFLINE WHERE STATUS !='" + context.getString(R.string.voids) + "'  order by id ASC", null);
                    JSONArray jSONArray2 = new JSONArray();
                    if (c.moveToFirst()) {

                        do {
                            JSONObject jSONObject1 = null;

                            try {

                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", c.getString(c.getColumnIndexOrThrow("id")));
                                jSONObject1.put("TABLES", c.getString(c.getColumnIndexOrThrow("TABLES")));
                                jSONObject1.put("NAME", c.getString(c.getColumnIndexOrThrow("NAME")));
                                // PRICE and QTY are read as doubles and sent as strings, so a
                                // stored 3 becomes "3.0" and 2.5 becomes "2.5".
                                jSONObject1.put("PRICE", c.getDouble(c.getColumnIndexOrThrow("PRICE")) + "");
                                jSONObject1.put("QTY", c.getDouble(c.getColumnIndexOrThrow("QTY")) + "");
                                jSONObject1.put("DATENOW", c.getString(c.getColumnIndexOrThrow("DATENOW")));
                                jSONObject1.put("NOTE", c.getString(c.getColumnIndexOrThrow("NOTE")));
                                jSONObject1.put("STATUS", c.getString(c.getColumnIndexOrThrow("STATUS")));
                                jSONObject1.put("PIN", pin);
                                // Rows are read again through GetCount and Supliment while cursor
                                // c is still open; both use the same mydb connection.
                                jSONObject1.put("COUNTS", GetCount(c.getString(c.getColumnIndexOrThrow("TABLES"))));
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONObject1.put("isfast", c.getString(c.getColumnIndexOrThrow("isfast")));
                                jSONObject1.put("tel", c.getString(c.getColumnIndexOrThrow("tel")));
                                jSONObject1.put("Ad1", c.getString(c.getColumnIndexOrThrow("Ad1")));
                                jSONObject1.put("Ad2", c.getString(c.getColumnIndexOrThrow("Ad2")));
                                jSONObject1.put("Ad3", c.getString(c.getColumnIndexOrThrow("Ad3")));
                                jSONObject1.put("custom", c.getString(c.getColumnIndexOrThrow("custom")));
                                jSONObject1.put("delivry_time", c.getString(c.getColumnIndexOrThrow("delivry_time")));
                                jSONObject1.put("email", c.getString(c.getColumnIndexOrThrow("email")));
                                jSONObject1.put("USER", c.getString(c.getColumnIndexOrThrow("USER")));

                                // Null OLDTABLE and COOKED columns are sent as "notdefined" and
                                // "0", so the server always receives both keys.
                                if (c.getString(c.getColumnIndexOrThrow("OLDTABLE")) == null) {
                                    jSONObject1.put("OLDTABLE","notdefined");

                                }else{
                                    jSONObject1.put("OLDTABLE", c.getString(c.getColumnIndexOrThrow("OLDTABLE")));
                                }
                                if (c.getString(c.getColumnIndexOrThrow("COOKED")) == null) {
                                    jSONObject1.put("COOKED","0");

                                }else{
                                    jSONObject1.put("COOKED", c.getString(c.getColumnIndexOrThrow("COOKED")));
                                }
                                // A NOTE containing "#" marks an item with supplements, and their
                                // list is built by Supliment for this table and product name.
                                // Otherwise SUPPLIMENT is "0".
                                if (c.getString(c.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                                    jSONObject1.put("SUPPLIMENT", Supliment(c.getString(c.getColumnIndexOrThrow("TABLES")), c.getString(c.getColumnIndexOrThrow("NAME"))) + "");
                                } else {
                                    jSONObject1.put("SUPPLIMENT", "0");
                                }
                                // A row whose fields fail to serialise is dropped by the empty
                                // JSONException handler, and the rest of the batch is still sent.
                                jSONArray2.put(jSONObject1);
                            } catch (JSONException e) {

                            }
                        } while (c.moveToNext());
                        c.close();
                        try {
                            // The whole batch goes as one form field holding the JSON array text.
                            // The activation code and pin travel both in the URL query and inside
                            // every object.
                            RequestBody formBody = new FormBody.Builder()
                                    .add("reciept[]", jSONArray2.toString())
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(http + "://www.sync-host.example/sendcloud/sendkitchen_orders_off5.php?activacode=" + activecode + "&pin=" + pin).post(formBody).build();
                            Response response = client.newCall(request).execute();
                            is = response.body().byteStream();
                        } catch (Exception e) {

                        }
                        try {
                            // When the request failed, is is still null, the reader construction
                            // throws, and result stays "". The JSONArray parse below then fails
                            // and nothing is deleted, so every pending row is kept for the next
                            // run.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                            StringBuilder sb = new StringBuilder();
                            String response = null;
                            while ((response = reader.readLine()) != null) {
                                sb.append(response + "\n");
                            }
                            is.close();
                            result = sb.toString();
                        } catch (Exception e) {

                            Log.e("log_tag", "Error converting result " + e.toString());
                        }
                        try {
                            // The reply is expected to be a JSON array of objects with TABLES and
                            // id. Each listed row is removed, and rows the server did not list
                            // stay pending.
                            JSONArray jArray = new JSONArray(result);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_dataid = jArray.getJSONObject(i);
                                // the server returns the rows it has stored
                                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES =? AND id =? ", new Object[]{json_dataid.getString("TABLES"), json_dataid.getString("id")});
                            }
                        } catch (JSONException e) {

                            Log.e("log_tag", "Error parsing data " + e.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception es) {
                    // Any exception escaping the inner handlers, such as a missing column, ends
                    // postData here and skips every later step.
                    return;
                }
                //END KITCHEN_OFFLINE
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
                try {
                    InputStream is = null;
                    String result = "";
                    // DELETE_TABLE dates use the dashed "yyyy-MM-dd" prefix, unlike the compact
                    // "yyyyMMdd" used for receipts, so today and getYesterdayDate_Delete are
                    // matched with LIKE prefixes. Grouping by tables and DATES sends one row per
                    // table per date.
                    String sq = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                    Cursor c = mydb.rawQuery("SELECT * FROM DELETE_TABLE WHERE DATES LIKE '" + sq + "%' OR  DATES LIKE '" + getYesterdayDate_Delete() + "%' group by tables,DATES  order by id ASC", null);
                    JSONArray jSONArray2 = new JSONArray();

                    if (c.moveToFirst()) {

                        do {
                            JSONObject jSONObject1 = null;

                            try {

                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", c.getString(c.getColumnIndexOrThrow("id")));
                                jSONObject1.put("TABLES", c.getString(c.getColumnIndexOrThrow("tables")));
                                jSONObject1.put("DATES", c.getString(c.getColumnIndexOrThrow("DATES")));
                                jSONObject1.put("PIN", pin);
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONArray2.put(jSONObject1);
                            } catch (JSONException e) {
                            }
                        } while (c.moveToNext());
                        c.close();
                        try {
                            RequestBody formBody = new FormBody.Builder()
                                    .add("reciept[]", jSONArray2.toString())
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            // Same request and read pattern as the kitchen upload, posted to the
                            // table-deletion endpoint.
                            Request request = new Request.Builder().url(http + "://www.sync-host.example/getbackup/delete_kitchens_off3.php?activacode=" + activecode + "&pin=" + pin).post(formBody).build();
                            Response response = client.newCall(request).execute();
                            is = response.body().byteStream();
                        } catch (Exception e) {
                        }
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                            StringBuilder sb = new StringBuilder();
                            String response = null;
                            while ((response = reader.readLine()) != null) {
                                sb.append(response + "\n");
                            }
                            is.close();
                            result = sb.toString();
                        } catch (Exception e) {
                            Log.e("log_tag", "Error converting result " + e.toString());
                        }
                        try {
                            JSONArray jArray = new JSONArray(result);
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_dataid = jArray.getJSONObject(i);
                                // The reply is read with lowercase "tables" and "dates" keys. Each
                                // pair deletes its DELETE_TABLE rows, and a parse failure deletes
                                // nothing, so the rows are resent next time.
                                mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables =? AND DATES =? ", new Object[]{json_dataid.getString("tables"), json_dataid.getString("dates")});
                            }
                        } catch (JSONException e) {
                            Log.e("log_tag", "Error parsing data " + e.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception es) {
                    // An unexpected exception in this step also ends postData.
                    return;
                }
                //END TABLE DELETE
            }
        }
        //SEND DELETED


        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
        }
        try {
            // Deleted receipts are sent whenever the cloud period is positive, whether or not
            // MULTIDEVICE has rows.
            if (GetPeriodCloud() > 0) {

                // Receipt dates are stored with a compact "yyyyMMdd..." prefix, so today's and
                // yesterday's prefixes select a two-day window.
                String sqs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                Cursor c2 = mydb.rawQuery("SELECT * FROM DELETED_RECIEPT WHERE ( DATENOW LIKE '" + sqs + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') ", null);
                JSONArray jSONArray1 = new JSONArray();
                if (c2.moveToFirst()) {
                    do {
                        JSONObject jSONObject2 = null;

                        try {

                            jSONObject2 = new JSONObject();
                            // Each deleted receipt is identified to the server by its ticket id
                            // and SEQUENCE, plus the shared activation code and pin.
                            jSONObject2.put("TICKETID", c2.getString(c2.getColumnIndexOrThrow("IDTICKET")));
                            jSONObject2.put("SEQUENCE", c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")));
                            jSONObject2.put("ACTIVECODE", activecode);
                            jSONObject2.put("PIN", pin);
                            jSONArray1.put(jSONObject2);
                        } catch (JSONException e) {

                        }
                    } while (c2.moveToNext());
                    try {
                        RequestBody formBody = new FormBody.Builder()
                                .add("reciept[]", jSONArray1.toString())
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        // This endpoint takes no credentials in the URL; the server gets them only
                        // from the objects in the form field.
                        Request request = new Request.Builder().url(http + "://www.sync-host.example/sendata/deleted.php").post(formBody).build();
                        Response response = client.newCall(request).execute();
                        // Runs only when execute returned without throwing; the reply body is
                        // never read before DELETED_OFFLINE is cleared.
                        mydb.execSQL("DELETE FROM DELETED_OFFLINE ");
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the inner handlers of this step also ends postData.
            return;
        }
        try {

            // The licence check needs a non-empty serial and is skipped while ISUPDATED already
            // holds today's date and the current hour.
            if (!serial.equalsIgnoreCase("")) {
                if (!getUpdated()) {
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException ex) {
                    }
                    InputStream is = null;
                    String result = "";
                    new Pseudo_ID();
                    // only a failure to set the thread policy is logged; a failed request is reported while reading
                    try {
                        // A permit-all policy lifts every StrictMode thread check for the thread
                        // running this method, including network detection.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        try {
                            // SERIAL is sent with its dashes removed, so "AB-12-CD" goes out as
                            // "AB12CD". MAC carries the value from Pseudo_ID.getPsuedoUniqueID().
                            RequestBody formBody = new FormBody.Builder()
                                    .add("SERIAL", serial.toString().replaceAll("-", ""))
                                    .add("MAC", Pseudo_ID.getPsuedoUniqueID())
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(http + "://www.sync-host.example/app/getrest.php").post(formBody).build();
                            Response response = client.newCall(request).execute();
                            is = response.body().byteStream();
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        Log.e("log_tag", "Error in http connection " + e.toString());
                    }
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String response = null;
                        while ((response = reader.readLine()) != null) {
                            sb.append(response + "\n");
                        }
                        is.close();
                        result = sb.toString();
                    } catch (Exception e) {
                        Log.e("log_tag", "Error converting result " + e.toString());
                    }
                    try {
                        // These locals shadow the serial field, so the field keeps the
                        // constructor's value. When the reply has several objects, the last one
                        // wins.
                        String serial = "", period = "", DAYPERIOD = "", PURCHASEDATE = "", PERIOde = "";
                        JSONArray jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_datatableallchild = jArray.getJSONObject(i);
                            // The key is read with its exact mixed-case spelling "SERIAl", so a
                            // reply using any other casing throws and the JSONException fallback
                            // runs instead.
                            serial = json_datatableallchild.getString("SERIAl");
                            period = json_datatableallchild.getString("PERIOD");
                            periodss = json_datatableallchild.getString("days");
                            PERIOde = periodss;
                            PURCHASEDATE = json_datatableallchild.getString("PURCHASEDATE");
                            DAYPERIOD = json_datatableallchild.getString("PERIODS");
                        }

                        // An empty serial in the reply leaves SETTINGAPP and PERIOD untouched.
                        if (serial.length() == 0) {
                            //IF SELLER DONT SEND THE SERIAL
                        } else {

                            // "LIFETIME", matched case-insensitively, sets ACTIVE to '1' and
                            // empties PERIOD. Any other period sets ACTIVE to '0' and replaces
                            // PERIOD with one row of PERIODS, PURCHASEDATE and days.
                            if (period.equalsIgnoreCase("LIFETIME")) {
                                //IF Life Time LOGICIEL
                                try {
                                    mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' ");
                                    mydb.execSQL("DELETE FROM PERIOD");

                                } catch (Exception e) {
                                }

                            } else {
                                try {
                                    mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='0' ");
                                    mydb.execSQL("DELETE FROM PERIOD");
                                    mydb.execSQL("insert into PERIOD (PERIOD,DATES,REST) values(?,?,?);", new String[]{DAYPERIOD, PURCHASEDATE, PERIOde});

                                } catch (Exception e) {

                                }

                            }
                        }
                    } catch (JSONException e) {
                        // An unreadable reply, including the empty result left by a failed
                        // request, falls back to local arithmetic. Only REST is rewritten, so
                        // nothing changes when PERIOD holds no row.
                        e.getMessage();
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            String strDate = simpleDateFormat.format(new Date());
                            String inputString2 = purchase;
                            Date date1 = simpleDateFormat.parse(strDate);
                            Date date2 = simpleDateFormat.parse(inputString2);
                            long difference = date1.getTime() - date2.getTime();
                            // 24*60*60*1000 is 86,400,000 ms per day, and integer division drops
                            // partial days. With Getperiod 30 and a purchase 10.6 days ago,
                            // difference2 is 10 and REST becomes 20. A purchase string not in
                            // "yyyy-MM-dd HH:mm:ss" throws ParseException, which is printed, and
                            // REST is left unchanged.
                            long difference2 = difference / (24 * 60 * 60 * 1000);
                            int sima = 0;
                            if (isStringInt(Getperiod + "")) {
                                int CompantPeriod = Getperiod;
                                sima = (int) (CompantPeriod - difference2);
                            } else {
                                sima = (int) (0 - difference2);
                            }
                            mydb.execSQL("UPDATE PERIOD SET REST='" + sima + "' ");
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                        }
                    }
                }

            }
        } catch (Exception es) {
            // A failure outside the handlers above ends postData before the cloud-period refresh.
            return;
        }
        // RECUPER Period cloud

        try {
            Thread.sleep(1100);
        } catch (InterruptedException ex) {
        }
        String period = "";
        String DAYS = "";
        String DATENOW = "";
        try {
            // The refresh is skipped when it already ran in this clock hour, or when no activation
            // code was loaded.
            boolean uprd = false;
            if (getUpdated()) {
                uprd = true;
            }
            if ("".equals(activecode)) {
                uprd = true;
            }

            if (!uprd) {

                InputStream is = null;
                String result = "";
                new Pseudo_ID();
                // only a failure to set the thread policy is logged; a failed request is reported while reading
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    try {
                        // The server receives the activation code, the Pseudo_ID value, the
                        // capitalised device name from getDeviceName and the pin.
                        RequestBody formBody = new FormBody.Builder()
                                .add("ACTIVECODE", activecode)
                                .add("MAC", Pseudo_ID.getPsuedoUniqueID())
                                .add("devise_name", getDeviceName())
                                .add("pin", pin)
                                .build();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(http + "://www.sync-host.example/app/getrestcloud_2.php").post(formBody).build();
                        Response response = client.newCall(request).execute();
                        is = response.body().byteStream();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String response = null;
                    while ((response = reader.readLine()) != null) {
                        sb.append(response + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                try {
                    // delpk takes the same "days" field as an int. getInt throws JSONException for
                    // a non-numeric value, which sends control to the local fallback below.
                    int delpk = 0;

                    JSONArray jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_datatableallchild = jArray.getJSONObject(i);
                        period = json_datatableallchild.getString("PERIOD");
                        DAYS = json_datatableallchild.getString("days");
                        DATENOW = json_datatableallchild.getString("DATES");
                        delpk = json_datatableallchild.getInt("days");

                    }
                    // An empty PERIOD stores nothing and does not write ISUPDATED, so the refresh
                    // is tried again on the next run in the same hour.
                    if (period.length() == 0) {
                        //IF SELLER DONT SEND THE PERIOD
                    } else {

                        try {
                            // PERIOD_CLOUD is replaced by a single row; GetPeriodCloud reads its
                            // REST, which is the "days" string here.
                            mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                            mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{period, DATENOW, DAYS});

                            // CLOUDS is replaced by one row holding the activation code, today as
                            // yyyyMMdd, and DATEBPS '0' when the reply's days are zero or
                            // negative, otherwise '1'.
                            if (delpk <= 0) {
                                String DATEBASE, DATEBASEs;
                                DATEBASE = new SimpleDateFormat("yyyyMMdd").format(new Date());
                                DATEBASEs = new SimpleDateFormat("yyyyMMdd").format(new Date());
                                mydb.execSQL("DELETE FROM CLOUDS");
                                mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES ('" + activecode + "', '" + DATEBASE + "', '0');");

                            } else {
                                String DATEBASE, DATEBASEs;
                                DATEBASE = new SimpleDateFormat("yyyyMMdd").format(new Date());
                                DATEBASEs = new SimpleDateFormat("yyyyMMdd").format(new Date());

                                mydb.execSQL("DELETE FROM CLOUDS");
                                mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES ('" + activecode + "', '" + DATEBASE + "', '1');");

                            }
                            // ISUPDATED is replaced by today's date and the two-digit hour, which
                            // getUpdated matches exactly. A refresh written at 14:20 suppresses
                            // the licence and cloud checks until 15:00.
                            String mt, jnhs;
                            mt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            jnhs = new SimpleDateFormat("HH", Locale.US).format(new Date());
                            mydb.execSQL("DELETE FROM ISUPDATED");
                            mydb.execSQL("insert into ISUPDATED (DATES,ISUPDATED) values(?,?);", new String[]{mt, jnhs});
                        } catch (Exception e) {
                        }

                    }

                } catch (JSONException e) {


                    // When the reply cannot be parsed, REST is recomputed from the stored
                    // PERIOD_CLOUD row. For example, PERIOD "30" with DATES 12 days ago gives REST
                    // 18 and DATEBPS '1'. With no stored row, the date defaults to now and PERIOD
                    // to 0, giving REST 0 and DATEBPS '0'.
                    try {

                        int i = 0;
                        int dy = 0;
                        Cursor d2 = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        String strDate = simpleDateFormat.format(new Date());
                        String inputString2 = strDate;

                        if (d2.moveToFirst()) {

                            do {
                                // Only rows with a non-null PERIOD are used. A numeric check
                                // guards each getInt, so a non-numeric PERIOD leaves i at 0.
                                if (d2.getString(d2.getColumnIndexOrThrow("PERIOD")) != null) {

                                    if (isStringInt(d2.getString(d2.getColumnIndexOrThrow("REST")))) {
                                        dy = d2.getInt(d2.getColumnIndexOrThrow("REST"));
                                    }

                                    // DATES must be in "yyyy-MM-dd HH:mm:ss" form. Otherwise the
                                    // parse below throws ParseException, and none of the tables
                                    // are rewritten.
                                    inputString2 = d2.getString(d2.getColumnIndexOrThrow("DATES"));
                                    if (isStringInt(d2.getString(d2.getColumnIndexOrThrow("PERIOD")))) {
                                        i = d2.getInt(d2.getColumnIndexOrThrow("PERIOD"));

                                    }

                                }

                            } while (d2.moveToNext());
                        }
                        d2.close();
                        strDate = simpleDateFormat.format(new Date());
                        Date date1 = simpleDateFormat.parse(strDate);
                        Date date2 = simpleDateFormat.parse(inputString2);
                        long difference = date1.getTime() - date2.getTime();
                        long difference2 = difference / (24 * 60 * 60 * 1000);
                        int sima = 0;
                        // Days left equal the period minus whole elapsed days, and the result can
                        // go negative; any value at or below 0 marks CLOUDS with '0'.
                        sima = (int) (i - difference2);
                        mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                        mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{i + "", inputString2, sima + ""});

                        if (sima <= 0) {
                            String DATEBASE = "";
                            DATEBASE = new SimpleDateFormat("yyyyMMdd").format(new Date());

                            mydb.execSQL("DELETE FROM CLOUDS");
                            mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES ('" + activecode + "', '" + DATEBASE + "', '0');");

                        } else {
                            String DATEBASE = "";
                            DATEBASE = new SimpleDateFormat("yyyyMMdd").format(new Date());

                            mydb.execSQL("DELETE FROM CLOUDS");
                            mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES ('" + activecode + "', '" + DATEBASE + "', '1');");
                        }
                        String mt, jnhs;
                        mt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                        jnhs = new SimpleDateFormat("HH", Locale.US).format(new Date());
                        mydb.execSQL("DELETE FROM ISUPDATED");
                        mydb.execSQL("insert into ISUPDATED (DATES,ISUPDATED) values(?,?);", new String[]{mt, jnhs});


                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                    }


                }

            }
        } catch (Exception es) {
            // A failure here ends postData before products and reports.
            return;
        }
        // END RECUPER ACTIVITION CLOUD


        //GET PRODUCTS

        try {
            Thread.sleep(1100);
        } catch (InterruptedException ex) {
        }
        try {

            // A non-positive cloud period ends postData here, so neither products nor the receipt
            // and payment reconciliation run.
            if (GetPeriodCloud() <= 0) {
                return;
            }

            // Unlike the other steps, this request has no inner try, so a network failure throws
            // straight to the outer catch and ends postData before the reports.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            String result = "";
            InputStream is = null;
            RequestBody formBody = new FormBody.Builder()
                    .add("ACTIVECODE", activecode)
                    .add("PIN", pin)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(http + "://www.sync-host.example/getcloud/getproducts_update.php").post(formBody).build();
            is = client.newCall(request).execute().body().byteStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String response = null;
                while ((response = reader.readLine()) != null) {
                    sb.append(response + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

            try {
                // Each entry of the reply is one product change; a JSONException stops processing
                // at that entry, and earlier changes remain written.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // Any product whose name matches NAME or NAMES, compared case-insensitively,
                    // is removed first. An entry with IsDeleted other than "0" is therefore just a
                    // deletion.
                    mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAME").toUpperCase()});
                    mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAMES").toUpperCase()});
                    if (json_data.getString("IsDeleted").equalsIgnoreCase("0")) {

                        // Color.parseColor accepts forms such as "#FF0000", which becomes -65536
                        // and is stored as text. An unparsable value throws
                        // IllegalArgumentException, which reaches the outer catch and ends
                        // postData.
                        int colr = Color.parseColor(json_data.getString("COLORS"));
                        String ids = json_data.getString("id");

                        try {
                            // Ensures a category with this name exists, comparing
                            // case-insensitively, and inserts one with default flags when none
                            // does. GetCat later matches names exactly, so "DRINKS" against an
                            // existing "Drinks" creates nothing and files the product under
                            // category "1".
                            Cursor bu = mydb.rawQuery("SELECT * FROM CATEGORY  WHERE UPPER(NAME)=?  LIMIT 1", new String[]{json_data.getString("CATEGORY_NAME").toUpperCase()});
                            if (bu.moveToFirst()) {
                                do {
                                } while (bu.moveToNext());
                            } else {
                                mydb.execSQL("insert into CATEGORY (NAME,VISIBLES,COLORS,ORDERS,SUBCAT) values ( ?,'1','-256','1',null) ", new Object[]{json_data.getString("CATEGORY_NAME")});

                            }
                            bu.close();
                        } catch (Exception e) {
                        }
                        // A non-empty REF means the product has an image, which is downloaded
                        // before the product row is written.
                        if (json_data.getString("REF").toString().length() > 0) {
                            try {
                                // Below Android Q (API 29) images go to a "Cloud" folder at the
                                // external storage root. From Q onward they go to "Cloud" inside
                                // the app's own external Downloads directory.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                    FPath = new File(Environment.getExternalStorageDirectory(), "Cloud");
                                } else {
                                    FPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cloud");
                                }
                                // The image path on the server is built from the activation code
                                // and REF.
                                InputStream in = new URL(http + "://www.sync-host.example/cloud/public/dist/img/" + activecode + "/" + json_data.getString("REF").toString()).openStream();
                                try {
                                    if (!FPath.exists()) {
                                        FPath.mkdirs();
                                    }

                                    // fileInFolder throws IOException when REF resolves outside
                                    // FPath, for example "../x.png", so nothing is written outside
                                    // that folder.
                                    OutputStream writer = new FileOutputStream(fileInFolder(FPath, json_data.getString("REF").toString()));
                                    byte[] buffer = new byte[1024];
                                    int c = 0;
                                    try {
                                        // Copies the image in 1 KB chunks until read returns -1.
                                        // The finally blocks close the file and then the network
                                        // stream, even when the copy fails.
                                        while ((c = in.read(buffer, 0, buffer.length)) >= 0) {
                                            writer.write(buffer, 0, c);
                                        }
                                    } finally {
                                        writer.close();
                                    }
                                } finally {
                                    in.close();
                                }
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {


                                // The same names are deleted again by exact case as well as upper
                                // case, so the insert below leaves one row per name.
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAME").toUpperCase()});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAMES").toUpperCase()});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME= ?", new Object[]{json_data.getString("NAME")});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME= ?", new Object[]{json_data.getString("NAMES")});
                                // REF stores the full local image path, FPath plus REF; the
                                // category is stored as the id from GetCat, and COLORS as the
                                // parsed colour int.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values (?,?,?,?,?,?,?,?,?,? ,?);", new Object[]{FPath.getPath() + "/" + json_data.getString("REF").toString(), json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORY_NAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), colr + "", json_data.getString("KITCHEN")});

                            } catch (Exception es) {

                            }

                        } else {
                            try {


                                mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAME").toUpperCase()});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE UPPER(NAME)= ?", new Object[]{json_data.getString("NAMES").toUpperCase()});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME= ?", new Object[]{json_data.getString("NAME")});
                                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME= ?", new Object[]{json_data.getString("NAMES")});
                                // Without an image the row is inserted with an empty REF, and
                                // otherwise carries the same columns as above.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values ('',?,?,?,?,?,?,?,?,? ,?);", new Object[]{json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORY_NAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), colr + "", json_data.getString("KITCHEN")});

                            } catch (Exception es) {

                            }

                        }
                    }


                }


            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }


        } catch (Exception es) {
            // Any failure in the product step, including the request itself, ends postData before
            // the report reconciliation.
            return;
        }
        try {
            Thread.sleep(1100);
        } catch (InterruptedException ex) {
        }

        //SEND REPORTS


        try {
            // The server is asked which tickets it holds above the highest local SEQUENCE from
            // getSequence. Each reply entry gives IDTICKET, SEQUENCE and the server's PRICE total.
            InputStream is = null;
            String result = "";
            // only a failure to set the thread policy is logged; a failed request is reported while reading
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .add("PIN", pin)
                            .add("SEQUENCE", getSequence())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(http + "://www.sync-host.example/getcloud/getticketoff.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                    is = response.body().byteStream();
                } catch (Exception e) {

                }
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String response = null;
                while ((response = reader.readLine()) != null) {
                    sb.append(response + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());
            }
            // Both fragments are rebuilt from scratch on every run, so filters from an earlier run
            // never carry over.
            SrlR = "";
            SrlE = "";

            try {

                JSONArray jArray = new JSONArray(result);
                Boolean mi = false;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // Every ticket the server reports is excluded from the "new receipts" query. A
                    // reply with tickets 5 and 7 gives " AND IDTICKET !=5 AND IDTICKET !=7".
                    SrlR = SrlR + " AND IDTICKET !=" + json_data.getString("IDTICKET");


                    // The local receipt total, rounded to 2 places, is compared numerically with
                    // the server's PRICE. Tickets that differ are collected into an OR list that
                    // opens a parenthesis and is deliberately left unclosed; the query at 940
                    // supplies the closing bracket.
                    if (GetTotalTIcket(json_data.getString("IDTICKET"), json_data.getString("SEQUENCE")) != json_data.getDouble("PRICE")) {
                        String mp = "";
                        if (mi == false) {
                            mp = " AND (";
                        } else {
                            mp = " OR ";
                        }
                        // For mismatched tickets 5 and 7, SrlE becomes " AND ( IDTICKET =5 OR
                        // IDTICKET =7". Because every mismatched ticket also appears in SrlR, the
                        // two receipt queries never select the same ticket.
                        SrlE = SrlE + mp + " IDTICKET =" + json_data.getString("IDTICKET");

                        mi = true;
                    }
                }


            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }


        } catch (Exception el) {
            // An unexpected failure while building the receipt filters ends postData before any
            // receipt or payment is sent.
            return;
        }

        try {
            Thread.sleep(1100);
        } catch (InterruptedException ex) {
        }

        try {
            InputStream is = null;
            String result = "";
            try {
                // Same exchange for payments: the server reports the payment totals it holds above
                // the local SEQUENCE.
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE", activecode)
                        .add("PIN", pin)
                        .add("SEQUENCE", getSequence())
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(http + "://www.sync-host.example/getcloud/getpaiementoff.php").post(formBody).build();
                Response response = client.newCall(request).execute();
                is = response.body().byteStream();
            } catch (Exception e) {

            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String response = null;
                while ((response = reader.readLine()) != null) {
                    sb.append(response + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());
            }
            String SRD = "";
            String SRDE = "";
            try {

                JSONArray jArray = new JSONArray(result);
                Boolean isfirst = false;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // SRD excludes every ticket the server reports, and SRDE collects those whose
                    // local payment total differs. The same open-parenthesis OR pattern is used,
                    // and it is closed by the queries at 1063.
                    SRD = SRD + " AND IDTICKET !=" + json_data.getString("IDTICKET");

                    if (GetTotalTIcketP(json_data.getString("IDTICKET"), json_data.getString("SEQUENCE")) != json_data.getDouble("PRICE")) {
                        String ops = " IDTICKET =" + json_data.getString("IDTICKET");
                        if (isfirst == false) {
                            ops = " AND (" + ops;

                        } else {
                            ops = " OR " + ops;
                        }


                        SRDE = SRDE + ops;
                        isfirst = true;
                    }
                }


            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            // One array collects receipt lines from both the mismatch query and the new-ticket
            // query, and they are sent together in one post.
            JSONArray jSONArray2 = new JSONArray();
            if (!SrlE.equalsIgnoreCase("")) {


                try {
                    String sqs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException ex) {
                    }
                    // Isreceipt is set only when one of the two queries finds rows. An empty
                    // server list leaves SrlR empty, which skips the new-ticket query as well.
                    Isreceipt = false;
                    // Resends every receipt line of the mismatched tickets in the two-day window,
                    // excluding SEQUENCE "0"; the " )" after SrlE closes the parenthesis it
                    // opened.
                    Cursor c2 = mydb.rawQuery("SELECT * FROM RECIEPT where ( DATENOW LIKE '" + sqs + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND SEQUENCE !='" + Zero() + "' " + SrlE + " ) order by id asc ", null);
                    if (c2.moveToFirst()) {
                        int idt = 0;
                        String mode = "";
                        do {
                            JSONObject jSONObject1 = null;

                            try {


                                // idt remembers the current ticket, so getMultiple runs only when
                                // the ticket id changes between consecutive rows instead of once
                                // per line.
                                if (idt != c2.getInt(c2.getColumnIndexOrThrow("IDTICKET"))) {
                                    idt = c2.getInt(c2.getColumnIndexOrThrow("IDTICKET"));
                                    mode = getMultiple(c2.getString(c2.getColumnIndexOrThrow("IDTICKET")), c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")));

                                }
                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", c2.getString(c2.getColumnIndexOrThrow("id")));
                                jSONObject1.put("SEQUENCE", c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")));
                                jSONObject1.put("NAME", c2.getString(c2.getColumnIndexOrThrow("NAME")));
                                jSONObject1.put("PRICE", c2.getDouble(c2.getColumnIndexOrThrow("PRICE")) + "");
                                jSONObject1.put("QTY", c2.getDouble(c2.getColumnIndexOrThrow("QTY")) + "");
                                // DATENOW is stored as 14 digits "yyyyMMddHHmmss" and is reshaped
                                // to "yyyy-MM-dd HH:mm:ss". A shorter value throws
                                // StringIndexOutOfBoundsException, which the empty JSONException
                                // handler does not catch, so the mismatch step returns from
                                // postData.
                                jSONObject1.put("DATENOW", c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(12, 14) + "");
                                jSONObject1.put("IDTICKET", c2.getString(c2.getColumnIndexOrThrow("IDTICKET")));
                                jSONObject1.put("USERS", c2.getString(c2.getColumnIndexOrThrow("USERS")));
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONObject1.put("PIN", pin);

                                jSONObject1.put("MODES", mode);
                                // Table and floor come from TABLES_NewSALES for the same ticket,
                                // each resolving to "" when no row matches.
                                jSONObject1.put("TABLES", GetTables(c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))));
                                jSONObject1.put("FLOORS", GetFloor(c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))));
                                jSONArray2.put(jSONObject1);


                            } catch (JSONException e) {

                            }
                        } while (c2.moveToNext());
                        // Marks that at least one mismatched receipt line was collected.
                        Isreceipt = true;
                    }

                } catch (Exception e) {
                    // A failure in the mismatch query ends postData before any receipt or payment
                    // is sent.
                    return;
                }
            }
            if (!SrlR.equalsIgnoreCase("")) {
                String sqs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                try {
                    Thread.sleep(1100);
                } catch (InterruptedException ex) {
                }

                try {

                    // Selects receipts in the window for tickets the server did not list at all,
                    // so these are lines the server has not yet seen.
                    Cursor c2 = mydb.rawQuery("SELECT * FROM RECIEPT where ( DATENOW LIKE '" + sqs + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND  SEQUENCE !='" + Zero() + "' " + SrlR + " order by id asc ", null);
                    if (c2.moveToFirst()) {
                        int idt = 0;
                        String mode = "";
                        do {
                            JSONObject jSONObject1 = null;

                            try {


                                if (idt != c2.getInt(c2.getColumnIndexOrThrow("IDTICKET"))) {
                                    idt = c2.getInt(c2.getColumnIndexOrThrow("IDTICKET"));
                                    mode = getMultiple(c2.getString(c2.getColumnIndexOrThrow("IDTICKET")), c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")));

                                }
                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", c2.getString(c2.getColumnIndexOrThrow("id")));
                                jSONObject1.put("SEQUENCE", c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")));
                                jSONObject1.put("NAME", c2.getString(c2.getColumnIndexOrThrow("NAME")));
                                jSONObject1.put("PRICE", c2.getDouble(c2.getColumnIndexOrThrow("PRICE")) + "");
                                jSONObject1.put("QTY", c2.getDouble(c2.getColumnIndexOrThrow("QTY")) + "");
                                jSONObject1.put("DATENOW", c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + c2.getString(c2.getColumnIndexOrThrow("DATENOW")).substring(12, 14) + "");
                                jSONObject1.put("IDTICKET", c2.getString(c2.getColumnIndexOrThrow("IDTICKET")));
                                jSONObject1.put("USERS", c2.getString(c2.getColumnIndexOrThrow("USERS")));
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONObject1.put("PIN", pin);
                                jSONObject1.put("MODES", mode);
                                jSONObject1.put("TABLES", GetTables(c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))));
                                jSONObject1.put("FLOORS", GetFloor(c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))));

                                jSONArray2.put(jSONObject1);


                            } catch (JSONException e) {

                            }
                        } while (c2.moveToNext());
                        Isreceipt = true;
                    }

                } catch (Exception e) {

                }

            }
            //[[SEND RECIEPT To Cloud]]
            if (Isreceipt) {
                // Posts the combined receipt lines once; the reply is not read, so the same
                // tickets are compared again on the next run.
                try {
                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jSONArray2.toString())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(http + "://www.sync-host.example/sendata/receipt_offline_3.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                } catch (Exception e) {


                }
            }

            //   SEND PAYMENT
            JSONArray jSONArray3 = new JSONArray();
            try {
                // Payment resend for mismatched tickets, run only when SRDE holds at least one
                // ticket; IsPayment is cleared first and set again only if rows are found.
                if (!SRDE.equalsIgnoreCase("")) {
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException ex) {
                    }

                    String sqs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    // The filters sit inside the outer parenthesis, and the trailing " )" closes
                    // the one opened by SRDE. Only payments from today and yesterday with SEQUENCE
                    // other than "0" are included.
                    Cursor c3 = mydb.rawQuery("SELECT IDTICKET,PAIEMENTNAME,SEQUENCE,DATENOW,PRICE FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t where ( DATENOW LIKE '" + sqs + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND SEQUENCE !='" + Zero() + "' " + SRDE + " ) order by IDTICKET asc ", null);
                    IsPayment = false;
                    if (c3.moveToFirst()) {
                        do {
                            JSONObject jSONObject1 = null;
                            try {
                                // The payment's own row id is looked up again by ticket, method
                                // name, date and price; GetIDP returns "1" when nothing matches.
                                String idpp = GetIDP(c3.getString(c3.getColumnIndexOrThrow("IDTICKET")), c3.getString(c3.getColumnIndexOrThrow("PAIEMENTNAME")), c3.getString(c3.getColumnIndexOrThrow("DATENOW")), c3.getString(c3.getColumnIndexOrThrow("PRICE")));
                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", idpp);
                                jSONObject1.put("SEQUENCE", c3.getString(c3.getColumnIndexOrThrow("SEQUENCE")));
                                jSONObject1.put("PAIEMENTNAME", c3.getString(c3.getColumnIndexOrThrow("PAIEMENTNAME")));
                                jSONObject1.put("PRICE", c3.getString(c3.getColumnIndexOrThrow("PRICE")));
                                jSONObject1.put("DATENOW", c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
                                jSONObject1.put("IDTICKET", c3.getString(c3.getColumnIndexOrThrow("IDTICKET")));
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONObject1.put("PIN", pin);
                                jSONArray3.put(jSONObject1);

                            } catch (JSONException e) {

                            }
                        } while (c3.moveToNext());
                        IsPayment = true;
                    }
                }
            } catch (Exception e) {
                // A failure in this query ends postData, so no payments are sent on this run.
                return;
            }

            //   SEND PAYMENT
            try {

                // Adds payments for tickets the server did not report at all, reusing the same
                // array and the same row format.
                if (!SRD.equalsIgnoreCase("")) {
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException ex) {
                    }

                    String sqs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    Cursor c3 = mydb.rawQuery("SELECT IDTICKET,PAIEMENTNAME,SEQUENCE,DATENOW,PRICE FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t where ( DATENOW LIKE '" + sqs + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND SEQUENCE !='" + Zero() + "' " + SRD + " order by IDTICKET asc ", null);
                    if (c3.moveToFirst()) {
                        do {
                            JSONObject jSONObject1 = null;
                            try {
                                String idpp = GetIDP(c3.getString(c3.getColumnIndexOrThrow("IDTICKET")), c3.getString(c3.getColumnIndexOrThrow("PAIEMENTNAME")), c3.getString(c3.getColumnIndexOrThrow("DATENOW")), c3.getString(c3.getColumnIndexOrThrow("PRICE")));
                                jSONObject1 = new JSONObject();
                                jSONObject1.put("ID", idpp);
                                jSONObject1.put("SEQUENCE", c3.getString(c3.getColumnIndexOrThrow("SEQUENCE")));
                                jSONObject1.put("PAIEMENTNAME", c3.getString(c3.getColumnIndexOrThrow("PAIEMENTNAME")));
                                jSONObject1.put("PRICE", c3.getString(c3.getColumnIndexOrThrow("PRICE")));
                                jSONObject1.put("DATENOW", c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + c3.getString(c3.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
                                jSONObject1.put("IDTICKET", c3.getString(c3.getColumnIndexOrThrow("IDTICKET")));
                                jSONObject1.put("ACTIVECODE", activecode);
                                jSONObject1.put("PIN", pin);
                                jSONArray3.put(jSONObject1);
                            } catch (JSONException e) {

                            }
                        } while (c3.moveToNext());
                        IsPayment = true;
                    }
                }
            } catch (Exception e) {

            }

            //[[SEND PAYMENT To Cloud]]
            try {

                // Sends the collected payments in one request; the reply is ignored.
                if (IsPayment) {
                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jSONArray3.toString())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(http + "://www.sync-host.example/sendata/payment_offline.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                }
            } catch (Exception e) {

            }

        } catch (Exception el) {

        }

        //END REPORTS


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void result2) {
        super.onPostExecute(result2);

    }

    /**
     * Reads the pin and activation code from DEVISE_APP; with several rows the last one wins, and
     * any error leaves the previous values.
     */
    public void getPin() {
        try {
            Cursor cc = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP", null);

            if (cc.moveToFirst()) {
                do {
                    pin = cc.getString(cc.getColumnIndexOrThrow("PIN"));
                    activecode = cc.getString(cc.getColumnIndexOrThrow("ACTIVATECODE"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
    }

    /**
     * True only when the text parses as a Java int. "12" passes, while "12.5", "3000000000"
     * (overflow) and null all return false, because Integer.parseInt throws NumberFormatException
     * for each.
     */
    public boolean isStringInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }


    }

    /**
     * Returns the largest SEQUENCE compared as an integer, so "10" beats "9"; a failed query gives
     * "".
     */
    public String getSequence() {
        String id = "";
        try {

            String sql = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
            Cursor cc = mydb.rawQuery(sql, null);

            if (cc.moveToFirst()) {
                do {
                    id = cc.getString(cc.getColumnIndexOrThrow("SEQUENCE"));


                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return id;
    }


    /**
     * True when ISUPDATED holds a row for today's date and the current two-digit hour, which means
     * the refresh already ran during this hour.
     */
    public boolean getUpdated() {
        boolean g = false;
        try {
            String mt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            String hs = new SimpleDateFormat("HH", Locale.US).format(new Date());
            Cursor cc = mydb.rawQuery("SELECT * FROM ISUPDATED WHERE DATES='" + mt + "' AND ISUPDATED ='" + hs + "' LIMIT 1", null);

            if (cc.moveToFirst()) {
                do {
                    g = true;

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }

        return g;

    }

    /**
     * Counts payment rows for the ticket and sequence in the two-day window. More than one row
     * gives "Multiple", and one row gives that row's payment name. No rows gives a count of 0 with
     * a null name, so null is returned; "Multiple" is kept only when the query fails.
     */
    public String getMultiple(String ids, String seq) {
        String dipl = "Multiple";
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            String sql = "SELECT COUNT(PAIEMENTNAME) AS PAIEMENTNAMES,PAIEMENTNAME FROM  (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE ( DATENOW LIKE '" + s + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND IDTICKET='" + ids + "' AND SEQUENCE='" + seq + "'";

            Cursor cc = mydb.rawQuery(sql, null);
            if (cc.moveToFirst()) {

                do {
                    if (cc.getInt(cc.getColumnIndexOrThrow("PAIEMENTNAMES")) > 1) {
                        dipl = "Multiple";
                    } else {
                        dipl = cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME"));
                    }
                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return dipl;
    }

    /**
     * Sums a ticket's payment prices in the two-day window, rounded to 2 decimals. The result is
     * compared with the server's payment PRICE, and 0.00 is returned when the query fails.
     */
    public Double GetTotalTIcketP(String ids, String seq) {
        Double dipl = 0.00;
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

            String sql = "SELECT ROUND(SUM(PRICE),2) AS PRICE,DATENOW FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE ( DATENOW LIKE '" + s + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND IDTICKET='" + ids + "' AND SEQUENCE='" + seq + "' ";


            Cursor cc = mydb.rawQuery(sql, null);

            if (cc.moveToFirst()) {
                do {
                    dipl = cc.getDouble(cc.getColumnIndexOrThrow("PRICE"));
                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return dipl;
    }

    /**
     * Sums KITCHEN_OFFLINE prices for one table at an exact DATENOW value, rounded to 2 decimals;
     * 0.00 is returned on error.
     */
    public Double GetTotalTable(String tl, String s) {
        Double dipl = 0.00;
        try {


            Cursor cc = mydb.rawQuery("SELECT ROUND(SUM(PRICE),2) AS PRICE FROM KITCHEN_OFFLINE WHERE DATENOW='" + s + "' AND TABLES='" + tl + "' ", null);

            if (cc.moveToFirst()) {

                do {
                    dipl = cc.getDouble(cc.getColumnIndexOrThrow("PRICE"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return dipl;
    }

    /**
     * Sums a ticket's receipt line prices in the two-day window, rounded to 2 decimals. Lines of
     * 3.333 and 1.111 sum to 4.444 and round to 4.44, which then matches a server PRICE of 4.44.
     */
    public Double GetTotalTIcket(String ids, String seq) {
        Double dipl = 0.00;
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

            String sql = "SELECT ROUND(SUM(PRICE),2) AS PRICE FROM RECIEPT WHERE ( DATENOW LIKE '" + s + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND IDTICKET='" + ids + "' AND SEQUENCE='" + seq + "' ";
            Cursor cc = mydb.rawQuery(sql, null);
            if (cc.moveToFirst()) {

                do {
                    dipl = cc.getDouble(cc.getColumnIndexOrThrow("PRICE"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return dipl;
    }

    /**
     * True when MULTIDEVICE has any row at all; the column values are never read.
     */
    public boolean getCldMulti() {
        boolean ffg = false;
        try {
            Cursor c2 = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);

            if (c2.moveToFirst()) {

                do {
                    ffg = true;


                } while (c2.moveToNext());
            }
            c2.close();


        } catch (Exception es) {

        }
        return ffg;

    }

    /**
     * Looks up the category id by exact name and falls back to "1" when none matches. It has no
     * try block, so a query failure propagates to the caller.
     */
    public String GetCat(String t) {
        String g = "1";
        Cursor cc = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{String.valueOf(t)});

        if (cc.moveToFirst()) {
            do {
                g = cc.getString(cc.getColumnIndexOrThrow("id"));

            } while (cc.moveToNext());
        }
        cc.close();

        return g;
    }

    /**
     * Finds the first PAIEMENT id with the same ticket, method, DATENOW and price, or "1" when
     * none matches; a query failure propagates to the caller.
     */
    public String GetIDP(String idt, String paiementn, String dates, String price) {

        String g = "1";
        Cursor cc = mydb.rawQuery("SELECT id FROM PAIEMENT WHERE IDTICKET='" + idt + "' AND PAIEMENTNAME='" + paiementn + "' AND DATENOW='" + dates + "' AND price='" + price + "' LIMIT 1", null);

        if (cc.moveToFirst()) {
            do {
                g = cc.getString(cc.getColumnIndexOrThrow("id"));

            } while (cc.moveToNext());
        }
        cc.close();

        return g;
    }

    public String Zero() {

        return Zero;
    }

    /**
     * Resolves name inside base and rejects it when its canonical path falls outside base. The
     * separator is appended so that a sibling such as "Cloud2" is not accepted as a prefix match
     * of "Cloud".
     */
    private File fileInFolder(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File name outside folder: " + name);
        }
        return target;
    }

    /**
     * Subtracts one calendar day in the default time zone, so Calendar handles month and year
     * rollover.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Compact form that matches the "yyyyMMdd..." DATENOW prefixes in the receipt, payment and
     * table tables.
     */
    private String getYesterdayDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday());
    }

    /**
     * Dashed form used only for the DELETE_TABLE DATES filter.
     */
    private String getYesterdayDate_Delete() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday());
    }

    /**
     * Returns TABLES from the last TABLES_NewSALES row for this ticket in the two-day window, or
     * "" when none matches or the query fails.
     */
    public String GetTables(String ids) {

        String g = "";
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

            Cursor cc = mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE ( DATENOW LIKE '" + s + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND  TICKETID='" + ids + "' ", null);
            if (cc.moveToFirst()) {
                do {
                    g = cc.getString(cc.getColumnIndexOrThrow("TABLES"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return g;
    }

    /**
     * Same lookup as GetTables, reading the AWAY column that is sent as FLOORS.
     */
    public String GetFloor(String ids) {

        String g = "";
        try {
            String s = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

            Cursor cc = mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE ( DATENOW LIKE '" + s + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%') AND  TICKETID='" + ids + "' ", null);

            if (cc.moveToFirst()) {
                do {
                    g = cc.getString(cc.getColumnIndexOrThrow("AWAY"));

                } while (cc.moveToNext());
            }
            cc.close();


        } catch (Exception es) {

        }
        return g;
    }

    /**
     * Builds one "#ITEM|PRICE|;" segment per distinct item stored for this table and product.
     * Items "Cheese" at 1.5 and "Bacon" at 2 give "#Cheese|1.5|;#Bacon|2|;", and no rows give "".
     */
    public String Supliment(String TB, String PRS) {

        String nMDP = "";
        Cursor c = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC ", new String[]{TB, PRS});
        if (c.moveToFirst()) {
            do {
                // The leading "#" on each segment keeps the list in the same marker style that
                // NOTE uses to flag supplements.
                nMDP = nMDP + "#" + c.getString(c.getColumnIndexOrThrow("ITEMS")) + "|" + c.getString(c.getColumnIndexOrThrow("PRICES")) + "|;";
            } while (c.moveToNext());
        }
        c.close();
        return nMDP;
    }


    /**
     * Upper-cases the first letter after the start or after whitespace and leaves the rest
     * unchanged; null or empty input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Non-letters do not clear the flag, so the next letter is still capitalised: "2nd
            // gen" becomes "2Nd Gen".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Builds the device name sent with the cloud-period request. When the model already starts
     * with the manufacturer, only the capitalised model is used: "acme x1" with maker "acme" gives
     * "Acme X1".
     */
    public static String getDeviceName() {
        String manufacture = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive, so maker "Acme" with model "acme X1" gives "Acme acme
        // X1", and model "Z9" gives "Acme Z9".
        if (model.startsWith(manufacture)) {
            return capitalize(model);
        } else {
            return capitalize(manufacture) + " " + model;
        }
    }
}
