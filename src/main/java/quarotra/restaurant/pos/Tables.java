/*
 * Shows a restaurant table picker: a strip of tabs (optional bar and takeaway tabs, then one per
 * visible SALES row) over a five-column grid of buttons, one per PLACES, QUICKTABLE or TAKEAWAY
 * row, labelled with the KITCHEN totals, cooking state and delivery customer stored under that
 * name in the local "posystem" database. onCreate loads settings, role and tab flags into fields
 * before building the strip. Tab clicks and swipes update starts, ends, lim and IsSelected and
 * redraw the grid; tapping a cell opens the sales screen or a dialog, or moves the order named by
 * change_table. With cloud and multi-device rows present, GetBackKitchen polls a server every five
 * seconds, rewrites local rows and redraws the current tab.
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

public class Tables extends BaseActivity implements SimpleGestureFilter.SimpleGestureListener {
    /**
     * Cash-in dialog opened by getSequence when the highest SEQUENCE value has no matching CASHIN
     * row.
     */
    public CashIn cdd2;
    /**
     * Cover dialog opened by a click on a free PLACES cell when goeust is "1"; the click sets its
     * tables and User fields after show().
     */
    public Cover cdd;
    /**
     * Dialog opened by the takeaway cell whose id is 0; only its User field is set, right after it
     * is created.
     */
    public Delivery deliv;
    /**
     * Scroll view holding the tab strip; onSwipe scrolls it 150 pixels per swipe after a 100 ms
     * delay so the newly selected tab comes into view.
     */
    private HorizontalScrollView hsv;
    /**
     * Drawer icon array chosen together with navMenuTitles by role in onCreate and handed to
     * set().
     */
    private TypedArray navMenuIcons;
    /**
     * The activity's own database handle, opened first in onCreate and used by every query in the
     * activity; GetBackKitchen opens and closes a separate handle to the same database.
     */
    private SQLiteDatabase mydb;
    private String tables = "";
    /**
     * Symbol is the SETTINGS.PAYS value used to find the CURRENCY row; SIGNS and SIGNSR hold the
     * currency symbol placed before or after totals, and after getCurrency finds a row one of them
     * is empty; money is the DecimalFormat pattern, replaced by Settings when its row exists.
     */
    private String Symbol = "", SIGNS = "", SIGNSR = "", money = "#0.00";
    /**
     * Background color for the cell being drawn; each cell reassigns it from GetColor, which
     * returns the same value in every path.
     */
    private String TColor = "#fdad02";
    /**
     * Whether the bar and takeaway tabs exist; NewRoles sets both to true and then clears each one
     * named in NEWROLE, so they are only meaningful after it runs.
     */
    private boolean dbar = true;
    private boolean dliv = true;
    /**
     * Set true by the sync task on each successful step and false on a failed step or in
     * onPostExecute.
     */
    public boolean IsRefresh = false;
    /**
     * Complited and Done are outputs of GetColor for the table just measured: Complited when the
     * cooked sum equals the line count, Done when it is above zero but below it. The drawing code
     * reads them right after calling GetColor, so that call must stay before the icon choice.
     */
    public boolean Complited = false;
    public boolean Done = false;
    private String User = "";
    /**
     * Name of the table whose order is being moved, taken from the "change_table" extra; non-null
     * means move mode. The click paths that open the sales screen reset it to null, and so does
     * getSequence when it opens the cash-in dialog.
     */
    private String change_table = null;
    private String[] navMenuTitles;
    /**
     * Scratch result of the STATUS query for the cell being drawn: 1 when some KITCHEN row of the
     * table has STATUS equal to the R.string.no text, otherwise 0.
     */
    private int Status = 0;
    private DecimalFormat formatter;
    /**
     * HaveRows records whether the kitchens download and parse succeeded and HaveRowss whether the
     * deletions step did; onPostExecute redraws the grid when either is true.
     */
    public boolean HaveRows = false;
    public boolean HaveRowss = false;
    /**
     * Which tab is current: "BAR", "TAKEAWAY", or a SALES id as text; onPostExecute uses it to
     * choose which grid to redraw.
     */
    public String IsSelected ="BAR";
    public int covers = 1;
    /**
     * Labels for the takeaway tab (change_curry) and the bar tab (change_bars), filled by TabBar
     * from TABARS types 2 and 1.
     */
    public String change_curry = "";
    public String change_bars = "";
    /**
     * Date of the first KITCHEN row of the target or source table, passed to BackUpKitchens when
     * an order is moved.
     */
    public String OldDate = "";
    /**
     * Name of the cell last clicked, read back from its database row through the button's view id.
     */
    private String Tables_2 = "";
    /**
     * Starts as SETTINGS.KITCHENPORT and is overwritten by PLACES.X on each place click; the value
     * "1" makes a free place open the Cover dialog instead of the sales screen.
     */
    private String goeust = "";
    /**
     * Sent to SendOffline in onResume; onCreate sets it to "1" when the install date lies outside
     * the 0 to 13 day window.
     */
    private String IsActive = "0";
    /**
     * Id of the floor or tab last reached by a swipe or by onPostExecute; both pass it to the
     * drawing methods.
     */
    private int FloorID = 99745778;
    public int h = 1;
    /**
     * Navigation state for onSwipe: starts is the current SALES id (0 on the bar or takeaway tab);
     * ends is 99745778 on the takeaway tab and 98745778 otherwise; lim is 0 on the bar tab and 1
     * on a floor, which is what tells those two 98745778 cases apart.
     */
    private int starts = 0,ends=0,lim =0;
    /**
     * Every tab button in strip order; click and swipe handlers walk this list to paint the
     * current tab with the highlight color and all others with the neutral color.
     */
    private List<Button> buttons = new ArrayList<>();
    /**
     * Gesture filter created with this activity as its listener; dispatchTouchEvent feeds it every
     * touch.
     */
    private SimpleGestureFilter detector;
    /**
     * Single-thread scheduler that starts a sync every five seconds; onResume replaces it and
     * onPause and onDestroy shut it down.
     */
    private ScheduledExecutorService scheduleTaskExecutor = null;
    /**
     * True when the "catmenu" preference is "vertical"; checked each time a sales screen Intent is
     * built.
     */
    private boolean IsVirtical = false;
    /**
     * Purchase date and period filled by GetPeriod and passed to SendOffline; PurchaseDate falls
     * back to the current time when PERIOD has no row.
     */
    private String PurchaseDate = "";
    private int Period = 0;
    /**
     * Device pin and activation code read by getPin from DEVISE_APP; the sync task posts both, and
     * " #" plus the pin is appended to quick table names and stripped or added when deleting
     * synced orders.
     */
    public String pin = "" ;
    public String  activecode = "" ;
    private BroadcastReceiver mNetworkReceiver = null;
    /**
     * The single sync task the schedule tracks; a new one starts only when this is null or
     * FINISHED.
     */
    private GetBackKitchen syncTask = null;

    /**
     * Returns the DEVISE value of the last SETTINGAPP row, other than id 1, whose INSTALLDATE
     * equals the active user name, or 0 when none matches. onCreate maps 1, 2 and 3 to drawer
     * menus, and the grids disable other waiters' tables when it is 3. User must be loaded first,
     * or the query compares against an empty string.
     */
    @Override
    public int roles() {
        int luser=0;
        Cursor curs = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",
                new String[]{String.valueOf(User)});
        if (curs.moveToFirst()) {
            do {
                // Each matching row overwrites luser, so the last row returned wins when several
                // match.
                luser = curs.getInt(curs.getColumnIndexOrThrow("DEVISE"));
            } while (curs.moveToNext());
        }
        curs.close();
        return luser;
    }

    /**
     * Order matters here: ActiveUsers must run before SetUsers, the title and roles(); Settings
     * must run before getCurrency and the DecimalFormat; NewRoles must run before the tabs are
     * built. The second half checks the install date against the trial window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tables);
        // Every query in the activity runs on this handle, so it must be opened before any other
        // call.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        SharedPreferences attperf = getSharedPreferences("Menu", MODE_PRIVATE);
        String catmenu = attperf.getString("catmenu", "vertical");
        // A "catmenu" preference that was never saved counts as "vertical", the value Splash stores.
        if(catmenu.equalsIgnoreCase("vertical"))
        {
            IsVirtical = true;
        }
        else
        {
            IsVirtical = false;
        }

        // The "change_table" extra puts the screen in move mode; without extras change_table stays
        // null.
        Intent i = getIntent();
        if (i.getExtras() != null) {
            change_table = i.getExtras().getString("change_table");
        }
        ActiveUsers();
        SetUsers(User);
        if (change_table != null) {
            // In move mode the title names the table being moved; otherwise it shows the active
            // user.
            setTitle(getResources().getString(R.string.movingt) + change_table +
                    getResources().getString(R.string.sat) );
        } else {
            setTitle(""+User);
           }
        // Picks the drawer menu by role: 2 and 3 use their own resource arrays, while 1 and any
        // other value use the default arrays. Each test calls roles() again, so up to three
        // queries run.
        if (roles() == 1) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);

            set(navMenuTitles, navMenuIcons);

        } else if (roles() == 2) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons_manager);

            set(navMenuTitles, navMenuIcons);

        } else if (roles() == 3) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons_waiter);

            set(navMenuTitles, navMenuIcons);

        }  else {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);

            set(navMenuTitles, navMenuIcons);

        }


        try {

            // Settings fills Symbol, goeust and money; getSequence may open the cash-in dialog and
            // clear change_table; getPin fills pin and activecode; TabBar and NewRoles set the tab
            // labels and flags; getCurrency needs Symbol already loaded.
            Settings();
            getSequence();   getPin(); TabBar(); NewRoles(); getCurrency();
            // US symbols keep a dot as the decimal separator whatever the device locale; with the
            // default pattern "#0.00", 12.5 formats as "12.50" and 0.5 as "0.50".
            formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            LinearLayout ll = (LinearLayout) findViewById(R.id.tested2);
            hsv = (HorizontalScrollView) findViewById(R.id.horiscroll2);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            detector = new SimpleGestureFilter(this, this);
            // All tab buttons go into this one horizontal container, which is added to the strip
            // once every tab is built.
            LinearLayout llF = new LinearLayout(this);
            ViewGroup.LayoutParams layoutult = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            llF.setLayoutParams(layoutult);

            // Bar tab: present when dbar is true and, being first, selected at start.
            if (dbar) {
                Button btQuick = new Button(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                p.setMargins(2, 2, 2, 2);
                btQuick.setLayoutParams(p);
                btQuick.setText(change_bars);
                // Fixed view id for the bar tab; click and swipe code find the tab by this id, so
                // no SALES id may equal it.
                btQuick.setId(98745778);
                // When the bar tab is labelled with the R.string.orders text, the view R.id.tested
                // is hidden.
                if (change_bars.equalsIgnoreCase(getString(R.string.orders))) {
                   LinearLayout ll2 = (LinearLayout) findViewById(R.id.tested);
                   ll2.setVisibility(View.GONE);
                }

                buttons.add(btQuick);
                ends =98745778;
                btQuick.setWidth(180);
                btQuick.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                btQuick.setBackgroundColor(Color.parseColor("#0e83b8"));
                btQuick.setTextColor(Color.WHITE);
                llF.addView(btQuick);
                // Draws the QUICKTABLE grid straight away, because the bar tab is the initial
                // selection.
                product_selected2(btQuick.getId());
                btQuick.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                         // Returning to the bar tab resets starts and lim to 0, the state from
                         // which the next forward swipe goes to takeaway.
                         IsSelected = "BAR";
                         ends= v.getId();
                         lim = 0;
                         starts = 0;
                        product_selected2(v.getId());
                        // Repaints every tab so only the bar tab carries the highlight color.
                        for (Button button: buttons) {
                            if(button.getId() ==98745778)
                            {
                                button.setBackgroundColor(Color.parseColor("#0e83b8"));
                            }
                            else
                            {
                                button.setBackgroundColor(Color.parseColor("#737672"));
                            }

                    }}
                });
                dbar=true;
            }
            else
            {
                // Without a bar tab ends still starts at 98745778, the same value onSwipe uses
                // while a floor is current.
                dbar=false;  ends =98745778;
            }

            // Takeaway tab: present when dliv is true; it is the initial selection only when there
            // is no bar tab.
            if (dliv) {
                Button btQuick = new Button(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                p.setMargins(2, 2, 2, 2);
                btQuick.setLayoutParams(p);
                btQuick.setText(change_curry);
                // Fixed view id for the takeaway tab, matched by the click and swipe code, so no
                // SALES id may equal it either.
                btQuick.setId(99745778);
                btQuick.setWidth(180);
                btQuick.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                // With no bar tab the takeaway tab becomes the initial selection, so IsSelected
                // and the grid switch to it here.
                if(!dbar && dliv)
                {IsSelected = "TAKEAWAY";}
                if (!dbar) {
                    btQuick.setBackgroundColor(Color.parseColor("#0e83b8"));
                    product_selected3(btQuick.getId());
                }
                else {
                    btQuick.setBackgroundColor(Color.parseColor("#737672"));
                }
                btQuick.setTextColor(Color.WHITE);
                llF.addView(btQuick);
                buttons.add(btQuick);
                dliv=true;
                btQuick.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Selecting takeaway sets ends to its own id and starts to 0 but leaves
                        // lim unchanged.
                        ends=v.getId();
                        starts=0;
                        IsSelected = "TAKEAWAY";
                        product_selected3(v.getId());
                        for (Button button: buttons) {
                            if(button.getId() ==99745778)
                            {
                                button.setBackgroundColor(Color.parseColor("#0e83b8"));
                            }
                            else
                            {
                                button.setBackgroundColor(Color.parseColor("#737672"));
                            }

                        }}
                });
            }else {
                dliv=false;
            }


            // ix counts SALES rows to recognise the first one; ixs counts floor buttons already
            // added, so only the first floor can receive the highlight.
            int ix = 0; int ixs = 0;
            // One tab per visible SALES row in id order; onSwipe walks the same id ordering.
            Cursor curs = mydb.rawQuery("SELECT * FROM SALES WHERE VISIBLES='1' ORDER BY id ASC ", null);
            if (curs != null) {
                if (curs.moveToFirst()) {
                    do {

                        Button btQuick = new Button(this);
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        p.setMargins(2, 2, 2, 2);
                        btQuick.setLayoutParams(p);
                        btQuick.setText(curs.getString(curs.getColumnIndexOrThrow("NAME")));
                        // The SALES id becomes the view id, which product_selected later matches
                        // against the PLACES column of PLACES rows.
                        btQuick.setId(curs.getInt(curs.getColumnIndexOrThrow("id")));
                        btQuick.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                        btQuick.setWidth(180);
                        ix += 1;
                        // With neither a bar nor a takeaway tab, the first floor is the initial
                        // selection and IsSelected holds its id.
                        if (ix == 1  && !dbar && !dliv) {
                            IsSelected = curs.getString(curs.getColumnIndexOrThrow("id"));

                        }
                        // A floor is highlighted only when it is the first floor and no bar or
                        // takeaway tab comes before it.
                        if(dbar || dliv || ixs > 0){
                            btQuick.setBackgroundColor(Color.parseColor("#737672"));
                        }
                       else
                        {
                            btQuick.setBackgroundColor(Color.parseColor("#0e83b8"));
                            }
                        ixs ++;
                        buttons.add(btQuick);
                        btQuick.setTextColor(Color.WHITE);
                        llF.addView(btQuick);
                        // Without bar and takeaway tabs the first floor is shown at start
                        if(ixs == 1 && !dbar && !dliv)
                        {
                            product_selected(btQuick.getId());
                        }

                        btQuick.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clicking a floor makes it current: starts becomes its SALES id,
                                // ends 98745778 and lim 1, the combination onSwipe reads as being
                                // on a floor.
                                starts=v.getId();
                                ends=98745778;
                                lim=1;
                                IsSelected = v.getId() + "";
                                product_selected(v.getId());
                                for (Button button: buttons) {
                                    if(button.getId() ==v.getId())
                                    {
                                        button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                    }
                                    else
                                    {
                                        button.setBackgroundColor(Color.parseColor("#737672"));
                                    }

                            }}
                        });

                    }
                    while (curs.moveToNext()); }
                curs.close();
            }

            // Everything from Settings to here runs inside one try; an exception stops the
            // remaining steps silently, so later tabs and the initial grid may be missing.
            ll.addView(llF);
        } catch (Exception robj) {
        }


        // Trial check: for every SETTINGAPP row with ACTIVE '0', compares today with that row's
        // INSTALLDATE, both parsed as yyyyMMdd.
        Cursor curs = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);
        if (curs.moveToFirst()) {
            do {
                String currentDate = new SimpleDateFormat("yyyyMMdd",
                        Locale.US).format(new Date());
                Date InstallDate = null;
                Date strDate = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                        Locale.US);

               String instal = curs.getString(curs.getColumnIndexOrThrow("INSTALLDATE"));

                try {
                    strDate = sdf.parse(currentDate);
                    InstallDate = sdf.parse(instal);
                    // diff is in milliseconds and DAYS.convert truncates, so an install on the 1st
                    // seen on the 14th gives 13 days and stays inside the window, while the 15th
                    // gives 14 and falls outside.
                    long diff = strDate.getTime() - InstallDate.getTime();

                    if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) < 14 &&
                            TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= 0) {

                        // Marker file whose presence inside the window, combined with GetPeriod()
                        // at 0 or less, opens the Trial screen.
                        File pdffiles = new File(this.getExternalFilesDir(
                                "File") + "report.pdf");
                        if ((pdffiles.exists())) {
                            if (GetPeriod() > 0) {
                            }
                            else
                            {
                                Intent viewIntent = new Intent(this, Trial.class);
                                startActivity(viewIntent);
                            }
                        }

                    }
                    else
                    {
                        // Outside the window (14 days or more, or an install date in the future)
                        // IsActive becomes "1", the marker file is created, and Trial opens when
                        // GetPeriod() is 0 or less.
                        IsActive = "1";
                        File pdffiles = new File(this.getExternalFilesDir(
                                "File") + "report.pdf");
                        try {
                            pdffiles.createNewFile();
                        } catch (IOException e) {
                            // A failure to create the marker is only logged; the period check
                            // still runs.
                            e.printStackTrace();
                        }
                        if(GetPeriod() <=0 ) {
                            Intent viewIntent = new Intent(this, Trial.class);
                            startActivity(viewIntent);
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } while (curs.moveToNext());
        }
        curs.close();


    }

    /**
     * Double taps do nothing here; the method is required by the gesture listener interface.
     */
    @Override
    public void onDoubleTap() {
    }

    /**
     * Returns "right" when the first CURANCYPOS row holds "1", and "left" for any other value or
     * an empty table.
     */
    public String GetCUrrencyPosition() {
        String CURANCYPOS = "left";
        Cursor curs = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (curs.moveToFirst()) {
            do {
                if (curs.getString(curs
                        .getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    CURANCYPOS = "right";

                } else {
                    CURANCYPOS = "left";
                }
            } while (curs.moveToNext());
        }
        return CURANCYPOS;
    }

    /**
     * Puts the symbol of the CURRENCY row whose PAYS equals Symbol into SIGNS (before amounts) or
     * SIGNSR (after), blanking the other; with no matching row both keep their earlier values.
     * Example: position "1" and symbol S make a total render as " 12.50 S".
     */
    public void getCurrency() {
        Cursor curs = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
                new String[]{String.valueOf(Symbol)});
        if (curs.moveToFirst()) {
            do {
                // The position is queried again for each matching currency row.
                if (GetCUrrencyPosition().equalsIgnoreCase("left")) {
                    SIGNS = curs.getString(curs
                            .getColumnIndexOrThrow("SYMBOL"));
                    SIGNSR = "";
                } else {
                    SIGNSR = curs.getString(curs
                            .getColumnIndexOrThrow("SYMBOL"));
                    SIGNS = "";
                }
            } while (curs.moveToNext());
        }
        curs.close();
    }

    /**
     * Reads SETTINGS row 1: PAYS into Symbol, KITCHENPORT into goeust and KITCHENIP into money,
     * the number pattern used for every total; without the row the field defaults stay.
     */
    public void Settings() {
        Cursor curs = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (curs.moveToFirst()) {
            do {
                Symbol = curs.getString(curs.getColumnIndexOrThrow("PAYS"));
                goeust = curs.getString(curs.getColumnIndexOrThrow("KITCHENPORT"));
                money = curs.getString(curs.getColumnIndexOrThrow("KITCHENIP"));
            } while (curs.moveToNext());
        }
    }

    /**
     * Loads the first non-empty ACTIVEUSER value into User; User stays empty when there is none.
     */
    public void ActiveUsers() {
        Cursor curs = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
        if (curs.moveToFirst()) {
            do {
                User = curs.getString(curs.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (curs.moveToNext());
        }
    }

    /**
     * Checks that the highest SEQUENCE value, compared as integers, has a CASHIN row; when it has
     * none, opens the CashIn dialog and leaves move mode by clearing change_table. It always
     * returns an empty string and ignores any exception.
     */
    public String getSequence() {
        try {
            Cursor curc = mydb.rawQuery("SELECT MAX(CAST(SEQUENCE as integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE", null);
            if (curc.moveToFirst()) {
                do {

                    // The sequence is joined into the SQL text; on an empty SEQUENCE table MAX
                    // yields NULL, getString returns null and the text becomes 'null', which
                    // normally matches no row, so the dialog opens.
                    Cursor cur = mydb.rawQuery("SELECT SEQUENCE FROM CASHIN WHERE SEQUENCE='" + curc.getString(curc.getColumnIndexOrThrow("SEQUENCE")) + "' ", null);
                    if (cur.moveToFirst()) {
                        while (cur.moveToNext()) {

                        }

                    } else {
                        cdd2 = new CashIn(Tables.this);
                        cdd2.show();
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(cdd2.getWindow().getAttributes());

                        change_table = null;
                        cdd2.getWindow().setAttributes(lp);
                        cdd2.setTitle(getResources().getString(R.string.cashin));
                    }
                }
                while (curc.moveToNext());
            }
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Returns the highest SEQUENCE as text, compared as integers; an empty table gives one row
     * holding NULL, so the result is null. GetBackKitchen stores it in COVERS.SEQUENCE.
     */
    public String getSequenceMax() {
        String SEQUENCE = "";
        Cursor cur = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (cur.moveToFirst()) {
            do {
                SEQUENCE = cur.getString(cur.getColumnIndexOrThrow("SEQUENCE"));
            } while (cur.moveToNext());
        }
        cur.close();
        return SEQUENCE;
    }

    /**
     * Next QUICKTABLE id, MAX(id) + 1. An empty table gives a NULL maximum that getInt reads as 0,
     * so the result is 1; with ids 0, 1 and 4 it returns 5.
     */
    public int getQuickMax() {
        int QUICKTABLE = 1;
        Cursor lcart = mydb.rawQuery("SELECT MAX(id) AS QUICKTABLE FROM QUICKTABLE", null);
        if (lcart.moveToFirst()) {
            do {
                QUICKTABLE = lcart.getInt(lcart.getColumnIndexOrThrow("QUICKTABLE")) + 1;
            } while (lcart.moveToNext());
        }
        lcart.close();
        return QUICKTABLE;
    }

    /**
     * Next TAKEAWAY id, computed the same way: an empty table gives 1 and ids 0 and 2 give 3.
     */
    public int getTackawayMax() {
        int QUICKTABLE = 1;
        Cursor lcart = mydb.rawQuery("SELECT MAX(id) AS TAKEAWAY FROM TAKEAWAY", null);
        if (lcart.moveToFirst()) {
            do {
                QUICKTABLE = lcart.getInt(lcart.getColumnIndexOrThrow("TAKEAWAY")) + 1;
            } while (lcart.moveToNext());
        }
        lcart.close();
        return QUICKTABLE;
    }

    /**
     * Redraws the grid for floor my_id: one button per visible PLACES row whose PLACES column
     * equals my_id, in name order, five per row. Occupied tables show customer or table name,
     * waiter, item count, order time and total; free tables show only their name. Clicks open the
     * sales screen or the Cover dialog, or complete a move.
     */
    public void product_selected(int my_id) {
        final TableLayout table_layout = (TableLayout) findViewById(R.id.tables2);
        table_layout.removeAllViews();
        table_layout.setColumnStretchable(0, true);
        table_layout.setColumnStretchable(1, true);
        table_layout.setColumnStretchable(2, true);
        table_layout.setColumnStretchable(3, true);
        table_layout.setColumnStretchable(4, true);
        // startId counts cells in the current TableRow and ds counts all cells, used for the
        // padding at the end.
        int startId = 0;
        int ds = 0;
        Cursor cur = mydb.rawQuery("SELECT * FROM PLACES WHERE VISIBLES='1'  AND PLACES='" + my_id + "' ORDER BY NAME ASC ",
                null);
        // The first row is created here but attached only when the first place arrives; with no
        // places it is never attached, so the padding cells below do not appear.
        TableRow row = new TableRow(this);
        if (cur.moveToFirst()) {
            do {
               ds += 1;
                if (startId == 0) {

                    table_layout.addView(row, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT));

                }
                // After five cells a new row starts; with seven places the first row gets five
                // cells and the second two.
                if (startId == 5) {

                    row = new TableRow(this);
                    row.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));

                    table_layout.addView(row, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT));
                    startId = 0;
                }

                startId += 1;

                final Button tvs = new Button(this);
                row.addView(tvs);
                TableRow.LayoutParams p = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                p.setMargins(3, 3, 3, 3);
                tvs.setLayoutParams(p);
                tvs.setPadding(8, 6, 3, 12);

                // GetColor also sets Complited and Done for this table, which the icon choice
                // below reads.
                TColor = GetColor(cur.getString(cur
                        .getColumnIndexOrThrow("NAME")));

                // Returns one row when the table has KITCHEN lines: the sum of PRICE, a time taken
                // from DATENOW and the name; no row means the table is free.
                Cursor cursd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES",
                        new String[]{String.valueOf(cur.getString(cur
                                .getColumnIndexOrThrow("NAME")))});
                if (cursd.moveToFirst()) {
                    do {

                        // Status becomes 1 when at least one KITCHEN line of this table has STATUS
                        // equal to the R.string.no text; that selects the first waiter color and
                        // the table1 icon.
                        Cursor curw = mydb.rawQuery("SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1",
                                new String[]{String.valueOf(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME"))),
                                        getResources().getString(R.string.no)});
                        if (curw.moveToFirst()) {
                            do {
                                Status = 1;
                            } while (curw.moveToNext());
                        }
                        else
                        {
                            Status = 0;
                        }
                        curw.close();
                        tvs.setTextColor(Color.BLACK);
                        // Customer name from the table's delivery record; when non-empty it
                        // replaces the table name as the cell heading.
                        String isdelivry = Delivery(cursd.getString(cursd
                                        .getColumnIndexOrThrow("TABLES"))).
                                toString();

                        if (Status == 1) {
                            if (isdelivry.length() != 0) {
                                tvs.setText(Html.fromHtml("<big>"
                                        + isdelivry
                                        + "</big><br/>"
                                        + "<font color=\"#B8430E\">"
                                        + getResources().getString(R.string.waiter2)+ "     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            } else {
                                tvs.setText(Html.fromHtml("<big>"
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("TABLES"))
                                        + "</big><br/>"
                                        + "<font color=\"#B8430E\">"
                                        + getResources().getString(R.string.waiter2)+ "     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            }
                            tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table1, 0);


                        }

                        else {
                            // Without Status 1 the icon follows GetColor: everything cooked shows
                            // servid, some cooked shows pending, none cooked shows table3.
                            if(Complited)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            }
                            else if(Done)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            }
                            else
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table3, 0);
                            }

                            if (isdelivry.length() != 0) {
                                tvs.setText(Html.fromHtml("<big>"
                                        + isdelivry
                                        + "</big><br/>"
                                        + "<font color=\"#1A900A\">"
                                        + getResources().getString(R.string.waiter2)+" : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>" + getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            } else {
                                tvs.setText(Html.fromHtml("<big>"
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("TABLES"))
                                        + "</big><br/>"
                                        + "<font color=\"#1A900A\">"
                                        + getResources().getString(R.string.waiter2)+" : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+  getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>" + getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        +
                                        "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            }
                        }


                        tvs.setBackgroundColor(Color.parseColor(TColor));

                        // For role 3, a table whose WAITERUSERS entry names another user is
                        // disabled and greyed; tables with no entry count as the current user's,
                        // because ActiveWAITERUSERSs falls back to User.
                        if (!ActiveWAITERUSERSs(cur.getString(cur
                                .getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                            tvs.setEnabled(false);
                            tvs.setBackgroundColor(Color.parseColor("#bcbbbb"));
                        } else {
                            tvs.setEnabled(true);
                            tvs.setBackgroundColor(Color.parseColor(TColor));
                        }

                    } while (cursd.moveToNext());
                    cursd.close();
                } else {
                    cursd.close();
                    // Free table: table2 icon and the name alone.
                    tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.table2, 0);
                    tvs.setText(Html.fromHtml("<big>" + cur.getString(cur
                            .getColumnIndexOrThrow("NAME")) + "<br><br><br><br></big>"));
                    // In move mode free tables are painted green to mark them as possible targets.
                    if (change_table != null) {
                        tvs.setBackgroundColor(Color.parseColor("#4caf50"));
                    } else {
                        tvs.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }

                tvs.setWidth(160);
                tvs.setGravity(Gravity.TOP);
                // The PLACES id becomes the view id so the click handler can read the row back.
                tvs.setId(cur.getInt(cur
                        .getColumnIndexOrThrow("id")));
                tvs.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the place name into Tables_2 and its X column into goeust, which
                        // decides below whether a free place opens the Cover dialog.
                        Cursor curd = mydb.rawQuery("SELECT NAME,X FROM PLACES WHERE id='" + v.getId() + "' ",
                                null);
                        String currentDateandTime = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", Locale.US)
                                .format(new Date());
                        if (curd.moveToFirst()) {
                            do {
                                Tables_2 = curd.getString(curd
                                        .getColumnIndexOrThrow("NAME"));
                                goeust = curd.getString(curd
                                        .getColumnIndexOrThrow("X"));
                            } while (curd.moveToNext());

                        }
                        curd.close();

                        // A KITCHEN line under the clicked name means the table is occupied.
                        Cursor curs = mydb.rawQuery("SELECT id,DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1",
                                new String[]{String.valueOf(Tables_2)});
                        if (curs.moveToFirst()) {
                            do {
                                OldDate = curs.getString(curs
                                        .getColumnIndexOrThrow("DATENOW"));
                                if (change_table != null) {
                                    // Moving onto an occupied table asks first; on Yes every
                                    // KITCHEN line of change_table is relabelled with this name,
                                    // merging the two orders.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Tables.this);
                                    alertDialog.setTitle(getResources().getString(R.string.confirm));
                                    alertDialog.setMessage(getResources().getString(R.string.merg));
                                    alertDialog.setPositiveButton(getResources().getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=? ",
                                                            new Object[]{String.valueOf(Tables_2), change_table});


                                                    Intent i = null;
                                                    if (IsVirtical) {
                                                         i = new Intent(getApplicationContext(),
                                                                Sales_Horisontal.class);

                                                    } else {
                                                         i = new Intent(getApplicationContext(),
                                                                Sales_Horisontal.class);

                                                    }

                                                    i.putExtra("tables", Tables_2);
                                                    i.putExtra("fastfood", "notfast");
                                                    i.putExtra("user", User);

                                                    startActivity(i);
                                                    // When the target differs from the source and a
                                                    // CLOUDS row has DATEBPS '1', BackUpKitchens is also
                                                    // started with the new and old names and OldDate,
                                                    // the date of the target's first line.
                                                    if (!change_table.equalsIgnoreCase(Tables_2)) {
                                                        try {
                                                            Cursor curd2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                                                                    null);
                                                            if (curd2.moveToFirst()) {
                                                                do {

                                                                    new BackUpKitchens(

                                                                            Tables.this,
                                                                            curd2.getString(curd2
                                                                                    .getColumnIndexOrThrow("UNIQUEID")),
                                                                            Tables_2 ,
                                                                            pin,
                                                                            "notfast",
                                                                            change_table,
                                                                            true,
                                                                            OldDate)
                                                                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                } while (curd2.moveToNext());
                                                            }
                                                            curd2.close();
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                    // Move mode ends after a confirmed move; the No
                                                    // button only dismisses the dialog and keeps move
                                                    // mode on.
                                                    change_table = null;

                                                }
                                            });
                                    alertDialog.setNegativeButton(getResources().getString(R.string.no),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = alertDialog.create();
                                    alert.show();



                                } else {
                                    // Opening an occupied table outside move mode goes straight to
                                    // sales with fastfood "notfast".
                                    Intent i = null;
                                    if (IsVirtical) {
                                        i = new Intent(getApplicationContext(),
                                                Sales_Horisontal.class);

                                    } else {
                                        i = new Intent(getApplicationContext(),
                                                Sales_Horisontal.class);

                                    }

                                    i.putExtra("tables", Tables_2);
                                    i.putExtra("fastfood", "notfast");
                                    i.putExtra("user", User);
                                    change_table = null;


                                    startActivity(i);

                                }

                            }
                            while (curs.moveToNext());
                        } else {
                            // For a free target OldDate comes from the source table's first line;
                            // in move mode the order is moved without asking.
                            OldDate = GetDate(change_table);
                            if (change_table != null) {

                                mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=? ",
                                        new Object[]{String.valueOf(Tables_2), change_table});
                                Intent i = null;
                                if (IsVirtical) {
                                    i = new Intent(getApplicationContext(),
                                            Sales_Horisontal.class);

                                } else {
                                    i = new Intent(getApplicationContext(),
                                            Sales_Horisontal.class);

                                }
                                i.putExtra("tables", Tables_2);
                                i.putExtra("fastfood", "notfast");
                                i.putExtra("user", User);

                                startActivity(i);
                                if (!change_table.equalsIgnoreCase(Tables_2)) {
                                    try {
                                        Cursor curd2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                                                null);
                                        if (curd2.moveToFirst()) {
                                            do {

                                                new BackUpKitchens(

                                                        Tables.this,
                                                        curd2.getString(curd2
                                                                .getColumnIndexOrThrow("UNIQUEID")),
                                                        Tables_2,
                                                        pin,
                                                        "notfast",
                                                        change_table,
                                                        true,
                                                        OldDate)
                                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } while (curd2.moveToNext());
                                        }
                                        curd2.close();
                                    } catch (Exception e) {

                                    }
                                }
                                change_table = null;

                            } else if (goeust.equalsIgnoreCase("1")) {
                                // A free place with goeust "1" opens the Cover dialog and hands it
                                // the table and user instead of going straight to sales.
                                cdd = new Cover(Tables.this);
                                cdd.show();
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(cdd.getWindow().getAttributes());
                                change_table = null;
                                cdd.getWindow().setAttributes(lp);
                                cdd.setTitle(getResources().getString(R.string.client));
                                cdd.tables = Tables_2;
                                cdd.User = User;
                            } else {
                                Intent i = null;
                                if (IsVirtical) {
                                    i = new Intent(getApplicationContext(),
                                            Sales_Horisontal.class);

                                } else {
                                    i = new Intent(getApplicationContext(),
                                            Sales_Horisontal.class);

                                }
                                i.putExtra("tables", Tables_2);
                                i.putExtra("fastfood", "notfast");
                                i.putExtra("user", User);
                                change_table = null;

                                startActivity(i);

                            }
                        }

                    curs.close();
                    }
                });
            } while (cur.moveToNext());
            cur.close();
        }

        // Pads a short grid to five cells with plain grey buttons that have no click handler; with
        // ds 3 the loop runs for s 0 and 1, adding two.
        if(ds <5)
        { for (int s=0;s <= 4-ds ;s++)
        {
            final Button tvs = new Button(this);
            row.addView(tvs);
            TableRow.LayoutParams p = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            p.setMargins(3, 3, 3, 3);
            tvs.setLayoutParams(p);
            tvs.setPadding(8, 6, 3, 12);
            tvs.setWidth(160);
            tvs.setGravity(Gravity.TOP);
            tvs.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }
        }
        table_layout.invalidate();
        table_layout.refreshDrawableState();
    }

    /**
     * Draws the QUICKTABLE (bar) grid in id order, five per row, with the same KITCHEN summary as
     * product_selected but smaller headings and the bars icon. The row with id 0 is the new-table
     * cell, which creates and opens the next quick table when clicked.
     */
    public void product_selected2(int my_id) {
        final TableLayout table_layout = (TableLayout) findViewById(R.id.tables2);
        table_layout.removeAllViews();
        table_layout.setColumnStretchable(0, true);
        table_layout.setColumnStretchable(1, true);
        table_layout.setColumnStretchable(2, true);
        table_layout.setColumnStretchable(3, true);
        table_layout.setColumnStretchable(4, true);
        // starto counts cells for padding; unlike product_selected the padding here runs only when
        // the table has rows.
        int startId = 0,starto=0;
        Cursor cur = mydb.rawQuery("SELECT * FROM QUICKTABLE order by id ASC ", null);
        TableRow row = new TableRow(this);

        // let's check if there are any records in the database
        if (cur.moveToFirst()) {
            do {


                if (startId == 0) {

                    table_layout.addView(row, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT));

                }
                if (startId == 5) {

                    row = new TableRow(this);
                    row.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT));

                    table_layout.addView(row, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.MATCH_PARENT));
                    startId = 0;
                }

                startId += 1;
                starto += 1;

                // Now let's add elements to the table

                final Button tvs = new Button(this);
                row.addView(tvs);
                TableRow.LayoutParams p = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                p.setMargins(3, 3, 3, 3);
                tvs.setLayoutParams(p);
                tvs.setPadding(8, 6, 3, 12);

                TColor = GetColor(cur.getString(cur
                        .getColumnIndexOrThrow("NAME")));


                Cursor cursd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES",
                        new String[]{String.valueOf(cur.getString(cur
                                .getColumnIndexOrThrow("NAME")))});
                if (cursd.moveToFirst()) {
                    do {

                        Cursor curw = mydb.rawQuery("SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1",
                                new String[]{String.valueOf(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME"))),
                                        getResources().getString(R.string.no)});
                        if (curw.moveToFirst()) {
                            do {
                                Status = 1;
                            } while (curw.moveToNext());
                            curw.close();

                        }
                        else
                        {
                            Status = 0;
                            curw.close();
                        }
                        tvs.setTextColor(Color.BLACK);


                        String isdelivry = Delivery(cursd.getString(cursd
                                .getColumnIndexOrThrow("TABLES"))).
                                toString();

                        if (Status == 1) {

                            if (isdelivry.length() != 0) {
                                tvs.setText(Html.fromHtml("<small>"
                                        + isdelivry
                                        + "</small><br/>"
                                        + "<font color=\"#B8430E\">"
                                        + getResources().getString(R.string.waiter2)+"     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "

                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            } else {
                                tvs.setText(Html.fromHtml("<small>"
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("TABLES"))
                                        + "</small><br/>"
                                        + "<font color=\"#B8430E\">"
                                        + getResources().getString(R.string.waiter2)+"     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            }
                            // Unlike floor tables, an occupied bar table with Status 1 still takes
                            // its icon from the cooking state.
                            if(Complited)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            }
                            else if(Done)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            }
                            else
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);
                            }

                        }

                        else {
                            if(Complited)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            }
                            else if(Done)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            }
                            else
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);
                            }


                            if (isdelivry.length() != 0) {
                                tvs.setText(Html.fromHtml("<small>"
                                        + isdelivry
                                        + "</small><br/>"
                                        + "<font color=\"#1A900A\">"
                                        + getResources().getString(R.string.waiter2)+"     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        + "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            } else {
                                tvs.setText(Html.fromHtml("<small>"
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("TABLES"))
                                        + "</small><br/>"
                                        + "<font color=\"#1A900A\">"
                                        + getResources().getString(R.string.waiter2)+"     : "
                                        + ActiveWAITERUSERSs(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "</font>"
                                        + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                        + GetCountItem(cur.getString(cur
                                        .getColumnIndexOrThrow("NAME")))
                                        + "<br/>"

                                        + getResources().getString(R.string.otimes) +" : "
                                        + cursd.getString(cursd
                                        .getColumnIndexOrThrow("DATENOW"))
                                        +
                                        "<br/>"
                                        + getResources().getString(R.string.totalsp) +" : "
                                        + SIGNS + " "
                                        + formatter.format(cursd.getDouble(cursd
                                        .getColumnIndexOrThrow("PRICE"))) + " "
                                        + SIGNSR));
                            }
                        }


                        tvs.setBackgroundColor(Color.parseColor(TColor));

                        if (!ActiveWAITERUSERSs(cur.getString(cur
                                .getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                            tvs.setEnabled(false);
                            tvs.setBackgroundColor(Color.parseColor("#bcbbbb"));
                        } else {
                            tvs.setEnabled(true);
                            tvs.setBackgroundColor(Color.parseColor(TColor));
                        }

                    } while (cursd.moveToNext());
                   cursd.close();
                } else {
                    // A free row with id 0 is drawn as the green new-table cell; other free rows
                    // show their name and the cooking-state icon.
                    if (cur.getInt(cur.getColumnIndexOrThrow("id"))  == 0) {
                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newtable, 0);
                        tvs.setText(Html.fromHtml("<big><font color=\"#ffffff\">" + getResources().getString(R.string.newtables) +
                                "<br><br><br><br></font></big>"));
                        tvs.setBackgroundColor(Color.parseColor("#4caf50"));
                        tvs.setPadding(8, 6, 3, 12);

                    } else {
                        if(Complited)
                        {
                            tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                        }
                        else if(Done)
                        {
                            tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                        }
                        else
                        {
                            tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bars, 0);
                        }

                        tvs.setText(Html.fromHtml("<big>" + cur.getString(
                                cur
                                        .getColumnIndexOrThrow("NAME"))
                                + "</big>"));
                        tvs.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvs.setPadding(8, 6, 3, 12);
                    }

                }

                tvs.setWidth(160);
                tvs.setGravity(Gravity.TOP);
                tvs.setId(cur.getInt(cur
                        .getColumnIndexOrThrow("id")));
                tvs.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Any exception in this click is swallowed, so a failed lookup simply does
                        // nothing.
                        try {


                            Cursor curs = mydb.rawQuery("SELECT NAME FROM QUICKTABLE WHERE id='" + v.getId() + "' ",
                                    null);
                            String currentDateandTime = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss", Locale.US)
                                    .format(new Date());
                            if (curs.moveToFirst()) {
                                do {
                                    Tables_2 = curs.getString(curs
                                            .getColumnIndexOrThrow("NAME"));
                                    // id 0 creates a table: its id comes from getQuickMax() and
                                    // its name is the R.string.barn text plus that id, plus " #"
                                    // and the pin when MULTIDEVICE has a row. With ids 0 to 3
                                    // taken, the new row gets id 4 and the name ends in 4.
                                    if (v.getId() == 0) {
                                        String IsMulti = "";

                                        if (getCldMulti()) {
                                            IsMulti = " #" + pin;
                                        } else {
                                            IsMulti = "";
                                        }

                                        int max = getQuickMax();
                                        mydb.execSQL("insert into QUICKTABLE (id,NAME) values(?,?);", new String[]{
                                                "" + max, getResources().getString(R.string.barn)
                                                + max + IsMulti});

                                        Intent i = null;
                                        if (IsVirtical) {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);

                                        } else {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);
                                        }
                                        i.putExtra("tables", getResources().getString(R.string.barn)
                                                + max + IsMulti);
                                        // Bar tables always open sales with fastfood "isfast",
                                        // which the sync also uses to recreate QUICKTABLE rows.
                                        i.putExtra("fastfood", "isfast");
                                        i.putExtra("user", User);
                                        change_table = null;

                                        startActivity(i);

                                    } else {
                                        Intent i = null;
                                        if (IsVirtical) {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);

                                        } else {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);
                                        }
                                        i.putExtra("tables", Tables_2);
                                        i.putExtra("fastfood", "isfast");
                                        i.putExtra("user", User);
                                        change_table = null;

                                        startActivity(i);

                                    }

                                } while (curs.moveToNext());
                            }
                            curs.close();
                        }catch (Exception e)
                        {

                        }

                    }
                });
            } while (cur.moveToNext());

            // Pads to five cells as in product_selected, here only when at least one QUICKTABLE
            // row exists.
            if(starto <5)
            { for (int s=0;s <= 4-starto ;s++)
            {
                final Button tvs = new Button(this);
                row.addView(tvs);
                TableRow.LayoutParams p = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                p.setMargins(3, 3, 3, 3);
                tvs.setLayoutParams(p);
                tvs.setPadding(8, 6, 3, 12);
                tvs.setWidth(160);
                tvs.setGravity(Gravity.TOP);
                tvs.setBackgroundColor(Color.parseColor("#e8e8e8"));
            }
            }
            cur.close();
        }
        table_layout.invalidate();
        table_layout.refreshDrawableState();
    }

    /**
     * Draws the TAKEAWAY grid like product_selected2, adding the delivery time line from
     * getDeliveryTime. A table with a delivery customer whose stored time differs from the
     * R.string.cnow text shows the delaivry icon; other occupied tables show takeaway. The row
     * with id 0 opens the Delivery dialog; any exception ends the redraw silently.
     */
    public void product_selected3(int my_id) {
        try {


            final TableLayout table_layout = (TableLayout) findViewById(R.id.tables2);
            table_layout.removeAllViews();
            table_layout.setColumnStretchable(0, true);
            table_layout.setColumnStretchable(1, true);
            table_layout.setColumnStretchable(2, true);
            table_layout.setColumnStretchable(3, true);
            table_layout.setColumnStretchable(4, true);
            Cursor cur = mydb.rawQuery("SELECT * FROM TAKEAWAY  order by id ASC ", null);
            TableRow row = new TableRow(this);

            // let's check if there are any records in the database
            if (cur.moveToFirst()) {
                int startId = 0;
                int ds = 0;
                do {

                    if (startId == 0) {

                        table_layout.addView(row, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.MATCH_PARENT));

                    }
                    if (startId == 5) {

                        row = new TableRow(this);
                        row.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.WRAP_CONTENT,
                                TableRow.LayoutParams.MATCH_PARENT));

                        table_layout.addView(row, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.MATCH_PARENT));
                        startId = 0;
                    }

                    startId += 1;
                    ds += 1;

                    // Now let's add elements to the table

                    final Button tvs = new Button(this);
                    row.addView(tvs);
                    TableRow.LayoutParams p = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT);
                    p.setMargins(3, 3, 3, 3);
                    tvs.setLayoutParams(p);
                    tvs.setPadding(8, 6, 3, 12);

                    TColor = GetColor(cur.getString(cur
                            .getColumnIndexOrThrow("NAME")));


                    Cursor cursd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE, COUNT(id) AS ID,TIME(DATENOW) AS DATENOW,TABLES FROM KITCHEN WHERE TABLES=? GROUP BY TABLES",
                            new String[]{String.valueOf(cur.getString(cur
                                    .getColumnIndexOrThrow("NAME")))});
                    if (cursd.moveToFirst()) {
                        do {

                            Cursor curw = mydb.rawQuery("SELECT STATUS FROM KITCHEN WHERE TABLES=? AND STATUS=? LIMIT 1",
                                    new String[]{String.valueOf(cur.getString(cur
                                            .getColumnIndexOrThrow("NAME"))),
                                            getResources().getString(R.string.no)});
                            if (curw.moveToFirst()) {
                                do {
                                    Status = 1;
                                } while (curw.moveToNext());
                                curw.close();

                            }
                            else
                            {
                                Status = 0;
                                curw.close();
                            }
                            tvs.setTextColor(Color.BLACK);


                            String isdelivry = Delivery(cursd.getString(cursd
                                    .getColumnIndexOrThrow("TABLES"))).
                                    toString();

                            if (Status == 1) {

                                // Delivery look: a customer exists and the stored delivery time is
                                // not the cnow text.
                                if (isdelivry.length() != 0 &&
                                        !DeliveryNow(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES"))).toString().equalsIgnoreCase(getString(R.string.cnow))
                                        ) {

                                    if(Complited)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                    }
                                    else if(Done)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                    }
                                    else
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delaivry, 0);
                                    }

                                    tvs.setText(Html.fromHtml("<big>"
                                            + isdelivry
                                            + "</big><br/>"
                                            + "<font color=\"#B8430E\">"
                                            + getResources().getString(R.string.waiter2)+"     : "
                                            + ActiveWAITERUSERSs(cur.getString(cur
                                            .getColumnIndexOrThrow("NAME")))
                                            + "</font>"
                                            + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                            + GetCountItem(cur.getString(cur
                                            .getColumnIndexOrThrow("NAME")))
                                            + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                            + cursd.getString(cursd
                                            .getColumnIndexOrThrow("DATENOW"))
                                            + "<br/>"
                                            + getDeliveryTime(cursd.getString(cursd
                                            .getColumnIndexOrThrow("TABLES")))
                                            + "<br/>"
                                            + getResources().getString(R.string.totalsp) +" : "
                                            + SIGNS + " "
                                            + formatter.format(cursd.getDouble(cursd
                                            .getColumnIndexOrThrow("PRICE"))) + " "
                                            + SIGNSR));
                                } else {
                                    if(Complited)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                    }
                                    else if(Done)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                    }
                                    else
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                                    }

                                    if (isdelivry.length() != 0) {
                                        tvs.setText(Html.fromHtml("<big>"
                                                + isdelivry
                                                + "</big><br/>"
                                                + "<font color=\"#B8430E\">"
                                                + getResources().getString(R.string.waiter2)+"     : "
                                                + ActiveWAITERUSERSs(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "</font>"
                                                + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                                + GetCountItem(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("DATENOW"))
                                                + "<br/>"
                                                + getDeliveryTime(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES")))
                                                + "<br/>"
                                                + getResources().getString(R.string.totalsp) +" : "
                                                + SIGNS + " "
                                                + formatter.format(cursd.getDouble(cursd
                                                .getColumnIndexOrThrow("PRICE"))) + " "
                                                + SIGNSR));
                                    } else {
                                        tvs.setText(Html.fromHtml("<big>"
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES"))
                                                + "</big><br/>"
                                                + "<font color=\"#B8430E\">"
                                                + getResources().getString(R.string.waiter2)+"     : "
                                                + ActiveWAITERUSERSs(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "</font>"
                                                + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                                + GetCountItem(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "<br/>"
                                                + getResources().getString(R.string.otimes) +" : "
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("DATENOW"))
                                                + "<br/>"
                                                + getDeliveryTime(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES")))
                                                + "<br/>"
                                                + getResources().getString(R.string.totalsp) +" : "
                                                + SIGNS + " "
                                                + formatter.format(cursd.getDouble(cursd
                                                .getColumnIndexOrThrow("PRICE"))) + " "
                                                + SIGNSR));
                                    }
                                }

                            }

                            else {
                                if (isdelivry.length() != 0 &&
                                        !DeliveryNow(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES"))).toString().equalsIgnoreCase(getString(R.string.cnow))
                                        ) {

                                    if(Complited)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                    }
                                    else if(Done)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                    }
                                    else
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delaivry, 0);
                                    }
                                    tvs.setText(Html.fromHtml("<big>"
                                            + isdelivry
                                            + "</big><br/>"
                                            + "<font color=\"#1A900A\">"
                                            + getResources().getString(R.string.waiter2)+"     : "
                                            + ActiveWAITERUSERSs(cur.getString(cur
                                            .getColumnIndexOrThrow("NAME")))
                                            + "</font>"
                                            + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                            + GetCountItem(cur.getString(cur
                                            .getColumnIndexOrThrow("NAME")))
                                            + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                            + cursd.getString(cursd
                                            .getColumnIndexOrThrow("DATENOW"))
                                            + "<br/>"
                                            + getDeliveryTime(cursd.getString(cursd
                                            .getColumnIndexOrThrow("TABLES")))
                                            + "<br/>"
                                            + getResources().getString(R.string.totalsp) +" : "
                                            + SIGNS + " "
                                            + formatter.format(cursd.getDouble(cursd
                                            .getColumnIndexOrThrow("PRICE"))) + " "
                                            + SIGNSR));
                                } else {
                                    if(Complited)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                                    }
                                    else if(Done)
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                                    }
                                    else
                                    {
                                        tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                                    }

                                    if (isdelivry.length() != 0) {
                                        tvs.setText(Html.fromHtml("<big>"
                                                + isdelivry
                                                + "</big><br/>"
                                                + "<font color=\"#1A900A\">"
                                                + getResources().getString(R.string.waiter2)+"     : "
                                                + ActiveWAITERUSERSs(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "</font>"
                                                + "<br/>"+   getResources().getString(R.string.items2)+" : "
                                                + GetCountItem(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("DATENOW"))
                                                + "<br/>"
                                                + getDeliveryTime(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES")))
                                                + "<br/>"
                                                + getResources().getString(R.string.totalsp) +" : "
                                                + SIGNS + " "
                                                + formatter.format(cursd.getDouble(cursd
                                                .getColumnIndexOrThrow("PRICE"))) + " "
                                                + SIGNSR));
                                    } else {
                                        tvs.setText(Html.fromHtml("<big>"
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES"))
                                                + "</big><br/>"
                                                + "<font color=\"#1A900A\">"
                                                + getResources().getString(R.string.waiter2)+"     : "
                                                + ActiveWAITERUSERSs(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                +
                                                "</font>"
                                                + "<br/>"+ getResources().getString(R.string.items2)+" : "
                                                + GetCountItem(cur.getString(cur
                                                .getColumnIndexOrThrow("NAME")))
                                                + "<br/>"+ getResources().getString(R.string.otimes) +" : "
                                                + cursd.getString(cursd
                                                .getColumnIndexOrThrow("DATENOW"))
                                                + "<br/>"
                                                + getDeliveryTime(cursd.getString(cursd
                                                .getColumnIndexOrThrow("TABLES")))
                                                + "<br/>"
                                                + getResources().getString(R.string.totalsp) +" : "
                                                + SIGNS + " "
                                                + formatter.format(cursd.getDouble(cursd
                                                .getColumnIndexOrThrow("PRICE"))) + " "
                                                + SIGNSR));
                                    }
                                }
                            }


                            tvs.setBackgroundColor(Color.parseColor(TColor));

                            if (!ActiveWAITERUSERSs(cur.getString(cur
                                    .getColumnIndexOrThrow("NAME"))).equalsIgnoreCase(User) && roles() == 3) {
                                tvs.setEnabled(false);
                                tvs.setBackgroundColor(Color.parseColor("#bcbbbb"));
                            } else {
                                tvs.setEnabled(true);
                                tvs.setBackgroundColor(Color.parseColor(TColor));
                            }

                        } while (cursd.moveToNext());
                        cursd.close();
                    } else {
                        // Free rows other than id 0 show their name; id 0 is the green new-order
                        // cell.
                        if(cur.getInt(cur.getColumnIndexOrThrow("id")) !=0) {

                            if(Complited)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.servid, 0);
                            }
                            else if(Done)
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pending, 0);
                            }
                            else
                            {
                                tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.takeaway, 0);
                            }

                            tvs.setText(Html.fromHtml("<big>" + cur.getString(
                                    cur
                                            .getColumnIndexOrThrow("NAME"))
                                    + "</big>"));
                            tvs.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvs.setPadding(8, 6, 3, 12);
                        } else {
                            tvs.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.newtable, 0);
                            tvs.setText(Html.fromHtml("<big><font color=\"#ffffff\">" + getResources().getString(R.string.newtables) +
                                    "<br><br><br><br><br></big>"));
                            tvs.setBackgroundColor(Color.parseColor("#4caf50"));
                            tvs.setPadding(8, 6, 3, 12);

                        }
                    }


                    tvs.setWidth(160);
                    tvs.setGravity(Gravity.TOP);
                    tvs.setId(cur.getInt(cur
                            .getColumnIndexOrThrow("id")));
                    tvs.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Cursor curs = mydb.rawQuery("SELECT NAME FROM TAKEAWAY WHERE id='" + v.getId() + "' ",
                                    null);
                            String currentDateandTime = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss", Locale.US)
                                    .format(new Date());
                            if (curs.moveToFirst()) {
                                do {
                                    Tables_2 = curs.getString(curs
                                            .getColumnIndexOrThrow("NAME"));
                                    // id 0 opens the Delivery dialog with the current user; other
                                    // rows open sales with fastfood "istakeaway".
                                    if (v.getId() == 0) {


                                        deliv = new Delivery(Tables.this);
                                        deliv.User = User;
                                        deliv.show();
                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                        lp.copyFrom(deliv.getWindow().getAttributes());
                                        deliv.setTitle(getResources().getString(R.string.cds));


                                    } else {
                                        Intent i = null;
                                        if (IsVirtical) {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);

                                        } else {
                                            i = new Intent(getApplicationContext(),
                                                    Sales_Horisontal.class);
                                        }
                                        i.putExtra("tables", Tables_2);
                                        i.putExtra("fastfood", "istakeaway");
                                        i.putExtra("user", User);
                                        change_table = null;


                                        startActivity(i);

                                    }

                                } while (curs.moveToNext());
                            }
                            curs.close();
                        }
                    });
                } while (cur.moveToNext());

                // Padding to five cells, as in the bar grid, only when TAKEAWAY has rows.
                if(ds <5)
                { for (int s=0;s <= 4-ds ;s++)
                {
                    final Button tvs = new Button(this);
                    row.addView(tvs);
                    TableRow.LayoutParams p = new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.MATCH_PARENT);
                    p.setMargins(3, 3, 3, 3);
                    tvs.setLayoutParams(p);
                    tvs.setPadding(8, 6, 3, 12);
                    tvs.setWidth(160);
                    tvs.setGravity(Gravity.TOP);
                    tvs.setBackgroundColor(Color.parseColor("#e8e8e8"));
                }
                }
                cur.close();
            }
            table_layout.invalidate();
            table_layout.refreshDrawableState();

        }catch (Exception e) {
        }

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

    /**
     * Moves between tabs in the order bar, takeaway, then floors by ascending SALES id, as far as
     * dbar and dliv allow. Direction 3 moves forward through that order and direction 4 backward;
     * any other direction is ignored.
     */
    @Override
    public void onSwipe(int direction) {

        switch (direction) {
            case 3:

                // Scrolls the strip 150 pixels forward after 100 ms.
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(150, 0);
                    }
                }, 100L);
                // With no bar or takeaway tab and no floor recorded yet, starts becomes 1,
                // treating id 1 as the floor shown at start so the query looks above it.
                if(!dliv && !dbar && starts == 0)
                {
                    starts =1;

                }
                // With only a takeaway tab, lim 1 stops the first swipe from switching to takeaway
                // again, so it goes to the first floor.
                if(dliv && !dbar && starts == 0)
                {
                    starts =0;
                     lim  = 1;
                }

                // The next visible SALES row with an id above starts; when none exists the swipe
                // changes nothing, even on the bar tab.
                Cursor cur = mydb.rawQuery("SELECT * FROM SALES WHERE VISIBLES='1' AND id>'"+starts+"' ORDER BY id ASC  LIMIT 1 ", null);
                      if (cur != null) {
                        if(cur.moveToFirst()) {
                            do {
                                // On the bar tab (ends 98745778, lim 0) with a takeaway tab, the
                                // swipe goes to takeaway instead of the floor just found.
                                if(ends==98745778 && lim==0 && dliv) {
                                    for (Button button : buttons) {
                                        if (button.getId() == 99745778) {
                                            button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                        } else {
                                            button.setBackgroundColor(Color.parseColor("#737672"));
                                        }

                                    }
                                    FloorID = 99745778;
                                    ends = 99745778;
                                    lim =1;
                                    starts = 0;
                                    IsSelected = "TAKEAWAY";
                                    product_selected3(99745778);
                                }
                                else
                                {
                                    // Otherwise the found floor becomes current with the same
                                    // state a floor click sets.
                                    for (Button button : buttons) {
                                        if (button.getId() == cur.getInt(cur.getColumnIndexOrThrow("id"))) {
                                            button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                        } else {
                                            button.setBackgroundColor(Color.parseColor("#737672"));
                                        }

                                    }
                                    lim =1;
                                    ends = 98745778;
                                    FloorID = cur.getInt(cur.getColumnIndexOrThrow("id"));
                                    starts = cur.getInt(cur
                                            .getColumnIndexOrThrow("id"));
                                    IsSelected = cur.getString(cur.getColumnIndexOrThrow("id"));
                                    product_selected(FloorID);
                                }
                            }
                            while (cur.moveToNext());
                        }

                    }


                break;
            case 4:
                // Scrolls the strip 150 pixels back after 100 ms.
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(-150, 0);
                    }
                }, 100L);
                // The previous visible SALES row below starts; from the bar or takeaway tab starts
                // is 0, so nothing is found and the tab fallbacks below apply.
                Cursor cura = mydb.rawQuery("SELECT * FROM SALES WHERE VISIBLES='1' AND id<'"+starts+"' ORDER BY id DESC  LIMIT 1 ", null);
                if (cura != null) {
                    if(cura.moveToFirst()) {
                        do {
                            FloorID= cura.getInt(cura.getColumnIndexOrThrow("id"));
                            starts = cura.getInt(cura.getColumnIndexOrThrow("id"));
                            IsSelected = cura.getString(cura.getColumnIndexOrThrow("id"));
                            product_selected(FloorID);
                            ends = 98745778;
                            lim=1;
                            for (Button button: buttons) {
                                if(button.getId() ==cura.getInt(cura.getColumnIndexOrThrow("id")))
                                {
                                    button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                }
                                else
                                {
                                    button.setBackgroundColor(Color.parseColor("#737672"));
                                }

                            }

                        }
                        while (cura.moveToNext());
                    }
                    else {
                        // No earlier floor: without a takeaway tab ends is forced to the takeaway
                        // id, so the next test moves to the bar tab.
                        if (!dliv) {
                            ends = 99745778;
                        }
                        // From the takeaway tab, or the forced case above, the swipe goes to the
                        // bar tab when it exists.
                        if (ends == 99745778) {
                            if (dbar) {
                                for (Button button : buttons) {
                                    if (button.getId() == 98745778) {
                                        button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                    } else {
                                        button.setBackgroundColor(Color.parseColor("#737672"));
                                    }

                                }
                                starts = 0;
                                lim =0;
                                FloorID = 98745778;
                                ends = 98745778;
                                IsSelected = "BAR";
                                product_selected2(98745778);
                            }
                        }
                       else if (ends == 98745778 && lim==1) {
                            // From the first floor (ends 98745778, lim 1) the swipe goes to
                            // takeaway when it exists; on the bar tab lim is 0, so nothing
                            // happens.
                            if (dliv) {
                                for (Button button : buttons) {
                                    if (button.getId() == 99745778) {
                                        button.setBackgroundColor(Color.parseColor("#0e83b8"));
                                    } else {
                                        button.setBackgroundColor(Color.parseColor("#737672"));
                                    }

                                }
                                ends = 99745778;
                                starts = 0;
                                lim =0;
                                IsSelected = "TAKEAWAY";
                                product_selected3(FloorID);
                                }
                            }
                    }

                    }

                break;

        }
    }


    /**
     * Returns the R.string.delivering text, ": " and TIMESD of the first DELEVRY row for the
     * table, or "" when there is none; product_selected3 puts it on its own line.
     */
    public String getDeliveryTime(String Tables_2) {
        String deliveryText = "";
        Cursor curs = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TABLED=? LIMIT 1 ",
                new String[]{String.valueOf(Tables_2)});
        if (curs.moveToFirst()) {
            do {

                deliveryText = getResources().getString(R.string.delivering) + ": " + curs.getString(curs
                        .getColumnIndexOrThrow("TIMESD"));

            } while (curs.moveToNext());

        }
        curs.close();
        return deliveryText;
    }

    /**
     * Raw TIMESD of the first DELEVRY row for the table, or ""; compared with the R.string.cnow
     * text to choose the delivery icon.
     */
    public String DeliveryNow(String Tables_2) {
        String deliveryTime = "";
        Cursor curs = mydb.rawQuery("SELECT TIMESD FROM DELEVRY WHERE TABLED=? LIMIT 1",
                new String[]{String.valueOf(Tables_2)});
        if (curs.moveToFirst()) {
            do {

                deliveryTime = curs.getString(curs
                        .getColumnIndexOrThrow("TIMESD"));

            } while (curs.moveToNext());

        }
        curs.close();
        return deliveryTime;
    }

    /**
     * Customer name for the table: the first DELEVRY row gives a phone number (TELD), and the
     * first CUSTOMER row with that number gives NAME; "" when either lookup finds nothing.
     */
    public String Delivery(String Tables_2) {
        String customerName = "";
        Cursor curs = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ",
                new String[]{String.valueOf(Tables_2)});
        if (curs.moveToFirst()) {
            do {

                customerName = curs.getString(curs
                        .getColumnIndexOrThrow("NAME"));

            } while (curs.moveToNext());

        }
        curs.close();
        return customerName;
    }

    /**
     * Waiter assigned to the table in WAITERUSERS, or the current User when there is no row, so
     * unassigned tables look owned by whoever is logged in.
     */
    public String ActiveWAITERUSERSs(String Tables_2) {

        Cursor curs = mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1",
                new String[]{String.valueOf(Tables_2)});
        String waiter = User;
        if (curs.moveToFirst()) {
            do {

                waiter = curs.getString(curs
                        .getColumnIndexOrThrow("WAITERUSERS"));

            } while (curs.moveToNext());

        }
        curs.close();
        return waiter;
    }

    /**
     * Total QTY of the table's KITCHEN lines whose STATUS is not the R.string.voids text; 0 when
     * there are none or a query fails, since SUM over no rows is NULL and getInt reads it as 0.
     */
    public int GetCountItem(String sTables) {
        int ibilling = 0;

        try {
            Cursor curb = mydb.rawQuery("SELECT SUM(QTY) AS QTY FROM KITCHEN WHERE TABLES=? AND STATUS !=?  ",
                    new String[]{String.valueOf(sTables), getString(R.string.voids)});

            if (curb.moveToFirst()) {
                do {
                    ibilling = curb.getInt(curb
                            .getColumnIndexOrThrow("QTY"));
                } while (curb.moveToNext());
            }
            curb.close();

        } catch (Exception e) {

        }
        return ibilling;
    }

    /**
     * Always returns "#fdad02"; its working output is the Complited and Done fields, derived from
     * counting the table's non-void KITCHEN lines (AQTY) and summing their COOKED values (QTY).
     */
    public String GetColor(String sTables) {
        String ibilling = "#fdad02";
        int AQTY = 0,QTY;
        AQTY = 0;
        QTY = 0;
        try {
            Cursor curb = mydb.rawQuery("SELECT COUNT(NAME) AS NAME, SUM(COOKED) AS COOKED FROM KITCHEN WHERE TABLES=? AND STATUS !=?",
                    new String[]{String.valueOf(sTables), getString(R.string.voids)});
            if (curb.moveToFirst()) {
                do {
                    AQTY = curb.getInt(curb.getColumnIndexOrThrow("NAME"));
                    QTY =  curb.getInt(curb.getColumnIndexOrThrow("COOKED"));
                } while (curb.moveToNext());
            }
           curb.close();
               // Both flags are cleared after the query so a free table leaves neither set.
               Complited = false;
               Done = false;

            // Example with 4 lines: a COOKED sum of 0 clears both, 2 sets Done, 4 sets Complited,
            // and a sum above 4 clears both.
            if (QTY == 0) {
                Complited = false;
                Done = false;
            }
            else if(QTY > 0 && QTY < AQTY)
            {
                Complited = false;
                Done = true;
            }
            else if(QTY == AQTY)
            {

                Complited = true;
                Done = false;
            }
            else
            {
                Complited = false;
                Done = false;
            }

        } catch (Exception e) {

        }

        return ibilling;
    }

    /**
     * Returns REST of the last PERIOD row (0 with no row or on error) and stores its DATES and
     * PERIOD in PurchaseDate and Period. onResume calls it before SendOffline, which reads both
     * fields.
     */
    @Override
    public  int GetPeriod() {
        int PERIOD = 0;
        try {

            Cursor cura = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD " , null);
            // Set before the query so PurchaseDate holds the current time when PERIOD is empty.
            PurchaseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            if (cura.moveToFirst()) {
                do {

                    PERIOD = cura.getInt(cura
                            .getColumnIndexOrThrow("REST"));

                    PurchaseDate = cura
                            .getString(cura
                                    .getColumnIndexOrThrow("DATES"));

                    Period = cura
                            .getInt(cura
                                    .getColumnIndexOrThrow("PERIOD"));


                } while (cura.moveToNext());
            }
            cura.close();
        } catch (Exception e) {

        }
        return PERIOD;
    }

    /**
     * DEVISE of SETTINGAPP row 1 in upper case, or "" with no row or on error; sent to
     * SendOffline.
     */
    @Override
    public  String MySerial() {
        String value = "";
        try {
            Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
            if (cur.moveToFirst()) {
                do {
                    value = cur
                            .getString(cur
                                    .getColumnIndexOrThrow("DEVISE")).toString().toUpperCase();
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * Leaving the screen stops the five-second schedule and starts one last sync unless one is
     * still running, provided a CLOUDS row with DATEBPS '1' and a MULTIDEVICE row both exist.
     */
    @Override
    public void onPause()
    {
        super.onPause();


        Cursor curd2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                null);
        if (curd2.moveToFirst()) {
            do {
                if(getCldMulti()) {
                    if (scheduleTaskExecutor != null) {
                        scheduleTaskExecutor.shutdown();
                    }
                    // A running sync is not started twice; the final sync only begins when the
                    // previous one finished.
                    if (syncTask == null || syncTask.getStatus() == AsyncTask.Status.FINISHED) {
                        syncTask = new GetBackKitchen(
                                Tables.this,
                                activecode);
                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
            while (curd2.moveToNext());
        }
        curd2.close();

    }

    /**
     * On devices below Android M reports the offline state through SendOffline after GetPeriod
     * fills its fields. Then, with a CLOUDS row whose DATEBPS is '1' and a MULTIDEVICE row,
     * replaces any earlier schedule with a new one; exceptions are swallowed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                GetPeriod();
                new SendOffline(
                        Tables.this,
                        MySerial(),
                        IsActive,
                        PurchaseDate,
                        Period,
                        true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            Cursor curd2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                    null);
            if (curd2.moveToFirst()) {
                do {
                    if (getCldMulti()) {
                        if (scheduleTaskExecutor != null) {
                            scheduleTaskExecutor.shutdown();
                        }

                        // A fresh scheduler on each resume; the old one was shut down just above,
                        // so it schedules no further ticks.
                        scheduleTaskExecutor = Executors.newScheduledThreadPool(1);

                        // This schedule a runnable task every 5 seconds
                        scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                            public void run() {
                                // Each tick hops to the UI thread, where AsyncTask must be
                                // started, and skips itself while the previous sync is unfinished,
                                // so the schedule never overlaps its own syncs.
                                Tables.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
                                            return;
                                        }
                                        syncTask = new GetBackKitchen(
                                                Tables.this,
                                                activecode);
                                        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    }
                                });

                            }
                        }, 0, 5000, TimeUnit.MILLISECONDS);

                    }
                }
                while (curd2.moveToNext());
            }
            curd2.close();

        }catch (Exception e)
        {
        }

    }

    /**
     * Stops the sync schedule when the activity is destroyed, under the same CLOUDS and
     * MULTIDEVICE conditions as onPause.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Cursor curd2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                null);
        if (curd2.moveToFirst()) {
            do {
                if(getCldMulti()) {
                    if (scheduleTaskExecutor != null) {
                        scheduleTaskExecutor.shutdown();
                    }
                }
            }
            while (curd2.moveToNext());
        }
        curd2.close();

    }

    /**
     * Loads pin and activecode from the last DEVISE_APP row; both stay "" when the table is empty
     * or the query fails, and the sync then posts empty values.
     */
    public void getPin()
    {
        try {
            Cursor urec = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ",
                    null);
            if (urec.moveToFirst()) {
                do {
                    pin = urec
                            .getString(urec
                                    .getColumnIndexOrThrow("PIN"));
                    activecode  = urec
                            .getString(urec
                                    .getColumnIndexOrThrow("ACTIVATECODE"));

                } while (urec.moveToNext());
            }
            urec.close();
        }catch (Exception e)
        {

        }

    }

    /**
     * True when RUNTASKS has at least one row, false when empty or on error.
     */
    public boolean getRunTasks()
    {
     boolean  BYN = false;
        try {
            Cursor icart = mydb.rawQuery("SELECT * FROM RUNTASKS LIMIT 1 ", null);
            if (icart.moveToFirst()) {
                do {

                    BYN = true;
                } while (icart.moveToNext());
            }
           icart.close();
        }catch (Exception er)
        {

        }
        return BYN;
    }

    /**
     * True when MULTIDEVICE has any row; it decides the " #pin" suffix for new quick tables and
     * whether syncing runs.
     */
    public boolean getCldMulti()
    {
        boolean  BYN = false;
        try {
            Cursor icart = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
            if (icart.moveToFirst()) {
                do {

                    BYN = true;
                } while (icart.moveToNext());
            }
            icart.close();
        }catch (Exception er)
        {

        }
        return BYN;
    }
    /**
     * True when the active network reports connected; a NullPointerException from a missing
     * service yields false.
     */
    private boolean isOnline(Context context) {

        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reads tab labels from TABARS: type "1" sets the bar label and type "2" the takeaway label.
     * An empty table falls back to the R.string.bar and R.string.takeaway texts; when rows exist
     * but a type is missing, that label stays "".
     */
    public void TabBar() {
        Cursor curb = mydb.rawQuery("SELECT * FROM TABARS ORDER BY type ASC ", null);
        if (curb.moveToFirst()) {
            do {
                if (curb.getString(curb.getColumnIndexOrThrow("type")).equalsIgnoreCase("1")) {
                    change_bars = curb.getString(curb.getColumnIndexOrThrow("TABARS"));
                }

                if (curb.getString(curb.getColumnIndexOrThrow("type")).equalsIgnoreCase("2")) {
                    change_curry = curb.getString(curb.getColumnIndexOrThrow("TABARS"));
                }
            } while (curb.moveToNext());
        } else {
            change_curry = getResources().getString(R.string.takeaway);
            change_bars = getResources().getString(R.string.bar);
        }
        curb.close();
    }

    /**
     * Background sync: GetBackUp downloads all kitchen lines and replaces local rows table by
     * table, then downloads deleted orders and removes them; onPostExecute redraws the current tab
     * and closes this task's handle. Writes go through the task's own mydb field, which shadows
     * the activity's, while helpers such as getQuickMax, getSequenceMax and formatter belong to
     * the activity.
     */
    public class GetBackKitchen extends
            AsyncTask<Void, Void, String> {
        private Context context;
        private SQLiteDatabase mydb;


        /**
         * Opens a separate handle to the same "posystem" database; if that fails the field stays
         * null and later writes fall into the catch blocks.
         */
        public GetBackKitchen(Context ctx, String st) {
            context = ctx;
            try {
                mydb = context.openOrCreateDatabase("posystem",
                        Context.MODE_PRIVATE, null);

            } catch (Exception e) {
            }

        }

        /**
         * Any exception from the sync is swallowed; the result is always null and onPostExecute
         * relies on the flags instead.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                IsRefresh = true;

                GetBackUp();

            } catch (Exception r) {
            }

            return null;
        }

        /**
         * Two phases: fetch and apply the current kitchen lines, then after a one second pause
         * fetch and apply deletions. Each phase has separate try blocks for the request, the read
         * and the parse, so a failed request still lets the read and parse run on empty data.
         */
        public void GetBackUp() {

            InputStream is = null;
            String result = "";
            String string2 = "";
            String ur = "";

            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ur = "http";
                }
                // Plain http on Android 5.1 and older, https on newer versions.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    string2 = "http";
                } else {
                    string2 = "https";
                }

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    // Relaxes the strict-mode thread policy of the current thread so network calls
                    // on it are not flagged.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                // Both requests post activecode and pin as form fields.
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE", activecode)
                        .add("PIN", pin)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(string2 + "://www.cloudsync.example/getcloud/getkitchens5.php")
                        .post(formBody)
                        .build();
                // execute() blocks this background thread until the response arrives.
                Response response = client.newCall(request).execute();


                is = response.body().byteStream();
                HaveRows = true;
                IsRefresh = true;

            } catch (Exception e) {
                HaveRows = false;
                IsRefresh = false;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            // convert response to string
            try {

                // Reads the body as ISO-8859-1 text line by line; when the request failed, is is
                // null and this step fails into its catch, leaving result empty.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);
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
            // parse json data
            String TABLESD = "";
            // Expects a JSON array of order lines whose lines for one table come together: TABLESD
            // holds the previous line's table, and on each change all local rows for the new table
            // are deleted before its lines are inserted. Lines A, A, B delete A, insert both A
            // lines, then delete B and insert B; a later A after B would wipe the first two.
            try {
                JSONArray jArray = new JSONArray(result);
                HaveRows = true;
                IsRefresh = true;
                int i = 0;
                for (i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    String SavedTable = json_data.getString(
                            "TABLES");


                    // The comparison and the deletes use the name with commas turned into dots,
                    // while the KITCHEN insert below stores the name as received.
                    if (!SavedTable.replace(",", ".").equalsIgnoreCase(TABLESD)) {
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});


                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});
                        // DELEVRY is matched with single quotes removed instead of commas
                        // replaced.
                        mydb.execSQL("DELETE FROM  DELEVRY WHERE TABLED=? ",
                                new Object[]{json_data.getString(
                                "TABLES").toString().replace("'", "")});
                        mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});
                        mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ",
                                new Object[]{json_data.getString(
                                "TABLES").replace(",", ".")});


                    }

                    // The "type" field chooses the branch: "istakeaway", "notfast" or "isfast";
                    // any other type inserts nothing, although the table's old rows were already
                    // deleted.
                    if (json_data.getString("type").equalsIgnoreCase("istakeaway")) {

                        // Synced lines get the R.string.yes text as STATUS and an empty ASUIVRE;
                        // COOKED is copied from the server, feeding GetColor.
                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{json_data.getString(
                                "TABLES") + "", json_data.getString(
                                "NAME") + "", json_data
                                .getString("PRICE"), json_data
                                .getString("QTY"), json_data
                                .getString("DATENOW"), json_data
                                .getString("NOTE"), getResources().getString(R.string.yes),
                                json_data
                                        .getString("COOKED"),""});

                     // SUPPLIMENT holds parts separated by ";"; only parts containing "#" are
                     // priced.
                     if (json_data
                            .getString("SUPPLIMENT").toString().contains("#")) {
                        try {

                            String supption = json_data
                                    .getString("SUPPLIMENT");
                            String[] value = supption.split(";");
                            for (int sf = 0; sf < value.length; sf++) {
                                if (value[sf].toString().contains("#")) {
                                    // For the part "#Cheese|1.50", subString is "#Cheese" and the
                                    // regex, a character class matching "|", gives "1.50" as piece
                                    // 1, so price is 1.5. A part with "#" but no "|" makes
                                    // substring throw, which skips the remaining parts through the
                                    // outer catch.
                                    int pos = value[sf].toString().indexOf("|");
                                    String subString = value[sf].toString()
                                            .substring(0, pos);
                                    double price = 0.0;
                                    try {
                                        price = Double.parseDouble(value[sf]
                                                .toString().split("[\\|\\|]")[1]);
                                    } catch (NumberFormatException e) {
                                        price = Double
                                                .valueOf(0.0);
                                    }
                                    // Old prices are removed under two spellings of the part,
                                    // "Cheese|1.50" and "#Cheese|1.50" in the example, before the
                                    // new row is written.
                                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                            new Object[]{json_data.getString(
                                            "NAME"),
                                            json_data
                                            .getString(
                                                    "TABLES")
                                            .toString()
                                            .replace(",", "."),
                                            value[sf]
                                            .toString()
                                            .replace("#", "")});

                                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                            new Object[]{json_data.getString(
                                            "NAME"),
                                            json_data
                                            .getString(
                                                    "TABLES")
                                            .toString()
                                            .replace(",", "."),
                                            value[sf]
                                            .toString()});
                                    // Only a positive price is stored, with ITEMS "Cheese" and
                                    // PRICES formatted by the activity's formatter, "1.50" in the
                                    // example; a zero or unparsable price stores nothing.
                                    if (price > 0) {
                                        mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",
                                                new String[]{
                                                        json_data.getString(
                                                                "NAME"),
                                                        json_data
                                                                .getString(
                                                                        "TABLES")
                                                                .toString()
                                                                .replace(",",
                                                                        "."),
                                                        subString
                                                                .toString()
                                                                .replace("#",
                                                                        ""),
                                                        formatter.format(price)
                                                });


                                    }
                                }
                            }

                        } catch (Exception re) {

                        }

                    }

                        // On a table's first line its TAKEAWAY row is recreated with the next free
                        // id, and the waiter is recorded when USER is not empty.
                        if (!json_data.getString(
                                "TABLES").replace(",", ".")
                                .equalsIgnoreCase(TABLESD)) {
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            int max = getTackawayMax();
                            mydb.execSQL("insert into TAKEAWAY (id,NAME) values(?,?);", new String[]{"" + max, json_data.getString(
                                    "TABLES").replace(",", ".")});

                            if(!json_data.getString("USER").equals(""))
                            {
                                mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{json_data.getString(
                                        "USER") + "", json_data.getString(
                                        "TABLES") + ""});
                            }
                        }




                        // Only orders whose tel field is not the literal text "null" get customer,
                        // cover and delivery rows.
                        if (!json_data.getString("tel")
                                .toString().equals("null")) {


                            // Replaces the customer with this phone number, then adds a COVERS row
                            // and a DELEVRY row; this runs for every line of the table, so a table
                            // of three lines adds three COVERS and three DELEVRY rows.
                            mydb.execSQL(
                                    "DELETE FROM CUSTOMER WHERE TELD=?",
                                    new Object[]{json_data.getString(
                                            "tel")
                                            .toString()});

                            // Single quotes are stripped from every field, and every occurrence of
                            // "no" is also removed from the addresses, email and delivery time.
                            mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]
                                    {
                                            json_data.getString("custom")
                                    .toString().replace("'",
                                            ""),
                                            json_data.getString("tel")
                                    .toString().replace("'",
                                            ""),
                                            json_data.getString("Ad1")
                                    .toString().replace("'",
                                            "").replace("no", ""),

                                            json_data.getString("Ad2")
                                    .toString().replace("'",
                                            "").replace("no", ""),
                                            json_data.getString("Ad3")
                                    .toString().replace("'",
                                            "").replace("no", ""),
                                            json_data.getString("email")
                                    .toString().replace("'",
                                            "").replace("no", "")});

                            // COVERS receives the highest SEQUENCE read through the activity's
                            // handle and a count of 1.
                            mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]
                                    {getSequenceMax(), "1"});




                            mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{json_data.getString("tel")
                                    .toString().replace("'",
                                            "").replace("no", ""), json_data.getString(
                                    "TABLES").toString().replace("'",
                                    ""),
                                    json_data.getString("delivry_time")
                                            .toString().replace("'",
                                                    "").replace("no", "")});
                        }

                    } else {
                        // Floor orders: same KITCHEN and supplement handling, but no QUICKTABLE or
                        // TAKEAWAY row is made, because floor cells come from PLACES; only the
                        // waiter is recorded.
                        if(json_data.getString("type").equalsIgnoreCase("notfast"))
                        {
                            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{json_data.getString(
                                    "TABLES") + "", json_data.getString(
                                    "NAME") + "", json_data
                                    .getString("PRICE"), json_data
                                    .getString("QTY"), json_data
                                    .getString("DATENOW"), json_data
                                    .getString("NOTE"), getResources().getString(R.string.yes),
                                    json_data
                                            .getString("COOKED"),""});

                            if (json_data
                                    .getString("SUPPLIMENT").toString().contains("#")) {
                                try {

                                    String supption = json_data
                                            .getString("SUPPLIMENT");
                                    String[] value = supption.split(";");
                                    for (int sf = 0; sf < value.length; sf++) {
                                        if (value[sf].toString().contains("#")) {
                                            int pos = value[sf].toString().indexOf("|");
                                            String subString = value[sf].toString()
                                                    .substring(0, pos);
                                            double price = 0.0;
                                            try {
                                                price = Double.parseDouble(value[sf]
                                                        .toString().split("[\\|\\|]")[1]);
                                            } catch (NumberFormatException e) {
                                                price = Double
                                                        .valueOf(0.0);
                                            }
                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                                    new Object[]{json_data.getString(
                                                    "NAME"),
                                                    json_data
                                                    .getString(
                                                            "TABLES")
                                                    .toString()
                                                    .replace(",", "."),
                                                    value[sf]
                                                    .toString()
                                                    .replace("#", "")});

                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                                    new Object[]{json_data.getString(
                                                    "NAME"),
                                                    json_data
                                                    .getString(
                                                            "TABLES")
                                                    .toString()
                                                    .replace(",", "."),
                                                    value[sf]
                                                    .toString()});
                                            if (price > 0) {
                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",
                                                        new String[]{
                                                                json_data.getString(
                                                                        "NAME"),
                                                                json_data
                                                                        .getString(
                                                                                "TABLES")
                                                                        .toString()
                                                                        .replace(",",
                                                                                "."),
                                                                subString
                                                                        .toString()
                                                                        .replace("#",
                                                                                ""),
                                                                formatter.format(price)
                                                        });


                                            }
                                        }
                                    }

                                } catch (Exception re) {

                                }

                            }

                            if (!json_data.getString(
                                    "TABLES").replace(",", ".")
                                    .equalsIgnoreCase(TABLESD)) {
                                if (!json_data.getString("USER").equals("")) {
                                    mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{json_data.getString(
                                            "USER") + "", json_data.getString(
                                            "TABLES") + ""});
                                }
                            }




                            // Same customer, cover and delivery rows as in the takeaway branch
                            // when tel is not the text "null".
                            if (!json_data.getString("tel")
                                    .toString().equals("null")) {


                                mydb.execSQL(
                                        "DELETE FROM CUSTOMER WHERE TELD=?",
                                        new Object[]{json_data.getString(
                                                "tel")
                                                .toString()});

                                mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]
                                        {
                                                json_data.getString("custom")
                                                        .toString().replace("'",
                                                        ""),
                                                json_data.getString("tel")
                                                        .toString().replace("'",
                                                        ""),
                                                json_data.getString("Ad1")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),

                                                json_data.getString("Ad2")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),
                                                json_data.getString("Ad3")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),
                                                json_data.getString("email")
                                                        .toString().replace("'",
                                                        "").replace("no", "")});

                                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]
                                        {getSequenceMax(), "1"});




                                mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{json_data.getString("tel")
                                        .toString().replace("'",
                                                "").replace("no", ""), json_data.getString(
                                        "TABLES").toString().replace("'",
                                        ""),
                                        json_data.getString("delivry_time")
                                                .toString().replace("'",
                                                        "").replace("no", "")});
                            }
                        }
                        else if(json_data.getString("type").equalsIgnoreCase("isfast"))
                        {
                            // Bar orders: as above, and on the table's first line its QUICKTABLE
                            // row is recreated with the next free id.
                            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED,ASUIVRE) values(?,?,?,?,?,?,?,?,?);", new String[]{json_data.getString(
                                    "TABLES") + "", json_data.getString(
                                    "NAME") + "", json_data
                                    .getString("PRICE"), json_data
                                    .getString("QTY"), json_data
                                    .getString("DATENOW"), json_data
                                    .getString("NOTE"), getResources().getString(R.string.yes),
                                    json_data
                                            .getString("COOKED"),"" });

                            if (json_data
                                    .getString("SUPPLIMENT").toString().contains("#")) {
                                try {

                                    String supption = json_data
                                            .getString("SUPPLIMENT");
                                    String[] value = supption.split(";");
                                    for (int sf = 0; sf < value.length; sf++) {
                                        if (value[sf].toString().contains("#")) {
                                            int pos = value[sf].toString().indexOf("|");
                                            String subString = value[sf].toString()
                                                    .substring(0, pos);
                                            double price = 0.0;
                                            try {
                                                price = Double.parseDouble(value[sf]
                                                        .toString().split("[\\|\\|]")[1]);
                                            } catch (NumberFormatException e) {
                                                price = Double
                                                        .valueOf(0.0);
                                            }
                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                                    new Object[]{json_data.getString(
                                                    "NAME"),
                                                    json_data
                                                    .getString(
                                                            "TABLES")
                                                    .toString()
                                                    .replace(",", "."),
                                                    value[sf]
                                                    .toString()
                                                    .replace("#", "")});

                                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=? AND TABLES=? AND ITEMS=? ",
                                                    new Object[]{json_data.getString(
                                                    "NAME"),
                                                    json_data
                                                    .getString(
                                                            "TABLES")
                                                    .toString()
                                                    .replace(",", "."),
                                                    value[sf]
                                                    .toString()});
                                            if (price > 0) {
                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",
                                                        new String[]{
                                                                json_data.getString(
                                                                        "NAME"),
                                                                json_data
                                                                        .getString(
                                                                                "TABLES")
                                                                        .toString()
                                                                        .replace(",",
                                                                                "."),
                                                                subString
                                                                        .toString()
                                                                        .replace("#",
                                                                                ""),
                                                                formatter.format(price)
                                                        });


                                            }
                                        }
                                    }

                                } catch (Exception re) {

                                }

                            }

                            if (!json_data.getString(
                                    "TABLES").replace(",", ".")
                                    .equalsIgnoreCase(TABLESD)) {
                                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                                        new Object[]{json_data.getString(
                                        "TABLES").replace(",", ".")});
                                int max = getQuickMax();
                                mydb.execSQL("insert into QUICKTABLE (id,NAME) values(?,?);", new String[]{"" + max, json_data.getString(
                                        "TABLES").replace(",", ".")});

                                if(!json_data.getString("USER").equals(""))
                                {
                                    mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);", new String[]{json_data.getString(
                                            "USER") + "", json_data.getString(
                                            "TABLES") + ""});
                                }
                            }

                            if (!json_data.getString("tel")
                                    .toString().equals("null")) {


                                mydb.execSQL(
                                        "DELETE FROM CUSTOMER WHERE TELD=?",
                                        new Object[]{json_data.getString(
                                                "tel")
                                                .toString()});

                                mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]
                                        {
                                                json_data.getString("custom")
                                                        .toString().replace("'",
                                                        ""),
                                                json_data.getString("tel")
                                                        .toString().replace("'",
                                                        ""),
                                                json_data.getString("Ad1")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),

                                                json_data.getString("Ad2")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),
                                                json_data.getString("Ad3")
                                                        .toString().replace("'",
                                                        "").replace("no", ""),
                                                json_data.getString("email")
                                                        .toString().replace("'",
                                                        "").replace("no", "")});

                                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]
                                        {getSequenceMax(), "1"});




                                mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);", new String[]{json_data.getString("tel")
                                        .toString().replace("'",
                                                "").replace("no", ""), json_data.getString(
                                        "TABLES").toString().replace("'",
                                        ""),
                                        json_data.getString("delivry_time")
                                                .toString().replace("'",
                                                        "").replace("no", "")});
                            }

                        }
                    }
                    // Remembers this line's table so following lines of the same table skip the
                    // delete and recreate steps.
                    TABLESD = json_data.getString(
                            "TABLES").replace(",", ".");
                }

            } catch (JSONException e) {

                // A malformed JSON body clears HaveRows but still lets the deletions phase run;
                // any other exception clears all flags and returns before it.
                HaveRows = false;
                Log.e("log_tag", "Error parsing data " + e.toString());
            } catch (Exception e) {
                IsRefresh = false;
                HaveRows = false;
                HaveRowss = false;
                return;
            }




            try{
                // Pauses one second before asking for deletions.
                Thread.sleep(1000);



            } catch(InterruptedException ie){
                //If this thread was intrrupted by nother thread
            }



            InputStream ist = null;

            try {


                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ur = "http";
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    string2 = "http";
                } else {
                    string2 = "https";
                }

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE", activecode)
                        .add("PIN", pin)
                        .build();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(string2+"://www.cloudsync.example/getcloud/getdeletedkitchens_4.php")
                        .post(formBody)
                        .build();
                // Second request: the list of orders deleted on the server, posted with the same
                // form fields.
                Response response = client.newCall(request).execute();

                ist = response.body().byteStream();
                HaveRowss = true;
                IsRefresh = true;

            } catch (Exception e) {
                HaveRows = false;
                IsRefresh = false;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            // convert response to string
            try {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(ist, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                ist.close();
                result = sb.toString();
                HaveRowss = true;
                IsRefresh = true;
            } catch (Exception e) {
                HaveRowss = false;
                IsRefresh = false;
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            // parse json data

            try {
                // Each entry names a TABLES value and the DATES of an order; something is deleted
                // only when a local KITCHEN line has exactly that name and DATENOW, so a table
                // reopened under a newer date is kept.
                JSONArray jArray = new JSONArray(result);
                HaveRowss = true;
                IsRefresh = true;

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    Cursor fndc = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? AND DATENOW=? LIMIT 1",
                            new String[]{json_data.getString(
                            "TABLES"), json_data.getString(
                            "DATES")});
                    if (fndc.moveToFirst()) {
                        do {


                            // Removes the order under every spelling in use: commas as dots, with
                            // " #" and the pin appended, and with that suffix removed, across
                            // QUICKTABLE, TAKEAWAY, DELEVRY, SUPLIMENTPRICES, ORDERS_TICKET and
                            // WAITERUSERS; KITCHEN uses the first two spellings with the date,
                            // KITCHEN_OFFLINE only the dotted name.
                            mydb.execSQL("DELETE FROM KITCHEN WHERE DATENOW=? AND TABLES=? ",
                                    new Object[]{json_data.getString(
                                            "DATES"),
                                    json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM KITCHEN WHERE DATENOW=? AND TABLES=? ",
                                    new Object[]{json_data.getString(
                                            "DATES"),
                                    json_data.getString(
                                    "TABLES").replace(",", ".")+" #"+pin});

                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});
                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});
                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".")});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(",", ".") +" #"+pin});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ",
                                    new Object[]{json_data.getString(
                                    "TABLES").replace(" #"+pin, "")});

                        } while (fndc.moveToNext());
                    }

                    fndc.close();
                }

            } catch (JSONException e) {

                // A malformed deletions body clears HaveRowss and IsRefresh; HaveRows from the
                // first phase is kept, so the grid can still redraw.
                HaveRowss = false;
                IsRefresh = false;


            } catch (Exception e) {
                IsRefresh = false;
                HaveRows = false;
                HaveRowss = false;
            }
            return;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the UI thread. When either phase reported rows, redraws the grid for IsSelected:
         * takeaway or bar when that tab exists, otherwise the visible SALES floor whose id equals
         * IsSelected, also restoring starts and FloorID. The task's own handle is closed last,
         * after the floor query that uses it.
         */
        @Override
        protected void onPostExecute(String result2) {
            IsRefresh = false;
            if (HaveRows || HaveRowss) {
                // "TAKEAWAY" or "BAR" without the matching tab falls through to the floor lookup,
                // which finds no SALES id with that text and redraws nothing.
                if(IsSelected.equalsIgnoreCase("TAKEAWAY") && dliv)
                {
                    product_selected3(FloorID);

                }
                else if(IsSelected.equalsIgnoreCase("BAR") && dbar)
                {
                    product_selected2(FloorID);

                }
                else {
                    Cursor cura = mydb.rawQuery("SELECT * FROM SALES WHERE VISIBLES='1' AND id=? ORDER BY id DESC  LIMIT 1 ",
                            new String[]{String.valueOf(IsSelected)});

                    if (cura.moveToFirst()) {
                        do {
                            FloorID = cura.getInt(cura.getColumnIndexOrThrow("id"));
                            starts = cura.getInt(cura
                                    .getColumnIndexOrThrow("id"));
                            product_selected(FloorID);


                        }
                        while (cura.moveToNext());

                    }
                    cura.close();
                }
            }
            // Closes only the task's handle; the activity's mydb stays open.
            if (mydb != null) {
                mydb.close();
            }
        }
    }

    /**
     * DATENOW of the first KITCHEN line for the table, or "" when it has none; used as OldDate
     * when moving an order onto a free table.
     */
    public String GetDate(String sTables) {
        String ibilling= "";
        Cursor curb = mydb.rawQuery("SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1",
                new String[]{String.valueOf(sTables)});
        if (curb.moveToFirst()) {
            do {

                ibilling = curb.getString(curb
                        .getColumnIndexOrThrow("DATENOW"));
            } while (curb.moveToNext());
        }
        curb.close();


        return ibilling;
    }

    /**
     * Both tabs are on unless NEWROLE lists them: a 'dbar' row hides the bar tab and a 'dliv' row
     * hides the takeaway tab. onCreate must call this before building the strip.
     */
    public void NewRoles() {
        dbar = true;
        dliv = true;
        Cursor curb = mydb.rawQuery("SELECT * FROM NEWROLE WHERE ROLE ='dbar' OR ROLE ='dliv' ", null);
        if (curb.moveToFirst()) {
            do {
                if (curb.getString(curb.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dbar")) {
                    dbar = false;
                }

                if (curb.getString(curb.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dliv")) {
                    dliv = false;
                }
            } while (curb.moveToNext());
        }
        curb.close();
    }
}
