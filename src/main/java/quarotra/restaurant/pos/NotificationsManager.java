/*
 * Polls a remote HTTPS endpoint for broadcast messages each time this receiver fires, and posts
 * each new message as a system notification. onReceive opens the local posystem database and makes
 * sure the NOTIF table exists. It fetches a JSON array only when a network is reported and at
 * least one SETTINGAPP row is still inactive. Each element's id is looked up in NOTIF so that a
 * message is shown only once. Unseen messages are passed to Notification in the device language
 * and then recorded, while isNetworkAvailable gates the whole fetch.
 */
package quarotra.restaurant.pos;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager extends BroadcastReceiver {
    /**
     * Reopened on every broadcast in onReceive; every query in this class goes through it.
     */
    private SQLiteDatabase mydb;
    String regid;

    @SuppressWarnings("static-access")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Mode 0 is the private mode, and this is the same posystem database Offers opens, so
        // SETTINGAPP must already exist there or the query below throws.
        mydb = context.openOrCreateDatabase("posystem", 0,null);
        // NOTIF holds one row per notification id already shown; MESSAGE is always written as the
        // fixed word notification, so only id matters for deduplication.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS NOTIF (id INTEGER PRIMARY KEY AUTOINCREMENT , MESSAGE varchar);");
        if (isNetworkAvailable(context)) {
            // The whole fetch repeats once per inactive SETTINGAPP row, so with no inactive row
            // nothing is requested and no message is shown.
            Cursor countactive = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ",null);
            try {
                if (countactive.moveToFirst()) {
                    do {
                        InputStream is = null;
                        // http post
                        try {
                            String PROTOCOL;
                            // Permitting everything on this thread lets the blocking execute call
                            // below run without a StrictMode network-on-main-thread exception.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            PROTOCOL = "https";

                            // The request body is a single ID field with an empty value.
                            final RequestBody firstbody = new FormBody.Builder()
                                    .add("ID", "")
                                    .build();

                            final Request firstrequest = new Request.Builder()
                                    .url(PROTOCOL+"://www.pos-vendor.example/softcloud/getnotification.php")
                                    .post(firstbody)
                                    .build();
                            OkHttpClient firsthttpClient = new OkHttpClient();
                            Response response = firsthttpClient.newCall(firstrequest).execute();

                            is = response.body().byteStream();
                        } catch (Exception e) {
                            // On failure is stays null; the reader below then throws, result
                            // becomes empty, and the JSON parse fails and is logged, so one failed
                            // request just skips that pass.
                            Log.e("log_tag", "Error in http connection " + e.toString());
                        }
                        // convert response to string
                        String result = null;
                        try {
                            // Lines are rejoined with newline separators; the JSON parser ignores
                            // that whitespace.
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
                            result = "";
                        }

                        // try parse the string to a JSON object
                        try {
                            // The body must be a top-level JSON array of objects, each holding an
                            // id and per-language text under the keys en, fr, it, pt, de and es.
                            JSONArray jArray = new JSONArray(result);


                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject json_data = jArray.getJSONObject(i);
                                // Elements with an empty id are skipped entirely and never
                                // recorded.
                                if(json_data.getString("id").length() != 0) {
                                    // A matching row means this id was shown on an earlier pass,
                                    // so the branch below does nothing for it.
                                    Cursor checkfirst = mydb.rawQuery("SELECT * FROM NOTIF WHERE id == ? ", new String[]{json_data.getString("id")});
                                    if (checkfirst.moveToFirst()) {
                                        do {

                                        } while (checkfirst.moveToNext());
                                    } else {

                                        // The device language picks which key is read; any other
                                        // language, for example ja, falls back to en. A missing
                                        // key throws JSONException and abandons the rest of the
                                        // array.
                                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                                            Notification(context, json_data.getString("en"));
                                        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                                            Notification(context, json_data.getString("fr"));
                                        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                                            Notification(context, json_data.getString("it"));
                                        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
                                            Notification(context, json_data.getString("pt"));
                                        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                                            Notification(context, json_data.getString("de"));
                                        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                                            Notification(context, json_data.getString("es"));
                                        } else {
                                            Notification(context, json_data.getString("en"));
                                        }
                                        // Recording the id after posting is what stops the same
                                        // message from being shown again on the next broadcast.
                                        mydb.execSQL("insert into NOTIF (id,MESSAGE) values(?,?);", new String[]{json_data.getString("id"), "notification"});
                                    }
                                    /****** Close Cursor *********/
                                    checkfirst.close();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("log_tag", "Error parsing data " + e.toString());
                        }
                    } while (countactive.moveToNext());
                }
            } finally {
                countactive.close();
            }
        }
    }

    /**
     * Builds and posts one notification whose text is a; tapping it and tapping its single action
     * both open the localized purchase page in whatever viewer the system picks.
     */
    public void Notification(Context context,String a) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Default page for English and for any language not listed below.
        String start="https://www.pos-vendor.example/buy-now/";
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
            start="https://www.pos-vendor.example/buy-now/";
        }
        else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
            start="https://www.pos-vendor.example/fr-buy-now/";
        }
        else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")){
            start="https://www.pos-vendor.example/it-buy-now/";
        }
        else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
            start="https://www.pos-vendor.example/pt-buy-now/";
        }
        else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
            start="https://www.pos-vendor.example/de-buy-now/";
        }
        else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
            start="https://www.pos-vendor.example/es-buy-now/";
        }
        Intent webintent = new Intent(Intent.ACTION_VIEW);
        webintent.setData(Uri.parse(start));
        // The title and text extras travel with the view intent; what reads them depends on the
        // app that handles it.
        webintent.putExtra("title","");
        webintent.putExtra("text",a);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced with the latest message each time.
        PendingIntent contentIntent=PendingIntent.getActivity(context,0,webintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String tickerText = "";
        String contentTitle = context.getString(R.string.app_name);
        String contentText = a;
        Notification notif = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .addAction(R.drawable.not_key, context.getString(R.string.trialv),contentIntent)
                .setContentIntent(contentIntent)
                .setSound(sound)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a newer message replaces any earlier one still on screen rather
        // than stacking beside it.
        notificationManager.notify(/*notification id*/0, notif);
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // This only checks that an active network is known, not that it is connected, so requests
        // can still fail and fall into the logged error path.
        return activeNetworkInfo != null;
    }


}
