/*
 * Base screen for the mobile point-of-sale activities: it hosts a navigation drawer, reads
 * settings from the local SQLite database "posystem", and routes drawer taps and action-bar items
 * to other screens. onCreate opens the database that every query helper below uses. Subclasses
 * must call set() before onPostCreate runs, because onPostCreate uses the drawer toggle that set()
 * creates, and should call SetUsers() before any role or cash-closing check, because User is bound
 * into those queries. Connectivity receivers are registered in onResume and unregistered in
 * onPause and onDestroy.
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
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses inherit the drawer, the options menu and the role-based routing; the helpers below
 * each run their own query on mydb and, where several rows match, keep the value from the last row
 * read.
 */
public class BaseActivity_Mobile extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Both titles are captured from getTitle() in set(); mTitle is replaced by setTitle, but what
     * the action bar shows comes from AcTitles.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Both receivers stay null until onResume, and unregisterNetworkChanges tests for null before
     * unregistering.
     */
    private BroadcastReceiver mNetworkReceiver=null;
    private BroadcastReceiver mNotificationsReceiver=null;

    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private SQLiteDatabase mydb;
    /**
     * Holds "0" or "1" as assigned by GetActived; it starts as "0".
     */
    private String IsActive="0";
    /**
     * Filled by GetPeriodss from the DATES column, or with the current timestamp when PERIOD has
     * no rows.
     */
    private String PurchaseDate="";
    /**
     * Set only through SetUsers; roles() and CanCloseCash() bind it as a query argument, and
     * several routes pass it as the "user" extra. If it is still null, String.valueOf binds the
     * text "null", so those queries match no ordinary user.
     */
    private String User;
    private int Period=0;


    /**
     * Title shown on the support action bar by set() and by both drawer callbacks; setTitle
     * overwrites it.
     */
    String  AcTitles="RestauPOS";
    /**
     * Loaded by getPins from the ACTIVATECODE column, or set to "" when DEVISE_APP has no rows.
     */
    private String CodeActive="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.drawer );

        // openOrCreateDatabase creates the file on first launch, so the tables queried below must
        // be created elsewhere before these helpers run; getPins needs mydb, so the open has to
        // come first.
        mydb=openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        getPins();


    }

    @Override
    public void onResume() {
        super.onResume();

        // A new NetworkChangeReceiver is created on every resume. Any exception thrown while
        // creating or registering it is swallowed, so a failure here never stops the screen.
        try{
            mNetworkReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcastForNougat();


        }
        catch (Exception e){

        }


    }

    @Override
    public void onDestroy() {
        // onPause has already unregistered both receivers, but the fields still reference them, so
        // this second attempt throws IllegalArgumentException, which unregisterNetworkChanges
        // catches.
        unregisterNetworkChanges();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        unregisterNetworkChanges();
        super.onPause();
    }

    /**
     * Both unregister calls share one try block. On devices below API 23 the network receiver
     * object exists but was never registered, so unregisterReceiver throws and the catch absorbs
     * it.
     */
    protected void unregisterNetworkChanges(){

        try{
            if(mNetworkReceiver !=null)
                unregisterReceiver(mNetworkReceiver);
            if(mNotificationsReceiver !=null)
                unregisterReceiver(mNotificationsReceiver);
        }catch (IllegalArgumentException e){

            e.printStackTrace();
        }
    }

    private void registerNetworkBroadcastForNougat() {
        // Registration happens only on API 23 and above. On older devices neither receiver is
        // registered, and mNotificationsReceiver stays null because it is assigned only inside
        // this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver( mNetworkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver( mNotificationsReceiver = new NotificationsManager(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        }
    }

    /**
     * Builds the drawer list from labels and an optional TypedArray of icons. Each label's index
     * becomes the position passed to displayView, so the label order must match the cases there.
     * This method must run after setContentView in onCreate, because it looks up views in the
     * drawer layout.
     */
    public void set(String array[], TypedArray icons){
        mTitle = mDrawerTitle = getTitle();


            mDrawerLayout = (DrawerLayout)findViewById( R.id.drawer_layout);
            mDrawerList = (ListView)findViewById(R.id.left_drawer);

            navDrawerItems = new ArrayList<NavDrawerItem>();
            // With a null icons array each item carries only text; otherwise
            // icons.getResourceId(i, -1) supplies the icon for each label, with -1 when that index
            // has no resource.
            if(icons==null) {

                for (int i = 0; i < array.length; i++) {

                    navDrawerItems.add(new NavDrawerItem(array[i]));

                }

            }
            else{

                for (int i = 0; i < array.length; i++) {

                    navDrawerItems.add(new NavDrawerItem(array[i], icons.getResourceId(i, -1)));

                }
            }

                mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

            adapter = new NavDrawerListAdapter(getApplicationContext(),   navDrawerItems);
            mDrawerList.setAdapter(adapter);


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // This Toolbar is built in code and never added to a layout; it is used only as the
            // toggle's host.
            Toolbar toolbar = new Toolbar(this);
            toolbar.setLogo(R.drawable.ic_drawer);
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar ,
                    R.string.app_name,
                    R.string.app_name)        {
                // Both drawer callbacks show the same AcTitles. supportInvalidateOptionsMenu makes
                // onCreateOptionsMenu run again, which re-runs its database queries.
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
            // Without this listener the toggle gets no slide events and its icon state would not
            // follow the drawer.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

    }




    /**
     * Sets menu item visibility from the database each time the menu is built. For each SETTINGAPP
     * row with ACTIVE '0', the number of days since INSTALLDATE decides the result. From 0 to 13
     * days the warning is hidden and help is hidden only for role 3. From 14 days on, or for a
     * future install date, the warning shows when GetPeriod() is 2 or less. With no such row, both
     * are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        getMenuInflater().inflate( R.menu.mode, menu);

        // This item is hidden every time, whatever the database holds.
        MenuItem item1= menu.findItem( R.id.modom);
        item1.setVisible(false);

        MenuItem item2=  menu.findItem( R.id.warning);
        MenuItem item3=  menu.findItem( R.id.help);
        MenuItem sharing=  menu.findItem( R.id.sharing);

        if(IsSharing()){
            sharing.setVisible(true);
        }
        else{
            sharing.setVisible(false);
        }
        // When several rows match, each one reassigns visibility, so the last row decides.
        Cursor cc= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);
        if (cc.moveToFirst()) {


            do {


                String dateString = "";

                // Both dates go through the same yyyyMMdd pattern, so both are local midnights and
                // their difference is whole days. The exception is a daylight-saving change: 14
                // days that span a spring-forward are 335 hours, and TimeUnit.DAYS.convert
                // truncates that to 13.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
                dateString=df.format(new Date());


                SimpleDateFormat dff = new SimpleDateFormat("yyyyMMdd",  Locale.US);
                String date_i =cc.getString(cc.getColumnIndexOrThrow("INSTALLDATE")) ;

                try {

                    Date c=dff.parse(dateString);
                    Date d=dff.parse(date_i);


                    long diff = c.getTime() - d.getTime();
                    // Worked case: INSTALLDATE equal to today gives 0 days and INSTALLDATE ten
                    // days ago gives 10, so both hide the warning. One five days ahead gives -5
                    // and falls to the else branch.
                    if((TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS))<14 && (TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS))>=0) {
                        item2.setVisible(false);
                        if(roles()==3) {
                            item3.setVisible(false);
                        }else{
                            item3.setVisible(true);
                        }

                    }



                    else {




                        // Here the help item is not touched, so it keeps whatever visibility the
                        // menu resource or an earlier row gave it.
                        if( GetPeriod()<=2 ){
                            item2.setVisible(true);
                        }
                        else{
                            item2.setVisible(false);
                        }




                    }
                } catch (ParseException e) {
                    // If INSTALLDATE cannot be parsed, that row changes no visibility.
                    e.printStackTrace();
                }


            } while (cc.moveToNext());
            cc.close();
        }
        else{
            item2.setVisible(false);
            item3.setVisible(false);

        }


        return true;
    }


    /**
     * Each id is checked with its own if rather than else-if, and super is always called at the
     * end. Only the warning and sync branches finish this activity; the other branches leave it on
     * the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle action bar events
        int id = item.getItemId();
        if(id== R.id.sharing){
            Toast.makeText(BaseActivity_Mobile .this, getString(R.string.shareisactive), Toast.LENGTH_LONG).show();
        }
        if(id== R.id.warning){
            Intent intent=new Intent(BaseActivity_Mobile .this,  Deactivate_Mobile .class);

            startActivity(intent);
            finish();

        }

        if(id== R.id.help){

            final String uriString;

            // The help page is chosen from the device's default language. English, French,
            // Italian, Portuguese, German, Spanish and Dutch each have their own page, and any
            // other language gets the same page as English.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase( "en")) {
                uriString="https://www.pos-help.example/get-started/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                uriString="https://www.pos-help.example/get-started-fr/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                uriString="https://www.pos-help.example/get-started-it/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
                uriString="https://www.pos-help.example/get-started-pt/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                uriString="https://www.pos-help.example/get-started-de/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                uriString="https://www.pos-help.example/get-started-es/";
            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
                uriString="https://www.pos-help.example/get-started-nl/";
            } else {
                uriString="https://www.pos-help.example/get-started/";
            }


            Intent i = new Intent(Intent.ACTION_VIEW );
            i.setData(Uri.parse(uriString));
            startActivity(i);
        }

        if(id== R.id.modot){

            AlertDialog.Builder dialogBuilder=new AlertDialog.Builder( BaseActivity_Mobile .this);

            dialogBuilder.setTitle(getResources().getString(R.string.confirm));

            dialogBuilder.setMessage(getResources().getString(R.string.changeor));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {




                    // The delete followed by the insert leaves MODEDEVICE holding one row with
                    // MODED set to 2. The Tables screen is started without finishing this one.
                    mydb.execSQL("DELETE FROM MODEDEVICE");

                    mydb.execSQL("insert into MODEDEVICE (MODED) values(?);",new String[]{String.valueOf(2)});



                    Intent intent = new Intent(BaseActivity_Mobile .this, Tables .class);
                    intent.putExtra("user", User);
                    startActivity(intent);

                }
            });
            dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new  DialogInterface .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog b = dialogBuilder.create();
            b.show();

        }
        if(id==R.id.flag_syn){



            // Requered_login() runs its query on each call, so this condition may query twice. A
            // status of 1 or 2 leads to Splash; any other value sends the user to the home screen,
            // and this activity is not finished.
            if (Requered_login() == 1 || Requered_login() == 2)  {

                Intent intent=new Intent(BaseActivity_Mobile .this, Splash.class);

                startActivity(intent);
                finish();
            }
            else{
                Intent intent = new Intent( Intent.ACTION_MAIN);
                intent.addCategory( Intent.CATEGORY_HOME);
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // The home button toggles the drawer, so mDrawerLayout and mDrawerList must already have
        // been set by set().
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
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        /**
         * Forwards the tapped position, which is the item's index in the array given to set().
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item

            displayView(position);
        }
    }

	/**
	 * Maps a drawer position to a screen, with several branches depending on roles(). Each call to
	 * roles() is a fresh query. Most branches start the new screen and finish this one. For role
	 * 2, positions 4 to 6 open the screens that other roles reach one position later, and
	 * positions 7 to 9 lead to login instead.
	 */
	private void displayView(int position) {


        switch (position) {
        case 0:





                startActivity(new Intent( BaseActivity_Mobile.this,  Tables_Mobile.class));

                finish();

            break;
        case 1:

            // Roles 0, 1, 2 and any role not matched below all open Edit_Sales_Mobile. Role 3
            // opens Cloture_Mobile only when CanCloseCash() returns 1; otherwise a toast is shown
            // and the screen stays open.
            if(roles()==0){

                Intent intent=new Intent(  BaseActivity_Mobile .this,Edit_Sales_Mobile .class);
                intent.putExtra("user", User);
                startActivity(intent);

                finish();
            }
            else if(roles()==1){
                Intent intent=new Intent(  BaseActivity_Mobile .this,Edit_Sales_Mobile .class);
                intent.putExtra("user", User);
                startActivity(intent);

                finish();
            }else if(roles()==2) {
                Intent intent=new Intent(  BaseActivity_Mobile .this,Edit_Sales_Mobile .class);
                intent.putExtra("user", User);
                startActivity(intent);
                finish();
            }
            else if(roles()==3) {

                if(CanCloseCash()==1) {
                    Intent intent=new Intent(  BaseActivity_Mobile .this, Cloture_Mobile .class);
                    intent.putExtra("user", User);
                    startActivity(intent);

                    finish();
                }
                else{

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.foradmin), Toast.LENGTH_LONG).show();
                }
            }else if(roles()==3) {


                if (Requered_login() == 1 || Requered_login() == 2)  {


                    Intent intent=new Intent(  BaseActivity_Mobile .this,  Splash.class);
                    intent.putExtra("user", User);
                    startActivity(intent);
                    finish();

                }
                else{
                    startActivity(new Intent( BaseActivity_Mobile.this,  Pin_Mobile.class));
                    finish();
                }


            }
            else{
                Intent intent=new Intent(  BaseActivity_Mobile .this, Edit_Sales_Mobile.class);
                intent.putExtra("user", User);
                startActivity(intent);

                finish();
            }


            break;

        case 2:

            // Role 3 goes to Splash when Requered_login() is 1 or 2 and to Pin_Mobile otherwise;
            // every other role opens Cloture_Mobile.
            if(roles()==3){


                if (Requered_login() == 1 || Requered_login() == 2)  {

                    startActivity(new Intent( BaseActivity_Mobile.this,  Splash.class));
                    finish();

                }
                else{
                    startActivity(new Intent( BaseActivity_Mobile.this,    Pin_Mobile.class));
                    finish();
                }

            }
            else {
                startActivity(new Intent( BaseActivity_Mobile.this,  Cloture_Mobile.class));
                finish();
            }
            break;

        case 3:
            startActivity(new Intent( BaseActivity_Mobile.this,  Stock_Mobile_Repports.class));
            finish();
            break;

        case 4:

            if(roles()==0){
                startActivity(new Intent( BaseActivity_Mobile.this,  Repports_Mobile.class));
                finish();
            }else      if(roles()==2){
                startActivity(new Intent( BaseActivity_Mobile.this, Products_Mobile.class));
                finish();
            }
            else{
                startActivity(new Intent( BaseActivity_Mobile.this,  Repports_Mobile.class));
                finish();
            }

            break;

        case 5:

            if(roles()==0){
                startActivity(new Intent( BaseActivity_Mobile.this,  Products_Mobile.class));
                finish();
            } else  if(roles()==2){
                startActivity(new Intent( BaseActivity_Mobile.this, Place_Mobile.class));
                finish();

            }
            else{
                startActivity(new Intent( BaseActivity_Mobile.this,  Products_Mobile.class));
                finish();
            }

            break;

        case 6:

        if(roles()==0){
            startActivity(new Intent( BaseActivity_Mobile.this,  Kitchen_Note_Mobile.class));
            finish();
            }else      if(roles()==2){
                startActivity(new Intent( BaseActivity_Mobile.this,  Customer_Mobile.class));
                finish();
            }
            else{


            startActivity(new Intent( BaseActivity_Mobile.this,  Kitchen_Note_Mobile.class));
            finish();}

            break;

        case 7:


            if(roles()==1){
                startActivity(new Intent( BaseActivity_Mobile.this,   Place_Mobile.class));
                finish();

            }
            else if(roles()==2){

                if (Requered_login() == 1 || Requered_login() == 2)  {
                    startActivity(new Intent( BaseActivity_Mobile.this, Splash.class));
                    finish();

                }else {
                    startActivity(new Intent( BaseActivity_Mobile.this, Pin_Mobile.class));
                    finish();
                }

            }
            else{
                startActivity(new Intent( BaseActivity_Mobile.this,  Place_Mobile.class));
                finish();
            }


            break;
        case 8:

            if(roles()==1){
                startActivity(new Intent( BaseActivity_Mobile.this, Customer_Mobile.class));
                finish();

            }
            else if(roles()==2){

                if (Requered_login() == 1 || Requered_login() == 2)  {
                    startActivity(new Intent( BaseActivity_Mobile.this, Splash.class));
                    finish();

                }else{
                    startActivity(new Intent( BaseActivity_Mobile.this,  Pin_Mobile.class));
                    finish();
                }

            }
            else{
                startActivity(new Intent( BaseActivity_Mobile.this, Customer_Mobile.class));
                finish();
            }

            break;
        case 9:

            if(roles()==1){
                startActivity(new Intent( BaseActivity_Mobile.this, User_Mobile.class));
                finish();

            }
            else if(roles()==2){

                if (Requered_login() == 1 || Requered_login() == 2)  {
                    startActivity(new Intent( BaseActivity_Mobile.this, Splash.class));
                    finish();

                }else{
                    startActivity(new Intent( BaseActivity_Mobile.this,  Pin_Mobile.class));
                    finish();
                }

            }
            else{
                startActivity(new Intent( BaseActivity_Mobile.this, User_Mobile.class));
                finish();
            }
            break;

        case 10:

            startActivity(new Intent( BaseActivity_Mobile.this, Pro_Settings_Mobile.class));
            finish();


            break;

        case 11:

            startActivity(new Intent( BaseActivity_Mobile.this, Restore_Mobile.class));
            finish();

            break;
        case 12:

            // Each SETTINGAPP row with ACTIVE '0' starts Deactivate_Mobile when GetPeriod() is
            // above 0, and Offers_Mobile when it is 0 or below. Several rows would start one
            // screen per row. With no such row, Deactivate_Mobile opens.
            Cursor cc= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);
            if (cc.moveToFirst()) {
                do {

                    if( GetPeriod() > 0 ){
                        Intent intent=new Intent(  BaseActivity_Mobile .this, Deactivate_Mobile .class);

                        startActivity(intent);
                        finish();
                    }
                    else{
                        Intent intent=new Intent(  BaseActivity_Mobile .this, Offers_Mobile.class);
                        startActivity(intent);

                        finish();
                    }


                } while(cc.moveToNext());
                cc.close();
            }

            else{

                startActivity(new Intent( BaseActivity_Mobile.this,  Deactivate_Mobile.class));
                finish();


            }



            break;

            case 13:

                startActivity(new Intent( BaseActivity_Mobile.this,  Cloud_Mobile.class));
                finish();
                break;

            case 14:


                // Goes to Splash when Requered_login() is 1 or 2; any other status opens
                // Pin_Mobile.
                if (Requered_login() == 1 || Requered_login() == 2)  {
                    startActivity(new Intent( BaseActivity_Mobile.this, Splash.class));
                    finish();

                }else {
                    Intent intent=new Intent(  BaseActivity_Mobile .this, Pin_Mobile .class);
                    startActivity(intent);
                    finish();

                }


                break;



        default:
            break;
        }

        // update selected item, then close the drawer

        mDrawerList.setItemChecked(position, true);

        // These lines run even when a branch above has already called finish(), so the drawer must
        // exist for every position, including unmatched ones.
        mDrawerList.setSelection(position);

        mDrawerLayout.closeDrawer(mDrawerList);

	}

	/**
	 * Stores the title in AcTitles so that later drawer callbacks and set() show it on the support
	 * action bar. The framework action bar is updated only when getActionBar() returns one.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
        AcTitles=mTitle.toString();
        if (getActionBar() != null)
		getActionBar().setTitle(mTitle);
	}

	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// mDrawerToggle is created only in set(), so a subclass must call set() in its onCreate
		// before this runs.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Passing the configuration to the toggle keeps its icon consistent after changes such as
		// rotation.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

    /**
     * Returns the DEVISE integer from the last SETTINGAPP row whose INSTALLDATE equals User,
     * skipping the row with id '1', or 0 when nothing matches. A user with no matching row is
     * therefore routed like role 0.
     */
    public int roles(){


        Cursor cc= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});

        int rol = 0;


            if (cc.moveToFirst()) {

                do {

                    rol =cc.getInt(cc.getColumnIndexOrThrow("DEVISE"));



                } while(cc.moveToNext());
                cc.close();
            }

        return rol;
    }


    public void SetUsers(String users){


         User =users;


    }


    /**
     * Returns STATUS from the last REQUERED row, or 0 when the table is empty. Callers treat 1 or
     * 2 as going to Splash and any other value as going to Pin_Mobile or the home screen.
     */
    public int Requered_login(){
        Cursor cc= mydb.rawQuery("SELECT * FROM REQUERED ", null);
        int rol = 0;
        if (cc.moveToFirst()) {
            do {
                rol =cc.getInt(cc.getColumnIndexOrThrow("STATUS"));
            } while(cc.moveToNext());
        }

        return rol;
    }
    /**
     * Returns REST from the last PERIOD row, or 0 when the table is empty. The menu compares it
     * with 2, displayView with 0, and GetActived with 0.
     */
    public int GetPeriod(){

        Cursor cc= mydb.rawQuery("SELECT REST FROM PERIOD ", null);
        int rol = 0;
        if (cc.moveToFirst()) {
            do {


                rol =cc.getInt(cc.getColumnIndexOrThrow("REST"));


            } while(cc.moveToNext());
        }
        cc.close();
        return rol;
    }
    /**
     * PIN is selected but only ACTIVATECODE is read, and the last row's value is kept.
     */
    public void getPins() {
        Cursor cr = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);

        if (cr.moveToFirst()) {
            do {


              CodeActive= cr.getString(cr.getColumnIndexOrThrow("ACTIVATECODE"));

            }
            while (cr.moveToNext());
        }
        else{
            CodeActive="";
        }
        cr.close();
    }

    /**
     * Besides returning REST, this fills PurchaseDate and Period from the last PERIOD row.
     * PurchaseDate falls back to the current time in yyyy-MM-dd HH:mm:ss form and Period keeps its
     * old value when the table is empty.
     */
    public int GetPeriodss(){

        Cursor cc= mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD ", null);
        int rol = 0;
        PurchaseDate =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        if (cc.moveToFirst()) {

            do {

                rol =cc.getInt(cc.getColumnIndexOrThrow("REST"));
                PurchaseDate =cc.getString(cc.getColumnIndexOrThrow("DATES"));
                Period=cc.getInt(cc.getColumnIndexOrThrow("PERIOD"));


            } while(cc.moveToNext());
        }
        cc.close();
        return rol;
    }
    /**
     * Reads DEVISE from the SETTINGAPP row with id '1', upper-cased, or "" when that row is
     * absent; roles() skips this row.
     */
    public String MySerial(){
        Cursor cc= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
        String rol = "";
        if (cc.moveToFirst()) {
            do {
                rol =cc.getString(cc.getColumnIndexOrThrow("DEVISE")).toString().toUpperCase();
            } while(cc.moveToNext());
        }
        cc.close();
        return rol;
    }
    /**
     * The period check that follows assigns IsActive in both of its branches, so the returned
     * value is decided by GetPeriod(): a REST of 0 gives "1", and a REST of 5 gives "0", whatever
     * the install-date gap. With no ACTIVE '0' row it returns "0", and a parse failure leaves the
     * previous value.
     */
    private String GetActived(){
        Cursor cc= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);

        if (cc.moveToFirst()) {


            do {


                String dateString = "";

                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
                dateString=df.format(new Date());


                SimpleDateFormat dff = new SimpleDateFormat("yyyyMMdd",  Locale.US);
                String date_i =cc.getString(cc.getColumnIndexOrThrow("INSTALLDATE")) ;


                try {

                    Date c=dff.parse(dateString);
                    Date d=dff.parse(date_i);


                    long diff = c.getTime() - d.getTime();


                    if((TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS))>=14 || (TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS))<0) {

                        IsActive="1";


                    }



                    if( GetPeriod()<=0 ){
                        IsActive="1";
                    }
                    else{
                        IsActive="0";
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }


            } while (cc.moveToNext());


        }
        else{
            IsActive="0";
        }

        cc.close();
        return IsActive;
    }
    /**
     * Returns REST from the last PERIOD_CLOUD row. A positive value sets DATEBPS to '1' on every
     * CLOUDS row, which is the mark IsSharing looks for.
     */
    public int GetPeriodClouds(){
        Cursor cc= mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        int rol = 0;

        if (cc.moveToFirst()) {

            do {
                rol =cc.getInt(cc.getColumnIndexOrThrow("REST"));
            } while(cc.moveToNext());
        }
        if(rol >0) {

            mydb.execSQL("UPDATE CLOUDS SET DATEBPS='1' ");
        }
        cc.close();
        return rol;
    }


    /**
     * Returns the CANCLOSE flag for User, or 0 when no row matches. displayView lets role 3 reach
     * cash closing only when this returns 1.
     */
    public int CanCloseCash(){

        Cursor cc= mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        int rol = 0;

        if (cc.moveToFirst()) {

            do {
                rol =cc.getInt(cc.getColumnIndexOrThrow("CANCLOSE"));
            } while(cc.moveToNext());
        }
        cc.close();
        return rol;
    }

    /**
     * Because of LIMIT 1 the loop runs at most once. The result is true only when some CLOUDS row
     * has DATEBPS '1' and MULTIDEVICE holds at least one row.
     */
    public boolean IsSharing() {


        Cursor cs = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        boolean result = false;
        if (cs.moveToFirst()) {

            do {
                if (getShared_Orders()) {
                    result = true;
                }

            } while (cs.moveToNext());
        }
        cs.close();
        return result;
    }

    /**
     * Returns true when MULTIDEVICE has any row. Any exception, such as a missing table, is
     * swallowed and yields false.
     */
    public boolean getShared_Orders(){
        boolean result=false;

        try {

            Cursor cr = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);

            if (cr.moveToFirst()) {
                do {

                    result = true;
                } while (cr.moveToNext());
            }

            cr.close();


        } catch (Exception e){


        }

        return result;

    }


    /**
     * The empty body ignores the back key, so users leave a screen only through the drawer or menu
     * routes.
     */
    @Override
    public void onBackPressed() {

    }
}
