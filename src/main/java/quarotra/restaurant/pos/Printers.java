/*
 * Activity that edits one receipt printer's settings. It loads the printer named in the NAME extra
 * from the local SQLite PRINTERS table and lets the user pick an IP, USB or Bluetooth connection,
 * paper width, model, cutter mode, cash-drawer option and logo image, then writes these back to
 * the database and the "Menu" shared preferences. onCreate fills the spinners, reads stored values
 * through GetPrinter, PrinterWidth and ActiveStar, and then attaches the listeners; save, delete
 * and the menu back item all go to Pro_Setting. A row whose id is "1" is handled as the main
 * printer, with global keys and tables, while other printers use keys built from their name. Test
 * prints go over a raw TCP socket, through USBAdapter, or over a Bluetooth RFCOMM socket opened on
 * a worker thread in run, whose success reaches mHandler on the UI thread.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Implements Runnable so that the activity itself is the body of the Bluetooth connect thread
 * started in onActivityResult; run must only be started after mBluetoothDevice has been set there.
 */
public class Printers extends AppCompatActivity implements Runnable{
    public EditText name;
    public EditText ip;
    public EditText port;
    /**
     * Filled by AutoCutter with two entries: position 0 is the auto-cut string and position 1 the
     * manual-cut string. Save stores the chosen string in preferences, not the position.
     */
    private Spinner cutter;
    public TextView erreur;
    /**
     * Database "posystem", opened in onCreate. It is used by the UI-thread handlers and is also
     * read from the test-print worker threads through ActiveStarPrint.
     */
    private SQLiteDatabase mydb;
    public Button save;
    public RadioButton radioButton1 ;
    public RadioButton radioButton2 ;
    public RadioButton radioButton3 ;
    /**
     * Filled by Cashdrawer. Save and test print map position 0 to "Notdefined" and position 1 to
     * "Notopen", and store the item text for any other position under the "opendrawers"
     * preference.
     */
    private Spinner drawers;
    //Bluethooth
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    protected static final String TAG = "TAG";
    private BluetoothAdapter mBluetoothAdapter;
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Set by run on the connect thread and read by the print thread in mHandler and by printText
     * and printNewLine. onDestroy and onBackPressed close it when it is not null.
     */
    private BluetoothSocket mBluetoothSocket;
    private BluetoothDevice mBluetoothDevice;
    private static final int RESULT_LOAD_IMG = 3;
    /**
     * Request code for the BLUETOOTH_CONNECT permission prompt, matched in
     * onRequestPermissionsResult.
     */
    public int RESULTBLT_PERMISSION=5;
    public Dialog d;
    public Button delete ;
    private USBAdapter usba;
    /**
     * Keeps its initial empty literal unless the intent carries a PRINTER_PASS extra equal,
     * ignoring case, to "PRINTER_PASS". Once replaced, saving a new printer stores MAXPrinter()
     * under the "PRINTER_PASS" preference.
     */
    private String PRINTER_PASS="";
    /**
     * Cutter text read from preferences, used only to preselect the cutter spinner. When no value
     * is stored it falls back to the auto-cut string.
     */
    public String opcutter="";
    /**
     * Name passed in the NAME extra, used for the lookup in GetPrinter and as the cutter
     * preference key for printers other than the main one. Without extras it keeps "cutter", so
     * both preference branches in onCreate read the same key.
     */
    public String printer_value="cutter";
    /**
     * The id column of the loaded PRINTERS row. "1" switches many methods to main-printer tables
     * and keys. It stays "" when no row matched, so a new printer always takes the non-main paths.
     */
    public String ID_Printer="";
    public Button scanbleuthooth;
    /**
     * File path of the logo image, taken from the LOGOS table or from a gallery pick. null means
     * no custom logo: the width-specific built-in drawable is shown and printPhoto and printPhoto2
     * send no image.
     */
    String imgDecodableString = null;
    /**
     * Set to 1 when GetPrinter found an existing row and to 0 otherwise. It decides whether save
     * runs an UPDATE or an INSERT, and it disables the duplicate-name error while an existing
     * printer is being edited.
     */
    public int SelectedTaxe=0;
    private Spinner models;
    public TextView textView2;
    public TextView textViews;
    /**
     * Name the loaded row had before editing. The UPDATE, the PRODUCTS KITCHEN rename, the delete
     * and the width-row delete all match on it, which is what lets a printer be renamed.
     */
    public String TaxeName="";
    public Button remove_pic;
    private ImageView imgView;
    /**
     * Value of the "opendrawers" preference, or "Notdefined" when it is missing. Test print
     * overwrites it from the drawer spinner before anything is sent.
     */
    public String cashdrawer="";
    public Button printtest;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord in run.
     */
    private UUID applicationUUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Layout that holds the drawer spinner. onCreate shows it only for the main printer, because
     * the drawer preference is saved only for that printer.
     */
    private LinearLayout ID_Drawer;
    /**
     * Either 80 or 58, set only by PrinterWidth. It picks the fallback logo drawable and the
     * scaled logo size. The width radio buttons do not change it, so the printed logo size follows
     * the stored width until the screen is reloaded.
     */
    private int printerwirdth=80;
    public RadioButton radioButtonwidth58;
    public RadioButton radioButtonwidth80;
    /**
     * Builds the form, loads the printer given in the extras and attaches every listener. The
     * spinners must have adapters before any setSelection call, and ID_Printer must be known
     * before sub_cat, so the order of the steps below matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.printers);
        // The queries in this class use the tables PRINTERS, LOGOS, START, CLOUDS, PRODUCTS,
        // PRINTERWIDTH and PRINTERWIDTHKITCHEN in this database.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        save= findViewById(R.id.save_printer);
        drawers=findViewById(R.id.drawers);
        cutter=findViewById(R.id.cutter);
        scanbleuthooth= findViewById(R.id.scanbleuthooth);
        printtest=findViewById(R.id.printtest);
        setTitle(getResources().getString(R.string.sprinter));
        delete=findViewById(R.id.delete_printer);
        models= findViewById(R.id.models);
        ID_Drawer=findViewById(R.id.iddrawer);
        //Bluethooth ****************************************
        textView2 = findViewById(R.id.textView2);
        textViews = findViewById(R.id.textViews);
        radioButton1= findViewById(R.id.radioButton1); //By IP
        radioButton2= findViewById(R.id.radioButton2); //By USB
        radioButton3 = findViewById(R.id.radioButton3); //By BLUETHOOTH
        radioButtonwidth58 = findViewById(R.id.radiowidth58);
        radioButtonwidth80 = findViewById(R.id.radiowidth80);
        name= findViewById(R.id.editText1);
        ip= findViewById(R.id.editText2);
        port= findViewById(R.id.printer_port);
        erreur = findViewById(R.id.textView3);
        imgView= findViewById(R.id.imgView);
        remove_pic= findViewById(R.id.remove_pic);
        // "Menu" holds opendrawers, the main "cutter" key, one cutter key per non-main printer
        // name, and PRINTER_PASS. The same prefs object is captured later by the delete listener.
        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
        cashdrawer = prefs.getString("opendrawers",null);
        if(cashdrawer==null){cashdrawer="Notdefined";}
        // GetLogos runs before PrinterWidth, so printerwirdth still has its initial 80 when the
        // fallback drawable is chosen here. Cashdrawer and AutoCutter fill the spinners that are
        // selected further down.
        GetLogos();
        Cashdrawer();
        AutoCutter();
        // Without extras GetPrinter is not called: ID_Printer stays "", SelectedTaxe stays 0 and
        // the fields keep their layout defaults, so the screen acts as "new printer".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String value = extras.getString("NAME");
            String pass = extras.getString("PRINTER_PASS");
            printer_value=value;
            // GetPrinter fills the fields and sets ID_Printer, SelectedTaxe and TaxeName, which
            // everything after this line depends on.
            GetPrinter(printer_value);
            if (extras.containsKey("PRINTER_PASS")) {
                if(pass.equalsIgnoreCase("PRINTER_PASS")) {
                    PRINTER_PASS = pass;
                }
            }
        }
        // Runs a second time on purpose. GetPrinter calls PrinterWidth before it sets ID_Printer
        // and the name field, so only this call queries the right table and row for the loaded
        // printer.
        PrinterWidth();
        // Example: for the main printer the key is "cutter", and for a printer named Bar it is
        // "Bar". A missing key gives null, which is replaced just below.
        if(ID_Printer.equalsIgnoreCase("1")){
            opcutter= prefs.getString("cutter",null);
            ID_Drawer.setVisibility(View.VISIBLE);
        }else {
            opcutter= prefs.getString(printer_value,null);
            ID_Drawer.setVisibility(View.GONE);
        }
        if(opcutter==null){
            opcutter=getResources().getString(R.string.autcut);
        }
        // sub_cat must follow GetPrinter because it adds the third model only when ID_Printer is
        // "1". ActiveStar then selects a position in that list.
        sub_cat();
        ActiveStar();
        // getIndex returns 0 when no item text matches, so "Notdefined" selects position 0. The
        // stored "Notopen" is not matched by text; it is mapped to position 1 explicitly just
        // after.
        drawers.setSelection(getIndex(drawers,cashdrawer));
        cutter.setSelection(getIndex(cutter,opcutter));
        if(cashdrawer.equalsIgnoreCase("Notopen")) {
            drawers.setSelection(1);
        }
        // Restores the width-specific drawable, clears the path and deletes every LOGOS row
        // straight away, without waiting for save.
        remove_pic.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(printerwirdth==80)imgView.setImageResource(R.drawable.logo_80);
                if(printerwirdth==58)imgView.setImageResource(R.drawable.logo_58);
                imgDecodableString=null;
                mydb.execSQL("DELETE FROM LOGOS");
            }
        });
        // Validates the name, writes the printer row, width, logo and backup task, then stores the
        // drawer and cutter preferences and opens Pro_Setting. Each early return leaves
        // preferences untouched and stays on this screen.
        save.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Apostrophes are stripped from the name before matching. A match blocks the save
                // only for a new printer; while editing, SelectedTaxe is 1 and keeping the same
                // name passes.
                Cursor rs = mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME='" + name.getText().toString().replace("'","")+"' ", null);
                if (rs.moveToFirst() && SelectedTaxe!=1) {
                        do {
                                erreur.setText(getResources().getString(R.string.printere));
                            } while   (rs.moveToNext());
                        return;
                }else if (name .getText().toString().length()==0) {
                                    erreur.setText(getResources().getString(R.string.printerv));
                                    return;
                }else{
                            // Runs before the insert or update. For a non-main printer the width
                            // row is keyed by the name as currently typed.
                            UpdatePrinterWidth();
                            if(SelectedTaxe==1)

                            {
                                erreur.setText(null);
                                // Name loses its apostrophes, and commas in IP and port become
                                // dots. The row is found by TaxeName, the name before editing, so
                                // renaming updates the same row.
                                mydb.execSQL("UPDATE PRINTERS SET NAME=? , IP=? , PORTS=?  WHERE NAME=? ", new String[]{name .getText().toString().replace("'",""), ip .getText().toString().replace(",", "."), port .getText().toString().replace(",", "."), TaxeName});
                                // Moves products whose KITCHEN named the old printer over to the
                                // new name, so renaming a printer keeps its product assignments.
                                mydb.execSQL("UPDATE PRODUCTS SET  KITCHEN='"+name .getText().toString().replace("'","")+"' WHERE KITCHEN='"+TaxeName+"'  ");
                                // The logo is replaced only when a path is set. The DELETE before
                                // the INSERT keeps LOGOS at a single row.
                                if(imgDecodableString!=null){
                                    mydb.execSQL("DELETE FROM LOGOS");
                                    mydb.execSQL("insert into LOGOS (LOGO) values(?);",new String[]{imgDecodableString});
                                }
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
                                // When a CLOUDS row has DATEBPS '1', a BackUpPrinters task is
                                // started on the thread pool with its UNIQUEID, the new name and
                                // the old name. LIMIT 1 means at most one task starts.
                                Cursor rsBTP = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                                if (rsBTP.moveToFirst()) {
                                    do {
                                        new BackUpPrinters(Printers.this,
                                                rsBTP.getString(rsBTP.getColumnIndexOrThrow("UNIQUEID")),
                                                name.getText().toString() ,
                                                TaxeName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                    } while (rsBTP.moveToNext());
                                }
                                rsBTP.close();
                           }else {
                               erreur.setText(null);
                               // On insert, each apostrophe in the name is replaced by a dot. IP
                               // and port get the same comma-to-dot change as on update.
                               mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);",new String[]{name .getText().toString().replace("'","."),ip .getText().toString().replace(",", "."),port .getText().toString().replace(",", ".")});
                               if (imgDecodableString != null) {
                                   mydb.execSQL("DELETE FROM LOGOS");
                                   mydb.execSQL("insert into LOGOS (LOGO) values(?);", new String[]{imgDecodableString});
                               }
                               // Runs only after onCreate replaced the initial empty value with
                               // the PRINTER_PASS extra.
                               if(PRINTER_PASS!="") {
                                   SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                                   // MAXPrinter reads the largest id in PRINTERS after the insert
                                   // and returns it as a string.
                                   editor.putString("PRINTER_PASS", MAXPrinter());
                                   editor.apply();
                               }
                               Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                               Cursor rsBTP=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                               if (rsBTP.moveToFirst()){
                                   do {
                                       new BackUpPrinters(Printers.this,
                                               rsBTP.getString(rsBTP.getColumnIndexOrThrow("UNIQUEID")),
                                               name.getText().toString().replace("'",""),
                                               name .getText().toString().replace("'","")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                   }while (rsBTP.moveToNext());
                               }
                               rsBTP.close();
                           }
                }

                // The drawer choice is saved only for the main printer. Example: position 0 stores
                // "Notdefined", position 1 stores "Notopen", and position 5 stores the text of the
                // sixth entry.
                if(ID_Printer.equalsIgnoreCase("1")) {// Main printer
                    if (drawers.getSelectedItemPosition() != 0 && drawers.getSelectedItemPosition() != 1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                        editor.putString("opendrawers", drawers.getSelectedItem().toString());
                        editor.apply();
                    } else {
                        if (drawers.getSelectedItemPosition() == 1) {
                            SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                            editor.putString("opendrawers", "Notopen");
                            editor.apply();
                        } else {
                            //Default
                            SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                            editor.putString("opendrawers", "Notdefined");
                            editor.apply();
                        }
                    }
                }
                // Position 1 stores the manual-cut string and any other position stores the
                // auto-cut string. The key is "cutter" for the main printer, otherwise the name
                // without apostrophes, which is the key onCreate reads back for that printer.
                if(cutter.getSelectedItemPosition()==1){
                    SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                    if(ID_Printer.equalsIgnoreCase("1")){//Main printer
                        editor.putString("cutter", getResources().getString(R.string.mancut));
                        editor.apply();
                    }else {
                        editor.putString(name .getText().toString().replace("'",""), getResources().getString(R.string.mancut));
                        editor.apply();
                    }}else{
                    if(ID_Printer.equalsIgnoreCase("1")){
                        SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                        editor.putString("cutter", getResources().getString(R.string.autcut));
                        editor.apply();
                    }else {
                        SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                        editor.putString(name.getText().toString().replace("'",""), getResources().getString(R.string.autcut));
                        editor.apply();
                    }
                }
                // Opens Pro_Setting with an empty NAME extra. This activity is not finished here.
                Intent menu = new Intent(getBaseContext(), Pro_Setting.class);
                menu.putExtra("NAME", "");
                Printers.this.startActivity(menu);

            }
        });
        // Bluethooth Start //
        scanbleuthooth.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means the device has no Bluetooth, and nothing happens. Otherwise
                // the steps lead to DeviceListActivity, either directly or through the enable
                // prompt, whose result opens the list in onActivityResult.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    // From Android 12 BLUETOOTH_CONNECT is a runtime permission. Without it the
                    // click only asks for it, and onRequestPermissionsResult continues from there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
                        if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Printers.this,new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(Printers.this, DeviceListActivity.class);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }else{
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            ListPairedDevices();
                            Intent connectIntent = new Intent(Printers.this, DeviceListActivity.class);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                }
            }
        });
        // The listener unchecks the other width button itself. It only swaps the preview, and only
        // when no custom logo is set; the width is written by UpdatePrinterWidth on save.
        radioButtonwidth58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgDecodableString == null)
                    imgView.setImageResource(R.drawable.logo_58);
                radioButtonwidth58.setChecked(true);
                radioButtonwidth80.setChecked(false);
            }
        });
        radioButtonwidth80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgDecodableString == null)
                    imgView.setImageResource(R.drawable.logo_80);
                radioButtonwidth58.setChecked(false);
                radioButtonwidth80.setChecked(true);
            }
        });
        // Opens a USBAdapter connection only to read the attached device's name, then closes it on
        // both branches.
        radioButton2.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ip.setEnabled(false);
               usba= new USBAdapter();
               usba.createConn(Printers.this);
                // No device name means no usable USB printer: an alert is shown and the form
                // returns to IP mode with the default port 9100.
                if(usba.UsbDeviceName().equalsIgnoreCase("")){
                    ip.setHint(null);
                    alertbox(getResources().getString(R.string.plug),getResources().getString(R.string.usb), Printers.this);
                    ip.setEnabled(true);
                    radioButton2.setChecked(false);
                    radioButton3.setChecked(false);
                    radioButton1.setChecked(true);
                    textView2.setText(getResources().getString(R.string.ip));
                    ip.setHint("");
                    ip.setText(null);
                    port.setVisibility(View.VISIBLE);
                    textViews.setVisibility(View.VISIBLE);
                    port.setText("9100");
                    scanbleuthooth.setVisibility(View.GONE);
                }else{
                    ip.setText(""+usba.UsbDeviceName().toString());
                    radioButton1.setChecked(false);
                    radioButton3.setChecked(false);
                    scanbleuthooth.setVisibility(View.GONE);
                    textView2.setText(getResources().getString(R.string.usb));
                    port.setVisibility(View.GONE);
                    // "99919" in PORTS is the marker GetPrinter uses to recognise a saved printer
                    // as USB, and the device name placed in the IP field is stored with it.
                    port.setText("99919");
                    textViews.setVisibility(View.GONE);
                }
                usba.closeConnection(Printers.this);
            }
        });
        // Keeps the START table in step with the chosen model. It can also run for selections made
        // in code, such as ActiveStar's, so loading the screen can rewrite START rows.
        models.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 2 delete this printer's START rows. Position 1 inserts one,
                // which is what ActiveStarPrint later detects. The main printer's row has ACTIVE
                // 'Yes'; other printers use their name with commas removed.
                if(models.getSelectedItemPosition()==0){
                    // Others
                    if(ID_Printer.equalsIgnoreCase("1")){//Main printer
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new String[]{name.getText().toString().replace(",", "")});
                    }
                    if(cashdrawer.equalsIgnoreCase("")){
                        drawers.setSelection(0);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        drawers.setSelection(0);
                    }else{

                        drawers.setSelection(getIndex(drawers, cashdrawer));
                        if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            drawers.setSelection(1);
                        }

                    }
                }else if(models.getSelectedItemPosition()==1){
                    //Star Printer
                    if(ID_Printer.equalsIgnoreCase("1")){//Main printer
                        // Each time position 1 is selected another row is inserted.
                        // ActiveStarPrint only tests whether a row exists, so extra rows do not
                        // change its result.
                        mydb.execSQL("INSERT INTO START (ACTIVE) VALUES('Yes')");
                    }else {
                        mydb.execSQL("INSERT INTO START (ACTIVE) VALUES(? )", new String[]{name.getText().toString().replace(",","")});
                    }
                    // Selecting a model also moves the drawer spinner to a fixed entry. Position
                    // 18 is the last of the 19 entries Cashdrawer adds.
                    drawers.setSelection(18);
                }else if(models.getSelectedItemPosition()==2){
                    // Xprinter
                    if(ID_Printer.equalsIgnoreCase("1")) { //Main printer
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new String[]{name.getText().toString().replace(",", "")});
                    }
                    drawers.setSelection(13);
                }else{
                    if(cashdrawer.equalsIgnoreCase("")){
                        drawers.setSelection(2);
                    }else{
                        drawers.setSelection(getIndex(drawers, cashdrawer));
                        if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            drawers.setSelection(1);
                        }
                    }

                    if(ID_Printer.equalsIgnoreCase("1")) {//Main printer
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new String[]{name.getText().toString().replace(",", "")});
                    }
                    drawers.setSelection(getIndex(drawers, cashdrawer));
                    if (cashdrawer.equalsIgnoreCase("Notopen")) {
                        drawers.setSelection(1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Switches the form to network mode: IP field enabled and cleared, port shown and reset to
        // 9100, Bluetooth scan button hidden.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ip.setEnabled(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                textView2.setText(getResources().getString(R.string.ip));
                ip.setHint("");
                ip.setText(null);
                port.setVisibility(View.VISIBLE);
                textViews.setVisibility(View.VISIBLE);
                port.setText("9100");
                scanbleuthooth.setVisibility(View.GONE);
            }
        });
        // Switches to Bluetooth mode. The IP field is disabled and cleared because
        // onActivityResult later fills it with the chosen device's address, and the hidden port
        // field then receives the device name.
        radioButton3.setOnClickListener  (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 12+ without BLUETOOTH_CONNECT the click only requests the permission
                // and leaves the form as it is. A permanent denial then reverts to IP mode in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
                    if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Printers.this,new String[]{Manifest.permission.BLUETOOTH_CONNECT},RESULTBLT_PERMISSION);
                    }else {
                        ip.setEnabled(false);
                        scanbleuthooth.setVisibility(View.VISIBLE);
                        radioButton1.setChecked(false);
                        radioButton2.setChecked(false);
                        scanbleuthooth.setVisibility(View.VISIBLE);
                        textView2.setText(getResources().getString(R.string.bluethooth));
                        port.setVisibility(View.GONE);
                        ip.setHint(null);
                        ip.setText(null);
                        textViews.setVisibility(View.GONE);
                    }
                }else{//Other version < S
                    ip.setEnabled(false);
                    scanbleuthooth.setVisibility(View.VISIBLE);
                    radioButton1.setChecked(false);
                    radioButton2.setChecked(false);
                    scanbleuthooth.setVisibility(View.VISIBLE);
                    textView2.setText(getResources().getString(R.string.bluethooth));
                    port.setVisibility(View.GONE);
                    ip.setHint(null);
                    ip.setText(null);
                    textViews.setVisibility(View.GONE);

                }
            }
        });
        // Asks for confirmation first. The Yes handler deletes the row and then opens Pro_Setting.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Printers.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.deleteprinter));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is matched by TaxeName, and id '1' is excluded, so the main
                        // printer row is never deleted here. With no loaded printer, TaxeName is
                        // "" and the statement matches by empty name.
                        mydb.execSQL("DELETE FROM PRINTERS WHERE NAME='" + TaxeName+"' AND id !='1' ");
                        // Any stored PRINTER_PASS other than "Notdefined" is reset to
                        // "Notdefined". A missing value counts as "Notdefined" and leaves
                        // preferences unchanged.
                        PRINTER_PASS = prefs.getString("PRINTER_PASS", null);
                        if (PRINTER_PASS == null) {
                            PRINTER_PASS = "Notdefined";
                        }
                        if(!PRINTER_PASS.equalsIgnoreCase("Notdefined")) {
                            SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                            editor.putString("PRINTER_PASS", "Notdefined");
                            editor.apply();
                        }
                        Intent menu = new Intent(getBaseContext(), Pro_Setting.class);
                        menu.putExtra("NAME", "");
                        Printers.this.startActivity(menu);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // First stores the drawer choice with the same position mapping as save, but for every
        // printer, and updates cashdrawer. It then sends a test page through whichever connection
        // radio button is checked.
        printtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawers.getSelectedItemPosition()!=0 && drawers.getSelectedItemPosition()!=1) {
                    SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                    editor.putString("opendrawers", drawers.getSelectedItem().toString());
                    editor.apply();
                    cashdrawer=drawers.getSelectedItem().toString();
                }else{
                    if(drawers.getSelectedItemPosition()==1) {
                        SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                        editor.putString("opendrawers", "Notopen");
                        editor.apply();
                        cashdrawer="Notopen";
                    }else{
                        //Default
                        SharedPreferences.Editor editor = getSharedPreferences("Menu", MODE_PRIVATE).edit();
                        editor.putString("opendrawers", "Notdefined");
                        editor.apply();
                        cashdrawer="Notdefined";
                    }
                }
                //Ethernet by IP
                if(radioButton1.isChecked()){
                    // rec holds the ypic resource text, sent after the wifilan banner.
                    byte[] rec = (getResources().getString(R.string.ypic)).getBytes();
                    byte[] op = "".getBytes();
                    byte[] align = "".getBytes();
                    // An empty port falls back to 9100 before parsing.
                    if (port != null && port.getText().toString().length() == 0) {port.setText("9100");}
                    final String servàerAddress = ip.getText().toString();
                    // Integer.parseInt throws NumberFormatException for text that is not a whole
                    // number; this call runs on the UI thread, outside the worker's try block.
                    final int stoSocket = Integer.parseInt(port.getText().toString());
                    // Android does not allow network I/O on the main thread, so the socket is
                    // opened and written on this thread. Failures are only logged and the user
                    // sees nothing.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // All writers share the socket's single output stream, so bytes go
                                // out in the order written: the logo from printPhoto2, the format
                                // bytes, the wifilan text, rec, then the command bytes chosen by
                                // ActiveStarPrint.
                                Socket smpSocket = new Socket(servàerAddress, stoSocket);
                                PrintWriter out = new PrintWriter(smpSocket.getOutputStream());
                                DataOutputStream dataOutputStream = new DataOutputStream(smpSocket.getOutputStream());
                                DataOutputStream dsd= new DataOutputStream(smpSocket.getOutputStream());
                                byte[] NEW_LINE = {0x1B, 0x21, 0x00};
                                byte[] printFormat = {0x1B, 0x21, 0x00};
                                byte[] ALIGN_CENTER = {0x1B, 0x21, 0x00};
                                String printString = getResources().getString(R.string.wifilan);
                                // Each assignment replaces the one before it. NEW_LINE[2] is 0, so
                                // printFormat ends as 0x1B, 0x21, 0x30.
                                printFormat[2] = (byte) (NEW_LINE[2] | 0x8);
                                printFormat[2] = (byte) (NEW_LINE[2] | 0x33);
                                printFormat[2] = (byte) (NEW_LINE[2] | 0x30);
                                printPhoto2(smpSocket);
                                dsd.write(printFormat);
                                dsd.write(printString.getBytes(), 0, printString.getBytes().length);
                                dataOutputStream.write(ALIGN_CENTER);
                                dataOutputStream.write(rec);
                                dataOutputStream.write(ALIGN_CENTER);
                                dataOutputStream.write(align);
                                dataOutputStream.write(ALIGN_CENTER);
                                // ActiveStarPrint queries the database from this worker thread.
                                // "Yes" sends the three-byte sequence, anything else the four-byte
                                // one.
                                if (ActiveStarPrint().equalsIgnoreCase("Yes")) {
                                    dsd.write(27);
                                    dsd.write(100);
                                    dsd.write(2);
                                } else {
                                    dsd.write(29);
                                    dsd.write(86);
                                    dsd.write(65);
                                    dsd.write(16);
                                }
                                if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                }else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                }else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                }else if (cashdrawer.equalsIgnoreCase("")) {
                                    dataOutputStream.write(new byte[]{});
                                }else if (ActiveStarPrint().equalsIgnoreCase("Yes")) {//Star Printer
                                    dataOutputStream.write(new byte[]{});
                                } else {
                                    dataOutputStream.write(new byte[]{});
                                }
                                // Closing the data stream also closes the socket's output stream,
                                // and then the socket itself is closed.
                                dataOutputStream.close();
                                smpSocket.close();
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.i("IO Exception Error: ", String.valueOf(e));

                            }
                        }
                    };
                    thread.start();
                }
                // Each USB test opens a new USBAdapter connection, prints the two resource strings
                // and a newline through printMessage, and closes it again. Any exception is only
                // printed.
                if(radioButton2.isChecked() ){
                               try {
                                   usba= new USBAdapter();
                                   usba.createConn(Printers.this);
                                   usba.printMessage(Printers.this,
                                          getResources().getString(R.string.ypic),
                                          getResources().getString(R.string.usbpr),
                                          "\n",
                                          "",
                                          "");
                                   usba.closeConnection(Printers.this);
                               }catch  (Exception ex) {
                                                    ex.printStackTrace();
                               }
                }      //Bluethooth
                // The Bluetooth test does not write here. It starts the device-picking flow, and
                // the page is printed by mHandler once run has connected.
                if(radioButton3.isChecked()){
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
                                if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    // Unlike the scan and radio handlers, this path does not
                                    // request the permission on Android 12+; it only shows an
                                    // alert.
                                    alertbox(getResources().getString(R.string.nearbydevice),
                                            getResources().getString(R.string.bluetoothpermission),
                                            Printers.this);
                                } else {
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    } else {
                                        ListPairedDevices();
                                        Intent connectIntent = new Intent(Printers.this, DeviceListActivity.class);
                                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                                    }
                                }
                            }else{
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {
                                    ListPairedDevices();
                                    Intent connectIntent = new Intent(Printers.this, DeviceListActivity.class);
                                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                                }
                            }
                        }

                }
            }
        });
        // These run last in onCreate, so the port field and its label are visible on opening even
        // when GetPrinter hid them for a USB or Bluetooth printer.
        textViews.setVisibility(View.VISIBLE);
        port.setVisibility(View.VISIBLE);
}
    /**
     * Loads the first LOGOS row into the preview. Only a stored path that exists and can be read
     * with the media permission is kept; every other case shows the width-specific drawable and
     * leaves imgDecodableString null, so no logo is printed.
     */
    public void GetLogos() {
        Cursor rs = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1", null);
        if (rs.moveToFirst()) {
            do {
                String value = rs.getString(rs.getColumnIndexOrThrow("LOGO"));
                if(value != null) {
                    imgDecodableString = rs.getString(rs.getColumnIndexOrThrow("LOGO"));
                    File f = new File(imgDecodableString);
                    long length = f.length();
                    // dir_exists also returns false when the storage or media permission is
                    // missing. In that case the path is dropped from memory, though the LOGOS row
                    // stays.
                    if (dir_exists(imgDecodableString)) {
                        // A path whose absolute form is exactly "/null" is kept but not decoded,
                        // so the preview keeps its current image.
                        if (!f.getAbsolutePath().equalsIgnoreCase("/null"))
                            imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                    } else {
                        if(printerwirdth==80)imgView.setImageResource(R.drawable.logo_80);
                        if(printerwirdth==58)imgView.setImageResource(R.drawable.logo_58);
                        imgDecodableString=null;
                    }
                }else{
                    if(printerwirdth==80)imgView.setImageResource(R.drawable.logo_80);
                    if(printerwirdth==58)imgView.setImageResource(R.drawable.logo_58);
                    imgDecodableString=null;
                }
            } while (rs.moveToNext());
        } else {
            if(printerwirdth==80)imgView.setImageResource(R.drawable.logo_80);
            if(printerwirdth==58)imgView.setImageResource(R.drawable.logo_58);
            imgDecodableString=null;
        }
        rs.close();


    }
    /**
     * Handles the three request codes. Only a successful device pick starts a Bluetooth
     * connection; a failed image pick shows an alert; a refused Bluetooth enable prompt does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_CONNECT_DEVICE:
                if(resultCode == Activity.RESULT_OK){
                    Bundle mExtra = data.getExtras();
                    // DeviceListActivity returns the chosen device's address in the
                    // "DeviceAddress" extra.
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    if (!mDeviceAddress.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
                            if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                // On Android 12+ nothing happens here when BLUETOOTH_CONNECT is
                                // not granted, because getName and the connection need it.
                                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                                mBluetoothConnectProgressDialog = ProgressDialog.show(this, "Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, true);
                                // The MAC address goes into IP and the device name into PORTS.
                                // When the row is reloaded, the ':' in the address is how
                                // GetPrinter recognises it as Bluetooth.
                                ip.setText(mBluetoothDevice.getAddress());
                                port.setText(mBluetoothDevice.getName());
                                // The progress dialog can be cancelled by the user. run on the new
                                // thread dismisses it through mHandler only when a connection
                                // succeeds.
                                Thread mBlutoothConnectThread = new Thread(this);
                                mBlutoothConnectThread.start();
                            }
                        } else {
                            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                            mBluetoothConnectProgressDialog = ProgressDialog.show(this, "Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, true);
                            ip.setText(mBluetoothDevice.getAddress());
                            port.setText(mBluetoothDevice.getName());
                            Thread mBlutoothConnectThread = new Thread(this);
                            mBlutoothConnectThread.start();
                        }
                    }
                }
                break;
            // Once Bluetooth has been switched on, the device list opens automatically, continuing
            // the flow the scan or test button began.
            case REQUEST_ENABLE_BT: {
                if (resultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(Printers.this, DeviceListActivity.class);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                }
                break;
            }
            case RESULT_LOAD_IMG: {
                try {
                        // When an Image is picked
                        if (resultCode == RESULT_OK && data != null) {
                            // Get the Image from data
                            Uri selectedImage = data.getData();
                            // MediaStore's DATA column gives the file-system path of the picked
                            // image, which BitmapFactory.decodeFile and the LOGOS table both need.
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // Get the cursor
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                            // Move to first row
                            cursor.moveToFirst();
                            // A null cursor or a missing DATA column throws, which ends in the sww
                            // toast from the catch below.
                            imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
                            File f = new File(imgDecodableString);
                            cursor.close();
                            // Files larger than 64000 bytes are refused: an alert is shown and the
                            // path is cleared. An accepted path is saved to LOGOS only when the
                            // user saves.
                            if (f.length() <= 64000) {
                                if (dir_exists(imgDecodableString)) {
                                    if (!f.getAbsolutePath().equalsIgnoreCase("/null"))
                                        imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                                }
                            } else {
                                // Example: a 70000-byte file fails the size check, so
                                // imgDecodableString becomes null and the preview keeps its
                                // previous image.
                                alertbox(getResources().getString(R.string.largesize), getResources().getString(R.string.loadpic), Printers.this);
                                imgDecodableString = null;
                            }
                        } else {
                             alertbox(getResources().getString(R.string.ylp), getResources().getString(R.string.loadpic), Printers.this);
                        }
                } catch (Exception e) {
                        // Any exception while reading the pick, including a null cursor, ends in
                        // this toast.
                        Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
                }
               break;
            }
        }
    }
    /**
     * Reads the bonded device set. On Android 12+ this happens only when BLUETOOTH_CONNECT is
     * granted, because getBondedDevices requires it there.
     */
    private void ListPairedDevices(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
            if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Set<BluetoothDevice>  mPairedDevices = mBluetoothAdapter.getBondedDevices();
                if (mPairedDevices.size() > 0) {
                    for (BluetoothDevice mDevice : mPairedDevices) {
                    }
                }
            }
        }else{
            Set<BluetoothDevice>  mPairedDevices = mBluetoothAdapter.getBondedDevices();
            if (mPairedDevices.size() > 0) {
                for (BluetoothDevice mDevice : mPairedDevices) {
                }
            }
        }
    }
    /**
     * Body of the connect thread. It opens an RFCOMM socket to mBluetoothDevice and signals
     * mHandler on success. When both the service-record socket and the channel-1 socket fail, the
     * error is swallowed and no message is sent.
     */
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
            if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // If creating the socket throws, mBluetoothSocket keeps its previous value,
                    // which may be null; connect then throws and control moves to the fallback
                    // below.
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(
                            applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }
                try {
                    mBluetoothSocket.connect();
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // The fallback calls BluetoothDevice's non-public createRfcommSocket(int)
                    // through reflection, so any reflection error lands in the empty catch.
                    try {
                        // Fallback: open the RFCOMM socket directly on channel 1
                        mBluetoothSocket = (BluetoothSocket)mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                        mBluetoothSocket.connect();
                        mHandler.sendEmptyMessage(0);

                    }catch (Exception e2) {
                    }
                }
            }
        }else{
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(
                        applicationUUID);
            } catch (Exception e) {
                Log.e("", "Error creating socket");
            }
            try {
                // Stops any ongoing device discovery before connecting. Only the branch for
                // versions before Android 12 does this.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothSocket.connect();
                mHandler.sendEmptyMessage(0);
            }catch (Exception eConnectException) {
                //Direct connextion to bluethooth
                try {
                    mBluetoothSocket = (BluetoothSocket)mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                    mBluetoothSocket.connect();
                    mHandler.sendEmptyMessage(0);

                }catch (Exception e2) {
                }
            }
        }

    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * It can dismiss the dialog and show the toast, and it moves the actual writing to a new
     * thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            // The dialog was created in onActivityResult before the connect thread started, so it
            // is not null whenever run sends a message.
            if(mBluetoothConnectProgressDialog.isShowing()){
                mBluetoothConnectProgressDialog.dismiss();
            }
            // The socket writes run on their own thread. The stream is closed at the end, so each
            // connection prints one test page.
            Thread mBluetoothPrintthread = new Thread(){
                @Override
                public void run() {
                    try {
                        OutputStream os = mBluetoothSocket.getOutputStream();
                        String txtPrint = "\n" + getResources().getString(R.string.bpr);
                        txtPrint += "\n    "+ getResources().getString(R.string.ypic);
                        // printPhoto writes the logo through its own getOutputStream call on the
                        // same socket before the text, so the image comes out above the text.
                        printPhoto();
                        os.write(txtPrint.getBytes());
                        if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (ActiveStarPrint().equalsIgnoreCase("Yes")) {//Star Printer
                            os.write(new byte[]{});
                        } else {
                            os.write(new byte[]{});
                        }
                        // Same choice as the network test: "Yes" from ActiveStarPrint sends the
                        // three-byte sequence, otherwise the four-byte one.
                        if (ActiveStarPrint().equalsIgnoreCase("Yes")) {
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        } else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                        os.close();

                    } catch (Exception e) {
                        Log.e("Main", "", e);
                    }

                }
            };
            mBluetoothPrintthread.start();
            // The toast shows as soon as the print thread starts, not once printing has finished.
            Toast.makeText(Printers.this,  getResources().getString(R.string.Connected), Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Closes the given socket and only logs the outcome; an IOException is not passed on.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            Log.d(TAG, "SocketClosed");
        }catch (IOException ex) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }
    /*
     * Looks for the given character in the string
     * */
    public boolean hexChecker(char x,String text){
        int l1 = 0;
        Boolean result=false;
        int i = 0;
        try{
            l1 = text.length();
            if (l1 != 0){
                while (i < l1){
                    if(text.indexOf(x) > -1){
                        i += 2;
                        result= true;
                    }
                    else{
                        result= false;
                        break;
                    }
                }
            }
            else{
                result=false;
            }
        }

        catch(NullPointerException e){

        }
        return result;
    }
    /**
     * Closes any open Bluetooth socket when the activity is destroyed. A close error is only
     * logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBluetoothSocket!= null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }
    /**
     * The hardware back key closes the Bluetooth socket and finishes with RESULT_CANCELED, unlike
     * the menu back item, which starts Pro_Setting.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mBluetoothSocket!= null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Continues the Bluetooth flow after the permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==RESULTBLT_PERMISSION){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Version 12 + S
                if (ContextCompat.checkSelfPermission(Printers.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // When permission is granted and Bluetooth is off, the enable prompt opens,
                    // and its result then opens the device list. If Bluetooth is already on,
                    // nothing more happens until the user presses scan again.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                } else {
                    // shouldShowRequestPermissionRationale is false after a permanent denial. Then
                    // an alert explains the permission and the form reverts to IP mode with port
                    // 9100.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        alertbox(getResources().getString(R.string.nearbydevice),
                                getResources().getString(R.string.bluetoothpermission),
                                Printers.this);
                        ip.setEnabled(true);
                        radioButton2.setChecked(false);
                        radioButton3.setChecked(false);
                        radioButton1.setChecked(true);
                        textView2.setText(getResources().getString(R.string.ip));
                        ip.setHint("");
                        ip.setText(null);
                        port.setVisibility(View.VISIBLE);
                        textViews.setVisibility(View.VISIBLE);
                        port.setText("9100");
                        scanbleuthooth.setVisibility(View.GONE);
                    }
                }
            }else{
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
    }
    /**
     * Reads the stored width. The main printer uses PRINTERWIDTH row id '1'; others use
     * PRINTERWIDTHKITCHEN by the name currently in the field.
     */
    public void PrinterWidth() {
        Cursor rs;
        if (ID_Printer.equalsIgnoreCase("1"))
            rs = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH  WHERE id='1' ", null);
        else
            rs = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTHKITCHEN  WHERE PRINTER=? ", new String[]{name.getText().toString()});
        // Only 58 and 80 are recognised. Any other stored value leaves printerwirdth and the
        // buttons unchanged.
        if (rs.moveToFirst()) {
            do {
                if (rs.getInt(rs.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    printerwirdth = 58;
                    radioButtonwidth58.setChecked(true);
                    radioButtonwidth80.setChecked(false);
                }
                if (rs.getInt(rs.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    printerwirdth = 80;
                    radioButtonwidth58.setChecked(false);
                    radioButtonwidth80.setChecked(true);
                }

            } while (rs.moveToNext());
        }else{
            // With no row, the 80 button is checked but printerwirdth keeps its current value.
            radioButtonwidth58.setChecked(false);
            radioButtonwidth80.setChecked(true);
        }
    }
    /**
     * Opens the system image picker. Its result comes back to onActivityResult under
     * RESULT_LOAD_IMG.
     */
    public void loadImagefromGallery(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMG);
    }
    /**
     * Writes the checked width. Existing rows are updated; when none is found, old rows are
     * deleted and a new one inserted. If neither width button is checked, nothing is written.
     */
    public void UpdatePrinterWidth() {
        Cursor rs;
        // The main printer's lookup takes any PRINTERWIDTH row, and its UPDATE has no WHERE, so
        // every row in that table gets the same width.
        if (ID_Printer.equalsIgnoreCase("1"))
            rs = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        else
            rs = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTHKITCHEN  WHERE PRINTER=? ", new String[]{name.getText().toString()});
        // The statements inside the loop run once per matching row, and each run writes the same
        // value.
        if (rs.moveToFirst()) {
            do {
                if (ID_Printer.equalsIgnoreCase("1")) {
                    if (radioButtonwidth58.isChecked())
                        mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='58'");
                    if (radioButtonwidth80.isChecked())
                        mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='80'");
                } else {
                    if (radioButtonwidth58.isChecked())
                        mydb.execSQL("UPDATE PRINTERWIDTHKITCHEN SET PWIDTH='58' WHERE PRINTER=?", new String[]{name.getText().toString()});
                    if (radioButtonwidth80.isChecked())
                        mydb.execSQL("UPDATE PRINTERWIDTHKITCHEN SET PWIDTH='80' WHERE PRINTER=? ", new String[]{name.getText().toString()});
                }
            } while (rs.moveToNext());
        } else {
            // When the main table has no row, the DELETE clears it and one row is inserted.
            if (ID_Printer.equalsIgnoreCase("1")) {
                if (radioButtonwidth58.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTH ");
                    mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('58')");
                }
                if (radioButtonwidth80.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTH ");
                    mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('80')");
                }
            } else {
                // Renaming example: changing Bar to Grill finds no row for Grill, deletes the row
                // stored under the old name Bar (TaxeName), and inserts Grill with the checked
                // width.
                if (radioButtonwidth58.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTHKITCHEN WHERE PRINTER='" + TaxeName + "'");
                    mydb.execSQL("INSERT INTO PRINTERWIDTHKITCHEN (PWIDTH,PRINTER) VALUES('58',? )", new String[]{name.getText().toString()});
                }
                if (radioButtonwidth80.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTHKITCHEN WHERE PRINTER='" + TaxeName + "'");
                    mydb.execSQL("INSERT INTO PRINTERWIDTHKITCHEN (PWIDTH,PRINTER) VALUES('80',? )", new String[]{name.getText().toString()});
                }
            }
        }
    }
    /**
     * Returns true only when the path is not null, the storage or media permission is granted, and
     * the file exists. GetLogos and onActivityResult rely on this before decoding.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = null;
        if (dir_path != null && checkWriteExternalPermission()) {
            dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }
    private boolean checkWriteExternalPermission() {
        // From Android 13 (TIRAMISU) READ_MEDIA_IMAGES is checked; on every earlier version
        // WRITE_EXTERNAL_STORAGE is checked. Below Android 6 (M) permissions are granted at
        // install, so the check passes when declared.
        String permission;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                permission= Manifest.permission.READ_MEDIA_IMAGES;
            } else{
                permission= Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
        }else{
            permission= Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Writes byte 10, an ASCII line feed, to the Bluetooth socket. It needs a connected
     * mBluetoothSocket.
     */
    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write(new byte[]{10});
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends raw bytes to the Bluetooth socket. An IOException is printed and not passed on, so the
     * caller keeps writing.
     */
    private void printText(byte[] msg) {
        try {
            // Print normal text
            mBluetoothSocket.getOutputStream().write(msg);
        }catch (IOException e) {
            e.printStackTrace();}
    }
    /**
     * Same as printText, but for the TCP socket used by the network test.
     */
    private void printText2(byte[] msg,Socket s) {
        try {
            // Print normal text
            s.getOutputStream().write(msg);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the logo over the TCP socket. The image is scaled to a fixed box and converted by
     * Utils.decodeBitmap, and every exception is swallowed, so a bad image just prints no logo.
     */
    public void printPhoto2(Socket s) {
        try {
            if (imgDecodableString != null) {
                int imgWidth=550;
                int imgHeight=206;
                // 58 scales to 350 x 109; 80 or any other width scales to 550 x 206.
                if(printerwirdth==58) {
                    imgWidth = 350;
                    imgHeight = 109;
                }else if(printerwirdth==80) {
                    imgWidth = 550;
                    imgHeight = 206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // If decodeFile returns null, createScaledBitmap throws; the catch ignores it, so
                // no logo bytes are written.
                Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), imgWidth, imgHeight, true);
                if (b != null) {
                    byte[] command = Utils.decodeBitmap(b);
                    printText2(command,s);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Bluetooth version of printPhoto2 with the same sizes and error handling. It writes through
     * printText to mBluetoothSocket, which must already be connected.
     */
    public void printPhoto() {
        try {
            if (imgDecodableString != null) {
                int imgWidth=550;
                int imgHeight=206;
                if(printerwirdth==58){
                    imgWidth=350;
                    imgHeight=109;
                }else if(printerwirdth==80){
                    imgWidth=550;
                    imgHeight=206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),imgWidth,imgHeight,true);
                if(b != null) {
                    byte[] command = Utils.decodeBitmap(b);
                    printText(command);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Loads one printer by name, apostrophes stripped, and sets the form, ID_Printer, TaxeName and
     * SelectedTaxe. With no match the form is reset for a new IP printer.
     */
    public void GetPrinter(String taxeName){
        Cursor rs=mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME='"+taxeName.toString().replace("'","")+"' ", null);
        // Runs before ID_Printer and the name field are set, so it queries with the previous
        // values; onCreate calls PrinterWidth again afterwards.
        PrinterWidth();
        if (rs.moveToFirst()) {
            do {
                ID_Printer=rs.getString(rs.getColumnIndexOrThrow("id"));
                name.setText(rs.getString(rs.getColumnIndexOrThrow("NAME")));
                // The checks come in order: PORTS "99919" means USB, an IP containing ':' means
                // Bluetooth, and anything else is a network printer.
                if(rs.getString(rs.getColumnIndexOrThrow("PORTS")).equalsIgnoreCase("99919")){
                    ip.setEnabled(false);
                    port.setEnabled(false);
                    radioButton2.setChecked(true);
                    radioButton1.setChecked(false);
                    textView2.setText(getResources().getString(R.string.usb));
                    port.setText(rs.getString(rs.getColumnIndexOrThrow("PORTS")));
                    port.setVisibility(View.GONE);
                    textViews.setVisibility(View.GONE);
                    scanbleuthooth.setVisibility(View.GONE);
                    ip.setText(rs.getString(rs.getColumnIndexOrThrow("IP")));
                    TaxeName=rs.getString(rs.getColumnIndexOrThrow("NAME"));
                }else if(hexChecker(':', rs.getString(rs.getColumnIndexOrThrow("IP")))){

                        // This check always passes, because rows with PORTS "99919" were handled
                        // by the USB branch above.
                        if(!rs.getString(rs.getColumnIndexOrThrow("PORTS")).equalsIgnoreCase("99919")) {
                            ip.setEnabled(false);
                            port.setEnabled(false);
                            radioButton3.setChecked(true);
                            radioButton1.setChecked(false);
                            radioButton2.setChecked(false);
                            textView2.setText(getResources().getString(R.string.bluethooth));
                            port.setText(rs.getString(rs.getColumnIndexOrThrow("PORTS")));
                            port.setVisibility(View.GONE);
                            textViews.setVisibility(View.GONE);
                            scanbleuthooth.setVisibility(View.VISIBLE);
                            ip.setText(rs.getString(rs.getColumnIndexOrThrow("IP")));
                            TaxeName = rs.getString(rs.getColumnIndexOrThrow("NAME"));
                        }

                }else {
                    // Network printers keep both fields editable and show the port with its label.
                    port.setEnabled(true);
                    ip.setEnabled(true);
                    radioButton1.setChecked(true);
                    radioButton2.setChecked(false);
                    textView2.setText(getResources().getString(R.string.ip));
                    port.setText(rs.getString(rs.getColumnIndexOrThrow("PORTS")));
                    textViews.setVisibility(View.VISIBLE);
                    port.setVisibility(View.VISIBLE);
                    scanbleuthooth.setVisibility(View.GONE);
                    ip.setText(rs.getString(rs.getColumnIndexOrThrow("IP")));
                    TaxeName=rs.getString(rs.getColumnIndexOrThrow("NAME"));
                }
                // Marks the screen as editing an existing row, so save runs an UPDATE.
                SelectedTaxe=1;
            } while (rs.moveToNext());
        } else {
            // No row matched: the form resets to an empty IP printer on port 9100, TaxeName
            // becomes "" and focus moves to the name field.
            SelectedTaxe=0;
            name.setText(null);
            ip.setText(null);
            port.setText("9100");
            TaxeName="";
            name.requestFocus();
            SelectedTaxe=0;
            ip.setEnabled(true);
            radioButton1.setChecked(true);
            radioButton2.setChecked(false);
            radioButton3.setChecked(false);
            textView2.setText(getResources().getString(R.string.ip));
            ip.setHint("");
            port.setVisibility(View.VISIBLE);
            textViews.setVisibility(View.VISIBLE);
            port.setText("9100");
            scanbleuthooth.setVisibility(View.GONE);
        }
    }
    /**
     * Inflates the back menu, whose item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens Pro_Setting with an empty NAME without finishing this activity. The event still
        // goes on to super.
        if (id == R.id.back) {
        Intent menu = new Intent(getBaseContext(), Pro_Setting.class);
        menu.putExtra("NAME", "");
        startActivity(menu);

        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns "Yes" when a START row exists for this printer, otherwise "". The main printer
     * matches ACTIVE 'Yes'; others match their name with commas removed. The test-print threads
     * call it off the UI thread.
     */
    public String ActiveStarPrint() {
        String activeService="";
        Cursor rs;

        if (ID_Printer.equalsIgnoreCase("1"))
           rs= mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        else
            rs= mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{name.getText().toString().replace(",","")});
        // LIMIT 1 means the loop runs at most once; duplicate START rows do not matter.
        if (rs.moveToFirst()) {
            do {
                activeService="Yes";
            } while (rs.moveToNext());
        }
        rs.close();
        return activeService;
    }
    /**
     * Same query as ActiveStarPrint, but it also selects the model spinner: position 1 when a row
     * exists, otherwise 0 or, in the case below, 2. It needs sub_cat to have run first.
     */
    public String ActiveStar() {
        String activeService="";
        Cursor rs;

        if (ID_Printer.equalsIgnoreCase("1"))
            rs= mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        else
            rs= mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{name.getText().toString().replace(",","")});
        if (rs.moveToFirst()) {
            do {
                models.setSelection(1);
                activeService="Yes";
            } while (rs.moveToNext());
        } else {
            if(cashdrawer.equalsIgnoreCase("") && ID_Printer.equalsIgnoreCase("1")) {
                models.setSelection(2);
            }else
                models.setSelection(0);//Default
        }
        rs.close();
        return activeService;
    }
    public void Cashdrawer(){
        List<String> list = new ArrayList<String>();
               // Positions 0 and 1 are the two entries that save and test print map to
               // "Notdefined" and "Notopen".
               list.add(getResources().getString(R.string.cdcode));
               list.add(getResources().getString(R.string.dnod));
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
               list.add("");
        // The list has 19 entries. The model listener selects positions 13 and 18, so it must not
        // get shorter.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner sItems = findViewById(R.id.drawers);
        sItems.setAdapter(dataAdapter);
    }
    public void AutoCutter() {
        List<String> list = new ArrayList<String>();
                // Order matters: save treats position 1 as manual cut and every other position as
                // auto cut.
                list.add(getResources().getString(R.string.autcut));//Auto Cut
                list.add(getResources().getString(R.string.mancut));//Manual Cut
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner sItems =  findViewById(R.id.cutter);
        sItems.setAdapter(dataAdapter);
    }
    public void sub_cat() {
        List<String> list = new ArrayList<String>();
                // The models listener reads these by position: 0 deletes the START row, 1 inserts
                // one, and the third entry is added only for the main printer.
                list.add(getResources().getString(R.string.others));  //Others
                list.add(getResources().getString(R.string.star));   //Star
        if (ID_Printer.equalsIgnoreCase("1"))  //Only for the main printer
              list.add("Xprinter");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner sItems = findViewById(R.id.models);
        sItems.setAdapter(dataAdapter);

    }
    public void alertbox(String title, String message, Activity act) {
        Error errordrop= new Error(title, message, act);
        // The dialog cannot be dismissed by back or outside taps once shown.
        errordrop.show(); errordrop.setCancelable(false);
    }
    /**
     * Returns the first position whose text equals myString ignoring case. Example: with entries
     * "A", "B", getIndex(spinner, "b") gives 1, and "C" or an empty spinner gives 0.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    public String MAXPrinter() {
        // MAX always returns one row. On an empty table that row holds NULL, which getInt reads as
        // 0, so the result is "0".
        Cursor rs = mydb.rawQuery("SELECT MAX(id) as id FROM PRINTERS ", null);
        String idvalue ="";
        int id=0;
        if (rs.moveToFirst()) {
            do {
                id = (rs.getInt(rs.getColumnIndexOrThrow("id")));
            } while (rs.moveToNext());

        }
        idvalue = "" + id;
        return idvalue;
    }
}
