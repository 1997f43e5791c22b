package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

// Dialog that prints a payment ticket over Bluetooth.
public class ValidePaiement_Mobile extends Dialog implements View.OnClickListener {

    boolean IsPrinting=false;


    public Activity c;
    private String maxlent="17";
    private String customers=null;
 private String your_message="";
   private boolean Dshop=false;
   private boolean Dadres=false;
   private boolean Dtel=false;
   private boolean Dtin=false;
   private boolean Dtax=false;



    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Serial port profile
    public Boolean drawer=false; // Set when paid in cash
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    private SQLiteDatabase mydb;
    public List<Map<String,String>> Paiement_method = new ArrayList<>(); // Paiement Methods
    public Map<String,String> Paiement_methods;
    public String tables=null; // Table
    public String subtotals=null; // Subtotal
    public String taxes=null; // Tax Amount
    public String totals=null; // Total
    public EditText amount;
    public EditText change;
    public String User; // Cashier Name
    public int header=48; // Width/Max Length For Header
 public int Hshop=24; // Width/Max Length For Shop Name
    public int PrinterWidth=80; // 58 = 58MM Printers / 80 = 80MM Printers
    public DecimalFormat formatter; // Print Currency Format For Your Currency
    public String Addrese=null;
    public String Shop=null;
    public String Tin=null;
    public String phone=null;
    private String barip = null; // Adresse Du Bluetooth
    private String Sygns=""; // Currency Symbole
    private String cutter=""; // Cut Paper
    private boolean vat=false; // Print item prices without VAT


    public void Print_TicketBluethoothQuickP() {
        GetTotals();
        // From API 31 the connect permission is required at run time; without it nothing is
        // connected, but the ticket is still built and the print thread still tries to write.
        if (Build.VERSION.SDK_INT >= 31)
        {
            //check for permission
            if (ContextCompat.checkSelfPermission(c,
                    Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED)
            {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice
                            .createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If socket creation threw above, mBluetoothSocket may still be null here, and
                    // connect throws a NullPointerException that the IOException catch does not
                    // handle.
                    mBluetoothSocket.connect();
                } catch (IOException e) {
                    try {
                        Integer closeSocket = 1;

                        // Fallback when the service-record socket fails to connect: the hidden
                        // createRfcommSocket method is called by reflection on channel 1. A
                        // failure here is swallowed, so mBluetoothSocket may be left unconnected
                        // and the print thread then fails on write.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                .getMethod("createRfcommSocket", new Class[]{Integer.TYPE})
                                .invoke(mBluetoothDevice, closeSocket);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                        //UnableToConnectException

                    }
                }
            }


        }else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice
                        .createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
            } catch (IOException e) {
                try {
                    Integer closeSocket = 1;

                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                            .getMethod("createRfcommSocket", new Class[]{Integer.TYPE})
                            .invoke(mBluetoothDevice, closeSocket);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                    //UnableToConnectException

                }
            }
        }

        String Totalsbdet1="";

        if(!IsPrinting){
            Totalsbdet1="\n"+c.getResources().getString(R.string.paiementm)+"\n"; // Paiement Methods
        }else {
            Totalsbdet1="\n"+c.getResources().getString(R.string.tips)+" : \n";
        }
        String footer="";
        String footerTaxes="";
        // Compares string references, not contents, so equal texts held in different String
        // objects still print the subtotal and tax lines.
        if(totals!=subtotals){
            footer="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            footerTaxes="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        // When Dtax is off, both lines are cleared, but Tva() is still appended between them
        // below.
        if(!Dtax){
            footer="";
            footerTaxes="";
        }
        footer=footer+Tva()+footerTaxes;
        final String subtotalLines=footer;

        // Worked spacing: WidthLine(totals.length(),1) pads the total against a width of 1, so the
        // total sits right after the label rather than aligned in a column.
        String Totalsbdet="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
        final String sendList="\n"+Totalsbdet+"\n"; // Total Print
        Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.SECOND);
        int min = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        Cursor checcp;
        // maxlent, 17, cuts the printed NAME; substr with start 0 in SQLite returns one character
        // fewer than the length given, so long names print 16 characters. NAMECP keeps the full
        // name for the supplement lookup.
        if(vat==false) { // Prices as stored
            checcp = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else { // Prices without VAT
            // Without VAT, each price is divided by 1 plus the product rate, e.g. 12.00 at rate
            // 0.2 prints 10.00. Rows whose name has no match in PRODUCTS drop out of the ticket.
            checcp = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        int idic=0;
        String caket="";

        if (checcp.moveToFirst() ){
            while (checcp.isAfterLast() == false){
                if(PrinterWidth==58) { // Print Width For 58MM
                    // A NOTE containing "#" marks supplements: their price from GetSupM is taken
                    // off the line price, and GetSup prints them under the item.
                    if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                        // Names are decomposed with NFD and non-ASCII marks removed so the
                        // printer's character set can print them, and padding is measured on the
                        // stripped name. On 58 mm the columns are 13, 5 and 6 wide and no currency
                        // symbol follows the price.
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")) // Item Name/Qty
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),5) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAME")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")))).length(),6) //Item Price
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAME")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))))+"";
                    }else {
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),5) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))).length(),6)
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if(PrinterWidth==80) { // Print Width For 80MM
                    if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                        // On 80 mm the columns widen to 15, 9 and 9 and the currency symbol is
                        // added after each price.
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")) // Item Name/Qty
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),9) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAME")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")))).length(),9) //Item Price
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))-GetSupM(checcp .getString(checcp.getColumnIndexOrThrow("NAME")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
                    }else {
                        caket = caket +"\n" +
                                (Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","")+WidthLine((Normalizer.normalize(checcp.getString(checcp.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+"  x"+checcp.getDouble(checcp.getColumnIndexOrThrow("QTY"))
                                + WidthLine(checcp.getString(checcp.getColumnIndexOrThrow("QTY")).length(),9) + " "
                                + WidthLine(formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE"))).length(),9)
                                + formatter.format(checcp.getDouble(checcp.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }

                }
                if(checcp.getString(checcp.getColumnIndexOrThrow("NOTE")).toString().contains("#")){ // Item With Supplements
                    caket = caket + GetSup(checcp .getString(checcp.getColumnIndexOrThrow("NAMECP")),checcp.getString(checcp.getColumnIndexOrThrow("NOTE")),checcp.getDouble(checcp.getColumnIndexOrThrow("QTY")));
                }
                // getInt truncates the quantity, so a fractional QTY such as 1.5 counts as 1 in
                // the item total.
                idic=idic+checcp.getInt(checcp.getColumnIndexOrThrow("QTY")); // Items Number


                checcp.moveToNext();
            }
        }

        checcp.close();

        String tecket="";
        tecket=""; // Paiement methods
        String f="";
        for( int i=0; i<Paiement_method.size(); i++){
            Paiement_methods=Paiement_method.get(i);
            // A payment whose label equals the cash string sets drawer, and the change line is
            // printed only under that payment.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;
                // Amounts may use a comma decimal separator; it is turned into a dot before
                // parseDouble, and a non-numeric amount throws.
                tecket = tecket + "\n"+ Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"
                        + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
                if(change.getText().length()!=0){
                    // Padding uses a fixed length of 6 for the change label whatever its real
                    // length.
                    f="\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6, 9) + " :"
                            + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                    tecket = tecket +f;
                }

            }else {
                tecket = tecket + "\n"+ Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"
                        + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }

        }

       String ticketHeader="";

        if(PrinterWidth==58) { // Print Width For 58MM
            String tb="";
            // A table line is printed only when no customer is set.
            if(customers==null){ // PARS TABLE
                tb=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                tb="";
            }
            ticketHeader=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    tb+
                    c.getResources().getString(R.string.dates)+day+"  \n"+ // DAY
                    c.getResources().getString(R.string.cashier)+" : "+User+"  \n"+ // Cashier
                    "- - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n"+ // Simple Header
                    "- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80) { // Print Width For 80MM
            String tb="";
            if(customers==null){ // PARS TABLE
               tb=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                 tb="";
            }
            ticketHeader=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
            tb+
            c.getResources().getString(R.string.dates)+day+"  \n"+
            c.getResources().getString(R.string.cashier)+" : "+User+"  \n"+
            "- - - - - - - - - - - - - - - - - - - - - - - -\n"+
            c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n"+
            "- - - - - - - - - - - - - - - - - - - - - - - -";

        }
        String separatorLine="";
        if(PrinterWidth==58) { // Print Width For 58MM
            separatorLine="\n- - - - - - - - - - - - - - - -\n";
        }
        if(PrinterWidth==80) { // Print Width For 80MM
            separatorLine="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String printLinesnumber="\n"+c.getResources().getString(R.string.itemsn)+idic+"\n";

        // Centers the thank-you text: half the header width, 48, minus its length, e.g. 48 minus
        // 12 gives 18 spaces.
        String foos=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf); // TNF
        // Print Address
        if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else if(Dadres==false) {
            Addrese="";
        }else {
            if(Addrese!=null) {
                // Each address, phone and TIN line is centered the same way on the header width.
                // These fields are overwritten, so a second call adds more padding to already
                // padded text.
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        // Print Phone
        if(phone!=null && phone.length()==0){
            phone=phone;
        }else if(Dtel==false) {
            phone="";
        }else {
            if(phone!=null) {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        // Print Vat Number
        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else if(Dtin==false) {
            Tin="";
        }else {
            if(Tin!=null) {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }
        String phone_add=Addrese+phone+Tin+"\n\n"; // Address
        String delivery=null; // Print Delevery
        delivery=phone_add+Delivery();



        final String KNum=getKitchenNum();
        final String Foot=ticketHeader+caket+separatorLine+printLinesnumber;
        final String footercount=separatorLine+printLinesnumber;
        final String Totalsbdetdet=Totalsbdet1+tecket;
        final String foot=foos+"\n\n";
        // getBytes uses the platform default charset, so any remaining non-ASCII text in these
        // blocks is sent in that encoding.
        final byte[] bytes=delivery.getBytes();
        final byte[] bytes_kitchen=KNum.getBytes();
        final byte[] bytes2=Foot.getBytes(); // Items list
        final byte[] footertendermm=Totalsbdetdet.getBytes(); // Paiement Methods
        final byte[] foots=foot.getBytes(); // Messages

        // These two arrays are built but never written to the output.
        final byte[] footertenderm=ticketHeader.getBytes();
        final byte[] footercountt=footercount.getBytes();

        // The print job runs on a background thread and reads mBluetoothSocket there, while the
        // calling thread closes that same socket after a fixed 500 ms wait; the write and flush
        // must finish inside that window or the socket is closed under them.
        new Thread() {
            @Override
            public void run() {
                try
                {

                    // ESC ! n print mode commands
                    byte[] FONT_TYPE = new byte[] { 27, 33, 0 }; // base mode
                    byte[] bb = new byte[] { 27, 33, 0 };
                    byte[] cc = new byte[] { 27, 33, 0 };
                    byte[] bb3 = new byte[] { 27, 33, 0 }; // normal text

                    String hed="";
                    String sshop="";
                    if(Shop!=null && Shop.length()!=0){ // SSHOP NAME
                        // Shop name is centered on Hshop, 24, instead of header, since bb prints
                        // it in a wider mode.
                        sshop=WidthLine2((Hshop-Shop.length())/2)+ Shop;
                    }else {
                        sshop="";
                    }
                    if(Dshop==true){
                        hed=sshop;
                    }else {
                        hed="";
                    }

                    // Each assignment starts again from the base mode, so only the last one holds
                    bb[2] = (byte) (FONT_TYPE[2] | 8);
                    // Each assignment ORs into FONT_TYPE[2], which stays 0, so bb ends as ESC !
                    // 0x30 and the earlier two values have no effect.
                    bb[2] = (byte) (FONT_TYPE[2] | 0x33);
                    bb[2] = (byte) (FONT_TYPE[2] | 0x30);
                    cc[2] = (byte) (FONT_TYPE[2] | 8);
                    // Same for cc: only the last value, ESC ! 0x16, is sent.
                    cc[2] = (byte) (FONT_TYPE[2] | 0x10);
                    cc[2] = (byte) (FONT_TYPE[2] | 0x16);
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    output.write("\n".getBytes());


                    // printPhotoBluetooth is called twice, once to test for null and once to
                    // write, so its work is done twice per ticket.
                    if(printPhotoBluetooth()!=null){
                        output.write(printPhotoBluetooth());
                    }

                    // Order of writes sets the ticket layout: logo, shop name in bb mode, address
                    // block, kitchen number in cc mode, items, subtotal lines, total in bb mode,
                    // then payment lines and messages back in normal mode.
                    output.write(bb);
                    output.write(hed.getBytes()); // SSHOP NAME
                    output.write(bb3);
                    output.write(bytes);
                    output.write(cc);
                    output.write(bytes_kitchen);
                    output.write(bb3);
                    output.write(bytes2);
                    output.write(subtotalLines.getBytes());
                    output.write(bb);
                    output.write(sendList.getBytes());
                    output.write(bb3);
                    output.write(footertendermm);
                    output.write(foots);



                    // When the cut setting matches the manual-cut string, no cut bytes are
                    // appended at all.
                    if(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                        // Manual cut: no cut command
                    }else {
                        // Star printers take ESC d 2 for the cut; the other branch sends GS V 65
                        // 16, a feed then cut, for other printers.
                        if(ActiveStar().equalsIgnoreCase("Yes")){
                            // Cut Star
                            output.write(0x1B);
                            output.write(0x64);
                            output.write(0x02);
                        }else {
                            // Cut With Cordless Printers
                            output.write(0x1D);
                            output.write(0x56);
                            output.write(65);
                            output.write(16);
                        }
                    }
                    DataOutputStream m_pOutStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    byte[] b = output.toByteArray();
                    m_pOutStream.write(b);
                    m_pOutStream.flush();
                    // sleep to get some delay before calling the socket.close(), to let time to the printer to "print" all data.
                    try {
                        // Holds the stream open for 200 ms after flush so the printer can take in
                        // the data before the stream is closed.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m_pOutStream.close();
                }
                catch(UnknownHostException e){
                    e.printStackTrace();
                }
                catch(IOException e){
                    e.printStackTrace();
                }

            };
        }.start();

        try {
            // This wait is the only coordination with the print thread; shortening it below the
            // thread's own 200 ms pause plus the time to send the buffer risks closing the socket
            // before the ticket is fully sent.
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e1) {
            Log.e("Tag", "Exe ", e1);
        }
    }
}
