/*
 * Settings screen of the point-of-sale app, where every control reads from and writes straight
 * into the local SQLite database "posystem" opened in onCreate. onCreate binds the views, fills
 * spinners and checkboxes from tables and wires the listeners; clicking a tab row hides the other
 * panels and shows one section: shop, ticket, printers, payments, access or cloud restore. Most
 * options are stored as the presence or absence of marker rows, so each loader such as GetShop,
 * NewRoles, Requered or getCldMulti has to read the same markers its listener writes. A logo
 * passes through loadImagefromGallery, the permission callback, a gallery pick, a copy into
 * mFileTemp and a crop before save_printer stores its path. Cloud restore and the multi-device
 * check both depend on the activation code returned by getCld.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pro_Settings_Mobile extends BaseActivity_Mobile
{

    /**
     * Base folder for logo images. loadImagefromGallery and the permission callback reassign it,
     * using the app's own pictures folder from API 29 on, and create it if it is missing before a
     * file is placed there.
     */
    private File mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
    /**
     * Edit mode of the payment form. It becomes 1 after a list row is tapped, so save_pmn renames
     * the row named PName instead of inserting a new one; GetPayment and save_pmn set it back to
     * 0.
     */
    public int SelectedP = 0;
    /**
     * Stored name of the payment method last picked from pmnlist. save_pmn and delete_pmn use it
     * as the WHERE key, so it has to hold the name as saved, not the text being edited in pmn.
     */
    public String PName = "";
    /**
     * Currency symbol read by Settings. getCurrancyposition builds its two sample labels from it,
     * so Settings must run before that method.
     */
    public String symbol = "";
    /**
     * Rows behind pmnlist, each a map whose key "1" holds a payment name; list click positions
     * index straight into this list.
     */
    List<Map<String,String>> datapmn = new ArrayList<Map<String,String>>();
    private ListView  myListView,pmnlist;
    private RadioButton radioButtonwidth58 , radioButtonwidth80;
    private Spinner Pays, kitchenip,position_currency,taxitem;
    private EditText dpm,pmn,phone, tin,adresse,currency,symcode,nextticket,change_bars,change_curry;
    private EditText shop_name;
    private Button newprinter,save,resetn,save_change,save_pmn,delete_pmn,remove_pic;
    private Button reset_sales,save_printer;  private Button taxes,save_cloud;
    private SQLiteDatabase mydb;
    private LinearLayout head,pay,printers,ticket,printer,payments,access,cloud_res,cloud_restorations,deactive;
    private LinearLayout shop,shopname,secur;
    private TextView acc,erreur,onlyw;
    private Map<String, String> mapspmn;
    private CheckBox dshop,dadres,dtel,dtin,dtax,dttaxe,loginreq,nologinreq,dbar,dliv,multi,restor_product,
            restor_modif,restor_sale,restor_users,usepin,dokitchen,restore_printer;
    /**
     * REQUEST_CODE_CROP_IMAGE has the value 6, like RESULT_PERMISSIONCLOUD, but one arrives in
     * onActivityResult and the other in onRequestPermissionsResult, so the two codes never meet in
     * the same switch.
     */
    private File mFileTemp; public static final int REQUEST_CODE_CROP_IMAGE = 0x6;
    /**
     * Request code of the gallery pick; onActivityResult copies the picked image into mFileTemp
     * when it sees this code.
     */
    private static final int RESULT_LOAD_IMG = 3;
    /**
     * Permission request codes. RESULT_PERMISSION resumes the logo pick and RESULT_PERMISSIONCLOUD
     * resumes the cloud restore once the user grants access.
     */
    private static final int RESULT_PERMISSION = 5;private static final int RESULT_PERMISSIONCLOUD = 6;
    /**
     * User holds the active user name loaded by ActiveUsers. roles() filters SETTINGAPP on it, so
     * it must be set before the drawer menu is chosen in onCreate.
     */
    private TypedArray navMenuIcons; private String[] navMenuTitles; private String User;private int SelectedPrinter = 0;
    /**
     * Last width loaded by PrinterWidth, 58 or 80. It picks which default logo drawable is shown;
     * the radio button listeners store a new width but do not change this field.
     */
    private int printerwirdth = 80;

    /**
     * Path of the logo file shown in imgView. Null means the default drawable is showing, and
     * save_printer replaces the LOGOS row only while this is non-null.
     */
    private ImageView imgView; String imgDecodableString=null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_settings_mobile);
        setTitle(getResources().getString(R.string.settings));
        // The database is opened first because ActiveUsers and roles() query it right away.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null );
        // ActiveUsers must run before roles(), which builds its query from User; SetUsers is
        // inherited from the base activity.
        ActiveUsers(); SetUsers(User);

        // roles() returns the DEVISE value stored for the active user. Values 1, 2 and 3 each pick
        // their own drawer titles and icons; any other value, including 0 when no row matches,
        // falls back to the default menu. Each roles() call runs a fresh query.
        if(roles()== 1)
        {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles,navMenuIcons);
        }else if(roles()== 2) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
            set(navMenuTitles, navMenuIcons);
        }else if(roles()== 3) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
            set(navMenuTitles, navMenuIcons);
        }else {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        }

        // The views read by PrinterWidth, GetLogos, TabBars and NewRoles are bound here, ahead of
        // the call to those loaders further down.
        imgView = (ImageView) findViewById(R.id.imgView);

        radioButtonwidth58 = (RadioButton) findViewById( R.id.radiowidth58);
        radioButtonwidth80 = (RadioButton) findViewById( R.id.radiowidth80);
         remove_pic = (Button) findViewById( R.id.remove_pic);
        pmn = (EditText) findViewById( R.id.pmn);
        nextticket = (EditText) findViewById( R.id.nextticketid);
        change_bars = (EditText) findViewById( R.id.bars);
        symcode = (EditText) findViewById( R.id.symcode);
        change_curry = (EditText) findViewById( R.id.carryout);
        pmnlist = (NonScrollListView) findViewById( R.id.pmnlist);
        save_pmn = (Button) findViewById( R.id.save_pmn);
        delete_pmn = (Button) findViewById( R.id.delete_pmn);
        resetn = (Button) findViewById( R.id.resetn);
        save_change = (Button) findViewById( R.id.save_change);
        erreur = (TextView) findViewById( R.id.erreur);
        dbar = (CheckBox) findViewById( R.id.dbar);
        dliv = (CheckBox) findViewById( R.id.dliv);
        onlyw = (TextView) findViewById( R.id.onlyw);


        // The onlyw hint is visible only while symcode has focus; the save button also hides it.
        symcode.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {

                    onlyw.setVisibility(View.VISIBLE);
                } else {
                    // code to execute when EditText loses focus
                    onlyw.setVisibility(View.GONE);
                }
            }
        });


        // Tapping a payment name switches the form into rename mode. PName keeps the stored name
        // as the key for save_pmn and delete_pmn, while pmn holds the text the user may now edit.
        pmnlist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            public void onItemClick(android.widget.AdapterView<?> a, View v, int p, long id)
            {
                mapspmn = datapmn.get(p);
                pmn.setText(mapspmn.get("1"));
                PName = mapspmn.get("1");
                SelectedP = 1;
                pmn.requestFocus();
            }
        });

        // dbar works inverted: a NEWROLE row with ROLE "dbar" means disabled. Unchecking adds a
        // row and checking deletes every such row, and NewRoles reads it back by unchecking the
        // box whenever any row exists. The alert text uses the tab name currently typed in
        // change_bars.
        dbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dbar.isChecked())
                {
                    mydb.execSQL( "insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{ "Admin" , "dbar" } );
                    alertbox( change_bars.getText().toString()+ " " +getResources().getString(R.string.wasdisable), getResources().getString(R.string.app_name), Pro_Settings_Mobile.this);

                }else {
                    mydb.execSQL( "DELETE FROM NEWROLE WHERE ROLE='dbar'");
                    alertbox( change_bars.getText().toString()+ " " +getResources().getString(R.string.enablednow), getResources().getString(R.string.app_name), Pro_Settings_Mobile.this);

                }


            }
        });

                // Same inverted scheme for the "dliv" role, with the alert label taken from
                // change_curry.
                dliv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dliv.isChecked())
                {
                    mydb.execSQL( "insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{ "Admin" , "dliv" } );
                    alertbox( change_curry.getText().toString()+ " " +getResources().getString(R.string.wasdisable), getResources().getString(R.string.app_name), Pro_Settings_Mobile.this);

                }else {
                    mydb.execSQL( "DELETE FROM NEWROLE WHERE ROLE='dliv'");
                    alertbox( change_curry.getText().toString()+ " " +getResources().getString(R.string.enablednow), getResources().getString(R.string.app_name), Pro_Settings_Mobile.this);

                }



            }
        });

        // A name that already exists in MODEPAYMENT is rejected with the nameex error, in either
        // mode. Otherwise SelectedP decides: 1 renames the row whose NAME is PName, 0 inserts a
        // new row. Single quotes are stripped before both the lookup and the write, so "Chef's" is
        // checked and saved as "Chefs".
        save_pmn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Cursor cursor = mydb.rawQuery("SELECT * FROM MODEPAYMENT WHERE NAME='" +
                        pmn.getText().toString().replace("'","") + "' ",null);
                if(cursor.moveToFirst())
                {
                    // The loop sets the same error text once per matching row; a single match is
                    // enough to block the save.
                    do
                    {

                        erreur.setText(getResources().getString(R.string.nameex));
                        erreur.setVisibility(View.VISIBLE);


                    }while(cursor.moveToNext());
                }
                else
                {
                    erreur.setVisibility(View.GONE);
                    if(SelectedP == 1)
                    {
                        erreur.setText(null);
                        mydb.execSQL("UPDATE MODEPAYMENT SET NAME='" + pmn.getText().toString().replace("'","") +
                                "' WHERE NAME='" + PName + "' ");
                        // GetPayment reloads the list and already resets SelectedP to 0; the form
                        // is then emptied for the next entry.
                        GetPayment();
                        SelectedP = 0;
                        pmn.setText(null);
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        erreur.setText(null);
                        mydb.execSQL( "insert into MODEPAYMENT (NAME) values(?);",
                                new String[]{pmn.getText().toString().replace("'","") });

                        GetPayment();
                        SelectedP = 0;
                        pmn.setText(null);
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
                    }

                }
            }});


        // Deletion asks for confirmation first and removes rows by PName, the last name picked
        // from the list, not by the text currently in pmn.
        delete_pmn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Pro_Settings_Mobile.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.dpmn));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mydb.execSQL("DELETE FROM MODEPAYMENT WHERE NAME='" + PName + "' ");
                        // PName is cleared after the delete so the removed name is no longer used
                        // as a key.
                        GetPayment(); PName = ""; pmn.setText(null);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();


            }});

        // These loaders need the radio buttons, imgView, change_bars, change_curry, dbar and dliv,
        // all bound above. PrinterWidth runs before GetLogos because GetLogos picks the default
        // drawable from printerwirdth.
        PrinterWidth(); GetLogos();TabBars();NewRoles();
        // Removing the logo shows the default drawable for printerwirdth and clears
        // imgDecodableString, so save_printer will not write a path. It also deletes the stored
        // LOGOS row at once, without waiting for save.
        remove_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(printerwirdth==80) {
                    imgView.setImageResource(R.drawable.logo_80);
                }
                if(printerwirdth==58) {
                    imgView.setImageResource(R.drawable.logo_58);
                }
                imgDecodableString=null;
                mydb.execSQL("DELETE FROM LOGOS");
            }
        });

        // The two width buttons are kept exclusive by hand: each listener checks its own button
        // and clears the other before UpdatePrinterWidth stores the width. The default logo is
        // swapped only when no custom logo is loaded.
        radioButtonwidth58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imgDecodableString==null)
                {
                    imgView.setImageResource(R.drawable.logo_58);
                }
                radioButtonwidth58.setChecked(true);
                radioButtonwidth80.setChecked(false);
                UpdatePrinterWidth();
            }
        });

        radioButtonwidth80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(imgDecodableString==null)
                {
                    imgView.setImageResource(R.drawable.logo_80);
                }
                radioButtonwidth58.setChecked(false);
                radioButtonwidth80.setChecked(true);
                UpdatePrinterWidth();
            }
        });

        save_printer = (Button) findViewById( R.id.save_printer);

        // Save action of the ticket panel. The logo path replaces any LOGOS row only when a logo
        // path is present. dpm is stored as one TAXST row prefixed with "DOM", so 5 becomes "DOM5"
        // and GetShop strips the prefix again. An empty dpm just removes that row.
        save_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();

                if(imgDecodableString!=null)
                {
                    mydb.execSQL("DELETE FROM LOGOS");
                    mydb.execSQL( "insert into LOGOS (LOGO) values(?);",
                            new String[]{imgDecodableString});
                }
                if(!dpm.getText().toString().isEmpty())
                {
                    // LIKE 'DOM%' removes every earlier DOM row, so at most one remains after the
                    // insert.
                    mydb.execSQL("DELETE FROM TAXST WHERE DVALUE LIKE 'DOM%' ");
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);",
                            new String[]{ "DOM"+dpm.getText().toString().replace("'","")});
                }else {
                    mydb.execSQL("DELETE FROM TAXST WHERE DVALUE LIKE 'DOM%' ");
                }

            }
        });
        myListView = (ListView) findViewById( R.id.listView1);

        // Pays lists the countries from CURRENCY, position_currency the two symbol placements and
        // taxitem the two VAT modes; the kitchenip spinner is filled with the rounding patterns
        // from getRound.
        Pays= (Spinner)findViewById(R.id.spinner_currency);
        position_currency= (Spinner)findViewById(R.id.position_currency);
        taxitem= (Spinner)findViewById(R.id.taxitem);

        currency = (EditText) findViewById( R.id.editText6);
        shop_name = (EditText) findViewById( R.id.editText1);
        phone = (EditText) findViewById( R.id.editText3);
        tin = (EditText) findViewById( R.id.tinnumb);
        dpm = (EditText) findViewById( R.id.dpm);
        multi = (CheckBox) findViewById( R.id.multi);
        dokitchen = (CheckBox) findViewById( R.id.dokitchen);
        restore_printer = (CheckBox) findViewById( R.id.restore_printer);

        adresse = (EditText) findViewById( R.id.editText2);
        taxes = (Button) findViewById( R.id.setting_taxe);
        kitchenip = (Spinner)findViewById(R.id.kitchenip);
        reset_sales = (Button) findViewById( R.id.resets);
        newprinter = (Button) findViewById( R.id.newprinter);
        save = (Button) findViewById( R.id.save);
        loginreq = (CheckBox) findViewById( R.id.loginreq);
        nologinreq = (CheckBox) findViewById( R.id.nologinreq);
        usepin = (CheckBox) findViewById( R.id.usepin);

        dshop = (CheckBox) findViewById( R.id.dcheckBox1);
        dadres= (CheckBox) findViewById( R.id.dcheckBox2);
        dtel= (CheckBox) findViewById( R.id.dcheckBox3);
        dtin= (CheckBox) findViewById( R.id.dcheckBox4);
        dtax= (CheckBox) findViewById( R.id.dcheckBox5);
        dttaxe= (CheckBox) findViewById( R.id.dttaxe);

        shop= (LinearLayout) findViewById( R.id.shop);
        acc= (TextView) findViewById( R.id.acc);
        printers=(LinearLayout) findViewById( R.id.printers);
        payments=(LinearLayout) findViewById( R.id.payments);
        access=(LinearLayout) findViewById( R.id.access);
        shopname=(LinearLayout) findViewById( R.id.shopname);
        secur= (LinearLayout) findViewById( R.id.secur);
        printer=(LinearLayout) findViewById( R.id.printer);
        deactive=(LinearLayout) findViewById( R.id.deactivate);
        ticket=(LinearLayout) findViewById( R.id.ticket);
        pay=(LinearLayout) findViewById( R.id.pay);
        head=(LinearLayout) findViewById( R.id.head);

         cloud_res=(LinearLayout) findViewById( R.id.cloudsrestore);
        cloud_restorations=(LinearLayout) findViewById( R.id.cloud_restorations);
         restor_product = (CheckBox) findViewById( R.id.restor_product);
        restor_modif = (CheckBox) findViewById( R.id.restor_modif);
        restor_sale = (CheckBox) findViewById( R.id.restor_sale);
        restor_users = (CheckBox) findViewById( R.id.restor_users);
          save_cloud = (Button) findViewById( R.id.save_cloud);

        // Start state hides the login options, printer, payment, ticket and cloud panels, leaving
        // the shop details in view with focus.
        loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);acc.setVisibility(View.GONE);
        secur.setVisibility(View.GONE);printer.setVisibility(View.GONE); pay.setVisibility(View.GONE);
        ticket.setVisibility(View.GONE); cloud_res.setVisibility(View.GONE);
        shopname.requestFocus();

        // Checking restor_product asks for confirmation with the wdrc message, and declining
        // unchecks it again. Unchecking it needs no dialog.
        restor_product.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                if(restor_product.isChecked())
                {

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(Pro_Settings_Mobile.this);
                    builder2.setTitle(getResources().getString(R.string.confirm));
                    builder2.setMessage(getResources().getString(R.string.wdrc));
                    builder2.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {

                            restor_product.setChecked(true);
                        }
                    });
                    builder2.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            restor_product.setChecked(false);
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog alert2 = builder2.create();
                    alert2.show();

                }





            }
        });

        // Checking multi asks the server through SendDevices, which may uncheck the box again.
        // Unchecking clears MULTIDEVICE locally without a network call.
        multi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                if(multi.isChecked())
                {
                    SendDevices();


                }else{

                    mydb.execSQL("DELETE FROM MULTIDEVICE");


                }



            }
        });

        // The multi box shows whether MULTIDEVICE holds a row; multi is bound above, so this call
        // must stay after that binding.
        getCldMulti();
        // Any extra in the launch intent opens the screen on the printers tab with its list
        // loaded, instead of on the shop panel.
        if (getIntent().getExtras() != null)
        {

            shopname.setVisibility(View.GONE); loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);acc.setVisibility(View.GONE);
            secur.setVisibility(View.GONE);printer.setVisibility(View.VISIBLE); pay.setVisibility(View.GONE);
            printers.setBackgroundColor(Color.parseColor("#44a7d4"));
            shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
            access.setBackgroundColor(Color.parseColor("#f6f5f5"));
            payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
            cloud_res.setVisibility(View.GONE);
            cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
            GetPrinters(); GetPrinters();


        }

        // VAT holds one row: position 0 stores "0" and position 1 stores "1". The delete before
        // each insert keeps it to a single row, which ItemTex reads back into the spinner.
        taxitem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long l)
            {
                if(taxitem.getSelectedItemPosition()==0)
                {
                    mydb.execSQL("DELETE FROM VAT");
                    mydb.execSQL( "insert into VAT (VAT) values(?);", new String[]{ "0" });
                }
                if(taxitem.getSelectedItemPosition()==1)
                {
                    mydb.execSQL("DELETE FROM VAT");
                    mydb.execSQL( "insert into VAT (VAT) values(?);", new String[]{ "1" });

                }


            }
            public void onNothingSelected(android.widget.AdapterView<?> adapterView)
            {

            }
        });



        // ItemTex runs after the listener is attached, so the selection it restores may fire the
        // listener, which writes the same value back into VAT.
        ItemTex();

        // Tapping a printer opens Printers_Mobile with that printer's NAME, single quotes removed;
        // newprinter passes an empty NAME instead.
        myListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            public void onItemClick(android.widget.AdapterView<?> a, View v, int p, long id)
            {

                maps = dataf.get(p);


                Intent intent = new Intent(getBaseContext(), Printers_Mobile.class);
                intent.putExtra("NAME", maps.get("1").toString().replace("'",""));
                startActivity(intent);
            }
        });

        newprinter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(getBaseContext(), Printers_Mobile.class);
                intent.putExtra("NAME", "");
                startActivity(intent);


            }});

        // Cloud restore is gated four ways: a runtime storage permission (WRITE_EXTERNAL_STORAGE
        // from API 23 to 32, READ_MEDIA_IMAGES from 33, none below 23), at least one restore box
        // checked, an activation code from getCld, and GetPeriodClouds above zero. A missing code
        // opens Cloud_Mobile and closes this screen. A missing permission is requested, and the
        // same checks run again in onRequestPermissionsResult.
        save_cloud.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M&& android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.TIRAMISU)
                {
                    if (ContextCompat.checkSelfPermission(Pro_Settings_Mobile.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(Pro_Settings_Mobile.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RESULT_PERMISSIONCLOUD);}else
                    {

                        if(restore_printer.isChecked()==false&&restor_product.isChecked()==false
                                &&restor_modif.isChecked()==false&&restor_sale.isChecked()==false&&
                                restor_users.isChecked()==false)
                        {
                            alertbox(getResources().getString(R.string.chooserestore),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                        }else
                        {

                            if(getCld().equalsIgnoreCase(""))
                            {
                                Intent intent = new Intent( Pro_Settings_Mobile.this, Cloud_Mobile.class);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                if(GetPeriodClouds()>0)
                                {
                                    // GetBackUpSyn runs on the shared thread-pool executor rather
                                    // than the serial AsyncTask queue. Its flags are passed in the
                                    // order restor_product, restor_modif, restor_sale,
                                    // restor_users, restore_printer.
                                    new GetBackUpSyn(Pro_Settings_Mobile.this,getCld(),restor_product.isChecked(),
                                            restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } else
                                {
                                    // A period of zero or less means the cloud subscription is
                                    // over, so only the cloudexpire alert is shown.
                                    alertbox(getResources().getString(R.string.cloudexpire),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                                }


                            }
                        }
                    }

                }else if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.TIRAMISU)
                {

                    if (ContextCompat.checkSelfPermission(Pro_Settings_Mobile.this,
                            Manifest.permission.READ_MEDIA_IMAGES)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(Pro_Settings_Mobile.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},RESULT_PERMISSIONCLOUD);}else
                    {

                        if(restore_printer.isChecked()==false&&restor_product.isChecked()==false
                                &&restor_modif.isChecked()==false&&restor_sale.isChecked()==false&&
                                restor_users.isChecked()==false)
                        {
                            alertbox(getResources().getString(R.string.chooserestore),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                        }else
                        {

                            if(getCld().equalsIgnoreCase(""))
                            {
                                Intent intent = new Intent( Pro_Settings_Mobile.this, Cloud_Mobile.class);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                if(GetPeriodClouds()>0)
                                {
                                    new GetBackUpSyn(Pro_Settings_Mobile.this,getCld(),restor_product.isChecked(),
                                            restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } else
                                {
                                    alertbox(getResources().getString(R.string.cloudexpire),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                                }


                            }
                        }
                    }


                }

                else
                {

                    if(restore_printer.isChecked()==false&&restor_product.isChecked()==false
                            &&restor_modif.isChecked()==false&&restor_sale.isChecked()==false&&
                            restor_users.isChecked()==false)
                    {
                        alertbox(getResources().getString(R.string.chooserestore),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                    }else
                    {

                        if(getCld().equalsIgnoreCase(""))
                        {
                            Intent intent = new Intent( Pro_Settings_Mobile.this, Cloud_Mobile.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(GetPeriodClouds()>0)
                            {
                                new GetBackUpSyn(Pro_Settings_Mobile.this,getCld(),restor_product.isChecked(),
                                        restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else
                            {
                                alertbox(getResources().getString(R.string.cloudexpire),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                            }


                        }
                    }


                }

            }
        });


        // Opens Deactivate_Mobile; the row itself is visible only when SETTINGAPP has a row with
        // ACTIVE='1'.
        deactive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent( Pro_Settings_Mobile.this, Deactivate_Mobile.class);
                startActivity(intent);
            }
        });
        // Receipt header flags live in TAXST as marker rows: checking inserts "DSHOP" and
        // unchecking deletes it. GetShop turns each marker it finds back into a checked box.
        dshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dshop.isChecked())
                {
                   mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DSHOP' ");



                }else {
                    mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DSHOP"});


                }


            }
        });
        // dokitchen is inverted: the DOKITCHEN marker means the box is off. Unchecking writes the
        // marker after deleting any old one, and checking only deletes it. GetShop treats a
        // missing marker as checked.
        dokitchen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dokitchen.isChecked())
                {

                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DOKITCHEN' ");
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DOKITCHEN" });




                }else {



                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DOKITCHEN' ");


                }


            }
        });

        // DADRES marker, with the same insert-on-check, delete-on-uncheck rule as dshop.
        dadres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dadres.isChecked())
                {
                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DADRES' ");



                }else {
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DADRES" });


                }


            }
        });

        // DTEL marker, written on check and deleted on uncheck like the other header flags.
        dtel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dtel.isChecked())
                {
                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DTEL' ");



                }else {
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DTEL" });


                }


            }
        });

        // DTIN marker, written on check and deleted on uncheck like the other header flags.
        dtin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dtin.isChecked())
                {
                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DTIN' ");



                }else {
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DTIN" });


                }


            }
        });

        // DTAX marker, written on check and deleted on uncheck like the other header flags.
        dtax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dtax.isChecked())
                {
                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DTAX' ");



                }else {
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DTAX" });


                }


            }
        });

        // dttaxe stores the marker "DTTAX", which is the text GetShop matches, not the box's own
        // name.
        dttaxe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!dttaxe.isChecked())
                {
                    mydb.execSQL( "DELETE FROM TAXST WHERE DVALUE='DTTAX' ");



                }else {
                    mydb.execSQL( "insert into TAXST (DVALUE) values(?);", new String[]{ "DTTAX" });


                }


            }
        });

        // Three login modes are kept exclusive by hand and stored as a single REQUERED STATUS: "1"
        // login required, "2" PIN, "0" none. Requered maps the same codes back onto the boxes.
        // Login and PIN show the gouser alert; choosing no login does not.
        loginreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginreq.setChecked(true);
                nologinreq.setChecked(false);
                usepin.setChecked(false);
                alertbox(getResources().getString(R.string.gouser),getResources().getString(R.string.saccess),Pro_Settings_Mobile.this);
       mydb.execSQL( "DELETE FROM REQUERED ");
        mydb.execSQL( "insert into REQUERED (STATUS) values(?);", new String[]{ "1" });
            }
        });

        usepin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginreq.setChecked(false);
                nologinreq.setChecked(false);
                usepin.setChecked(true);
                alertbox(getResources().getString(R.string.gouser),getResources().getString(R.string.saccess),Pro_Settings_Mobile.this);
                mydb.execSQL( "DELETE FROM REQUERED ");
                mydb.execSQL( "insert into REQUERED (STATUS) values(?);", new String[]{ "2" });
            }
        });
        nologinreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginreq.setChecked(false);
                nologinreq.setChecked(true);
                usepin.setChecked(false);
                mydb.execSQL( "DELETE FROM REQUERED ");
                mydb.execSQL( "insert into REQUERED (STATUS) values(?);", new String[]{"0" });
            }
        });

        // Tab rows: each click shows one panel, hides the rest, paints its own row in the selected
        // color and the others in their idle colors. cloud_restorations uses an idle color of its
        // own, different from the other rows.
        cloud_restorations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cloud_res.setVisibility(View.VISIBLE);
                loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);usepin.setVisibility(View.GONE);
                acc.setVisibility(View.GONE);secur.setVisibility(View.GONE);printer.setVisibility(View.GONE); pay.setVisibility(View.GONE);
                shop.setBackgroundColor(Color.parseColor("#f6f5f5"));  payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
                printers.setBackgroundColor(Color.parseColor("#f6f5f5")); access.setBackgroundColor(Color.parseColor("#f6f5f5"));
                head.setBackgroundColor(Color.parseColor("#f6f5f5"));  shopname.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#44a7d4")); ticket.setVisibility(View.GONE);

            }
        });

        // The shop tab reloads the multi flag and the custom tab names before showing the shop
        // panel.
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCldMulti();
                TabBars();
                shopname.setVisibility(View.VISIBLE);
                loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);usepin.setVisibility(View.GONE);
                acc.setVisibility(View.GONE);secur.setVisibility(View.GONE);printer.setVisibility(View.GONE); pay.setVisibility(View.GONE);
                shop.setBackgroundColor(Color.parseColor("#44a7d4"));  payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
                printers.setBackgroundColor(Color.parseColor("#f6f5f5")); access.setBackgroundColor(Color.parseColor("#f6f5f5"));
                head.setBackgroundColor(Color.parseColor("#f6f5f5")); cloud_res.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf")); ticket.setVisibility(View.GONE);

            }
        });

        // The printers tab reloads the printer list on every click, which picks up changes made in
        // Printers_Mobile.
        printers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopname.setVisibility(View.GONE);
                loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);usepin.setVisibility(View.GONE);
                acc.setVisibility(View.GONE);secur.setVisibility(View.GONE);printer.setVisibility(View.VISIBLE); pay.setVisibility(View.GONE);
                printers.setBackgroundColor(Color.parseColor("#44a7d4"));
                shop.setBackgroundColor(Color.parseColor("#f6f5f5"));  access.setBackgroundColor(Color.parseColor("#f6f5f5"));
                payments.setBackgroundColor(Color.parseColor("#f6f5f5"));  head.setBackgroundColor(Color.parseColor("#f6f5f5"));
                ticket.setVisibility(View.GONE);  cloud_res.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
                GetPrinters();

            }
        });

        // The payments tab leaves rename mode, empties the form, hides any old error and reloads
        // the names.
        payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopname.setVisibility(View.GONE);
                loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);usepin.setVisibility(View.GONE);
                acc.setVisibility(View.GONE);secur.setVisibility(View.GONE);printer.setVisibility(View.GONE); pay.setVisibility(View.VISIBLE);
                SelectedP = 0;  pmn.setText(null); erreur.setVisibility(View.GONE);GetPayment();
                payments.setBackgroundColor(Color.parseColor("#44a7d4")); shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
                printers.setBackgroundColor(Color.parseColor("#f6f5f5")); access.setBackgroundColor(Color.parseColor("#f6f5f5"));
                head.setBackgroundColor(Color.parseColor("#f6f5f5"));  cloud_res.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));ticket.setVisibility(View.GONE);

            }
        });

        // Emptying TICKETS restarts the numbering; the field shows 1, the value NextNumber gives
        // for an empty table.
        resetn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                final AlertDialog.Builder builder = new AlertDialog.Builder(Pro_Settings_Mobile.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.confirmchange));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        mydb.execSQL("DELETE FROM TICKETS ");
                        nextticket.setText("1");
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();


            }});

        // The access tab is the only one that shows the three login checkboxes and the secur
        // panel.
        access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopname.setVisibility(View.GONE);
                loginreq.setVisibility(View.VISIBLE);nologinreq.setVisibility(View.VISIBLE);usepin.setVisibility(View.VISIBLE);
                acc.setVisibility(View.VISIBLE);secur.setVisibility(View.VISIBLE);printer.setVisibility(View.GONE); pay.setVisibility(View.GONE);
                access.setBackgroundColor(Color.parseColor("#44a7d4"));
                shop.setBackgroundColor(Color.parseColor("#f6f5f5"));  payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
                printers.setBackgroundColor(Color.parseColor("#f6f5f5")); head.setBackgroundColor(Color.parseColor("#f6f5f5"));
                ticket.setVisibility(View.GONE);  cloud_res.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));

            }
        });

        // The ticket tab reloads the printer width before the logo, since GetLogos picks the
        // default drawable from printerwirdth, then reloads the header flags through GetShop.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopname.setVisibility(View.GONE);
                loginreq.setVisibility(View.GONE);nologinreq.setVisibility(View.GONE);usepin.setVisibility(View.GONE);
                acc.setVisibility(View.GONE);secur.setVisibility(View.GONE);printer.setVisibility(View.GONE); pay.setVisibility(View.GONE);
                access.setBackgroundColor(Color.parseColor("#f6f5f5"));
                shop.setBackgroundColor(Color.parseColor("#f6f5f5"));  payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
                printers.setBackgroundColor(Color.parseColor("#f6f5f5")); head.setBackgroundColor(Color.parseColor("#44a7d4"));
                ticket.setVisibility(View.VISIBLE);  cloud_res.setVisibility(View.GONE);
                cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
                PrinterWidth();GetLogos();GetShop();


            }
        });

        // After confirmation all sales, order, kitchen, stock and ticket tables are emptied.
        // SEQUENCE is then reseeded with sequence 1 and the current time, and CASHIN gets a row
        // for sequence 1, before the Splash activity starts.
        reset_sales.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                final AlertDialog.Builder builder = new AlertDialog.Builder(Pro_Settings_Mobile.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.delettesales));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mydb.execSQL("DELETE FROM DELEVRY ");
                        mydb.execSQL("DELETE FROM QUICKTABLE ");
                        mydb.execSQL("DELETE FROM TAKEAWAY ");
                        mydb.execSQL("DELETE FROM KITCHEN ");
                        mydb.execSQL("DELETE FROM STOCK ");
                        mydb.execSQL("DELETE FROM TICKETS ");
                        mydb.execSQL("DELETE FROM RECIEPT ");
                        mydb.execSQL("DELETE FROM PAIEMENT ");
                        mydb.execSQL("DELETE FROM CUSTOMER_SALES ");
                        mydb.execSQL("DELETE FROM TABLES_SALES ");
                        mydb.execSQL("DELETE FROM SEQUENCE");
                        mydb.execSQL("DELETE FROM COVERS ");
                        mydb.execSQL("DELETE FROM CASHIN ");
                        mydb.execSQL("DELETE FROM ORDERS ");
                        mydb.execSQL("DELETE FROM ORDERS_TICKET ");
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES ");
                        mydb.execSQL("DELETE FROM VOID ");

                        // The timestamp uses the yyyy-MM-dd HH:mm:ss pattern with Locale.US, so
                        // the digits stay ASCII whatever the device locale is.
                        String currtm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);",
                                new String[]{"1",currtm});
                        mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);",
                                new String[]{"1"});
                        Intent intent = new Intent( Pro_Settings_Mobile.this, Splash.class);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.show();


            }});


        // Order matters: Pays and getRound must fill their spinners before Settings selects items
        // in them, and Settings must set symbol before getCurrancyposition builds its labels from
        // it.
        Pays();getRound();
        Settings();Requered();getCurrancyposition();

        // The deactivate row is shown when at least one SETTINGAPP row has ACTIVE='1' and hidden
        // otherwise.
        Cursor cursor2 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='1' ",null);
        if(cursor2.moveToFirst()) {
            do {
                deactive.setVisibility(View.VISIBLE);

            } while(cursor2.moveToNext());
        }
        else
        {


            deactive.setVisibility(View.GONE);



        }

        setTitle(getResources().getString(R.string.settings));
        // Choosing a country fills the symbol and sign fields from its CURRENCY row, or clears
        // them when none matches, as happens for the choosecountry prompt at position 0. Commas in
        // the item become dots before the lookup, the same way getIndex compares items.
        Pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3)
            {
                Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
                        new String[]{Pays.getSelectedItem().toString().replace(",", ".")});
                if(cursor.moveToFirst())
                {
                    do
                    {

                        currency.setText(cursor.getString(cursor.
                                getColumnIndexOrThrow("SYMBOL")));

                        symcode.setText(cursor.getString(cursor.
                                getColumnIndexOrThrow("SIGNS")));

                    }while(cursor.moveToNext());
                }
                else
                {

                    currency.setText("");
                    symcode.setText("");

                }

            }
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });

        // Position 0 is the prompt, so saving is refused with a red spinner and an alert until a
        // country is picked. Otherwise a single SETTINGS update with no WHERE writes every row:
        // the TIN goes into BARIP and the rounding pattern into KITCHENIP, while KITCHENPORT,
        // BARPORT and LOGO get fixed values. Settings reads them back from those same columns.
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (Pays.getSelectedItemPosition() == 0)
                {

                    Pays.requestFocus();
                    Pays.setBackgroundColor(Color.RED);
                    alertbox(getResources().getString(R.string.selectp),getResources().getString(R.string.country),Pro_Settings_Mobile.this);

                }else{

                mydb.execSQL("UPDATE SETTINGS SET PAYS=?, NAME =?, ADRESSE =?, PHONE =?, KITCHENIP =?" +
                        ", KITCHENPORT ='1', BARIP =?, BARPORT ='NOT', LOGO ='NOT', SYMBOL =?",
                        new Object[]{ Pays.getSelectedItem().toString(),
                                shop_name.getText().toString().replace("'",""),
                                adresse.getText().toString().replace("'",""),
                                phone.getText().toString(),
                                kitchenip.getSelectedItem().toString(),
                                tin.getText().toString().replace("'",""),
                                currency.getText().toString() });


                // An empty sign updates the CURRENCY rows whose PAYS is empty; a filled sign
                // updates the chosen country's row.
                if(symcode.getText().toString().isEmpty())
                {

                    mydb.execSQL( "UPDATE CURRENCY SET SYMBOL='" +currency.getText().toString().replace("'","") +
                            "',SIGNS='" + symcode.getText().toString().replace("'","") +
                            "'  WHERE PAYS='" + "'" + " ");

                }else{

                    mydb.execSQL( "UPDATE CURRENCY SET SYMBOL='" + currency.getText().toString().replace("'","") +
                            "',SIGNS='" + symcode.getText().toString().replace("'","") +
                            "'  WHERE PAYS=? ", new String[]{ Pays.getSelectedItem().toString() });

                }

                // Settings reloads the form from the saved row, and the spinner loses the red
                // warning color.
                Settings();Pays.setBackgroundColor(Color.parseColor( "#ffffff" ));
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
                onlyw.setVisibility(View.GONE);


            }

                // These writes sit outside the country check, so the symbol position and tab names
                // are saved even while the country prompt is selected. CURANCYPOS stores the
                // spinner index: 0 for the symbol before the amount, 1 for after it.
                if (position_currency.getSelectedItemPosition() == 0)
                {
                    mydb.execSQL("DELETE FROM CURANCYPOS");
                    mydb.execSQL("INSERT INTO CURANCYPOS (CURANCYPOS) values ('"+0+"')");
                }else{
                    mydb.execSQL("DELETE FROM CURANCYPOS");
                    mydb.execSQL("INSERT INTO CURANCYPOS (CURANCYPOS) values ('"+1+"')");

                }


                // Each custom tab name replaces its TABARS row by type, 1 for change_bars and 2
                // for change_curry; an empty field keeps the stored name.
                if(!change_bars.getText().toString().isEmpty())
                {
                    mydb.execSQL("DELETE FROM TABARS WHERE type ='1' ");
                    mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('"+ change_bars.getText().toString().replace("'","")+"','1')");
                }


                if(!change_curry.getText().toString().isEmpty())
                {
                    mydb.execSQL("DELETE FROM TABARS WHERE type ='2' ");
                    mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('"+ change_curry.getText().toString().replace("'","")+"','2')");
                }

                // TabBars reloads the fields so they show exactly what was stored.
                TabBars();

            }});

        // Opens the Taxes dialog with the stax string as its title.
        taxes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                            Taxes c =  new Taxes(Pro_Settings_Mobile.this);
                            c.setTitle(getResources().getString(R.string.stax));
                            c.show();



            }
        });

    }

    /**
     * Returns the DEVISE value of the last SETTINGAPP row whose INSTALLDATE equals User, skipping
     * the row with id 1. It returns 0 when nothing matches, which onCreate treats like an unknown
     * role.
     */
    @Override
    public int roles() {
        int role=0;
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE " +
                "INSTALLDATE ='" + User + "' AND id!='1' ",null);
        if(cursor.moveToFirst())
        {
            do {
                role= cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));

            } while(cursor.moveToNext());
        }
        return role;
    }

    /**
     * Loads the first non-empty ACTIVEUSER into User; with no such row User keeps its current
     * value, null on the first call.
     */
    public void ActiveUsers()
    {
        Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null);
        if(cursor.moveToFirst())
        {
            do {

                User = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));

            } while(cursor.moveToNext());
        }
    }
    /**
     * Builds the country list: the choosecountry prompt at position 0, then the PAYS values in
     * ascending order. The adapter is attached inside the loop, so with no CURRENCY rows the
     * spinner gets no adapter.
     */
    public void Pays()
    {
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY order by PAYS asc ",null);
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.choosecountry));

        if(cursor.moveToFirst())
        {
            do {

                list.add(cursor.getString(cursor.getColumnIndexOrThrow("PAYS")));



                ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,
                        list);
                adapter.setDropDownViewResource(android.R.layout.
                        simple_list_item_single_choice);
                Spinner sItems = (Spinner) findViewById(R.id.spinner_currency) ;
                sItems.setAdapter(adapter);

            } while(cursor.moveToNext());
        }

    }
    /**
     * Fills the shop form from the SETTINGS row with id 1 and keeps its SYMBOL in symbol. Spinner
     * positions come from getIndex, which falls back to position 0 when the stored text is not in
     * the list.
     */
    public void Settings()
    {
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);
        if(cursor.moveToFirst())
        {
            do {
                symbol = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                Pays.setSelection(getIndex(Pays,cursor.getString(cursor.getColumnIndexOrThrow("PAYS"))));
                currency.setText(cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL")));
                shop_name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                phone.setText(cursor.getString(cursor.getColumnIndexOrThrow("PHONE")));
                adresse.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE")));
                tin.setText(cursor.getString(cursor.getColumnIndexOrThrow("BARIP")));
                kitchenip.setSelection(getIndex(kitchenip,cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"))));

            } while(cursor.moveToNext());
        }

    }
    /**
     * Linear search for the first item equal to myString, ignoring case, after commas in the item
     * become dots. It returns 0 when none matches, so an unknown country selects the prompt.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().replace(",",".").equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Rounding patterns from three decimals down to none; Settings selects the saved one by its
     * text through getIndex.
     */
    public void getRound()
    {

        List<String> list = new ArrayList<String>();
        list.add("#0.000");
        list.add("#0.00");
        list.add("#0.0");
        list.add("#0");

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,
                list);
        adapter.setDropDownViewResource(android.R.layout.
                simple_list_item_single_choice);
        Spinner sItems = (Spinner) findViewById(R.id.kitchenip) ;
        sItems.setAdapter(adapter);

    }



    /**
     * Maps REQUERED STATUS onto the three exclusive boxes: "1" login, "2" PIN, anything else or no
     * row means none. Every row is read and the last one wins, while the listeners keep the table
     * to one row.
     */
    public void Requered()
    {
        Cursor cursor = mydb.rawQuery("SELECT * FROM REQUERED ",null);
        if(cursor.moveToFirst())
        {
            do {

                if(cursor.getString(cursor.getColumnIndexOrThrow("STATUS")).contentEquals("1"))
                {
                    loginreq.setChecked(true);
                    nologinreq.setChecked(false);
                    usepin.setChecked(false);
                }else if(cursor.getString(cursor.getColumnIndexOrThrow("STATUS")).contentEquals("2"))
                {
                    loginreq.setChecked(false);
                    nologinreq.setChecked(false);
                    usepin.setChecked(true);
                }else {
                    loginreq.setChecked(false);
                    nologinreq.setChecked(true);
                    usepin.setChecked(false);

                }


            } while(cursor.moveToNext());
        }else
        {
                loginreq.setChecked(false);
                nologinreq.setChecked(true);
                usepin.setChecked(false);

        }

    }


    /**
     * Rows behind myListView: key "1" holds the printer name and key "2" its IP or the notconfig
     * text; maps is the row last tapped.
     */
    List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();
    Map<String, String> maps;

    /**
     * Reloads the printers ordered by ID and resets the selection index. Each row shows the name
     * over the IP, and an empty IP shows the notconfig string. With no printers the adapter is
     * removed so the list appears empty.
     */
    public void GetPrinters()
    {

        dataf.clear();SelectedPrinter=0;
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRINTERS ORDER BY ID ASC ",null);
        if(cursor.moveToFirst())
        {
            do {


                Map<String,String> datanum = new HashMap<String,String>(2);
                datanum.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                if(cursor.getString(cursor.
                        getColumnIndexOrThrow("IP")).toString().length()!=0)
                {
                    datanum.put("2", cursor.getString(cursor.
                            getColumnIndexOrThrow("IP")));
                }else
                {
                    datanum.put("2", getResources().getString(R.string.notconfig));

                }
                dataf.add(datanum);


                SimpleAdapter adapter = new SimpleAdapter(this,
                        dataf,
                        android.R.layout.simple_list_item_2,
                        new String[] {"1","2"},
                        new int[] {android.R.id.text1,
                                android.R.id.text2});
                myListView.setAdapter(adapter);

            } while(cursor.moveToNext());
        }
        else
        {

            myListView.setAdapter( null);
        }

    }

    /**
     * Stores the checked width. When any row exists, the update targets the row with id 1; when
     * the table is empty a new row is inserted. Callers must set the radio buttons first, as the
     * listeners do.
     */
    public void UpdatePrinterWidth()
    {

        Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1",null);
        if(cursor.moveToFirst())
        {
            do
            {
                if(radioButtonwidth58.isChecked()==true)
                {
                    mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='58' WHERE id='1'");
                }
                if(radioButtonwidth80.isChecked()==true)
                {
                    mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='80' WHERE id='1'");
                }


            }while(cursor.moveToNext());
        }else
        {

            if(radioButtonwidth58.isChecked()==true)
            {
                mydb.execSQL( "INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('"+58 +"')");
            }
            if(radioButtonwidth80.isChecked()==true)
            {
                mydb.execSQL( "INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('"+80 +"')");
            }

        }

    }


    /**
     * Loads the stored width into printerwirdth and the radio pair. Only 58 and 80 are recognised,
     * and any other value leaves both untouched. With no row, 80 is checked and printerwirdth
     * keeps its field default of 80.
     */
    public void PrinterWidth()
    {
        Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ",null);
        if(cursor.moveToFirst())
        {
            do {
                if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==58)
                {
                    printerwirdth = 58;
                    radioButtonwidth58.setChecked(true);
                    radioButtonwidth80.setChecked(false);

                }
                if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==80)
                {
                    printerwirdth = 80;
                    radioButtonwidth58.setChecked(false);
                    radioButtonwidth80.setChecked(true);

                }



            } while(cursor.moveToNext());
        }else
        {

            radioButtonwidth58.setChecked(false);
            radioButtonwidth80.setChecked(true);
        }

    }

    /**
     * Shows the stored logo when its file can be reached; otherwise it shows the default drawable
     * for printerwirdth and clears imgDecodableString. Because dir_exists also requires storage
     * permission, a stored logo shows as the default without it, and save_printer then leaves the
     * LOGOS row as it is.
     */
    public void GetLogos()
    {
        Cursor cursor = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1",null);
        if(cursor.moveToFirst())
        {
            do {

                if(cursor.getString(cursor.getColumnIndexOrThrow("LOGO"))!=null)
                {
                    imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow("LOGO"));
                    File f = new File(imgDecodableString);
                    long length = f.length();
                    if(dir_exists(imgDecodableString))
                    {
                        // A path whose absolute form is "/null" is not decoded, and the view keeps
                        // its previous image.
                        if(!f.getAbsolutePath().equalsIgnoreCase("/null"))
                        {
                            imgView.setImageBitmap(BitmapFactory
                                    .decodeFile(imgDecodableString));
                        }
                    }
                    else
                    {

                        if(printerwirdth==80)
                        {
                            imgView.setImageResource(R.drawable.logo_80);
                        }
                        if(printerwirdth==58)
                        {
                            imgView.setImageResource(R.drawable.logo_58);
                        }
                        imgDecodableString=null;
                    }



                }else
                {


                    if(printerwirdth==80)
                    {
                        imgView.setImageResource(R.drawable.logo_80);
                    }
                    if(printerwirdth==58)
                    {
                        imgView.setImageResource(R.drawable.logo_58);
                    }
                    imgDecodableString=null;

                }

            } while(cursor.moveToNext());
        }
        else
        {
            if(printerwirdth==80)
            {
                imgView.setImageResource(R.drawable.logo_80);
            }
            if(printerwirdth==58)
            {
                imgView.setImageResource(R.drawable.logo_58);
            }
            imgDecodableString=null;


        }
        // Only this path closes its cursor after reading.
        cursor.close();

    }
    /**
     * True only for a non-null path that exists while checkWriteExternalPermission reports access;
     * every other case reads as missing.
     */
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        if (dir_path != null && checkWriteExternalPermission())
        {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }

    /**
     * From API 33 on, image access is checked through READ_MEDIA_IMAGES. Below that,
     * WRITE_EXTERNAL_STORAGE is checked.
     */
    private boolean checkWriteExternalPermission() {
        // Below API 23 WRITE_EXTERNAL_STORAGE is granted at install time, so the check passes
        // whenever the app declares it.
        String permission = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT
                < android.os.Build.VERSION_CODES.TIRAMISU) ? android.Manifest.permission.WRITE_EXTERNAL_STORAGE :
                (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)?android.Manifest.permission.READ_MEDIA_IMAGES:
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Starts the logo pick. With the runtime permission for this API level, it prepares mFileTemp
     * as a random UUID .jpg and opens the gallery with ACTION_PICK for images. Without it, only
     * the permission request is sent, and onRequestPermissionsResult repeats these steps once
     * access is granted. Below API 23 no check is made.
     */
    public void loadImagefromGallery(View v)
    {

        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M&&android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.TIRAMISU)
        {

            if (ContextCompat.checkSelfPermission(Pro_Settings_Mobile.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(Pro_Settings_Mobile.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RESULT_PERMISSION);


            }else
            {




                String state = Environment.getExternalStorageState();

                // From API 29 the folder sits in the app's own external pictures folder, which
                // needs no storage permission to write; older versions use the shared external
                // storage root.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                {
                    mPathR = new File( getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//" );
                }else
                {
                    mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
                }

                if (!mPathR.exists())
                {
                    mPathR.mkdirs();
                }

                // When external storage is not mounted, the copy target moves to the app's
                // internal files folder.
                if (Environment.MEDIA_MOUNTED.equals( state ))
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                    {
                        mFileTemp = new File(
                                getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );



                    }else
                    {
                        mFileTemp = new File(
                                Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                    }
                }
                else
                {
                    mFileTemp  = new File(getFilesDir()+ "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                }


                // The picked image comes back under RESULT_LOAD_IMG, and onActivityResult copies
                // it into mFileTemp.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
            }



        }else if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(Pro_Settings_Mobile.this,
                    Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(Pro_Settings_Mobile.this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},RESULT_PERMISSION);


            }else
            {




                String state = Environment.getExternalStorageState();

                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                {
                    mPathR = new File( getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//" );
                }else
                {
                    mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
                }

                if (!mPathR.exists())
                {
                    mPathR.mkdirs();
                }

                if (Environment.MEDIA_MOUNTED.equals( state ))
                {
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                    {
                        mFileTemp = new File(
                                getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );



                    }else
                    {
                        mFileTemp = new File(
                                Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                    }
                }
                else
                {
                    mFileTemp  = new File(getFilesDir()+ "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                }


                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
            }





        }

        else
        {


            String state = Environment.getExternalStorageState();

            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
            {
                mPathR = new File( getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//" );
            }else
            {
                mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
            }

            if (!mPathR.exists())
            {
                mPathR.mkdirs();
            }

            if (Environment.MEDIA_MOUNTED.equals( state ))
            {
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                {
                    mFileTemp = new File(
                            getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );



                }else
                {
                    mFileTemp = new File(
                            Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                }
            }
            else
            {
                mFileTemp  = new File(getFilesDir()+ "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

            }



            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
        }


    }
    /**
     * Each granted permission resumes the step that asked for it: for RESULT_PERMISSIONCLOUD the
     * same cloud restore checks as save_cloud, for RESULT_PERMISSION the logo pick setup from
     * loadImagefromGallery. A denied request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if(requestCode == RESULT_PERMISSIONCLOUD)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                // Whichever permission was asked for on this API level, WRITE_EXTERNAL_STORAGE or
                // READ_MEDIA_IMAGES, leads to the same restore checks.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED)
                {


                    if(restore_printer.isChecked()==false&&restor_product.isChecked()==false
                            &&restor_modif.isChecked()==false&&restor_sale.isChecked()==false&&
                            restor_users.isChecked()==false)
                    {
                        alertbox(getResources().getString(R.string.chooserestore),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                    }else
                    {

                        if(getCld().equalsIgnoreCase(""))
                        {
                            Intent intent = new Intent( Pro_Settings_Mobile.this, Cloud_Mobile.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(GetPeriodClouds()>0)
                            {
                                new GetBackUpSyn(Pro_Settings_Mobile.this,getCld(),restor_product.isChecked(),
                                        restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else
                            {
                                alertbox(getResources().getString(R.string.cloudexpire),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                            }


                        }
                    }


                }
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES) && grantResult == PackageManager.PERMISSION_GRANTED)
                {



                    if(restore_printer.isChecked()==false&&restor_product.isChecked()==false
                            &&restor_modif.isChecked()==false&&restor_sale.isChecked()==false&&
                            restor_users.isChecked()==false)
                    {
                        alertbox(getResources().getString(R.string.chooserestore),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                    }else
                    {

                        if(getCld().equalsIgnoreCase(""))
                        {
                            Intent intent = new Intent( Pro_Settings_Mobile.this, Cloud_Mobile.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            if(GetPeriodClouds()>0)
                            {
                                new GetBackUpSyn(Pro_Settings_Mobile.this,getCld(),restor_product.isChecked(),
                                        restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } else
                            {
                                alertbox(getResources().getString(R.string.cloudexpire),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

                            }


                        }
                    }


                }

            }
        }
        // The logo branch prepares mFileTemp and opens the gallery exactly as loadImagefromGallery
        // does once permission is present.
        if(requestCode == RESULT_PERMISSION)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    String state = Environment.getExternalStorageState();

                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                    {
                        mPathR = new File( getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//" );
                    }else
                    {
                        mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
                    }

                    if (!mPathR.exists())
                    {
                        mPathR.mkdirs();
                    }

                    if (Environment.MEDIA_MOUNTED.equals( state ))
                    {
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                        {
                            mFileTemp = new File(
                                    getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );



                        }else
                        {
                            mFileTemp = new File(
                                    Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                        }
                    }
                    else
                    {
                        mFileTemp  = new File(getFilesDir()+ "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                    }


                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);

                }
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES) && grantResult == PackageManager.PERMISSION_GRANTED)
                {
                    String state = Environment.getExternalStorageState();

                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                    {
                        mPathR = new File( getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//" );
                    }else
                    {
                        mPathR = new File( Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//" );
                    }

                    if (!mPathR.exists())
                    {
                        mPathR.mkdirs();
                    }

                    if (Environment.MEDIA_MOUNTED.equals( state ))
                    {
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
                        {
                            mFileTemp = new File(
                                    getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );



                        }else
                        {
                            mFileTemp = new File(
                                    Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                        }
                    }
                    else
                    {
                        mFileTemp  = new File(getFilesDir()+ "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg" );

                    }


                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);

                }

            }
        }
    }

    /**
     * Sends the copied image to CropImage. The aspect ratio follows the checked width, 4:2 for 80
     * and 3:1 otherwise, and the result returns under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage()
    {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        if(radioButtonwidth80.isChecked()) {
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 2);
        }else {
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 1);

        }

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }
    /**
     * Copies in 1 KB chunks until read returns -1. The streams are not closed here, so the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException

    {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1)

        {

            output.write(buffer, 0, bytesRead);

        }

    }
    /**
     * Two-step logo intake: the gallery result is copied into mFileTemp and sent to cropping, then
     * the crop result becomes imgDecodableString and is shown. A cancelled pick arrives with null
     * data; the exception that follows is caught and shown as the sww toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            switch (requestCode)
            {
                case RESULT_LOAD_IMG:
                {
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    startCropImage();
                    break;

                }

                case REQUEST_CODE_CROP_IMAGE:
                {
                    // A crop result without an image path returns early, before
                    // super.onActivityResult is reached.
                    if(data.getStringExtra("image-path")==null)
                    {

                        return;
                    }
                    // The image is decoded from mFileTemp, the same path that was handed to
                    // CropImage.
                    Bitmap b = BitmapFactory.decodeFile(mFileTemp.getPath());
                    imgDecodableString = mFileTemp.getPath().toString();
                    // The logo is only shown here; it is stored in LOGOS when save_printer is
                    // pressed.
                    if(dir_exists(imgDecodableString)) {

                        if(!imgDecodableString.equalsIgnoreCase("/null")) {
                            imgView.setImageBitmap(b);
                            alertbox(getString(R.string.logoprob),
                                    getResources().getString(R.string.reciptprint), Pro_Settings_Mobile.this);

                        }else
                        {
                            imgDecodableString = "";
                            imgView.setImageResource(R.drawable.no_image);

                        }
                    }


                    break;

                }
            }
        }

        catch (Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads every TAXST marker and checks the matching header box. dok starts true and turns false
     * when DOKITCHEN is present, since that marker means the box is off. Any value that matches no
     * marker is taken as the DOM row, so "DOM10" fills dpm with "10". Boxes whose markers are
     * absent keep their current state.
     */
    public void GetShop() {
        boolean dok=true;
        Cursor cursor = mydb.rawQuery("SELECT DVALUE FROM TAXST",null);
        if(cursor.moveToFirst()) {
            do {



                if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DSHOP"))
                {
                dshop.setChecked(true);
                }
                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DOKITCHEN"))
                {
                    dokitchen.setChecked(false);dok=false;


                }

                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DADRES"))
                {
                dadres.setChecked(true);
                }
                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DTEL"))
                {
                dtel.setChecked(true);
                }
                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DTIN"))
                {
                dtin.setChecked(true);
                }
                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DTAX"))
                {
                dtax.setChecked(true);
                }
                else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).
                        equalsIgnoreCase( "DTTAX"))
                {
                dttaxe.setChecked(true);
                }


                else
                {
                    dpm.setText(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE"))
                            .replace("DOM",""));
                }

            } while(cursor.moveToNext());
        }
        if(dok)
        {
            dokitchen.setChecked(true);

        }cursor.close();

    }
    /**
     * Fills taxitem with the diit and diet strings, then selects position 1 when the stored VAT is
     * "1", and 0 for any other value or when there is no row.
     */
    public void ItemTex()
    {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.diit));
        list.add(getResources().getString(R.string.diet));

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,
                list);
        adapter.setDropDownViewResource(android.R.layout.
                simple_list_item_single_choice);
        Spinner sItems = (Spinner) findViewById(R.id.taxitem) ;
        sItems.setAdapter(adapter);

        Cursor cursor = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ",null);
        if(cursor.moveToFirst()) {
            do {

                if(cursor.getString(cursor.getColumnIndexOrThrow("VAT")).
                        equalsIgnoreCase( "1"))
                {
                    taxitem.setSelection(1);

                }else {

                    taxitem.setSelection(0);

                }

            } while(cursor.moveToNext());
        }else{

            taxitem.setSelection(0);
        }
        cursor.close();


    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Returns ACTIVATECODE from the last DEVISE_APP row, or "" when there is none; save_cloud
     * treats "" as having no activation code.
     */
    public String getCld()
    {
        String dd="";
        Cursor cursor = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ",null);
        if(cursor.moveToFirst())
        {
            do
            {

                dd = cursor.getString(cursor.
                        getColumnIndexOrThrow("ACTIVATECODE"));


            }while(cursor.moveToNext());
        }

        cursor.close();
        return dd;
    }


    /**
     * Builds an Error from the two texts and the activity, shows it, then turns off cancelling so
     * it has to be dismissed on purpose.
     */
    public void alertbox(String title, String mymessage, Activity ac)
    {
        Error alert = new Error( title, mymessage, ac);

        alert.show();
        alert.setCancelable(false);

    }

/**
 * Asks the cloud service whether this activation code allows several devices, and sets the multi
 * box from the answer. The request runs on the calling thread, which is the UI thread when called
 * from the multi listener, so StrictMode is relaxed to allow network access there.
 */
public void SendDevices()
{
    new Pseudo_ID();
    InputStream is=null;
    String result="";
    try
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.
                Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String URNAME = "https";
        // API 22 and below use plain http; newer versions use https.
        if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1&& Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            URNAME = "http";

        }
        String restUrl = URNAME + "://www.pos-cloud.example/getcloud/getmultidevice.php";
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // The form posts the activation code from getCld as ACTIVECODE.
        FormBody.Builder formBuilder = new FormBody.Builder()

                .add("ACTIVECODE", getCld());
        Request request = new Request.Builder()
                .url(restUrl)
                .post(formBuilder.build())
                .build();

        is = client.
                build().
                newCall(
                        request)
                .execute().body().byteStream();
    }
    catch(Exception e)
    {
        Log.e("log_tag", "Error in http connection "+e.toString());

    }

    //CONVERT RESPONSE TO STRING
    try{
        // The response is read as ISO-8859-1, line by line. If the connection failed, is is still
        // null, this block throws and result stays "", which the JSON step below rejects.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
        StringBuilder sb = new StringBuilder();

        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        result=sb.toString();

    }
    catch(Exception e)
    {
        Log.e("log_tag", "Error converting result "+e.toString());
    }

    try
    {
        // The "multi" value of the last array element wins. More than 1 stores MULTIDEVICE '1' and
        // keeps the box checked; otherwise, an empty array included, the row is removed, the box
        // unchecked and monodevice shown. For example [{"multi":3}] enables it and [{"multi":1}]
        // does not.
        JSONArray jArray = new JSONArray(result);

        int multiCount = 0;


        for (int i = 0; i < jArray.length(); i++)
        {
            JSONObject json_data = jArray.getJSONObject(i);

            multiCount = json_data.getInt("multi");


        }

    if(multiCount>1) {
        mydb.execSQL("DELETE FROM MULTIDEVICE");
        mydb.execSQL("INSERT INTO MULTIDEVICE (MULTI) VALUES ('1') ");
        multi.setChecked(true);
        multi.setSelected(true);


    }else
    {

        mydb.execSQL("DELETE FROM MULTIDEVICE");
        multi.setChecked(false);
        multi.setSelected(false);
        alertbox(getResources().getString(R.string.monodevice),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);

    }

    }
    catch(JSONException e)
    {
        // Responses that do not parse, including the empty result of a failed connection, take the
        // same single-device path.
        mydb.execSQL("DELETE FROM MULTIDEVICE");
        multi.setChecked(false);
        multi.setSelected(false);
        alertbox(getResources().getString(R.string.monodevice),getResources().getString(R.string.app_name),Pro_Settings_Mobile.this);
    }


}

    /**
     * Checks the multi box whenever MULTIDEVICE has any row, and unchecks it otherwise.
     */
    public void getCldMulti() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ",null);
        if(cursor.moveToFirst()) {
            do {

                multi.setChecked(true);
                multi.setSelected(true);

            } while(cursor.moveToNext());
        }else
        {

            multi.setChecked(false);
            multi.setSelected(false);

        }
                cursor.close();


    }

    /**
     * Reloads payment names in ascending order and leaves rename mode. Rows use the two-line
     * layout with only the first text filled, and with no names the adapter is removed.
     */
    public void GetPayment()
    {
        datapmn.clear();SelectedP=0;

        Cursor cursor = mydb.rawQuery("SELECT * FROM MODEPAYMENT ORDER BY NAME ASC ",null);
        if(cursor.moveToFirst())
        {
            do {

                Map<String,String> datanum = new HashMap<String,String>(1);
                datanum.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                datapmn.add(datanum);
                SimpleAdapter adapter = new SimpleAdapter(this, datapmn,
                        android.R.layout.simple_list_item_2,
                        new String[] {"1"},
                        new int[] {android.R.id.text1 });
                pmnlist.setAdapter(adapter);

            } while(cursor.moveToNext());
        }
        else
        {
            pmnlist.setAdapter(null);

        }

        cursor.close();


    }

    /**
     * Loads custom tab names by type, 1 into change_bars and 2 into change_curry. With an empty
     * table both get the default bar and delivering strings; if only one type is stored, the other
     * field keeps its current text.
     */
    public void TabBars()
    {

        Cursor cursor = mydb.rawQuery("SELECT * FROM TABARS ORDER BY type ASC ",null);
        if(cursor.moveToFirst()) {
            do {
                if(cursor.getString(cursor.getColumnIndexOrThrow("type")).
                        equalsIgnoreCase( "1"))
                { change_bars.setText(cursor.getString(cursor.getColumnIndexOrThrow("TABARS")));
                }
                if(cursor.getString(cursor.getColumnIndexOrThrow("type")).
                        equalsIgnoreCase( "2"))
                { change_curry.setText(cursor.getString(cursor.getColumnIndexOrThrow("TABARS")));
                }
            } while(cursor.moveToNext());
        }else
        {
            change_curry.setText(getResources().getString(R.string.delivering));
            change_bars.setText(getResources().getString(R.string.bar));
        }
        cursor.close();

    }
    /**
     * Offers the symbol before or after a sample amount, for symbol "$" the labels "$ 0.00" and
     * "0.00 $". It selects the stored CURANCYPOS index, or 0 when no row exists.
     */
    public void getCurrancyposition()
    {
        List<String> list = new ArrayList<String>();

        list.add( symbol + " 0.00") ;
        list.add("0.00 " + symbol ) ;
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        position_currency.setAdapter(adapter);
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ",null);
        if(cursor.moveToFirst())
        {
            do
            {
                position_currency.setSelection(cursor.getInt(cursor.getColumnIndexOrThrow("CURANCYPOS")));
            }while(cursor.moveToNext());
        }
        else
        {
            position_currency.setSelection(0);
        }
    }
    /**
     * Shows the next ticket number as the TICKETS row count plus one, so 41 rows give 42; after
     * resetn empties the table it gives 1.
     */
    public void NextNumber() {
        Cursor cursor = mydb.rawQuery("SELECT COUNT(id) AS id FROM TICKETS",null);
        if(cursor.moveToFirst()) {
            do {


                int ii = cursor.getInt(cursor.getColumnIndexOrThrow("id")) + 1;
                nextticket.setText(""+ii);



            } while(cursor.moveToNext());
        }
        cursor.close();
    }
    /**
     * Both boxes start checked, and any NEWROLE row for dbar or dliv unchecks its box, matching
     * the inverted writes in their listeners.
     */
    public void NewRoles(){

        dbar.setChecked(true);dliv.setChecked(true);
        Cursor cursor = mydb.rawQuery("SELECT * FROM NEWROLE WHERE ROLE ='dbar' OR ROLE ='dliv' ",null);
        if(cursor.moveToFirst())
        {
            do
            {
        if(cursor.getString(cursor.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dbar"))
        {
            dbar.setChecked(false);

        }if(cursor.getString(cursor.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dliv"))
        {
            dliv.setChecked(false);

        }

            }while(cursor.moveToNext());
        }
        cursor.close();



    }
}
