/*
 * Lists sales sequences from the local "posystem" SQLite database and turns one chosen sequence
 * into a closing report, either printed as plain text on a receipt printer or written to a PDF
 * that is offered through a send chooser. The list shows one row per RECIEPT.SEQUENCE with its
 * summed price, either within a start/end date range or for a typed sequence number. Clicking a
 * row stores the sequence name in sequences and its day in date_debut, then fills the shared
 * total, payment, date and ticket-count fields that every later report query and layout reads. The
 * print and PDF buttons stay disabled until that click has happened. The printer type comes from
 * the stored address and port: an address containing ':' goes to Bluetooth, port 99919 goes to
 * USBAdapter, and anything else is sent over a TCP socket.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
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
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * Activity whose fields carry state between steps: onCreate loads settings and printer data, the
 * list click fills the per-sequence totals, and the print and PDF methods only read those fields,
 * apart from Tva(), which rewrites subtotal and taxe.
 */
public class Print_Sec extends AppCompatActivity {
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    /**
     * PAYS value from SETTINGS row 1, set by Settings(); getCurrency() uses it as the lookup key
     * for SIGNS, so Settings() has to run before getCurrency().
     */
    private String Symbol = "";
    /**
     * End time shown for the sequence: getSequence() sets it from the sequence's own DATEEND, then
     * getSequenceE() replaces it with the next sequence's DATESTAR whenever that row exists.
     */
    private String dates_end = "";
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Request code that onRequestPermissionsResult compares against before it re-checks Bluetooth.
     */
    public int RESULTBLT_PERMISSION = 5;
    /**
     * Both flags are set only by GetShop(): Dttax adds the per-rate tax table from Tva(), and Dtax
     * adds the subtotal and tax lines to the Bluetooth ticket.
     */
    public boolean Dttax = false, Dtax = false;
    /**
     * D1 and D2 are the twelve-digit yyyyMMddHHmm lower and upper bounds used by getRepportsSec();
     * filepath is the subfolder of getExternalFilesDir() that holds the PDF; symbol() always
     * leaves one of PDFSymbol and symbolr empty.
     */
    private String D1 = "", filename = "", filepath = "PdfFiles", PDFSymbol = "", symbolr = "";
    /**
     * Gross sales of the selected sequence, copied from getTotals(); the PDF uses it as the
     * divisor for every percentage and average.
     */
    private Double PDFTotal_sale = 0.0;
    /**
     * The three shop placeholders stay in the PDF header unless symbol() finds SETTINGS row 1.
     * date_debut holds the selected row's day as yyyyMMdd. dates1/times1 and dates2/times2 hold
     * the compact yyyyMMdd and HHmm forms that build D1 and D2, while dates and times hold the
     * dashed and colon forms shown on the start button.
     */
    private String PDFName = "Your Shop Name",
        PDFAdresse = "Your Adress",
        PDFPhone = "Your Phone Number",
        SEmail = "",
        D2 = "", date_debut = "", times = "", dates = "", times2 = "", dates2 = "", times1 = "", dates1 = "", hour = "",
            min = "", dates_start = "", sales = "", Pays = "", subs = "", taxess = "";
    /**
     * Sum of payment amounts for the sequence, set by Paiement() and printed as the total-cash
     * line.
     */
    private Double totals = 0.0;
    /**
     * Only 58 and 80 are acted on by the layout code. PrinterWidth() leaves the default of 80 in
     * place unless PRINTERWIDTH holds exactly 58 or 80.
     */
    public int PrinterWidth = 80;
    /**
     * changed1 gates the date listener, which updates the start date only while it is 0; the start
     * button sets it to 0 each time it opens the dialog.
     */
    private int changed1 = 0, changed2 = 0;
    private String month = "", day = "";
    /**
     * DecimalFormat pattern, replaced in Settings() by a column of SETTINGS row 1; with the
     * default, 12.5 formats as "12.50".
     */
    private String money = "#0.00";
    private SQLiteDatabase mydb;
    public ListView myListView;
    private TextView noitms;
    /**
     * Rebuilt from scratch by both list loaders; the row-click handler reads the clicked item from
     * it by position, so it must match what the list shows.
     */
    ArrayList<Repport_Items> mobiles = new ArrayList<Repport_Items>();
    private Button enddate, startstart, print, sendPDF;
    private Dialog dialog;
    private EditText editText2;
    /**
     * Default port. printers() overwrites it, and a stored value of 99919 sends Print_Ticket() to
     * the USB path instead of a socket.
     */
    private int barport = 9100;
    /**
     * barip is the printer address from PRINTERS row 1, and a ':' in it selects Bluetooth. SIGNS
     * is the currency text that getCurrency() appends after amounts.
     */
    private  String barip = "", User = "", SIGNS = "";
    /**
     * Gross sales of the sequence, from getTotals(); it is printed on the total-sales line and in
     * the PDF's total-cash row.
     */
    private Double total_cashs = 0.0;
    /**
     * Net amount, before tax, from getTotals(); Tva() rebuilds it per rate when Dttax is set.
     */
    private Double subtotal = 0.0;
    /**
     * Tax part, gross minus net, from getTotals(); Tva() rebuilds it together with subtotal.
     */
    private Double taxe = 0.0;
    private USBAdapter usba;
    BluetoothDevice mBluetoothDevice;
    /**
     * Name of the selected sequence, set on row click and put into every per-sequence query and
     * into the PDF file name.
     */
    private String sequences;
    /**
     * Built in onCreate after Settings(), so it uses the pattern read from the database; Tva() and
     * generatePDF() build their own local copies from the same pattern.
     */
    private DecimalFormat formatter;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Service-record UUID passed to createRfcommSocketToServiceRecord when opening the Bluetooth
     * printer socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // UUID of devices
    private BluetoothSocket mBluetoothSocket;
    /**
     * Target file for generatePDF(); it is set in the PDF button handler before generatePDF()
     * runs.
     */
    private File pdfFile;
    /**
     * Bold base font used by createHeadings() and createHeadings2(); it stays null until
     * initializeFonts() has run.
     */
    private BaseFont bfBold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the loaders in a fixed order: Settings() supplies Symbol and money for
        // getCurrency() and the formatter, printers() and PrinterWidth() fix the output target and
        // layout, and GetShop() sets the tax flags before any report is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_sec);
        // Opens, or creates if absent, the app-private database that every query in this activity
        // reads.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        Settings();
        printers();
        PrinterWidth();
        getCurrency();
        GetShop();

        setTitle(getResources().getString(R.string.print_sec));
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Built after Settings() so that the money pattern from the database is used; Locale.US
        // symbols keep '.' as the decimal separator whatever the device locale.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        startstart = findViewById(R.id.button1);
        enddate = findViewById(R.id.button2);
        editText2 = findViewById(R.id.editText2);
        print = findViewById(R.id.printsec);
        sendPDF = findViewById(R.id.sendpdf);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.datetime);
        myListView = findViewById(R.id.listView1);
        noitms=(TextView) findViewById(R.id.noitms);

        // Typing in editText2 switches the list between the date-range view and a single-sequence
        // lookup; see CurrencyTextWatcher.
        editText2.addTextChangedListener(new CurrencyTextWatcher());

        // get current date time
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String s1 = df.format(new Date());

        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDates = df1.format(Calendar.getInstance().getTime());

        // The compact yyyyMMdd form feeds dates1 and dates2. With times1 "0000" and times2 "2359",
        // D1 and D2 cover the whole current day as twelve-digit strings, and the buttons show the
        // same range in dashed form.
        DateFormat dft = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String formattedDate = dft.format(Calendar.getInstance().getTime());
        startstart.setText(formattedDates + " 00:00");
        enddate.setText(formattedDates + " 23:59");

        dates1 = formattedDate;
        times1 = "0000";
        dates2 = formattedDate;
        times2 = "2359";

        D1 = dates1 + times1;
        D2 = dates2 + times2;
        // Fills the list for the default range straight away, so the screen opens with the current
        // day's sequences.
        getRepportsSec();

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A throwaway RepportAdapter over mobiles is built only to fetch the item at the
                // clicked position.
                Repport_Items o = (Repport_Items) new RepportAdapter(Print_Sec.this,mobiles).getItem(position);
                print.setEnabled(true);
                sendPDF.setEnabled(true);
                sendPDF.setBackgroundColor(Color.parseColor("#dc9905"));
                Toast.makeText(Print_Sec.this, getResources().getString(R.string.sequence)+" " + o.getName(), Toast.LENGTH_SHORT).show();
                // Repport_Items.getName() holds the sequence and getQty() holds the dashed date
                // built in the list loaders; removing spaces, dashes and colons leaves an
                // eight-digit yyyyMMdd string, which becomes the DATENOW lower bound in the
                // per-sequence queries.
                sequences = o.getName();
                date_debut = o.getQty();
                date_debut = date_debut.replace(" ", "");
                date_debut = date_debut.replace("-", "");
                date_debut = date_debut.replace(":", "");
                // Loads every field the reports read, in this order: totals and tax split, payment
                // total, start and end times, then ticket count. getSequenceE() must come after
                // getSequence() because it overwrites dates_end.
                getTotals(o.getName());
                Paiement(o.getName());
                getSequence(o.getName());
                // Integer.parseInt needs the sequence name to be a plain integer so that
                // getSequenceE() can look up the next number.
                getSequenceE(Integer.parseInt(o.getName()));
                getSales(o.getName());
                print.setBackgroundColor(Color.parseColor("#44a7d4"));
            }
        });

        // Both action buttons start disabled and grey, and the row-click handler enables them, so
        // no report is produced before a sequence has been chosen.
        print.setEnabled(false);
        print.setBackgroundColor(Color.parseColor("#686969"));
        sendPDF.setEnabled(false);
        sendPDF.setBackgroundColor(Color.parseColor("#5F5E5E"));
        sendPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pdfFile is replaced only when external storage is mounted writable; otherwise
                // generatePDF() writes to whatever pdfFile already held. The name is the localized
                // sequence label, an underscore, the number and ".pdf".
                if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                    filename = getResources().getString(R.string.sequence) + "_"+ sequences + ".pdf";
                    pdfFile = new File(getExternalFilesDir(filepath), filename);
                }

                getCovers();
                generatePDF(sequences+"");
            }
        });
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A ':' in the stored printer address selects the Bluetooth path; every other
                // address, USB port value included, goes to Print_Ticket().
                if (hexChecker(':', barip)) {
                    // From Android 12 (API level S), BLUETOOTH_CONNECT must be granted at runtime.
                    // Without it only the alert is shown and nothing is printed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(Print_Sec.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Print_Sec.this);
                        }else {  if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            // The button is greyed and disabled while the ticket is prepared;
                            // Print_TicketB() resets its text, colour and state when it returns.
                            print.setText(getResources().getString(R.string.wait));
                            print.setBackgroundColor(Color.parseColor("#1b7300"));
                            print.setEnabled(false);
                            Print_TicketB();
                        }}
                    }else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            print.setText(getResources().getString(R.string.wait));
                            print.setBackgroundColor(Color.parseColor("#1b7300"));
                            print.setEnabled(false);
                            Print_TicketB();
                        }
                    }
                }else {
                    Print_Ticket();
                }
            }
        });
        // The picker listeners apply each change as it happens, so the set button only needs to
        // close the dialog.
        Button setdate = (Button) dialog.findViewById(R.id.setdate);
        setdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        startstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show dialog
                dialog.show();
                // Resetting changed1 to 0 lets the date listener below update the start date
                // during this dialog session.
                changed2 = 1;
                changed1 = 0;
                final TimePicker timePicker1 = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker1.setIs24HourView(true);
                final DatePicker datePicker1 = (DatePicker) dialog.findViewById(R.id.datePicker1);
                // Each change rebuilds both time forms and reloads the list. For 9:05, hour and
                // min both get a "0" prefix, giving times "09:05" and times1 "0905".
                // getCurrentHour and getCurrentMinute are read from the view rather than from the
                // callback arguments.
                timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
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
                        times = "" + hour + view.getCurrentHour() + ":" + min + view.getCurrentMinute();
                        times1 = "" + hour + view.getCurrentHour() + min + view.getCurrentMinute();
                        startstart.setText("" + dates + " " + times);
                        getRepportsSec();
                    }
                });
                // The date picker is reset to the current date each time the dialog opens, and
                // only later changes fire the listener.
                Calendar c = Calendar.getInstance();
                int DATE = c.get(Calendar.DATE);
                int MONTH = c.get(Calendar.MONTH);
                int YEAR = c.get(Calendar.YEAR);
                datePicker1.init(YEAR, MONTH, DATE, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (dayOfMonth < 10) {
                            day = "0";
                        } else {
                            day = "";
                        }
                        // DatePicker months are zero-based, so 1 is added. A monthOfYear of 2 with
                        // day 7 gives month "03" and day "07", so dates1 becomes yyyy0307.
                        int monthOfYears = monthOfYear + 1;
                        if (monthOfYears < 10) {
                            month = "0";
                        } else {
                            month = "";
                        }
                        // Until a time is picked, times is still empty, so the button shows only
                        // the new date while times1 keeps its "0000" default.
                        if (changed1 == 0) {
                            dates = "" + year + "-" + month + monthOfYears + "-" + day + dayOfMonth;
                            dates1 = "" + year + month + monthOfYears + day + dayOfMonth;
                            startstart.setText("" + dates + " " + times);
                            getRepportsSec();
                        }
                    }
                });
            }
        });
    }

    /**
     * Lists only the sequence whose number equals numTXt. It uses bound parameters and the last
     * clicked date_debut as the lower bound, not the D1 and D2 range; D1 and D2 are recomputed but
     * not used by this query.
     */
    public  void getRepportsSecN(String numTXt ){
        mobiles.clear();
        D1 = dates1 + times1;
        D2 = dates2 + times2;
        // CAST(... as decimal) sorts sequences numerically, so "10" is listed above "9" in
        // descending order, which a text sort would reverse.
        String query = "SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW >= ?"
                + " AND RECIEPT.SEQUENCE = ?"
                + " GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ";
        Cursor cursor = mydb.rawQuery(query, new String[]{date_debut, numTXt});
        if (cursor.moveToFirst()) {
            do {
                noitms.setVisibility(View.GONE);

                Repport_Items repport_items = new Repport_Items();
                repport_items.setName(cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));
                // DATENOW is read as text and its first eight characters are split into
                // yyyy-MM-dd, so every DATENOW must be at least eight characters long or substring
                // throws.
                repport_items.setQty(cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(0, 4) + "-" +
                        cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(4, 6) + "-" +
                        cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(6, 8) );
                repport_items.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));

                repport_items.setCurrancy("");
                repport_items.setCurrancyR("");
                repport_items.setMoney(money);
                mobiles.add(repport_items);
                // A new adapter is set on every row; the last one, made after the final add, shows
                // the whole list.
                RepportAdapter customAdapter = new RepportAdapter(Print_Sec.this, mobiles);
                myListView.setAdapter(customAdapter);

            } while (cursor.moveToNext());
        }else{
            // No matching rows: the list is cleared and the "no items" label is shown.
            myListView.setAdapter(null);
            noitms.setVisibility(View.VISIBLE);
        }
        cursor.close();

    }

    /**
     * Lists sequences whose receipts fall between D1 and D2. The bounds are inserted into the SQL
     * as quoted strings, so DATENOW is compared as text. DATESTAR is an ungrouped column in a
     * GROUP BY, so SQLite takes it from one row of each sequence.
     */
    public  void getRepportsSec(){
        mobiles.clear();
        D1 = dates1 + times1;
        D2 = dates2 + times2;
        String query = "SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '" + D1
                + "' and RECIEPT.DATENOW <= '" + D2
                + "' GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                noitms.setVisibility(View.GONE);
                Repport_Items repport_items = new Repport_Items();
                repport_items.setName(cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));
                repport_items.setQty(cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(0, 4) + "-" +
                                     cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(4, 6) + "-" +
                        cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(6, 8) );
                repport_items.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));

                repport_items.setCurrancy("");
                repport_items.setCurrancyR("");
                repport_items.setMoney(money);
                mobiles.add(repport_items);
                RepportAdapter customAdapter = new RepportAdapter(Print_Sec.this, mobiles);
                myListView.setAdapter(customAdapter);

            } while (cursor.moveToNext());
        }else{
            myListView.setAdapter(null);
            noitms.setVisibility(View.VISIBLE);
        }
        cursor.close();

    }

    public void  Settings() {
        // Reads SETTINGS row 1. If several rows matched, the last would win because each pass
        // overwrites Symbol and money.
        String query = "SELECT * FROM SETTINGS WHERE id='1' ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
            } while (cursor.moveToNext());
        }
    }
    /**
     * Returns true when c occurs in s; an empty or null s returns false, the null case through the
     * caught NullPointerException.
     */
    public boolean hexChecker(char c, String s) {
        Boolean found = false;
        try {
            if (s.length() != 0) {
                if(s.indexOf(c) > -1) {
                    found = true;
                }
            }
        }catch(NullPointerException e) {
        }
        return found.booleanValue();
    }
    //Wifi printer
    public void Print_Ticket() {

        // Builds the report as three text blocks: namestore2 (sequence heading), tabletxt (dates,
        // covers, payments, discounts, items, ticket count and the optional tax table) and head
        // (money totals). It then sends them, with the command bytes between them, either to
        // USBAdapter or over a TCP socket.
        String head = "";

        String taxes;
        // Each total line pads the label so that the amount ends at a fixed column: formatting
        // 123.4 gives "123.40", six characters, and WidthLine(6, 9) adds three spaces. Amounts of
        // nine characters or more get no padding.
        taxes = "" + head + "\n" + getResources().getString(R.string.subts3) +
                WidthLine(formatter.format(subtotal).toString().length(), 9) + formatter.format(subtotal) + " " + SIGNS;
        head = taxes;

        taxes = "" + head + "\n" + getResources().getString(R.string.taxes3) +
                WidthLine(formatter.format(taxe).toString().length(), 9) + formatter.format(taxe) + " "+ SIGNS;

        head = taxes;

        taxes = "" + head + "\n" + getResources().getString(R.string.totalsales3) +
                WidthLine(formatter.format(total_cashs).toString().length(), 9) + formatter.format(total_cashs) + " "+ SIGNS;
        head = taxes;
        // NFD decomposition splits accented letters into a base letter and a combining mark, and
        // the regex removes the non-ASCII marks, so "Café" prints as "Cafe".
        taxes = "" + head + "\n" + Normalizer.normalize(getResources().getString(R.string.totalcash3), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                + WidthLine(formatter.format(totals).toString().length(), 9) + formatter.format(totals) + " "+ SIGNS;
        // head now holds all four total lines; tabletext later adds blank lines after it.
        head = taxes + "\n";

        final Calendar c = Calendar.getInstance();
        int Seconds = c.get(Calendar.SECOND);
        int Minute = c.get(Calendar.MINUTE);
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        String dateor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        // Sums price and quantity per item name for the sequence from date_debut onward, leaving
        // out names that start with the localized discount or extra labels; Discount() prints
        // those separately.
        String query = "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >='" + date_debut + "' AND SEQUENCE='" + sequences + "' AND NAME NOT LIKE '" + getResources().getString(R.string.disc) + "%' AND NAME NOT LIKE '"+ getResources().getString(R.string.extra_holy) +"%' GROUP By NAME";

        Cursor cursor = mydb.rawQuery(query, null);
        String body = "";
        if (cursor.moveToFirst()) {
            do {
                // 58 mm layout: names of 16 characters or more are cut to 15. The padding is
                // measured on the full name against 12 and is therefore empty, so long names run
                // straight into the quantity. Shorter names are padded to 15 columns. Quantity is
                // printed as a double, such as "x2.0", and the price gets no currency text.
                if (PrinterWidth == 58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    } else {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                // 80 mm layout: names of 17 characters or more are cut to 17 and get no padding.
                // Shorter names are padded to 17, so "Burger" (6) gets 11 spaces. The price is
                // padded to 9 columns and followed by SIGNS.
                if (PrinterWidth == 80) {

                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+ " "+ SIGNS;
                    } else {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+ " "+ SIGNS;
                    }

                }
            } while (cursor.moveToNext());
        }
        //Payment list
        Cursor cursor_payments = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM " +
                "(SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where DATENOW >='" + date_debut + "' AND SEQUENCE='" + sequences + "' GROUP BY PAIEMENTNAME ", null);
        // Payment totals per payment name for the sequence. Paiement() runs the same query and
        // sums these values into totals.
        String body_payments = "";
        if (cursor_payments.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    // Only five accented letters are replaced here; other non-ASCII characters
                    // stay. Names are padded to 15 columns at 58 mm and to 30 at 80 mm.
                    body_payments = body_payments + "\n"
                            + cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")
                            + WidthLine(cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " "
                            + WidthLine(formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))) + " "+ SIGNS;

                }
                if (PrinterWidth == 80) {
                    body_payments = body_payments + "\n"
                            + cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")
                            + WidthLine(cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " "
                            + WidthLine(formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))) + " "+ SIGNS;
                }
            } while (cursor_payments.moveToNext());
        }
        //Print all>>>
        String namestore2 = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences+ "\n\n\n";
        // Start date, end date and cover count block. getCovers() runs its query each time this
        // string is built.
        String coverts = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + dates_start +"  \n"+
                getResources().getString(R.string.enddate) + " : " + dates_end+"  \n"+
                getResources().getString(R.string.covers) +"  "+getCovers()+"  \n\n\n";
        String payments = "";
        String itemstitel = "";
        String disc_line = "";
        // Dash separators and column headings sized for the paper width; a width other than 58 or
        // 80 leaves them empty.
        if(PrinterWidth == 58) {
            itemstitel = "- - - - - - - - - - - - - - - -"+"\n"+
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";
            payments = getResources().getString(R.string.paiement)+ "            " + getResources().getString(R.string.totalt) +"\n"+"- - - - - - - - - - - - - - - -";
            }
        if(PrinterWidth == 80) {
            itemstitel = "- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - - - - - - - - - -";
            payments = getResources().getString(R.string.paiement)+ "                             " + getResources().getString(R.string.totalt)+"\n"+"- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth == 80) {
            disc_line = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        if(PrinterWidth == 58) {
            disc_line = "\n\n- - - - - - - - - - - - - - -\n";
        }

        // sales is the ticket count from getSales(), printed after the item lines.
        String SALES = "\n"+getResources().getString(R.string.sales2) + sales + "\n";
        //Table>>>

        String tabletxt = coverts +  payments + body_payments + Discount() + itemstitel+body + disc_line + SALES + Tva();
        // Calling Discount() and Tva() while building tabletxt happens after head was assembled,
        // so any subtotal and taxe values that Tva() recomputes do not change the totals block
        // already built.
        String tabletext = head  + "\n\n\n\n\n";
        // getBytes() without arguments uses the platform default charset.
        final byte[] mlogo = tabletxt.getBytes();
        final byte[] mlogo2 = tabletext.getBytes();
        final byte[] mmlogo = namestore2.getBytes();

        // FONT_print is written after the sequence heading and after the totals block, so the tone
        // and tthree settings apply only to the block each one precedes.
        byte[] FONT_print = { 0x1b, 0x21, 0x00 };
        byte[] tone = { 0x1b, 0x21, 0x00};
        byte[] tthree = { 0x1b, 0x21, 0x00};
        // each assignment replaces the previous one, so only the last flag value is kept
        tone[2] = (byte) (FONT_print[2] | 0x08);
        tone[2] = (byte) (FONT_print[2] | 0x33);
        tone[2] = (byte) (FONT_print[2] | 0x30);
        tthree[2] = (byte) (FONT_print[2] | 0x08);
        tthree[2] = (byte) (FONT_print[2] | 0x10);
        tthree[2] = (byte) (FONT_print[2] | 0x16);

        // The stored port value 99919 selects the USB route. USBAdapter gets the text strings
        // rather than the byte arrays, and any exception is only printed.
        if (barport==99919) {
            try {
                usba = new USBAdapter();
                usba.createConn(this);
                usba.printMessage(this, tabletxt, namestore2, "", tabletext, "");
                usba.closeConnection(Print_Sec.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            //Thread used for Wifi
            final String ipaddressprinter = barip;
            // Socket I/O runs on a separate thread because Android does not allow network access
            // on the main thread.
            new Thread() {

                @Override
                public void run() {
                    Socket socket = null;
                    DataOutputStream dataOutputStream = null;
                    try {
                        // Opens a TCP connection to the stored address and port; an unreachable
                        // printer ends in the IOException handler below.
                        socket = new Socket(ipaddressprinter, barport);
                        PrintWriter outToServer;
                        outToServer = new PrintWriter(socket.getOutputStream());
                        dataOutputStream = new DataOutputStream(socket.getOutputStream());
                        // Write order: tone, sequence heading, FONT_print, main body, tthree,
                        // totals, FONT_print, then the trailing command bytes.
                        dataOutputStream.write(tone);
                        dataOutputStream.write(mmlogo);
                        dataOutputStream.write(FONT_print);
                        dataOutputStream.write(mlogo);
                        dataOutputStream.write(tthree);
                        dataOutputStream.write(mlogo2);
                        dataOutputStream.write(FONT_print);

                        // These trailing bytes are always written on the network path;
                        // Print_TicketB() picks between two trailing sequences through
                        // ActiveStar().
                        dataOutputStream.write(0x1D);
                        dataOutputStream.write(0x56);
                        dataOutputStream.write(0x41);
                        dataOutputStream.write(0x10);
                        dataOutputStream.write(0x1b);
                        dataOutputStream.write(0x64);
                        dataOutputStream.write(0x02);
                        dataOutputStream.close();
                        socket.close();
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }.start();
        }
    }
    /**
     * Bluetooth version of Print_Ticket(): it assembles the same three text blocks, except that
     * the subtotal and tax lines appear only when Dtax is set. It then connects to the paired
     * device at barip on a background thread and sends everything in one write.
     */
    public void Print_TicketB(){

        // Channel number passed to the reflective createRfcommSocket fallback.
        final Integer printnbr = 1;
        String title = "";

        String taxes;
        // With Dtax false, the totals block starts at the total-sales line.
        if (Dtax) {
            taxes = "" + title + "\n" + getResources().getString(R.string.subts3) +
                    WidthLine(formatter.format(subtotal).toString().length(), 9) + formatter.format(subtotal) + " "+ SIGNS;
            title = taxes;

            taxes = "" + title + "\n" + getResources().getString(R.string.taxes3) +
                    WidthLine(formatter.format(taxe).toString().length(), 9) + formatter.format(taxe) + " "+ SIGNS;

            title = taxes;
        }
        taxes = "" + title + "\n" + getResources().getString(R.string.totalsales3) +
                WidthLine(formatter.format(total_cashs).length(), 9) + formatter.format(total_cashs) + " "+ SIGNS;
        title = taxes;

        taxes = "" + title + "\n" + Normalizer.normalize(getResources().getString(R.string.totalcash3), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(totals).toString().length(), 9) + formatter.format(totals) + " "+ SIGNS;
        title = taxes + "\n";

        final Calendar c = Calendar.getInstance();
        int Seconds = c.get(Calendar.SECOND);
        int Minute = c.get(Calendar.MINUTE);
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        String dateor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        String query = "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >='" + date_debut + "' AND SEQUENCE='" + sequences + "' AND NAME NOT LIKE '" + getResources().getString(R.string.disc) + "%' AND NAME NOT LIKE '"+ getResources().getString(R.string.extra_holy) +"%' GROUP By NAME";

        Cursor cursor = mydb.rawQuery(query, null);
        String body = "";
        if (cursor.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    } else {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {

                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+ " "+ SIGNS;
                    } else {
                        body = body + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) +
                                "  x" + (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                                + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+ " "+ SIGNS;
                    }

                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        Cursor cursor_payments = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM " +
                "(SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where DATENOW >='" + date_debut + "' AND SEQUENCE='" + sequences + "' GROUP BY PAIEMENTNAME ", null);
        String body_payments = "";
        if (cursor_payments.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    body_payments = body_payments + "\n"
                            + cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")
                            + WidthLine(cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " "
                            + WidthLine(formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))) + " "+ SIGNS;

                }
                if (PrinterWidth == 80) {
                    body_payments = body_payments + "\n"
                            + cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")
                            + WidthLine(cursor_payments.getString(cursor_payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " "
                            + WidthLine(formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor_payments.getDouble(cursor_payments.getColumnIndexOrThrow("PRICE"))) + " "+ SIGNS;
                }
            } while (cursor_payments.moveToNext());
            cursor_payments.close();
        }
        //Print all>>>
        String namestore2 = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences+ "\n\n\n";
        String coverts = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + dates_start +"  \n"+
                getResources().getString(R.string.enddate) + " : " + dates_end+"  \n"+
                getResources().getString(R.string.covers) +"  "+getCovers()+"  \n\n\n";
        String payments = "";
        String itemstitel = "";
        String disc_line = "";
        if(PrinterWidth == 58) {
            itemstitel = "- - - - - - - - - - - - - - - -"+"\n"+
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - -";
            payments = getResources().getString(R.string.paiement)+ "            " + getResources().getString(R.string.totalt) +"\n"+"- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth == 80) {
            itemstitel = "- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price)+"\n"+"- - - - - - - - - - - - - - - - - - - - - - - -";
            payments = getResources().getString(R.string.paiement)+ "                             " + getResources().getString(R.string.totalt)+"\n"+"- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth == 80) {
            disc_line = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        if(PrinterWidth == 58) {
            disc_line = "\n\n- - - - - - - - - - - - - - -\n";
        }

        String SALES = "\n"+getResources().getString(R.string.sales2) + sales + "\n";
        //Table>>>

        String tabletxt = coverts +  payments + body_payments + Discount() + itemstitel+body + disc_line + SALES + Tva();
        // Totals block followed by five blank lines, sent last before the trailing command bytes.
        String tabletext = title  + "\n\n\n\n\n";
        final byte[] mlogo = tabletxt.getBytes();
        final byte[] mlogo2 = tabletext.getBytes();
        final byte[] mmlogo = namestore2.getBytes();


        byte[] FONT_print = { 0x1b, 0x21, 0x00 };

        byte[] tone = { 0x1b, 0x21, 0x00};
        byte[] tthree = { 0x1b, 0x21, 0x00};
        // each assignment replaces the previous one, so only the last flag value is kept
        tone[2] = (byte) (FONT_print[2] | 0x08);
        tone[2] = (byte) (FONT_print[2] | 0x33);
        tone[2] = (byte) (FONT_print[2] | 0x30);
        tthree[2] = (byte) (FONT_print[2] | 0x08);
        tthree[2] = (byte) (FONT_print[2] | 0x10);
        tthree[2] = (byte) (FONT_print[2] | 0x16);
        //thread used for Bluetooth
            new Thread() {

                @Override
                public void run() {
        // All connection work runs inside the thread. A socket opened by the service-record UUID
        // is tried first, and the reflective channel socket is used only when that connect throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and above the socket is opened only when BLUETOOTH_CONNECT is granted;
            // otherwise the write below uses whatever mBluetoothSocket already holds, and a
            // failure there is caught and logged.
            if (ContextCompat.checkSelfPermission(Print_Sec.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception eConnectException) {
                    Log.e("", "Error creating socket");
                }
                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception eConnectException) {
                    try {
                        // Fallback when the service-record connect fails: the hidden
                        // createRfcommSocket(int) is reached through reflection, on channel
                        // printnbr (1). Any failure here is swallowed, and the later write then
                        // fails in the thread, where it is logged.
                        Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                        mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, new Object[]{printnbr});
                        mBluetoothSocket.connect();
                    } catch (Exception eConnectException2) {

                    }
                }}

        }else {
            // Before Android 12, no runtime permission is checked, and the same two connection
            // attempts run.
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception eConnectException) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (Exception eConnectException) {
                try {
                    Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                    mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, new Object[]{printnbr});
                    mBluetoothSocket.connect();
                } catch (Exception eConnectException2) {

                }
        }}
        // This pause runs on the background thread, giving the freshly connected
        // socket a second before data is sent.
        try {
                Thread.sleep (1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
                    try {

                        // The whole ticket is first gathered into a memory buffer so that it
                        // reaches the socket in a single write.
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                        outputStream.write(tone);

                        outputStream.write(mmlogo);
                        outputStream.write(FONT_print);

                        outputStream.write(mlogo);

                        outputStream.write(tthree);
                        outputStream.write(mlogo2);

                        outputStream.write(FONT_print);
                        // ActiveStar() returns "Yes" only when the START table has an active row,
                        // and that case sends a three-byte trailing sequence instead of the
                        // four-byte one.
                        if(ActiveStar().equalsIgnoreCase("Yes")){
                            outputStream.write(0x1b );
                            outputStream.write(0x64 );
                            outputStream.write(0x02 );

                        }else {
                            outputStream.write(0x1D);
                            outputStream.write(0x56);
                            outputStream.write(0x41);
                            outputStream.write(0x10);
                        }

                        // Only this DataOutputStream is closed after the write; it wraps the
                        // socket's output stream.
                        DataOutputStream dataOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                        dataOutputStream.write(outputStream.toByteArray());
                        dataOutputStream.flush();
                        try {
                            // Waits one second after the flush before closing the stream.
                            Thread.sleep (1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        dataOutputStream.close();

                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.i("IO Exception Error: ", String.valueOf(e1));
                    }
                }
            }.start();

        // These lines run on the calling thread right after start(), so the button is back to
        // normal while the Bluetooth thread may still be connecting or sending.
        print.setText(getResources().getString(R.string.printreport));
        print.setBackgroundColor(Color.parseColor("#44a7d4"));
        print.setEnabled(true);

    }
    public int getCovers() {
        // Sums COVERS.NUMBER for the selected sequence. When the sequence has no COVERS rows, it
        // falls back to the ticket count in sales, which Integer.parseInt needs to be numeric.
        int c_sum = 0;
        String query = "SELECT  NUMBER FROM COVERS where SEQUENCE='" + sequences + "' ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                c_sum += cursor.getInt(cursor.getColumnIndexOrThrow("NUMBER"));
            } while (cursor.moveToNext());
        }else{
            c_sum = Integer.parseInt(""+sales);
        }
        return c_sum;
    }
    /**
     * Returns max minus txtlenght spaces, used to right-align a field: WidthLine(4, 9) gives five
     * spaces, and any length of max or more gives an empty string.
     */
    public String WidthLine(int txtlenght, int max) {
        int i = 0;
        String Line = "";

        while (i < (max - txtlenght)) {
            Line = Line + " ";
            i++;
        }
        return Line;
    }
    public void getTotals(String Num) {
        // Joins receipt lines to PRODUCTS by name and sums gross price per tax rate. Each group's
        // net is gross/(rate+1), so rate 0.1 with 110 gives 100 and rate 0.2 with 60 gives 50.
        // Price ends at 170, total at 150 and taxe at 20. Receipt lines whose NAME has no PRODUCTS
        // row drop out of the join.
        Double total = 0.0;
        Double Price = 0.0;
        String query = "SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW >='" + date_debut
                + "' AND RECIEPT.SEQUENCE='"+ Num
                +"' AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Price += cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
                total += cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))/(cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"))+1);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The same gross figure feeds both the ticket total and the PDF's divisor for ratios.
        total_cashs = Price;
        PDFTotal_sale = Price;
        //Total HT
        subtotal = total;
        taxe = (Price - total);
    }
    public Double Tva(String pd_name) {
        Double totaltva = 0.0;
        String tested = "SELECT TVARATE FROM PRODUCTS WHERE NAME='" + pd_name + "' ";
        Cursor cursor = mydb.rawQuery(tested, null);
        if (cursor.moveToFirst()) {
            do {
                totaltva = cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return totaltva;
    }
    public void PrinterWidth() {
        // LIMIT 1 makes the loop run at most once, and only the exact values 58 and 80 replace the
        // default.
        String testpass = "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1";
        Cursor cursor_tested = mydb.rawQuery(testpass, null);
        if (cursor_tested.moveToFirst()) {
            do {

                if(cursor_tested.getInt(cursor_tested.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    PrinterWidth = 58;
                }
                if(cursor_tested.getInt(cursor_tested.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    PrinterWidth = 80;
                }

            } while (cursor_tested.moveToNext());
        }
    }
    //BarValues
    public void printers() {
        // Loads the printer address and port from PRINTERS row 1; with no row, barip stays empty
        // and barport stays 9100.
        String query = "SELECT * FROM PRINTERS  WHERE id ='1' ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
               barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
                barport=cursor.getInt(cursor.getColumnIndexOrThrow("PORTS"));

            } while (cursor.moveToNext());
        }
    }
    public void getCurrency() {
        // Finds the currency text for the country value loaded by Settings(), using a bound
        // parameter; with no match SIGNS stays empty.
        String querys = "SELECT * FROM CURRENCY WHERE PAYS=? ";
        Cursor cursors = mydb.rawQuery(querys, new String[]{String.valueOf(Symbol)});
        if (cursors.moveToFirst()) {
            do {
                SIGNS = cursors.getString(cursors.getColumnIndexOrThrow("SIGNS"));
            } while (cursors.moveToNext());
        }
    }


    /**
     * Refreshes the list on every text change. mEditing blocks re-entry while a refresh from this
     * same watcher is still running.
     */
    public class CurrencyTextWatcher implements TextWatcher {
        boolean mEditing;
        public CurrencyTextWatcher() {
            mEditing = false;
        }
        public synchronized void afterTextChanged(Editable s) {
            if(!mEditing) {
                mEditing = true;
                try {
                    // Looks up the field again; a non-empty entry lists only that sequence with
                    // commas turned into dots, and an empty field goes back to the date-range
                    // list. Any exception is swallowed, so a failed lookup leaves the list as it
                    // was.
                    editText2=(EditText)findViewById(R.id.editText2);
                    if(editText2.length()>=1){
                        getRepportsSecN(editText2.getText().toString().replace(",","."));
                    }else{ getRepportsSec(); }
                }catch(Exception ex){  }
                mEditing = false;
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kitchen, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The back menu item starts a new Cloture activity; the event is still passed on to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.back){
            Intent in = new Intent(getApplicationContext(), Cloture.class);
            startActivity(in);
        }
        return super.onOptionsItemSelected(item);
    }

    //Get Totals   //Calculate Paiements
    public void Paiement(String num) {
        // Resets totals and adds the per-payment-name sums for the sequence from date_debut
        // onward, so totals equals the sum of the payment lines that the ticket lists.
        totals = 0.0;
        String test_total = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t where DATENOW >='" + date_debut
                + "' AND SEQUENCE='"+ num
                +"' GROUP BY PAIEMENTNAME ";
        Cursor cursor_totals = mydb.rawQuery(test_total, null);
        if (cursor_totals.moveToFirst()) {
            do {
                totals += cursor_totals.getDouble(cursor_totals.getColumnIndexOrThrow("PRICE"));
            } while (cursor_totals.moveToNext());
        }
        cursor_totals.close();
    }

    public void getSequence(String Num) {
        // Takes the latest SEQUENCE row for Num, ordered by DATESTAR, and copies its start and
        // end; with no row, both fields keep their previous values.
        String query = "SELECT DATESTAR,DATEEND FROM SEQUENCE where SEQUENCE='" + Num + "' order by DATESTAR DESC LIMIT 1";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                dates_start = cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR"));
                dates_end = cursor.getString(cursor.getColumnIndexOrThrow("DATEEND"));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    public void getSales(String Num) {
        // GROUP BY IDTICKET returns one row per distinct ticket, so counting rows gives the number
        // of tickets; three tickets leave sales as "3".
        int quants = 0;
        String query = "SELECT  IDTICKET FROM RECIEPT where DATENOW >='" + date_debut
                + "' AND SEQUENCE='" + Num
                + "' GROUP BY IDTICKET ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                quants += 1;
            } while (cursor.moveToNext());
        }
        cursor.close();
        sales = "" + quants;
    }

    public String Tva() {
        // Returns the per-rate tax table only when Dttax is set, and an empty string otherwise.
        // While building it, it resets subtotal and taxe and adds each rate's net and tax back
        // into them, so after a call they match getTotals() for the same rows.
        String body = "";
        if (Dttax) {
            subtotal = 0.0;
            taxe = 0.0;
            String head = "\n\n" + getResources().getString(R.string.dttax) + "  ****************\n" + WidthLine(getResources().getString(R.string.sb).length(),16)
                    + getResources().getString(R.string.sb) + "      " + WidthLine(getResources().getString(R.string.tot).length(), 7) + getResources().getString(R.string.tot) + "\n";

            Double Qty = 0.0;
            Double Price = 0.0;
            Double dise = 0.0;
            Double vats = 0.0;
            DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            String query = "SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW >='" + date_debut
                    + "' AND RECIEPT.SEQUENCE='" + sequences+"'  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY PRODUCTS.TVARATE ASC ";
            Cursor cursor = mydb.rawQuery(query, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Double TVARATE = cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"));
                        // For rate 0.2 and gross 120: TVA is 20, TOTAL is 120/1.2 = 100 and TOTAL2
                        // is 20.
                        Double TVA = cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")) * 100;
                        Double TOTAL = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) / (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")) + 1);
                        Double TOTAL2 = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - TOTAL;
                        subtotal += TOTAL;
                        taxe += TOTAL2;
                        String formatedTVA = formatter.format(TVA) + "%";
                        // Formatted rates lose trailing zeros: "20.00%" becomes "20%" and "5.50%"
                        // becomes "5.5%". Only the listed endings are shortened.
                        formatedTVA = formatedTVA.replace(".00%", "%");
                        formatedTVA = formatedTVA.replace(".50%", ".5%");
                        formatedTVA = formatedTVA.replace(".10%", ".1%");
                        formatedTVA = formatedTVA.replace(".20%", ".2%");
                        formatedTVA = formatedTVA.replace(".30%", ".3%");
                        formatedTVA = formatedTVA.replace(".40%", ".4%");
                        formatedTVA = formatedTVA.replace(".60%", ".6%");
                        formatedTVA = formatedTVA.replace(".70%", ".7%");
                        formatedTVA = formatedTVA.replace(".80%", ".8%");
                        formatedTVA = formatedTVA.replace(".90%", ".9%");
                        // One line per rate: the rate right-aligned in 3 columns, the net in 10
                        // and the tax in 7, so "20%" is followed by the padded 100.00 and 20.00.
                        body = body + WidthLine(formatedTVA.length(), 3) + formatedTVA
                                + "  " + WidthLine(formatter.format(TOTAL).length(), 10)
                                + formatter.format(TOTAL) + "      " + WidthLine(formatter.format(TOTAL2).length(), 7)
                                + formatter.format(TOTAL2) + "\n";
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            if (head != "") {
                body = head + body + "\n" + "******************************";
            } else {
                body = head + body;
            }
        }
        return body;
    }
    //SequenceEnd
    public void getSequenceE(int Num) {
        // Looks up sequence Num + 1, so for sequence 7 it reads sequence 8. When that row exists,
        // its start time becomes dates_end for the report.
        String query = "SELECT DATESTAR,DATEEND FROM SEQUENCE where SEQUENCE='" + (Num + 1) + "' order by DATESTAR DESC LIMIT 1";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                dates_end = cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR"));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public String ActiveStar() {
        // Returns "Yes" when START has a row with ACTIVE 'Yes', and "No" otherwise.
        String res = "No";
        String sequence_tested = "SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ";
        Cursor cursor = mydb.rawQuery(sequence_tested, null);
        if (cursor.moveToFirst()) {
            do {

                res = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return res;
    }

    public String Discount() {
        // Lists the discount and extra lines that the item query left out, summed by name. The
        // section heading is added only before the first row through cRows, and with no matching
        // rows the result is just a newline.
        String body = "\n";
        int cRows=0;
        String query = "SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >='" + date_debut
                + "' AND RECIEPT.SEQUENCE='" + sequences + "' AND (NAME LIKE  '" + getResources().getString(R.string.disc) + "%' OR NAME LIKE '" + getResources().getString(R.string.extra_holy) + "%') group by NAME ORDER BY NAME DESC ";
        Cursor cursor = mydb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String heads = "";
                if(PrinterWidth == 58) {
                    if (cRows == 0) {heads = "- - - - - - - - - - - - - - - -" + "\n"+ getResources().getString(R.string.diserv) + "\n";}
                    cRows = cRows + 1;
                    // The price padding is measured on the raw PRICE text from the cursor, while
                    // the value printed is the formatted one.
                    body = body + heads + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length(), 15)
                            + " " + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("PRICE")).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + "\n";
                }
                if(PrinterWidth == 80) {
                    if (cRows == 0) {heads = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"+ getResources().getString(R.string.diserv) + "\n";}
                    cRows = cRows + 1;
                    body = body + heads + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length(), 30)
                            + " " + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("PRICE")).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + "\n";
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return body;
    }
    private void initializeFonts() {
        // Must run before createHeadings() or createHeadings2(), which set bfBold as the font.
        // Helvetica-Bold is a standard PDF font, so it is used with Cp1252 encoding and not
        // embedded.
        try {
            bfBold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String GetCUrrencyPosition() {
        // A CURANCYPOS value of "1" places the currency symbol on the right, and anything else, or
        // no row, on the left.
        String c = "left";

        String query_test = "SELECT * FROM CURANCYPOS LIMIT 1 ";
        Cursor cursor_test = mydb.rawQuery(query_test, null);
        if (cursor_test.moveToFirst()) {
            do {
                String head_setting_server = cursor_test.getString(cursor_test.getColumnIndexOrThrow("CURANCYPOS"));
                if (head_setting_server.equalsIgnoreCase("1")) {
                    c = "right";
                } else {
                    c = "left";
                }
            } while (cursor_test.moveToNext());
        }
        return c;
    }

    public void symbol() {
        // Reads SETTINGS row 1 for the PDF. The symbol goes into symbolr or PDFSymbol depending on
        // GetCUrrencyPosition(), and the other is cleared; the shop name, address and phone
        // replace the placeholders.
        String query_test = "SELECT * FROM SETTINGS  WHERE id='1' ";
        Cursor cursor_test = mydb.rawQuery(query_test, null);
        if (cursor_test.moveToFirst()) {
            do {
                if (GetCUrrencyPosition().equalsIgnoreCase("right")) {
                    symbolr = cursor_test.getString(cursor_test.getColumnIndexOrThrow("SYMBOL"));
                    PDFSymbol = "";
                } else {
                    PDFSymbol = cursor_test.getString(cursor_test.getColumnIndexOrThrow("SYMBOL"));
                    symbolr = "";
                }
                PDFName = cursor_test.getString(cursor_test.getColumnIndexOrThrow("NAME"));
                PDFAdresse = cursor_test.getString(cursor_test.getColumnIndexOrThrow("ADRESSE"));
                PDFPhone = cursor_test.getString(cursor_test.getColumnIndexOrThrow("PHONE"));
            } while (cursor_test.moveToNext());
        }
        cursor_test.close();
    }

    public void Email() {
        // Loads the recipient address for the send intent from SETTINGAPP row 1; with no row,
        // SEmail stays empty.
        String query_test = "SELECT * FROM SETTINGAPP WHERE id='1' ";
        Cursor cursor_test = mydb.rawQuery(query_test, null);
        if (cursor_test.moveToFirst()) {
            do {
                SEmail = cursor_test.getString(cursor_test.getColumnIndexOrThrow("EMAIL"));
            } while (cursor_test.moveToNext());
        }

        cursor_test.close();
    }

    private void createHeadings2(PdfContentByte cb, float x, float y, String text){
        // Draws a single trimmed line of 14 pt bold text at absolute page coordinates, measured
        // from the bottom-left corner.
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        // Same as createHeadings2 but at 8 pt.
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }

    //Access PDF file
    private static boolean isExternalStorageAvailable() {
        // True only when external storage is mounted and writable; the read-only state has its own
        // check below.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    private static boolean isExternalStorageReadOnly() {
        // True when external storage is mounted read-only; the PDF handler requires this to be
        // false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }
    private void generatePDF(String sequences) {
        // Builds the PDF for the selected sequence: text headings drawn at fixed positions, then
        // one four-column table that stacks the category, payment, user and statistics sections.
        // The table is written by hand across pages, and the file is then offered through a send
        // chooser. Every exception is caught at the end.
        Document doc = new Document();
        try {
            // Opening the FileOutputStream creates or overwrites pdfFile.
            PdfWriter docWriter = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
            //open the document
            doc.open();

            final PdfContentByte cb = docWriter.getDirectContent();

            // fonts
            initializeFonts();
            // symbol() and Email() have to run before the headings and the intent, because they
            // load the shop details, the currency placement and the recipient.
            symbol();
            Email();
            // The heading lines step down from y 780 to 715, above the table, which starts at y
            // 650.
            createHeadings2(cb,25,780,PDFName);
            createHeadings(cb,25,765, getResources().getString(R.string.adresse) + " " + PDFAdresse);
            createHeadings(cb,25,750, getResources().getString(R.string.phone) + " " + PDFPhone);

            String curr_date=new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            String curr_dates=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
            createHeadings2(cb,25,730,getResources().getString(R.string.ccr) + " : "+ getResources().getString(R.string.sequence) + " "+ sequences);

            createHeadings(cb,25,715,getResources().getString(R.string.from) + " : " + dates_start + "      " + getResources().getString(R.string.to) +" : " + dates_end);

            // rowCount is used only to choose the page splits below, where it is set to the
            // table's row count.
            int rowCount = 8;

            PdfPTable table;

                // Four equal columns. The later setTotalWidth(550f) is the width in force when the
                // rows are written.
                float[] widths = {5f, 5f, 5f, 5f};
                table = new PdfPTable(widths);
                table.setTotalWidth(500f);

                //1
                String item = getResources().getString(R.string.categories);
                // The first two header cells have no fixed height, while the last two are fixed at
                // 30, which sets the header row at 30 pt.
                PdfPCell cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                //2
                item = getResources().getString(R.string.rqty);
                cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.addCell(cell);
                //3

                item = getResources().getString(R.string.ramount)+"("+PDFSymbol+symbolr+")";
                cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                table.addCell(cell);
                //4

                item = getResources().getString(R.string.salesratio);
                cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                table.addCell(cell);
                table.setHeaderRows(1);
                	 DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                         DecimalFormat formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                         DecimalFormat formatter3 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                         // Sums price and quantity per category name. A receipt line counts toward
                         // a category when its NAME matches a product in that category.
                         String query = "SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >='" + date_debut
                                 + "' AND RECIEPT.SEQUENCE='"+sequences+"' AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ";
                         Cursor cursor = mydb.rawQuery(query, null);
                         // y follows the bottom of the category rows: the table top is at 650, the
                         // header takes 30 (to 620) and each row takes 25. The "by payment"
                         // heading is later drawn from y, so it lands in the blank spacer row.
                         float y=620;
                         if (cursor.moveToFirst()) {
                             do {
                            	 String line = " "+cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                                 PdfPCell Serialcell = new PdfPCell(new Phrase(line));
                           	  Serialcell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                 String linea = " "+formatter3.format(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                                 PdfPCell Itemcell = new PdfPCell(new Phrase(linea));
                           	  Itemcell.setHorizontalAlignment(Element.ALIGN_LEFT);
                         	  String lineb = formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" ";
                                 PdfPCell itemcell = new PdfPCell(new Phrase(lineb));
                           	  itemcell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                         Serialcell.setFixedHeight(25);
                         Itemcell.setFixedHeight(25);
                         y = y -25;
                         itemcell.setFixedHeight(25);
                         Serialcell.setPaddingLeft(15);
                         Itemcell.setPaddingLeft(15);
                         itemcell.setPaddingRight(15);
                         Double value = 0.0;
                      // Share of gross sales in percent: a category with 45 out of a PDFTotal_sale
                      // of 180 gives 25.00%.
                      value =  ((cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))*100)/PDFTotal_sale);
                              String linec = formatter.format(value)+"%";
                                 PdfPCell itemscell = new PdfPCell(new Phrase(linec));
                           	  itemscell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                 itemscell.setFixedHeight(25);
                                 Serialcell.setFixedHeight(25);
                                 itemscell.setFixedHeight(25);
                                 itemscell.setPaddingRight(15);
                                 table.addCell(Serialcell);
                                 table.addCell(Itemcell);
                                 table.addCell(itemcell);
                                 table.addCell(itemscell);

                            rowCount++;
                            	} while (cursor.moveToNext());

                         	    // Blank, borderless spacer row 40 pt high that separates the
                         	    // category and payment sections; it is added only when at least
                         	    // one category row exists, and y moves down by 40 with it.
                         	    Font font = FontFactory.getFont(FontFactory.HELVETICA, 18);
                         	    Phrase phrase= new Phrase("", font);
                         		    PdfPCell cells = new PdfPCell(phrase);
                         		  cells.setHorizontalAlignment(Element.ALIGN_LEFT);
                         		  cells.setFixedHeight(40);
                         		  cells.setBorder(0);
                         		  Font font2 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                         		    Phrase phrase2= new Phrase("", font2);
                           PdfPCell cells2 = new PdfPCell(phrase2);
                           cells2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                           cells2.setFixedHeight(40);
                           cells2.setBorder(0);
                           Font font3 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                     		    Phrase phrase3= new Phrase("", font3);
                       PdfPCell cells3 = new PdfPCell(phrase3);
                       cells3.setHorizontalAlignment(Element.ALIGN_LEFT);
                       cells.setFixedHeight(40);
                       cells3.setFixedHeight(40);
                       y = y-40;
                       cells3.setBorder(0);
                       cells2.setPaddingRight(5);
                       cells3.setPaddingLeft(10);
                       cells3.setPaddingTop(15);
                       cells2.setPaddingTop(15);
                       cells.setBorder(0);
                             table.addCell(cells);
                             // Every row needs four cells to complete, so cells3 is added twice.
                             table.addCell(cells2); table.addCell(cells3); table.addCell(cells3);
                             rowCount++;
                         }
                cursor.close();
                //footer table

                table.setTotalWidth(500f);
                //1
                item = getResources().getString(R.string.paiement);
                // Header of the payment section. Its last two cells are blank and borderless, so
                // the payment rows use only the first two columns.
                cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                table.addCell(cell);
                //2
                item = getResources().getString(R.string.amount)+"("+PDFSymbol+symbolr+")";
                cell = new PdfPCell(new Phrase(item));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                table.addCell(cell);
                //3
                cell = new PdfPCell(new Phrase(""));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                cell.setBorder(0);
                table.addCell(cell);
                //4
                cell = new PdfPCell(new Phrase(""));
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(30);
                cell.setBorder(0);
                table.addCell(cell);
                table.setHeaderRows(1);
                	 DecimalFormat formatter31 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                         DecimalFormat formatter21 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                         // Same payment totals per name as Paiement() and the printed ticket.
                         String queryp = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM " +
                                 "(SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >='" + date_debut
                                 + "' AND SEQUENCE='"+sequences+"'  GROUP BY PAIEMENTNAME ";
                         Cursor cursorp = mydb.rawQuery(queryp, null);
                         if (cursorp.moveToFirst()) {
                             do {
                            	 String line = " "+cursorp.getString(cursorp.getColumnIndexOrThrow("PAIEMENTNAME"));
                                 PdfPCell Serialcells = new PdfPCell(new Phrase(line));
                           	  Serialcells.setHorizontalAlignment(Element.ALIGN_LEFT);
                           	 Serialcells.setFixedHeight(25);
                                 String linea = formatter3.format(cursorp.getDouble(cursorp.getColumnIndexOrThrow("PRICE")));
                                 PdfPCell Itemcells = new PdfPCell(new Phrase(linea));
                           	  Itemcells.setPaddingRight(15);
                           	  Itemcells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                           	Serialcells.setFixedHeight(25);
                         Itemcells.setFixedHeight(25);
                         table.addCell(Serialcells);
                         table.addCell(Itemcells);
                         // The same blank cell is added twice to fill the two unused columns of
                         // each payment row.
                         cell = new PdfPCell(new Phrase(""));
                         cell.setBorder(0);
                         table.addCell(cell);
                         table.addCell(cell);
                         rowCount++;
                            	} while (cursorp.moveToNext());

                         	    cursorp.close();
                         }

                         // Title row for the per-user section; the three blank cells complete the
                         // row.
                         Font font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
                         Phrase phrase = new Phrase(getResources().getString(R.string.byusers), font);
                         PdfPCell cells = new PdfPCell();
                         cells.addElement(phrase);
                         cells.setBorder(0);
                         table.addCell(cells);
                         cell = new PdfPCell(new Phrase(""));
                         cell.setBorder(0);
                         table.addCell(cell); table.addCell(cell);table.addCell(cell);

                                 table.setTotalWidth(550f);
                                 //1
                                 item = getResources().getString(R.string.users);
                                 cell = new PdfPCell(new Phrase(item));
                                 table.setHorizontalAlignment(Element.ALIGN_CENTER);
                                 cell.setFixedHeight(30);
                                 table.addCell(cell);
                                 //2
                                 item = getResources().getString(R.string.amount)+"("+PDFSymbol+symbolr+")";
                                 cell = new PdfPCell(new Phrase(item));
                                 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                 cell.setFixedHeight(30);
                                 table.addCell(cell);
                                 //3
                                 item = getResources().getString(R.string.salesratio);
                                 cell = new PdfPCell(new Phrase(item));
                                 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                 cell.setFixedHeight(30);
                                 table.addCell(cell);
                                 //4
                                 cell = new PdfPCell(new Phrase(""));
                                 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                 cell.setFixedHeight(30);
                                 cell.setBorder(0);
                                 table.addCell(cell);
                                 table.setHeaderRows(1);
                                 	 DecimalFormat formatter311 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                                         DecimalFormat formatter211 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                                         // Per-user sums cover every RECIEPT row of the sequence,
                                         // without the date_debut bound that the other queries
                                         // use.
                                         String query1 = "SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE  RECIEPT.SEQUENCE='"+sequences+"'  GROUP By RECIEPT.USERS ";
                                         Cursor cursor1 = mydb.rawQuery(query1, null);
                                         if (cursor1.moveToFirst()) {
                                             do {
                                            	 String line1 =" " +cursor1.getString(cursor1.getColumnIndexOrThrow("NAME"));
                                                 PdfPCell Serialc = new PdfPCell(new Phrase(line1));
                                           	  Serialc.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                 // The amount is the raw PRICE text from the cursor,
                                                 // not passed through the formatter.
                                                 String linea1 = " "+cursor1.getString(cursor1.getColumnIndexOrThrow("PRICE"));
                                                 PdfPCell Itemc = new PdfPCell(new Phrase(linea1));
                                           	  Itemc.setHorizontalAlignment(Element.ALIGN_LEFT);
                                           	Serialc.setFixedHeight(25);
                                         Itemc.setFixedHeight(25);
                                         Double PRICEU = 0.0;
                                         // Share of gross sales per user, computed the same way as
                                         // the category ratio.
                                         PRICEU = ((cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))*100)/PDFTotal_sale);
                                         String lineca = formatter.format(PRICEU)+"%";
                                         PdfPCell Itemcs = new PdfPCell(new Phrase(lineca));
                                         Itemcs.setPaddingRight(15);
                                         Itemcs.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                      Itemcs.setFixedHeight(25);
                                      Serialc.setFixedHeight(25);
                                      table.addCell(Serialc);
                                      table.addCell(Itemc);
                                      table.addCell(Itemcs);
                                      cell = new PdfPCell(new Phrase(""));
                                      cell.setBorder(0);
                                      table.addCell(cell);
                                      rowCount++;
                                         	} while (cursor1.moveToNext());
                                         	    cursor1.close();
                                         }

                         // Title row for the statistics block that follows.
                         Font fonts = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
                         Phrase phrases = new Phrase(getResources().getString(R.string.statistic), fonts);
                         PdfPCell cellse = new PdfPCell();
                         cellse.addElement(phrases);
                         cellse.setBorder(0);
                         table.addCell(cellse);
                         cell = new PdfPCell(new Phrase(""));
                         cell.setBorder(0);
                         table.addCell(cell); table.addCell(cell);table.addCell(cell);

                                 // The "by payment" heading sits 10 pt above y, inside the spacer
                                 // row. The "by category" heading at 670 sits just above the table
                                 // top at 650.
                                 createHeadings2(cb, 25, y+10, getResources().getString(R.string.bypey));
                                 createHeadings2(cb, 25, 670, getResources().getString(R.string.bycat));

                                 table.setTotalWidth(550f);

                                             // Covers row: label, cover count and average sale per
                                             // cover, then a blank cell to complete the row.
                                             cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.nclient).replace(":","")+" : "));
                                             cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                             cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                             cell.setFixedHeight(20);
                                             cell.setBorder(0);
                                             table.addCell(cell);
                                             //1

                                             cell = new PdfPCell(new Phrase(""+getCovers()));
                                             cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                             cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                             cell.setFixedHeight(20);
                                             cell.setBorder(0);
                                             table.addCell(cell);

                                             int COVER = getCovers();
                                             // Average per cover is gross sales divided by the
                                             // cover count, so 180 over 6 covers shows 30.00.
                                             Double AVGSALE = PDFTotal_sale/COVER;

                                             //1

                                             cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.avgg)+" : "+formatter.format(AVGSALE)));
                                             cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                             cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                             cell.setFixedHeight(20);
                                             cell.setBorder(0);
                                             table.addCell(cell);
                                             //1
                                             table.setHeaderRows(1);

                                             cell = new PdfPCell(new Phrase(""));
                                             cell.setBorder(0);
                                             table.addCell(cell);

                                                     cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalreceipt)));
                                                     cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                     cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                     cell.setFixedHeight(20);
                                                     cell.setBorder(0);
                                                     table.addCell(cell);
                                                     cell = new PdfPCell(new Phrase(sales));
                                                     cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                                     cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                     cell.setFixedHeight(20);
                                                     cell.setBorder(0);
                                                     table.addCell(cell);
                                                     Double AVGPRICE = 0.0;
                                                     // Average per receipt divides gross sales by the
                                                     // ticket count, which Integer.parseInt needs to be
                                                     // numeric; 180 over 3 tickets shows 60.00.
                                                     AVGPRICE = PDFTotal_sale/Integer.parseInt(""+sales);
                                                     cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.avgr)+" : "+formatter.format(AVGPRICE)));
                                                     cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                     cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                     cell.setFixedHeight(20);
                                                     cell.setBorder(0);
                                                     table.addCell(cell);
                                                     //1
                                                     table.setHeaderRows(1);
                                                     cell = new PdfPCell(new Phrase(""));
                                                     cell.setBorder(0);
                                                     table.addCell(cell);
                                                         cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalsales)));
                                                         cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                         cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                         cell.setFixedHeight(20);
                                                         cell.setBorder(0);
                                                         table.addCell(cell);
                                                         cell = new PdfPCell(new Phrase(""+formatter.format(PDFTotal_sale)));
                                                         cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                                         cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                         cell.setFixedHeight(20);
                                                         cell.setBorder(0);
                                                         table.addCell(cell);
                                                         cell = new PdfPCell(new Phrase(""));
                                                         cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                         cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                         cell.setFixedHeight(20);
                                                         cell.setBorder(0);
                                                         table.addCell(cell);
                                                         //1
                                                         table.setHeaderRows(1);

                                                         cell = new PdfPCell(new Phrase(""));
                                                         cell.setBorder(0);
                                                         table.addCell(cell);

                                                                 cell = new PdfPCell(new Phrase(" "+getResources().getString(R.string.totalcashes)));
                                                                 cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                                 cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                                 cell.setFixedHeight(20);
                                                                 cell.setBorder(0);
                                                                 table.addCell(cell);
                                                                 // Gross sales with the currency symbol on whichever
                                                                 // side symbol() chose; the other side's string is
                                                                 // empty.
                                                                 cell = new PdfPCell(new Phrase(PDFSymbol + " " +formatter.format(total_cashs)+" "+symbolr));
                                                                 cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                                                 cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                                 cell.setFixedHeight(20);
                                                                 cell.setBorder(0);
                                                                 table.addCell(cell);
                                                                 cell = new PdfPCell(new Phrase(""));
                                                                 cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                                                                 cell.setVerticalAlignment(Element.ALIGN_CENTER);
                                                                 cell.setFixedHeight(20);
                                                                 cell.setBorder(0);
                                                                 table.addCell(cell);
                                                                 //1
                                                                 table.setHeaderRows(1);
                                                                 table.addCell(cell);

                         // Final row: a blank cell, the total-sales label and the formatted gross
                         // total, the last of these added twice to fill four columns.
                         Font font11 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                         Phrase phrase11= new Phrase("", font11);
                     		    PdfPCell cells11 = new PdfPCell(phrase11);
                     		  cells11.setHorizontalAlignment(Element.ALIGN_LEFT);
                     		 cells11.setBorder(0);
                         Font font22 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                       Phrase phrase22= new Phrase(formatter.format(PDFTotal_sale), font22);
                 PdfPCell cells22 = new PdfPCell(phrase22);
                 cells22.setHorizontalAlignment(Element.ALIGN_RIGHT);
                 cells11.setFixedHeight(20);
                 cells22.setFixedHeight(40);
                 cells22.setBorder(0);
                 cells22.setPaddingRight(15);
                 cells22.setPaddingTop(15);
                 Font font13 = FontFactory.getFont(FontFactory.HELVETICA, 18);
           		    Phrase phrase13= new Phrase(getResources().getString(R.string.totalsales), font13);
             PdfPCell cells13 = new PdfPCell(phrase13);
             cells13.setHorizontalAlignment(Element.ALIGN_RIGHT);
             cells13.setBorder(0);
             cells13.setFixedHeight(20);
             cells13.setPaddingTop(15);
             cells11.setBorder(0);
             cells13.setBorder(0);
             cells22.setBorder(0);
             cells22.setBorder(0);
             table.addCell(cells11);table.addCell(cells13); table.addCell(cells22);table.addCell(cells22);

                         // Rows are placed by hand: the first 25 go under the header at y 650, and
                         // later rows go in blocks of 30 per new page from y 780.
                         rowCount = table.size();
                         // table.size() counts every row added, header included. With 40 rows,
                         // rows 0 to 24 go on the first page at y 650, and rows 25 to 39 go on a
                         // new page from y 780, since -1 means all remaining rows.
                         if(rowCount <= 25){
                             table.writeSelectedRows(0, 25, doc.leftMargin(), 650, docWriter.getDirectContent());
                         }else if(rowCount <= 55 && rowCount > 25 ){
                             table.writeSelectedRows(0, 25, doc.leftMargin(), 650, docWriter.getDirectContent());
                             doc.newPage();
                             table.writeSelectedRows(25, -1, doc.leftMargin(), 780, docWriter.getDirectContent());
                         }else if(rowCount <= 85 && rowCount > 55 ){
                             table.writeSelectedRows(0, 25, doc.leftMargin(), 650, docWriter.getDirectContent());
                             doc.newPage();
                             table.writeSelectedRows(25, 55, doc.leftMargin(), 780, docWriter.getDirectContent());
                             doc.newPage();
                             table.writeSelectedRows(55, -1, doc.leftMargin(), 780, docWriter.getDirectContent());
                         }else{
                             table.writeSelectedRows(0, 25, doc.leftMargin(), 650, docWriter.getDirectContent());
                             doc.newPage();
                             table.writeSelectedRows(25, 55, doc.leftMargin(), 780, docWriter.getDirectContent());
                             doc.newPage();
                             table.writeSelectedRows(55, 85, doc.leftMargin(), 780, docWriter.getDirectContent());
                             // Beyond 85 rows, each further page takes 30 rows: 100 rows give one
                             // extra page for rows 85 to 99.
                             for (int r = 85; r < table.size(); r += 30) {
                                 doc.newPage();
                                 table.writeSelectedRows(r, r + 30, doc.leftMargin(), 780, docWriter.getDirectContent());
                             }
                         }

                         // The document is closed before the intent so that the file is complete
                         // when another app reads it.
                         doc.close();

                            // Send intent addressed to SEmail, with a localized subject and body;
                            // the PDF is attached through EXTRA_STREAM below.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[] { SEmail });
                            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
                            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile));
                        startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
                    } else {
                        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                        startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
                    }
        } catch (Exception e) {
            // Any failure in building or sharing is only printed, and no chooser appears.
            e.printStackTrace();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the RESULTBLT_PERMISSION request. Once Bluetooth access is available, it
        // refreshes the adapter and asks to enable Bluetooth if it is off; printing itself still
        // needs another press of the print button.
        if (requestCode == RESULTBLT_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }
    }

    public void GetShop() {

        // Each TAXST row can turn one flag on: "DTTAX" sets Dttax and "DTAX" sets Dtax, compared
        // without regard to case. Neither flag is ever turned back off in this class.
        String sqls = "SELECT DVALUE FROM TAXST";
        Cursor shopc = mydb.rawQuery(sqls, null);
        if (shopc.moveToFirst()) {
            do {
                if (shopc.getString(shopc.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else if (shopc.getString(shopc.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                }
            } while (shopc.moveToNext());
        }
        shopc.close();
    }

    //ShowAlert
    public void alertbox(String title, String mymessage, Activity activity)
    {
        // Shows a non-cancelable Error dialog with the given title and message.
        Error ls = new Error(title,mymessage,activity);
        ls.show();
        ls.setCancelable(false);
    }
}
