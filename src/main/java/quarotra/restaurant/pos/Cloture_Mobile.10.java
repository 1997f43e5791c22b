package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cloture_Mobile extends BaseActivity_Mobile {
    private EditText startdate;
    private Double total_cash;
    double totalsale;
    private SQLiteDatabase mydb;
    private String User;
    private String Users;
    private String Pays,money,Shop,Currancyr,Currancy,SIGNS,Symbol;
    private int sequences;

    /**
     * Returns second minus first spaces, used to pad receipt columns; for first 3 and second 8 it
     * gives five spaces, and for second not greater than first it gives an empty string.
     */
    public String WidthLine(int first, int second) {
        String test = "";
        int l = second - first;
        for (int i = 0; i < l; i++) {
            test = test + " ";
        }
        return test;
    }




    public void SaveSequence(){

        // the backup below is sent for the sequence being closed
        int closedSequence = sequences;
        // The new sequence number is one past the one being closed; the field is advanced only
        // after the UPDATE, so that statement still targets the sequence being closed.
        int sequence = sequences+1;

        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateSt = local.format(Calendar.getInstance().getTime());

        SimpleDateFormat ff = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dateSts = ff.format(Calendar.getInstance().getTime());

        // The old sequence gets its end time before the new row is inserted, so both carry the
        // same timestamp and the new one starts exactly where the old one ended.
        mydb.execSQL("UPDATE SEQUENCE SET DATEEND='" +dateSt+"' WHERE SEQUENCE='"+sequences+"' ");
        sequences = sequence;

        mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{sequence + "", dateSt});


        // LIMIT 1 means at most one backup task is started, even though the loop is written for
        // several rows.
        Cursor cb = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        if (cb.moveToFirst()) {
            do {
                String source = cb.getString(cb.getColumnIndexOrThrow("UNIQUEID"));
                BackUpSequance  capAccs =new BackUpSequance(Cloture_Mobile.this,source,""+closedSequence,startdate.getText().toString(),dateSt,
                        getPin(),User,""+totalsale,""+total_cash);
                // The task runs on the thread pool, so this method returns before the backup
                // finishes; the values passed in are taken at this moment.
                capAccs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } while (cb.moveToNext());

        }
        cb.close();
    }


    public String getPin(){
        String pin = "";
        Cursor cur = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (cur.moveToFirst()) {
            do {
                // When several rows exist, the last row's PIN wins; with no rows the result is an
                // empty string.
                pin = cur.getString(cur.getColumnIndexOrThrow("PIN"));

            } while (cur.moveToNext());
        }
        cur.close();
        return pin;
    }

    public void Settings(){
        Cursor curT = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (curT.moveToFirst()) {
            do {
                // Symbol and Pays are both read from the PAYS column; getCurrency looks up
                // CURRENCY by Symbol, so Settings must run first.
                Symbol =  curT.getString(curT.getColumnIndexOrThrow("PAYS"));
                Pays =  curT.getString(curT.getColumnIndexOrThrow("PAYS"));
                money = curT.getString(curT.getColumnIndexOrThrow("KITCHENIP"));
                Shop = curT.getString(curT.getColumnIndexOrThrow("NAME"));


            } while (curT.moveToNext());

            curT.close();
        }
        curT.close();
    }

    public String GetCUrrencyPosition(){
        // With no CURANCYPOS row the symbol defaults to the left side; only the stored value "1"
        // selects the right side.
        String cur = "left";
        Cursor curT = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (curT.moveToFirst()) {
            do {
                String curPos =  curT.getString(curT.getColumnIndexOrThrow("CURANCYPOS"));
                if (curPos.equalsIgnoreCase("1")){
                    cur = "right";
                }else{
                    cur = "left";
                }
            } while (curT.moveToNext());

        }
        curT.close();
        return cur;
    }

    public void getCurrency(){
        Cursor curpG = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (curpG.moveToFirst()) {
            do {
                SIGNS = curpG.getString(curpG.getColumnIndexOrThrow("SIGNS"));
                // Exactly one of Currancy and Currancyr holds the symbol and the other is empty,
                // so callers can print both around an amount.
                if (GetCUrrencyPosition().equalsIgnoreCase("right")){
                    Currancyr = curpG.getString(curpG.getColumnIndexOrThrow("SYMBOL"));
                    Currancy ="";
                }else{
                    Currancy = curpG.getString(curpG.getColumnIndexOrThrow("SYMBOL"));
                    Currancyr ="";
                }

            } while (curpG.moveToNext());
        }
        curpG.close();
    }

    public int getCovers(){
        // Adds up covers for the current sequence only; with no rows the result is zero.
        int cover =0;
        Cursor curT = mydb.rawQuery("SELECT  NUMBER FROM COVERS WHERE SEQUENCE='" + sequences + "' ", null);
        if (curT.moveToFirst()) {
            do {
                cover += curT.getInt(curT.getColumnIndexOrThrow("NUMBER"));
            } while (curT.moveToNext());
        }
        curT.close();
        return cover;
    }

    @Override
    public  int roles(){
        int lv =0;
        Cursor curT = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (curT.moveToFirst()) {
            do {
                 lv =  curT.getInt(curT.getColumnIndexOrThrow("DEVISE"));


            } while (curT.moveToNext());

        }
        curT.close();
        return lv;
    }

    public  int CanClose(){
        int lv=0;
        Cursor curT = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (curT.moveToFirst()) {
            do {
                 lv =  curT.getInt(curT.getColumnIndexOrThrow("CANCLOSE"));

            } while (curT.moveToNext());

        }
        curT.close();
        return lv;
    }

    /**
     * User and Users both get the first non-empty ACTIVEUSER value and are left unchanged when
     * there is none.
     */
    public  void ActiveUsers(){
        Cursor curT = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (curT.moveToFirst()) {
            do {
                 User =  curT.getString(curT.getColumnIndexOrThrow("ACTIVEUSER"));
                 Users =  curT.getString(curT.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (curT.moveToNext());

        }curT.close();
    }


}
