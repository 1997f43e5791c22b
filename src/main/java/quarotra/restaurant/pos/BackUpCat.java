/*
 * The constructor captures the row id, the name before the edit and the activation code, and opens
 * the posystem database. doInBackground then runs SendBackUp on a worker thread. SendBackUp reads
 * the row, resolves the parent category through GetCat on the same database handle and posts the
 * result. Nothing is written back locally.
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
 * Background task that reads one CATEGORY row back by id and posts it, in SendCloud's row format,
 * as "reciept[]" to the category upload, with the name the row had before the edit as NAMES. The
 * response is ignored and every failure is swallowed.
 */
public class BackUpCat extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String id;
    private String name;
    /**
     * Shared by SendBackUp and GetCat.
     */
    private SQLiteDatabase mydb;

    // The boolean argument is false at every call site; its meaning is unknown and it is not used.
    public BackUpCat(Context context, String active_code, String str_id, String str_name, boolean unused) {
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

        String URl = "https";

        try {
            JSONArray array = new JSONArray();
            Cursor C = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id=? ", new String[]{id});
            // When no row has this id, the array stays empty and the post below is skipped.
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("SUBCAT", C.getString(C.getColumnIndexOrThrow("SUBCAT")));
                json.put("ORDERS", C.getString(C.getColumnIndexOrThrow("ORDERS")));
                json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                json.put("VISIBLES", C.getString(C.getColumnIndexOrThrow("VISIBLES")));
                json.put("COLORS", C.getString(C.getColumnIndexOrThrow("COLORS")));
                json.put("ACTIVECODE", activecode);
                // SUBCAT holds the parent's id, and GetCat turns it into a name; when no category
                // has that id, the name is "".
                json.put("SUBCATNAME", GetCat(C.getString(C.getColumnIndexOrThrow("SUBCAT"))));
                // NAMES is the caller's value, not the column, so after a rename it differs from
                // NAME.
                json.put("NAMES", name);
                array.put(json);
            }
            // Closed before the network call, so the cursor is not held while the request runs.
            C.close();

            if (array.length() > 0) {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", array.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                // execute() blocks this worker thread until the server answers, and the response
                // is discarded.
                client.newCall(
                        new Request.Builder().url(URl + "://www.sync-service.example/sendcloud/category2.php")
                                .post(formBody).build())
                        .execute();
            }

        } catch (Throwable e1) {
        }

    }

    // Name of the parent category, "" when there is none (as SendCloud.GetCat).
    public String GetCat(String subcat) {
        String NAME = "";
        // String.valueOf binds a null SUBCAT as the text "null" instead of null, which rawQuery's
        // string binding rejects.
        Cursor C = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE id =? ", new String[]{String.valueOf(subcat)});
        if (C.moveToFirst()) {
            NAME = C.getString(C.getColumnIndexOrThrow("NAME"));
        }
        C.close();
        return NAME;
    }
}
