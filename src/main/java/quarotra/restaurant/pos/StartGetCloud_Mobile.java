/*
 * Restores a device's local SQLite database from a remote back office, running as an AsyncTask so
 * the network and database work run off the UI thread. onPreExecute shows a horizontal progress
 * dialog, doInBackground hands off to GetBackUp, and onPostExecute dismisses the dialog, warns
 * when the shared failed flag is set, and opens Setting_One_Mobile. GetBackUp seeds the currency
 * table and registers the device with a fresh six-digit PIN. Then, for each enabled restor_ flag,
 * it POSTs the activation code to an endpoint, parses the JSON array reply and rewrites the
 * matching tables. Categories are restored before products because each product resolves its
 * category name to a local id.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three AsyncTask phases share state through fields: the database handle, the dialog and the
 * failed flag. An AsyncTask instance can be executed only once, so each restore needs a new
 * object.
 */
public class StartGetCloud_Mobile extends AsyncTask<String, Void, Void> {
    /**
     * Handle to the app database named posystem, opened in the constructor. GetBackUp and the
     * lookup helpers GetCat, GetSubCat and getUser all share it.
     */
    private SQLiteDatabase mydb;
    /**
     * Phase switches read by GetBackUp. The constructor sets every one to true, so each phase
     * runs. restor_modif gates two separate blocks: note item prices, and later kitchen notes,
     * product notes and note items.
     */
    private boolean restor_product, restor_modif, restor_sale, restor_users, restor_printer;
    /**
     * Created in onPreExecute and updated from GetBackUp. On the first element of a phase, setMax
     * is called with the array length. setProgress is then called with each element index, so the
     * bar restarts for each phase and tops out at length minus one.
     */
    private ProgressDialog mProgressDialog;
    private Context context;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;
    /**
     * Folder that downloaded product images go into. It is assigned in the product loop only when
     * a product has a non-empty REF, and its path is also written into that product's PRODUCTS
     * row.
     */
    private File FPath;
    /**
     * Activation code sent as a form field with every request. It is also used as a path segment
     * when image addresses are built.
     */
    private String activecode;
    /**
     * Starts false. It is set to true when a request throws and by the outer catch in GetBackUp.
     * onPostExecute reads it to decide whether to show the warning toast.
     */
    private boolean failed;

    /**
     * Opens or creates the database at construction time, so the handle is ready before execute is
     * called. The context must be able to show a dialog and start an activity, because
     * onPreExecute and onPostExecute use it for both.
     */
    public StartGetCloud_Mobile(Context context1, String activecode1) {
        context = context1;
        restor_product = true;
        restor_modif = true;
        restor_sale = true;
        restor_users = true;
        restor_printer = true;
        activecode = activecode1;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    /**
     * The varargs are ignored; all input comes from the constructor. It returns null because the
     * result type is Void, and onPostExecute reads the failed field instead of a result.
     */
    protected Void doInBackground(String... arg0) {
        GetBackUp();
        return null;
    }

    /**
     * Runs every restore step in a fixed order on the calling thread. It depends on
     * mProgressDialog, which onPreExecute sets before doInBackground. If this is called directly
     * without execute, the first dialog call on a non-empty reply throws. The outer catch then
     * records a failure and the remaining phases are skipped.
     */
    public void GetBackUp() {
        // Any unexpected failure ends the restore, and onPostExecute says something went wrong.
        try {
            // Records the current first user as active, then seeds currencies. If any statement
            // here violates a table constraint, the SQLiteConstraintException ends this inner
            // block at that statement and the later inserts are skipped. The restore still carries
            // on. Other SQL errors reach the outer catch instead.
            try {
                // getUser returns the USER with the lowest id, or an empty string when USERS has
                // no rows, so on a fresh database the inserted name is empty. The users phase
                // later clears ACTIVEUSER and writes its own row.
                mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{getUser()});

                // Seeds CURRENCY with a country name, a currency code and a display symbol, one
                // literal statement per row. Several countries have more than one row, one per
                // accepted currency, so PAYS alone does not identify a row.
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Afghanistan', 'AFN', 'Afs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Albania', 'ALL', 'Lek');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Algeria', 'DZD', 'DA');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('American Samoa', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Andorra', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Angola', 'AOA', 'Kz');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Anguilla', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Antigua and Barbuda', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Argentina', 'ARS', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Armenia', 'AMD', 'AMD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Aruba', 'AWG', 'Afl');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ashmore and Cartier Islands', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Australia', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Austria', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azerbaijan', 'AZN', 'm');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azores', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahamas', 'BSD', 'B$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahrain', 'BHD', 'BD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bajan(Barbados)', 'BBD', 'Bds$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Balearic Islands', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bangladesh', 'BDT', 'BDT');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belarus', 'BYR', 'Br');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belgium', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belize', 'BZD', 'BZ$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Benin', 'CFA', 'CFA ');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bermuda', 'BMD', 'BD$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'BTN', 'Nu');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'INR', 'Rs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bolivia', 'BOB', 'Bs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bonaire', 'ANG', 'Naf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bosnia and Herzegovina', 'BAM', 'KM');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Botswana', 'BWP', 'P');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brazil', 'BRL', 'R$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'USD', '$ ');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Virgin Islands', 'USD', '$ ');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'BND', 'B$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'SGD', 'S$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bulgaria', 'BGN', 'BGN');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burkina Faso', 'CFA', 'CFA ');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burma(Myanmar)', 'MMK', 'K');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burundi', 'BIF', 'FBu');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cambodia', 'KHR', 'KHR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cameroon', 'CFA', 'CFA');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canada', 'CAD', 'C$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canary Islands', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cape Verde', 'CVE', 'Esc');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cayman Islands', 'KYD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Central African Republic', 'CFA', 'CFA');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Communauté Financiére Africaine', 'XAF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chad', 'XAF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chile', 'CLP', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('China', 'CNY', '¥');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Christmas Island', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cocos(Keeling) Islands', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Colombia', 'CLP', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comoros', 'KMF', 'CF');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comptoirs Français du Pacifique', 'XPF', 'F');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Congo/Brazzaville', 'XAF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kinshasa', 'CDF', 'FC');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cook Islands', 'NZD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Coral Sea Islands', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Costa Rica', 'CRC', 'CRC');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cote d-Ivoire', 'XOF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Croatia', 'HRK', 'kn');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUC', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUP', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cura', 'ANG', 'Naf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cyprus', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Czech Republic', 'CZK', 'h');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Denmark', 'DKK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Djibouti', 'DJF', 'Fdj');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominica', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominican Republic', 'DOP', 'RD$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dutch(Netherlands)', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Caribbean', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Timor', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ecuador', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Egypt', 'EGP', 'E£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'SVC', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Equatorial Guinea', 'XAF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Eritrea', 'ERN', 'Nfk');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Estonia', 'EEK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ethiopia', 'ETB', 'Br');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('European Union', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Europa Island', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Falkland Islands', 'FKP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Faroe Islands', 'DKK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Fiji', 'FJD', 'FJ$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Finland', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('France', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Guiana', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Polynesia', 'XPF', 'F');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Southern and Antarctic Lands', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gabon', 'XAF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gambia', 'GMD', 'D');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'ILS', '₪');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'EGP', 'EGP');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Georgia', 'GEL', 'ლ');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Germany', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ghana', 'GHS', 'GHS');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gibraltar', 'GIP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greece', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greenland', 'DKK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Grenada', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guadeloupe', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guam', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guatemala', 'GTQ', 'Q');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guernsey', 'GGP', 'GGP');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea', 'GNF', 'FG');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea-Bissau', 'XOF', 'CFA');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guyana', 'GYD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Haiti', 'HTG', 'G');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Holy See(Vatican City)', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Honduras', 'HNL', 'L');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hong Kong', 'HKD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hungary', 'HUF', 'Ft');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iceland', 'ISK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('India', 'INR', 'INR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Indonesia', 'IDR', 'Rp');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iran', 'IRR', 'IRR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iraq', 'IQD', 'IQD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Islas Malvinas(Falkland Islands)', 'FKP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Isle of Man', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Israel', 'ILS', '₪');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Italy', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jamaica', 'JMD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Japan', 'JPY', '¥');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jersey', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jordan', 'JOD', 'JOD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Juan de Nova', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kazakhstan', 'KZT', 'KZT');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kenya', 'KES', 'KSh');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'KID', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kuwait', 'KWD', 'KWD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kyrgyzstan', 'KGS', 'лв');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Laos', 'LAK', '₭');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Latvia', 'LVL', 'Ls');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lebanon', 'LBP', 'LBP');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lesotho', 'LSL', 'L');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liberia', 'LRD', 'L$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Libya', 'LYD', 'LD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liechtenstein', 'CHF', 'CHF');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lithuania', 'LTL', 'Lt');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Luxembourg', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Macau', 'MOP', 'MOP$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Republic of Macedonia', 'MKD', 'MKD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madagascar', 'MGA', 'Ar');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madeira Islands', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malawi', 'MWK', 'MK');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malaysia', 'MYR', 'RM');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Maldives', 'MVR', 'Rf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mali', 'XOF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malta', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malvinas(Falkland Islands)', 'FKP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Marshall Islands', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Martinique', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritania', 'MRO', 'UM');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritius', 'MUR', 'R');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mayotte', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mexico', 'MXN', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Micronesia', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Midway Islands', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Moldova', 'MDL', 'MDL');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Monaco', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mongolia', 'MNT', '₮');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montenegro', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montserrat', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Morocco', 'DHS', 'DHS');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mozambique', 'MZN', 'MTn');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Myanmar(Burma)', 'MMK', 'K');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Namibia', 'NAD', 'N$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nauru', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'HTG', 'G');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nepal', 'NPR', 'Rs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands Antilles', 'ANG', 'NAf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Caledonia', 'XPF', 'F');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Zealand', 'NZD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nicaragua', 'NIO', 'C$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niger', 'XOF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nigeria', 'NGN', '₦');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niue', 'NZD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norfolk Island', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('North Korea', 'KPW', '₩');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Northern Mariana Islands', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norway', 'NOK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Oman', 'OMR', 'OMR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pakistan', 'PKR', 'Rs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Palau', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'PAB', 'B');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Papua New Guinea', 'PGK', 'K');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'CNY', '¥');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'VND', 'VND');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paraguay', 'PYG', 'Gs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Peru', 'PEN', 'S');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Philippines', 'PHP', '₱');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pitcairn Islands', 'NZD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Poland', 'PLN', 'PLN');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Portugal', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Puerto Rico', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Qatar', 'QAR', 'QR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Réunion', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Romania', 'RON', 'lei');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Russia', 'RUB', 'руб');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Rwanda', 'RWF', 'RF');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saba', 'ANG', 'NAf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Helena', 'SHP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Kitts and Nevis', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Lucia', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Pierre and Miquelon', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Vincent and The Grenadines', 'XCD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint-Martin', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'ST');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('San Marino', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Séo Tome and Principe', 'STD', 'Db');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saudi Arabia', 'SAR', 'SR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Scotland(United Kingdom)', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seborga', 'SPL', 'SPL');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Senegal', 'XOF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Serbia', 'RSD', 'RSD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seychelles', 'SCR', 'SR');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sierra Leone', 'SLL', 'Le');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Singapore', 'SGD', 'S$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Eustatius', 'ANG', 'NAf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Maarten', 'ANG', 'NAf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovakia', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovenia', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Solomon Islands', 'SBD', 'SI$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Somalia', 'SOS', 'SOS');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Africa', 'ZAR', 'R');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Georgia', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Korea', 'KRW', '₩');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Sandwich Islands', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Spain', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sri Lanka', 'LKR', 'Rp');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sudan', 'SDG', 'SDG');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Suriname', 'SRD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Svalbard and Jan Mayen', 'NOK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'SZL', 'L');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'ZAR', 'R');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sweden', 'SEK', 'kr');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Switzerland', 'CHF', 'CHF');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Syria', 'SYP', '£');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Taiwan', 'TWD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'TJS', 'TJS');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'RUB', 'P');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tanzania', 'TZS', 'x/y');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Thailand', 'THB', '฿');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Togo', 'XOF', 'c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tokelau', 'NZD', '$ , c');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tonga', 'TOP', 'PT');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Transnistria', 'MDL', 'MDL');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Trinidad and Tobago', 'TTD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tunisia', 'TND', 'DT');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkey', 'TRY', 'TL');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkmenistan', 'TMM', 'm');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turks and Caicos Islands', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'AUD', 'A$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'TVD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uganda', 'UGX', 'USh');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ukraine', 'UAH', 'UAH');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Arab Emirates', 'AED', 'AED');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Kingdom', 'GBP', '₤');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United States of America', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uruguay', 'UYU', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uzbekistan', 'UZS', 'лв');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vanuatu', 'VUV', 'Vt');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vatican City', 'EUR', '€');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Venezuela', 'VEF', 'Bs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vietnam', 'VND', 'VND');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Virgin Islands', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wake Island', 'USD', '$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wallis and Futuna Islands', 'XPF', 'F');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'ILS', '₪');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'JOD', 'JOD');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'WS$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Yemen', 'YER', 'Real');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zambia', 'ZMK', 'ZK');");
                // Values in this list are SQL literals without parameters. An apostrophe inside a
                // name or symbol must be doubled to keep the statement valid, which is why names
                // such as Cote d-Ivoire avoid one.
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zimbabwe', 'USD', '$');");
            } catch (SQLiteConstraintException e1) {
            }

            // Device registration and shop settings. Exceptions from the local writes and parsing
            // in this block fall to its trailing catch, which records nothing. Only a failed
            // shop-name connection sets failed here.
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String currentDate = df.format(new Date());
                Random rnd = new SecureRandom();
                // nextInt(900000) yields 0 to 899999, so the PIN spans 100000 to 999999 and always
                // has six digits. For example, a draw of 42 gives 100042.
                int pseudopin = 100000 + rnd.nextInt(900000);
                Pseudo_ID T = new Pseudo_ID();
                try {
                    // The form carries the value from the Pseudo_ID helper, the name built by
                    // getDeviceName, the new PIN as text and the activation code.
                    RequestBody formBody = new FormBody.Builder()
                            .add("MAC", T.getPsuedoUniqueID())
                            .add("devise_name", getDeviceName())
                            .add("pin", "" + pseudopin)
                            .add("activecode", activecode)
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("https://www.backoffice-sync.example/sendcloud/new_devise.php")
                            .post(formBody)
                            .build();
                    // The reply is not read. Any exception from building or sending this request
                    // is swallowed without setting failed, so the PIN below is stored locally
                    // whether or not the server accepted it.
                    client.newCall(request).execute();
                } catch (Exception e) {
                }


                // DEVISE_APP is cleared first, so after this step it holds exactly one row pairing
                // the new PIN with the activation code.
                mydb.execSQL("DELETE FROM DEVISE_APP");
                String pinsource = "" + pseudopin;
                mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);",
                        new String[]{pinsource, String.valueOf(activecode)});


                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
                String date = dff.format(new Date());
                // PERIOD_CLOUD is likewise reduced to one row. It holds the literal 14 in both
                // PERIOD and REST, and today's date as a four-digit year, month and day joined by
                // hyphens.
                mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);",
                        new String[]{"14", date, "14"});


                InputStream is = null;
                // adress and phone are never reassigned in this block, so the settings update
                // below always writes empty strings into ADRESSE and PHONE.
                String result = "", name = "", adress = "", phone = "", pays = "";
                try {
                    // Replaces the current thread's StrictMode policy with one that permits
                    // everything, so network and disk calls on this thread are not flagged. Every
                    // later phase repeats the same two lines before its request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url("https://www.backoffice-sync.example/getcloud/getshopname.php")
                            .post(formBody)
                            .build();
                    // execute blocks until the reply arrives. Only a thrown exception marks
                    // failure. An HTTP error status still yields a body, which is read and parsed
                    // like any other reply.
                    Response response = client.newCall(request).execute();

                    is = response.body().byteStream();
                } catch (Exception e) {
                    // A failed connection leaves is null. The reader step below then throws, and
                    // the parse step sees an empty string.
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    // Decodes the body as ISO-8859-1 through an eight-character buffer and
                    // rebuilds it line by line, appending a newline after each line. When the
                    // connection failed, is is null, so constructing the reader throws and result
                    // keeps its empty value.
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
                //parse json data
                try {
                    // new JSONArray on an empty or non-array string throws JSONException, so a
                    // failed request ends here with a log line and no settings change. Every
                    // element overwrites the same SETTINGS row, the one with id 1, so with several
                    // elements the last one wins.
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing. That abandons the
                        // remaining elements, though earlier updates stay written.
                        pays = json_data.getString("country").toString();
                        name = json_data.getString("username").toString();
                        mydb.execSQL("UPDATE SETTINGS SET PAYS=?, NAME =?, ADRESSE =?, PHONE =? WHERE id='1' ",
                                new String[]{pays, name, adress, phone});
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            } catch (Exception e) {
            }

            // Scheme for every later request and image download. Devices at API level LOLLIPOP_MR1
            // or below get plain http, and newer ones get https. The registration and shop-name
            // requests above always use https.
            String ps = "https";
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                ps = "https";
            } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                ps = "http";
            }

            // Categories, then products. The order matters because products map CATEGORYNAME to a
            // local id through GetCat, which only finds categories already in the table.
            if (restor_product) {
                InputStream iss = null;
                String results = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getcategory.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The body stream is taken without checking the status code. Closing it after
                    // reading is left to the reading step below.
                    iss = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    // Same decoding as the shop-name reply. A null stream from a failed request
                    // leaves results empty, and the parse below logs an error without touching
                    // CATEGORY.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(iss, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    iss.close();
                    results = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    // A reply that cannot be parsed is logged, and the phase continues with the
                    // product request.
                    JSONArray jArray = new JSONArray(results);
                    String ids = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // The maximum is set from the first element, so an empty array leaves the
                        // dialog as the previous step left it.
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                        }
                        mProgressDialog.setProgress(i);
                        // Categories are matched by NAME, not by the server id. A match updates
                        // every local row with that name; no match inserts a new row. The cursor
                        // is closed after each element.
                        Cursor plugResCursor2 = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{json_data.getString("NAME")});
                        if (plugResCursor2.moveToFirst()) {
                            do {
                                // Color.parseColor turns a string such as #FF0000 into a signed
                                // ARGB int, here -65536, which is stored as text. An unparsable
                                // colour throws IllegalArgumentException. The JSONException catch
                                // does not handle that, so it reaches the outer catch, sets failed
                                // and ends the whole restore.
                                int color = Color.parseColor(json_data.getString("COLORS"));
                                // SUBCATNAME is resolved with GetCat, so a parent must already be
                                // in the table, from an earlier run or an earlier element of this
                                // array. Otherwise SUBCAT becomes an empty string.
                                mydb.execSQL("UPDATE CATEGORY SET SUBCAT=?, ORDERS=?,VISIBLES=? , COLORS=? WHERE NAME =? ",
                                        new String[]{GetCat(json_data.getString("SUBCATNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(color), json_data.getString("NAME")});
                            } while (plugResCursor2.moveToNext());
                        } else {
                            int color = Color.parseColor(json_data.getString("COLORS"));
                            ids = json_data.getString("id");
                            // New categories resolve SUBCATNAME with GetSubCat, which never
                            // matches an empty name. A category with no parent therefore gets an
                            // empty SUBCAT even if a category with an empty name exists.
                            mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);",
                                    new String[]{json_data.getString("NAME"), GetSubCat(json_data.getString("SUBCATNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(color)});
                        }
                        plugResCursor2.close();
                    }

                    if (ids.length() > 0) {

                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
                try {
                    // Waits one second between the category and product requests. An interrupt
                    // only cuts the wait short and is not recorded.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                InputStream input = null;
                String result = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getproducts.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // A failed product request leaves input null. Reading then throws, result
                    // stays empty, and the parse below logs without inserting anything.
                    input = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    input.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    // Any element missing a required key ends the product loop at that element.
                    // Products inserted before it stay in the table.
                    JSONArray jArray = new JSONArray(result);
                    String ids = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                        }

                        mProgressDialog.setProgress(i);
                        // Products are matched by NAME. Names already in PRODUCTS fall into the
                        // empty do-while, so existing rows keep their current values and only
                        // products new to this device are inserted.
                        Cursor plugResCursor = mydb.rawQuery("SELECT id FROM PRODUCTS WHERE NAME =? ", new String[]{json_data.getString("NAME")});
                        if (plugResCursor.moveToFirst()) {
                            do {
                            } while (plugResCursor.moveToNext());
                        } else {
                            // The colour is parsed before the REF check, so an invalid colour ends
                            // the restore even for products without an image.
                            int color = Color.parseColor(json_data.getString("COLORS"));
                            ids = json_data.getString("id");
                            // A non-empty REF is treated as an image file name. The file is
                            // downloaded into FPath, and the row stores the local path instead of
                            // the bare name.
                            if (json_data.getString("REF").toString().length() > 0) {
                                // From Android 10 the folder is Cloud under the app-specific
                                // Downloads directory. On older releases it is Cloud at the root
                                // of external storage. FPath is reassigned for every product that
                                // has an image.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    FPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cloud");
                                } else {
                                    FPath = new File(Environment.getExternalStorageDirectory(), "Cloud");
                                }
                                try {
                                    // The image address joins the scheme, the activation code and
                                    // REF. The stream is opened before the folder is created, so a
                                    // failed open skips both the folder and the file.
                                    InputStream instream = new URL(ps + "://www.backoffice-sync.example/cloud/public/dist/img/" + activecode + "/" + json_data.getString("REF").toString()).openStream();
                                    try {
                                        if (!FPath.exists()) {
                                            // The result of mkdirs is not checked. A folder that
                                            // could not be created shows up as an IOException when
                                            // the file is opened, and that exception lands in the
                                            // catch below.
                                            FPath.mkdirs();
                                        }
                                        // resolveInside throws IOException for a REF whose
                                        // canonical path falls outside FPath, such as one
                                        // containing ../. That lands in the IOException catch, so
                                        // no file is written, but the row is still inserted.
                                        OutputStream outstream = new FileOutputStream(resolveInside(FPath, json_data.getString("REF").toString()));
                                        try {
                                            byte[] buffer = new byte[1024];
                                            int bytesRead;
                                            // Copies in 1024-byte chunks until read returns -1. A
                                            // zero-length read writes nothing and the loop
                                            // continues.
                                            while ((bytesRead = instream.read(buffer, 0, buffer.length)) >= 0) {
                                                outstream.write(buffer, 0, bytesRead);
                                            }
                                        } finally {
                                            // The nested finally blocks close the file first and
                                            // then the network stream, even when the copy throws.
                                            outstream.close();
                                        }
                                    } finally {
                                        instream.close();
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // REF here is FPath's path, a slash and the original name, written
                                // whether or not the download succeeded. CATEGORY holds the local
                                // id from GetCat, or an empty string when no category of that name
                                // exists.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?);",
                                        new String[]{FPath.getPath() + "/" + json_data.getString("REF").toString(), json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORYNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(color), json_data.getString("KITCHEN")});

                            } else {
                                // With an empty REF the value is stored as received and nothing is
                                // downloaded. FPath keeps whatever an earlier product set.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?);",
                                        new String[]{json_data.getString("REF"), json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORYNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(color), json_data.getString("KITCHEN")});
                            }
                        }
                        // The cursor is closed on both branches, once per element, before the next
                        // lookup opens another.
                        plugResCursor.close();
                    }
                    if (ids.length() > 0) {

                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            }

            // Printers. The table is cleared only when the reply has at least one element, so an
            // empty or failed reply keeps the printers already on the device.
            if (restor_printer) {
                InputStream issp = null;
                String resultp = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getprinters.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    issp = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag Printers ", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    // Same reading step. The log tag differs from the other phases, so printer
                    // connection failures can be told apart in the log.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issp, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issp.close();

                    resultp = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultp);
                    String idp = "";
                    int nid = 1;
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            // The delete sits inside the loop's first pass, so it runs only after
                            // the array has parsed and has an element.
                            mydb.execSQL("DELETE FROM PRINTERS");
                        }
                        // Local ids are not the server ids. Each pass adds the loop index to the
                        // previous id, so the first four printers get ids 1, 2, 4 and 7.
                        nid = i + nid;
                        idp = json_data.getString("id");
                        mydb.execSQL("insert into PRINTERS (id,NAME,IP,PORTS) values(?,?,?,?);",
                                new String[]{String.valueOf(nid), json_data.getString("NAME"), json_data.getString("IP"), json_data.getString("PORTS")});
                    }
                    if (idp.length() > 0) {

                    }
                } catch (JSONException e) {
                    Log.e("log_tag Printer", "Error parsing data " + e.toString());
                }
            }

            // Note item prices. On the first element the dialog is rescaled and NOTEITEMSPRICE is
            // emptied, then every element is inserted, so the table mirrors a non-empty reply. An
            // empty reply leaves it untouched.
            if (restor_modif) {
                InputStream issz = null;
                String resultz = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getnotitemprice.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();

                    issz = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issz, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issz.close();
                    resultz = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultz);
                    String ids = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // Emptied after the first element is read. A missing key on a later
                            // element therefore leaves the table holding only the rows inserted
                            // before it.
                            mydb.execSQL("DELETE FROM NOTEITEMSPRICE");
                        }
                        mProgressDialog.setProgress(i);

                        ids = json_data.getString("id");
                        mydb.execSQL("insert into NOTEITEMSPRICE  (NOTEITEMS,NOTE,PRICE) values (?,?,?);",
                                new String[]{json_data.getString("NOTEITEMS"), json_data.getString("NOTE"), json_data.getString("PRICE")});
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            }

            // Places, then sales. Both use the activation code as their only form field.
            if (restor_sale) {
                InputStream issr = null;
                String resultr = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getplace.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();

                    issr = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issr, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issr.close();
                    resultr = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultr);
                    String ids = "";
                    int nidr = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        // Places get local ids 1 to n in reply order. The server id is read into
                        // ids but not stored in the row.
                        nidr = i + 1;
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // PLACES is emptied only once the first element has been parsed, so a
                            // failed request keeps the old places.
                            mydb.execSQL("DELETE FROM PLACES");
                        }
                        mProgressDialog.setProgress(i);

                        ids = json_data.getString("id");
                        mydb.execSQL("insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );",
                                new String[]{String.valueOf(nidr), json_data.getString("NAME"), json_data.getString("VISIBLES"), json_data.getString("PLACES"), json_data.getString("X"), json_data.getString("Y")});
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                InputStream issrs = null;
                String resultrs = "";
                // Second request of this phase. It runs even when the places request failed, and
                // sets failed on its own connection error.
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getsales.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    issrs = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issrs, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issrs.close();
                    resultrs = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultrs);

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                        }
                        // Sales are merged rather than replaced. Each element deletes the row with
                        // its server id and reinserts it with that same id, so rows the server no
                        // longer lists stay on the device.
                        mydb.execSQL("DELETE FROM SALES WHERE id =? ", new String[]{json_data.getString("id")});
                        // Progress is updated after the delete. A failing delete therefore leaves
                        // the bar one step behind.
                        mProgressDialog.setProgress(i);
                        String ids = json_data.getString("id");
                        mydb.execSQL("insert into SALES (id,NAME,VISIBLES) values(?,?,?);",
                                new String[]{json_data.getString("id"), json_data.getString("NAME"), json_data.getString("VISIBLES")});
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
            }

            // Users. The first element resets USERS, ACTIVEUSER and every SETTINGAPP row except id
            // 1, and makes the first user in the reply the active user.
            if (restor_users) {
                InputStream isu = null;
                String resultu = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getusers.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    isu = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }

                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isu, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    isu.close();
                    resultu = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultu);
                    String ids = "";

                    // A while loop with a manual index, because the index is advanced in the
                    // middle of the body and then used as the new row id.
                    int i = 0;
                    while (i < jArray.length()) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            mydb.execSQL("DELETE FROM USERS");
                            // Row 1 of SETTINGAPP survives the reset. The inserts below never
                            // reuse id 1 for that reason.
                            mydb.execSQL("DELETE FROM SETTINGAPP WHERE ID !='1' ");
                            mydb.execSQL("DELETE FROM ACTIVEUSER");
                            // ACTIVEUSER gets a fixed id of 1. This replaces the row written from
                            // getUser at the start of the restore.
                            mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);",
                                    new String[]{"1", json_data.getString("USER")});
                        }

                        mProgressDialog.setProgress(i);
                        // i is incremented before the insert, so users get ids 1 to n in reply
                        // order, and the loop condition then sees the next index.
                        i = i + 1;
                        ids = json_data.getString("id");
                        mydb.execSQL("insert into USERS (id,USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?,?);",
                                new String[]{String.valueOf(i), json_data.getString("USER"), json_data.getString("PASSWORD"), json_data.getString("VISIBLE"), json_data.getString("CLEAR"), json_data.getString("DISCOUNT")});
                        // SETTINGAPP rows are added only from the second user on, each keyed by
                        // that user's local id. No insert therefore targets id 1, the row kept by
                        // the earlier delete.
                        if (i > 1) {
                            mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);",
                                    new String[]{i + "", json_data.getString("email").toString(), json_data.getString("USER"), json_data.getString("role").toString()});
                        }
                        // A PIN that reads as the text null, in any letter case, is skipped.
                        // Otherwise the user's old PIN row is deleted and a new one inserted.
                        // Apostrophes are stripped from both USERNAME and PIN, so ab'c is stored
                        // in PINS as abc while USERS keeps ab'c.
                        if (!json_data.getString("PIN").equalsIgnoreCase("null")) {
                            mydb.execSQL("DELETE FROM PINS WHERE USERNAME=? ",
                                    new String[]{json_data.getString("USER").toString().replace("'", "")});
                            mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);",
                                    new String[]{json_data.getString("USER").toString().replace("'", ""), json_data.getString("PIN").toString().replace("'", "")});
                        }
                    }
                    if (ids.length() > 0) {
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

            }

            // Second block under restor_modif: kitchen notes, product notes and note items. Each
            // table is replaced from its reply only when that reply is non-empty.
            if (restor_modif) {
                InputStream isk = null;
                String resultk = "";

                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getkitchennote.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    isk = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isk, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    isk.close();
                    resultk = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultk);
                    String ids = "";
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // Cleared on the first element, so an empty or failed reply keeps the
                            // existing kitchen notes.
                            mydb.execSQL("DELETE FROM KITCHENOTE");
                        }
                        mProgressDialog.setProgress(i);
                        ids = json_data.getString("id");
                        // Kitchen notes keep the server id, unlike places, printers and users,
                        // which are renumbered locally.
                        mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);",
                                new String[]{json_data.getString("id"), json_data.getString("NAME")});

                    }
                    if (ids.length() > 0) {
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


                InputStream issx = null;
                String resultx = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getproductsnote.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // Like every request here, a failure only logs, sets failed and leaves the
                    // stream null. The next requests still run.
                    issx = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issx, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issx.close();
                    resultx = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultx);
                    String ids = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // PRODUCTSNOTE is cleared on the first element and refilled with NAME
                            // and NOTE. No id column is supplied, so the row ids do not follow the
                            // server's.
                            mydb.execSQL("DELETE FROM PRODUCTSNOTE");
                        }
                        mProgressDialog.setProgress(i);
                        ids = json_data.getString("id");
                        mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);",
                                new String[]{json_data.getString("NAME"), json_data.getString("NOTE")});
                    }
                    if (ids.length() > 0) {
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


                InputStream issxx = null;
                String resultxx = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ps + "://www.backoffice-sync.example/getcloud/getnoitems.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    issxx = response.body().byteStream();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(issxx, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    issxx.close();
                    resultxx = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {
                    JSONArray jArray = new JSONArray(resultxx);
                    String ids = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // NOTEITEMS is cleared and refilled the same way. Each row keeps only
                            // NAME and NOTE from its element.
                            mydb.execSQL("DELETE FROM NOTEITEMS");
                        }
                        mProgressDialog.setProgress(i);
                        ids = json_data.getString("id");
                        mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
                                new String[]{json_data.getString("NAME"), json_data.getString("NOTE")});
                    }
                    if (ids.length() > 0) {
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

            }
        } catch (Throwable e) {
            // Throwable is caught, not just Exception, so even an Error ends the restore quietly
            // with failed set. doInBackground still returns normally, and onPostExecute still
            // runs.
            Log.e("log_tag", "Error in restore " + e.toString());
            failed = true;
        }
    }

    /**
     * Runs on the UI thread before doInBackground and creates the dialog that GetBackUp updates.
     * Because it is not cancelable, neither the back key nor an outside tap removes it before
     * onPostExecute.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.restore));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        // The horizontal style is what makes the setMax and setProgress calls in GetBackUp show as
        // a bar.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Runs on the UI thread after GetBackUp returns. The dialog is dismissed only if it is still
     * showing, and the toast appears only when failed was set. Setting_One_Mobile is started in
     * every case, so a partial restore still moves on to it.
     */
    protected void onPostExecute(Void areturn) {
        if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent(context, Setting_One_Mobile.class);
        context.startActivity(intent);
    }

    /**
     * Returns, as text, the id of the CATEGORY row whose NAME equals cat_name. With several
     * matches the loop keeps overwriting, so the last row the cursor returns wins. With none it
     * returns an empty string, which callers store as is.
     */
    public String GetCat(String cat_name) {
        String IDRS = "";
        // String.valueOf on a null name gives the text null, which matches only a category
        // literally named that way.
        final Cursor plugRes_cat = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{String.valueOf(cat_name)});
        if (plugRes_cat.moveToFirst()) {
            do {
                String ids = plugRes_cat.getString(plugRes_cat.getColumnIndexOrThrow("id"));
                IDRS = ids;
            } while (plugRes_cat.moveToNext());
        }
        plugRes_cat.close();
        return IDRS;
    }

    /**
     * Same lookup as GetCat with one extra condition. A category whose NAME is empty never
     * matches, so an empty cat_name always yields an empty result.
     */
    public String GetSubCat(String cat_name) {
        String IDRS = "";
        final Cursor plugRes_cat = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? AND NAME !=''  ", new String[]{String.valueOf(cat_name)});
        if (plugRes_cat.moveToFirst()) {
            do {
                String ids = plugRes_cat.getString(plugRes_cat.getColumnIndexOrThrow("id"));
                IDRS = ids;
            } while (plugRes_cat.moveToNext());
        }
        plugRes_cat.close();
        return IDRS;
    }

    /**
     * Builds base/name and checks that its canonical form lies strictly inside base's canonical
     * form. Canonical paths resolve . and .. segments and symbolic links, so a name such as ../x,
     * or one that resolves to base itself, fails and throws IOException.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator before the prefix test stops a sibling such as CloudOld from
        // passing as inside Cloud.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Upper-cases the first letter of each word, where a word starts after whitespace, and leaves
     * every other character unchanged. Null or empty input is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Non-letters do not clear the pending flag, so 9pro becomes 9Pro, and abc model x
            // becomes Abc Model X.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Uses the model alone when it already begins with the manufacturer string, compared
     * case-sensitively. Otherwise it puts the capitalized manufacturer and a space before the
     * model, which is left as is. For manufacturer acme, both model acme X1 and model X1 give Acme
     * X1.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns the USER of the row with the lowest id, or an empty string when USERS is empty.
     * LIMIT 1 means the loop body runs at most once.
     */
    public String getUser() {
        String Master_id = "";
        Cursor plugRes = mydb.rawQuery("SELECT * FROM USERS order by id ASC LIMIT 1 ", null);
        if (plugRes.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if USERS has no USER
                // column. At the start of GetBackUp that ends the restore through the outer catch.
                Master_id = plugRes.getString(plugRes.getColumnIndexOrThrow("USER"));
            } while (plugRes.moveToNext());
        }
        plugRes.close();
        return Master_id;
    }
}
