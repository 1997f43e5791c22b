package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stock reports. Tablet twin of Stock_Mobile_Repports on the tablet drawer (BaseActivity), with
 * rows shown through StockAdapter; it shares Stock_Mobile_Repports' layout.
 */
public class Stock_Repprots extends BaseActivity {
    public int Cat_id = 0;
    private SQLiteDatabase mydb;
    /** @category stock report list */
    public ListView myListView;
    /** @category Stock Report model */
    ArrayList<Repport_Items> mobiles = new ArrayList<Repport_Items>();
    public Spinner spinner1;
    public Spinner spinner2;
    private int sales;
    private TextView noitms;
    /** @category Print button */
    private Button print;
    /** @category Phone Number  in reports */
    private String phone = "Your Phone Number";
    /** @category Total in reports */
    private Double totals;
    private Button sendpdf;
    private TextView textView6;
    private Button enddate;
    private EditText editText2;
    private String times = "";
    private String times1 = "";
    private String times2 = "";
    private Button reset_stock;
    private String dates = "";
    private String dates1 = "";
    private String dates2 = "";
    private File pdfFile;
    private int changed1 = 0;
    private Dialog dialog;
    private Button startstart;
    private Button button3;
    private int changed2 = 0;
    private DecimalFormat formatter;
    private String money = "#0.00";
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    private String name = "Your Shop Name";
    private String adresse = "Your Adress";
    /** @category  Email sending for the Report */
    private String SEmail = "";
    private int kitchenport = 9100;
    /** @category report user name  */
    public String User = "";
    private String kitchenip = null;
    private int barport = 9100;
    private String SIGN = "";
    private String barip = null;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    private final static int REQUEST_CONNECT_DEVICE = 1;
    private final static int REQUEST_ENABLE_BT = 2;
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private USBAdapter usba;
    private String D1 = "";
    private String D2 = "";
  
    private String cutter = "";
    private String filename = "";
    private String filepath = "PdfFiles";
    private String urls = "";
    private String symbol = "";
	private String symbolr = "";
    private String hour = "";
    private String min = "";
    private String month = "";
    private String day = "";

    private TextView textView4;
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stock_report_mobile);
        this.setTitle(getResources().getString(R.string.invent));

        mydb = this.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        SharedPreferences preferences = getSharedPreferences("Menu", MODE_PRIVATE);
        if (preferences.getString("cutter", null) == null) {
            cutter = getResources().getString(R.string.autcut);
        } else {
            cutter = preferences.getString("cutter", null);
        }
        Settings();
        // ActiveUsers must run before roles(), because roles() looks up the current User value.
        ActiveUsers();//active user
        SetUsers(User);
         if (roles() == 1) {

                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                // nav drawer icons from resources
                navMenuIcons = getResources()
                        .obtainTypedArray(R.array.nav_drawer_icons);
                set(navMenuTitles, navMenuIcons);

            } else if (roles() == 2) {

                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
                // nav drawer icons from resources
                navMenuIcons = getResources()
                        .obtainTypedArray(R.array.nav_drawer_icons_manager);
                set(navMenuTitles, navMenuIcons);

            } else if (roles() == 3) {

                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
                // nav drawer icons from resources
                navMenuIcons = getResources()
                        .obtainTypedArray(R.array.nav_drawer_icons_waiter);
                set(navMenuTitles, navMenuIcons);

            } else {

                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                // nav drawer icons from resources
                navMenuIcons = getResources()
                        .obtainTypedArray(R.array.nav_drawer_icons);
                set(navMenuTitles, navMenuIcons);

            }

        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        startstart = (Button) findViewById(R.id.button1);
        sendpdf = (Button) findViewById(R.id.sendpdf);
        print = (Button) findViewById(R.id.print);

        button3 = (Button) findViewById(R.id.button3);
        myListView = (ListView)findViewById(R.id.listView1);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView6 = (TextView) findViewById(R.id.totls);
        noitms = (TextView) findViewById(R.id.noitms);
        noitms.setVisibility(View.GONE);
        editText2 = (EditText) findViewById(R.id.editText2);

        enddate 	= (Button) findViewById(R.id.button2);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        dialog = new Dialog(this);

        // API 21 and 22 use a different date/time dialog layout.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialog.setContentView(R.layout.datetime_mode);
        } else {
            dialog.setContentView(R.layout.datetime);
        }


        reset_stock = (Button) findViewById(R.id.reset_stock);
        reset_stock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Stock_Repprots.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.remove_stocks));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()

                {
                    public void onClick(DialogInterface arg0, int arg1) {
                        mydb.execSQL("DELETE FROM STOCK ");
                        getRepports();
                    }

                });

                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();

                    }
                });

                builder.create().show();

            }
        });


        sub_cat();
        // Store today's date
        String yy = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String pass = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        String aa = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        startstart.setText(pass + " 00:00");
        enddate.setText(pass + " 23:59");
        dates1 = aa;
        times1 = "0000";
        dates2 = aa;
        times2 = "2359";

        startstart.setVisibility(View.GONE);
        enddate.setVisibility(View.GONE);
        editText2.setVisibility(View.GONE);

        editText2.addTextChangedListener(new CurrencyTextWatcher());
        dialog.setTitle("Date & Time");
        symbol();
        Email();
        this.sub_cat2();
        printers();
        // Port 99919 marks a USB printer; for it, a USB connection is set up at startup.
        if(barport==99919)
        {
            usba=new USBAdapter();
            usba.createConn(Stock_Repprots.this);
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        // Runs on every open: stock rows with QTY below 1 and PRICE above 1 get PRICE negated, so
        // those rows count against totals. A row already negated is not touched again, because its
        // PRICE is then below 1.
        mydb.execSQL("UPDATE  STOCK SET PRICE=(-1*PRICE) WHERE QTY <1 AND PRICE > 1");


        Button btn = (Button) dialog.findViewById(R.id.setdate);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        this.setTitle(getResources().getString(R.string.invent));

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Category names are matched exactly. The last match wins, and a name not in
                // CATEGORY, such as the "all" label, resets the filter to 0.
                Cursor c = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[]{spinner1.getSelectedItem().toString()});
                if (c.moveToFirst()) {
                    do {
                        Cat_id = c.getInt(c.getColumnIndexOrThrow("id"));
                    } while (c.moveToNext());

                    getRepports();

                } else {
                    Cat_id = 0;
                    getRepports();
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                getRepports2();

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sendpdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                android.app.AlertDialog.Builder alert = new AlertDialog.Builder(Stock_Repprots.this);
                alert.setTitle(getResources().getString(R.string.export));
                alert.setMessage(getResources().getString(R.string.askexport));
                alert.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        generatePDF("");
                        dialog.dismiss();

                    }
                });


                alert.setNegativeButton("CSV", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        exportDatabase();
                        dialog.dismiss();
                    }
                });

                alert.create().show();

            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getApplicationContext(), Stock_Mobile.class);
                startActivity(myIntent);
            }
        });


        print.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                print();
            }
        });

        /*Date from start Date*/
        startstart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.show();
                changed2 = 1;
                changed1 = 0;

                TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                        if (view.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (view.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + view.getCurrentHour() + ":" + min + view.getCurrentMinute();

                        times1 = hour + view.getCurrentHour() + "" + min + view.getCurrentMinute();
                        startstart.setText(dates + " " + times);
                        getRepports2();

                    }
                });

                Calendar mCalendar = Calendar.getInstance();
                datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (dayOfMonth < 10) {
                            day = "0";
                        } else {
                            day = "";
                        }
                        ;
                        monthOfYear += 1;
                        if (monthOfYear < 10) {
                            month = "0";
                        } else {
                            month = "";
                        }
                        ;


                        // changed1 and changed2 record which button opened the shared dialog, so
                        // the date listener only updates the start or the end field.
                        if (changed1 == 0) {
                            dates = year + "-" + month + monthOfYear + "-" + day + dayOfMonth;
                            dates1 = year + "" + month + monthOfYear + "" + day + dayOfMonth;
                            startstart.setText(dates + " " + times);
                            getRepports2();

                        }
                    }
                });
            }
        });


        /*Date from end Date*/
        enddate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The end picker clears the padding prefixes before use. The start picker does
                // not, so it can reuse values left over from a previous selection.
                hour = "";
                min = "";
                dialog.show();
                changed1 = 1;
                changed2 = 0;
                TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                        if (view.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (view.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + view.getCurrentHour() + ":" + min + view.getCurrentMinute();

                        times2 = hour + view.getCurrentHour() + "" + min + view.getCurrentMinute();
                        enddate.setText(dates + " " + times);
                        getRepports();

                    }
                });

                Calendar mCalendar = Calendar.getInstance();
                datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (dayOfMonth < 10) {
                            day = "0";
                        } else {
                            day = "";
                        }
                        ;
                        monthOfYear += 1;
                        if (monthOfYear < 10) {
                            month = "0";
                        } else {
                            month = "";
                        }
                        ;

                        if (changed2 == 0) {
                            dates = year + "-" + month + monthOfYear + "-" + day + dayOfMonth;
                            dates2 = year + "" + month + monthOfYear + "" + day + dayOfMonth;
                            enddate.setText(dates + " " + times);
                            getRepports();

                        }
                    }
                });

            }
        });
        getRepportsGlob();
    }

    /**
     * Loads the stock summary for the category chosen in spinner1, or all storable products when
     * Cat_id is 0. D1 and D2 are built here but not used by these queries, so the date range does
     * not filter this view.
     */
    public void getRepports() {
        mobiles.clear();

        D1 = dates1 + times1;
        D2 = dates2 + times2;
        Cursor c;
        if(Cat_id==0)
        {
            c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME ORDER BY QTY DESC", null);

        }else
        {
            // Cat_id is joined into the SQL as a quoted literal. It is always an int read from the
            // CATEGORY table or 0.
            c = mydb.rawQuery("SELECT  SUM(STOCK.PRICE) AS PRICE ,SUM(STOCK.QTY) AS QTY,STOCK.NAME FROM STOCK where STOCK.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='" + Cat_id + "' ) AND STOCK.NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By STOCK.NAME ORDER BY QTY DESC", null);

        }

        sales = 0;
        totals = 0.00;
        if (c.moveToFirst()) {


            do {
                // Only products with a positive net quantity add to the quantity total and the
                // value total. Products at zero or below still show in the list.
                if (c.getDouble(c.getColumnIndexOrThrow("QTY")) > 0) {
                    sales += c.getInt(c.getColumnIndexOrThrow("QTY"));
                }
                if (c.getDouble(c.getColumnIndexOrThrow("QTY")) > 0) {
                    totals += c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                }
                Repport_Items mobile = new Repport_Items();

                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
               // A product whose summed quantity is exactly zero is shown with price 0, even if
               // its summed PRICE is not zero.
               if(c.getDouble(c.getColumnIndexOrThrow("QTY"))==0) {
                   mobile.setPrice(0.00);
               }else{

                   mobile.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));

               }
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);
                mobiles.add(mobile);
                //set items into adapter
                StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);

                myListView.setAdapter(productAdapter);

            } while (c.moveToNext());
            textView4.setText("" + sales + "");
            textView6.setText(symbol + " " + formatter.format(totals) + " "+symbolr);
            noitms.setVisibility(View.GONE);
        } else {
            noitms.setVisibility(View.VISIBLE);
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol + " " + formatter.format(0.00) + " "+symbolr);
        }
        c.close();
    }

    /**
     * Report by movement type from spinner2. Item id 1 means stock in (QTY >= 0), id 2 means
     * refunds or outflow (QTY <= 0), both limited to the D1..D2 range. Any other id lists all
     * storable products with no date filter.
     */
    public void getRepports2() {
        mobiles.clear();
        // D1 and D2 are yyyyMMddHHmm strings; for example 202401050000 to 202401052359 covers one
        // whole day. The DATES column is compared as text, so it must use the same zero-padded
        // format for the range to work.
        D1 = dates1 + times1;
        D2 = dates2 + times2;
        Cursor c;

        if(spinner2.getSelectedItemId()==1) {
            c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where DATES  >= '" + D1 + "' " + "and DATES <= '" + D2 + "' AND QTY  >='0' AND NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME ORDER BY QTY DESC", null);
        }else  if(spinner2.getSelectedItemId()==2) {

            c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE ) AND DATES  >= '" + D1 + "' " + "and DATES <= '" + D2 + "' AND QTY  <='0' GROUP By NAME ORDER BY QTY DESC", null);
        }
        else{
            c = mydb.rawQuery("SELECT  SUM(STOCK.PRICE) AS PRICE ,SUM(STOCK.QTY) AS QTY,STOCK.NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE )  GROUP By STOCK.NAME ORDER BY QTY DESC ", null);
        }
        sales = 0;
        totals = 0.00;
        if (c.moveToFirst()) {
            do {
                // Here sales counts product rows, not units, unlike getRepports, which adds up
                // quantities.
                sales++;
                totals += c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                mobile.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);
                mobiles.add(mobile);

                //set items into adapter
                StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);
                myListView.setAdapter(productAdapter);

            } while (c.moveToNext());
            textView4.setText("" + sales + "");
            textView6.setText(symbol + " " + formatter.format(totals) + " "+symbolr);
            noitms.setVisibility(View.GONE);

        } else {
            mobiles.clear();
            //set items into adapter
            StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);
            myListView.setAdapter(productAdapter);
            noitms.setVisibility(View.VISIBLE);
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol + " " + formatter.format(0.00) + " "+symbolr);
        }
        c.close();
    }

    /**
     * Stock summary over all storable products, with no category or date filter. It runs at
     * startup and whenever the search text is not a single character.
     */
    public void getRepportsGlob() {


        mobiles.clear();
        Cursor c;
        c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK WHERE NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME ORDER BY QTY DESC", null);

        sales = 0;
        totals = 0.00;
        if (c.moveToFirst()) {
            do {
                sales++;
                totals += c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                mobile.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);
                mobiles.add(mobile);
            } while (c.moveToNext());

            //set items into adapter
            StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);
            myListView.setAdapter(productAdapter);

            textView4.setText("" + sales + "");
            textView6.setText(symbol + " " + formatter.format(totals) + " "+symbolr);
            noitms.setVisibility(View.GONE);

        } else {
            mobiles.clear();
            //set items into adapter
            StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);
            myListView.setAdapter(productAdapter);
            noitms.setVisibility(View.VISIBLE);
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol + " " + formatter.format(0.00) + " "+symbolr);
        }
        c.close();
    }

    //Export report to pdf
    private void generatePDF(String text) {
        // When external storage is unavailable, pdfFile keeps its previous value, which can be
        // null. The FileOutputStream below then fails and the catch only logs the error.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            // In this pattern, mm is minutes and ss seconds, so the name carries date, minute and
            // second but not the hour.
            String yy = new SimpleDateFormat("yyyy-MM-dd_mm-ss", Locale.US).format(new Date());
            String s = getResources().getString(R.string.invent);
            filename = s+"_"+yy + ".pdf";
            pdfFile = new File(getExternalFilesDir(filepath), filename);
        } else {
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }
        Document document = new Document();

        try {
            PdfWriter writer = null;
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            initializeFonts();

            D1 = dates1 + times1;
            D2 = dates2 + times2;
            createHeadings2(cb, 25, 780, name);
            createHeadings(cb, 25, 765, "Adresse : " + adresse);
            createHeadings(cb, 25, 750, "Phone : " + phone);
            createHeadings(cb, 25, 735, " ");
            createHeadings2(cb, 25, 720, getResources().getString(R.string.invent));

            float[] columnWidths = {5f, 5f, 5f};
            PdfPTable table = new PdfPTable(columnWidths);
            table.setTotalWidth(500);

            PdfPCell cellffcount = new PdfPCell(new Phrase(getResources().getString(R.string.ritems)));
            cellffcount.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellffcount);
            PdfPCell cellfcount2 = new PdfPCell(new Phrase(getResources().getString(R.string.rqty)));
            cellfcount2.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellfcount2);
            PdfPCell cellQtys = new PdfPCell(new Phrase(getResources().getString(R.string.totalt)));
            cellQtys.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellQtys.setFixedHeight(30);
            table.addCell(cellQtys);


            table.setHeaderRows(1);

            DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            Cursor c;
            if(Cat_id==0)
            {
                c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME", null);

            }else
            {
                c = mydb.rawQuery("SELECT  SUM(STOCK.PRICE) AS PRICE ,SUM(STOCK.QTY) AS QTY,STOCK.NAME FROM STOCK where STOCK.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='" + Cat_id + "' ) AND STOCK.NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By STOCK.NAME", null);

            }
            int i = 0;
            if (c.moveToFirst()) {

                do {
                    String name = " " + c.getString(c.getColumnIndexOrThrow("NAME"));
                    PdfPCell cellf = new PdfPCell(new Phrase(name));
                    cellf.setHorizontalAlignment(Element.ALIGN_LEFT);
                    PdfPCell cellf2 = new PdfPCell(new Phrase(" " + formatter2.format(c.getDouble(c.getColumnIndexOrThrow("QTY")))));
                    cellf2.setHorizontalAlignment(Element.ALIGN_LEFT);
                   	String ss = formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE"))) +" "+symbolr+" ";
                    PdfPCell cellf5 = new PdfPCell(new Phrase(symbol+" "+ss));
                    cellf5.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellf.setFixedHeight(25);
                    cellf2.setFixedHeight(25);
                    cellf5.setFixedHeight(25);
                    table.addCell(cellf);
                    table.addCell(cellf2);
                    table.addCell(cellf5);
                    i++;
                } while (c.moveToNext());
            }
            c.close();

            // Rows are split into fixed page blocks. The first 25 go on page one below the
            // letterhead at y=650. Later pages hold 30 rows from y=780, at index bands 25–55 and
            // 55–85, and so on in blocks of 30 from 85. The header row is row 0, so data row n
            // sits at index n.
            if (i < 25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
            } else if (i <= 55 && i >= 25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, -1, document.leftMargin(), 780, writer.getDirectContent());
            } else if (i <= 85 && i > 55) {
                table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, -1, document.leftMargin(), 780, writer.getDirectContent());
            } else {
                table.writeSelectedRows(0, 25, document.leftMargin(), 650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, 85, document.leftMargin(), 780, writer.getDirectContent());
                for (int r = 85; r < table.size(); r += 30) {
                    document.newPage();
                    table.writeSelectedRows(r, r + 30, document.leftMargin(), 780, writer.getDirectContent());
                }
            }
            // The totals are drawn at x = row count (and count + 2), not a fixed margin, so their
            // horizontal position moves with the number of rows. The values are copied from the
            // on-screen labels, so they show whichever report ran last.
            createHeadings2(cb, i, 135, getResources().getString(R.string.itemsn) + " :" + " " + textView4.getText().toString().replace(",", "."));
            createHeadings2(cb, i+2, 110, getResources().getString(R.string.totalt) + " :" + " " + textView6.getText().toString().replace(",", "."));

            document.close();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SEmail});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(
                        this,
                        "quarotra.restaurant.pos.fileProvider",
                        pdfFile);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));

            } else {

                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private BaseFont bfBold;

    private static final String LOG_TAG = "GeneratePDF";
    /**
     * Draws one line of 8 pt bold text at (x, y) in PDF points. initializeFonts must have run
     * first, or bfBold is null.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text) {

        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }

    /**
     * Same as createHeadings, but at 14 pt for titles.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text) {

        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }


    /**
     * Loads the Helvetica Bold standard font with CP1252 encoding, not embedded. Characters
     * outside that code page will not show.
     */
    private void initializeFonts() {
        try {
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the first CURANCYPOS row: "1" puts the currency symbol after the amount ("right"). Any
     * other value, or an empty table, gives "left".
     */
    public String GetCUrrencyPosition() {
        Cursor c = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);

        String curr = "left";

        if (c.moveToFirst()) {
            do {
                if (c.getString(c.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    curr = "right";
                } else {
                    curr = "left";
                }
            } while (c.moveToNext());

        }

        return curr;

    }

    /**
     * Exactly one of symbol and symbolr gets the currency symbol; the other is set empty. That
     * lets callers always write symbol + amount + symbolr. It also loads the shop name, address
     * and phone for the PDF header.
     */
    public void symbol() {
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                if (GetCUrrencyPosition().equalsIgnoreCase("right")) {
                    symbolr = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbol = "";
                } else {
                    symbol = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbolr = "";
                }
                name = c.getString(c.getColumnIndexOrThrow("NAME"));
                adresse = c.getString(c.getColumnIndexOrThrow("ADRESSE"));
                phone = c.getString(c.getColumnIndexOrThrow("PHONE"));

            } while (c.moveToNext());
        }
        c.close();

    }

    /**
     * The shop's row (id 1) of SETTINGAPP gives the default recipient for exported reports.
     */
    public void Email() {
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                SEmail = c.getString(c.getColumnIndexOrThrow("EMAIL"));

            } while (c.moveToNext());
        }
        c.close();
    }

    //get Category from database
    public void sub_cat() {

        Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY order by id asc ", null);


        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.fbycat));
        if (c2.moveToFirst()) {
            do {
                list.add(c2.getString(c2.getColumnIndexOrThrow("NAME"))); //NAME

                ArrayAdapter<String> dataAdapter = null;

                // The adapter is rebuilt after each name is added. With no categories, no adapter
                // is set and spinner1 stays empty.
                dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, list);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                // attaching data adapter to spinner
                Spinner down1 = (Spinner) findViewById(R.id.spinner1);
                down1.setAdapter(dataAdapter);





            } while (c2.moveToNext());
        }

    }

    //report type filter
    public void sub_cat2() {

        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.bym));
        list.add(getResources().getString(R.string.purchase));
        list.add(getResources().getString(R.string.refund));
        ArrayAdapter<String> dataAdapter = null;

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


        // attaching data adapter to spinner
        Spinner down2 = (Spinner) findViewById(R.id.spinner2);
        down2.setAdapter(dataAdapter);

    }

    // Reads the money format pattern from the settings row
    public void Settings() {
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                money = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
            } while (c.moveToNext());
        }
    }


    /**
     * Filters the list by NUM when the search field holds exactly one character. Any other length
     * shows the global summary again. mEditing stops re-entry while the list is being rebuilt.
     */
    public class CurrencyTextWatcher implements TextWatcher {
        boolean mEditing;

        public CurrencyTextWatcher() {
            mEditing = false;
        }

        public synchronized void afterTextChanged(Editable s) {
            if (!mEditing) {
                mEditing = true;
                try {

                    editText2 = (EditText) findViewById(R.id.editText2);
                    if (editText2.length() == 1) {
                        mobiles.clear();

                        Cursor c = mydb.rawQuery("SELECT   STOCK.PRICE AS PRICE ,STOCK.QTY AS QTY,STOCK.NAME FROM STOCK where  NUM=? ", new String[]{editText2.getText().toString()});

                        sales = 0;
                        totals = 0.00;
                        if (c.moveToFirst()) {
                            do {
                                sales++;
                                totals += c.getDouble(c.getColumnIndexOrThrow("PRICE"));
                                Repport_Items mobile = new Repport_Items();
                                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                                mobile.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                                mobile.setCurrancy(symbol);
                                mobile.setMoney(money);
                                mobiles.add(mobile);

                                //set items into adapter
                                StockAdapter productAdapter = new StockAdapter(Stock_Repprots.this, mobiles);
                                myListView.setAdapter(productAdapter);

                            } while (c.moveToNext());
                            textView4.setText("" + sales + "");
                            textView6.setText(symbol + " " + formatter.format(totals));

                        } else {
                            myListView.setAdapter(null);
                            textView4.setText("0");
                            textView6.setText(symbol + " " + formatter.format(0.00));
                        }


                    } else {

                        getRepportsGlob();
                    }

                } catch (Exception e) {
                }
                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    //export data to csv
    public boolean exportDatabase() {

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            String yy = new SimpleDateFormat("yyyy-MM-dd_mm-ss", Locale.US).format(new Date());
            filename = yy + "_Stock_repport.csv";
            pdfFile = new File(getExternalFilesDir(filepath), filename);
        } else {
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        PrintWriter pw = null;
        try {
                pw = new PrintWriter(new FileWriter(pdfFile));

                D1 = dates1 + times1;
                D2 = dates2 + times2;


                Double difer = 0.00;
                DecimalFormat formatss = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                DecimalFormat formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                pw.println(getResources().getString(R.string.ritems) + "," + getResources().getString(R.string.rqty) + "," + getResources().getString(R.string.totalt));        // write the header

                Cursor c;
                if(Cat_id==0)
                {
                    c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME", null);

                }else
                {
                    c = mydb.rawQuery("SELECT  SUM(STOCK.PRICE) AS PRICE ,SUM(STOCK.QTY) AS QTY,STOCK.NAME FROM STOCK where STOCK.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='" + Cat_id + "' ) AND STOCK.NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By STOCK.NAME", null);

                }


                // With a fresh cursor, moveToNext starts at the first row, so no row is skipped.
                while (c.moveToNext()) {
                    String timesg = c.getString(c.getColumnIndexOrThrow("NAME"));
                    String amountg = c.getString(c.getColumnIndexOrThrow("QTY"));
                    String currency = formatss.format(c.getDouble(c.getColumnIndexOrThrow("PRICE")))+" ";
                    // Fields are not quoted, so a comma in a product name shifts that row's
                    // columns.
                    pw.println(timesg + "," + amountg + "," + currency);        // write the record
                }
                pw.println("'','','' ");
                // Commas in the on-screen values become dots so the summary cells do not split
                // into extra CSV columns.
                pw.println(getResources().getString(R.string.itemsn) + "," + textView4.getText().toString().replace(",", ".") + ","+"'' ");
                pw.println(getResources().getString(R.string.totalt) + "," + textView6.getText().toString().replace(",", ".") + ","+"'' ");

                c.close();

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SEmail});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.trr));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri fileUri_csv = FileProvider.getUriForFile(
                            this,
                            "quarotra.restaurant.pos.fileProvider",
                            pdfFile);

                    intent.putExtra(Intent.EXTRA_STREAM, fileUri_csv);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));

                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
                }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return true;
    }

    public void print() {
        String doubleprice=textView6.getText().toString().replace(",", ".");
        // The total label is padded so the amount lines up at width 15. Commas become dots so the
        // ticket always shows a dot as the decimal mark.
        String amount ="\nTotal     : "+WidthLine(doubleprice.length(),15)+textView6.getText().toString().replace(",", ".")+" "+SIGN;
        String amount2 =amount+"\n";
        String  currency ="";
        Cursor c;
        if(Cat_id==0)
        {
            c = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM STOCK where NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By NAME ORDER BY QTY DESC", null);

        }else
        {
            c = mydb.rawQuery("SELECT  SUM(STOCK.PRICE) AS PRICE ,SUM(STOCK.QTY) AS QTY,STOCK.NAME FROM STOCK where STOCK.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='" + Cat_id + "' ) AND STOCK.NAME IN (SELECT PRODUCT FROM STORABLE ) GROUP By STOCK.NAME ORDER BY QTY DESC", null);

        }

        // sales and totals are reset here but never added to in this method, so they keep zero
        // after a print call.
        sales = 0;
        totals = 0.00;
        // Counts the product rows printed. This count, not the sales field, goes into the receipt
        // footer.
        int numbersofline=0;
        if (c.moveToFirst()) {

            do {
                // One receipt line per product: name padded to 15, "x" plus the quantity padded to
                // 5, then the price left-padded to 5 and the sign. Padding only adds spaces, so a
                // longer value shifts the rest of the line.
                currency += "\n"+c.getString(c.getColumnIndexOrThrow("NAME"))+WidthLine(c.getString(c.getColumnIndexOrThrow("NAME")).toString().replace(",", ".").length(),15)+"  x"+c.getString(c.getColumnIndexOrThrow("QTY"))+ WidthLine(String.valueOf(c.getString(c.getColumnIndexOrThrow("QTY"))).length(),5)+" "+WidthLine(formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE"))).length(), 5)+formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE")))+" "+SIGN;// write the record
                numbersofline++;
            } while (c.moveToNext());
        }



        // A colon in the saved printer address marks it as a Bluetooth MAC and sends the ticket
        // over RFCOMM. Any other address, including null or empty, is treated as a host for a raw
        // TCP socket on barport.
        if(hexChecker(':',barip))
        {
            // On API 31 and above, a Bluetooth connection needs the runtime BLUETOOTH_CONNECT
            // grant. Without it, the user only sees a toast and nothing is printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.nearbydevice) ,Toast.LENGTH_LONG).show();
                }else {
                    // When Bluetooth is off, the user is asked to turn it on and this print
                    // attempt ends. Printing has to be triggered again afterwards.
                    if (!mBluetoothAdapter.isEnabled()) { //Bluetooth not enabled.
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {

                        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                    /*
                     * Common UUID for bluetooth devices is used to create socket
                     */
                        try {
                            // Opens a socket with the standard serial-port UUID. If this fails,
                            // mBluetoothSocket keeps its previous value, which can be null on the
                            // first print.
                            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                        } catch (Exception e) {
                            Log.e("", "Error creating socket");
                        }

                        try {
                            mBluetoothSocket.connect();
                            Log.e("", "Connected");
                        } catch (Exception e) {
                            // If the normal connect fails, it tries again through the hidden
                            // createRfcommSocket(int) on channel 1, called by reflection. Any
                            // failure there is swallowed, so the writer thread may then hit an
                            // unconnected socket.
                            try {
                                Class<?> clas = null;
                                clas = mBluetoothDevice.getClass();
                                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                                Method m = clas.getMethod("createRfcommSocket", paramTypes);
                                Object[] params = new Object[]{Integer.valueOf(1)};
                                mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);

                                mBluetoothSocket.connect();

                            } catch (Exception e2) {
                            }


                        }
                        String yy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        String header1="\n";
                        String header2="\n"+getResources().getString(R.string.datess)+" : "+yy+"  ";
                        String header3="\n- - - - - - - - - - - - - - - -";
                        String header4="\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"    "+getResources().getString(R.string.vlue);
                        String header4bis="\n- - - - - - - - - - - - - - - -";
                        String header5="\n"+getResources().getString(R.string.itemsn)+numbersofline+"";
                        String totalall=header1+header2+header3+header4+header4bis+currency+header4bis+"\n"+header5+"\n";

                        final byte[] btsend = totalall.getBytes();
                        final byte[] btsend2 = "\n\n\n\n\n".getBytes();
                        final byte[] paiemnts = amount2.getBytes();
                        // The bytes are sent on a background thread. The caller sleeps 500 ms and
                        // then closes the socket, so a send that takes longer than that can be cut
                        // off.
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    byte[] buffer = new byte[] {(byte)27,(byte)33,(byte)0};

                                    byte[] buffer2 = new byte[] {(byte)27,(byte)33,(byte)0};
                                    byte[] buffer3 = new byte[] {(byte)27,(byte)33,(byte)0};
                                    String head123 ="\n"+getResources().getString(R.string.invent)+"\n";

                                    byte PrinterCharacterPrintModes1=buffer[2];
                                    byte PrinterCharacterPrintModes2=buffer[2];
                                    byte PrinterCharacterPrintModes3=buffer[2];

                                    // Each of these three assignments ORs into the untouched
                                    // buffer[2] (0), so only the last one survives: buffer2 sends
                                    // ESC ! with mode byte 0x16. The 8 and 0x10 writes have no
                                    // effect.
                                    buffer2[2] = (byte) (buffer[2] | 8);
                                    buffer2[2] = (byte) (buffer[2] | 0x10);
                                    buffer2[2] = (byte) (buffer[2] | 0x16);
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    output.write(buffer2);
                                    output.write(head123.getBytes(), 0, head123.getBytes().length);
                                    output.write(buffer3);
                                    output.write(btsend);
                                    output.write(buffer2);
                                    output.write(paiemnts, 0, paiemnts.length);
                                    output.write(buffer3);
                                    output.write(btsend2);
                                    // No cut is sent when cutter matches the manual-cut string.
                                    // Star printers get ESC d 2; all others get GS V 'A' 16.
                                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
                                    {
                                        if(ActiveStar().equalsIgnoreCase("Yes"))
                                        {
                                            output.write(27);
                                            output.write(100);
                                            output.write(2);
                                        }else
                                        {
                                            output.write(0x1d); // 29
                                            output.write('V'); // 86
                                            output.write(0x41); // 65
                                            output.write(0x10); // 16

                                        }

                                    }

                                    DataOutputStream os = new DataOutputStream(mBluetoothSocket.getOutputStream());
                                    os.write(output.toByteArray());
                                    os.flush();
                                    // Waits 200 ms after flushing so the printer can take in the
                                    // data before the stream is closed.
                                    try {
                                        sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    os.close();


                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.i("IO Exception Error: ", String.valueOf(e));
                                }

                            }
                        };
                        t.start();
                        // Waits for the writer thread before the socket below is closed.
                        try {
                            t.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (mBluetoothSocket != null) {
                                mBluetoothSocket.close();
                            }
                        } catch (Exception e) {
                            Log.e("Tag", "Exe ", e);

                        }

                    }
                }
            }else {
                // Before API 31, no runtime Bluetooth permission is checked here; the connect and
                // send steps are the same as above.
                if (!mBluetoothAdapter.isEnabled()) { //Bluetooth not enabled.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {

                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                    /*
                     * Common UUID for bluetooth devices is used to create socket
                     */
                    try {
                        mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    } catch (Exception e) {
                        Log.e("", "Error creating socket");
                    }

                    try {
                        mBluetoothSocket.connect();
                        Log.e("", "Connected");
                    } catch (Exception e) {
                        try {
                            Class<?> clas = null;
                            clas = mBluetoothDevice.getClass();
                            Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                            Method m = clas.getMethod("createRfcommSocket", paramTypes);
                            Object[] params = new Object[]{Integer.valueOf(1)};
                            mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);

                            mBluetoothSocket.connect();

                        } catch (Exception e2) {
                        }


                    }
                    String yy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    String header1="\n";
                    String header2="\n"+getResources().getString(R.string.datess)+" : "+yy+"  ";
                    String header3="\n- - - - - - - - - - - - - - - -";
                    String header4="\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"    "+getResources().getString(R.string.vlue);
                    String header4bis="\n- - - - - - - - - - - - - - - -";
                    String header5="\n"+getResources().getString(R.string.itemsn)+numbersofline+"";
                    String totalall=header1+header2+header3+header4+header4bis+currency+header4bis+"\n"+header5+"\n";

                    final byte[] btsend = totalall.getBytes();
                    final byte[] btsend2 = "\n\n\n\n\n".getBytes();
                    final byte[] paiemnts = amount2.getBytes();
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                byte[] buffer = new byte[] {(byte)27,(byte)33,(byte)0};

                                byte[] buffer2 = new byte[] {(byte)27,(byte)33,(byte)0};
                                byte[] buffer3 = new byte[] {(byte)27,(byte)33,(byte)0};
                                String head123 ="\n"+getResources().getString(R.string.invent)+"\n";

                                byte PrinterCharacterPrintModes1=buffer[2];
                                byte PrinterCharacterPrintModes2=buffer[2];
                                byte PrinterCharacterPrintModes3=buffer[2];

                                // Same as the other branch: only the last OR survives, so the mode
                                // byte sent is 0x16 and the 8 and 0x10 assignments have no effect.
                                buffer2[2] = (byte) (buffer[2] | 8);
                                buffer2[2] = (byte) (buffer[2] | 0x10);
                                buffer2[2] = (byte) (buffer[2] | 0x16);
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                output.write(buffer2);
                                output.write(head123.getBytes(), 0, head123.getBytes().length);
                                output.write(buffer3);
                                output.write(btsend);
                                output.write(buffer2);
                                output.write(paiemnts, 0, paiemnts.length);
                                output.write(buffer3);
                                output.write(btsend2);
                                // The cutter choice works the same way as in the other Bluetooth
                                // branch.
                                if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
                                {
                                    if(ActiveStar().equalsIgnoreCase("Yes"))
                                    {
                                        output.write(27);
                                        output.write(100);
                                        output.write(2);
                                    }else
                                    {
                                        output.write(0x1d); // 29
                                        output.write('V'); // 86
                                        output.write(0x41); // 65
                                        output.write(0x10); // 16

                                    }

                                }

                                DataOutputStream os = new DataOutputStream(mBluetoothSocket.getOutputStream());
                                os.write(output.toByteArray());
                                os.flush();
                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                os.close();


                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("IO Exception Error: ", String.valueOf(e));
                            }

                        }
                    };
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mBluetoothSocket != null) {
                            mBluetoothSocket.close();
                        }
                    } catch (Exception e) {
                        Log.e("Tag", "Exe ", e);

                    }

                }
            }
        }else
        {

            String yy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            String header1="\n";
            String header2="\n"+getResources().getString(R.string.datess)+" : "+yy+"  ";
            String header3="\n- - - - - - - - - - - - - - - -";
            String header4="\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"    "+getResources().getString(R.string.vlue);
            String header4bis="\n- - - - - - - - - - - - - - - -";
            String header5="\n"+getResources().getString(R.string.itemsn)+numbersofline+"";
            String totalall=header1+header2+header3+header4+header4bis+currency+header4bis+"\n"+header5+"\n";
            final byte[] btsend = totalall.getBytes();
            // The network printer gets seven trailing line feeds, while Bluetooth printers get
            // five.
            final byte[] btsend2 = "\n\n\n\n\n\n\n".getBytes();
            final byte[] paiemnts = amount2.getBytes();
            // Port and host are copied into finals so the anonymous thread can read them. barport
            // comes from the PRINTERS row, or stays 9100 when no row exists.
            final int portNo=barport;
            final String ipAddress=barip;
            Thread t = new Thread() {
                public void run() {
                    try {
                        Socket socket = null;

                        socket = new Socket(ipAddress, portNo );

                        PrintWriter oStream = new PrintWriter(socket.getOutputStream());
                        DataOutputStream os = new DataOutputStream(socket.getOutputStream());
                        DataOutputStream os2 = new DataOutputStream(socket.getOutputStream());
                        byte[] buffer = new byte[] {(byte)27,(byte)33,(byte)0};

                        byte[] buffer2 = new byte[] {(byte)27,(byte)33,(byte)0};
                        byte[] buffer3 = new byte[] {(byte)27,(byte)33,(byte)0};
                        String head123 ="\n"+getResources().getString(R.string.invent)+"\n";

                        byte PrinterCharacterPrintModes1=buffer[2];
                        byte PrinterCharacterPrintModes2=buffer[2];
                        byte PrinterCharacterPrintModes3=buffer[2];

                        // Only the last OR survives here as well, so buffer2 carries mode byte
                        // 0x16. buffer3 keeps mode 0 and is written after each emphasised block to
                        // return to normal print.
                        buffer2[2] = (byte) (buffer[2] | 8);
                        buffer2[2] = (byte) (buffer[2] | 0x10);
                        buffer2[2] = (byte) (buffer[2] | 0x16);

                        // os and os2 wrap the same socket stream, so the bytes go out in call
                        // order no matter which wrapper writes them: header, body, total, feed,
                        // cut.
                        os2.write(buffer2);
                        os2.write(head123.getBytes(), 0, head123.getBytes().length);
                        os.write(buffer3);
                        os.write(btsend);
                        os2.write(buffer2);
                        os2.write(paiemnts, 0, paiemnts.length);

                        os.write(buffer3);
                        os.write(btsend2);
                        // The cut sequence is only sent when the saved cutter setting differs from
                        // the manual-cut string. If the START table says the printer is a Star
                        // model, ESC d 2 is sent; otherwise GS V 'A' 16 is sent.
                        if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
                        {
                            if(ActiveStar().equalsIgnoreCase("Yes"))
                            {
                                os.write(27);
                                os.write(100);
                                os.write(2);
                            }else
                            {
                                os.write(0x1d); // 29
                                os.write('V'); // 86
                                os.write(0x41); // 65
                                os.write(0x10); // 16
                            }

                        }

                        os.close();
                        socket.close();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("IO Exception Error: ", String.valueOf(e));
                    }

                }
            };
            t.start();
        }
    }
    /**
     * Returns (widthl - widths) spaces, used to pad a column to a fixed width. Example: widths 6,
     * widthl 15 gives 9 spaces. When widths is widthl or more, it returns an empty string, so long
     * text pushes the next columns to the right.
     */
    public String WidthLine(int widths, int widthl)
    {
        int ii=widthl-widths;
        String widthc="";
        for(int g=0;g<ii;g++){
            widthc+=" ";
        }
        return widthc;
    }
    /**
     * Returns true when character appears anywhere in word. Null or empty word returns false: the
     * NullPointerException from isEmpty() on null is caught.
     */
    public boolean hexChecker(char character, String word)
    {
        Boolean returnedValue = false;
        Boolean isFound = false;
        try{
            if ((!word.isEmpty()) && (!word.equals(null))) {
                for (int i = 0; i < word.length(); i++) {
                    // The loop repeats the same indexOf test on the whole word, so only the result
                    // of a single check matters.
                    if (word.indexOf(character) > -1) {
                        returnedValue = true;
                    }
                }
            }
        }catch(NullPointerException e){

        }
        return returnedValue;
    }

    /**
     * Loads printer 1's address and port. If there is no row, barip stays null, which sends
     * printing to the TCP path.
     */
    public void printers() {


        Cursor c = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (c.moveToFirst()) {
            do {
                barip = c.getString(c.getColumnIndexOrThrow("IP"));
                barport = c.getInt(c.getColumnIndexOrThrow("PORTS"));

            } while (c.moveToNext());
        }

    }


    @Override
    public int roles() {
        // The role is the DEVISE value of the SETTINGAPP row whose INSTALLDATE matches the active
        // user, leaving out row 1. With no match it returns 0, which onCreate treats like role 1
        // for the drawer menu.
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        int device = 0;
        if (c.moveToFirst()) {
            do {
                device = c.getInt(c.getColumnIndexOrThrow("DEVISE"));

            } while (c.moveToNext());

        }
        return device;
    }
    public void ActiveUsers() {
        Cursor c = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (c.moveToFirst()) {
            do {

                User = c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));


            } while (c.moveToNext());
        }


    }
    /**
     * Returns the ACTIVE flag from the first START row, or "No" when the table is empty or the
     * read fails. "Yes" selects the Star cut command.
     */
    public String ActiveStar() {
        Cursor c = mydb.rawQuery("SELECT * FROM START LIMIT 1 ", null);
        String actives = "No";
        try {


            if (c.moveToFirst()) {
                do {

                    actives = c.getString(c.getColumnIndexOrThrow("ACTIVE"));

                } while (c.moveToNext());
            }
            c.close();
        }catch (Exception e)
        {

        }
        return actives;
    }

}
