/*
 * Checks a serial number with the activation server and records the result in the local "posystem"
 * SQLite database, then opens the next screen. The constructor opens the database on the calling
 * thread, and execute() runs active() off the UI thread through doInBackground. active() posts the
 * serial and a device ID, reads the whole reply, parses it as a JSON array, updates SETTINGAPP and
 * PERIOD, and starts either Started_Mobile or Trial_Mobile. Every failure ends on the trial screen
 * or is dropped silently, so the caller never receives an error.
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

public class PortActive_Mobile extends android.os.AsyncTask<String, Void, Void> {

    private SQLiteDatabase mydb;
    private String serial;
    private Context context;

    public PortActive_Mobile(Context context, String serial) {

        this.context = context;
        this.serial = serial;

        // Opened by name with MODE_PRIVATE, which creates the database file if it does not exist
        // yet.
        mydb = context.openOrCreateDatabase("posystem", android.content.Context.MODE_PRIVATE, null);

    }

    @Override
    protected Void doInBackground(String... params) {

        // The params passed to execute() are ignored; the serial comes from the constructor.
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

                android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
                android.os.StrictMode.setThreadPolicy(policy);

                String PROTOCOL = "https";

                String LINK = PROTOCOL + "://www.activation-server.example/getnewserials.php";

                String md5 = Pseudo_ID.getPsuedoUniqueID();

                // Hyphens are stripped before sending, so "AB12-CD34" is posted as "AB12CD34"; the
                // device ID goes in the MAC field.
                RequestBody formBody = new FormBody.Builder()
                        .add("SERIAL", serial.toString().replaceAll("-", ""))
                        .add("MAC", md5)
                        .build();

                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url(LINK)
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();

                is = response.body().byteStream();

            } catch (Exception e) {

                // After a network failure "is" stays null, so the read below throws, result stays
                // "", and the JSON parse then leads to the trial screen.
                Log.e("log_tag", "Error in http connection " + e.toString());

            }


            try {

                // Decodes the body as ISO-8859-1 and rejoins its lines with "\n"; the JSON parser
                // ignores that whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }

                is.close();

                result = sb.toString();

            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());

            }



            try {

                JSONArray jArray = new JSONArray(result);

                // Each element overwrites the variables, so only the last object in the array
                // decides the outcome; an empty array "[]" leaves SERIAL empty. A missing key in
                // any element throws JSONException.
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);


                    SERIAL = json_data.getString("SERIAl");
                    PERIOD = json_data.getString("PERIOD");
                    DAYS = json_data.getString("days");
                    // getInt accepts a number or a numeric string such as "30"; any other value
                    // throws JSONException and ends on the trial screen.
                    DAYS_INT = json_data.getInt("days");
                    PURCHASEDATE = json_data.getString("PURCHASEDATE");
                    PERIODS = json_data.getString("PERIODS");

                }

                if (SERIAL.length() != 0) {

                    // The match ignores case, so "lifetime" also counts. A lifetime licence clears
                    // PERIOD and marks the app active; DEVISE stores the serial as typed, hyphens
                    // included.
                    if (PERIOD.equalsIgnoreCase("LIFETIME")) {

                        mydb.execSQL("DELETE FROM PERIOD");

                        mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' , DEVISE=? ", new Object[]{serial});

                    } else {

                        // Zero or negative days means the period has run out: the trial screen
                        // opens with data "no", and the return skips the Started_Mobile launch
                        // below.
                        if (DAYS_INT <= 0) {

                            Intent intent = new Intent(context, Trial_Mobile.class);

                            intent.putExtra("data", "no");
                            context.startActivity(intent);
                            return;

                        } else {

                            mydb.execSQL("UPDATE SETTINGAPP SET DEVISE=? ", new Object[]{serial});

                            // Delete-then-insert leaves exactly one PERIOD row after this step,
                            // holding the period name, the purchase date and the remaining days as
                            // text.
                            mydb.execSQL("DELETE FROM PERIOD");

                            mydb.execSQL("insert into PERIOD (PERIOD,DATES,REST)" + " values(?,?,?);", new String[]{PERIODS, PURCHASEDATE, DAYS});

                        }
                    }

                    // Runs for every non-empty SERIAL unless no days are left.
                    Intent intent = new Intent(context, Started_Mobile.class);

                    context.startActivity(intent);

                } else {

                    Intent intent = new Intent(context, Trial_Mobile.class);

                    intent.putExtra("data", "no");
                    context.startActivity(intent);

                }

            } catch (JSONException e) {

                // Reached when the reply is empty, is not a JSON array, or lacks one of the fields
                // read above.
                Intent intent = new Intent(context, Trial_Mobile.class);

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
