/*
 * The constructor captures the id, the old name, and the PIN, e-mail and role, and opens posystem.
 * doInBackground runs SendBackUp on a worker thread. SendBackUp merges the USERS columns with
 * those caller values into one JSON object and posts it.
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
 * Background task that reads one USERS row back by id and posts it, in SendCloud's row format, as
 * "reciept[]" to the user upload, with the PIN, e-mail and role given by the caller (the caller
 * rewrites PINS only after starting this task) and the name the user had before the edit as
 * NAMES. The response is ignored and every failure is swallowed.
 */
public class BackUpUser extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String id;
    private String name;
    private String pin;
    private String email;
    private String role;
    private SQLiteDatabase mydb;

    public BackUpUser(Context context, String active_code, String str_id, String str_name, String str_pin, String str_email, String str_role) {
        activecode = active_code;
        id = str_id;
        name = str_name;
        pin = str_pin;
        email = str_email;
        role = str_role;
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
            Cursor C = mydb.rawQuery("SELECT * FROM USERS WHERE id=? ", new String[]{id});
            // When no user has this id, the array stays empty and nothing is posted.
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("USER", C.getString(C.getColumnIndexOrThrow("USER")));
                // PASSWORD is sent as it is stored in USERS.
                json.put("PASSWORD", C.getString(C.getColumnIndexOrThrow("PASSWORD")));
                json.put("VISIBLE", C.getString(C.getColumnIndexOrThrow("VISIBLE")));
                json.put("CLEAR", C.getString(C.getColumnIndexOrThrow("CLEAR")));
                json.put("DISCOUNT", C.getString(C.getColumnIndexOrThrow("DISCOUNT")));
                json.put("ACTIVECODE", activecode);
                // PIN, ROLE and EMAIL come from the constructor, not from USERS, so they carry
                // what the caller passed even where the stored row differs.
                json.put("PIN", pin);
                json.put("ROLE", role);
                json.put("EMAIL", email);
                // NAMES is the name before the edit, so after a rename it differs from USER.
                json.put("NAMES", name);
                array.put(json);
            }
            // Closed before the upload, so the cursor is not held during the request.
            C.close();

            if (array.length() > 0) {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", array.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                // execute() blocks the worker thread until the server replies, and the reply is
                // discarded.
                client.newCall(
                        new Request.Builder().url(URl + "://www.sync-service.example/sendcloud/user.php")
                                .post(formBody).build())
                        .execute();
            }

        } catch (Throwable e1) {
        }

    }
}
