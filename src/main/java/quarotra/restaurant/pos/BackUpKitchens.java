/*
 * Mirrors one table's kitchen order lines into a local KITCHEN_OFFLINE copy and posts them as JSON
 * to a remote endpoint, but only when the MULTIDEVICE table has at least one row. The background
 * step reads the KITCHEN rows for table id and builds one JSON object per row. It uses customer
 * fields that Delivery fills from the first row and the active user from ActiveUsers, then sends
 * the whole array in a single form POST. Any failure sets the shared IsOffline flag. onPostExecute
 * reads that flag and, when it is set or the device is offline, rebuilds the local mirror itself.
 * On API level 15 and below the mirror is always built there, because the background step skips
 * it. DELETE_TABLE and DELEVRY rows are also rewritten when the order date or the table number
 * changed.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs with no input and no progress values, and always yields a null String result, so all
 * outcomes are side effects on the database plus the IsOffline flag.
 */
public class BackUpKitchens extends AsyncTask<Void, Void, String> {

    /**
     * True when the order moved from old_tables to id; it switches on re-pointing DELEVRY rows and
     * rewriting DELETE_TABLE entries.
     */
    private boolean Ischanged;
    /**
     * Compared against each row's DATENOW; an empty string turns the per-row date bookkeeping off.
     */
    private String olddate;
    /**
     * old_tables is replaced by "notdefined" in doInBackground when it is empty, and that marker
     * later makes the date bookkeeping record id instead.
     */
    private String pin, activecode, id, isfast, old_tables;
    public Context context;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;
    /**
     * Written by the background step on any JSON, network, constraint or other thrown failure, and
     * read in onPostExecute to decide whether the local mirror must be rebuilt.
     */
    private boolean IsOffline = false;
    /**
     * Filled with the TABLES value of the first KITCHEN row when Ischanged is set, then used as
     * the new TABLED value for DELEVRY.
     */
    private String New_table = "";
    /**
     * Handle to the "posystem" database opened in the constructor; every query in this class goes
     * through it.
     */
    public SQLiteDatabase mydb;



    /**
     * Customer fields sent with every row; they keep the default "no" unless Delivery finds a
     * matching CUSTOMER row, and once set they stay for all later rows because Delivery runs only
     * for the first row.
     */
    String tel = "no", Ad1 = "no", Ad2 = "no", custom = "no", Ad3 = "no", delivry_time = "no", email = "no";


    /**
     * Opens the database on the calling thread, so the handle exists before either doInBackground
     * or onPostExecute needs it.
     */
    public BackUpKitchens(Context context, String activecode, String id, String pin, String isfast, String old_tables, boolean Ischanged, String olddate) {
        super();
        this.context = context;
        this.pin = pin;
        this.activecode = activecode;
        this.id = id;
        this.isfast = isfast;
        this.old_tables = old_tables;
        this.Ischanged = Ischanged;
        this.olddate = olddate;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

    }

    @Override
    protected String doInBackground(Void... voids) {
        // The whole backup is skipped unless MULTIDEVICE has at least one row.
        if (getCldMulti()) {
            try {
                IsOffline = false;
                // Compared with != on String references, so the backup is skipped only when both
                // fields hold the very same String object.
                if (old_tables != id) {
                    // An empty previous table is normalised before SendBackUp so that every JSON
                    // row and mirror row carries "notdefined" instead of an empty value.
                    if (old_tables.equalsIgnoreCase("")) {
                        old_tables = "notdefined";
                    }
                    SendBackUp();
                }

            } catch (Exception ex) {

            }
        }

        // The returned value is not used by onPostExecute; the outcome travels through IsOffline.
        return null;
    }

    /**
     * Reads the table's current lines and, on newer API levels, mirrors them locally, serialises
     * them, posts them, and then fixes up DELETE_TABLE and DELEVRY when the table changed. It
     * returns early on a constraint violation and turns every other thrown error into IsOffline =
     * true.
     */
    public void SendBackUp() {
        try {
            // Scheme prefix joined to the host path when the request URL is built.
            String network = "https";
            try {
                // Excludes rows whose STATUS equals the localized "voids" string, and orders by
                // ascending id so the first row seen is the earliest line entered.
                Cursor C = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? AND STATUS !=? order by id ASC", new String[]{String.valueOf(id), context.getString(R.string.voids)});
                JSONArray array = new JSONArray();
                if (C.moveToFirst()) {
                    String user = "";
                    int i = 0;
                    do {
                        // The local mirror is written here only above API 15; at or below it,
                        // onPostExecute builds the mirror instead.
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            // One-time setup on the first row: re-point deliveries, load customer
                            // fields, clear mirror rows of both the new and the old table, and
                            // resolve the user once for all inserts.
                            if (i == 0) {
                                if (Ischanged) {
                                    New_table = C.getString(C.getColumnIndexOrThrow("TABLES"));
                                    // Moves delivery rows keyed by the old table number onto the
                                    // table number read from KITCHEN, so Delivery on the next line
                                    // can find them.
                                    mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{New_table, old_tables});
                                }
                                Delivery(C.getString(C.getColumnIndexOrThrow("TABLES")));
                                // Both deletes are needed so the mirror holds only the current
                                // lines; without them each run would append a second copy of every
                                // line.
                                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{id});
                                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{old_tables});
                                user = ActiveUsers(C.getString(C.getColumnIndexOrThrow("TABLES")));
                            }
                            // A null COOKED value is stored as "0"; otherwise the stored value is
                            // copied as is.
                            if (C.getString(C.getColumnIndexOrThrow("COOKED")) == null) {
                                mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, "0", old_tables});

                            } else {

                                mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, C.getString(C.getColumnIndexOrThrow("COOKED")), old_tables});

                            }
                        }
                        i++;

                        // A JSONException here skips only this row from the array; the remaining
                        // rows are still collected and sent.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                            json.put("TABLES", C.getString(C.getColumnIndexOrThrow("TABLES")));
                            json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                            json.put("PRICE", C.getString(C.getColumnIndexOrThrow("PRICE")));
                            json.put("QTY", C.getString(C.getColumnIndexOrThrow("QTY")));
                            json.put("DATENOW", C.getString(C.getColumnIndexOrThrow("DATENOW")));
                            json.put("NOTE", C.getString(C.getColumnIndexOrThrow("NOTE")));
                            json.put("STATUS", C.getString(C.getColumnIndexOrThrow("STATUS")));
                            json.put("PIN", pin);
                            json.put("ACTIVECODE", activecode);
                            json.put("isfast", isfast);
                            json.put("tel", tel);
                            json.put("Ad1", Ad1);
                            json.put("Ad2", Ad2);
                            json.put("Ad3", Ad3);
                            json.put("custom", custom);
                            json.put("delivry_time", delivry_time);
                            json.put("email", email);
                            // The empty-string case was already turned into "notdefined" in
                            // doInBackground, so either branch sends a non-empty OLDTABLE.
                            if (old_tables != "") {
                                json.put("OLDTABLE", old_tables);
                            } else {
                                json.put("OLDTABLE", "notdefined");
                            }
                            // The user is looked up again for every row instead of reusing the
                            // value resolved on the first row.
                            json.put("USER", ActiveUsers(C.getString(C.getColumnIndexOrThrow("TABLES"))));
                            if (C.getString(C.getColumnIndexOrThrow("COOKED")) == null) {
                                json.put("COOKED", "0");
                            } else {

                                json.put("COOKED", C.getString(C.getColumnIndexOrThrow("COOKED")));
                            }
                            // A '#' in NOTE marks supplements, which are expanded from
                            // SUPLIMENTPRICES. A null NOTE throws here, and the outer catch of
                            // SendBackUp turns that into IsOffline = true with no upload.
                            if (C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                                json.put("SUPPLIMENT", Supliment(C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME"))));
                            } else {

                                json.put("SUPPLIMENT", "0");
                            }

                            array.put(json);
                        } catch (JSONException e) {
                            // Flagging offline makes onPostExecute rebuild the local mirror even
                            // if the upload later succeeds.
                            IsOffline = true;
                            Log.i("Unknown", e.getMessage().toString());
                        }

                        // When a previous date is given and differs from this row's DATENOW, the
                        // pair (table, olddate) is recorded once. For example, with olddate "A"
                        // and DATENOW "B", the old table is recorded, or id when the old table is
                        // "notdefined". Deleting before inserting keeps repeated rows from adding
                        // duplicates.
                        if (!olddate.equalsIgnoreCase("")) {
                            if (!olddate.equalsIgnoreCase(C.getString(C.getColumnIndexOrThrow("DATENOW")))) {
                                if (!old_tables.equalsIgnoreCase("notdefined")) {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{old_tables, olddate});
                                } else {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{id, olddate});
                                }
                            }
                        }

                    } while (C.moveToNext());
                    // The cursor is closed before the network call, so the request does not hold
                    // it open.
                    C.close();

                    try {


                        // The whole array goes as one string in the single form field "reciept[]"
                        // rather than one field per row.
                        FormBody body = new FormBody.Builder()
                                .add("reciept[]", array.toString())
                                .build();
                        OkHttpClient client = new OkHttpClient();

                        Request request = new Request.Builder()
                                .url(network + "://www.kitchen-sync.example/sendcloud/sendkitchen_orders7.php")
                                .post(body)
                                .build();
                        // The response is neither read nor checked. Only an exception, such as no
                        // connection or a timeout, marks the upload as failed; an HTTP error
                        // status leaves IsOffline false.
                        client.newCall(request).execute();


                    } catch (Exception e) {
                        // getMessage() can return null, so calling toString() on it may throw; the
                        // inner catch still sets IsOffline in that case.
                        try {
                            IsOffline = true;
                            Log.i("Unknown", e.getMessage().toString());


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            IsOffline = true;
                            Log.i("Unknown", ex.getMessage().toString());

                        }
                    }
                }

                // Runs even when the cursor was empty and no upload happened. It rewrites the
                // DELETE_TABLE entries for the table move and re-points remaining DELEVRY rows to
                // id.
                try {
                    if (Ischanged) {

                        // Takes the DATENOW of the table's first KITCHEN row; see KitcehnDate for
                        // which table it actually queries.
                        String dat = KitcehnDate(old_tables);
                        mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, dat});
                        mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, dat});
                        mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                        // After the three deletes only (old_tables, dat) is inserted, so the old
                        // table is recorded under the current order date.
                        mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                new String[]{old_tables, dat});
                        mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{id, old_tables});


                    }
                } catch (SQLiteConstraintException b) {
                    IsOffline = true;
                    return;

                }


            } catch (final SQLiteConstraintException b) {


                IsOffline = true;
                return;

            }

        } catch (Throwable t) {
            IsOffline = true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Cleared before every run so a flag left from an earlier failure does not force a mirror
        // rebuild.
        IsOffline = false;
    }


    @Override
    protected void onPostExecute(String aVoid) {
        // Runs on the UI thread, so every database write below happens on the main thread.
        if (old_tables != id) {
            Cursor C;

            // Upload failed or no network: keep a local copy of the order in KITCHEN_OFFLINE
            if ((!isOnline(context) || IsOffline) && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Same query as in SendBackUp, so this fallback mirrors exactly the lines the
                // upload would have sent.
                C = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? AND STATUS !=? order by id ASC", new String[]{String.valueOf(id), context.getString(R.string.voids)});
                String user = "";
                // user is resolved only on the first row and then reused for every insert in this
                // loop.
                if (C.moveToFirst()) {

                    int i = 0;
                    do {
                        if (i == 0) {
                            if (Ischanged) {
                                New_table = C.getString(C.getColumnIndexOrThrow("TABLES"));
                                mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{New_table, old_tables});
                            }
                            Delivery(C.getString(C.getColumnIndexOrThrow("TABLES")));
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{id});
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{old_tables});
                            user = ActiveUsers(C.getString(C.getColumnIndexOrThrow("TABLES")));
                        }
                        if (C.getString(C.getColumnIndexOrThrow("COOKED")) == null) {
                            mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, "0", old_tables});

                        } else {

                            mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, C.getString(C.getColumnIndexOrThrow("COOKED")), old_tables});

                        }
                        i++;
                        if (!olddate.equalsIgnoreCase("")) {
                            if (!olddate.equalsIgnoreCase(C.getString(C.getColumnIndexOrThrow("DATENOW")))) {
                                if (!old_tables.equalsIgnoreCase("notdefined")) {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{old_tables, olddate});
                                } else {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{id, olddate});
                                }
                            }
                        }
                        // Unlike SendBackUp, the table-move bookkeeping runs inside the loop once
                        // per row. The delete-then-insert pattern leaves the same DELETE_TABLE
                        // rows however many times it repeats.
                        if (Ischanged) {

                            String dat = KitcehnDate(old_tables);
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, dat});
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, dat});
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                    new String[]{old_tables, dat});
                            // Uses New_table from the first row rather than id, so DELEVRY ends up
                            // pointing at the TABLES value stored in KITCHEN.
                            mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{New_table, old_tables});


                        }
                    } while (C.moveToNext());
                }
                C.close();
            }
            // At API 15 and below the mirror is rebuilt regardless of connectivity, because
            // SendBackUp skips it there. This query keeps voided rows and sorts by descending id,
            // so the first row handled is the newest line.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                C = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? order by id DESC", new String[]{String.valueOf(id)});
                String user = "";
                if (C.moveToFirst()) {

                    int i = 0;
                    do {
                        if (i == 0) {

                            if (Ischanged) {
                                New_table = C.getString(C.getColumnIndexOrThrow("TABLES"));
                                mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{New_table, old_tables});

                            }
                            Delivery(C.getString(C.getColumnIndexOrThrow("TABLES")));
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{id});
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE  WHERE TABLES=? ", new Object[]{old_tables});
                            user = ActiveUsers(C.getString(C.getColumnIndexOrThrow("TABLES")));
                        }
                        if (C.getString(C.getColumnIndexOrThrow("COOKED")) == null) {
                            mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, "0", old_tables});

                        } else {

                            mydb.execSQL("insert into KITCHEN_OFFLINE (TABLES,NAME,PRICE,QTY, DATENOW,NOTE,STATUS,isfast,tel,Ad1,Ad2,Ad3,custom,delivry_time,email,USER,COOKED,OLDTABLE) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[]{C.getString(C.getColumnIndexOrThrow("TABLES")), C.getString(C.getColumnIndexOrThrow("NAME")), C.getString(C.getColumnIndexOrThrow("PRICE")), C.getString(C.getColumnIndexOrThrow("QTY")), C.getString(C.getColumnIndexOrThrow("DATENOW")), C.getString(C.getColumnIndexOrThrow("NOTE")), C.getString(C.getColumnIndexOrThrow("STATUS")), isfast, tel, Ad1, Ad2, Ad3, custom, delivry_time, email, user, C.getString(C.getColumnIndexOrThrow("COOKED")), old_tables});

                        }
                        i++;
                        if (!olddate.equalsIgnoreCase("")) {
                            if (!olddate.equalsIgnoreCase(C.getString(C.getColumnIndexOrThrow("DATENOW")))) {
                                if (!old_tables.equalsIgnoreCase("notdefined")) {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{old_tables, olddate});
                                } else {
                                    mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, olddate});
                                    mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                            new String[]{id, olddate});
                                }
                            }
                        }

                        if (Ischanged) {

                            String dat = KitcehnDate(old_tables);
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{id, dat});
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, dat});
                            mydb.execSQL("DELETE FROM DELETE_TABLE  WHERE tables=? AND DATES=? ", new Object[]{old_tables, olddate});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);",
                                    new String[]{old_tables, dat});
                            mydb.execSQL("UPDATE DELEVRY set TABLED=? WHERE TABLED=? ", new Object[]{New_table, old_tables});


                        }
                    } while (C.moveToNext());


                }
                C.close();
            }
        }
    }


    /**
     * Returns false for a null path or when the storage permission chosen by
     * checkWriteExternalPermission is not granted, even if the directory exists.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;

        if (dir_path != null) {
            if (checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                ret = dir.exists();
            }
        }

        return ret;
    }

    /**
     * From API 33 it checks READ_MEDIA_IMAGES; below that, both remaining branches check
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkWriteExternalPermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = android.Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // checkCallingOrSelfPermission also counts this app's own grants, so it reports the app's
        // permission state when no other caller is involved.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Starts with the one non-empty ACTIVEUSER value and replaces it with the waiter assigned to
     * this table, when there is one. It returns an empty string when neither exists or any query
     * throws.
     */
    public String ActiveUsers(String tables) {
        String Users = "";
        try {
            Cursor C = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
            if (C.moveToFirst()) {
                do {
                    Users = C.getString(C.getColumnIndexOrThrow("ACTIVEUSER"));
                } while (C.moveToNext());
            }
            C.close();
            // The waiter query runs twice, once to test it and once to read it, so both calls see
            // the same table value.
            if (!(ActiveWAITERUSERSs(tables).equalsIgnoreCase(""))) {
                Users = ActiveWAITERUSERSs(tables);
            }


        } catch (Exception ex) {

        }


        return Users;
    }

    /**
     * Returns the WAITERUSERS value of the first row for the given table, or an empty string when
     * the table has no waiter row or reading fails.
     */
    public String ActiveWAITERUSERSs(String tables) {
        Cursor W = mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 ", new String[]{String.valueOf(tables)});
        String Users = "";
        try {
            if (W.moveToFirst()) {
                do {
                    Users = W.getString(W.getColumnIndexOrThrow("WAITERUSERS"));

                } while (W.moveToNext());
            }
            W.close();
        } catch (Exception ex) {

        }
        return Users;
    }

    /**
     * Finds the phone number stored for the table in DELEVRY, then loads that customer's record
     * into the shared fields. When no customer matches, the fields keep their previous values,
     * which start as "no". Any column may come back null and is then sent as null.
     */
    public void Delivery(String tables) {
        Cursor D = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables)});
        if (D.moveToFirst()) {
            do {

                tel = D.getString(D.getColumnIndexOrThrow("TELD"));
                Ad3 = D.getString(D.getColumnIndexOrThrow("ADRESST"));
                Ad2 = D.getString(D.getColumnIndexOrThrow("ADRESSTR"));
                custom = D.getString(D.getColumnIndexOrThrow("NAME"));
                Ad1 = D.getString(D.getColumnIndexOrThrow("ADRESSO"));
                // The delivery time comes from the DELEVRY row that matches both this phone number
                // and this table, not only the first one for the table.
                delivry_time = Delivry_Time(D.getString(D.getColumnIndexOrThrow("TELD")), tables);
                email = D.getString(D.getColumnIndexOrThrow("EMAILD"));

            } while (D.moveToNext());
        }
        D.close();
    }

    /**
     * Reports whether MULTIDEVICE has at least one row; a missing table or any query error counts
     * as false, which disables the backup.
     */
    public boolean getCldMulti() {
        try {
            boolean MoveNext = false;
            Cursor D = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
            if (D.moveToFirst()) {
                do {
                    MoveNext = true;
                } while (D.moveToNext());
            }
            D.close();
            return MoveNext;
        } catch (Exception ex) {

            return false;
        }
    }


    /**
     * Returns TIMESD of the first DELEVRY row matching both phone and table, or an empty string
     * when none matches.
     */
    public String Delivry_Time(String tele, String table_no) {
        String tims = "";
        Cursor D = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TELD=? AND TABLED=? LIMIT 1", new String[]{String.valueOf(tele), String.valueOf(table_no)});
        if (D.moveToFirst()) {
            do {
                tims = D.getString(D.getColumnIndexOrThrow("TIMESD"));
            } while (D.moveToNext());
        }
        D.close();
        return tims;
    }


    /**
     * True only when an active network exists and reports itself connected. A null
     * ConnectivityManager throws NullPointerException, which is caught and yields false.
     */
    private boolean isOnline(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Queries KITCHEN by the task's id field rather than by the ID argument, and returns the first
     * DATENOW found or an empty string when the table has no rows.
     */
    public String KitcehnDate(String ID) {
        String Datess = "";
        Cursor ADS = mydb.rawQuery("SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1", new String[]{String.valueOf(id)});
        if (ADS.moveToFirst()) {
            do {
                Datess = ADS.getString(ADS.getColumnIndexOrThrow("DATENOW"));
            } while (ADS.moveToNext());
        }
        ADS.close();
        return Datess;
    }

    /**
     * Returns the table's price total for one date, rounded to two decimals by SQLite; for
     * example, prices 2.5 and 1.25 give 3.75. With no matching rows SUM is NULL and getDouble
     * returns 0.0, and any error also yields 0.0.
     */
    public Double GetTotalTable(String Tabls, String Dates) {
        Double Totals = 0.0;
        try {
            Cursor C = mydb.rawQuery("SELECT ROUND(SUM(PRICE),2) AS PRICE FROM KITCHEN WHERE DATENOW=? AND TABLES=?  ", new String[]{String.valueOf(Dates), String.valueOf(Tabls)});
            if (C.moveToFirst()) {
                do {
                    Totals = C.getDouble(C.getColumnIndexOrThrow("PRICE"));
                } while (C.moveToNext());
            }
            C.close();
        } catch (Exception ex) {

        }
        return Totals;
    }


    /**
     * Builds the supplement string for one product on one table. Grouping by product, table and
     * item keeps one row per item, and ascending id keeps insertion order.
     */
    public String Supliment(String table, String Product) {
        Cursor cPrice = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC ", new String[]{String.valueOf(table), String.valueOf(Product)});
        String Items = "";
        if (cPrice.moveToFirst()) {
            do {
                // Each item adds "#ITEM|PRICE|;", so items "cheese" at 1.5 and "ham" at 2 produce
                // "#cheese|1.5|;#ham|2|;"; with no rows the result is an empty string.
                Items = Items + '#' + cPrice.getString(cPrice.getColumnIndexOrThrow("ITEMS")) + '|' + cPrice.getString(cPrice.getColumnIndexOrThrow("PRICES")) + "|;";

            } while (cPrice.moveToNext());
        }
        cPrice.close();
        return Items;
    }

}
