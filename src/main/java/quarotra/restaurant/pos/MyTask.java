/*
 * Resets the app's local SQLite database named posystem to a default state on an AsyncTask worker
 * thread, then opens the Setting_One screen. The constructor opens the database and keeps the
 * context; execute() leads to doInBackground, which calls pays(), the method that does all the
 * work. pays() empties the SEQUENCE, ACTIVEUSER, PRINTERS and CURRENCY tables, adds one SETTINGS
 * row, and seeds a starting sequence, an active-user row, three printers and 286 currency rows
 * inside a single transaction. The screen is started only after that transaction commits. A
 * failure before the commit rolls the work back; any failure is logged and not rethrown.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes no input parameters and returns no result. The work runs in doInBackground on a worker
 * thread once the task is started with execute(), and as with any AsyncTask, one instance can be
 * executed only once; a second execute() throws IllegalStateException.
 */
public class MyTask extends AsyncTask<Void, String, Void> {
    /**
     * Kept from the constructor and used only after the commit, to build the Intent and start
     * Setting_One. The task holds this reference for as long as the task itself is alive.
     */
    private Context context;
    /**
     * Opened once in the constructor and shared by every statement in pays(). The transaction
     * begun there and all the deletes and inserts therefore run on this same database object.
     */
    private SQLiteDatabase mydb;

    /**
     * The database is opened here on the constructing thread, not in the background. A failure to
     * open or create it throws from new MyTask(...) itself, outside the try in pays(), and the
     * task never starts.
     */
    public MyTask(Context context) {
        this.context = context;
        // openOrCreateDatabase creates an empty file named posystem when none exists, but it does
        // not create tables. The tables that pays() touches must already exist; otherwise the
        // first DELETE throws and the transaction rolls back. MODE_PRIVATE keeps the file
        // accessible only to this app.
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    /**
     * AsyncTask calls this on its worker thread. Both the database writes and the later
     * startActivity call in pays() therefore run off the main thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // pays() catches every Throwable itself, so nothing escapes to AsyncTask here. The task
        // always finishes normally, whether or not the reset succeeded.
        pays();

        // The result type is Void, so null is the only possible return value. Callers cannot tell
        // from the result whether the reset worked; only the log shows a failure.
        return null ;
    }

    /**
     * Because pays() is public, it can also be called directly. In that case the whole reset and
     * the screen launch run synchronously on the caller's thread instead of the AsyncTask worker.
     */
    public void pays() {   //Eliminar Datos existentes
        // Any Throwable stops the remaining steps. The statements run in one transaction, so if
        // any fails none stay applied, and Setting_One is only opened if every statement succeeds.
        try {
            // Android begins this as an exclusive transaction, so other connections cannot write
            // to posystem until it ends. It also lets all the deletes and the 286 currency inserts
            // share one commit, instead of each statement being written and synced on its own.
            mydb.beginTransaction();

            // DELETE with no WHERE clause removes every row; emptying these four tables first
            // keeps a second run from doubling their seeded rows. SEQUENCE then gets one row
            // holding "1" and a timestamp formatted as yyyy-MM-dd HH:mm:ss in the device's default
            // time zone. The timestamp is always 19 characters because each field is zero padded
            // (hour 9 becomes "09"), and Locale.US keeps the digits ASCII whatever the device
            // language.
            mydb.execSQL("DELETE FROM SEQUENCE");

            // Clearing ACTIVEUSER before the single insert further down leaves exactly one row
            // after a successful run, and that row holds an empty string rather than NULL.
            mydb.execSQL("DELETE FROM ACTIVEUSER");

            // PRINTERS then gets three rows, Receipt printer, Kitchen and Bar, each with an empty
            // IP and port 9100. In a plain rowid table emptied here, they get rowids 1, 2 and 3,
            // because SQLite gives a new row the largest rowid plus one and starts at 1 when the
            // table is empty. With AUTOINCREMENT, the numbers would instead continue past the
            // deleted rows.
            mydb.execSQL("DELETE FROM PRINTERS");

            // CURRENCY is emptied so that the full list inserted below replaces what was there
            // rather than adding to it.
            mydb.execSQL("DELETE FROM CURRENCY");

            // SETTINGS is not emptied above, so each successful run appends one more row next to
            // any earlier ones. The three bound strings fill KITCHENPORT, BARPORT and KITCHENIP in
            // that order. Bound values go in as text, and how SQLite finally stores each one
            // depends on that column's declared type.
            mydb.execSQL("insert into SETTINGS (KITCHENPORT,BARPORT,KITCHENIP) values(?,?,?);", new String[]{"9100","9100","#0.00"});

            //Obtener la Hora y fecha
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new Date());

            //Insertar en la Secuencia noFactura por Defecto
            mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"1", currentDate});

            //Activer User vacío
            mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{""});

            //Ingresar los nombres en las impresoras en la tabla PRINTERS
            mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{"Receipt printer", "", "9100"});

            //Ingresar los nombres en las impresoras en la tabla PRINTERS
            mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{"Kitchen", "", "9100"});

            //Ingresar los nombres en las impresoras en la tabla PRINTERS
            mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{"Bar", "", "9100"});

            //Insertar los datos a la tabla Currency
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Afghanistan', 'AFN', 'Afs');");
            // Counting the Afghanistan row above, the list runs through Zimbabwe with 286 rows,
            // one execSQL call each. In every row, PAYS takes the place name, SIGNS the
            // three-letter code and SYMBOL the display text.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Albania', 'ALL', 'Lek');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Algeria', 'DZD', 'DA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('American Samoa', 'USD', '$');");
            // Many places share the same SIGNS and SYMBOL pair, as the euro rows do. A lookup by a
            // code such as EUR therefore returns many rows, and SIGNS alone does not identify a
            // single row.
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
            // Benin's symbol is 'CFA ' with a trailing space, and so is Burkina Faso's, while
            // Cameroon and Central African Republic store 'CFA' without the space. An exact string
            // comparison treats these as different symbols.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Benin', 'CFA', 'CFA ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bermuda', 'BMD', 'BD$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'BTN', 'Nu');");
            // Bhutan appears a second time with another code, so PAYS holds repeated names;
            // Brunei, Cuba, El Salvador, Panama and Samoa, among others, repeat as well. A lookup
            // by place name can return two rows, and a UNIQUE constraint on PAYS would make this
            // insert throw and undo the whole reset.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'INR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bolivia', 'BOB', 'Bs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bonaire', 'ANG', 'Naf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bosnia and Herzegovina', 'BAM', 'KM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Botswana', 'BWP', 'P');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brazil', 'BRL', 'R$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'GBP', '₤');");
            // These two rows store '$ ' with a trailing space, unlike most other dollar rows,
            // which store '$'. Matching on the exact SYMBOL value keeps the two forms apart.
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
            // Names may contain non-ASCII letters, as this one does, and many symbols further down
            // are non-ASCII characters, such as the euro sign, Cyrillic text or the baht sign.
            // Java holds them as UTF-16 and SQLite stores them as text. The source file must
            // therefore be compiled as UTF-8 for these characters to reach the database as
            // written.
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
            // Every statement here is a literal SQL string with no bound arguments. A single quote
            // inside a name or symbol would end the literal early and make execSQL throw, rolling
            // back the whole reset. This name therefore uses a hyphen where an apostrophe could
            // appear.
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
            // Like the symbols for Laos, Mongolia, Nigeria and Korea below, this symbol is a
            // single character outside Latin script, stored as is in the SYMBOL column.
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
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Morocco', 'MAD', 'MAD');");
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
            // This symbol is stored in Cyrillic letters, and some rows below, such as Kyrgyzstan's
            // and Uzbekistan's, share another Cyrillic symbol.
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
            // Tokelau's symbol '$ , c' is one SYMBOL value that contains a comma and spaces. Code
            // that splits stored values on commas would break it into separate parts.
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
            // A second Samoa row sits here, out of alphabetical order, with symbol 'WS$' where the
            // first Samoa row has 'ST'. Rows read without ORDER BY commonly come back in insertion
            // order, so this one then appears near the end of the list.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'WS$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Yemen', 'YER', 'Real');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zambia', 'ZMK', 'ZK');");
            // Zimbabwe is the last currency row. Any row added to the list has to come before
            // setTransactionSuccessful below so that it shares the same commit.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zimbabwe', 'USD', '$');");

            // Reached only when every statement above returned normally, and it marks the
            // transaction to be kept. No database work may run between this call and
            // endTransaction.
            mydb.setTransactionSuccessful();
            // Because the success flag was set just above, endTransaction commits here. After this
            // point inTransaction() returns false, which the catch block relies on to avoid ending
            // the transaction twice.
            mydb.endTransaction();

            //Enviar a la pantalla Setting_One
            Intent intent = new Intent(context, Setting_One.class);
            // startActivity runs only after the commit, so Setting_One sees the new rows. If this
            // call throws, the data stays committed and the catch block only logs the error. When
            // pays() is reached through doInBackground, this call is made from the worker thread.
            context.startActivity(intent);
        } catch (Throwable t) {
            // Separates failures before the commit, when the transaction is still open, from
            // failures in building or starting the Intent, which happen after endTransaction has
            // already run. Calling endTransaction with no transaction open throws
            // IllegalStateException.
            if (mydb.inTransaction()) {
                // Ending without setTransactionSuccessful rolls back every DELETE and INSERT from
                // this run, leaving the tables as they were before pays() began.
                mydb.endTransaction();
            }
            // Logging the Throwable records its stack trace under the tag MyTask. The error is not
            // rethrown, so this log entry is the only trace of a failed reset, including when
            // startActivity failed after the commit.
            Log.e("MyTask", "Resetting the posystem data failed", t);
        }
    }
}
