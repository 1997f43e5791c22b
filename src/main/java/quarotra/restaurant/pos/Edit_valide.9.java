package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_valide extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;
    private String imgDecodableString = null;
    private String pin = "";
    private String activecode = "";
    private String CloudDate = "";
    public Map<String, String> Paiement_methods;
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    public Mobile element;
    public int PrinterWidth = 80;
    private String DebtCustomer;
    private Cursor cursor;
    private SQLiteDatabase mydb;
    private String customers = null;
    public String tables = null;
    private String User;
    private boolean vat = false;

    /**
     * Sets and returns vat: true only if the VAT column reads "1", ignoring case; an empty table
     * gives false.
     */
    public boolean getVat() {
        Cursor C1 =
                mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
        if (C1.moveToFirst()) {
            do {
                String vats =
                        C1.getString(C1.getColumnIndexOrThrow("VAT"));
                if (vats.equalsIgnoreCase("1")) {
                    vat = true;
                } else {
                    vat = false;
                }
            } while (C1.moveToNext());
        } else {
            vat = false;
        }
        C1.close();
        return vat;
    }

    /**
     * Loads PIN and ACTIVATECODE from DEVISE_APP; when there are several rows, the last row read
     * wins. This cursor is not closed here.
     */
    public void getPin() {
        Cursor C1 =
                mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ",
                        null);
        if (C1.moveToFirst()) {
            do {
                pin =
                        C1.getString(C1.getColumnIndexOrThrow("PIN"));
                activecode =
                        C1.getString(C1.getColumnIndexOrThrow("ACTIVATECODE"));
            } while (C1.moveToNext());
        }
    }

    /**
     * Returns false when there is no active network or when the connectivity lookup throws a
     * NullPointerException.
     */
    private boolean isOnline(Context ctx) {
        try {
            ConnectivityManager conMgr =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns REST from the last PERIOD_CLOUD row read, or 0 when the table is empty.
     */
    public int GetPeriodCloud() {
        int Rest = 0;

        Cursor C1 =
                mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        if (C1.moveToFirst()) {
            do {
                Rest =
                        C1.getInt(C1.getColumnIndexOrThrow("REST"));
            } while (C1.moveToNext());

        }
        C1.close();
        return Rest;
    }

    /**
     * Highest receipt id, cast to an integer so that text ids compare numerically; 0 when the
     * table is empty or the query fails.
     */
    public int getMaxR() {
        int id = 0;

        try {
            Cursor C1 =
                    mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (C1.moveToFirst()) {
                do {
                    id =
                            C1.getInt(C1.getColumnIndexOrThrow("id"));
                } while (C1.moveToNext());

            }
            C1.close();
        } catch (Exception e) {

        }
        return id;
    }

    public int getMaxP() {
        int id = 0;
        try {
            Cursor C1 =
                    mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (C1.moveToFirst()) {
                do {
                    id =
                            C1.getInt(C1.getColumnIndexOrThrow("id"));
                } while (C1.moveToNext());

            }

            C1.close();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Finds the customer linked to ticket "tables", matched either by NAME or by TELD, and returns
     * its TELD, or "" when there is none.
     */
    public String IdCUstomer() {
        String ID = "";

        Cursor C1 =
                mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " LIMIT 1) OR TELD =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " LIMIT 1) LIMIT 1 ",
                        new String[]{String.valueOf(tables), String.valueOf(tables)});
        if (C1.moveToFirst()) {
            do {
                ID = C1.getString(C1.getColumnIndexOrThrow("TELD"));
            } while (C1.moveToNext());
        }
        C1.close();
        return ID;
    }

    /**
     * Sets both DebtCustomer and customers to the matched customer's TELD; both fields keep their
     * old values when nothing matches.
     */
    public void GetCUstomer() {
        Cursor C1 =
                mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " LIMIT 1) OR TELD =" +
                        "(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=?" +
                        " LIMIT 1) LIMIT 1 ",
                        new String[]{String.valueOf(tables), String.valueOf(tables)});
        if (C1.moveToFirst()) {
            do {
                DebtCustomer = C1.getString(C1.getColumnIndexOrThrow("TELD"));

                customers = C1.getString(C1.getColumnIndexOrThrow("TELD"));
            } while (C1.moveToNext());
        }
        C1.close();
    }

    /**
     * setCancelable(false) means the error dialog can only be closed from its own controls.
     */
    public void alertbox(String title, String mymessage, Activity activity1) {
        Error dialog = new Error(title, mymessage,
                activity1);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Posts run on a background thread because OkHttp's execute() blocks, and Android does not
     * allow network calls on the main thread.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {

            // Data is posted only when an activation code has been loaded and the cloud period
            // REST is above zero. getPin must therefore run first, or activecode stays empty and
            // nothing is sent.
            if (!"".equals(activecode)) {
                if (GetPeriodCloud() > 0) {

                    postData();
                }
            }
            return null;
        }

        public void postData() {
            JSONArray arrJson = new JSONArray();
            String Method = "https://";

            // Any exception while the item array is built skips both uploads. A JSONException on
            // one item only drops that item.
            try {
                ItemsAdapter arrayAdapter = new ItemsAdapter(c, mobiles);

                // With two or more payment entries MODE becomes "Multiple"; otherwise the first
                // entry's key "2" is used. An empty Paiement_method list throws here, and the
                // outer catch then returns before anything is sent.
                if (Paiement_method.size() >= 2) {
                    MODES = "Multiple";
                } else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }

                for (int i = 0; i < arrayAdapter.getCount(); i++) {
                    try {
                        element = (Mobile) arrayAdapter.getItem(i);
                        JSONObject json = new JSONObject();

                        // The ID is the local receipt maximum plus one plus the row index, so with
                        // a maximum of 40 and three items the rows get 41, 42 and 43. getMaxR runs
                        // again for every item and returns 0 when the query fails.
                        json.put("ID", "" + (getMaxR() + 1 + i));
                        json.put("SEQUENCE", "" + getSequence());
                        json.put("NAME", element.getName());
                        json.put("PRICE", "" +
                                element.getPrice());
                        json.put("QTY", "" + element.getQty());
                        json.put("DATENOW", CloudDate);
                        json.put("IDTICKET", tables);
                        json.put("USERS", User);
                        json.put("ACTIVECODE", activecode);
                        json.put("PIN", pin);
                        json.put("MODE", MODES);
                        json.put("TABLES", New_Table);
                        json.put("FLOORS", New_Floor);
                        arrJson.put(json);
                    } catch (JSONException ex) {

                    }
                }
            } catch (Exception e) {
                return;
            }
            // The receipt post runs whether or not the payment post later succeeds. Failures are
            // swallowed and the response is never read.
            try {
                FormBody fbody = new FormBody.Builder().
                        add("reciept[]", arrJson.toString()).build();
                OkHttpClient client = new OkHttpClient();
                Request requests = new Request.Builder().url(Method + "www.pos-sync.example/sendata/receipt_4.php").post(fbody).build();
                client.newCall(requests).execute();
            } catch (Exception e) {

            }
            // Payment IDs follow the same rule as receipt IDs, getMaxP() + 1 + i, and each entry
            // sends key "2" as the name and key "1" as the price.
            try {
                JSONArray PArrJson = new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                    Paiement_methods.get("2");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("ID", "" + (getMaxP() + 1 + i));
                        json.put("SEQUENCE", getSequence());
                        json.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        json.put("PRICE", Paiement_methods.get("1"));
                        json.put("DATENOW", CloudDate);
                        json.put("IDTICKET", tables);
                        json.put("ACTIVECODE", activecode);
                        json.put("PIN", pin);
                        PArrJson.put(json);
                    } catch (JSONException e) {
                    }
                }
                FormBody Pfbody = new FormBody.Builder().
                        add("reciept[]", PArrJson.toString()).build();
                OkHttpClient Pclient = new OkHttpClient();
                Request Prequests = new Request.Builder().url(Method + "www.pos-sync.example/sendata/payment_2.php").post(Pfbody).build();
                Pclient.newCall(Prequests).execute();
            } catch (Exception e) {

            }
        }


    }

    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    private String MODES = "";

    private String New_Table = "";
    private String New_Floor = "";

    /**
     * Looks up the ticket among sales dated today or yesterday, so a ticket that runs past
     * midnight is still found. As a side effect it fills New_Table and New_Floor, which postData
     * sends.
     */
    public String GetFloor(String tickets) {
        String floor = "";
        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT * FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    floor =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                    New_Table =
                            C1.getString(C1.getColumnIndexOrThrow("TABLES"));
                    New_Floor =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return floor;
    }

    /**
     * Returns "Not Defined" when the product or its category is missing.
     */
    public String GetCategory(String Name) {
        String ID = "Not Defined";
        Cursor C1 =
                mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=?" +
                        " LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (C1.moveToFirst()) {
            do {
                ID = C1.getString(C1.getColumnIndexOrThrow("NAME"));
            } while (C1.moveToNext());
        }
        C1.close();
        return ID;
    }

    /**
     * Returns "Yes" if any START row is active, otherwise "No".
     */
    public String ActiveStar() {
        String actives = "No";
        Cursor C1 =
                mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        try {
            if (C1.moveToFirst()) {
                do {
                    actives =
                            C1.getString(C1.getColumnIndexOrThrow("ACTIVE"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return actives;
    }

    /**
     * A 58 mm printer gets a 350x109 logo; every other width gets 550x206, so the later check for
     * 80 changes nothing. Returns null when there is no image path or decoding fails.
     */
    public byte[] printPhotoBluetooth() {
        try {
            int maxWidth = 0;
            int maxHeight = 0;
            if (PrinterWidth == 58) {
                maxWidth = 350;
                maxHeight = 109;
            } else {
                maxWidth = 550;
                maxHeight = 206;
            }
            if (PrinterWidth == 80) {
                maxWidth = 550;
                maxHeight = 206;
            }


            byte[] bt = null;
            if (imgDecodableString != null) {

                Bitmap bmp = null;
                BitmapFactory.Options options = new BitmapFactory.Options();


                try {
                    bmp = BitmapFactory.decodeFile(imgDecodableString);
                    // If decodeFile returns null, createScaledBitmap throws before the null check
                    // below runs, so the result is still null.
                    bmp = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, true);
                    if (bmp != null) {
                        bt = Utils.decodeBitmap(bmp);
                    }
                } catch (Exception e) {
                }
            }

            return bt;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Uses the same today-or-yesterday window as GetFloor; the last matching row's TABLES wins, or
     * "" when there is none.
     */
    public String GetTables(String tickets) {
        String Tabless = "";
        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    Tabless =
                            C1.getString(C1.getColumnIndexOrThrow("TABLES"));
                } while (C1.moveToNext());
            }

            C1.close();
        } catch (Exception e) {

        }
        return Tabless;
    }

    /**
     * Same window as GetTables, returning the AWAY column instead.
     */
    public String GetFloors(String tickets) {
        String FloorTables = "";

        try {
            String currentDateandTime =
                    new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Cursor C1 =
                    mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE ( DATENOW LIKE ?" +
                            " OR  DATENOW LIKE ?) AND  TICKETID=? ",
                            new String[]{currentDateandTime + "%",
                                    getYesterdayDateString() + "%", String.valueOf(tickets)});
            if (C1.moveToFirst()) {
                do {
                    FloorTables =
                            C1.getString(C1.getColumnIndexOrThrow("AWAY"));
                } while (C1.moveToNext());
            }
            C1.close();
        } catch (Exception e) {

        }
        return FloorTables;
    }

    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    /**
     * Formatted as yyyyMMdd to match the DATENOW prefix used in LIKE, for example "20240101%".
     */
    private String getYesterdayDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday());
    }

    /**
     * Returns the last matching cash-back rate, or 0 when the customer has none.
     */
    public double CashBackRate(String customers) {
        double rate = 0;
        Cursor C1 = mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?",
                new String[]{String.valueOf(customers)});
        if (C1.moveToFirst()) {
            do {
                rate = C1.getDouble(C1.getColumnIndexOrThrow("Amount"));
            } while (C1.moveToNext());
        }
        C1.close();
        return rate;
    }
}
