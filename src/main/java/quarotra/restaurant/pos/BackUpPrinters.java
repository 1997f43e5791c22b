/*
 * The row is found by its current name rather than by an id, so the caller passes two names: the
 * new name for the lookup and the old one to send as NAMES. doInBackground runs SendBackUp on a
 * worker thread. SendBackUp builds at most one JSON object and posts it.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that reads one PRINTERS row back by its new name and posts it, in SendCloud's
 * row format (printers without an IP are left out, as there), as "reciept[]" to the printers
 * upload, with the name the printer had before the edit as NAMES. The response is ignored and every
 * failure is swallowed.
 */
public class BackUpPrinters extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String name;
    private String old_name;
    private SQLiteDatabase mydb;

    public BackUpPrinters(Context context, String active_code, String str_name, String str_old_name) {
        activecode = active_code;
        name = str_name;
        old_name = str_old_name;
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
            JSONArray array = new JSONArray();
            // If several printers share the name, only the first row returned is sent. An empty IP
            // matches nothing, and so does a NULL IP, because NULL != '' is not true in SQL; in
            // both cases nothing is posted.
            Cursor C = mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME=? AND IP !='' ", new String[]{name});
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                json.put("IP", C.getString(C.getColumnIndexOrThrow("IP")));
                json.put("PORTS", C.getString(C.getColumnIndexOrThrow("PORTS")));
                json.put("ACTIVECODE", activecode);
                // NAMES is the name before the edit, not the lookup name.
                json.put("NAMES", old_name);
                array.put(json);
            }
            // Closed before the upload, so the cursor is not held during the request.
            C.close();

            if (array.length() > 0) {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", array.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                // execute() blocks the worker thread until the reply arrives, and the reply is
                // ignored.
                client.newCall(
                        new Request.Builder().url(URl + "://www.sync-service.example/sendcloud/printers.php")
                                .post(formBody).build())
                        .execute();
            }

        } catch (Throwable e1) {
        }

    }
}
