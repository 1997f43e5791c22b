/*
 * The constructor strips the item name and opens posystem. SendBackUp then looks the item up by
 * name and group id twice, once in NOTEITEMS and once in NOTEITEMSPRICE, and sends each match
 * through SendData to its own endpoint. The two posts are independent: a missing item row still
 * lets the price row go. An exception while reading the first row skips the price upload too,
 * because both share one try.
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
 * Background task that reads one modifier item back by name and note group id, its NOTEITEMS row
 * and its NOTEITEMSPRICE row, and posts each, in SendCloud's row format, as "reciept[]" to the
 * noteitems and note_items_price uploads, with the name the item had before the edit as NAMES.
 * The response is ignored and every failure is swallowed.
 */
public class BackUpItemsNote extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String name;
    private String note;
    /**
     * The name before the edit, sent as NAMES in both uploads.
     */
    private String old_name;
    private SQLiteDatabase mydb;

    public BackUpItemsNote(Context context, String active_code, String str_name, String str_note, String str_old_name) {
        activecode = active_code;
        // The callers pass the typed text; the rows are stored with apostrophes removed.
        name = str_name.replace("'", "");
        note = str_note;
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
            // The item is matched by NAME and NOTE rather than by id, and only the first matching
            // row is sent.
            Cursor C = mydb.rawQuery("SELECT * FROM NOTEITEMS WHERE NAME=? AND NOTE=? ", new String[]{name, note});
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                json.put("NOTE", C.getString(C.getColumnIndexOrThrow("NOTE")));
                json.put("ACTIVECODE", activecode);
                json.put("NAMES", old_name);
                array.put(json);
            }
            C.close();
            // With no matching item row, this upload is skipped and the code goes on to the price
            // row.
            if (array.length() > 0) {
                SendData(URl + "://www.sync-service.example/sendcloud/noteitems.php", array.toString());
            }

            JSONArray arrayPrice = new JSONArray();
            // NOTEITEMSPRICE refers to the item by its name, so the same stripped name finds the
            // price row.
            Cursor P = mydb.rawQuery("SELECT * FROM NOTEITEMSPRICE WHERE NOTEITEMS=? AND NOTE=? ", new String[]{name, note});
            if (P.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", P.getString(P.getColumnIndexOrThrow("id")));
                json.put("NOTEITEMS", P.getString(P.getColumnIndexOrThrow("NOTEITEMS")));
                json.put("NOTE", P.getString(P.getColumnIndexOrThrow("NOTE")));
                json.put("PRICE", P.getString(P.getColumnIndexOrThrow("PRICE")));
                json.put("ACTIVECODE", activecode);
                json.put("NAMES", old_name);
                arrayPrice.put(json);
            }
            P.close();
            // With no price row, nothing more is sent.
            if (arrayPrice.length() > 0) {
                SendData(URl + "://www.sync-service.example/sendcloud/note_items_price.php", arrayPrice.toString());
            }

        } catch (Throwable e1) {
        }

    }

    // Posts the JSON rows to the given sync endpoint; failures are ignored (as SendCloud.SendData).
    private void SendData(String url, String jshon) {
        try {
            FormBody formBody = new FormBody.Builder().add("reciept[]", jshon).build();
            OkHttpClient client = new OkHttpClient();
            // SendData has its own catch, so a failed item upload does not stop the price upload
            // that follows; each call blocks until the server replies.
            client.newCall(new Request.Builder().url(url).post(formBody).build()).execute();
        } catch (Throwable e1) {
        }
    }
}
