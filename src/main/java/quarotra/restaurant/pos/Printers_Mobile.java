/*
 * Settings screen that creates, edits and deletes one printer record in the local posystem SQLite
 * database and sends test prints over a network socket, USB or Bluetooth. onCreate fills the
 * spinners and loads the saved logo. GetPrinter then reads the printer named by the NAME extra,
 * and its stored PORTS and IP values decide which of the three connection radio buttons is active.
 * ID_Printer "1" marks the main printer, which uses the PRINTERWIDTH table, the "cutter" and
 * "opendrawers" preferences and the drawer controls; other printers use rows and keys named after
 * them. Saving writes PRINTERS, LOGOS, the width tables and SharedPreferences and may queue a
 * BackUpPrinters task. Bluetooth goes through the permission, enable and device-picker results
 * into run() on a worker thread, whose success message reaches mHandler, which writes the test
 * page.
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
 * Implements Runnable so that new Thread(this), started in onActivityResult after a device is
 * picked, runs the blocking Bluetooth connect in run() off the main thread.
 */
public class Printers_Mobile extends AppCompatActivity implements Runnable{
    /**
     * USB helper, created anew on each USB radio click and each USB test print; every use opens
     * with createConn and ends with closeConnection.
     */
    private USBAdapter usba;
    /**
     * Handle to the app's posystem database, opened in onCreate and used by every query in this
     * class.
     */
    private SQLiteDatabase mydb;
    public RadioButton radioButton1,radioButton2,radioButton3,radioButtonwidth58,radioButtonwidth80;
    /**
     * Request codes matched in onActivityResult: device picker result, Bluetooth enable prompt
     * result and gallery image pick result.
     */
    private static final int REQUEST_CONNECT_DEVICE = 0x1;
    private static final int REQUEST_ENABLE_BT = 0x2;
    private static final int RESULT_LOAD_IMG = 0x3;
    /**
     * Request code for the BLUETOOTH_CONNECT runtime request, matched in
     * onRequestPermissionsResult.
     */
    public int RESULTBLT_PERMISSION = 0x5;
    private ImageView imgView;
    public TextView erreur;
    /**
     * Filled in onCreate only when the PRINTER_PASS extra equals "PRINTER_PASS" ignoring case,
     * otherwise left empty; the delete dialog later reuses it to hold the stored preference.
     */
    private String PRINTER_PASS = "";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Connected by run(), written by the mHandler thread and by printPhoto and printText, and
     * closed in onDestroy and onBackPressed.
     */
    private BluetoothSocket mBluetoothSocket;
    /**
     * Device picked in DeviceListActivity; run() opens the RFCOMM socket to it.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Shown while run() connects and dismissed by mHandler on success; it is cancelable, so it
     * stays up after a failed connect until the user cancels it.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    public Button save,delete,scanbleuthooth,printtest,remove_pic;
    /**
     * File path of the logo, taken from the LOGOS table or the gallery; null means the default
     * drawable for the current width is used. It is written to LOGOS only when the user saves.
     */
    String imgDecodableString=null;
    public TextView textView2,textViews;
    public EditText name,ip,port;
    public Dialog d;
    private Spinner models,cutter,drawers;
    /**
     * 1 when GetPrinter found an existing PRINTERS row, so save updates instead of inserting and
     * skips the duplicate-name check; 0 for a new printer.
     */
    public int SelectedTaxe=0;
    /**
     * Stored NAME of the loaded printer. Update, product reassignment, width cleanup and delete
     * all use it as the key, so a renamed printer is still matched by its old name.
     */
    public String TaxeName="";
    /**
     * Drawer preference value: "Notdefined" for drawer spinner position 0, "Notopen" for position
     * 1, and the item text for any other position.
     */
    public String cashdrawer="";
    /**
     * Text of the cutter choice, read from the "cutter" key for the main printer or from a key
     * named after the printer otherwise.
     */
    public String opcutter="";
    static final protected String TAG = "TAG";
    /**
     * The loaded row's id as text. "1" is the main printer and switches tables, preference keys
     * and drawer visibility throughout this class; it stays empty for a new printer.
     */
    public String ID_Printer="";
    private LinearLayout ID_Drawer;
    /**
     * Receives the NAME extra. Its initial value equals the main printer's key, so without extras
     * the per-printer cutter lookup in onCreate reads the "cutter" key.
     */
    public String printer_value = "cutter";
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord in run().
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Paper width, 58 or 80, set by PrinterWidth; it chooses the default logo drawable and the
     * logo scaling size. The width radio buttons do not change it.
     */
    private int printerwirdth = 80;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_printers_mobile);
        mydb = Printers_Mobile.this.openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        save = (Button) findViewById(R.id.save_printer);
        scanbleuthooth = (Button) findViewById(R.id.scanbleuthooth);
        printtest = (Button) findViewById(R.id.printtest);
        setTitle(getResources().getString(R.string.sprinter));
        delete = (Button) findViewById(R.id.delete_printer);
        drawers = (Spinner) findViewById(R.id.drawers);
        cutter = (Spinner) findViewById(R.id.cutter);
        textView2 = (TextView) findViewById(R.id.textView2);
        textViews = (TextView) findViewById(R.id.textViews);
        ID_Drawer = (LinearLayout) findViewById(R.id.iddrawer);
        radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
        radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
        radioButton3 = (RadioButton) findViewById(R.id.radioButton3);
        radioButtonwidth58 = (RadioButton) findViewById(R.id.radiowidth58);
        radioButtonwidth80 = (RadioButton) findViewById(R.id.radiowidth80);
        models = (Spinner) findViewById(R.id.models);
        name = (EditText) findViewById(R.id.editText1);
        ip = (EditText) findViewById(R.id.editText2);
        port = (EditText) findViewById(R.id.printer_port);
        erreur = (TextView) findViewById(R.id.textView3);
        imgView = (ImageView)findViewById(R.id.imgView);
        remove_pic = (Button) findViewById(R.id.remove_pic);
        // Drawer and cutter choices live in the "Menu" preferences; a missing value falls back to
        // "Notdefined" or to the automatic-cut string.
        SharedPreferences prefs5 = getSharedPreferences("Menu", MODE_PRIVATE);
        cashdrawer = prefs5.getString("opendrawers", null);
        opcutter= prefs5.getString("cutter", null);
        if(cashdrawer == null) {
            cashdrawer = "Notdefined";
        }
        if(opcutter == null) {
            opcutter= getResources().getString(R.string.autcut);
        }

        // Loads the saved logo, then fills the drawer and cutter spinners; their adapters must
        // exist before the setSelection calls further down.
        GetLogos();
        Cashdrawer();
        AutoCutter();

        // Without extras GetPrinter is not called, so the form keeps its layout defaults. With
        // extras GetPrinter fills it and sets ID_Printer, SelectedTaxe and TaxeName.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This local shadows the field inside the block; the next assignment copies it to the
            // field that the cutter lookup reads later.
            String printer_value = extras.getString("NAME");
            String passkey = extras.getString("PRINTER_PASS");
            this.printer_value= printer_value;
            GetPrinter(printer_value);

            // containsKey short-circuits the test, so equalsIgnoreCase is not reached when the
            // extra is absent and passkey is null.
            if(extras.containsKey("PRINTER_PASS") && (passkey.equalsIgnoreCase("PRINTER_PASS"))) {
                PRINTER_PASS=passkey;
            }
        }


        // Runs after GetPrinter, so ID_Printer and the name field hold the loaded printer's values
        // when the choice between PRINTERWIDTH and PRINTERWIDTHKITCHEN is made.
        PrinterWidth();

        // The main printer reads the shared "cutter" key and shows the drawer row. Any other
        // printer reads the key equal to its NAME extra and hides the drawer row.
        if(ID_Printer.equalsIgnoreCase("1")){
            opcutter= prefs5.getString("cutter", null);
            ID_Drawer.setVisibility(View.VISIBLE);
        }else{
            opcutter= prefs5.getString(printer_value, null);
            ID_Drawer.setVisibility(View.GONE);
        }

        // Applies the automatic-cut fallback again because the second lookup can also return null.
        if(opcutter == null) {
            opcutter= getResources().getString(R.string.autcut);
        }


        // The models adapter depends on ID_Printer, since Xprinter is offered only for the main
        // printer, so it is built after GetPrinter; ActiveStar then picks the model that matches
        // the START table.
        sub_cat();
        ActiveStar();
        // getIndex returns 0 when no item matches, so a stored value absent from the list selects
        // the first entry.
        drawers.setSelection(getIndex(drawers, cashdrawer));
        cutter.setSelection(getIndex(cutter, opcutter));

        // Keeps the START table in step with the model spinner. Position 1 adds this printer's
        // START row, so ActiveStarPrint returns "Yes" and test prints use the three-byte cut
        // sequence; the other positions remove it. The main printer's row has ACTIVE 'Yes', other
        // printers use their name with commas removed.
        models.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedView, int position, long id) {
                if (models.getSelectedItemPosition() == 0){
                    if(ID_Printer.equalsIgnoreCase("1")) {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else{
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new Object[]{name.getText().toString().replace(",","")});
                    }

                    if(cashdrawer.equalsIgnoreCase("")){
                        drawers.setSelection(0);
                    }
                    else if(cashdrawer.equalsIgnoreCase("")){
                        drawers.setSelection(0);
                    }
                    else {

                        // Unless an item reads "Notopen", getIndex yields 0 for it, so the
                        // explicit setSelection(1) maps that stored value back to the second
                        // entry.
                        drawers.setSelection(getIndex(drawers, cashdrawer));
                        if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            drawers.setSelection(1);
                        }
                    }}

                else if (models.getSelectedItemPosition() == 1){
                    if(ID_Printer.equalsIgnoreCase("1")) {
                        mydb.execSQL("INSERT INTO START " + " (ACTIVE)" +

                                " VALUES" + "( 'Yes')");
                    }else{
                        mydb.execSQL("INSERT INTO START " + " (ACTIVE)" +

                                " VALUES" + "(?)", new Object[]{name.getText().toString().replace(",","")});
                    }
                    // Index 18 is the last of the 19 entries built by Cashdrawer.
                    drawers.setSelection(18);

                }else if (models.getSelectedItemPosition() == 2){
                    if(ID_Printer.equalsIgnoreCase("1")) {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else{
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new Object[]{name.getText().toString().replace(",","")});
                    }

                    // Position 2 exists only for the main printer, whose list includes Xprinter;
                    // choosing it removes the START row and moves the drawer spinner to index 13.
                    drawers.setSelection(13);

                }
                else {
                      {
                        if(cashdrawer.equalsIgnoreCase("")){
                            drawers.setSelection(2);
                        }
                        else{

                            drawers.setSelection(getIndex(drawers, cashdrawer));
                            if(cashdrawer.equalsIgnoreCase("Notopen")){
                                drawers.setSelection(1);

                            }
                        }
                    }

                    if(ID_Printer.equalsIgnoreCase("1")) {
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE='Yes' ");
                    }else{
                        mydb.execSQL("DELETE FROM START WHERE ACTIVE=? ", new Object[]{name.getText().toString().replace(",","")});
                    }

                    drawers.setSelection(getIndex(drawers, cashdrawer));
                    if(cashdrawer.equalsIgnoreCase("Notopen")){
                        drawers.setSelection(1);

                    } }}

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        // Takes effect at once: every LOGOS row is deleted now rather than on save, and the
        // preview reverts to the default drawable for the loaded width.
        remove_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (printerwirdth == 80) {
                    imgView.setImageResource(R.drawable.logo_80);
                }

                if (printerwirdth == 58) {
                    imgView.setImageResource(R.drawable.logo_58);
                }
                imgDecodableString = null;
                mydb.execSQL("DELETE FROM LOGOS");
            }
        });

        // Validates, writes the printer with its width and logo, starts a backup when a cloud row
        // is flagged, stores the drawer and cutter preferences, then opens Pro_Settings_Mobile.
        // Either validation failure returns before any preference is written.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Looks up the typed name with apostrophes removed; for a new printer
                // (SelectedTaxe 0) any match blocks the save with the printere message.
                Cursor allrows3 = mydb.rawQuery("SELECT * FROM PRINTERS"+" WHERE NAME=? " , new String[]{name.getText().toString().replace("'","")});
                if ( allrows3.moveToFirst() && (SelectedTaxe != 1))  {
                    do {
                        erreur.setText(getResources().getString(R.string.printere));
                    }
                    while (allrows3.moveToNext());
                    return;
                }else if (name.getText().toString().length() == 0){
                    erreur.setText(getResources().getString(R.string.printerv));
                    return;

                }else{ UpdatePrinterWidth();

                    if (SelectedTaxe == 1) {
                        erreur.setText(null);

                        // Renames through the old name in TaxeName; commas in the IP and port
                        // fields become dots, so a value typed with commas is stored with dots.
                        mydb.execSQL("UPDATE PRINTERS SET NAME=? , IP=? , PORTS=?  WHERE NAME=? ", new Object[]{name.getText().toString().replace("'",""), ip.getText().toString().replace(",","."), port.getText().toString().replace(",","."), TaxeName});

                        // Products whose KITCHEN holds the old printer name are moved to the new
                        // name.
                        mydb.execSQL("UPDATE PRODUCTS SET  KITCHEN=? WHERE KITCHEN=?  ", new Object[]{name.getText().toString().replace("'",""), TaxeName});

                        // A non-null path replaces whatever logo is stored; a null path leaves
                        // LOGOS untouched.
                        if (imgDecodableString != null) {

                            mydb.execSQL("DELETE FROM LOGOS");
                            mydb.execSQL("insert into LOGOS (LOGO) values(?);" , new String[]{ imgDecodableString });
                        }
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();


                        // Only a CLOUDS row with DATEBPS '1' triggers a backup, and LIMIT 1 caps
                        // it at one task. The task receives the row's UNIQUEID, the new name and
                        // the old name.
                        Cursor Pl = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (Pl.moveToFirst()) {
                            do {
                                String code = Pl.getString(Pl.getColumnIndexOrThrow("UNIQUEID"));

                                new BackUpPrinters(Printers_Mobile.this, code, name.getText().toString(), TaxeName)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            while (Pl.moveToNext());
                        }
                        Pl.close();


                    }
                    else {

                        erreur.setText(null);


                        // New rows have apostrophes in the name turned into dots; IP and port
                        // commas become dots as in the update.
                        mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);" , new String[]{ name.getText().toString().replace("'","."),ip.getText().toString().replace(",","."), port.getText().toString().replace(",",".")});


                        if (imgDecodableString != null) {
                            mydb.execSQL("DELETE FROM LOGOS");
                            mydb.execSQL("insert into LOGOS (LOGO) values(?);" , new String[]{ imgDecodableString });
                        }

                        // Reached when onCreate kept the PRINTER_PASS extra. It stores the largest
                        // PRINTERS id, read after the insert, under the PRINTER_PASS preference.
                        if(PRINTER_PASS != "") {

                            SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("PRINTER_PASS", MAXPrinter());
                            editor.apply();
                        }


                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();

                        Cursor Pl = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (Pl.moveToFirst()) {
                            do {
                                String code = Pl.getString(Pl.getColumnIndexOrThrow("UNIQUEID"));

                                // For a new printer the same name is passed as both the new and
                                // the old name.
                                new BackUpPrinters(Printers_Mobile.this, code, name.getText().toString(), name.getText().toString())
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            while (Pl.moveToNext());
                        }
                        Pl.close();

                    }
                }

                // The drawer preference is saved only for the main printer, the one whose drawer
                // row is visible: position 0 stores "Notdefined", position 1 "Notopen", any other
                // position the item text.
                if(ID_Printer.equalsIgnoreCase("1")) {
                    if (drawers.getSelectedItemPosition() == 0 || drawers.getSelectedItemPosition() == 1) {

                        if (drawers.getSelectedItemPosition() == 1) {
                            SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("opendrawers", "Notopen");
                            editor.apply();

                        } else {
                            SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("opendrawers", "Notdefined");
                            editor.apply();
                        }

                    } else {
                        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("opendrawers", drawers.getSelectedItem().toString());
                        editor.apply();
                    }
                }

                // Cutter position 1 stores the manual-cut string and every other position the
                // automatic one, under "cutter" for the main printer or under the name without
                // apostrophes otherwise.
                if(cutter.getSelectedItemPosition()== 1) {
                    SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if(ID_Printer.equalsIgnoreCase("1")) {
                        editor.putString("cutter",getResources().getString(R.string.mancut));
                        editor.apply();
                    }else{
                        editor.putString(name.getText().toString().replace("'",""),getResources().getString(R.string.mancut));
                        editor.apply();
                    }

                }
                else {
                    if(ID_Printer.equalsIgnoreCase("1")) {
                        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("cutter", getResources().getString(R.string.autcut));
                        editor.apply();
                    }else{
                        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(name.getText().toString().replace("'",""), getResources().getString(R.string.autcut));
                        editor.apply();
                    }
                }

                // Returns to the settings list with an empty NAME extra; this activity is not
                // finished here.
                Intent intent = new Intent(getBaseContext(), Pro_Settings_Mobile.class);
                intent.putExtra("NAME", "");
                startActivity(intent);
            }});

        // On Android 12 and later, BLUETOOTH_CONNECT must be granted at run time; without it the
        // request is sent and onRequestPermissionsResult continues. With it, a disabled adapter is
        // first enabled through REQUEST_ENABLE_BT, and an enabled one goes straight to
        // DeviceListActivity, whose result arrives as REQUEST_CONNECT_DEVICE. On a device with no
        // Bluetooth adapter the click does nothing.
        scanbleuthooth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(Printers_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(Printers_Mobile.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                        }else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(Printers_Mobile.this, DeviceListActivity.class);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }} else{
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            ListPairedDevices();
                            Intent connectIntent = new Intent(Printers_Mobile.this, DeviceListActivity.class);
                            startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                }
            }});

        // The two width buttons uncheck each other by hand. Only the preview changes, and only
        // while no custom logo is chosen; printerwirdth keeps its loaded value, and the choice is
        // stored by UpdatePrinterWidth on save.
        radioButtonwidth58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imgDecodableString == null) {
                    imgView.setImageResource(R.drawable.logo_58);
                }
                radioButtonwidth58.setChecked(true);
                radioButtonwidth80.setChecked(false);

            }});

        radioButtonwidth80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgDecodableString == null) {
                    imgView.setImageResource(R.drawable.logo_80);
                }
                radioButtonwidth58.setChecked(false);
                radioButtonwidth80.setChecked(true);
            }});

        // Probes for a USB printer with a short-lived USBAdapter. When no device name comes back
        // it shows a warning and falls back to network mode with port 9100.
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ip.setEnabled(false);

                usba=new USBAdapter();
                usba.createConn(Printers_Mobile.this);
                if (usba.UsbDeviceName().equalsIgnoreCase("")){
                    ip.setHint(null);
                    alertbox(getResources().getString(R.string.plug),getResources().getString(R.string.usb),Printers_Mobile.this);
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
                else {

                    // The device name goes into the IP field and the port is set to "99919", the
                    // value GetPrinter reads back to recognise a USB printer.
                    ip.setText(usba.UsbDeviceName().toString());
                    radioButton1.setChecked(false);
                    radioButton3.setChecked(false);
                    scanbleuthooth.setVisibility(View.GONE);
                    textView2.setText(getResources().getString(R.string.usb));
                    port.setVisibility(View.GONE);
                    port.setText("99919");
                    textViews.setVisibility(View.GONE);

                }
                usba.closeConnection(Printers_Mobile.this);
            }});

        // Network mode: the IP field is editable and cleared, the port is visible and preset to
        // 9100, and the scan button is hidden.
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
            }});

        // Bluetooth mode: the IP field is disabled and cleared because the device picker fills it
        // with the device address, and the port is hidden because it receives the device name. On
        // Android 12+ without BLUETOOTH_CONNECT only the permission request happens and the form
        // stays as it was.
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(Printers_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Printers_Mobile.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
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
                    }} else{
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
            }});


        // After confirmation, removes the PRINTERS row named TaxeName unless its id is '1', so
        // this dialog never deletes the main printer's row.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Printers_Mobile.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                alertDialogBuilder
                        .setMessage(getResources().getString(R.string.deleteprinter))
                        .setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {

                                mydb.execSQL("DELETE FROM PRINTERS WHERE NAME=? AND id !='1' ", new Object[]{TaxeName});

                                // Resets any stored PRINTER_PASS other than "Notdefined" to
                                // "Notdefined", whichever printer was deleted.
                                SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                                PRINTER_PASS = prefs.getString("PRINTER_PASS", null);
                                if(PRINTER_PASS== null){
                                    PRINTER_PASS="Notdefined";
                                }

                                if(!PRINTER_PASS.equalsIgnoreCase("Notdefined")){
                                    SharedPreferences prefsrt = getSharedPreferences("Menu", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefsrt.edit();
                                    editor.putString("PRINTER_PASS", "Notdefined");
                                    editor.apply();
                                }

                                Intent intent = new Intent(getBaseContext(), Pro_Settings_Mobile.class);
                                intent.putExtra("NAME", "");
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }});

        // First saves the drawer choice to the preferences and to cashdrawer, for any printer.
        // Then it prints through the checked connection: a socket for network, USBAdapter for USB,
        // and the picker flow for Bluetooth.
        printtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawers.getSelectedItemPosition() == 0 || drawers.getSelectedItemPosition() == 1) {
                    if (drawers.getSelectedItemPosition() == 1) {
                        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("opendrawers", "Notopen");
                        editor.apply();
                        cashdrawer = "Notopen";
                    } else {
                        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("opendrawers", "Notdefined");
                        editor.apply();
                        cashdrawer = "Notdefined";
                    }
                } else {
                    SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("opendrawers", drawers.getSelectedItem().toString());
                    editor.apply();
                    cashdrawer = drawers.getSelectedItem().toString();

                }

                if(radioButton1.isChecked()) {
                    byte[] EscPosService4 = getResources().getString(R.string.ypic).getBytes();
                    byte[] EscPosService3 = "".getBytes();
                    byte[] EscPosService2 = "".getBytes();
                    // An empty port falls back to 9100 before it is parsed.
                    if ((port != null) && (port.getText().toString().length() == 0)) {
                        port.setText("9100");
                    }
                    // Captured as final locals because the socket work runs on a new thread;
                    // Android does not allow network I/O on the main thread.
                    final String ipAddress = ip.getText().toString();
                    final int portNo = Integer.parseInt(port.getText().toString());
                    new Thread() {
                        @Override
                        public void run() {
                            try {

                                // Connects to the typed address and port; an unknown host or
                                // refused connection ends in the catch blocks below.
                                Socket socket = new Socket(ipAddress, portNo);
                                // The writer and both data streams wrap the same socket stream, so
                                // bytes reach the printer in the order of the write calls.
                                PrintWriter oos = new PrintWriter(socket.getOutputStream());

                                DataOutputStream print2 = new DataOutputStream(socket.getOutputStream());
                                DataOutputStream print = new DataOutputStream(socket.getOutputStream());

                                byte[] td2 = {0x1B, 0x21, 0x00};
                                byte[] td = {0x1B, 0x21, 0x00};
                                byte[] td3 = {0x1B, 0x21, 0x00};

                                String msgss = getResources().getString(R.string.wifilan);

                                // Each assignment ORs into td2[2], which stays 0, so only the last
                                // one counts: td ends as {0x1B, 0x21, 0x30}, while td3 keeps
                                // {0x1B, 0x21, 0x00}.
                                td[2] = (byte) (td2[2] | 8);
                                td[2] = (byte) (td2[2] | 0x33);
                                td[2] = (byte) (td2[2] | 0x30);

                                // The logo bytes go first, written straight to the socket by
                                // printText2; no logo is sent when imgDecodableString is null.
                                printPhoto2(socket);

                                print2.write(td);
                                print2.write(msgss.getBytes(), 0, msgss.getBytes().length);
                                print.write(td3);
                                print.write(EscPosService4);
                                print.write(td3);
                                print.write(EscPosService3);
                                print.write(td3);

                                // The cut sequence depends on ActiveStarPrint: the three-byte form
                                // when this printer has a START row, the four-byte form otherwise.
                                if (ActiveStarPrint().equalsIgnoreCase("Yes")) {
                                    print2.write(27);
                                    print2.write(100);
                                    print2.write(2);
                                } else {
                                    print2.write(29);
                                    print2.write(86);
                                    print2.write(65);
                                    print2.write(16);
                                }

                                if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (cashdrawer.equalsIgnoreCase("")) {
                                    print.write(new byte[]{});
                                } else if (ActiveStarPrint().equalsIgnoreCase("Yes")) {
                                    print.write(new byte[]{});
                                } else {
                                    print.write(new byte[]{});
                                }

                                // Closing the data stream and the socket ends the job. Failures
                                // are only logged and nothing is shown to the user.
                                print.close();
                                socket.close();

                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.i("IO Exception Error: ", String.valueOf(e));
                            }

                        }
                    }.start();
                }

                // USB test: two resource strings go to USBAdapter.printMessage between createConn
                // and closeConnection; any exception is only printed.
                if(radioButton2.isChecked()) {
                    try {
                        usba=new USBAdapter();
                        usba.createConn(Printers_Mobile.this);
                        usba.printMessage(Printers_Mobile.this,getResources().getString(R.string.ypic),
                                getResources().getString(R.string.usbpr),"\n","","");
                        usba.closeConnection(Printers_Mobile.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The Bluetooth test does not print here. It runs the same enable and picker flow
                // as the scan button, and mHandler writes the page once run() connects. Unlike the
                // scan button, a missing permission shows an alert instead of sending a request.
                if(radioButton3.isChecked()) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(Printers_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Printers_Mobile.this);
                            }else {
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {
                                    ListPairedDevices();
                                    Intent connectIntent = new Intent(Printers_Mobile.this, DeviceListActivity.class);
                                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                                }
                            }} else{
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                ListPairedDevices();
                                Intent connectIntent = new Intent(Printers_Mobile.this, DeviceListActivity.class);
                                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                            }
                        }
                    }
                }
            }
        });


        // Runs last in onCreate, so the port field and its label end up visible whichever mode
        // GetPrinter chose.
        textViews.setVisibility(View.VISIBLE);
        port.setVisibility(View.VISIBLE);

    }





    /**
     * Restores the logo preview from the first LOGOS row. The path is kept only when dir_exists
     * finds the file, which also needs the storage permission, and the absolute path is not
     * "/null". In every other case the default drawable for printerwirdth is shown and
     * imgDecodableString is cleared, so the print methods skip the logo.
     */
    public void GetLogos() {
        Cursor allrows5 = mydb.rawQuery("SELECT * FROM LOGOS "+" LIMIT 1", null);
        if (allrows5.moveToFirst() ) {
            do {

                if (allrows5.getString(allrows5.getColumnIndexOrThrow("LOGO")) != null) {
                    imgDecodableString =
                            allrows5.getString(allrows5.getColumnIndexOrThrow("LOGO"));
                    File imgFile = new File(imgDecodableString);
                    imgFile.length();
                    if (dir_exists(imgDecodableString)) {
                        if (!imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {
                            imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                        }
                    }else {

                        if (printerwirdth == 80) {
                            imgView.setImageResource(R.drawable.logo_80);
                        }

                        if (printerwirdth == 58) {
                            imgView.setImageResource(R.drawable.logo_58);
                        }
                        imgDecodableString = null;
                    }
                }else {

                    if (printerwirdth == 80) {
                        imgView.setImageResource(R.drawable.logo_80);
                    }

                    if (printerwirdth == 58) {
                        imgView.setImageResource(R.drawable.logo_58);
                    }
                    imgDecodableString = null;
                }
            } while (allrows5.moveToNext());
        }else {


            if (printerwirdth == 80) {
                imgView.setImageResource(R.drawable.logo_80);
            }
            if (printerwirdth == 58) {
                imgView.setImageResource(R.drawable.logo_58);
            }
            imgDecodableString = null;
        }
        allrows5.close();
    }




    /**
     * Continues the flows started with startActivityForResult: a picked device starts the
     * connection, an enabled adapter opens the picker, and a picked image becomes the logo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle mExtra = data.getExtras();
                    // DeviceListActivity returns the chosen address in the "DeviceAddress" extra;
                    // an empty address is ignored.
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    if (!mDeviceAddress.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(Printers_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        // On Android 12+ this needs BLUETOOTH_CONNECT; without it the picked
                        // device is dropped without a message.
                        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                        mBluetoothConnectProgressDialog = ProgressDialog.show(this,"Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, true);
                        // The address goes into the IP field and the name into the port field;
                        // save stores them as IP and PORTS, and GetPrinter later recognises the
                        // colon-separated address as Bluetooth.
                        ip.setText(mBluetoothDevice.getAddress());
                        port.setText(mBluetoothDevice.getName());

                        // connect() blocks, so it runs in run() on a new thread. The progress
                        // dialog is cancelable and stays up if both connection attempts fail.
                        Thread mBlutoothConnectThread = new Thread(this);
                        mBlutoothConnectThread.start();
                    } }    else {
                                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
                                mBluetoothConnectProgressDialog = ProgressDialog.show(this,"Connecting...", mBluetoothDevice.getName() + " : " + mBluetoothDevice.getAddress(), true, true);
                                ip.setText(mBluetoothDevice.getAddress());
                                port.setText(mBluetoothDevice.getName());
                                Thread mBlutoothConnectThread = new Thread(this);
                                mBlutoothConnectThread.start();
                    }
                }
                }
                break;
                case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth was just switched on, so the flow goes straight to the device
                    // picker.
                    ListPairedDevices();
                    Intent connectIntent = new Intent(Printers_Mobile.this, DeviceListActivity.class);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                }
                break;
            case RESULT_LOAD_IMG:
                try {
                    // A cancelled pick or a missing Intent shows the ylp alert instead.
                    if (resultCode == RESULT_OK && null != data) {
                        Uri selectedImage = data.getData();
                        // Resolves the picked image's file path through the MediaStore DATA
                        // column.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getContentResolver().query(selectedImage,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        imgDecodableString = cursor.getString(columnIndex);
                        File imgFile = new File(imgDecodableString);
                        long min = imgFile.length();
                        cursor.close();
                        // Files over 64000 bytes are rejected and the path is cleared. A missing
                        // file has length 0, passes this check and keeps its path without a
                        // preview.
                        if (min <= 64000) {
                            if (dir_exists(imgDecodableString)) {
                                if (!imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {
                                    imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));
                                }
                            }
                        }else {
                            alertbox(getResources().getString(R.string.largesize),getResources().getString(R.string.loadpic),this);
                            imgDecodableString=null;
                        }
                    }
                    else {
                        alertbox(getResources().getString(R.string.ylp),getResources().getString(R.string.loadpic),this);}

                } catch (Exception e) {
                    // Any failure, such as a null cursor, ends in a generic toast;
                    // imgDecodableString may already hold the path read before the failure.
                    Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
                }
        }
    }


    /**
     * Only logs the names and addresses of bonded devices under TAG; the picker itself is
     * DeviceListActivity. On Android 12+ nothing is read without BLUETOOTH_CONNECT.
     */
    private void ListPairedDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
                if (mPairedDevices.size() > 0) {
                    for (BluetoothDevice mDevice : mPairedDevices) {
                        Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
                    }
                }

            }
        } else{
            Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
            if (mPairedDevices.size() > 0) {
                for (BluetoothDevice mDevice : mPairedDevices) {
                    Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  " + mDevice.getAddress());
                }
            }
        }
    }

    /**
     * Connects mBluetoothSocket to mBluetoothDevice on a worker thread. It first tries a socket
     * for applicationUUID, then one built by reflection on channel 1; whichever connects sends
     * message 0 to mHandler. If both fail nothing is reported, and on Android 12+ without the
     * permission nothing runs.
     */
    public void run() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                try {
                    // If socket creation failed, mBluetoothSocket is null or left from an earlier
                    // connection; the resulting exception leads into the fallback.
                    mBluetoothSocket.connect();
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // Fall back to the hidden createRfcommSocket(int) on channel 1
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,Integer.valueOf(1));
                        mBluetoothSocket.connect();
                        mHandler.sendEmptyMessage(0);

                    } catch (Exception e2) {
                    }
                }
            }
        }else{
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }

            try {
                // Discovery is cancelled before connecting only in this pre-Android-12 branch.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothSocket.connect();
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,Integer.valueOf(1));
                    mBluetoothSocket.connect();
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e2) {
                }
            }
        }
    }



    /**
     * Created on the main thread, so handleMessage runs there and may touch the dialog and show
     * toasts; the printing moves to a new thread because socket writes block.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the connecting dialog only if the user has not already cancelled it.
            if (mBluetoothConnectProgressDialog.isShowing()) {
                mBluetoothConnectProgressDialog.dismiss();
            }

            // Test page: logo, header text, the drawer step, then the cut sequence chosen by
            // ActiveStarPrint; closing the output stream ends the page.
            Thread t = new Thread() {
                public void run() {
                    try {
                        OutputStream os = mBluetoothSocket.getOutputStream();

                        String BILL = ""
                                + "\n"+getResources().getString(R.string.bpr)
                                + "\n"+"    "+getResources().getString(R.string.ypic);

                        // printPhoto writes through mBluetoothSocket's stream directly, so the
                        // logo bytes come before BILL.
                        printPhoto();


                        os.write(BILL.getBytes());

                        if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }

                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }
                        else if (ActiveStarPrint().equalsIgnoreCase("Yes")) {
                            os.write(new byte[]{});
                        }else{
                            os.write(new byte[]{});
                        }


                        // The three-byte sequence is sent when this printer has a START row, the
                        // four-byte one otherwise, as in the network test.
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
            t.start();
            // The toast appears as soon as the thread starts, before any byte is sent.
            Toast.makeText(Printers_Mobile.this,getResources().getString(R.string.Connected),Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Closes the given socket and logs the outcome; an IOException is logged, not thrown.
     */
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            nOpenSocket.close();
            Log.d(TAG, "SocketClosed");
        } catch (IOException ex1) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }


    /**
     * True when ch occurs in text. Empty text gives false, and null text raises a
     * NullPointerException that is caught, so it also gives false. GetPrinter uses it with ':' to
     * tell a Bluetooth address stored in IP from a dotted IP address.
     */
    public boolean hexChecker(char ch, String text){
        Boolean flag = false;
        try{
            if (text.length()!=0){
                if (text.indexOf(ch) > -1){
                    flag = true;
                }}}catch(NullPointerException e) {
        }
        return flag;
    }

    /**
     * Closes any Bluetooth socket left open by run(); errors are only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) { Log.e("Tag", "", e);}
    }

    /**
     * Closes the socket, sets RESULT_CANCELED and finishes without calling the superclass, so back
     * does not open Pro_Settings_Mobile the way the menu item does.
     */
    public void onBackPressed() {
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) { Log.e("Tag", "", e);}


        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Reads the width of the loaded printer: the PRINTERWIDTH row with id '1' for the main
     * printer, otherwise the PRINTERWIDTHKITCHEN rows whose PRINTER equals the name field. Each
     * row holding 58 or 80 sets printerwirdth and the radio buttons, so the last such row wins,
     * and other values are ignored. With no row, 80 is checked but printerwirdth keeps its current
     * value.
     */
    public void PrinterWidth() {

        Cursor allrows2= null;
        if(ID_Printer.equalsIgnoreCase("1")) {
            allrows2= mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH "  +" WHERE id='1' ",null);
        }else{
            allrows2= mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTHKITCHEN " +" WHERE PRINTER=? ",new String[]{name.getText().toString()});
        }
        if(allrows2.moveToFirst() ) {
            do {
                if(allrows2.getInt(allrows2.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    printerwirdth = 58;
                    radioButtonwidth58.setChecked(true);
                    radioButtonwidth80.setChecked(false);
                }
                if(allrows2.getInt(allrows2.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    printerwirdth = 80;
                    radioButtonwidth58.setChecked(false);
                    radioButtonwidth80.setChecked(true);
                }

            }
            while(allrows2.moveToNext());}
        else{
            radioButtonwidth58.setChecked(false);
            radioButtonwidth80.setChecked(true);
        }

    }



    /**
     * Opens the gallery picker; the result is handled under RESULT_LOAD_IMG in onActivityResult.
     */
    public void loadImagefromGallery(View view) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

    }

    /**
     * Stores the checked width. When a row exists it is updated, once per row found, for the whole
     * PRINTERWIDTH table or for the kitchen rows of the typed name; when none exists, the old rows
     * are deleted and one is inserted. A renamed kitchen printer takes the second path: nothing is
     * found under the new name, the row under TaxeName is deleted and a row with the new name is
     * inserted. With neither radio button checked nothing is written.
     */
    public void UpdatePrinterWidth() {

        Cursor allrows3= null;
        if(ID_Printer.equalsIgnoreCase("1")) {
            allrows3= mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH " +" LIMIT 1" ,null);
        }else{
            allrows3= mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTHKITCHEN " +" WHERE PRINTER=? ",new String[]{name.getText().toString()});
        }
        if(allrows3.moveToFirst() ) {
            do {
                if(ID_Printer.equalsIgnoreCase("1")) {
                    if(radioButtonwidth58.isChecked()) {
                        mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='58' ");
                    }
                    if(radioButtonwidth80.isChecked()) {
                        mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='80' ");
                    }
                }else{
                    if(radioButtonwidth58.isChecked()) {
                        mydb.execSQL("UPDATE PRINTERWIDTHKITCHEN SET PWIDTH='58' WHERE PRINTER=?", new Object[]{name.getText().toString()});
                    }
                    if(radioButtonwidth80.isChecked()) {
                        mydb.execSQL("UPDATE PRINTERWIDTHKITCHEN SET PWIDTH='80' WHERE PRINTER=? ", new Object[]{name.getText().toString()});
                    }
                }


            }
            while(allrows3.moveToNext());}
        else{

            if(ID_Printer.equalsIgnoreCase("1")) {
                if(radioButtonwidth58.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTH ");
                    mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('58')");
                }
                if(radioButtonwidth80.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTH ");
                    mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('80')");
                }
            }else{
                if(radioButtonwidth58.isChecked()) {
                    // The delete is keyed by the old name in TaxeName while the insert uses the
                    // typed name; for a new printer TaxeName is empty.
                    mydb.execSQL("DELETE FROM PRINTERWIDTHKITCHEN WHERE PRINTER=?", new Object[]{TaxeName});
                    mydb.execSQL("INSERT INTO PRINTERWIDTHKITCHEN (PWIDTH,PRINTER) VALUES('58',? )", new Object[]{name.getText().toString()});
                }
                if(radioButtonwidth80.isChecked()) {
                    mydb.execSQL("DELETE FROM PRINTERWIDTHKITCHEN WHERE PRINTER=?", new Object[]{TaxeName});
                    mydb.execSQL("INSERT INTO PRINTERWIDTHKITCHEN (PWIDTH,PRINTER) VALUES('80',? )", new Object[]{name.getText().toString()});
                }
            }
        }
    }

    /**
     * False for a null path and whenever checkWriteExternalPermission fails, even if the file
     * exists; otherwise the result of File.exists().
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if(dir_path == null){
            return false;
        }else{
            if(checkWriteExternalPermission()){
                File dir = new File(dir_path);
                ret = dir.exists();
            } }
        return ret;
    }

    private boolean checkWriteExternalPermission()
    {
        // READ_MEDIA_IMAGES on Android 13 and later, WRITE_EXTERNAL_STORAGE on every earlier
        // level.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? (Manifest.permission.READ_MEDIA_IMAGES) : (Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Writes one line-feed byte to the Bluetooth socket; an IOException is printed, not thrown.
     */
    private void printNewLine()
    {
        try
        {
            byte PrinterCommand[] = { 0x0A };
            mBluetoothSocket.getOutputStream().write(PrinterCommand);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes to the connected Bluetooth socket; an IOException is printed, not thrown.
     */
    private void printText(byte[] msg)
    {
        try{
            mBluetoothSocket.getOutputStream().write(msg);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Like printText, but for the network socket given by the caller.
     */
    private void printText2(byte[] msg,Socket socket)
    {
        try{
            socket.getOutputStream().write(msg);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the logo file to a fixed size for the paper width: 550 by 206 for width 80 and any
     * width other than 58, and 350 by 109 for width 58. The aspect ratio is not kept. The bitmap
     * is converted by Utils.decodeBitmap and written to the socket. Any failure, for example a
     * file that no longer decodes, is swallowed and the logo is skipped.
     */
    public void printPhoto2(Socket socket) {
        try {
            if (imgDecodableString != null) {

                int w = 550;
                int h = 206;

                if (printerwirdth == 58) {
                    w = 350;
                    h = 109;
                }else if (printerwirdth == 80) {
                    w = 550;
                    h = 206;
                }

                Bitmap bmp ;
                BitmapFactory.Options op;
                op = new BitmapFactory.Options();
                bmp = BitmapFactory.decodeFile(imgDecodableString);
                Bitmap bmp1 = Bitmap.createScaledBitmap(bmp,w,h, true);
                if (bmp1 != null) {
                    byte[] command = Utils.decodeBitmap(bmp1);
                    printText2(command, socket);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same scaling and conversion as printPhoto2, but written to the Bluetooth socket through
     * printText.
     */
    public void printPhoto() {
        try {
            if (imgDecodableString != null) {

                int w = 550;
                int h = 206;

                if (printerwirdth == 58) {
                    w = 350;
                    h = 109;
                }else if (printerwirdth == 80) {
                    w = 550;
                    h = 206;
                }


                Bitmap bmp ;
                BitmapFactory.Options op ;
                op = new BitmapFactory.Options();
                bmp = BitmapFactory.decodeFile(imgDecodableString);
                Bitmap bmp1 = Bitmap.createScaledBitmap(bmp,w,h, true);
                if (bmp1 != null) {
                    byte[] command = Utils.decodeBitmap(bmp1);
                    printText(command);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the PRINTERS row whose NAME matches, with apostrophes removed, and sets the connection
     * mode from it: PORTS "99919" means USB, an IP containing ':' means Bluetooth, and anything
     * else means network. Every row found sets TaxeName, ID_Printer and SelectedTaxe 1, so the
     * last row wins. With no row the form is reset for a new printer on port 9100.
     */
    public void GetPrinter(String printer){
        Cursor allrows2 = mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME=? " , new String[]{printer.toString().replace("'","")});
        // Runs before the row is read, so it still sees the earlier ID_Printer and name field;
        // onCreate calls PrinterWidth again afterwards.
        PrinterWidth();
        if ( allrows2.moveToFirst() ) {
            do {
                name.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("NAME"))) ;
                ID_Printer = allrows2.getString(allrows2.getColumnIndexOrThrow("id")) ;
                if((allrows2.getString(allrows2.getColumnIndexOrThrow("PORTS")).equalsIgnoreCase("99919"))){
                    ip.setEnabled(false);
                    port.setEnabled(false);
                    radioButton2.setChecked(true);
                    radioButton1.setChecked(false);
                    textView2.setText(getResources().getString(R.string.usb));
                    port.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("PORTS")));
                    port.setVisibility(View.GONE);
                    textViews.setVisibility(View.GONE);
                    scanbleuthooth.setVisibility(View.GONE);
                    ip.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("IP"))) ;
                    TaxeName= allrows2.getString(allrows2.getColumnIndexOrThrow("NAME"));
                }else if (hexChecker(':',allrows2.getString(allrows2.getColumnIndexOrThrow("IP")))&& (!allrows2.getString(allrows2.getColumnIndexOrThrow("PORTS")).equalsIgnoreCase("99919"))) {
                    ip.setEnabled(false);
                    port.setEnabled(false);
                    radioButton3.setChecked(true);
                    radioButton1.setChecked(false);
                    radioButton2.setChecked(false);
                    textView2.setText(getResources().getString(R.string.bluethooth));
                    port.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("PORTS")));
                    port.setVisibility(View.GONE);
                    textViews.setVisibility(View.GONE);
                    scanbleuthooth.setVisibility(View.VISIBLE);
                    ip.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("IP"))) ;
                    TaxeName= allrows2.getString(allrows2.getColumnIndexOrThrow("NAME"));

                } else {
                    port.setEnabled(true);
                    ip.setEnabled(true);
                    radioButton1.setChecked(true);
                    radioButton2.setChecked(false);
                    textView2.setText(getResources().getString(R.string.ip));
                    port.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("PORTS")));
                    textViews.setVisibility(View.VISIBLE);
                    port.setVisibility(View.VISIBLE);
                    scanbleuthooth.setVisibility(View.GONE);
                    ip.setText(allrows2.getString(allrows2.getColumnIndexOrThrow("IP"))) ;
                    TaxeName= allrows2.getString(allrows2.getColumnIndexOrThrow("NAME"));
                }
                // Marks the form as editing an existing printer, which makes save update the row
                // instead of inserting a new one.
                SelectedTaxe = 1;


            }
            while(allrows2.moveToNext());}
        else{
            SelectedTaxe = 0;
            name.setText(null) ;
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);

        return true;
    }

    /**
     * The back item opens Pro_Settings_Mobile with an empty NAME and then passes the item on to
     * the superclass as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.back) {

            Intent intent = new Intent(getBaseContext(), Pro_Settings_Mobile.class);
            intent.putExtra("NAME","" );
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * Returns "Yes" when START has a row for this printer and "" when it does not. The row is
     * ACTIVE 'Yes' for the main printer and the name without commas otherwise. Test prints use the
     * result to choose the cut sequence.
     */
    public String ActiveStarPrint() {

        String tot = "";
        Cursor allrows82 = null;
        if(ID_Printer.equalsIgnoreCase("1")) {
            allrows82 = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        }else{
            allrows82 = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{name.getText().toString().replace(",","")});
        }
        if (allrows82.moveToFirst()) {
            do {


                while (allrows82.moveToNext()) ;
                tot = "Yes";
            }
            while (allrows82.moveToNext());
        }else{
            tot = "";

        }
        allrows82.close();
        return tot;
    }


    /**
     * Same lookup as ActiveStarPrint, but it also sets the model spinner: position 1 when a row
     * exists; otherwise position 2 for the main printer when cashdrawer is empty, and position 0
     * in every other case.
     */
    public String ActiveStar() {

        String tot = "";
        Cursor allrows82 = null;
        if(ID_Printer.equalsIgnoreCase("1")) {
            allrows82 = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        }else{
            allrows82 = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{name.getText().toString().replace(",","")});
        }
        if (allrows82.moveToFirst()) {
            do {
                models.setSelection(1);
                while (allrows82.moveToNext()) ;
                tot = "Yes";
            }
            while (allrows82.moveToNext());
        }else{
            tot = "";
            if(cashdrawer.equalsIgnoreCase("") && ID_Printer.equalsIgnoreCase("1")) {
                models.setSelection(2);
            }
            else{
                models.setSelection(0);
            }

        }
        allrows82.close();
        return tot;
    }

    /**
     * Model choices: "others" and "star" always, Xprinter only for the main printer, so position 2
     * exists only when ID_Printer is "1".
     */
    public void sub_cat() {

        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.others));
        list.add(getResources().getString(R.string.star));
        if(ID_Printer.equalsIgnoreCase("1")){
            list.add("Xprinter");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner = (Spinner) findViewById(R.id.models);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Nineteen drawer entries. Positions 0 and 1 map to the stored values "Notdefined" and
     * "Notopen", the rest are stored by their text, and the model listener jumps to indices 13 and
     * 18.
     */
    public void Cashdrawer() {

        List<String> list = new ArrayList<String>();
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
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner = (Spinner) findViewById(R.id.drawers);
        spinner.setAdapter(dataAdapter);

    }
    /**
     * Shows the project's Error dialog with the given title and message, then makes it
     * non-cancelable.
     */
    public void alertbox(String title , String mymessage, Activity activity)
    {
        Error dialog = new Error(title, mymessage, activity);
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Position of the first item equal to myString ignoring case, or 0 when nothing matches or the
     * spinner is empty.
     */
    private int getIndex(Spinner spinner, String myString){
        int index=0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index=i;
                break; }
        }
        return index;
    }

    /**
     * Position 0 is automatic cut and position 1 manual cut; save treats every position other than
     * 1 as automatic.
     */
    public void AutoCutter() {
        List<String> list = new ArrayList<String>();
        list.add( getResources().getString(R.string.autcut));
        list.add(getResources().getString(R.string.mancut));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner = (Spinner) findViewById(R.id.cutter);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Returns the highest id in PRINTERS as decimal text; save calls it right after inserting a
     * printer.
     */
    public String MAXPrinter(){
        int cp = 0;
        Cursor Pl =  mydb.rawQuery("SELECT MAX(id) as id FROM PRINTERS ",null);
        if (Pl.moveToFirst()) {
            do{
                cp = Pl.getInt(Pl.getColumnIndexOrThrow("id"));
            }
            while (Pl.moveToNext());
        }
        return ""+cp;

    }

    /**
     * Continues after the BLUETOOTH_CONNECT request. When the permission is granted it only asks
     * to enable a disabled adapter; an enabled adapter does not open the picker here, so the user
     * taps scan again. A denial for which shouldShowRequestPermissionRationale is false shows a
     * warning and resets the form to network mode on port 9100. Below Android 12 it goes straight
     * to the enable request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RESULTBLT_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(Printers_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }}
                else if (!shouldShowRequestPermissionRationale(permissions[0])){
                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Printers_Mobile.this);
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
                } }else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
    }
}
