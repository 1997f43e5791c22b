/*
 * Unlike the row uploads, this task reads nothing from the database before sending. Every value
 * comes from the constructor, and the database is used only for the offline fallback.
 * doInBackground runs SendBackUp on a worker thread. SendBackUp posts one JSON object and, if
 * anything in the try throws, inserts the same closing into SEQUENCE_OFFLINE.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that posts a closed sequence (Z closing: number, start and end dates, device
 * PIN, user, total sales and total cash) as "reciept[]" to the sequence upload. The response is
 * not read; when the post throws, the closing is kept in SEQUENCE_OFFLINE, as BackUpKitchens
 * keeps orders in KITCHEN_OFFLINE.
 */
public class BackUpSequance extends AsyncTask<String, Void, Void> {

    /**
     * Passed through as given; none of them is parsed or checked here.
     */
    private String activecode, sequence, datestar, dateend, pin, user, total_sales, total_cash;
    private SQLiteDatabase mydb;

    public BackUpSequance(Context context, String activecode, String sequence, String datestar, String dateend,
                          String pin, String user, String total_sales, String total_cash) {
        this.activecode = activecode;
        this.sequence = sequence;
        this.datestar = datestar;
        this.dateend = dateend;
        this.pin = pin;
        this.user = user;
        this.total_sales = total_sales;
        this.total_cash = total_cash;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... args) {

        SendBackUp();

        return null;
    }

    public void SendBackUp() {

        String URl = "https";

        try {
            JSONObject json = new JSONObject();
            json.put("SEQUENCE", sequence);
            json.put("DATESTAR", datestar);
            json.put("DATEEND", dateend);
            json.put("PIN", pin);
            json.put("USER", user);
            json.put("TOTAL_SALES", total_sales);
            json.put("TOTAL_CASH", total_cash);
            json.put("ACTIVECODE", activecode);
            // Wrapped in a one-element array so the body has the same reciept[] shape as the other
            // uploads.
            JSONArray array = new JSONArray();
            array.put(json);

            FormBody formBody = new FormBody.Builder()
                    .add("reciept[]", array.toString())
                    .build();

            OkHttpClient client = new OkHttpClient();
            // Only an exception reaches the offline branch; a reply with an error status returns
            // normally, and the closing is not kept.
            client.newCall(
                    new Request.Builder().url(URl + "://www.pos-sync.example/sendata/sequence.php")
                            .post(formBody).build())
                    .execute();

        } catch (Throwable e1) {
            // Upload failed or no network: keep the closing for a later resend.
            try {
                // PIN and ACTIVECODE are not stored in the offline row; only the six closing
                // values are kept.
                mydb.execSQL("insert into SEQUENCE_OFFLINE (SEQUENCE,DATESTAR,DATEEND,USER,TOTAL_SALES,TOTAL_CASH) values(?,?,?,?,?,?);",
                        new String[]{sequence, datestar, dateend, user, total_sales, total_cash});
            } catch (Throwable e2) {
            }
        }

    }
}
