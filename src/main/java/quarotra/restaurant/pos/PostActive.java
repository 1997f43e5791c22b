/*
 * Sends a serial number and a device ID to the activation server and applies the reply to the
 * "posystem" database before moving to the Started or Trial screen. The constructor opens the
 * database, and doInBackground runs active() on a worker thread. The serial is posted with its
 * hyphens removed, the reply is read in full and parsed as a JSON array, and only the last
 * element's fields are used. A lifetime licence sets ACTIVE, a dated licence with days left
 * replaces the PERIOD row, and every other outcome, including network or parse failure, opens
 * Trial with data "no".
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActive extends android.os.AsyncTask<String, Void, Void> {

    private SQLiteDatabase mydb;
    private String serial;
    private Context context;

    public PostActive(Context context, String serial) {
        this.context = context;
        this.serial = serial;

        // MODE_PRIVATE opens the existing database or creates an empty one with that name.
        mydb = context.openOrCreateDatabase("posystem", android.content.Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Arguments given to execute() are not read; the serial was fixed at construction.
        active();
        return null;
    }

    public void active() {
        String result = "";
        String SERIAL = "";
        String DAYS = "";
        String PERIOD = "";
        String PERIODS = "";
        String PURCHASEDATE = "";
        int DAYS_INT = 0;

        try {
            new Pseudo_ID();

            InputStream is = null;

            try {
                // Allow network access on the current thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // Applied to the worker thread this task runs on, so the blocking OkHttp call
                // below is not rejected by StrictMode.
                StrictMode.setThreadPolicy(policy);

                // Protocol used to reach the server
                String PROTOCOL = "https";

                // Build server URL
                String LINK = PROTOCOL + "://www.activation-server.example/getnewserials.php";

                // POST request via OkHttp
                RequestBody formBody = new FormBody.Builder()
                        .add("SERIAL", serial.replaceAll("-", ""))
                        .add("MAC", Pseudo_ID.getPsuedoUniqueID())
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(LINK)
                        .post(formBody)
                        .build();

                // execute() blocks until the reply arrives; any exception leaves "is" null, the
                // read below then fails, and result stays "".
                Response response = client.newCall(request).execute();
                is = response.body().byteStream();

            } catch (Exception e) {
                // Only logged: control falls through to the read and parse steps, which turn the
                // empty result into the trial screen.
                Log.e("log_tag", "Error in http connection " + e.toString());
            }

            try {
                // Convert response to String
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;

                // Each line is appended with "\n"; the buffer size of 8 only affects how many
                // characters are read at a time.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                is.close();
                result = sb.toString();

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

            try {
                // Parse JSONArray
                JSONArray jArray = new JSONArray(result);

                // Later elements overwrite earlier ones, so with two objects only the second
                // counts; "[]" leaves SERIAL empty and leads to the trial screen.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    SERIAL = json_data.getString("SERIAl");
                    PERIOD = json_data.getString("PERIOD");
                    DAYS = json_data.getString("days");
                    // Parses the same "days" field again as a number; "15" becomes 15, and a
                    // non-numeric value throws JSONException.
                    DAYS_INT = json_data.getInt("days");
                    PURCHASEDATE = json_data.getString("PURCHASEDATE");
                    PERIODS = json_data.getString("PERIODS");
                }

                if (SERIAL.length() != 0) {
                    if (PERIOD.equalsIgnoreCase("LIFETIME")) {
                        // A lifetime serial, matched without regard to case, removes any dated
                        // period and sets ACTIVE to '1'; DEVISE keeps the serial with its hyphens.
                        mydb.execSQL("DELETE FROM PERIOD");
                        mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' , DEVISE=? ", new Object[]{serial});
                    } else {
                        // No days left: the return stops the method here, so Started is never
                        // opened.
                        if (DAYS_INT <= 0) {
                            Intent intent = new Intent(context, Trial.class);
                            intent.putExtra("data", "no");
                            context.startActivity(intent);
                            return;
                        } else {
                            mydb.execSQL("UPDATE SETTINGAPP SET DEVISE=? ", new Object[]{serial});
                            // Clearing PERIOD before the insert leaves one row holding PERIODS,
                            // PURCHASEDATE and DAYS, e.g. a purchase date with "30" days
                            // remaining.
                            mydb.execSQL("DELETE FROM PERIOD");
                            mydb.execSQL("insert into PERIOD (PERIOD,DATES,REST)" + " values(?,?,?);", new String[]{PERIODS, PURCHASEDATE, DAYS});
                        }
                    }

                    // Reached whenever SERIAL is non-empty, unless no days are left.
                    Intent intent = new Intent(context, Started.class);
                    context.startActivity(intent);

                } else {
                    // An empty SERIAL, as from an empty array, is treated like an unknown serial.
                    Intent intent = new Intent(context, Trial.class);
                    intent.putExtra("data", "no");
                    context.startActivity(intent);
                }

            } catch (JSONException e) {
                // Covers an empty or malformed reply and any missing field.
                Intent intent = new Intent(context, Trial.class);
                intent.putExtra("data", "no");
                context.startActivity(intent);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
