package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidePaiement_Mobile extends Dialog implements
        View.OnClickListener {

    public Activity c;


    private SQLiteDatabase mydb;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String User;

    public Mobile element;


    public String tables = null;
    public String TicketIDs = "";

    public Map<String, String> Paiement_methods;

    String CloudDate = "";
    private String Kitchen_delete = "";
    private String Kitchen_tables = "";

    private boolean IsOffline = false;

    private String pin = "";

    private String activecode = "";
    private String MODES = "";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();



    //GET MAX RECIPT
    public int getMaxR() {
        int idR = 0;
        try {
            // The cast makes MAX compare ids as numbers, so "10" ranks above "9"; on an empty
            // table or any failure this returns 0 and callers start numbering at 1.
            String MaxRecipt = "SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT";
            Cursor curMaxR = mydb.rawQuery(MaxRecipt, null);
            if (curMaxR.moveToFirst()) {
                do {
                    idR = curMaxR.getInt(curMaxR
                        .getColumnIndexOrThrow("id"));
                }while (curMaxR.moveToNext());
            }
            curMaxR.close();
        }catch (Exception e) {
        }
        return idR;
    }
    //GET MAX PAIEMENT
    public  int getMaxP() {
        int idP = 0;
        try {
            // Same numeric cast as the receipt query; an empty PAIEMENT table or a query error
            // yields 0.
            String MaxPaiement = "SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT";
            Cursor curMaxP = mydb.rawQuery(MaxPaiement, null);
            if (curMaxP.moveToFirst()) {
                do {
                    idP = curMaxP.getInt(curMaxP
                            .getColumnIndexOrThrow("id"));
                }while (curMaxP.moveToNext());
            }
            curMaxP.close();
        }catch (Exception e) {
        }
        return idP;
    }

    public String IdCUstomer() {
        String tele = "";
        String getTele = "SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1";
        // Only the first delivery row for the current table is read; with no match the phone
        // number stays empty.
        Cursor curt = mydb.rawQuery(getTele, new String[]{String.valueOf(tables)});
        if (curt.moveToFirst()) {
            do {
                tele = curt.getString(curt
                        .getColumnIndexOrThrow("TELD"));
            }while (curt.moveToNext());
        }
        curt.close();
        return tele;
    }


    //CASHBACK TOTAL CALCUL
    public double CashBackCUstomer(String customer) {
        double totalCashback = 0;
        // Sums only CDEBT rows whose reason equals the localized cashback string, rounded to two
        // decimals; with no rows SUM is null and getDouble gives 0.
        String totalcashBack = "SELECT ROUND(SUM(AMOUNT),2) AS Amount FROM CDEBT WHERE CUSTOMER =? " +
                                                                             "AND RAISON=? ";
        Cursor curt = mydb.rawQuery(totalcashBack,
                new String[]{String.valueOf(customer), String.valueOf(c.getString(R.string.cashback))});
        if (curt.moveToFirst()) {
            do {
                totalCashback = curt.getDouble(curt.getColumnIndexOrThrow("Amount"));
            }while (curt.moveToNext());
        }
        curt.close();
        return totalCashback;
    }
    //CASHBACK SETTINGS
    public double CashBackRate(String customer) {
        double totalCashback = 0;
        // With several rows for one customer the last row read wins; with none the rate is 0.
        String totalcashBack = "SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?";
        Cursor curt = mydb.rawQuery(totalcashBack, new String[]{String.valueOf(customer)});
        if (curt.moveToFirst()) {
            do {
                totalCashback = curt.getDouble(curt.getColumnIndexOrThrow("Amount"));
            }while (curt.moveToNext());
        }
        curt.close();
        return totalCashback;
    }

    public void alertbox(String alertbox, String mymessage, Activity activity) {
        // Shown before being made non-cancelable, so the user must use the dialog's own controls
        // to leave it.
        Error error = new Error(alertbox, mymessage,activity);
        error.show();
        error.setCancelable(false);
    }


    /**
     * Returns "Not Defined" when the product has no category or the query fails.
     */
    public String GetCategory(String items) {
        String Category = "Not Defined";
        try {
            String GetCat = "SELECT NAME FROM CATEGORY WHERE  " +
                    "id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ";
            Cursor curCatName = mydb.rawQuery(GetCat, new String[]{String.valueOf(items)});
            if (curCatName.moveToFirst()) {
                do {
                    Category = curCatName.getString(curCatName
                            .getColumnIndexOrThrow("NAME"));
                }while (curCatName.moveToNext());
            }
            curCatName.close();
        }catch (Exception e) {}
        return Category;
    }

    public void Costumer_Display(String tpsTotalTTC, String CHANGE, String paied) {
    }

    public String GetTotals() {
        return "";
    }

    public String KitcehnDate() {
        // Stores the date in Kitchen_delete as a side effect, so a later postData sees it; with no
        // kitchen row the previous value is kept.
        String kitchendate = "SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
        Cursor curkd = mydb.rawQuery(kitchendate, new String[]{String.valueOf(tables)});
        if (curkd.moveToFirst()) {
            do {
                Kitchen_delete = curkd.getString(curkd
                        .getColumnIndexOrThrow("DATENOW"));
            }while (curkd.moveToNext());
        }
        curkd.close();
        return Kitchen_delete;
    }

    /**
     * Runs the cloud upload off the UI thread; the outcome is left only in IsOffline, since
     * onPostExecute does nothing.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Sends payments and receipt lines to the cloud when cloud sync is active
            if(activecode != "" && GetPeriodCloud()>0)
            {
                // Cleared before posting so that only failures during this run set the flag.
                IsOffline=false;
                postData();
            }
            return null;
        }


        public void postData() {
            try {
                String https="https";
                JSONArray FinalData=new JSONArray();
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                    // Each payment map holds the mode name under key "2" and the amount under key
                    // "1".
                    String mode = Paiement_methods.get("2");
                    JSONObject data = new JSONObject();
                    try {
                        // IDs are assigned locally as the current PAIEMENT maximum plus one plus
                        // the loop index, so three methods with a maximum of 40 are sent as 41, 42
                        // and 43; nothing is inserted here, so a repeated send reuses the same
                        // IDs.
                        data.put("ID", ""+ (getMaxP()+1+i));
                        data.put("SEQUENCE", getSequence());
                        data.put("PAIEMENTNAME", mode);
                        data.put("PRICE", Paiement_methods.get("1"));
                        data.put("DATENOW", CloudDate);
                        data.put("IDTICKET", TicketIDs);
                        data.put("ACTIVECODE", activecode);
                        data.put("PIN", pin);

                        // When getCldMulti is true the kitchen table and date are sent;
                        // Kitchen_delete is filled only by KitcehnDate, so it is empty unless that
                        // ran first.
                        if (getCldMulti()) {
                            data.put("TABLES", Kitchen_tables);
                            data.put("DATES", Kitchen_delete);
                        } else {
                            data.put("TABLES", "notdefined");
                            data.put("DATES", "notdefined");
                        }
                        FinalData.put(data);

                    } catch (JSONException e) {
                        // A failed JSON field marks the task offline but the loop carries on and
                        // the partial batch is still posted.
                        IsOffline = true;
                    }
                }
                try {
                    // Both batches are posted as one JSON array string in the form field
                    // "reciept[]"; the response is not read and a network failure is swallowed
                    // without setting IsOffline.
                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", FinalData.toString())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(https+"://www.possync.example/sendata/payment_d.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                }catch (Exception e) {
                }
                try {
                    // The receipt batch goes out 700 ms after the payment batch, and an
                    // interruption is ignored so the receipt is still sent.
                    Thread.sleep(700);
                } catch (InterruptedException ex) { }
                // RECEIPT

                ItemsAdapter listReceipt=new ItemsAdapter(c, mobiles);
                // Two or more payment lines collapse to the single mode "Multiple" on every
                // receipt line; otherwise the mode of the only entry is copied, and an empty list
                // throws here, which the outer catch turns into IsOffline.
                if(Paiement_method.size()>=2)
                    MODES="Multiple";
                else {
                    Paiement_methods = Paiement_method.get(0);
                    MODES = Paiement_methods.get("2");
                }
                JSONArray orders=new JSONArray();
                for (int i = 0; i < listReceipt.getCount(); i++) {
                    element = (Mobile) listReceipt.getItem(i);
                    JSONObject data = new JSONObject();
                    try {
                        // Receipt lines get IDs the same way from RECIEPT, so with a maximum of 12
                        // and two items the lines are sent as 13 and 14.
                        data.put("ID", ""+ (getMaxR()+i+1));
                        data.put("SEQUENCE", ""+ getSequence());
                        data.put("NAME", element.getName());
                        data.put("PRICE", element.getPrice() + "");
                        data.put("QTY", ""+ element.getQty());
                        data.put("DATENOW", CloudDate);
                        data.put("IDTICKET", "" + TicketIDs);
                        data.put("USERS", User);
                        data.put("ACTIVECODE", activecode);
                        data.put("PIN", pin);
                        // ADD MODE PAIEMENT
                        data.put("MODE", MODES);
                        data.put("TABLES", tables);
                        data.put("FLOORS", GetFloor(tables));
                        orders.put(data);
                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }
                try {
                    RequestBody formB = new FormBody.Builder()
                            .add("reciept[]", orders.toString())
                            .build();
                    OkHttpClient clients = new OkHttpClient();
                    Request requests = new Request.Builder().url(https+"://www.possync.example/sendata/receipt_4.php").post(formB).build();
                    Response responses = clients.newCall(requests).execute();
                }catch (Exception e) {
                }
        }catch (Throwable e) {
            IsOffline = true;
        }
    }

    @Override
    protected void onPreExecute() {
            super.onPreExecute();
            IsOffline=false;
        }
    @Override
    protected void onPostExecute(Void result) { }

    }

}
