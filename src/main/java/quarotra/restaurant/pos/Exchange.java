/*
 * Shows the change due after a sale and offers three follow-ups: e-mailing or sharing a PDF
 * receipt for the ticket, and opening the cash drawer. onCreate loads shop settings, currency
 * placement, VAT mode, drawer address and user rights from the local SQLite database into fields,
 * then reads the ticket and the change amount from the launching Intent. generatePDF and SharePDF
 * both query the RECIEPT, PRODUCTS, CUSTOMER and PAIEMENT tables for that ticket and sequence, lay
 * the rows out in a three-column iText table, and hand the file to a chooser. The drawer button
 * picks a USB, Bluetooth or TCP path from the stored printer address and port.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Most fields are filled by the loader methods that onCreate calls and are then read by the PDF
 * and drawer code. Nothing reloads them while the screen is open, so database changes made
 * elsewhere take effect only when the activity is created again.
 */
public class Exchange extends AppCompatActivity {
    public DecimalFormat formatter;
    public Button back,share,send,opendrawer;
    public EditText email,Note;
    public TextView change;
    /**
     * Target file for both PDF writers; the share and send handlers set it just before each build,
     * but only when external storage is mounted writable, otherwise it keeps its previous value.
     */
    private File pdfFile;
    private  String filename="";
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the system enable-Bluetooth dialog. After the user turns Bluetooth on, the
     * drawer does not open by itself; the enable branches do not call OpenDrawerBluethooth, so the
     * button has to be tapped again.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Service-record UUID passed to createRfcommSocketToServiceRecord when connecting to the
     * Bluetooth drawer.
     */
    private   UUID applicationUUID =UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Request code for the BLUETOOTH_CONNECT permission request; onRequestPermissionsResult acts
     * only when it receives this value.
     */
    public  int RESULTBLT_PERMISSION=5;
    /**
     * Set by roles(): true when the active user has no USERS row with an ID other than '1'. It
     * lets the drawer button work even without a CanOpen entry in NEWROLE.
     */
    public boolean OpenDrawer=false;
    private  String filepath = "PdfFiles";
    /**
     * Currency symbol placed after an amount. Together with Sygns, getCurrency fills one side and
     * empties the other, so Sygns+" "+amount+" "+SygnsR reads like "$ 12.00 " or " 12.00 €".
     */
    private  String SygnsR ="";
    private  String Sygns ="";
    private  String customers ="";
    private  String Pays ="";
    /**
     * Drawer-command setting from the Menu preferences. onCreate turns null into "Notdefined", and
     * the value "Notopen" makes both network drawer methods write nothing.
     */
    private String cashdrawer="";
    /**
     * Name of the active user from ACTIVEUSER; roles() and the drawer button's NewRoles check both
     * use it.
     */
    private String User="";
    private SQLiteDatabase mydb;
    /**
     * USB adapter for drawer ports that select the USB path; a new one is created on every tap of
     * the drawer button.
     */
    private USBAdapter usba;
    /**
     * Bold Helvetica base font for the page headings, loaded by initializeFonts before any heading
     * is drawn.
     */
    private BaseFont bfBold;

    /**
     * Y coordinate of the table's top on the first page. It starts at 670, just below the last
     * fixed heading, and drops to 605 once a customer block is drawn. The field is never reset, so
     * after one receipt with a customer, later receipts built on the same screen also start at
     * 605.
     */
    private  int pg = 670;
    /**
     * Delivery-time text from the Intent. The literal "Not Defined", in any case, suppresses that
     * line on the receipt.
     */
    private String levred="Not Defined";
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public String method="cash";
    public String tables="5";
    /**
     * Character widths chosen by PrinterWidth(): 58 mm paper sets 30 and 14, and 80 mm paper keeps
     * 48 and 24.
     */
    public int header = 48; public int Hshop = 24; public int PrinterWidth = 80;public Map<String, String> Paiement_methods;
    public String Addrese=null;public String Shop=null;
    public String Tin=null;
    public String phone=null;
    private  String Symbol = null;
    private  String change_m = "";
    private Double totals=0.0;String ticket_id="";
    /**
     * totals and the fields chained from it all start at 0.0, because each initializer reads the
     * field above it, which is already set.
     */
    private Double subs=totals;
    private Double tax=subs;
    /**
     * Price of the last receipt row whose name contains the localized extra label. The PDF
     * builders add it to the net product sum to form the subtotal.
     */
    private  Double Isextra=tax;
    /**
     * Price of the last receipt row whose name contains "Discount", added to the subtotal the same
     * way. As a field, a value found for one receipt stays for a later build on this screen if the
     * next receipt has no such row.
     */
    private Double IsDiscount=tax;
    /**
     * Receipt sequence from the Intent. Every receipt and payment query filters on IDTICKET and
     * SEQUENCE together.
     */
    String sec="";
    /**
     * Drawer address from PRINTERS row 1. An address containing ':' is routed to Bluetooth as a
     * device address; anything else is used as a host for a TCP socket.
     */
    private  String Drawerip = null;
    /**
     * Drawer port; 9100 stays when PRINTERS has no row, and the value 99919 routes the drawer
     * button to the USB adapter instead of the network or Bluetooth paths.
     */
    private  int Drawerport =9100;
    /**
     * When true, item amounts on the PDF print net of each product's TVARATE.
     */
    private  boolean vat =false;
    /**
     * DecimalFormat pattern, replaced by Settings(). With the default "#0.00", 1234.5 prints as
     * "1234.50", with no grouping separator.
     */
    private  String money = "#0.00";
    /**
     * Loads configuration, wires the buttons and shows the change. Settings must run before
     * getCurrency, which looks up the currency by the Symbol that Settings stores, and before
     * formatter is built from money. ActiveUsers must run before roles, which checks the User that
     * ActiveUsers stores.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.exchange);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        back=(Button)findViewById(R.id.button2);
        share=(Button)findViewById(R.id.share);
        send =(Button)findViewById(R.id.button1);
        email=(EditText)findViewById(R.id.editText1);
        Note=(EditText)findViewById(R.id.notecustomer);
        opendrawer=(Button)findViewById(R.id.opendrawer);
        change=(TextView)findViewById(R.id.textView1);
        Settings();getCurrency();PrinterWidth(); getVat(); printersDrawer();
        ActiveUsers();roles();SharedPreferences cid = getSharedPreferences("Menu", MODE_PRIVATE);
        cashdrawer=cid.getString("opendrawers", null);
        // The default keeps the equalsIgnoreCase calls in the drawer code from ever receiving a
        // null cashdrawer.
        if(cashdrawer ==null){cashdrawer="Notdefined"; }
        send.requestFocus();
        // Shared formatter for the subtotal, tax and total amounts. Locale.US symbols force '.' as
        // the decimal separator whatever the device locale is.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        Intent in = getIntent();
        // Extras expected from the caller are levred, exchange (the change as text), ticket and
        // sec. Without extras the screen shows a change of 0.00, and ticket_id and sec stay empty,
        // so the receipt queries find no rows.
        if(in.getExtras() !=null) {
            levred=in.getExtras().getString("levred").toString();
            change_m=Sygns+" "+in.getExtras().getString("exchange").toString()+" "+SygnsR;
            change.setText(getResources().getString(R.string.changem2)+" "+Sygns+" "+in.getExtras().getString("exchange").toString()+" "+SygnsR);
            this.setTitle(getResources().getString(R.string.changem2));
            ticket_id=in.getExtras().getString("ticket").toString();
            sec=in.getExtras().getString("sec").toString();
        }else{ change_m=(Sygns+" 0.00 "+SygnsR);change.setText(getResources().getString(R.string.changem2)+" "+Sygns+" 0.00 "+SygnsR);}
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Phone mode (MODEDEVICE MODED 1) goes back to the phone tables screen.
                Cursor mode = mydb.rawQuery("SELECT MODED FROM MODEDEVICE WHERE MODED=?", new String[]{"1"});
                // The cursor only serves as an existence test; moveToFirst is true when any
                // MODED=1 row exists, and the cursor is closed before the screen switches.
                Intent intent = new Intent(Exchange.this.getBaseContext(), mode.moveToFirst() ? Tables_Mobile.class : Tables.class); mode.close(); startActivity(intent);
            }
        });
        opendrawer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The drawer opens if roles() allowed it or the user holds a CanOpen role in
                // NEWROLE; otherwise an admin-only alert is shown with the user name as its
                // message.
                if( !OpenDrawer && !NewRoles(User)) {
                    alertbox(getResources().getString(R.string.foradmin),User, Exchange.this);
                }else{
                    // USB branch: it connects, sends the open command, pauses 200 ms and closes
                    // the connection. Any exception is printed and swallowed, so a failure shows
                    // no message on screen.
                    if(Drawerport ==99919){
                        try{
                            usba=new USBAdapter();usba.createConn(Exchange.this);
                            usba.OpenDrawer(Exchange.this,"","","","");
                            try { Thread.sleep(200); } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            usba.closeConnection(Exchange.this);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else {
                        // An address containing ':' goes to Bluetooth. hexChecker returns false
                        // for a null or empty address, and those go to OpenDrawer.
                        if (hexChecker(':', Drawerip)) {
                            // On Android 12 and later the connect permission must already be
                            // granted at this point. Without it, only an explanatory alert is
                            // shown and no permission request is made.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (ContextCompat.checkSelfPermission(Exchange.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ) {
                                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Exchange.this);
                                }else{
                                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    // If Bluetooth is off, only the enable request is started and
                                    // the drawer is not opened in this tap.
                                    if (!mBluetoothAdapter.isEnabled()){
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                                                  /*Here, REQUEST_ENABLE_BT - Fixed value which will be used by system to identify
                                                                  the action performed*/
                                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    }
                                    else {
                                        OpenDrawerBluethooth();
                                    }
                                }
                            }else {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()){
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        /*Here, REQUEST_ENABLE_BT - Fixed value which will be used by system to identify
                         the action performed*/
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                }
                                else {
                                    OpenDrawerBluethooth();
                                }
                            }
                        }else {
                            OpenDrawer();
                        }
                    }
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

                    // The file name joins the localized receipt prefix and the ticket id, so
                    // prefix P with ticket 42 gives P_42.pdf in the app's PdfFiles folder. Sharing
                    // the same ticket again overwrites that file.
                    filename = (getResources().getString(R.string.rnb)+"_"+ticket_id + ".pdf"); pdfFile = new File(getExternalFilesDir(filepath), filename);
                }
                SharePDF("");
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a non-empty address starts the build; the text is not checked for format.
                if(email.getText().toString().length() != 0) {
                if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

                    filename = (getResources().getString(R.string.rnb)+"_"+ticket_id + ".pdf"); pdfFile = new File(getExternalFilesDir(filepath), filename);
                }

                generatePDF("");
            }else{alertbox(getResources().getString(R.string.emaile),  getResources().getString(R.string.cemails), Exchange.this);}
        }
        });
    }

    /**
     * Writes the receipt PDF to pdfFile and opens a mail chooser with it attached. The headings
     * are drawn straight on the page canvas, while items, totals, payments and change go into one
     * table that is then placed page by page with writeSelectedRows. Any exception, including
     * SQLite and file errors, is printed and the chooser is not shown.
     */
    private void generatePDF(String text) {
        Document document = new Document();
        try {
            OutputStream outputStream = null;
            outputStream = new FileOutputStream(pdfFile);
            // The writer must be bound to the document before document.open(), and its direct
            // content is used only after open.
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);
            document.open();

            PdfContentByte canvas = writer.getDirectContent();

            // The fonts come first because createHeadings and createHeadings2 draw with bfBold.
            initializeFonts();
            // The fixed heading lines step down 15 points from y=780 (780, 765, 750, 735, 720) at
            // x=25, with coordinates measured from the page's bottom-left corner.
            createHeadings2(canvas, 25,780, Shop);
            createHeadings(canvas, 25,765, getResources().getString(R.string.adresse)+Addrese);
            createHeadings(canvas, 25,750, getResources().getString(R.string.phone)+phone);
            SimpleDateFormat dat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String datetime2 = dat.format(Calendar.getInstance().getTime());
            createHeadings(canvas, 25,735, getResources().getString(R.string.ticketn)+ticket_id);
            createHeadings(canvas, 25,720, getResources().getString(R.string.dates)+datetime2);
            createHeadings(canvas, 25,715, "");
            // Finds the customer whose TELD equals the CUSTOMER value recorded for this ticket in
            // CUSTOMER_SALES. Both LIMIT 1 clauses mean at most one customer block is drawn.
            Cursor cursor=mydb.rawQuery("SELECT * FROM CUSTOMER  WHERE TELD IN ("
                    + "SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1)"
                    +" LIMIT 1", new String[]{ticket_id.toString()});
            if (cursor.moveToFirst()){
                do{if(!cursor.getString(cursor.getColumnIndexOrThrow("NAME")).toString().isEmpty()) {createHeadings(canvas, 25,700, getResources().getString(R.string.cname)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("NAME")).toString());}
                    // A stored phone that starts with "N" prints only the label, without the
                    // number.
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).toString().isEmpty()) {if(!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){ createHeadings(canvas, 25,685, getResources().getString(R.string.cphone)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("TELD")).toString());}else{createHeadings(canvas, 25,685, getResources().getString(R.string.cphone)+" : ");} }
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")).toString().isEmpty()) {createHeadings(canvas, 25,670, getResources().getString(R.string.ads)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")).toString());}
                    // Each address line has a fixed y position (670, 655, 640), so an empty field
                    // leaves a gap instead of moving the later lines up.
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).toString().isEmpty()) {createHeadings(canvas, 25,655, cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).toString());}
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).toString().isEmpty()) {createHeadings(canvas, 25,640, cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).toString());}
                    if(!levred.equalsIgnoreCase("Not Defined")) {createHeadings(canvas, 25,625, getResources().getString(R.string.csettimes)+" : "+levred);}
                    // Moves the table top below the customer lines, the lowest of which sits at
                    // y=625. When no customer is found, pg keeps its current value.
                    pg=605;
                }while (cursor.moveToNext());
            }

            cursor.close();

            // Relative widths 6:2:5 over 500 points give about 230.8, 76.9 and 192.3 points for
            // the name, quantity and amount columns.
            float[] columnWidths = new float[]{6f, 2f,5f};
            PdfPTable table = new PdfPTable(columnWidths);
            table.setTotalWidth(500);

            // Header cells with bold font and a bottom border
            PdfPCell ht1 = new PdfPCell(new Phrase(getResources().getString(R.string.items), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            // The payment header cells are created here but added only after the item and total
            // rows, so they head the payment section further down the same table.
            PdfPCell ht2 = new PdfPCell(new Phrase(getResources().getString(R.string.paiementm), FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD)));
            PdfPCell ht3 = new PdfPCell(new Phrase(""));
            PdfPCell ht4 = new PdfPCell(new Phrase(""));
            ht1.setHorizontalAlignment(Element.ALIGN_LEFT); ht1.setBorder(Rectangle.BOTTOM);

            ht2.setHorizontalAlignment(Element.ALIGN_LEFT); ht2.setBorder(Rectangle.BOTTOM);
            ht3.setHorizontalAlignment(Element.ALIGN_LEFT); ht3.setBorder(Rectangle.BOTTOM);
            ht4.setHorizontalAlignment(Element.ALIGN_LEFT); ht4.setBorder(Rectangle.BOTTOM);
            table.addCell(ht1);

            PdfPCell ht1a = new PdfPCell(new Phrase("  "+getResources().getString(R.string.qty), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            ht1a.setHorizontalAlignment(Element.ALIGN_RIGHT);ht1a.setBorder(Rectangle.BOTTOM);table.addCell(ht1a);
            PdfPCell ht1b = new PdfPCell(new Phrase(getResources().getString(R.string.ramount), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            ht1b.setHorizontalAlignment(Element.ALIGN_RIGHT); ht1b.setFixedHeight(25);
            ht2.setFixedHeight(30); ht3.setFixedHeight(30); ht4.setFixedHeight(30);ht1b.setBorder(Rectangle.BOTTOM);table.addCell(ht1b);
            // The first row (items, quantity, amount) is marked as the table's header row.
            table.setHeaderRows(1);
            // i counts the added rows but is replaced by table.size() before paging. total sums
            // the gross item prices and is what prints as the grand total.
            double TotalAmount = 0; int i=0;
            double total=0;
            DecimalFormat df1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat dfq = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            Cursor cs = mydb.rawQuery("SELECT * FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ",
                    new String[]{ticket_id, sec});
            if (cs.moveToFirst()){
                do{
                    // Extra and discount rows are found by a name substring, and a later match
                    // replaces the earlier value: discount rows of -1.00 then -2.00 leave
                    // IsDiscount at -2.00.
                    if(cs.getString(cs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy))) {Isextra=cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));}
                    if(cs.getString(cs.getColumnIndexOrThrow("NAME")).contains("Discount")) {IsDiscount=cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));}
                    PdfPCell c1 = new PdfPCell(new Phrase(" "+cs.getString(cs.getColumnIndexOrThrow("NAME")))); c1.setHorizontalAlignment(Element.ALIGN_LEFT);

                    PdfPCell c2 = new PdfPCell(new Phrase(" "+dfq.format(cs.getDouble(cs.getColumnIndexOrThrow("QTY")))));
                    c2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    PdfPCell c3;
                    // With VAT on, the amount shown is net, price / (1 + rate), so 11.00 at rate
                    // 0.10 prints 10.00. A name with no PRODUCTS row gets rate 0.0 and prints
                    // unchanged. The running total always adds the gross price.
                    if(!vat){
                        c3 = new PdfPCell(new Phrase(df1.format(cs.getDouble(cs.getColumnIndexOrThrow("PRICE")))+" "));
                    }else{
                        c3 = new PdfPCell(new Phrase(df1.format(cs.getDouble(cs.getColumnIndexOrThrow("PRICE"))/(1+getVatProduits(cs.getString(cs.getColumnIndexOrThrow("NAME")))))+" "));

                    }


                    total= total+ cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));
                    c3.setHorizontalAlignment(Element.ALIGN_RIGHT);


                    c1.setFixedHeight(20); c2.setFixedHeight(20); c3.setFixedHeight(20);c1.setBorder(Rectangle.NO_BORDER);c2.setBorder(Rectangle.NO_BORDER);c3.setBorder(Rectangle.NO_BORDER);

                    i=i+1;
                    table.addCell(c1);
                    table.addCell(c2);
                    table.addCell(c3);

                }while (cs.moveToNext());

                // Blank spacer cell placed in the middle column of each summary row; its fixed
                // height is changed between rows to match the label and amount cells.
                PdfPCell print = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18)));
                print.setHorizontalAlignment(Element.ALIGN_LEFT); print.setFixedHeight(20); print.setBorder(Rectangle.NO_BORDER);

                // Dashed rule spanning all three columns that closes the item list.
                PdfPCell print1 = new PdfPCell(new Phrase("----------------------------------------------------------------------------------------------------------------------------------------------------", FontFactory.getFont(FontFactory.HELVETICA, 10)));
                print1.setBorder(Rectangle.NO_BORDER);print1.setColspan(3);table.addCell(print1);


                // The optional customer note from the text field becomes a full-width row 40
                // points high.
                if(!Note.getText().toString().isEmpty()) {

                    PdfPCell ct1 = new PdfPCell(new Phrase(getResources().getString(R.string.customernote2)+" : " +Note.getText().toString(), FontFactory.getFont(FontFactory.HELVETICA, 10)));
                    ct1.setHorizontalAlignment(Element.ALIGN_LEFT); ct1.setFixedHeight(40); ct1.setBorder(Rectangle.NO_BORDER);
                    PdfPCell ct1a = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 10)));
                    ct1a.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(40); ct1a.setFixedHeight(40);ct1a.setBorder(Rectangle.NO_BORDER);

                    ct1.setPaddingRight(1);ct1a.setPaddingLeft(1);ct1a.setPaddingTop(3);ct1a.setPaddingBottom(10);
                    ct1.setPaddingBottom(10);ct1.setPaddingTop(3);
                    print.setBorder(Rectangle.NO_BORDER);ct1.setColspan(3);table.addCell(ct1);
                }

                // Gross item sums grouped by VAT rate. Only rows whose name matches a PRODUCTS
                // entry take part, and each group is turned net by dividing by 1 + rate.
                Cursor cr = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE  RECIEPT.IDTICKET=? AND RECIEPT.SEQUENCE=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ", new String[]{ticket_id, sec});
                if (cr.moveToFirst()){
                    do {
                        // Groups of 22.00 at 0.10 and 10.50 at 0.05 add 20.00 + 10.00, so
                        // TotalAmount is 30.00.
                        TotalAmount=TotalAmount+(cr.getDouble(cr.getColumnIndexOrThrow("PRICE"))/(1+cr.getDouble(cr.getColumnIndexOrThrow("TVARATE"))));

                    }while (cr.moveToNext());

                }
                // Subtotal = net product sum + extra + discount. Taxes then print as total −
                // subTotal, so a gross total of 32.50 with a subTotal of 30.00 prints 2.50.
                cr.close();double subTotal=TotalAmount+Isextra+IsDiscount;
                PdfPCell print2 = new PdfPCell(new Phrase(getResources().getString(R.string.subts), FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print2.setHorizontalAlignment(Element.ALIGN_LEFT); print2.setFixedHeight(15); print2.setBorder(Rectangle.NO_BORDER);
                PdfPCell print3 = new PdfPCell(new Phrase(Sygns+" "+formatter.format(subTotal)+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print3.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(15); print3.setFixedHeight(15); print3.setBorder(Rectangle.NO_BORDER);

                print2.setPaddingRight(5);print3.setPaddingLeft(1);print3.setPaddingTop(2);
                print2.setPaddingTop(2);
                // Each summary row fills the three columns with the label, the blank spacer and
                // the right-aligned amount.
                print.setBorder(Rectangle.NO_BORDER);table.addCell(print2);
                table.addCell(print);table.addCell(print3);

                PdfPCell print4= new PdfPCell(new Phrase(getResources().getString(R.string.taxes), FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print4.setHorizontalAlignment(Element.ALIGN_LEFT); print4.setFixedHeight(15); print4.setBorder(Rectangle.NO_BORDER);
                PdfPCell print5 = new PdfPCell(new Phrase(Sygns+" "+formatter.format((total-subTotal))+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print5.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(15); print5.setFixedHeight(15); print5.setBorder(Rectangle.NO_BORDER);

                print4.setPaddingRight(5);print5.setPaddingLeft(1);print5.setPaddingTop(2);
                print4.setPaddingTop(2);
                print.setBorder(Rectangle.NO_BORDER);table.addCell(print4);
                table.addCell(print);table.addCell(print5);

                PdfPCell p4 = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+" ", FontFactory.getFont(FontFactory.HELVETICA, 15,Font.BOLD)));
                p4.setHorizontalAlignment(Element.ALIGN_LEFT); p4.setFixedHeight(30);p4.setBorder(Rectangle.NO_BORDER);
                PdfPCell p5 = new PdfPCell(new Phrase(Sygns+" "+formatter.format(total)+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 15,Font.BOLD)));
                p5.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(30); p5.setFixedHeight(30); p5.setBorder(Rectangle.NO_BORDER);

                p4.setPaddingRight(5);p5.setPaddingLeft(1);p5.setPaddingTop(2);
                p4.setPaddingTop(2);
                print.setBorder(Rectangle.NO_BORDER);table.addCell(p4);
                table.addCell(print);table.addCell(p5);
            }

            // The payment header row goes in after the totals, or right after the column headings
            // when the ticket has no item rows.
            ht2.setPaddingTop(10);
            table.addCell(ht2);table.addCell(ht3);table.addCell(ht4);cs.close();

            // One row per payment method with its summed amount. The change row follows only when
            // at least one payment exists.
            Cursor ct= mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{ticket_id, sec});
            if (ct.moveToFirst()){
                do{
                    PdfPCell qd1 = new PdfPCell(new Phrase(ct.getString(ct.getColumnIndexOrThrow("PAIEMENTNAME"))));
                    qd1.setHorizontalAlignment(Element.ALIGN_LEFT);
                    PdfPCell qd2 = new PdfPCell(new Phrase(""));
                    qd2.setHorizontalAlignment(Element.ALIGN_LEFT);


                    PdfPCell qd3 = new PdfPCell(new Phrase(Sygns+" "+df1.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")))+" "+SygnsR));
                    total=total+ct.getDouble(ct.getColumnIndexOrThrow("PRICE"));
                    qd3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    qd1.setFixedHeight(20); qd2.setFixedHeight(20); qd3.setFixedHeight(20);qd1.setBorder(Rectangle.NO_BORDER);
                    qd2.setBorder(Rectangle.NO_BORDER);qd3.setBorder(Rectangle.NO_BORDER);

                    i=i+1;
                    table.addCell(qd1);
                    table.addCell(qd2);
                    table.addCell(qd3);

                }while (ct.moveToNext());


                PdfPCell print9 = new PdfPCell(new Phrase(""));
                print9.setHorizontalAlignment(Element.ALIGN_LEFT);  print9.setFixedHeight(40); print9.setBorder(Rectangle.NO_BORDER);
                PdfPCell print10 = new PdfPCell(new Phrase(getResources().getString(R.string.changem)+" : "));
                print10.setHorizontalAlignment(Element.ALIGN_LEFT); print10.setFixedHeight(40); print10.setBorder(Rectangle.NO_BORDER);
                // change_m is the text from the Intent with the currency symbols already placed
                // around it.
                PdfPCell print11 = new PdfPCell(new Phrase(change_m));
                print11.setHorizontalAlignment(Element.ALIGN_RIGHT); print9.setFixedHeight(40); print11.setFixedHeight(40); print11.setBorder(Rectangle.NO_BORDER);
                print9.setBorder(Rectangle.NO_BORDER);

                table.addCell(print10);table.addCell(print9);table.addCell(print11);
            }
            ct.close();
            // Paging uses the table's row count. The first block of up to 25 rows starts at pg,
            // and each later block starts at y=780 on a new page.
            i=table.size();
            // With 40 rows, rows 0–24 go on page one and 25–39 on page two, where an end of -1
            // means up to the last row. With 100 rows the pages hold 0–24, 25–54 and 55–84, and
            // the loop then writes 85–99.
            if (i<=25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
            } else if (i<=55 && i > 25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, -1, document.leftMargin(), 780, writer.getDirectContent());
            }else if (i<=85 && i>55){
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, -1, document.leftMargin(), 780, writer.getDirectContent());
            }else {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, 85, document.leftMargin(), 780, writer.getDirectContent());
                for (int r = 85; r < table.size(); r += 30) {
                    document.newPage();
                    table.writeSelectedRows(r, r + 30, document.leftMargin(), 780, writer.getDirectContent());
                }
            }

            // Closing the document finishes the PDF in the file before the Intent points at it.
            document.close();
            // The mail Intent carries the typed address, a localized subject and body, and the PDF
            // in EXTRA_STREAM.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email.getText().toString() });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, (getResources().getString(R.string.rfr)));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile));
                startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.sending)));

            } else {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the same receipt table as generatePDF and offers it through a generic share chooser
     * typed application/pdf, with no recipient, subject or body. The only layout differences are
     * the blank heading at y=705, a payment header row 20 points high, and 15 points of right
     * padding on the subtotal label.
     */
    private void SharePDF(String text){
        Document document = new Document();
        try {
            OutputStream outputStream = null;
            outputStream = new FileOutputStream(pdfFile);
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);
            document.open();

            PdfContentByte canvas = writer.getDirectContent();

            initializeFonts();
            createHeadings2(canvas, 25,780, Shop);
            createHeadings(canvas, 25,765, getResources().getString(R.string.adresse)+Addrese);
            createHeadings(canvas, 25,750, getResources().getString(R.string.phone)+phone);
            SimpleDateFormat dat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String datetime2 = dat.format(Calendar.getInstance().getTime());
            createHeadings(canvas, 25,735, getResources().getString(R.string.ticketn)+ticket_id);
            createHeadings(canvas, 25,720, getResources().getString(R.string.dates)+datetime2);
            createHeadings(canvas, 25,705, "");
            Cursor cursor=mydb.rawQuery("SELECT * FROM CUSTOMER  WHERE TELD IN ("
                    + "SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1)"
                    +" LIMIT 1", new String[]{ticket_id.toString()});
            if (cursor.moveToFirst()){
                do{if(!cursor.getString(cursor.getColumnIndexOrThrow("NAME")).toString().isEmpty()) {createHeadings(canvas, 25,700, getResources().getString(R.string.cname)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("NAME")).toString());}
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).toString().isEmpty()) {if(!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){ createHeadings(canvas, 25,685, getResources().getString(R.string.cphone)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("TELD")).toString());}else{createHeadings(canvas, 25,685, getResources().getString(R.string.cphone)+" : ");} }
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")).toString().isEmpty()) {createHeadings(canvas, 25,670, getResources().getString(R.string.ads)+" : "+cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")).toString());}
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).toString().isEmpty()) {createHeadings(canvas, 25,655, cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).toString());}
                    if(!cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).toString().isEmpty()) {createHeadings(canvas, 25,640, cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).toString());}
                    if(!levred.equalsIgnoreCase("Not Defined")) {createHeadings(canvas, 25,625, getResources().getString(R.string.csettimes)+" : "+levred);}
                    pg=605;
                }while (cursor.moveToNext());
            }

            cursor.close();

            float[] columnWidths = new float[]{6f, 2f,5f};
            PdfPTable table = new PdfPTable(columnWidths);
            table.setTotalWidth(500);

            // Header cells with bold font and a bottom border
            PdfPCell ht1 = new PdfPCell(new Phrase(getResources().getString(R.string.items), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            PdfPCell ht2 = new PdfPCell(new Phrase(getResources().getString(R.string.paiementm), FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD)));
            PdfPCell ht3 = new PdfPCell(new Phrase(""));
            PdfPCell ht4 = new PdfPCell(new Phrase(""));
            ht1.setHorizontalAlignment(Element.ALIGN_LEFT); ht1.setBorder(Rectangle.BOTTOM);

            ht2.setHorizontalAlignment(Element.ALIGN_LEFT); ht2.setBorder(Rectangle.BOTTOM);
            ht3.setHorizontalAlignment(Element.ALIGN_LEFT); ht3.setBorder(Rectangle.BOTTOM);
            ht4.setHorizontalAlignment(Element.ALIGN_LEFT); ht4.setBorder(Rectangle.BOTTOM);
            table.addCell(ht1);

            PdfPCell ht1a = new PdfPCell(new Phrase("  "+getResources().getString(R.string.qty), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            ht1a.setHorizontalAlignment(Element.ALIGN_RIGHT);ht1a.setBorder(Rectangle.BOTTOM);table.addCell(ht1a);
            PdfPCell ht1b = new PdfPCell(new Phrase(getResources().getString(R.string.ramount), FontFactory.getFont(FontFactory.HELVETICA, 13, Font.BOLD)));
            ht1b.setHorizontalAlignment(Element.ALIGN_RIGHT); ht1b.setFixedHeight(25);
            ht2.setFixedHeight(20); ht3.setFixedHeight(30); ht4.setFixedHeight(30);ht1b.setBorder(Rectangle.BOTTOM);table.addCell(ht1b);
            table.setHeaderRows(1);
            double TotalAmount = 0; int i=0;
            double total=0;
            DecimalFormat df1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat dfq = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            Cursor cs = mydb.rawQuery("SELECT * FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ",
                    new String[]{ticket_id, sec});
            if (cs.moveToFirst()){
                do{
                    PdfPCell c1 = new PdfPCell(new Phrase(" "+cs.getString(cs.getColumnIndexOrThrow("NAME")))); c1.setHorizontalAlignment(Element.ALIGN_LEFT);

                    PdfPCell c2 = new PdfPCell(new Phrase(" "+dfq.format(cs.getDouble(cs.getColumnIndexOrThrow("QTY")))));
                    c2.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    // Extra and discount detection follows the same substring rules as in
                    // generatePDF, with the last match winning.
                    if(cs.getString(cs.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy))) {Isextra=cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));}
                    if(cs.getString(cs.getColumnIndexOrThrow("NAME")).contains("Discount")) {IsDiscount=cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));}
                    PdfPCell c3;
                    if(!vat){
                        c3 = new PdfPCell(new Phrase(df1.format(cs.getDouble(cs.getColumnIndexOrThrow("PRICE")))+" "));
                    }else{
                        c3 = new PdfPCell(new Phrase(df1.format(cs.getDouble(cs.getColumnIndexOrThrow("PRICE"))/(1+getVatProduits(cs.getString(cs.getColumnIndexOrThrow("NAME")))))+" "));

                    }

                    total= total+ cs.getDouble(cs.getColumnIndexOrThrow("PRICE"));
                    c3.setHorizontalAlignment(Element.ALIGN_RIGHT);


                    c1.setFixedHeight(20); c2.setFixedHeight(20); c3.setFixedHeight(20);c1.setBorder(Rectangle.NO_BORDER);c2.setBorder(Rectangle.NO_BORDER);c3.setBorder(Rectangle.NO_BORDER);

                    i=i+1;
                    table.addCell(c1);
                    table.addCell(c2);
                    table.addCell(c3);

                }while (cs.moveToNext());

                PdfPCell print = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18)));
                print.setHorizontalAlignment(Element.ALIGN_LEFT); print.setFixedHeight(30); print.setBorder(Rectangle.NO_BORDER);

                PdfPCell print1 = new PdfPCell(new Phrase("----------------------------------------------------------------------------------------------------------------------------------------------------", FontFactory.getFont(FontFactory.HELVETICA, 10)));
                print1.setBorder(Rectangle.NO_BORDER);print1.setColspan(3);table.addCell(print1);

                if(!Note.getText().toString().isEmpty()) {

                    PdfPCell ct1 = new PdfPCell(new Phrase(getResources().getString(R.string.customernote2)+" : " +Note.getText().toString(), FontFactory.getFont(FontFactory.HELVETICA, 10)));
                    ct1.setHorizontalAlignment(Element.ALIGN_LEFT); ct1.setFixedHeight(40); ct1.setBorder(Rectangle.NO_BORDER);
                    PdfPCell ct1a = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 10)));
                    ct1a.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(40); ct1a.setFixedHeight(40);ct1a.setBorder(Rectangle.NO_BORDER);

                    ct1.setPaddingRight(1);ct1a.setPaddingLeft(1);ct1a.setPaddingTop(3);ct1a.setPaddingBottom(10);
                    ct1.setPaddingBottom(10);ct1.setPaddingTop(3);
                    print.setBorder(Rectangle.NO_BORDER);ct1.setColspan(3);table.addCell(ct1);
                }

                Cursor cr = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE  RECIEPT.IDTICKET=? AND RECIEPT.SEQUENCE=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ", new String[]{ticket_id, sec});
                if (cr.moveToFirst()){
                    do {
                        TotalAmount=TotalAmount+(cr.getDouble(cr.getColumnIndexOrThrow("PRICE"))/(1+cr.getDouble(cr.getColumnIndexOrThrow("TVARATE"))));
                    }while (cr.moveToNext());

                }double subTotal=TotalAmount+Isextra+IsDiscount;
                cr.close();
                PdfPCell print2 = new PdfPCell(new Phrase(getResources().getString(R.string.subts), FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print2.setHorizontalAlignment(Element.ALIGN_LEFT); print2.setFixedHeight(15); print2.setBorder(Rectangle.NO_BORDER);
                PdfPCell print3 = new PdfPCell(new Phrase(Sygns+" "+formatter.format(subTotal)+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print3.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(15); print3.setFixedHeight(15); print3.setBorder(Rectangle.NO_BORDER);

                print2.setPaddingRight(15);print3.setPaddingLeft(1);print3.setPaddingTop(2);
                print2.setPaddingTop(2);
                print.setBorder(Rectangle.NO_BORDER);table.addCell(print2);
                table.addCell(print);table.addCell(print3);

                PdfPCell print4= new PdfPCell(new Phrase(getResources().getString(R.string.taxes), FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print4.setHorizontalAlignment(Element.ALIGN_LEFT); print4.setFixedHeight(15); print4.setBorder(Rectangle.NO_BORDER);
                PdfPCell print5 = new PdfPCell(new Phrase(Sygns+" "+formatter.format((total-subTotal))+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 10,Font.BOLD)));
                print5.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(15); print5.setFixedHeight(15); print5.setBorder(Rectangle.NO_BORDER);

                print4.setPaddingRight(5);print5.setPaddingLeft(1);print5.setPaddingTop(2);
                print4.setPaddingTop(2);
                print.setBorder(Rectangle.NO_BORDER);table.addCell(print4);
                table.addCell(print);table.addCell(print5);


                PdfPCell p4 = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+" ", FontFactory.getFont(FontFactory.HELVETICA, 15,Font.BOLD)));
                p4.setHorizontalAlignment(Element.ALIGN_LEFT); p4.setFixedHeight(30);p4.setBorder(Rectangle.NO_BORDER);
                PdfPCell p5 = new PdfPCell(new Phrase(Sygns+" "+formatter.format(total)+" "+SygnsR, FontFactory.getFont(FontFactory.HELVETICA, 15,Font.BOLD)));
                p5.setHorizontalAlignment(Element.ALIGN_RIGHT); print.setFixedHeight(30); p5.setFixedHeight(30); p5.setBorder(Rectangle.NO_BORDER);

                p4.setPaddingRight(5);p5.setPaddingLeft(1);p5.setPaddingTop(2);
                p4.setPaddingTop(2);
                print.setBorder(Rectangle.NO_BORDER);table.addCell(p4);
                table.addCell(print);table.addCell(p5);
            }

            ht2.setPaddingTop(10);
            table.addCell(ht2);table.addCell(ht3);table.addCell(ht4);cs.close();

            Cursor ct= mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{ticket_id, sec});
            if (ct.moveToFirst()){
                do{
                    PdfPCell qd1 = new PdfPCell(new Phrase(ct.getString(ct.getColumnIndexOrThrow("PAIEMENTNAME"))));
                    qd1.setHorizontalAlignment(Element.ALIGN_LEFT);
                    PdfPCell qd2 = new PdfPCell(new Phrase(""));
                    qd2.setHorizontalAlignment(Element.ALIGN_LEFT);

                    PdfPCell qd3 = new PdfPCell(new Phrase(Sygns+" "+df1.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")))+" "+SygnsR));
                    total=total+ct.getDouble(ct.getColumnIndexOrThrow("PRICE"));
                    qd3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    qd1.setFixedHeight(20); qd2.setFixedHeight(20); qd3.setFixedHeight(20);qd1.setBorder(Rectangle.NO_BORDER);
                    qd2.setBorder(Rectangle.NO_BORDER);qd3.setBorder(Rectangle.NO_BORDER);

                    i=i+1;
                    table.addCell(qd1);
                    table.addCell(qd2);
                    table.addCell(qd3);

                }while (ct.moveToNext());

                PdfPCell print9 = new PdfPCell(new Phrase(""));
                print9.setHorizontalAlignment(Element.ALIGN_LEFT);  print9.setFixedHeight(40); print9.setBorder(Rectangle.NO_BORDER);
                PdfPCell print10 = new PdfPCell(new Phrase(getResources().getString(R.string.changem)+" : "));
                print10.setHorizontalAlignment(Element.ALIGN_LEFT); print10.setFixedHeight(40); print10.setBorder(Rectangle.NO_BORDER);
                PdfPCell print11 = new PdfPCell(new Phrase(change_m));
                print11.setHorizontalAlignment(Element.ALIGN_RIGHT); print9.setFixedHeight(40); print11.setFixedHeight(40); print11.setBorder(Rectangle.NO_BORDER);
                print9.setBorder(Rectangle.NO_BORDER);

                table.addCell(print10);table.addCell(print9);table.addCell(print11);
            }
            ct.close();
            // Paging works as in generatePDF: 25 rows at pg first, then blocks at y=780 on new
            // pages.
            i=table.size();
            if (i<=25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
            } else if (i<=55 && i > 25) {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, -1, document.leftMargin(), 780, writer.getDirectContent());
            }else if (i<=85 && i>55){
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, -1, document.leftMargin(), 780, writer.getDirectContent());
            }else {
                table.writeSelectedRows(0, 25, document.leftMargin(), pg, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25, 55, document.leftMargin(), 780, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55, 85, document.leftMargin(), 780, writer.getDirectContent());
                for (int r = 85; r < table.size(); r += 30) {
                    document.newPage();
                    table.writeSelectedRows(r, r + 30, document.leftMargin(), 780, writer.getDirectContent());
                }
            }

            document.close();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The PDF MIME type lets the chooser list any app that accepts a PDF stream.
            emailIntent.setType("application/pdf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile));
                startActivity(Intent.createChooser(emailIntent,getResources().getString(R.string.sending)));

            } else {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                // Devices before Android 7 get a fixed English chooser title instead of the
                // localized one.
                startActivity(Intent.createChooser(emailIntent, "Sharing Receipt"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Loads the built-in Helvetica Bold, not embedded, into bfBold. Failures are printed and leave
     * bfBold as it was.
     */
    private void initializeFonts() {
        try {
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, "", false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads SETTINGS row 1. PAYS fills both Symbol and Pays, KITCHENIP holds the amount pattern,
     * and BARIP fills Tin, along with the address, phone and shop name. If several rows match, the
     * last one wins; with no row every field keeps its default.
     */
    public void Settings(){
        Cursor cs = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (cs.moveToFirst()) {
            do {
                Symbol=cs.getString(cs.getColumnIndexOrThrow("PAYS"));
                money=cs.getString(cs.getColumnIndexOrThrow("KITCHENIP"));
                Addrese=cs.getString(cs.getColumnIndexOrThrow("ADRESSE"));
                phone=cs.getString(cs.getColumnIndexOrThrow("PHONE"));
                Shop=cs.getString(cs.getColumnIndexOrThrow("NAME"));
                Tin=cs.getString(cs.getColumnIndexOrThrow("BARIP"));
                Pays=cs.getString(cs.getColumnIndexOrThrow("PAYS"));
            } while (cs.moveToNext());
        }
        cs.close();
    }
    /**
     * Maps PRINTERWIDTH row 1 to character widths: 58 gives header 30 and Hshop 14, 80 gives 48
     * and 24, and any other value keeps the 80 defaults.
     */
    public void PrinterWidth(){
        Cursor cs = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH  WHERE id='1' ", null);
        if (cs.moveToFirst()) {
            do {
                if(cs.getInt(cs.getColumnIndexOrThrow("PWIDTH")) ==58){ header=30;Hshop=14; PrinterWidth=58;}
                if(cs.getInt(cs.getColumnIndexOrThrow("PWIDTH")) ==80){ header=48;Hshop=24; PrinterWidth=80;}
            } while (cs.moveToNext());
        }
        cs.close();
    }
    /**
     * Looks up the CURRENCY row for Symbol and puts its SYMBOL on the side that
     * GetCUrrencyPosition reports. If several rows match the last one wins; if none match, both
     * sides stay empty.
     */
    public void getCurrency(){
        Cursor cs = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (cs.moveToFirst()) {
            do {
                if(GetCUrrencyPosition().equalsIgnoreCase("right")){SygnsR=cs.getString(cs.getColumnIndexOrThrow("SYMBOL"));Sygns="";}else{Sygns=cs.getString(cs.getColumnIndexOrThrow("SYMBOL"));SygnsR="";}
            } while (cs.moveToNext());
        }
        cs.close();
    }
    /**
     * True only for storage mounted read-only. It is paired with isExternalStorageAvailable so the
     * file path is set only on writable media.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the shared storage state is MEDIA_MOUNTED, which means readable and writable.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }
    /**
     * Draws one trimmed line of 8-point bold text at an absolute position, outside any table flow.
     * Each call opens and closes its own text block.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){

        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }

    /**
     * Same as createHeadings but at 14 points; it draws the shop name.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text){

        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }
    /**
     * Shows the app's Error dialog with the given title and message, then makes it non-cancelable
     * so the back key or a touch outside does not dismiss it.
     */
    public void alertbox(String title, String mymessage, Activity activity)
    {
        Error error = new Error(title, mymessage,activity);
        error.show();
        error.setCancelable(false);
    }

    /**
     * VAT mode from the first VAT row: "1", in any case, turns net pricing on, while any other
     * value or an empty table turns it off. A query error is ignored and leaves vat unchanged.
     */
    public boolean getVat() {
        try {
            Cursor cs = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
            if (cs.moveToFirst()) {
                do {
                    if(cs.getString(cs.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")){vat =true;}else{vat=false;};
                } while (cs.moveToNext());
            }else{
                vat=false;
            }
            cs.close();
        }catch (Exception e){
            
        }
        return vat;
    }
    /**
     * Returns the TVARATE for a product name, or 0.0 when no row matches or the query fails. The
     * callers divide by 1 + rate, so a rate of 0.10 removes 10% tax from a gross price.
     */
    public  Double getVatProduits(String namess) {
        Double RES=0.0;
        try {
            Cursor cs = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? LIMIT 1 ", new String[]{String.valueOf(namess)});
            if (cs.moveToFirst()) {
                do {
                    RES=cs.getDouble(cs.getColumnIndexOrThrow("TVARATE"));
                } while (cs.moveToNext());
            }
            cs.close();
        }catch (Exception e){

        }
        return RES;
    }
    /**
     * Currency side from the first CURANCYPOS row: "1" means right, and any other value or no row
     * means left.
     */
    public String GetCUrrencyPosition(){
        String rs="left";
        Cursor cs = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (cs.moveToFirst()) {
            do {
                if(cs.getString(cs.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")){rs="right";}else{rs="left";}
            } while (cs.moveToNext());
        }
        return rs;

    }
    /**
     * True when input contains c. Empty input returns false, and null input is caught as a
     * NullPointerException and also returns false.
     */
    public boolean hexChecker(char c, String input) {
        Boolean found =false;
        try{
            if(input.length()!=0) {
                found = (input.indexOf(c) > -1);
            }


        }catch(NullPointerException e) {
        }
        return found;

    }

    /**
     * Drawer address and port from PRINTERS row 1. Without a row Drawerip stays null, which routes
     * taps to OpenDrawer, and the port stays 9100.
     */
    public void printersDrawer(){
        Cursor cs = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cs.moveToFirst()) {
            do {
                Drawerip=cs.getString(cs.getColumnIndexOrThrow("IP"));
                Drawerport=cs.getInt(cs.getColumnIndexOrThrow("PORTS"));
            } while (cs.moveToNext());
        }
        cs.close();
    }

    /**
     * Connects to the Bluetooth drawer at Drawerip over RFCOMM, writes the drawer command on a
     * worker thread, waits for it with join, then closes the socket, so the calling UI thread
     * blocks until the write ends. If the normal connect fails it retries on channel 1; a second
     * failure is ignored, and the write step then fails and is only logged.
     */
    public void OpenDrawerBluethooth(){
        // The permission request is asynchronous, so the code below runs at once, before the user
        // has answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT},RESULTBLT_PERMISSION);
            }
        }
         // getRemoteDevice throws IllegalArgumentException when Drawerip is not in valid
         // device-address form.
         mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(Drawerip);
              try {
                         mBluetoothSocket=mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                     } catch (Exception e) {
                         Log.e("", "Error creating socket");
                     }
                     try {

                         mBluetoothSocket.connect();
                         Log.e("","Connected");
                     } catch (Exception e) {
                         try {
                             // Fallback: calls the hidden createRfcommSocket(int) through
                             // reflection to connect directly on channel 1, without the
                             // service-record lookup.
                             mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,1);
                             mBluetoothSocket.connect();

                         }catch (Exception e2) {

                         }
                     }
         // The write runs on its own thread, while the enclosing method waits for it below.
         Thread t = new Thread(){
                         public void run() {
                             try {
                                 OutputStream os = mBluetoothSocket.getOutputStream();
                                 // With cashdrawer set to "Notopen", nothing is written and the
                                 // stream is just closed.
                                 if(!cashdrawer.equalsIgnoreCase("Notopen")){
                                     if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(cashdrawer.equalsIgnoreCase("")) {
                                         os.write(new byte[]{});
                                     }else if(ActiveStar().equalsIgnoreCase("Yes")) {
                                         os.write(new byte[]{});
                                     }else {
                                         os.write(new byte[]{});

                                     }
                                 }
                                 os.close();
                             }catch (UnknownHostException e) {
                                 e.printStackTrace();
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 Log.i("IO Exception Error: ", String.valueOf(e));
                             }
                         }
                     };
         t.start();
         // join makes the socket close below wait until the write thread has finished.
         try { t.join(); } catch (InterruptedException e) {
                         e.printStackTrace();
                     }
         // Close the Bluetooth socket
         try {
                         if (mBluetoothSocket != null){
                             mBluetoothSocket.close();
                         }
                     }catch (Exception e) {
                         Log.e("Tag", "", e);
                     }

    }
    /**
     * Opens a TCP connection to Drawerip:Drawerport on a new thread, because Android forbids
     * network I/O on the main thread. It writes the drawer command unless cashdrawer is "Notopen",
     * then closes. The thread is not joined, so the method returns at once, and connect or write
     * errors are only printed.
     */
    public void OpenDrawer(){
        new Thread(){
            public void run() {
                try {
                    int port=Drawerport;
                    Socket s = new Socket(Drawerip,port);
                    PrintWriter printWriter = new PrintWriter( s.getOutputStream() );
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    if(!cashdrawer.equalsIgnoreCase("Notopen")){
                        if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(cashdrawer.equalsIgnoreCase("")) {
                            out.write(new byte[]{});
                        }else if(ActiveStar().equalsIgnoreCase("Yes")) {
                            out.write(new byte[]{});
                        }else {
                            out.write(new byte[]{});

                        }
                    }

                    // Closing the data stream also closes the socket's output, and the socket is
                    // closed right after.
                    out.close();
                    s.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Returns the ACTIVE value of the first START row, or an empty string when there are no rows.
     * Errors while reading the row are swallowed. The drawer methods compare the result with
     * "Yes".
     */
    public String ActiveStar(){
        String active="";
        Cursor ct= mydb.rawQuery("SELECT * FROM START LIMIT 1 ", null);
        try {
            if (ct.moveToFirst()){
                do{
                    active=ct.getString(ct.getColumnIndexOrThrow("ACTIVE"));
                }while (ct.moveToNext());

            }
            ct.close();
        }catch (Exception e){

        }
        return active;
    }


    /**
     * Stores the first non-empty ACTIVEUSER as User; without such a row User keeps its initial
     * value.
     */
    public void ActiveUsers(){
        Cursor c= mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER !='' LIMIT 1", null);
        if (c.moveToFirst()){
            do{
                User=c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));
            }while (c.moveToNext());
        }
        c.close();
    }
    /**
     * OpenDrawer becomes false when USERS has a row for User with an ID other than '1', and true
     * otherwise. A user missing from USERS, or present only at ID '1', may therefore open the
     * drawer.
     */
    public void roles(){
        Cursor c= mydb.rawQuery("SELECT * FROM USERS WHERE USER =? AND ID !='1'", new String[]{String.valueOf(User)});
        if (c.moveToFirst()){
            do{
                OpenDrawer=false;

            }while (c.moveToNext());

            c.close();
        }
        else {
            OpenDrawer=true;
        }
        c.close();
    }
    /**
     * True when any NEWROLE row for the user name has ROLE CanOpen, in any case. All rows are
     * scanned and one match is enough.
     */
    public boolean NewRoles(String WT){
        boolean ig=false;
        Cursor c= mydb.rawQuery("SELECT * FROM NEWROLE WHERE USERNAME =? " , new String[]{String.valueOf(WT)});
        if (c.moveToFirst()){
            do{
                if(c.getString(c.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanOpen")){

                    ig= true;
                }
            }while (c.moveToNext());

        }
        c.close();
        return ig;
    }

    /**
     * Handles the Bluetooth permission answer. A denial on Android 12 and later just returns; with
     * permission, it asks to enable Bluetooth if it is off. The drawer itself is not opened here,
     * so the user taps the button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResultss) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResultss);
        // Only the Bluetooth connect request code is handled; other codes only reach the
        // superclass.
        if (requestCode ==RESULTBLT_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()){
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }else{
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()){
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }

        }

    }
    /**
     * The hardware back key does nothing, so the screen is left only through the back button,
     * which starts the tables screen.
     */
    @Override
    public void onBackPressed() {

        // Do nothing

    }
}
