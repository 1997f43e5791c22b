/*
 * Shows the table picker: a horizontal strip of tabs (a bar tab, a takeaway tab and one tab per
 * visible SALES floor) above a one-column grid with one button per table. Each button is labelled
 * from the local "posystem" SQLite database with its open order's customer, waiter, item count,
 * time and total. onCreate reads the settings, currency, tab labels and tab visibility in that
 * order, builds the tabs, and loads the first visible tab's grid through product_selected,
 * product_selected2 or product_selected3. Tapping a table opens Sales_Mobile, a covers or delivery
 * dialog, or finishes a table move started by the change_table extra. Swipes and the
 * GetBackKitchen sync share the starts, ends, tableSelected, FloorID and IsSelected fields, and
 * when multi-device cloud sync is on, onResume polls the server every five seconds and each sync
 * redraws the current tab.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SimpleGestureListener so onSwipe can page between tabs. roles, GetPeriod and MySerial
 * are overridden here with queries on this activity's own database handle, and the other helpers
 * below are plain single-purpose lookups that the grid builders call once or more per table
 * button.
 */
public class Tables_Mobile extends BaseActivity_Mobile implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * Covers dialog shown when an empty place whose PLACES.X is "1" is tapped; its tables and User
     * fields are filled after show() has already been called.
     */
    public Cover_Mobile cdd;
    /**
     * Cash-in dialog opened by getSequence when the newest sequence has no CASHIN row yet.
     */
    public CashIn_Mobile cdd2;
    /**
     * Delivery dialog opened by the id-0 button of the takeaway grid; only its User field is set
     * before show().
     */
    public Delivery_Mobile deliv;
    /**
     * The activity's handle on the "posystem" database, opened in onCreate and used by every
     * helper here; GetBackKitchen opens and closes a separate handle of its own, so closing that
     * one never affects this field.
     */
    private SQLiteDatabase mydb;
    private TypedArray navMenuIcons;

    private SimpleGestureFilter detector;
    private String[] navMenuTitles;
    private HorizontalScrollView horizontalScroll;
    private String tables = "";
    /**
     * Value of SETTINGS.PAYS, used by getCurrency to find the matching CURRENCY row, so Settings
     * must run before getCurrency.
     */
    private String Symbol = "";
    /**
     * DecimalFormat pattern for formatter, read from the SETTINGS column KITCHENIP. For example a
     * pattern of 0.00 makes a sum of 12.5 print as 12.50.
     */
    private String money = "";
    /**
     * Currency symbol placed before (SIGNS) or after (SIGNSR) every total on a table button;
     * getCurrency fills exactly one of them and sets the other to an empty string, so labels can
     * always print SIGNS, amount, SIGNSR in that order.
     */
    private String SIGNS = "", SIGNSR = "";
    /**
     * TColor holds the background returned by GetColor for the table currently being drawn;
     * OldDate holds the DATENOW of the order being moved and is handed to BackUpKitchens.
     */
    private String TColor = "#fdad02", OldDate = "";
    /**
     * Whether the bar and takeaway tabs are shown; NewRoles resets both to true and clears each
     * one that has a matching NEWROLE row.
     */
    private boolean dbar = true, dliv = true;
    /**
     * IsRefresh is raised while GetBackKitchen runs. Complited and Done are written by GetColor
     * for the table just looked up and choose its served or pending icon, so they are only
     * meaningful right after that GetColor call, before the next table is processed.
     */
    public boolean IsRefresh = false, Complited = false, Done = false;
    boolean onResumeCalled = false;
    /**
     * Single-thread timer that starts a sync every five seconds while the activity is resumed; it
     * is replaced on each onResume and shut down in onPause and onDestroy.
     */
    private ScheduledExecutorService scheduleTaskExecutor = null;
    /**
     * Last sync started; a new one is created only when this is null or FINISHED, so two syncs are
     * never started from this activity at the same time.
     */
    private GetBackKitchen syncTask = null;
    /**
     * Name read from ACTIVEUSER; used as the title, passed to Sales_Mobile, matched against each
     * table's waiter for role 3, and the key roles() looks the role up by.
     */
    private String User = "";
    /**
     * Labels of the takeaway tab (change_curry) and the bar tab (change_bars), taken from TABARS
     * or from the resource defaults when that table is empty.
     */
    public String change_curry = "", change_bars = "";
    /**
     * Name of the table whose order is being moved, from the launching intent. While it is set,
     * tapping a table moves that order there instead of opening it, and it is cleared once a tap
     * has been handled.
     */
    private String change_table = null;
    /**
     * Set per table: 1 when the table has a KITCHEN line whose STATUS equals the R.string.no text,
     * which colours its waiter line red (#B8430E) instead of green (#1A900A).
     */
    private int Status = 0;
    public int covers = 1;
    private Handler handler = new Handler();
    /**
     * HaveRows and HaveRowss record whether the order fetch and the deleted-orders fetch of the
     * last sync succeeded; onPostExecute redraws the grid only when at least one of them is true.
     */
    public boolean HaveRows = false, HaveRowss = false;
    /**
     * IsSelected is "BAR", "TAKEAWAY" or the id of the selected SALES floor as text, read by
     * onPostExecute to redraw the right grid. pin and activecode come from DEVISE_APP and are
     * posted to the sync server with every request.
     */
    public String IsSelected = "BAR", pin = "", activecode = "";
    /**
     * Tables and goeust hold the NAME and X of the last tapped place; goeust first holds
     * SETTINGS.KITCHENPORT until a place is tapped. IsActive becomes "1" when the install date
     * falls outside the 0 to 13 day range, and is sent by SendOffline together with PurchaseDate.
     */
    private String Tables = "", goeust = "", IsActive = "0", PurchaseDate = "";
    /**
     * Swipe position: starts is the id of the current floor (0 on the bar or takeaway tab), ends
     * remembers which of the two fixed tab ids applies, tableSelected tells whether a floor or
     * takeaway was left last, and FloorID is what onPostExecute redraws; onSwipe reads all of them
     * to choose the neighbouring tab.
     */
    private int FloorID = 0, Period = 0, starts = 0, ends = 0, tableSelected = 0;
    /**
     * Every tab button, in strip order; click handlers and onSwipe walk this list to recolour all
     * buttons so only the selected one is blue (#0e83b8) and the rest grey (#737672).
     */
    private List<Button> buttons = new ArrayList<Button>();
    /**
     * Formats totals and supplement prices with US symbols, so the decimal separator is always a
     * dot whatever the device locale is.
     */
    private DecimalFormat formatter;
    /**
     * True when the "Menu" preference catmenu is "vertical", which is also the default when it was
     * never saved.
     */
    private boolean IsVirtical = false;
    private BroadcastReceiver mNetworkReceiver = null;

    /**
     * Builds the whole screen in a fixed order and ends with the trial check, which may open
     * Trial_Mobile on top of this screen; getSequence may also open the cash-in dialog before the
     * tabs exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tables_mobile);
        // Opens or creates the private database that every helper in the activity queries through
        // mydb.
        mydb = this.openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        SharedPreferences MPrefs = this.getSharedPreferences("Menu", MODE_PRIVATE);
        String MenuFaveurite = MPrefs.getString("catmenu", "vertical");
        if (MenuFaveurite.equalsIgnoreCase("vertical")) {
            IsVirtical = true;
        }

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // A non-null change_table puts the screen in move mode: the title names the table
            // being moved, free tables are drawn green, and the next table tap moves its order.
            change_table = intent.getExtras().getString("change_table");
        }
        // ActiveUsers must run before roles(), because roles() looks the role up by User; with
        // User still empty every role check would return 0.
        ActiveUsers();
        SetUsers(User);
        if (change_table != null) {
            setTitle(getResources().getString(R.string.movingt) + change_table + getResources().getString(R.string.sat));
        } else {
            setTitle("" + User);
        }
        // Role 1 and unknown roles get the full drawer, role 2 the manager drawer and role 3 the
        // waiter drawer. roles() queries the database on every comparison, so up to three lookups
        // run here.
        if (roles() == 1) {

            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 2) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);

            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 3) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);

            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
            set(navMenuTitles, navMenuIcons);
        } else {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        }
        // Order matters: Settings supplies Symbol and money, which getCurrency and the formatter
        // need; TabBar supplies the tab labels and NewRoles the dbar and dliv flags read just
        // below. Any exception abandons the rest of the tab building silently through the catch.
        try {
            Settings();
            // Opens the cash-in dialog first when the newest sequence has no cash-in recorded; its
            // return value is not needed.
            getSequence();
            getPin();
            TabBar();
            NewRoles();
            getCurrency();
            // The pattern comes from the database; an invalid pattern makes DecimalFormat throw,
            // which skips the tab strip through the catch below.
            formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            LinearLayout linear = (LinearLayout) findViewById(R.id.tested2);
            horizontalScroll = (HorizontalScrollView) findViewById(R.id.horiscroll2);

            linear.setOrientation(LinearLayout.HORIZONTAL);
            detector = new SimpleGestureFilter(this, this);
            LinearLayout linearLayout = new LinearLayout(Tables_Mobile.this);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));

            // Becomes true once a tab has been drawn as selected, so only the first visible tab is
            // highlighted and has its grid loaded.
            boolean sels = false;
            if (dbar) {
                Button b = new Button(this);
                // Fixed tabs are 350 px wide with 2 px margins; the floor tabs below use 300 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(350, ViewGroup.LayoutParams.FILL_PARENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);


                b.setText(change_bars);
                // Fixed view id of the bar tab; onSwipe, the click handlers and the ends field all
                // compare against this same literal.
                b.setId(98745778);
                // When the bar label equals the R.string.orders text, the layout with id tested is
                // hidden.
                if (change_bars.equalsIgnoreCase(getString(R.string.orders))) {
                    LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.tested);
                    linearLayout2.setVisibility(View.GONE);
                }
                buttons.add(b);
                ends = 98745778;
                b.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                b.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
                b.setBackgroundColor(Color.parseColor("#0e83b8"));
                b.setTextColor(Color.WHITE);
                linearLayout.addView(b);

                // When shown, the bar tab is always the first tab and the selected one, so its
                // grid is loaded immediately.
                product_selected2(b.getId());
                sels = true;
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting the bar tab resets starts and tableSelected, so a left swipe
                        // from here first goes to takeaway (when shown) and then to the first
                        // floor.
                        ends = v.getId();
                        tableSelected = 0;
                        starts = 0;
                        IsSelected = "BAR";
                        product_selected2(v.getId());
                        for (Button bs : buttons) {
                            if (bs.getId() == 98745778) {
                                bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                            } else {
                                bs.setBackgroundColor(Color.parseColor("#737672"));
                            }
                        }

                    }
                });

            }
            if (dliv) {
                Button b = new Button(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(350, ViewGroup.LayoutParams.FILL_PARENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);

                b.setText(change_curry);
                b.setId(99745778);
                // With the bar tab hidden, takeaway becomes the starting tab, and IsSelected lets
                // a later sync redraw the takeaway grid.
                if (!dbar && dliv) {
                    IsSelected = "TAKEAWAY";
                }
                b.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                b.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
                // Highlighted and loaded only if no bar tab came first.
                if (!sels) {
                    b.setBackgroundColor(Color.parseColor("#0e83b8"));
                    product_selected3(b.getId());
                } else {
                    b.setBackgroundColor(Color.parseColor("#737672"));
                }
                b.setTextColor(Color.WHITE);
                linearLayout.addView(b);
                buttons.add(b);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ends takes the takeaway id so a right swipe goes back to the bar tab,
                        // and starts 0 makes a left swipe look for the first floor.
                        ends = v.getId();
                        starts = 0;
                        IsSelected = "TAKEAWAY";
                        product_selected3(v.getId());
                        for (Button bs : buttons) {
                            if (bs.getId() == 99745778) {
                                bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                            } else {
                                bs.setBackgroundColor(Color.parseColor("#737672"));
                            }
                        }

                    }
                });
                sels = true;
            }

            // One tab per visible floor in id order; each button's view id is the SALES id, which
            // product_selected uses to filter PLACES and onSwipe compares against.
            String q = "SELECT * FROM SALES WHERE VISIBLES='1' ORDER BY id ASC ";
            Cursor cursor = mydb.rawQuery(q, null);
            if (cursor != null) {
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        final Button b = new Button(this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.FILL_PARENT);
                        params.setMargins(2, 2, 2, 2);
                        b.setLayoutParams(params);

                        b.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                        b.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                        b.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                        b.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
                        b.setWidth(300);
                        // With both fixed tabs hidden, the first floor becomes IsSelected and is
                        // the one loaded below.
                        if (i == 0) {
                            if (!dbar && !dliv) {
                                IsSelected = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                            }
                        }
                        // The first floor is highlighted only when neither fixed tab was drawn
                        // before it.
                        if (!sels && i == 0) {
                            b.setBackgroundColor(Color.parseColor("#0e83b8"));
                        } else {
                            b.setBackgroundColor(Color.parseColor("#737672"));
                        }
                        i++;
                        buttons.add(b);
                        b.setTextColor(Color.WHITE);
                        linearLayout.addView(b);
                        // Only the first floor loads its grid, and only when neither fixed tab
                        // did, because sels turns true after this first button.
                        if (!sels) {
                            product_selected(b.getId());
                        }
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a floor records it as the swipe position; ends set to
                                // the bar id with tableSelected 1 makes a right swipe from the
                                // first floor open takeaway.
                                starts = v.getId();
                                ends = 98745778;
                                tableSelected = 1;

                                IsSelected = "" + v.getId();
                                product_selected(v.getId());
                                for (Button bs : buttons) {
                                    if (bs.getId() == v.getId()) {
                                        bs.setBackgroundColor(Color.parseColor("#0e83b8"));

                                    } else {
                                        bs.setBackgroundColor(Color.parseColor("#737672"));

                                    }
                                }

                            }
                        });
                        sels = true;
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The finished strip is added in one go after every tab button exists.
            linear.addView(linearLayout);

        } catch (Exception ex) {

        }
        // Trial check: for each SETTINGAPP row with ACTIVE '0', counts whole days from INSTALLDATE
        // (yyyyMMdd) to today. Example: installed 10 days ago gives 10, inside 0 to 13, so
        // Trial_Mobile opens only if the marker file already exists and GetPeriod() is 0 or less;
        // 20 days gives the else branch. An unparseable INSTALLDATE is printed and that row is
        // skipped.
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);
        if (c.moveToFirst()) {
            do {
                String dateNow = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

                String InstallDate = c.getString(c.getColumnIndexOrThrow("INSTALLDATE"));
                Date date1 = null;
                Date date2 = null;
                try {
                    date1 = myFormat.parse(dateNow);
                    date2 = myFormat.parse(InstallDate);
                    long diff = date1.getTime() - date2.getTime();
                    // A negative difference, an install date later than today, also falls to the
                    // else branch.
                    if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) < 14 && TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 0) {
                        // The else branch below creates this same marker file, so within the range
                        // the trial screen only appears once that branch has run before.
                        File file = new File(this.getExternalFilesDir("File") + "report.pdf");
                        if (file.exists()) {
                            if (GetPeriod() <= 0) {
                                Intent activity = new Intent(Tables_Mobile.this, Trial_Mobile.class);
                                startActivity(activity);
                            }
                        }
                    } else {
                        // Marks the install as outside the 14-day range; IsActive is later sent to
                        // the server by SendOffline in onResume.
                        IsActive = "1";
                        File file = new File(this.getExternalFilesDir("File") + "report.pdf");
                        try {
                            // createNewFile returns false when the file already exists; the result
                            // is not checked either way.
                            boolean created = file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Outside the range the trial screen opens whenever the remaining period
                        // is 0 or less, whether or not the file existed before.
                        if (GetPeriod() <= 0) {
                            Intent activity = new Intent(Tables_Mobile.this, Trial_Mobile.class);
                            startActivity(activity);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Fills the grid with the visible PLACES of floor saler. For each table it sums KITCHEN to
     * choose between an occupied label (customer or table name, waiter, item count, time and
     * total) and a plain free-table label, then wires a tap that opens, merges or starts an order.
     * The shared Status, TColor, Complited and Done fields are overwritten for each table.
     */
    public void product_selected(int saler) {

        TableLayout tl = (TableLayout) findViewById(R.id.tables2);
        // Clearing first makes every call a full redraw, so it can be repeated after each sync or
        // tab change without duplicating buttons.
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        // saler is the SALES id of the floor; the query text is built by concatenation, so only an
        // int reaches it.
        String q = "SELECT * FROM PLACES WHERE VISIBLES='1'  AND PLACES='" + saler + "' ORDER BY NAME ASC ";
        Cursor cursor = mydb.rawQuery(q, null);
        TableRow tr = new TableRow(Tables_Mobile.this);
        if (cursor.moveToFirst()) {
            // Layout counter: the first button goes into the first row, and for every later button
            // the counter is 1, so a new row is added and the counter goes to 0 and back to 1.
            // Trace for three tables: row 1 holds table 1, row 2 table 2, row 3 table 3, giving a
            // single column.
            int iAvailableNbr = 0;
            do {
                if (iAvailableNbr == 0) {
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                }
                if (iAvailableNbr == 1) {
                    tr = new TableRow(Tables_Mobile.this);
                    tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.FILL_PARENT));
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    iAvailableNbr = 0;
                }
                iAvailableNbr++;

                final Button b = new Button(this);

                tr.addView(b);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setPadding(10, 8, 10, 15);
                // Called for its side effect: it sets Complited and Done for this table, which are
                // read a few lines below; the colour it returns is the same for every table.
                TColor = GetColor(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                // One grouped row per table that has any KITCHEN line: the sum of PRICE, the line
                // count and the time part of DATENOW. No row means the table is free.
                String q2 = "SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES";
                Cursor cu = mydb.rawQuery(q2, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME"))});
                if (cu.moveToFirst()) {
                    do {
                        String q2s = "SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1";
                        // Any line whose STATUS is the R.string.no text makes Status 1, which
                        // colours the waiter line red (#B8430E) instead of green (#1A900A).
                        Cursor cus = mydb.rawQuery(q2s, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), getResources().getString(R.string.no)});
                        if (cus.moveToFirst()) {
                            do {
                                Status = 1;
                            } while (cus.moveToNext());
                        } else {
                            Status = 0;
                        }
                        cus.close();

                        b.setTextColor(Color.BLACK);

                        // Delivery returns the customer name linked through DELEVRY, or an empty
                        // string, which makes the label fall back to the table name.
                        StringBuilder builder = new StringBuilder();
                        builder.append(this.Delivery(cu.getString(cu.getColumnIndexOrThrow("TABLES"))));

                        if (Status == 1) {
                            if (builder.length() != 0) {
                                // Label example: with SIGNS "$", SIGNSR empty, a SUM(PRICE) of
                                // 12.5 and pattern 0.00, the last line reads the total label
                                // followed by " : $ 12.50 ".
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            } else {
                                b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            }
                            // Tables with Status 1 always get the table1 icon; the served, pending
                            // and table3 icons only apply when Status is 0.
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table1, 0);

                        } else {
                            if (Complited == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            } else if (Done == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            } else {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table3, 0);
                            }
                            if (builder.length() != 0) {
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            } else {
                                b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            }
                        }

                        // TColor is applied first and kept unless the role check below disables
                        // the button.
                        b.setBackgroundColor(Color.parseColor(TColor));
                        // Role 3 only: a table whose recorded waiter differs, ignoring case, from
                        // User is greyed and disabled. ActiveWAITERUSERSs returns User when no
                        // waiter is recorded, so such tables stay usable.
                        if (!ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                            b.setEnabled(false);
                            b.setBackgroundColor(Color.parseColor("#bcbbbb"));
                        } else {
                            b.setEnabled(true);
                            b.setBackgroundColor(Color.parseColor(TColor));
                        }
                    } while (cu.moveToNext());
                    cu.close();
                } else {
                    cu.close();
                    // Free table: table2 icon and the bare name; in move mode free tables are
                    // drawn green instead of white.
                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table2, 0);
                    b.setText(Html.fromHtml("<small>" + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "</small>"));

                    if (change_table != null) {
                        b.setBackgroundColor(Color.parseColor("#4caf50"));
                    } else {
                        b.setBackgroundColor(Color.WHITE);
                    }
                }
                b.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                b.setGravity(Gravity.TOP);
                // The PLACES id becomes the button id, which the click handler reads back to fetch
                // the place.
                b.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tapped place again by id; goeust is "1" for places that ask
                        // for the covers dialog before an order starts.
                        Cursor c = mydb.rawQuery("SELECT NAME,X FROM PLACES WHERE id='" + v.getId() + "' ", null);
                        String timet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (c.moveToFirst()) {
                            do {
                                Tables = c.getString(c.getColumnIndexOrThrow("NAME"));
                                goeust = c.getString(c.getColumnIndexOrThrow("X"));
                            } while (c.moveToNext());
                        }

                        c.close();

                        // Any KITCHEN line means the table already has an order; its DATENOW is
                        // kept in OldDate.
                        String q2s = "SELECT id,DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
                        Cursor cu = mydb.rawQuery(q2s, new String[]{Tables});
                        if (cu.moveToFirst()) {
                            do {
                                OldDate = cu.getString(cu.getColumnIndexOrThrow("DATENOW"));
                                // Moving onto an occupied table asks for confirmation because the
                                // two orders merge: every KITCHEN line of change_table is renamed
                                // to the tapped table.
                                if (change_table != null) {
                                    AlertDialog.Builder builderss = new AlertDialog.Builder(Tables_Mobile.this);

                                    builderss.setTitle(getResources().getString(R.string.confirm));
                                    builderss.setMessage(getResources().getString(R.string.merg));
                                    builderss.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=? ", new Object[]{Tables, change_table});
                                            Intent intent;
                                            if (IsVirtical) {
                                                intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                            } else {
                                                intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                            }

                                            intent.putExtra("tables", Tables);
                                            intent.putExtra("fastfood", "notfast");
                                            intent.putExtra("user", User);
                                            startActivity(intent);
                                            // Moving onto the same table needs no backup;
                                            // otherwise, when cloud backup is on (a CLOUDS row
                                            // with DATEBPS '1'), BackUpKitchens is started with
                                            // the new table, pin, the old table name and OldDate.
                                            if (!change_table.equalsIgnoreCase(Tables)) {
                                                try {
                                                    Cursor c = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                                                    if (c.moveToFirst()) {
                                                        do {
                                                            new BackUpKitchens(Tables_Mobile.this, c.getString(c.getColumnIndexOrThrow("UNIQUEID")), Tables, pin, "notfast", change_table, true, OldDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                        } while (c.moveToNext());
                                                    }
                                                    c.close();

                                                } catch (Exception e) {
                                                }
                                            }
                                            // Leaves move mode once the merge is confirmed;
                                            // choosing No keeps move mode active for another tap.
                                            change_table = null;
                                        }
                                    });
                                    builderss.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builderss.create().show();

                                } else {
                                    // Normal tap on an occupied table: Sales_Mobile opens with
                                    // that table as a dine-in ("notfast") order.
                                    Intent intent;
                                    if (IsVirtical) {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    }
                                    intent.putExtra("tables", Tables);
                                    intent.putExtra("fastfood", "notfast");
                                    intent.putExtra("user", User);
                                    change_table = null;
                                    startActivity(intent);
                                }

                            } while (cu.moveToNext());

                        } else {
                            // Empty target: OldDate comes from the source table's own KITCHEN
                            // lines, because the target has none.
                            OldDate = GetDate(change_table);
                            // Moving onto an empty table happens without a dialog, with the same
                            // rename and backup steps as the merge.
                            if (change_table != null) {
                                {
                                    mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=? ", new Object[]{Tables, change_table});
                                    Intent intent;
                                    if (IsVirtical) {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    }

                                    intent.putExtra("tables", Tables);

                                    intent.putExtra("fastfood", "notfast");
                                    intent.putExtra("user", User);

                                    startActivity(intent);
                                    if (!change_table.equalsIgnoreCase(Tables)) {
                                        try {
                                            Cursor cursorClouds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                                            if (cursorClouds.moveToFirst()) {
                                                do {
                                                    new BackUpKitchens(Tables_Mobile.this, cursorClouds.getString(cursorClouds.getColumnIndexOrThrow("UNIQUEID")), Tables, pin, "notfast", change_table, true, OldDate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                } while (cursorClouds.moveToNext());
                                            }
                                            cursorClouds.close();

                                        } catch (Exception e) {
                                        }
                                    }
                                    change_table = null;
                                }

                            } else if (goeust.equalsIgnoreCase("1")) {

                                cdd = new Cover_Mobile(Tables_Mobile.this);
                                cdd.show();
                                WindowManager.LayoutParams envlp = new WindowManager.LayoutParams();

                                change_table = null;
                                cdd.setTitle(getResources().getString(R.string.client));
                                cdd.tables = Tables;
                                cdd.User = User;

                            } else {
                                Intent intent;
                                if (IsVirtical) {
                                    intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                }
                                intent.putExtra("tables", Tables);
                                intent.putExtra("fastfood", "notfast");
                                intent.putExtra("user", User);
                                change_table = null;
                                startActivity(intent);
                            }
                        }
                        cu.close();
                    }
                });

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Forces the rebuilt grid to redraw.
        tl.invalidate();
        tl.refreshDrawableState();
    }

    /**
     * Fills the grid with QUICKTABLE rows for the bar tab, using the same one-column layout and
     * labels as product_selected. The row with id 0 is the new-order button; tapping it creates a
     * new QUICKTABLE row and opens Sales_Mobile with fastfood "isfast", while other rows reopen
     * their order.
     */
    public void product_selected2(int saler) {

        TableLayout tl = (TableLayout) findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        // All QUICKTABLE rows in id order, so the id-0 new-order button always comes first.
        String q = "SELECT * FROM QUICKTABLE order by id ASC ";
        Cursor cursor = mydb.rawQuery(q, null);
        TableRow tr = new TableRow(Tables_Mobile.this);
        if (cursor.moveToFirst()) {
            int iAvailableNbr = 0;
            do {
                if (iAvailableNbr == 0) {
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                }
                if (iAvailableNbr == 1) {
                    tr = new TableRow(Tables_Mobile.this);
                    tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    iAvailableNbr = 0;
                }
                iAvailableNbr++;
                final Button b = new Button(this);
                tr.addView(b);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setPadding(10, 8, 10, 15);

                TColor = GetColor(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                String q2 = "SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES";
                Cursor cu = mydb.rawQuery(q2, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME"))});
                if (cu.moveToFirst()) {
                    do {

                        String q2s = "SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1";
                        Cursor cus = mydb.rawQuery(q2s, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), getResources().getString(R.string.no)});
                        if (cus.moveToFirst()) {
                            do {
                                Status = 1;
                            } while (cus.moveToNext());
                            cus.close();
                        } else {
                            Status = 0;
                            cus.close();
                        }

                        b.setTextColor(Color.BLACK);

                        StringBuilder builder = new StringBuilder();
                        builder.append(this.Delivery(cu.getString(cu.getColumnIndexOrThrow("TABLES"))));

                        // Unlike the floor grid, bar buttons get the served, pending or bars icon
                        // whatever Status is; Status only changes the waiter line colour.
                        if (Status == 1) {
                            if (builder.length() != 0) {
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            } else {
                                b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            }
                            if (Complited == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            } else if (Done == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);

                            } else {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);

                            }

                        } else {
                            if (Complited == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            } else if (Done == true) {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            } else {
                                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);
                            }
                            if (builder.length() != 0) {
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            } else {
                                b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            }
                        }
                        b.setBackgroundColor(Color.parseColor(TColor));
                        if (!ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                            b.setEnabled(false);
                            b.setBackgroundColor(Color.parseColor("#bcbbbb"));
                        } else {
                            b.setEnabled(true);
                            b.setBackgroundColor(Color.parseColor(TColor));
                        }

                    } while (cu.moveToNext());

                    cu.close();
                } else {
                    // The id-0 row with no kitchen lines becomes the green new-order button.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("id")) == 0) {
                        b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newtable, 0);
                        b.setText(Html.fromHtml("<small><font color=\"#ffffff\">" + getResources().getString(R.string.newtables) + "</font></small>"));
                        b.setBackgroundColor(Color.parseColor("#4caf50"));
                    } else {
                        if (Complited == true) {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                        } else if (Done == true) {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                        } else {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);
                        }
                        b.setText(Html.fromHtml("<small>" + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "</small>"));
                        b.setBackgroundColor(Color.WHITE);
                    }
                }
                b.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                b.setGravity(Gravity.TOP);
                b.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cursor c = mydb.rawQuery("SELECT NAME FROM QUICKTABLE WHERE id='" + v.getId() + "' ", null);
                        String timet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (c.moveToFirst()) {
                            do {
                                Tables = c.getString(c.getColumnIndexOrThrow("NAME"));
                                // New bar order: adds a COVERS row of 1 for the latest sequence,
                                // then a QUICKTABLE row with the next id. Example: ids 0 to 4
                                // exist, getQuickMax gives 5, and the name is the R.string.barn
                                // text plus "5", followed by " #" and the pin when MULTIDEVICE has
                                // a row.
                                if (v.getId() == 0) {
                                    String Sequence = getSequenceMax();
                                    mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{Sequence, "1"});
                                    int iAvailableNbr = getQuickMax();
                                    String st = "";
                                    if (getCldMulti()) {
                                        st = " #" + pin;
                                    }
                                    mydb.execSQL("insert into QUICKTABLE (id,NAME) values(?,?);", new String[]{"" + iAvailableNbr, getResources().getString(R.string.barn) + iAvailableNbr + st});
                                    Intent intent;
                                    if (IsVirtical) {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    }
                                    // Built the same way as the NAME just inserted, since
                                    // Sales_Mobile receives the table by that name.
                                    intent.putExtra("tables", getResources().getString(R.string.barn) + iAvailableNbr + st);
                                    intent.putExtra("fastfood", "isfast");
                                    intent.putExtra("user", User);
                                    change_table = null;
                                    startActivity(intent);
                                } else {
                                    Intent intent;
                                    if (IsVirtical) {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    }

                                    intent.putExtra("tables", Tables);
                                    intent.putExtra("fastfood", "isfast");
                                    intent.putExtra("user", User);
                                    change_table = null;
                                    startActivity(intent);
                                }
                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                });

            } while (cursor.moveToNext());
            cursor.close();
        }

        tl.invalidate();
        tl.refreshDrawableState();
    }

    /**
     * Fills the grid with TAKEAWAY rows using the same layout; id 0 is the new-order button that
     * opens Delivery_Mobile, and other rows open Sales_Mobile with fastfood "istakeaway". Labels
     * add a delivery time line, and the icon tells a delivery apart from a takeaway.
     */
    public void product_selected3(int saler) {

        TableLayout tl = (TableLayout) findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        String q = "SELECT * FROM TAKEAWAY  order by id ASC ";
        Cursor cursor = mydb.rawQuery(q, null);
        TableRow tr = new TableRow(Tables_Mobile.this);
        if (cursor.moveToFirst()) {
            int iAvailableNbr = 0;
            do {
                if (iAvailableNbr == 0) {
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                }
                if (iAvailableNbr == 1) {
                    tr = new TableRow(Tables_Mobile.this);
                    tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    tl.addView(tr, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    iAvailableNbr = 0;
                }
                iAvailableNbr++;

                final Button b = new Button(this);

                tr.addView(b);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setPadding(10, 8, 10, 15);

                TColor = GetColor(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                String q2 = "SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES";
                Cursor cu = mydb.rawQuery(q2, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME"))});

                if (cu.moveToFirst()) {
                    do {
                        String q2s = "SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1";
                        Cursor cus = mydb.rawQuery(q2s, new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), getResources().getString(R.string.no)});
                        if (cus.moveToFirst()) {
                            do {
                                Status = 1;
                            } while (cus.moveToNext());
                            cus.close();
                        } else {
                            Status = 0;
                            cus.close();
                        }

                        b.setTextColor(Color.BLACK);
                        StringBuilder builder = new StringBuilder();
                        builder.append(this.Delivery(cu.getString(cu.getColumnIndexOrThrow("TABLES"))));

                        if (Status == 1) {
                            // Delivery icon only when a customer is linked and the DELEVRY time is
                            // not the R.string.cnow text; otherwise the takeaway icon. The served
                            // and pending icons still take priority over both.
                            if (builder.length() != 0 && !DeliveryNow(cu.getString(cu.getColumnIndexOrThrow("TABLES"))).toString().equalsIgnoreCase(getString(R.string.cnow))) {
                                if (Complited == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                } else if (Done == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                } else {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delaivry, 0);
                                }
                                // getDeliveryTime adds a delivering line with the time, or an
                                // empty line when the table has no DELEVRY row.
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));

                            } else {
                                if (Complited == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                } else if (Done == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                } else {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                                }
                                if (builder.length() != 0) {
                                    b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));

                                } else {
                                    b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#B8430E\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                }
                            }
                        } else {
                            if (builder.length() != 0 && !DeliveryNow(cu.getString(cu.getColumnIndexOrThrow("TABLES"))).toString().equalsIgnoreCase(getString(R.string.cnow))) {
                                if (Complited == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                } else if (Done == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                } else {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delaivry, 0);
                                }
                                b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));

                            } else {
                                if (Complited == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                } else if (Done == true) {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                } else {
                                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                                }
                                if (builder.length() != 0) {
                                    b.setText(Html.fromHtml("<small>" + builder + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                } else {
                                    b.setText(Html.fromHtml("<small>" + cu.getString(cu.getColumnIndexOrThrow("TABLES")) + "</small><br/><font color=\"#1A900A\">" + getResources().getString(R.string.waiter2) + "     : " + ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "</font><<br/>" + getResources().getString(R.string.items2) + " : " + GetCountItem(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))) + "<br/>" + getResources().getString(R.string.otimes) + " : " + cu.getString(cu.getColumnIndexOrThrow("DATENOW")) + "<br/>" + getDeliveryTime(cu.getString(cu.getColumnIndexOrThrow("TABLES"))) + "<br/>" + getResources().getString(R.string.totalsp) + " : " + SIGNS + " " + formatter.format(cu.getDouble(cu.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                }
                            }
                        }
                        b.setBackgroundColor(Color.parseColor(TColor));
                        if (!ActiveWAITERUSERSs(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                            b.setEnabled(false);
                            b.setBackgroundColor(Color.parseColor("#bcbbbb"));
                        } else {
                            b.setEnabled(true);
                            b.setBackgroundColor(Color.parseColor(TColor));
                        }
                    } while (cu.moveToNext());
                    cu.close();
                } else {
                    // The id-0 row becomes the green new-order button when it has no kitchen
                    // lines.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("id")) == 0) {
                        b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newtable, 0);
                        b.setText(Html.fromHtml("<small><font color=\"#ffffff\">" + getResources().getString(R.string.newtables) + "</small></small>"));
                        b.setBackgroundColor(Color.parseColor("#4caf50"));
                    } else {
                        if (Complited == true) {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                        } else if (Done == true) {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                        } else {
                            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                        }

                        b.setText(Html.fromHtml("<small>" + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "</small>"));
                        b.setBackgroundColor(Color.WHITE);
                    }
                }
                b.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
                b.setGravity(Gravity.TOP);
                b.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cursor c = mydb.rawQuery("SELECT NAME FROM TAKEAWAY WHERE id='" + v.getId() + "' ", null);
                        String timet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (c.moveToFirst()) {
                            do {
                                Tables = c.getString(c.getColumnIndexOrThrow("NAME"));
                                // New takeaway: the delivery dialog collects the order; any other
                                // row reopens its existing order.
                                if (v.getId() == 0) {
                                    deliv = new Delivery_Mobile(Tables_Mobile.this);
                                    deliv.User = User;
                                    deliv.show();
                                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                                    wmlp.copyFrom(deliv.getWindow().getAttributes());
                                    deliv.setTitle(getResources().getString(R.string.cds));
                                } else {
                                    Intent intent;
                                    if (IsVirtical) {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    } else {
                                        intent = new Intent(getApplicationContext(), Sales_Mobile.class);
                                    }

                                    intent.putExtra("tables", Tables);
                                    intent.putExtra("fastfood", "istakeaway");
                                    intent.putExtra("user", User);
                                    change_table = null;
                                    startActivity(intent);
                                }

                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                });

            } while (cursor.moveToNext());
            cursor.close();
        }

        tl.invalidate();
        tl.refreshDrawableState();
    }

    /**
     * Returns "right" when the first CURANCYPOS row holds "1", otherwise "left", also when the
     * table is empty.
     */
    public String GetCUrrencyPosition() {
        String q = "SELECT * FROM CURANCYPOS LIMIT 1 ";
        String currency = "left";
        Cursor cursor = mydb.rawQuery(q, null);

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    currency = "right";
                } else {
                    currency = "left";
                }
            } while (cursor.moveToNext());
        }

        return currency;
    }

    /**
     * Sets the symbol of the CURRENCY row whose PAYS matches Symbol. Example: position "right" and
     * symbol "€" give SIGNS "" and SIGNSR "€", so totals read " 12.50 €". With no matching row
     * both keep their previous values.
     */
    public void getCurrency() {
        String q = "SELECT * FROM CURRENCY WHERE PAYS=? ";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(Symbol)});

        if (cursor.moveToFirst()) {
            do {
                // The position is re-read for each matching row; with several matches the last row
                // wins.
                String currenypos = GetCUrrencyPosition();
                if (currenypos.equalsIgnoreCase("left")) {
                    SIGNS = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    SIGNSR = "";
                } else {
                    SIGNSR = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    SIGNS = "";
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Reads the SETTINGS row with id 1; it must run before getCurrency and the formatter, which
     * use Symbol and money. With no row the three fields keep their initial values.
     */
    public void Settings() {
        String query = "SELECT * FROM SETTINGS WHERE id='1' ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                goeust = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENPORT"));
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));

            } while (cursor.moveToNext());
        }
    }

    /**
     * Role of the current user: DEVISE of the SETTINGAPP row whose INSTALLDATE column equals User,
     * skipping row id 1. Returns 0 when none matches, which onCreate treats like role 1; role 3
     * limits table buttons to the user's own tables.
     */
    @Override
    public int roles() {
        int roless = 0;
        String query = "SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ";
        Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(User)});
        if (cursor.moveToFirst()) {
            do {
                roless = cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return roless;
    }

    /**
     * Sets User from the first ACTIVEUSER row with a non-empty name; with none, User keeps its
     * previous value.
     */
    public void ActiveUsers() {
        String query = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                User = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));

            } while (cursor.moveToNext());
        }
    }

    /**
     * Takes MAX of SEQUENCE read as an integer; the aggregate always yields one row. Always
     * returns an empty string; callers rely on it only for the dialog it may open.
     */
    public String getSequence() {
        // Shows the cash-in dialog when the latest sequence has no cash-in entry yet
        String Unpaid = "SELECT MAX(CAST(SEQUENCE as integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE";
        Cursor cursorUnpaid = mydb.rawQuery(Unpaid, null);
        if (cursorUnpaid.moveToFirst()) {
            do {
                // Any CASHIN row with the same SEQUENCE counts as cashed in; only a missing one
                // opens the dialog.
                String checki = "SELECT SEQUENCE FROM CASHIN WHERE SEQUENCE=? ";
                Cursor cursors = mydb.rawQuery(checki, new String[]{String.valueOf(cursorUnpaid.getString(cursorUnpaid.getColumnIndexOrThrow("SEQUENCE")))});
                if (cursors.moveToFirst()) {
                    do {
                    } while (cursors.moveToNext());
                } else {
                    cdd2 = new CashIn_Mobile(Tables_Mobile.this);
                    cdd2.show();
                    new WindowManager.LayoutParams();
                    change_table = null;
                    cdd2.setTitle(getResources().getString(R.string.cashin));
                }
            } while (cursorUnpaid.moveToNext());

        }

        return "";
    }


    /**
     * Next QUICKTABLE id: MAX(id) + 1. Example: ids 0, 3 and 7 give 8; gaps are not reused.
     */
    public int getQuickMax() {
        String Unpaid = "SELECT MAX(id) AS QUICKTABLE FROM QUICKTABLE";
        Cursor cursorUnpaid = mydb.rawQuery(Unpaid, null);
        int qu = 1;
        if (cursorUnpaid.moveToFirst()) {
            do {
                qu = cursorUnpaid.getInt(cursorUnpaid.getColumnIndexOrThrow("QUICKTABLE")) + 1;

            } while (cursorUnpaid.moveToNext());

        }
        return qu;
    }

    /**
     * Same rule for TAKEAWAY, MAX(id) + 1; used by the sync to register takeaway orders under a
     * fresh id.
     */
    public int getTackawayMax() {
        String Unpaid = "SELECT MAX(id) AS TAKEAWAY FROM TAKEAWAY";
        Cursor cursorUnpaid = mydb.rawQuery(Unpaid, null);
        int qu = 1;
        if (cursorUnpaid.moveToFirst()) {
            do {
                qu = cursorUnpaid.getInt(cursorUnpaid.getColumnIndexOrThrow("TAKEAWAY")) + 1;

            } while (cursorUnpaid.moveToNext());

        }
        return qu;
    }

    /**
     * Latest sequence as text; new COVERS rows are tied to it.
     */
    public String getSequenceMax() {
        String Sequence = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
        String SeqMax = "";
        Cursor cursorSequence = mydb.rawQuery(Sequence, null);
        if (cursorSequence.moveToFirst()) {
            do {
                SeqMax = cursorSequence.getString(cursorSequence.getColumnIndexOrThrow("SEQUENCE"));
            } while (cursorSequence.moveToNext());

        }
        return SeqMax;
    }

    /**
     * Every touch passes through the gesture filter before normal dispatch, so swipes are seen
     * even when they start on a button.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {

        detector.onTouchEvent(me);

        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // SWIPE_LEFT moves to the next floor, SWIPE_RIGHT to the previous one
        final int dX = 150, _dX = -150;
        switch (direction) {
            case SimpleGestureFilter.SWIPE_LEFT:

                // The tab strip scrolls 150 px after a 150 ms delay so the highlighted tab moves
                // along with the selection.
                horizontalScroll.postDelayed(new Runnable() {
                    public void run() {
                        horizontalScroll.smoothScrollBy(dX, 0);
                    }
                }, 150L);
                // With both fixed tabs hidden, a zero position is raised to 1 before looking for
                // the next floor.
                if (!dliv && !dbar && starts == 0) {
                    starts = 1;
                }
                // With only takeaway shown, tableSelected 1 stops the branch below from sending
                // the swipe back to the takeaway tab.
                if (dliv && !dbar && starts == 0) {
                    starts = 0;
                    tableSelected = 1;
                }
                // Next visible floor with an id above the current one; when none exists, a left
                // swipe changes nothing.
                String q = "SELECT * FROM SALES WHERE VISIBLES='1' AND id>'" + starts + "' ORDER BY id ASC  LIMIT 1 ";
                Cursor cursor = mydb.rawQuery(q, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // From the bar tab (ends is the bar id and tableSelected 0) the next
                            // step is takeaway rather than a floor; this branch is only reached
                            // when at least one floor lies beyond starts.
                            if (ends == 98745778 && tableSelected == 0 && dliv) {
                                for (Button bs : buttons) {
                                    if (bs.getId() == 99745778) {
                                        bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                                    } else {
                                        bs.setBackgroundColor(Color.parseColor("#737672"));
                                    }
                                }
                                FloorID = 99745778;
                                ends = 99745778;
                                tableSelected = 1;
                                starts = 0;
                                IsSelected = "TAKEAWAY";
                                product_selected3(99745778);

                            } else {
                                // Otherwise the found floor is selected. Trace: on floor 2 with
                                // floors 2, 5 and 9, id > 2 finds 5, so starts, FloorID and
                                // IsSelected become 5 and that floor's grid is drawn.
                                for (Button bs : buttons) {
                                    if (bs.getId() == cursor.getInt(cursor.getColumnIndexOrThrow("id"))) {
                                        bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                                    } else {
                                        bs.setBackgroundColor(Color.parseColor("#737672"));
                                    }
                                }
                                tableSelected = 1;
                                ends = 98745778;
                                FloorID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                                starts = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                                IsSelected = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                                product_selected(FloorID);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                break;
            case SimpleGestureFilter.SWIPE_RIGHT:
                horizontalScroll.postDelayed(new Runnable() {
                    public void run() {
                        horizontalScroll.smoothScrollBy(_dX, 0);
                    }
                }, 150L);
                // Previous visible floor below the current id; from a fixed tab starts is 0, so
                // nothing is found and the else branch picks a fixed tab.
                String q2 = "SELECT * FROM SALES WHERE VISIBLES='1' AND id<'" + starts + "' ORDER BY id DESC  LIMIT 1 ";
                Cursor cursor2 = mydb.rawQuery(q2, null);
                if (cursor2 != null) {
                    if (cursor2.moveToFirst()) {
                        do {
                            FloorID = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"));
                            starts = cursor2.getInt(cursor2.getColumnIndexOrThrow("id"));
                            IsSelected = cursor2.getString(cursor2.getColumnIndexOrThrow("id"));
                            product_selected(FloorID);
                            ends = 98745778;
                            tableSelected = 1;
                            for (Button bs : buttons) {
                                if (bs.getId() == cursor2.getInt(cursor2.getColumnIndexOrThrow("id"))) {
                                    bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                                } else {
                                    bs.setBackgroundColor(Color.parseColor("#737672"));
                                }
                            }
                        } while (cursor2.moveToNext());
                    } else {
                        // Without a takeaway tab, ends is forced to the takeaway id so the bar
                        // branch below is taken.
                        if (!dliv) {
                            ends = 99745778;
                        }

                        // Trace with all tabs shown: on the first floor ends is the bar id and
                        // tableSelected 1, so a right swipe opens takeaway and sets ends to the
                        // takeaway id; the next right swipe finds no floor below 0 and opens the
                        // bar.
                        if (ends == 99745778 && dbar) {
                            for (Button bs : buttons) {
                                if (bs.getId() == 98745778) {
                                    bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                                } else {
                                    bs.setBackgroundColor(Color.parseColor("#737672"));
                                }
                            }
                            FloorID = 98745778;
                            ends = 98745778;
                            starts = 0;
                            tableSelected = 0;
                            IsSelected = "BAR";
                            product_selected2(98745778);
                        } else if (ends == 98745778 && tableSelected == 1 && dliv) {
                            for (Button bs : buttons) {
                                if (bs.getId() == 99745778) {
                                    bs.setBackgroundColor(Color.parseColor("#0e83b8"));
                                } else {
                                    bs.setBackgroundColor(Color.parseColor("#737672"));
                                }
                            }
                            FloorID = 99745778;
                            ends = 99745778;
                            starts = 0;
                            tableSelected = 0;
                            IsSelected = "TAKEAWAY";
                            product_selected3(99745778);

                        }

                    }
                }

                break;

        }

    }

    /**
     * Returns the R.string.delivering text, ": " and TIMESD for the table's DELEVRY row, or an
     * empty string when none exists.
     */
    public String getDeliveryTime(String table) {
        String deliv = "";
        String q = "SELECT * FROM DELEVRY WHERE TABLED=? LIMIT 1 ";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(table)});
        if (cursor.moveToFirst()) {
            do {
                deliv = getResources().getString(R.string.delivering) + ": " + cursor.getString(cursor.getColumnIndexOrThrow("TIMESD"));

            } while (cursor.moveToNext());
        }
        return deliv;
    }

    /**
     * Customer NAME whose TELD matches the table's DELEVRY row, or an empty string when the table
     * has no delivery or the phone is unknown.
     */
    public String Delivery(String customer) {
        String delivs = "";
        String q = "SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(customer)});
        if (cursor.moveToFirst()) {
            do {
                delivs = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));

            } while (cursor.moveToNext());
            cursor.close();
        }
        return delivs;
    }

    /**
     * Raw TIMESD for the table, or an empty string; product_selected3 compares it with the
     * R.string.cnow text.
     */
    public String DeliveryNow(String customer) {
        String delivs = "";
        String q = "SELECT TIMESD FROM DELEVRY WHERE TABLED=? LIMIT 1";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(customer)});
        if (cursor.moveToFirst()) {
            do {
                delivs = cursor.getString(cursor.getColumnIndexOrThrow("TIMESD"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return delivs;
    }

    /**
     * Counts the table's non-voided KITCHEN lines (val) and sums COOKED (vals) to set Complited
     * and Done. Examples with 4 lines: a sum of 0 gives neither, 2 gives Done (pending icon), 4
     * gives Complited (served icon), and more than 4 gives neither. The returned colour is always
     * #fdad02, also on error.
     */
    public String GetColor(String Tabled) {
        int val = 0;
        int vals = 0;
        try {
            String q2s = "SELECT COUNT(NAME) AS NAME, SUM(COOKED) AS COOKED FROM KITCHEN WHERE TABLES=? AND STATUS !=?";
            Cursor cus = mydb.rawQuery(q2s, new String[]{String.valueOf(Tabled), getString(R.string.voids)});
            if (cus.moveToFirst()) {
                do {
                    val = cus.getInt(cus.getColumnIndexOrThrow("NAME"));
                    vals = cus.getInt(cus.getColumnIndexOrThrow("COOKED"));
                } while (cus.moveToNext());
            }
            cus.close();
            // Reset before classifying this table, so values from the previously drawn table do
            // not carry over on the normal path.
            Complited = false;
            Done = false;
            if (vals == 0) {

                Complited = false;
                Done = false;

            } else if (vals > 0 && vals < val) {

                Complited = false;
                Done = true;

            } else if (vals == val) {

                Complited = true;
                Done = false;
            } else {
                Complited = false;
                Done = false;

            }
        } catch (Exception e) {
        }

        return "#fdad02";
    }

    /**
     * Waiter recorded for a table in WAITERUSERS, or the current User when none is recorded; with
     * several rows only the first is read.
     */
    public String ActiveWAITERUSERSs(String user) {
        String delivs = User;
        String q = "SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 ";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(user)});
        if (cursor.moveToFirst()) {
            do {
                delivs = cursor.getString(cursor.getColumnIndexOrThrow("WAITERUSERS"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return delivs;
    }

    /**
     * Total QTY of the table's KITCHEN lines whose STATUS is not the R.string.voids text; shown as
     * the item count on the button.
     */
    public int GetCountItem(String user) {
        int delivs = 0;
        String q = "SELECT SUM(QTY) AS QTY FROM KITCHEN WHERE TABLES=? AND STATUS !=? ";
        Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(user), getString(R.string.voids)});
        if (cursor.moveToFirst()) {
            do {
                delivs = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return delivs;
    }

    /**
     * Reads REST, DATES and PERIOD from PERIOD, keeping the last row, and returns REST, which is 0
     * with no row or on error. PurchaseDate starts as the current time and is replaced by DATES
     * when a row exists; Period is kept for SendOffline.
     */
    @Override
    public int GetPeriod() {
        int Rest = 0;
        try {
            String query = "SELECT REST,DATES,PERIOD FROM PERIOD ";
            Cursor cursor = mydb.rawQuery(query, null);
            PurchaseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            if (cursor.moveToFirst()) {
                do {

                    Rest = cursor.getInt(cursor.getColumnIndexOrThrow("REST"));
                    PurchaseDate = cursor.getString(cursor.getColumnIndexOrThrow("DATES"));
                    Period = cursor.getInt(cursor.getColumnIndexOrThrow("PERIOD"));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {

        }
        return Rest;
    }

    /**
     * DEVISE of SETTINGAPP row 1 in upper case, or an empty string when missing or on error; sent
     * by SendOffline.
     */
    @Override
    public String MySerial() {
        String serial = "";
        try {
            String query = "SELECT * FROM SETTINGAPP WHERE id='1' ";
            Cursor cursor = mydb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    serial = cursor.getString(cursor.getColumnIndexOrThrow("DEVISE")).toString().toUpperCase();

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception ex) {

        }
        return serial;
    }

    /**
     * Double taps are ignored.
     */
    @Override
    public void onDoubleTap() {

    }

    /**
     * When cloud backup and multi-device are both on, stops the polling timer and starts one last
     * sync if none is running.
     */
    @Override
    public void onPause() {
        super.onPause();

        Cursor c = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        if (c.moveToFirst()) {
            do {
                if (getCldMulti()) {
                    if (scheduleTaskExecutor != null) {
                        scheduleTaskExecutor.shutdown();
                    }
                    if (syncTask == null || syncTask.getStatus() == AsyncTask.Status.FINISHED) {
                        syncTask = new GetBackKitchen(Tables_Mobile.this, activecode);
                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } while (c.moveToNext());
        }
        c.close();

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Below API 23 the offline status is sent here; GetPeriod runs first to refresh
            // PurchaseDate and Period before they are passed along with MySerial and IsActive.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                GetPeriod();
                new SendOffline(Tables_Mobile.this, MySerial(), IsActive, PurchaseDate, Period, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            String query = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1";
            Cursor cursors = mydb.rawQuery(query, null);
            if (cursors.moveToFirst()) {
                do {
                    if (getCldMulti()) {
                        if (scheduleTaskExecutor != null) {
                            scheduleTaskExecutor.shutdown();
                        }
                        // A new executor is made each time because one that was shut down in
                        // onPause accepts no further tasks; ticks start immediately and repeat
                        // every 5000 ms.
                        scheduleTaskExecutor = Executors.newScheduledThreadPool(1);
                        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                // AsyncTask must be started on the main thread, so each tick hops
                                // to the UI thread, where syncTask is also read and replaced.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A tick is skipped while the previous sync is still
                                        // running.
                                        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
                                            return;
                                        }
                                        syncTask = new GetBackKitchen(Tables_Mobile.this, activecode);
                                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });
                            }
                        }, 0l, 5000, TimeUnit.MILLISECONDS);
                    }
                } while (cursors.moveToNext());
            }
            cursors.close();
        } catch (Exception ex) {
        }

    }

    /**
     * Stops the polling timer under the same cloud backup and multi-device conditions as onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Cursor c = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        if (c.moveToFirst()) {
            do {
                if (getCldMulti()) {
                    if (scheduleTaskExecutor != null) {
                        scheduleTaskExecutor.shutdown();
                    }
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * True when MULTIDEVICE has any row; false on an empty table or an error. It also decides
     * whether new bar tables get the " #pin" suffix.
     */
    public boolean getCldMulti() {
        boolean cld = false;
        try {

            String query = "SELECT * FROM MULTIDEVICE LIMIT 1 ";
            Cursor c = mydb.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    cld = true;
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
        }
        return cld;
    }

    /**
     * Reads PIN and ACTIVATECODE from DEVISE_APP, the last row winning; both are posted to the
     * sync server.
     */
    public void getPin() {
        try {
            String query = "SELECT PIN,ACTIVATECODE FROM DEVISE_APP ";
            Cursor c = mydb.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    pin = c.getString(c.getColumnIndexOrThrow("PIN"));
                    activecode = c.getString(c.getColumnIndexOrThrow("ACTIVATECODE"));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
        }
    }

    /**
     * True when an active network exists and is connected; a null service ends in false through
     * the catch.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnected());

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Tab labels from TABARS: type "1" labels the bar tab and type "2" the takeaway tab. Only an
     * empty table falls back to the resource labels; a table holding just one type leaves the
     * other label empty.
     */
    public void TabBar() {

        String query = "SELECT * FROM TABARS ORDER BY type ASC ";
        Cursor c = mydb.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {

                if (c.getString(c.getColumnIndexOrThrow("type")).equalsIgnoreCase("1")) {
                    change_bars = c.getString(c.getColumnIndexOrThrow("TABARS"));

                }

                if (c.getString(c.getColumnIndexOrThrow("type")).equalsIgnoreCase("2")) {
                    change_curry = c.getString(c.getColumnIndexOrThrow("TABARS"));

                }
            } while (c.moveToNext());
        } else {
            change_curry = getResources().getString(R.string.delivering);
            change_bars = getResources().getString(R.string.bar);
        }
        c.close();
    }

    /**
     * Both fixed tabs show by default; a NEWROLE row with ROLE "dbar" or "dliv" hides the bar or
     * the takeaway tab.
     */
    public void NewRoles() {
        dbar = true;
        dliv = true;
        String query = "SELECT * FROM NEWROLE WHERE ROLE ='dbar' OR ROLE ='dliv' ";
        Cursor c = mydb.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {

                if (c.getString(c.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dbar")) {
                    dbar = false;

                }
                if (c.getString(c.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dliv")) {
                    dliv = false;
                }
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * DATENOW of one KITCHEN line of the table, or an empty string when it has none; used as
     * OldDate when moving onto an empty table.
     */
    public String GetDate(String table) {
        String date = "";
        String query = "SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
        Cursor c = mydb.rawQuery(query, new String[]{String.valueOf(table)});
        if (c.moveToFirst()) {
            do {
                date = c.getString(c.getColumnIndexOrThrow("DATENOW"));
            } while (c.moveToNext());
        }
        c.close();
        return date;
    }

    /**
     * Background sync: downloads the orders the server holds for this device's ACTIVECODE and PIN,
     * rebuilds the local KITCHEN, QUICKTABLE, TAKEAWAY, WAITERUSERS, CUSTOMER and DELEVRY rows
     * from them, then applies the server's list of deleted orders and redraws the current tab on
     * the main thread. It uses its own database handle, closed in onPostExecute, and reports
     * through the outer HaveRows, HaveRowss and IsRefresh fields.
     */
    public class GetBackKitchen extends AsyncTask<Void, Void, String> {
        private Context context;
        /**
         * Separate handle that shadows the activity's mydb: code in this class uses it, while
         * outer methods such as product_selected and getQuickMax use the activity's handle.
         */
        private SQLiteDatabase mydb;

        /**
         * Runs on the calling thread: marks a refresh as in progress and opens the task's database
         * handle before doInBackground starts.
         */
        public GetBackKitchen(Context context, String ids) {

            this.context = context;
            IsRefresh = true;
            try {
                mydb = context.openOrCreateDatabase("posystem", MODE_PRIVATE, null);
            } catch (Exception ex) {
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Any exception ends the sync quietly; onPostExecute still runs afterwards.
            try {
                IsRefresh = true;
                GetBackUp();
            } catch (Exception e) {

            }

            return null;
        }

        public void GetBackUp() {
            try {
                InputStream is = null;
                String firstPart = "http";
                int vals = android.os.Build.VERSION.SDK_INT;
                // API 23 and above use https and older versions http; for example API 22 gets
                // http.
                if (vals > 22) {
                    firstPart = "https";
                } else if (vals > 22) {
                    firstPart = "https";
                }
                try {
                    // Relaxes the StrictMode thread policy for the thread running this request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    final OkHttpClient client = new OkHttpClient();
                    // The form fields ACTIVECODE and PIN select this device's orders on the
                    // server.
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).add("PIN", pin).build();
                    Request request = new Request.Builder().url(firstPart + "://www.sync-host.example/getcloud/getkitchens5.php").post(formBody).build();
                    Response response = client.newCall(request).execute();
                    is = response.body().byteStream();
                    HaveRows = true;
                    IsRefresh = true;
                } catch (Exception e) {
                    // A failed call leaves is null; the read below then fails, result stays empty
                    // and the JSON parse fails as well, so a network error ends with both flags
                    // false and no local rows deleted.
                    HaveRows = false;
                    IsRefresh = false;

                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
                // convert response to string
                String result = "";
                try {
                    // The body is read as ISO-8859-1 lines joined back together with "\n".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                    HaveRows = true;
                    IsRefresh = true;

                } catch (Exception e) {

                    HaveRows = false;
                    IsRefresh = false;
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                try {

                    // Each element is an order line with TABLES, type, NAME, PRICE, QTY, DATENOW,
                    // NOTE, COOKED, SUPPLIMENT, USER, tel, custom, Ad1 to Ad3, email and
                    // delivry_time. A missing key throws JSONException, which stops the loop and
                    // leaves the rows already written in place.
                    JSONArray jArray = new JSONArray(result);
                    HaveRows = true;
                    IsRefresh = true;
                    // table of the previous row; a table is only reset when a new table starts
                    String notimportant = "NO";
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject oj = jArray.getJSONObject(i);

                        // Lines of one table must be consecutive: its local data is wiped only
                        // when TABLES differs from the previous line. Example: T1, T1, T2 wipes T1
                        // at the first line, inserts both T1 lines, then wipes T2. Commas in table
                        // names are turned into dots for these deletes.
                        if (!oj.getString("TABLES").replace(",", ".").equalsIgnoreCase(notimportant)) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                            // DELEVRY is matched with single quotes removed instead of commas
                            // replaced.
                            mydb.execSQL("DELETE FROM  DELEVRY WHERE TABLED=? ", new Object[]{oj.getString("TABLES").toString().replace("'", "")});
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                        }

                        // Every line is inserted into KITCHEN with STATUS set to the R.string.yes
                        // text; type then decides which list it joins: istakeaway re-registers a
                        // TAKEAWAY row, isfast a QUICKTABLE row, and notfast only records a
                        // waiter.
                        if (oj.getString("type").equalsIgnoreCase("istakeaway")) {
                            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{oj.getString("TABLES"), oj.getString("NAME"), oj.getString("PRICE"), oj.getString("QTY"), oj.getString("DATENOW"), oj.getString("NOTE"), getResources().getString(R.string.yes), oj.getString("COOKED"), ""});

                            // SUPPLIMENT holds ';'-separated entries, and entries containing '#'
                            // carry a price after '|'. Example: "#Cheese|1.5" gives item "Cheese"
                            // and price 1.5, stored formatted, such as "1.50" with pattern 0.00;
                            // older SUPLIMENTPRICES rows for that entry are removed first.
                            if (oj.getString("SUPPLIMENT").toString().contains("#")) {
                                try {
                                    String[] split = oj.getString("SUPPLIMENT").split(";");
                                    for (int ii = 0; ii < split.length; ii++) {
                                        if (split[ii].toString().contains("#")) {

                                            String sup = split[ii].toString().substring(0, split[ii].toString().indexOf('|'));
                                            Double doublePrice = Double.valueOf(0);
                                            try {
                                                // The regex [\\|\\|] is a character class matching
                                                // one '|', so index 1 is the text after the first
                                                // '|'; a non-numeric price leaves 0, which skips the
                                                // insert.
                                                doublePrice = Double.parseDouble(split[ii].toString().split("[\\|\\|]")[1]);
                                            } catch (NumberFormatException e1) {

                                            }

                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString().replace("#", "")});
                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString()});

                                            if (doublePrice > 0) {
                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);", new String[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), sup.toString().replace("#", ""), formatter.format(doublePrice)});
                                            }
                                        }
                                    }
                                } catch (JSONException e1) {
                                    // A JSON error is passed on to the outer handler, which ends
                                    // the whole order parse.
                                    throw e1;
                                } catch (Exception e1) {
                                    // a malformed supplement ends this item's supplements only
                                }
                            }
                            // Once per table: the TAKEAWAY row is replaced under a new id of
                            // MAX(id) + 1, and the waiter is recorded when USER is not empty.
                            if (!oj.getString("TABLES").replace(",", ".").equalsIgnoreCase(notimportant)) {
                                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("insert into TAKEAWAY (id,NAME) values(?,?);", new String[]{getTackawayMax() + "", oj.getString("TABLES").replace(",", ".")});
                                if (!oj.getString("USER").equals("")) {
                                    mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{oj.getString("USER"), oj.getString("TABLES")});
                                }
                            }
                            // getString gives the text "null" for a JSON null, which means no
                            // customer. Otherwise the customer is replaced by phone, a COVERS row
                            // of 1 is added for the latest sequence, and DELEVRY links phone,
                            // table and time. Single quotes are stripped, and every "no" substring
                            // is removed from the address and email fields and from the phone and
                            // time written to DELEVRY.
                            if (!oj.getString("tel").toString().equals("null")) {
                                mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?", new Object[]{oj.getString("tel").toString()});
                                mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{oj.getString("custom").toString().replace("'", ""), oj.getString("tel").toString().replace("'", ""), oj.getString("Ad1").toString().replace("'", "").replace("no", ""), oj.getString("Ad2").toString().replace("'", "").replace("no", ""), oj.getString("Ad3").toString().replace("'", "").replace("no", ""), oj.getString("email").toString().replace("'", "").replace("no", "")});
                                String Sequence = getSequenceMax();
                                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{Sequence, "1"});
                                mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{oj.getString("tel").toString().replace("'", "").replace("no", ""), oj.getString("TABLES").toString().replace("'", ""), oj.getString("delivry_time").toString().replace("'", "").replace("no", "")});
                            }
                        } else if (oj.getString("type").equalsIgnoreCase("notfast")) {
                            // Dine-in line: the same KITCHEN insert and supplement handling,
                            // without touching QUICKTABLE or TAKEAWAY.
                            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{oj.getString("TABLES"), oj.getString("NAME"), oj.getString("PRICE"), oj.getString("QTY"), oj.getString("DATENOW"), oj.getString("NOTE"), getResources().getString(R.string.yes), oj.getString("COOKED"), ""});
                            if (oj.getString("SUPPLIMENT").toString().contains("#")) {
                                try {
                                    String[] split = oj.getString("SUPPLIMENT").split(";");
                                    for (int ii = 0; ii < split.length; ii++) {
                                        if (split[ii].toString().contains("#")) {

                                            String sup = split[ii].toString().substring(0, split[ii].toString().indexOf('|'));
                                            Double doublePrice = Double.valueOf(0);
                                            try {
                                                doublePrice = Double.parseDouble(split[ii].toString().split("[\\|\\|]")[1]);
                                            } catch (NumberFormatException e1) {

                                            }

                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString().replace("#", "")});
                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString()});

                                            if (doublePrice > 0) {
                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);", new String[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), sup.toString().replace("#", ""), formatter.format(doublePrice)});
                                            }
                                        }
                                    }
                                } catch (JSONException e1) {
                                    throw e1;
                                } catch (Exception e1) {
                                    // a malformed supplement ends this item's supplements only
                                }
                            }
                            // The waiter is recorded only on the first line of each table, when
                            // USER is not empty.
                            if (!oj.getString("TABLES").replace(",", ".").equalsIgnoreCase(notimportant) && !oj.getString("USER").equals("")) {
                                mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{oj.getString("USER"), oj.getString("TABLES")});
                            }
                            if (!oj.getString("tel").toString().equals("null")) {
                                mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?", new Object[]{oj.getString("tel").toString()});
                                mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{oj.getString("custom").toString().replace("'", ""), oj.getString("tel").toString().replace("'", ""), oj.getString("Ad1").toString().replace("'", "").replace("no", ""), oj.getString("Ad2").toString().replace("'", "").replace("no", ""), oj.getString("Ad3").toString().replace("'", "").replace("no", ""), oj.getString("email").toString().replace("'", "").replace("no", "")});
                                String Sequence = getSequenceMax();
                                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{Sequence, "1"});
                                mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{oj.getString("tel").toString().replace("'", "").replace("no", ""), oj.getString("TABLES").toString().replace("'", ""), oj.getString("delivry_time").toString().replace("'", "").replace("no", "")});
                            }
                        } else if (oj.getString("type").equalsIgnoreCase("isfast")) {
                            // Bar line: besides the KITCHEN insert, the QUICKTABLE row is replaced
                            // under id MAX(id) + 1 once per table.
                            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{oj.getString("TABLES"), oj.getString("NAME"), oj.getString("PRICE"), oj.getString("QTY"), oj.getString("DATENOW"), oj.getString("NOTE"), getResources().getString(R.string.yes), oj.getString("COOKED"), ""});

                            if (oj.getString("SUPPLIMENT").toString().contains("#")) {
                                try {
                                    String[] split = oj.getString("SUPPLIMENT").split(";");
                                    for (int ii = 0; ii < split.length; ii++) {
                                        if (split[ii].toString().contains("#")) {

                                            String sup = split[ii].toString().substring(0, split[ii].toString().indexOf('|'));
                                            Double doublePrice = Double.valueOf(0);
                                            try {
                                                doublePrice = Double.parseDouble(split[ii].toString().split("[\\|\\|]")[1]);
                                            } catch (NumberFormatException e1) {

                                            }

                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString().replace("#", "")});
                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ", new Object[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), split[ii].toString()});

                                            if (doublePrice > 0) {
                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);", new String[]{oj.getString("NAME"), oj.getString("TABLES").toString().replace(",", "."), sup.toString().replace("#", ""), formatter.format(doublePrice)});
                                            }
                                        }
                                    }
                                } catch (JSONException e1) {
                                    throw e1;
                                } catch (Exception e1) {
                                    // a malformed supplement ends this item's supplements only
                                }
                            }
                            if (!oj.getString("TABLES").replace(",", ".").equalsIgnoreCase(notimportant)) {
                                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{oj.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("insert into QUICKTABLE (id,NAME) values(?,?);", new String[]{getQuickMax() + "", oj.getString("TABLES").replace(",", ".")});

                                if (!oj.getString("USER").equals("")) {
                                    mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{oj.getString("USER"), oj.getString("TABLES")});
                                }
                            }
                            if (!oj.getString("tel").toString().equals("null")) {
                                mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?", new Object[]{oj.getString("tel").toString()});
                                mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{oj.getString("custom").toString().replace("'", ""), oj.getString("tel").toString().replace("'", ""), oj.getString("Ad1").toString().replace("'", "").replace("no", ""), oj.getString("Ad2").toString().replace("'", "").replace("no", ""), oj.getString("Ad3").toString().replace("'", "").replace("no", ""), oj.getString("email").toString().replace("'", "").replace("no", "")});
                                String Sequence = getSequenceMax();
                                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{Sequence, "1"});
                                mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{oj.getString("tel").toString().replace("'", "").replace("no", ""), oj.getString("TABLES").toString().replace("'", ""), oj.getString("delivry_time").toString().replace("'", "").replace("no", "")});
                            }
                        }
                        // Remembered for the consecutive-table check at the top of the loop.
                        notimportant = oj.getString("TABLES").replace(",", ".");
                    }

                } catch (JSONException e) {
                    HaveRows = false;
                    IsRefresh = false;
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                try {
                    // One-second pause between the order fetch and the deleted-orders fetch.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                try {
                    StrictMode.ThreadPolicy policy2 = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy2);
                    final OkHttpClient clients = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).add("PIN", pin).build();
                    // Second request with the same form; its answer lists deleted orders as TABLES
                    // and DATES pairs.
                    Request request = new Request.Builder().url(firstPart + "://www.sync-host.example/getcloud/getdeletedkitchens_2.php").post(formBody).build();
                    Response response = clients.newCall(request).execute();
                    is = response.body().byteStream();
                    HaveRowss = true;
                    IsRefresh = true;
                } catch (Exception e) {
                    IsRefresh = false;
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
                try {
                    BufferedReader reader2 = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb2 = new StringBuilder();
                    String line = null;
                    while ((line = reader2.readLine()) != null) {
                        sb2.append(line + "\n");
                    }
                    is.close();
                    result = sb2.toString();
                    HaveRowss = true;
                    IsRefresh = true;
                } catch (Exception e) {
                    IsRefresh = false;
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                try {
                    JSONArray jArray2 = new JSONArray(result);
                    HaveRowss = true;
                    IsRefresh = true;
                    for (int i2 = 0; i2 < jArray2.length(); i2++) {
                        JSONObject oj2 = jArray2.getJSONObject(i2);
                        // An order is removed only when a local KITCHEN line has exactly that
                        // table name and DATENOW.
                        final Cursor checki = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? AND DATENOW=? LIMIT 1", new String[]{oj2.getString("TABLES"), oj2.getString("DATES")});
                        if (checki.moveToFirst()) {
                            do {


                                // The wipe covers up to three name forms per table. Example with
                                // pin 7 and TABLES "B3": "B3", "B3 #7", and "B3" with " #7"
                                // removed, which is "B3" again; with TABLES "B3 #7" the forms are
                                // "B3 #7", "B3 #7 #7" and "B3".
                                mydb.execSQL("DELETE FROM KITCHEN WHERE  DATENOW=? AND TABLES=? ", new Object[]{oj2.getString("DATES"), oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM KITCHEN WHERE DATENOW=? AND  TABLES=? ", new Object[]{oj2.getString("DATES"), oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});
                                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});
                                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});
                                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});
                                mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});
                                mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".")});
                                mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(",", ".") + " #" + pin});
                                mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{oj2.getString("TABLES").replace(" #" + pin, "")});

                            } while (checki.moveToNext());
                        }
                        checki.close();
                    }
                } catch (JSONException e) {
                    HaveRowss = false;
                    IsRefresh = false;
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

            } catch (Exception e) {
                // Any other failure marks the whole sync as unsuccessful, so onPostExecute draws
                // nothing.
                IsRefresh = false;
                HaveRows = false;
                HaveRowss = false;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the main thread once doInBackground returns.
         */
        @Override
        protected void onPostExecute(String result) {

            IsRefresh = false;
            // Redraws the tab named by IsSelected: the takeaway or bar grid when that tab is
            // enabled, otherwise the floor whose SALES id equals IsSelected. A value like "BAR"
            // with the bar tab hidden matches no floor, so nothing is drawn.
            if (HaveRows || HaveRowss) {
                if (IsSelected.equalsIgnoreCase("TAKEAWAY") && dliv) {
                    product_selected3(FloorID);
                } else if (IsSelected.equalsIgnoreCase("BAR") && dbar) {
                    product_selected2(FloorID);
                } else {
                    // Looked up through the task's own handle, before that handle is closed below.
                    String q = "SELECT * FROM SALES WHERE VISIBLES='1' AND id=? ORDER BY id DESC  LIMIT 1 ";
                    Cursor cursor = mydb.rawQuery(q, new String[]{String.valueOf(IsSelected)});
                    if (cursor.moveToFirst()) {
                        do {

                            FloorID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                            starts = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                            product_selected(FloorID);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            // Closes only the task's handle; the activity's mydb stays open for the redraw and
            // later queries.
            if (mydb != null) {
                mydb.close();
            }
        }


    }
}
