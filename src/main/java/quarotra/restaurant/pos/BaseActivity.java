/*
 * Builds a navigation drawer from caller-supplied titles and icons, sets toolbar action visibility
 * from rows in a local SQLite database named "posystem", and routes drawer taps to other screens
 * based on values read from that database. The database handle is opened in onCreate, and every
 * query helper below depends on it. Subclasses must call set() during creation, because
 * onPostCreate and onConfigurationChanged use the drawer toggle that only set() creates. SetUsers
 * supplies the user key that roles() and CanCloseCash() match against. Connectivity receivers are
 * registered on resume and removed on pause and destroy, and most helpers swallow exceptions and
 * fall back to zero, empty or false.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {

    private CharSequence mDrawerTitle;
    /**
     * Last title given to setTitle; set() also seeds it from getTitle().
     */
    private CharSequence mTitle;
    private NavDrawerListAdapter adapter;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private BroadcastReceiver mNetworkReceiver = null;
    private BroadcastReceiver mNotificationsReceiver = null;
    private SQLiteDatabase mydb;
    /**
     * User key stored by SetUsers and forwarded as the "user" extra to later screens. While it is
     * still null, String.valueOf turns it into the text "null" for the query arguments in roles()
     * and CanCloseCash().
     */
    private String User_2;
    protected RelativeLayout _activityLayout;
    protected RelativeLayout _completeLayout;
    /**
     * Result of GetActived, either "0" or "1"; it starts as "0" and keeps its previous value when
     * a date fails to parse.
     */
    private String IsActive = "0";
    /**
     * Filled by GetPeriodss with the DATES value of the last PERIOD row, or with the current time
     * when that table is empty.
     */
    private String PurchaseDate = "";
    private int Period = 0;
    /**
     * Title the drawer callbacks and set() put on the support action bar; setTitle overwrites it.
     */
    String AcTitles = "RestauPOS";
    /**
     * Last ACTIVATECODE read by getPins; it is empty when DEVISE_APP has no rows.
     */
    private String CodeActive = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer);
        // The database must be open before getPins runs, and subclasses that query through these
        // helpers after super.onCreate rely on this handle.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        getPins();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new receiver is created on every resume, to pair with the unregister done in
            // onPause.
            mNetworkReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        unregisterNetworkChanges();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        unregisterNetworkChanges();
        super.onPause();
    }

    /**
     * This runs from both onPause and onDestroy, and the fields are never cleared. The second
     * call, or a call for a receiver that was never registered below API 23, makes
     * unregisterReceiver throw IllegalArgumentException. That exception is caught and printed so
     * the lifecycle continues.
     */
    protected void unregisterNetworkChanges() {
        try {
            if (mNetworkReceiver != null) {
                unregisterReceiver(mNetworkReceiver);
            }
            if (mNotificationsReceiver != null) {
                unregisterReceiver(mNotificationsReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Receivers are registered only on API 23 and above; on older devices both stay
        // unregistered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // The assignment inside the call keeps the new NotificationsManager instance so
            // unregisterNetworkChanges can remove that same object later.
            registerReceiver(mNotificationsReceiver = new NotificationsManager(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    /**
     * Needs the drawer layout from onCreate and a non-null support action bar. Each title becomes
     * one drawer item, and its icon is taken from the same index of navMenuIcons, for example
     * titles {A, B} with two icons give items A with icon 0 and B with icon 1. getResourceId
     * returns -1 for an index the array lacks. With null icons the items are text-only.
     */
    public void set(final  String[] navMenuTitles, final  TypedArray navMenuIcons) {
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        navDrawerItems = new ArrayList<>();
        if (navMenuIcons == null) {
            for (int i = 0; i < navMenuTitles.length; i++) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i]));
            }
        } else {
            for (int i = 0; i < navMenuTitles.length; i++) {
                navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
            }
        }
        // Taps pass the list position straight to displayView, so the order of navMenuTitles must
        // match the case numbers there.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Toolbar toolbar = new Toolbar(this);
        toolbar.setLogo(R.drawable.ic_drawer);

        // Both callbacks restore AcTitles and invalidate the options menu, so onCreateOptionsMenu
        // runs again and re-reads visibility from the database each time the drawer opens or
        // closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(AcTitles);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(AcTitles);
                supportInvalidateOptionsMenu();
            }
        };
        getSupportActionBar().setTitle(AcTitles);
        // Without this registration the toggle's open and close callbacks would never fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * modot is always hidden, and sharing shows only when IsSharing is true. IsSharing is called
     * outside the try block, so its query errors reach the caller. The visibility of warning and
     * help is decided by the rows below, and an exception inside the try leaves them at the
     * visibility set in the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
          getMenuInflater().inflate(R.menu.mode, menu);
        MenuItem oer = menu.findItem(R.id.modot);
        oer.setVisible(false);
        final MenuItem item_ = menu.findItem(R.id.warning);
        final MenuItem item_3= menu.findItem(R.id.help);
        MenuItem item__ = menu.findItem(R.id.sharing);
        if(IsSharing()){
            item__.setVisible(true);
        }else{
            item__.setVisible(false);
        }
        try {
            // Only SETTINGAPP rows with ACTIVE '0' drive the check. With several rows, each one
            // sets visibility in turn and the last row's outcome stands.
            Cursor cs_countDate = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='" + "0" + "' ", null);
            if (cs_countDate.moveToFirst()) {
                do {
                    SimpleDateFormat sd2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String CurentDate = sd2.format(new Date());
                    SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String CreatDate = (cs_countDate.getString(cs_countDate.getColumnIndexOrThrow("INSTALLDATE")));
                    Date d1;
                    Date d2;
                    try {
                        d1 = sd.parse(CurentDate);
                        d2 = sd.parse(CreatDate);
                        // Whole days since INSTALLDATE: an install 9 days before today gives 9,
                        // which is inside the 0 to 13 window. Warning is then hidden, and help is
                        // shown unless roles() returns 3.
                        long difference = d1.getTime() - d2.getTime();

                        if (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) < 14
                                && TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) >= 0) {
                            item_.setVisible(false);
                            if (roles() == 3) {
                                item_3.setVisible(false);
                            } else {
                                item_3.setVisible(true);
                            }
                        } else {
                            // Past 13 days, or with an install date in the future, warning shows
                            // when GetPeriod returns 2 or less. That includes the 0 it returns for
                            // an empty PERIOD table. Help keeps its earlier visibility in this
                            // branch.
                            if (GetPeriod() <= 2) {
                                item_.setVisible(true);
                            } else {
                                item_.setVisible(false);
                            }
                        }
                    } catch (ParseException ex) {
                        // A row whose date fails to parse is skipped, and the loop continues with
                        // the next row.
                        ex.printStackTrace();
                    }

                } while (cs_countDate.moveToNext());
                cs_countDate.close();
            } else {
                // With no ACTIVE '0' row, both warning and help are hidden.
                item_.setVisible(false);
                item_3.setVisible(false);
            }
        } catch (Exception e) {

        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested separately, and every path still reaches super.onOptionsItemSelected
        // at the end.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.sharing) {
         Toast.makeText(BaseActivity.this,getString(R.string.shareisactive),Toast.LENGTH_LONG).show();
        }
        if (id == R.id.warning) {
            // Warning opens Deactivate and finishes this activity, so it leaves the back stack.
            Intent cloture=new Intent(BaseActivity.this,quarotra.restaurant.pos.Deactivate.class);
            startActivity(cloture);
            finish();
        }

        if (id == R.id.help) {
            // The English page is the default. Each listed language code picks its own page, and
            // any other language keeps the default.
            String url="https://www.vendor.example/get-started/";

            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
               url="https://www.vendor.example/get-started/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                url="https://www.vendor.example/get-started-fr/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")){
                url="https://www.vendor.example/get-started-it/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
                url="https://www.vendor.example/get-started-pt/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
                url="https://www.vendor.example/get-started-de/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
                url="https://www.vendor.example/get-started-es/";
            }else if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")){
                url="https://www.vendor.example/get-started-nl/";
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }

        if(id==R.id.modom){
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(getResources().getString(R.string.confirm));
            builder.setMessage(getResources().getString(R.string.changeorm));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Deleting before inserting leaves exactly one MODEDEVICE row, holding "1".
                    // This activity is not finished, so it stays under Tables_Mobile.
                    mydb.execSQL("DELETE FROM " + "MODEDEVICE");
                    mydb.execSQL("insert into MODEDEVICE (MODED) values(?);", new String[]{"1"});
                    Intent tables = new Intent(BaseActivity.this, quarotra.restaurant.pos.Tables_Mobile.class);
                    tables.putExtra("user", User_2);
                    startActivity(tables);
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        if(id == R.id.flag_syn){
           // A REQUERED status of 1 or 2 restarts at Splash and finishes this screen. Any other
           // value, including 0 for an empty table, sends the user to the home launcher instead.
           if(Requered_login()==1||Requered_login()==2) {
               Intent tables = new Intent(BaseActivity.this, quarotra.restaurant.pos.Splash.class);
               startActivity(tables);
               finish();
           }else{
               Intent intent = new Intent(Intent.ACTION_MAIN);
               intent.addCategory(Intent.CATEGORY_HOME);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);

           }
        }
        // The home button opens or closes the drawer here directly.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Forwards each drawer tap to displayView with the tapped position.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Maps a drawer position to a screen, often varying by the value roles() reads from the
     * database. Most branches start the target and call finish(), so this screen leaves the back
     * stack. Each roles() or Requered_login() call runs a fresh query. For example, position 4
     * opens Products when roles() is 2 and Report_tabs for any other value.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                Intent myIntent = new Intent(this, quarotra.restaurant.pos.Tables.class);
                 startActivity(myIntent);
                finish();
                break;
            case 1:
                //Edit orders or Add Sales
                if(roles()==0) {
                    Intent tables = new Intent(this, quarotra.restaurant.pos.Edit_Sales.class);
                    tables.putExtra("user", User_2);
                    startActivity(tables);
                    finish();
                }else if(roles()==1) {
                    Intent tables = new Intent(this,quarotra.restaurant.pos.  Edit_Sales.class);
                    tables.putExtra("user", User_2);
                    startActivity(tables);
                    finish();
                }else if(roles()==2) {
                        Intent tables = new Intent(this, quarotra.restaurant.pos.  Edit_Sales.class);
                        tables.putExtra("user", User_2);
                        startActivity(tables);
                        finish();
                }else if(roles()==3) {
                    if(CanCloseCash()==1) {
                        Intent en = new Intent(this, Cloture.class);
                        en.putExtra("user", User_2);
                        startActivity(en);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
                    }
                }else  if(roles()==3) {
                    if(Requered_login()==1||Requered_login()==2) {
                        Intent tables = new Intent(this, Splash.class);
                        tables.putExtra("user", User_2);
                        startActivity(tables);
                        finish();
                    }else{
                        startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                        finish();
                    }

                }else{
                    Intent tables = new Intent(this, quarotra.restaurant.pos.  Edit_Sales.class);
                    tables.putExtra("user", User_2);
                    startActivity(tables);
                    finish();
                }

                break;
            case 2:
                // Value 3 leaves through Splash or Pin depending on the REQUERED status. Every
                // other value opens Cloture without the user extra.
                if(roles()==3) {
                    if(Requered_login()==1||Requered_login()==2) {
                        Intent tables = new Intent(this, quarotra.restaurant.pos.Splash.class);
                        startActivity(tables);
                        finish();
                    }else{
                        startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                        finish();
                    }

                }else {
                    Intent cloture = new Intent(this, Cloture.class);
                    startActivity(cloture);
                    finish();
                }
                break;
            case 3:
                //Stock
                    Intent tables = new Intent(this, quarotra.restaurant.pos.  Stock_Repprots.class);
                    startActivity(tables);
                    finish();

                break;
            case 4:
                // Value 2 opens Products, and every other value opens Report_tabs.
                if(roles()==0) {
                    Intent prods = new Intent(this, quarotra.restaurant.pos.Report_tabs.class);
                    startActivity(prods);
                    finish();
                }else if(roles()==2) {
                    Intent prods = new Intent(this, quarotra.restaurant.pos.Products.class);
                    startActivity(prods);
                    finish();
                }else{
                    Intent prods = new Intent(this, quarotra.restaurant.pos.Report_tabs.class);
                    startActivity(prods);
                    finish();
                }
                break;

            case 5:
                // Value 2 opens Places, and every other value opens Products.
                if(roles()==0) {
                    Intent cto = new Intent(this, quarotra.restaurant.pos.Products.class);
                    startActivity(cto);
                    finish();
                }else if(roles()==2) {
                    Intent plac = new Intent(this, quarotra.restaurant.pos.Places.class);
                    startActivity(plac);
                    finish();
                }else{
                    Intent cto = new Intent(this, quarotra.restaurant.pos.Products.class);
                    startActivity(cto);
                    finish();
                }
                break;

            case 6:
                // Value 2 opens Customer, and every other value opens Kitchen_Note.
                if (roles()== 0) {
                    Intent settin = new Intent(this, quarotra.restaurant.pos.Kitchen_Note.class);
                    startActivity(settin);
                    finish();
                } else if(roles()==2) {
                    Intent cloture = new Intent(this, quarotra.restaurant.pos.Customer.class);
                    startActivity(cloture);
                    finish();
                }else{
                    Intent settin = new Intent(this, quarotra.restaurant.pos.Kitchen_Note.class);
                    startActivity(settin);
                    finish();
                }
                break;
            case 7:
                // Value 2 sends this entry to Splash or Pin; every other value, including 1, opens
                // Places.
                if(roles()==1) {
                    Intent plac = new Intent(this, quarotra.restaurant.pos.Places.class);
                    startActivity(plac);
                    finish();
                }else if(roles()==2) {
                    if(Requered_login()==1||Requered_login()==2) {
                        Intent plac = new Intent(this, quarotra.restaurant.pos.Splash.class);
                        startActivity(plac);
                        finish();
                    }else{
                        startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                        finish();
                    }

                }else{
                    Intent plac = new Intent(this,quarotra.restaurant.pos.  Places.class);
                    startActivity(plac);
                    finish();
                }
                break;

            case 8:
                // Value 2 sends this entry to Splash or Pin; every other value opens Customer.
                if(roles()==1) {
                    Intent cloture = new Intent(this, quarotra.restaurant.pos.Customer.class);
                    startActivity(cloture);
                    finish();
                }else if(roles()==2) {
                    if(Requered_login()==1||Requered_login()==2) {
                        Intent cloture = new Intent(this, quarotra.restaurant.pos.Splash.class);
                        startActivity(cloture);
                        finish();
                    }else{
                        startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                        finish();
                    }

                }else {
                    Intent cloture = new Intent(this, quarotra.restaurant.pos.Customer.class);
                    startActivity(cloture);
                    finish();
                }
                break;
            case 9:
                // Value 2 sends this entry to Splash or Pin; every other value opens User.
                if(roles()==1) {
                    Intent settin = new Intent(this, quarotra.restaurant.pos.User.class);
                    startActivity(settin);
                    finish();
                }else if(roles()==2) {
                    if(Requered_login()==1||Requered_login()==2) {
                        Intent settin = new Intent(this, quarotra.restaurant.pos.Splash.class);
                        startActivity(settin);
                        finish();
                    }else{
                        startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                        finish();
                    }

                }else {
                    Intent settin = new Intent(this, quarotra.restaurant.pos.User.class);
                    startActivity(settin);
                    finish();
                }

                break;


            case 10:
                Intent settin = new Intent(this, quarotra.restaurant.pos.Pro_Setting.class);
                 startActivity(settin);
                finish();
                break;
            case 11:
                Intent restore = new Intent(this, Restore.class);
                startActivity(restore);
                finish();
                break;
            case 12:
                // Each ACTIVE '0' row starts Deactivate when GetPeriod is above 0, and Offers
                // otherwise. Having no such row always leads to Deactivate.
                Cursor cs_countDateChecks = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='" + "0" + "' ", null);
                if (cs_countDateChecks.moveToFirst()) {
                    do {
                        if(GetPeriod()>0) {
                            Intent tables1 = new Intent(this, Deactivate.class);
                            startActivity(tables1);
                            finish();
                        }else {
                            Intent tables1 = new Intent(this,Offers.class);
                            startActivity(tables1);
                            finish();
                        }

                    } while (cs_countDateChecks.moveToNext());
                    cs_countDateChecks.close();
                }else {
                    Intent tables1 = new Intent(this, Deactivate.class);
                    startActivity(tables1);
                    finish();

                }
                break;
            case 13:
              Intent multi = new Intent(this, Cloud.class);
              startActivity(multi);
              finish();
              break;
            case 14:
                // Status 1 or 2 goes to Splash; any other status, including 0 for an empty or
                // missing table, goes to Pin.
                if (Requered_login() == 1 || Requered_login() == 2) {
                    Intent plac = new Intent(this, quarotra.restaurant.pos.Splash.class);
                    startActivity(plac);
                    finish();
                } else {
                    startActivity(new Intent(this, quarotra.restaurant.pos.Pin.class));
                    finish();
                }
            break;
        }
        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerList.setSelection(position);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * The title is stored in AcTitles for the support action bar, which shows it the next time
     * set() runs or the drawer opens or closes. super.setTitle is not called, so getTitle() keeps
     * returning the old title. A null title throws at toString().
     */
    @Override
    public void setTitle(CharSequence title) {
        this.mTitle = title;
        AcTitles=title.toString();
        if (getActionBar() != null) {
            getActionBar().setTitle(mTitle);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // mDrawerToggle is assigned only in set(), so set() must have run during onCreate before
        // this point.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    /**
     * Returns DEVISE from the last SETTINGAPP row whose INSTALLDATE equals User_2 and whose id is
     * not 1. It returns 0 when no row matches or the query fails, and the query runs again on
     * every call.
     */
    public int roles(){
        int Roles=0;
        try {
            Cursor cs_countDateChecks = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='" + 1 + "' ",
                    new String[]{String.valueOf(User_2)});
            if (cs_countDateChecks.moveToFirst()) {
                do {
                    Roles = cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("DEVISE"));
                } while (cs_countDateChecks.moveToNext());
                cs_countDateChecks.close();
            }
        }catch (Exception e){

        }
        return Roles;
    }

    /**
     * Keeps the ACTIVATECODE of the last DEVISE_APP row in CodeActive. It resets CodeActive to
     * empty when the table has no rows, and leaves it unchanged when the query throws.
     */
    public void getPins() {
        try {
            Cursor cs_countDateChecks = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM " + "DEVISE_APP " + " ", null);
            if (cs_countDateChecks.moveToFirst()) {
                do {
                    CodeActive = cs_countDateChecks.getString(cs_countDateChecks.getColumnIndexOrThrow("ACTIVATECODE"));
                } while (cs_countDateChecks.moveToNext());
            }else{
                CodeActive="";
            }
            cs_countDateChecks.close();
        } catch (Exception e) {


        }
    }

    /**
     * Returns REST from the last PERIOD row, or 0 when the table is empty or the query fails. The
     * menu compares this value against 2, and drawer position 12 compares it against 0.
     */
    public int GetPeriod(){
        int REST=0;
        try {
            Cursor cs_countDateChecks = mydb.rawQuery("SELECT REST FROM " + "PERIOD " + " ", null);
            if (cs_countDateChecks.moveToFirst()) {
                do {
                    REST = cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("REST"));
                } while (cs_countDateChecks.moveToNext());
            }
            cs_countDateChecks.close();
        }catch (Exception e){

        }
        return REST;
    }

    /**
     * Must be called before roles() or CanCloseCash() can match a row, and before any user extra
     * carries a value.
     */
    public void SetUsers(String users){
        User_2=users;
    }

    /**
     * Returns STATUS from the last REQUERED row, or 0 when the table is empty or the query fails.
     * Callers treat 1 and 2 one way and every other value another.
     */
    public int Requered_login() {
        int status = 0;
        try {
            Cursor cs_countDates = mydb.rawQuery("SELECT * FROM REQUERED ", null);
            if (cs_countDates.moveToFirst()) {
                do {
                    status = cs_countDates.getInt(cs_countDates.getColumnIndexOrThrow("STATUS"));

                } while (cs_countDates.moveToNext());
            }
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Works like GetPeriod, but it also copies DATES into PurchaseDate and PERIOD into Period from
     * the last row. PurchaseDate is first set to the current time in yyyy-MM-dd HH:mm:ss, which
     * remains when the table has no rows.
     */
    public int GetPeriodss(){
        int REST=0;
        try {
            Cursor cs_countDateChecks = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM " + "PERIOD " + " ", null);
            SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            PurchaseDate = _sdf.format(new Date());
            if (cs_countDateChecks.moveToFirst()) {
                do {
                    REST = cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("REST"));
                    PurchaseDate = cs_countDateChecks.getString(cs_countDateChecks.getColumnIndexOrThrow("DATES"));
                    Period = cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("PERIOD"));
                } while (cs_countDateChecks.moveToNext());
            }
            cs_countDateChecks.close();
        }catch (Exception e){

        }
        return REST;
    }

    /**
     * Returns the uppercased DEVISE of the SETTINGAPP row with id 1, or an empty string. roles()
     * excludes that row, so it never supplies a role value.
     */
    public String MySerial() {
        String MySer="";
        try {
            Cursor cs_countDate = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='" + 1 + "' ", null);
            if (cs_countDate.moveToFirst()) {
                do {
                    MySer = (cs_countDate.getString(cs_countDate.getColumnIndexOrThrow("DEVISE"))).toString().toUpperCase();
                } while (cs_countDate.moveToNext());
            }
            cs_countDate.close();
        } catch (Exception e) {

        }
        return MySer;
    }

    /**
     * For each ACTIVE '0' row, the stored value ends as "1" when GetPeriod returns 0 or less and
     * "0" otherwise. It is also "0" when there is no such row. The final value comes from the last
     * row that parsed.
     */
    private String GetActived() {
        try {
            Cursor cs_countDate = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='" + "0" + "' ", null);
            if (cs_countDate.moveToFirst()) {
                do {
                    SimpleDateFormat sd2 = new SimpleDateFormat("yyyyMMdd",Locale.US);
                    String CurentDate = sd2.format(new Date());
                    SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd",Locale.US);
                    String CreatDate = (cs_countDate.getString(cs_countDate.getColumnIndexOrThrow("INSTALLDATE")));
                    Date d1;
                    Date d2;
                    try {
                        d1 = sd.parse(CurentDate);
                        d2 = sd.parse(CreatDate);
                        long difference = d1.getTime() - d2.getTime();
                        if (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) >= 14
                                || TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) < 0) {
                            IsActive = "1";
                        }
                        if (GetPeriod() <= 0) {
                            IsActive = "1";
                        } else {
                            IsActive = "0";
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                } while (cs_countDate.moveToNext());
            } else {
                IsActive = "0";
            }
            cs_countDate.close();
        } catch (Exception e) {

        }
        return IsActive;

    }

    /**
     * Returns REST from the last PERIOD_CLOUD row. When that value is positive, it sets DATEBPS to
     * '1' on every CLOUDS row, which is the marker IsSharing looks for.
     */
    public int GetPeriodClouds(){
        int REST=0;
        try {
            Cursor cs_countDateChecks = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM " + "PERIOD_CLOUD " + " ", null);
            if (cs_countDateChecks.moveToFirst()) {
                do {
                    REST = cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("REST"));
                } while (cs_countDateChecks.moveToNext());
            }
            if(REST>0){
                mydb.execSQL("UPDATE CLOUDS SET DATEBPS='1' ");
            }

            cs_countDateChecks.close();
        }catch (Exception e){

        }
        return REST;
    }

    /**
     * True only when some CLOUDS row has DATEBPS '1' and MULTIDEVICE has at least one row. LIMIT 1
     * makes the loop run once, and the lack of a try block lets query errors reach the caller.
     */
    public boolean IsSharing() {
        boolean Is_Shared = false;
        Cursor cs_countDateChecks = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT " + 1 + "", null);
        if (cs_countDateChecks.moveToFirst()) {
            do {
               if(getShared_Orders()) {
                   Is_Shared = true;
               }
            } while (cs_countDateChecks.moveToNext());
        }
        cs_countDateChecks.close();
        return Is_Shared;
    }

    /**
     * True as soon as MULTIDEVICE holds any row; an empty table or a failing query gives false.
     */
    public boolean getShared_Orders() {
        boolean CanSettleTable = false;
        try {
            Cursor cs_countVocs = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 " + " ", null);
            if (cs_countVocs.moveToFirst()) {
                do {
                    CanSettleTable = true;
                } while (cs_countVocs.moveToNext());
            }
            cs_countVocs.close();
        } catch (Exception e) {

        }
        return CanSettleTable;
    }

    /**
     * Returns CANCLOSE from the last CANCLOSE row whose USERNAME equals User_2, or 0 when none
     * matches. There is no try block, so query errors reach displayView.
     */
    public int CanCloseCash(){
        int Roles=0;
        Cursor cs_countDateChecks = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ",
                new String[]{String.valueOf(User_2)});
        if (cs_countDateChecks.moveToFirst()) {
            do {
                Roles=cs_countDateChecks.getInt(cs_countDateChecks.getColumnIndexOrThrow("CANCLOSE"));
            } while (cs_countDateChecks.moveToNext());
        }cs_countDateChecks.close();
        return Roles;
    }

    /**
     * The back key is swallowed, so leaving a screen relies on the drawer or the menu actions,
     * which start the next screen and finish this one.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

}
