/*
 * The constructor captures the row id, the name before the edit and the activation code, and opens
 * posystem. doInBackground then runs SendBackUp off the main thread. SendBackUp builds at most one
 * JSON object from the SALES row and posts it.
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
 * Background task that reads one SALES row (a floor) back by id and posts it, in SendCloud's
 * row format, as "reciept[]" to the sales upload, with the name the row had before the edit as
 * NAMES. The response is ignored and every failure is swallowed.
 */
public class BackUpFloor extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String id;
    private String name;
    private SQLiteDatabase mydb;

    public BackUpFloor(Context context, String active_code, String str_id, String str_name) {
        activecode = active_code;
        id = str_id;
        name = str_name;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... args) {

        SendBackUp();

        return null;
    }

    public void SendBackUp() {

        String scheme = "https";

        try {
            JSONArray array = new JSONArray();
            Cursor C = mydb.rawQuery("SELECT * FROM SALES WHERE id=? ", new String[]{id});
            // When no row has this id, the array stays empty and the post is skipped.
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                json.put("VISIBLES", C.getString(C.getColumnIndexOrThrow("VISIBLES")));
                json.put("ACTIVECODE", activecode);
                // NAMES is the caller's value, so after a rename it differs from NAME.
                json.put("NAMES", name);
                array.put(json);
            }
            // Closed before the network call, so the cursor is not held during the request.
            C.close();

            if (array.length() > 0) {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", array.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                // execute() blocks the worker thread until the reply arrives, and the reply is not
                // read.
                client.newCall(
                        new Request.Builder().url(scheme + "://www.sync-service.example/sendcloud/sales.php")
                                .post(formBody).build())
                        .execute();
            }

        } catch (Throwable e1) {
        }

    }
}
