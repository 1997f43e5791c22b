package quarotra.restaurant.pos;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cloture extends BaseActivity {
    private SQLiteDatabase mydb;
    private EditText startdate;
    private String Pays = "";
    private String Shop = "";
    String Users = "";
    double totalsale;
    private int sequences;
    private String Symbol, Currancy, Currancyr, money, User, SIGNS;
    private Double total_cash;
    /**
     * Returns width minus start spaces, or an empty string when start is at least width. Example:
     * start 3, width 8 gives 5 spaces.
     */
    public String WidthLine(int start, int width) { // remplissage de ligne avce des espaces
        String Space = "";
        for (int i = start; i < width; i++) {
            Space = Space + " ";
        }
        return Space;
    }
    public void SaveSequence() { // cloture de CAISSE
        // The sequence number before the increment. It is passed to the backup as the sequence
        // being closed.
        int Sequence = sequences;
        SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // format daye
        String DateEnd = dateFormatDate.format(Calendar.getInstance().getTime());
        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US); // format daye
        dateFormatYear.format(Calendar.getInstance().getTime());

            // Closes the current sequence by stamping its end time. The old number is kept in
            // Sequence so the backup calls below report the sequence that was just closed, not the
            // new one.
            mydb.execSQL("UPDATE SEQUENCE SET DATEEND='" + DateEnd + "' WHERE SEQUENCE='" + sequences + "' ");
            sequences = Sequence +1; // incremaent sequence
            String req = "insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);";
            // The new sequence starts at the same instant the old one ended, so the periods touch
            // with no gap. Example: closing sequence 7 opens 8 with DATESTAR equal to 7's DATEEND.
            mydb.execSQL(req, new String[]{"" + sequences, DateEnd});
            // Only the first CLOUDS row with DATEBPS='1' is read because of LIMIT 1, so at most
            // one backup task is started per closing.
            Cursor Sync = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
           if (Sync.moveToFirst()) {
                do {
                    BackUpSequance UpdateBPS = new BackUpSequance(Cloture.this, Sync.getString(Sync.getColumnIndexOrThrow("UNIQUEID")),
                            Sequence+"", startdate.getText().toString(), DateEnd, getPin(), User,totalsale+"",total_cash+"");
                    // The task runs on the thread pool and this method does not wait for it. The
                    // closing is already written locally whether or not the backup succeeds.
                    UpdateBPS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                } while (Sync.moveToNext());
            }
        Sync.close();
    }
    public String getPin() {
        String pin = "";
        // If several rows exist, the last one read wins. With no rows, an empty PIN is returned.
        Cursor reader = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (reader.moveToFirst()) {
            do {
                pin = reader.getString(reader.getColumnIndexOrThrow("PIN"));
            } while (reader.moveToNext());
        }
        reader.close();
        return pin;
    }
    public void Settings() { // methode chargement des parametres
        Cursor reader = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (reader.moveToFirst()) {
            do {
                // Symbol is filled from PAYS, the same column as Pays. getCurrency uses it as the
                // country key.
                Symbol = reader.getString(reader.getColumnIndexOrThrow("PAYS"));
                Pays = reader.getString(reader.getColumnIndexOrThrow("PAYS"));
                money = reader.getString(reader.getColumnIndexOrThrow("KITCHENIP"));
                Shop = reader.getString(reader.getColumnIndexOrThrow("NAME"));
            } while (reader.moveToNext());
            reader.close();
        }
        reader.close();
    }
    public String GetCUrrencyPosition() {
        String Position = "left";
        Cursor reader = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (reader.moveToFirst()) {
            do {
                // Only the value "1" puts the symbol on the right. Any other value, or an empty
                // table, keeps it on the left.
                if (reader.getString(reader.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    Position = "right";
                } else {
                    Position = "left";
                }
            } while (reader.moveToNext());
        }
        reader.close();
        return Position;
    }

    public void getCurrency() { // methode chargement des devises
        Cursor reader = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (reader.moveToFirst()) {
            do {
                SIGNS = reader.getString(reader.getColumnIndexOrThrow("SIGNS"));
                // This runs one more query for every currency row. The last row read decides the
                // final symbol fields.
                if (GetCUrrencyPosition().equalsIgnoreCase("right")) {
                    Currancyr = reader.getString(reader.getColumnIndexOrThrow("SYMBOL"));
                    Currancy = "";
                }else{
                    Currancy = reader.getString(reader.getColumnIndexOrThrow("SYMBOL"));
                    Currancyr = "";

                }
            } while (reader.moveToNext());
        }
        reader.close();
    }

    public int getCovers() {
        int sum = 0;
        // Adds up the covers of the current sequence only. When there are no rows, the result is
        // 0.
        Cursor reader = mydb.rawQuery("SELECT  NUMBER FROM COVERS WHERE SEQUENCE='" + sequences + "' ", null);
        if (reader.moveToFirst()) {
            do {
                sum = sum + reader.getInt(reader.getColumnIndexOrThrow("NUMBER"));
            } while (reader.moveToNext());
        }
        reader.close();
        return sum;
    }

    @Override
    public int roles() { // role de l'utilisateur actif
        int state = 0;
        Cursor user = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (user.moveToFirst()) {
            do {
                state = user.getInt(user.getColumnIndexOrThrow("DEVISE"));
            } while (user.moveToNext());
        }
        user.close();
        return state;
    }

    /**
     * Returns the CANCLOSE flag of the last matching row, or 0 when the user has no entry.
     */
    public int CanClose() { // Verifie l'autorisation de cloturer de caisse
        int state = 0;
        Cursor user = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (user.moveToFirst()) {
            do {
                state = user.getInt(user.getColumnIndexOrThrow("CANCLOSE"));
            } while (user.moveToNext());
        }
        user.close();
        return state;
    }

    public void ActiveUsers() { // verifie tout en recuperant l'user qui est connecter
        // Takes the first non-empty active user. User and Users always hold the same value
        // afterwards.
        Cursor check = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (check.moveToFirst()) {
            do {
                User = check.getString(check.getColumnIndexOrThrow("ACTIVEUSER"));
                Users = check.getString(check.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (check.moveToNext());
        }
        check.close();
    }


}
