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
import android.widget.Button;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Split_Valide extends Dialog implements
        View.OnClickListener {

    public Map<String, String> Paiement_methods;
    private String User;
    private String activecode;
    private Cursor cursor;
    public Mobile element;
    public DecimalFormat formatter;

    // The DataBase
    private SQLiteDatabase mydb;

    public Button valide;
    private boolean IsOffline = false;
    public boolean isorder = true;
    public String Message_Note = "";
    public String IsFast = "notfast";
    private String imgDecodableString = null;
    private String pin = "";
    private String MODES = "";
    private String CloudDate = "";
    ArrayList<Mobile> mobiles = new ArrayList<>();
    public String TicketIDs = "";
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    private boolean vat = false;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int PrinterWidth = 80;
    private String Sygns = "";
    private String money = "#0.00";
    public Activity c;


    // Subtotal, VAT detail and tax lines for the USB printer
    public String UsbPrinterPay() {
        // The looked-up string is thrown away, so this line only has the side effect of the
        // resource lookup.
        c.getResources().getString(R.string.paiementm);
        String Totlas_sub = "";
        String Totlas_tax = "";


        // This compares references, not text, so two equal strings that are separate objects still
        // add the subtotal and tax lines. Dtax clears them again below in any case.
        if (totals != subtotals) {
            Totlas_sub = "\n" + c.getResources().getString(R.string.subts2) + "" + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            Totlas_tax = "\n" + c.getResources().getString(R.string.taxes2) + "" + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }

        if (!Dtax) {
            Totlas_sub = "";
            Totlas_tax = "";
        }

        return Totlas_sub + Tva() + Totlas_tax;
    }

    // Total line for the USB printer
    public String UsbPrinterTotal() {
        String usb = "";
        // WidthLine(length, 1) pads by the length of the total. The exact column depends on
        // WidthLine.
        usb += "\n\n" +
                ""
                + "" + c.getResources().getString(R.string.totals2) + "" + WidthLine(totals.length(), 1) + "" +
                totals
                + " " + Sygns;

        usb += "\n";

        return usb;
    }

    public String Tva() {
        String usb = "";
        if (Dttax) {
            usb = "\n\n" + "" + c.getResources().getString(R.string.dttax) + "  **************\n";
            usb += "" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + "" + c.getResources().getString(R.string.sb) + "      " +
                    "" + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + "" + c.getResources().getString(R.string.tot) + "\n";


            Double tvarate = 0.0, totaltva = Double.valueOf(0), totalhort = Double.valueOf(0), totalttc = Double.valueOf(0);
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            // The US symbols keep a dot as the decimal separator, which the ".00%" style
            // replacements below depend on. With a comma locale none of them would match.
            DecimalFormat df = new DecimalFormat(money, otherSymbols);


            // Each row is one VAT rate with the summed kitchen prices of this table for that rate.
            // Kitchen lines are matched to products by name, so a line whose name has no product
            // row is left out of the detail.
            Cursor cur = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            try {
                if (cur.moveToFirst()) {
                    do {

                        tvarate = cur.getDouble(cur.getColumnIndexOrThrow("TVARATE"));
                        // The fraction is multiplied by 100 only for display, so 0.1 prints as
                        // "10%" once the trailing zeros are dropped.
                        Double tvatafffe = (Double.valueOf(cur.getDouble(cur.getColumnIndexOrThrow("TVARATE")))) * 100;
                        // Price is taken as tax-inclusive: the base is price / (rate + 1), so
                        // TVARATE is a fraction, not a percent. Example: PRICE 110 at TVARATE 0.10
                        // gives base 100.
                        Double sb = (cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) / (cur.getDouble(cur.getColumnIndexOrThrow("TVARATE")) + 1);
                        // The tax part is what remains of the inclusive price once the base is
                        // taken off. In the example above, 110 - 100 gives 10.
                        Double ht = (cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) - sb;

                        // drop trailing zeros from the rate
                        String tvataffs = (df.format(tvatafffe) + "%").replace(".00%", "%").replace(".50%", ".5%")
                                .replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%")
                                .replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%")
                                .replace(".80%", ".8%").replace(".90%", ".9%");


                        usb += "" + WidthLine(tvataffs.length(), 3) + tvataffs + "  " + WidthLine(formatter.format(sb).length(), 10) + formatter.format(sb) + "      " + "" + WidthLine(formatter.format(ht).length(), 7) + formatter.format(ht) + "\n";

                    }
                    while (cur.moveToNext());

                }
                cur.close();
            } catch (Exception e) {
            }
            // The reference comparison is true here whenever Dttax built the header. Then the
            // closing star line is added even when no rate rows were found.
            if (usb != "") {
                usb += "\n" + "******************************";
            }
        }
        return usb;
    }


    /**
     * Each DVALUE row turns on one print option. Any value that is not a known keyword becomes the
     * footer message with "DOM" removed. When several such rows exist, the last one read wins.
     */
    public void GetShop() {
        Cursor cmds = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (cmds.moveToFirst()) {
            do {

                if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    isorder = false;
                } else if (cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = cmds.getString(cmds.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }

            }
            while (cmds.moveToNext());
        }


        if (!your_message.isEmpty()) {
            // Centres the footer on a line of header characters. Example: header 48 and a 20
            // character message give (48 - 20) / 2 = 14 pad units. A message longer than 48 gives
            // a negative count.
            your_message = "\n\n" + Split_Valide.this.WidthLine2((header - (your_message).length()) / 2) + your_message;
        }

        if (!Message_Note.isEmpty()) {
            if (!your_message.isEmpty()) {
                // The customer note goes before the footer, and single quotes are replaced with
                // spaces.
                your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "" + your_message;
            } else {
                your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "\n";
            }

        }

        cmds.close();

    }

    /**
     * Only the first VAT row is read. A missing table row counts as no VAT, and only the exact
     * text "1" (any case) counts as yes.
     */
    public boolean getVat() {
        Cursor cmds = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
        if (cmds.moveToFirst()) {
            do {

                if (cmds.getString(cmds.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
                    vat = true;
                } else {
                    vat = false;
                }
            }
            while (cmds.moveToNext());
        } else {
            vat = false;
        }
        cmds.close();
        return vat;
    }


    /**
     * A missing ConnectivityManager or any null along the way counts as offline instead of
     * throwing.
     */
    private boolean isOnline(Context mContext) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isConnected();
            return connected;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When several PERIOD_CLOUD rows exist, the REST of the last one read is returned. An empty
     * table gives 0, and callers treat that as no cloud period left.
     */
    public int GetPeriodCloud() {
        Cursor cmds = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        int rest = 0;
        if (cmds.moveToFirst()) {
            do {
                rest = cmds.getInt(cmds.getColumnIndexOrThrow("REST"));
            }
            while (cmds.moveToNext());
        }

        cmds.close();
        return rest;
    }


    /**
     * Multi-device mode is on if MULTIDEVICE has any row at all. The column values are never
     * looked at.
     */
    public boolean getCldMulti() {
        boolean cldmult = false;
        Cursor cmds = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
        if (cmds.moveToFirst()) {
            do {
                cldmult = true;
            }
            while (cmds.moveToNext());
        } else {
            cldmult = false;
        }
        cmds.close();
        return cldmult;
    }


    /**
     * With several DEVISE_APP rows, the last row's PIN and code win. With none, pin and activecode
     * keep their earlier values.
     */
    public void getPin() {
        Cursor cur = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (cur.moveToFirst()) {
            do {
                pin = cur.getString(cur.getColumnIndexOrThrow("PIN"));
                activecode = cur.getString(cur.getColumnIndexOrThrow("ACTIVATECODE"));
            }
            while (cur.moveToNext());
        }
        cur.close();
    }

    public String GetFloor(String Name) {

        // A table with no matching place or sales area is reported under the bar label.
        String Floor = c.getResources().getString(R.string.bar);

        Cursor sqlds = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (sqlds.moveToFirst()) {
            do {
                Floor = sqlds.getString(sqlds.getColumnIndexOrThrow("NAME"));
            }
            while (sqlds.moveToNext());
        }

        sqlds.close();
        return Floor;
    }

    public String GetCategory(String Name) {

        String Category = "Not Defined";

        Cursor sqlds = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(Name)});
        if (sqlds.moveToFirst()) {
            do {
                Category = sqlds.getString(sqlds.getColumnIndexOrThrow("NAME"));
            }
            while (sqlds.moveToNext());
        }

        sqlds.close();
        return Category;
    }


    public String ActiveStar() {
        String Start = "No";
        // Returns "Yes" only when an active START row exists, otherwise "No".
        Cursor cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        if (cur.moveToFirst()) {
            do {
                Start = cur.getString(cur.getColumnIndexOrThrow("ACTIVE"));

            }
            while (cur.moveToNext());
        }
        cur.close();
        return Start;
    }

    /*
    * Bluetooth Print Images
    *
    * */
    public byte[] printPhotoBluetooth() {
        byte[] Bit = null;
        try {
            if (imgDecodableString != null) {
                Bitmap bit = null;
                int weight = 206, height = 550;

                // Only 58 and 80 mm printers are mapped. Any other width keeps the 80 mm size.
                // Note that createScaledBitmap takes width first, so "height" is passed as the
                // image width.
                if (PrinterWidth == 58) {
                    weight = 109;
                    height = 350;

                }
                if (PrinterWidth == 80) {
                    weight = 206;
                    height = 550;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // If decodeFile fails and returns null, the scale call throws and the catch turns
                // it into a null result.
                bit = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), height, weight, true);
                if (bit != null) {
                    Bit = Utils.decodeBitmap(bit);
                }


            }
        } catch (Exception e) {

        }
        return Bit;
    }

    public int getMaxR() {
        int idMax = 0;
        try {
            // The cast makes ids compare as numbers rather than text. An empty table yields a NULL
            // max, which getInt reads as 0, so new ids start at 1.
            Cursor sUID = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (sUID.moveToFirst()) {
                do {
                    idMax = sUID.getInt(sUID.getColumnIndexOrThrow("id"));
                }
                while (sUID.moveToNext());
            }
            sUID.close();
        } catch (Exception e) {
        }
        return idMax;

    }

    public int getMaxP() {
        int idMax = 0;
        try {
            Cursor sUID = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (sUID.moveToFirst()) {
                do {
                    idMax = sUID.getInt(sUID.getColumnIndexOrThrow("id"));
                }
                while (sUID.moveToNext());
            }
            sUID.close();
        } catch (Exception e) {
        }
        return idMax;

    }

    // Sends the kitchen order to the cloud backup
    public void SendOrder() {
        try {
            Cursor cmds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
            if (cmds.moveToFirst()) {
                do {
                    new BackUpKitchens(c, cmds.getString(cmds.getColumnIndexOrThrow("UNIQUEID")), tables.replace("SP_", ""), pin, IsFast, "", false, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                while (cmds.moveToNext());
            }
            cmds.close();
        } catch (Exception e) {
        }
    }


    //Save to Cloud
    public class SendData extends AsyncTask<String, Void, Void> {

        private Context context;

        public SendData(Context context) {
            this.context = context;

        }


        @Override
        protected Void doInBackground(String... arg0) {

            // This compares references, not text. Together with the period check, this decides
            // whether anything is uploaded. onPostExecute repeats the same test.
            if (activecode != "" && GetPeriodCloud() > 0) {
                IsOffline = false;

                postData();


            }


            return null;
        }


        public void postData() {


            try {
                String schemes = "https";


                ItemsAdapter adapterss = new ItemsAdapter(c, mobiles);

                // Two or more payments are labelled "Multiple". Otherwise the first entry's "2"
                // key is the mode. An empty list throws here, so no data is sent and the task
                // counts as offline.
                if (Paiement_method.size() >= 2) {
                    MODES = "Multiple";
                } else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }

                JSONArray recipketJson = new JSONArray();
                for (int e = 0; e < adapterss.getCount(); e++) {
                    try {
                        element = (Mobile) adapterss.getItem(e);

                        JSONObject countobj = new JSONObject();
                        // Ids continue from the local maximum, offset by the item position. The
                        // local table is queried again for every item, so rows saved meanwhile
                        // shift the numbering.
                        countobj.put("ID", "" + (getMaxR() + 1 + e) + "");
                        countobj.put("SEQUENCE", "" + getSequence() + "");
                        countobj.put("NAME", element.getName());
                        countobj.put("PRICE", "" + element.getPrice() + "");
                        countobj.put("QTY", "" + element.getQty() + "");
                        countobj.put("DATENOW", CloudDate);
                        countobj.put("IDTICKET", "" + TicketIDs + "");
                        countobj.put("USERS", User);
                        countobj.put("ACTIVECODE", activecode);
                        countobj.put("PIN", pin);
                        countobj.put("MODE", MODES);

                        // Cloud Data
                        recipketJson.put(countobj);
                    } catch (JSONException e2) {
                        // A JSON failure drops only this item but marks the whole upload as
                        // offline.
                        IsOffline = true;
                    }

                }


                try {
                    FormBody body = new FormBody.Builder().add("reciept[]", recipketJson.toString()).build();

                    Request request = new Request.Builder()
                            .url(schemes + "://www.cloudsync.example/sendata/receipt_2.php")
                            .post(body)
                            .build();

                    OkHttpClient client = new OkHttpClient();

                    // The response is neither checked nor closed. Network errors are swallowed, so
                    // the payment upload below still runs.
                    client.newCall(request).execute();
                } catch (Exception e) {
                }

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {

                    Paiement_methods = Paiement_method.get(i);
                    String val = Paiement_methods.get("2");

                    JSONObject obj = new JSONObject();
                    try {

                        // In each payment map, key "1" holds the amount and key "2" holds the
                        // method name. Ids continue from PAIEMENT's local maximum.
                        obj.put("ID", "" + (getMaxP() + 1 + i) + "");
                        obj.put("SEQUENCE", getSequence());
                        obj.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        obj.put("PRICE", Paiement_methods.get("1"));
                        obj.put("DATENOW", CloudDate);
                        obj.put("IDTICKET", TicketIDs);
                        obj.put("ACTIVECODE", activecode);
                        obj.put("PIN", pin);

                        // Cloud Data
                        jsonArray.put(obj);

                    } catch (JSONException ee) {
                        IsOffline = true;
                    }

                }

                try {

                    FormBody bodyd = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();

                    Request requests = new Request.Builder()
                            .url(schemes + "://www.cloudsync.example/sendata/payment_2.php")
                            .post(bodyd)
                            .build();

                    OkHttpClient clients = new OkHttpClient();

                    clients.newCall(requests).execute();
                } catch (Exception e) {
                }
                // This is set after both uploads whatever their outcome, so onPostExecute always
                // takes the offline path when multi-device mode is on.
                IsOffline = true;

            } catch (Exception e) {
                IsOffline = true;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activecode != "" && GetPeriodCloud() > 0) {
                if (getCldMulti()) {
                    // Offline or failed uploads replace this table's DELETE_TABLE marker and clear
                    // its offline kitchen lines. The delete before the insert keeps a single
                    // marker per table.
                    if (!isOnline(c) || IsOffline) {
                        try {

                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=?", new Object[]{String.valueOf(tables)});
                            mydb.execSQL("insert into DELETE_TABLE (tables) values(?);", new String[]{tables});
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{String.valueOf(tables)});
                        } catch (Exception e) {

                        }
                    }
                }

            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets the flag before each run, because the same dialog field is shared across
            // tasks.
            IsOffline = false;

        }
    }


    public void alertbox(String title, String mymessage, android.app.Activity  activities) {
        // The dialog is shown before it is made non-cancelable, so the flag applies only after it
        // is on screen.
        Error exit = new Error(title, mymessage,activities);
        exit.show();
        exit.setCancelable(false);
    }


    public void Costumer_Display(String Title,String Ttotal,String Tchange) {
    }

    public String GetTotals() {
        return "";
    }
}
