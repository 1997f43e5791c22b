package quarotra.restaurant.pos;
import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * Activity that closes a sales sequence and prints its summary ticket on a Bluetooth receipt
 * printer, with 58 mm and 80 mm layouts.
 */
public class Cloture extends BaseActivity {

    private String SIGNS;

    private EditText sequence;
    private EditText startdate;
    public TextView sales;

    private DecimalFormat formatter;

    public int PrinterWidth;

    public boolean Dtax = ( false );

    private String Shop="";

    private String taxess;
    private String subs;
    private String totals;

    private Double total_cashes;
    private Double total_cash;

    private boolean Print_Products = ( true );

    private String cutter;

    private Button close;

    private SQLiteDatabase mydb;

    public  String date_debut = "";

    private int sequences;

    private boolean IsPrinted = ( false );

    private UUID applicationUUID;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;

    private String barip;

    BluetoothAdapter mBluetoothAdapter;

    /**
     * Connects to the printer at barip, builds three text blocks, and sends them with ESC/POS mode
     * bytes between them: the sequence header, the body, then the totals.
     */
    public void Print_TicketB() {

        // From Android 12 (API 31) a Bluetooth connection needs the BLUETOOTH_CONNECT runtime
        // permission. Without it no connection is attempted here, but the ticket is still built
        // and the writer thread still starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.BLUETOOTH_CONNECT ) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {

                        int port = 1;
                        // If the service-record connect fails, this retries with the hidden
                        // createRfcommSocket method on RFCOMM channel 1, found through reflection.
                        // Any failure here is swallowed, and the socket is left as it was.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
                                "createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, port);

                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e) {
                Log.e("", "Error creating socket");
            }

            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {
                try {

                    int port = 1;
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
                            "createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, port);

                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }

        String subtotals = "\n"+getResources().getString(R.string.subts3)+""+WidthLine(subs.length(),12)+""+subs+" "+SIGNS;
        String taxa = "\n--------------------------------\n"+getResources().getString(R.string.taxes3)+""+WidthLine(taxess.length(),12)+""+taxess+" "+SIGNS;
        String tot = "\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+""+WidthLine(totals.length(),12)+""+totals+" "+SIGNS;
        String paiementt = "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(formatter.format(total_cash).toString().length(),10)+""+formatter.format(total_cash)+" "+SIGNS;
        String cash = "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(formatter.format(total_cashes).toString().length(),10)+""+formatter.format(total_cashes)+" "+SIGNS;


        // When Dtax is false, the subtotal and tax lines are blanked, so the totals block starts
        // with the sales total.
        if (Dtax==false)
        {
            subtotals = "";
            taxa = "";
        }

        String items5 = subtotals+""+taxa+tot+paiementt+cash+"\n";

        Calendar cal = Calendar.getInstance();
        int seconds = cal.get(Calendar.SECOND);
        int minutes = cal.get(Calendar.MINUTE);
        int hours   = cal.get(Calendar.HOUR_OF_DAY);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        // Sums price and quantity per item name for this sequence from date_debut onward. Names
        // starting with the disc or extra_holy strings are excluded, so discounts and extras are
        // not listed as items.
        String query = "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";

        Cursor cursor = mydb.rawQuery(query, new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );

        String items6 = "";

        if (cursor.moveToFirst()) {

            do {

                /*------------------------------58mm --------------------------------------------------*/

                if (PrinterWidth==58)
                {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16)
                    {
                        // Names of 16 characters or more are cut to 15 before the accents are
                        // stripped. For example, "Chicken Burger Deluxe" (21 characters) prints as
                        // "Chicken Burger ". The same text is normalized again to measure the
                        // width passed to WidthLine.
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        // NFD splits each accented letter into a base letter and a combining mark,
                        // and the regex then drops every non-ASCII character. So "Crème" becomes
                        // "Creme" and each printed character maps to one byte.
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                /*------------------------------58mm end--------------------------------------------------*/


                /*------------------------------80mm --------------------------------------------------*/

                if (PrinterWidth==80)
                {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17)
                    {
                        // On 80 mm paper, names of 17 characters or more are cut to 17. A name of
                        // exactly 17 characters is printed whole, but with the width value 15
                        // instead of 17.
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                    else {
                        items6 = items6+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+""+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+""+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+""+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }
                /*------------------------------80mm end--------------------------------------------------*/

            }
            while (cursor.moveToNext());

            // The cursor is closed only when at least one row was returned.
            cursor.close();

        }

        // DISTINCT covers IDTICKET, id, DATENOW, PRICE, PAIEMENTNAME and SEQUENCE together. A row
        // is dropped only when all six columns match another row.
        String query1 = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

        Cursor cursor1 = mydb.rawQuery(query1, new String[]{String.valueOf(date_debut), String.valueOf(sequences)} );

        String items7 = "";

        if (cursor1.moveToFirst()) {

            do {


                /*------------------------------58mm --------------------------------------------------*/

                if (PrinterWidth==58)
                {
                    // Payment names get only five fixed accent replacements, not the NFD stripping
                    // used elsewhere. Other non-ASCII characters pass through unchanged.
                    items7 = items7+"\n"+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+""+WidthLine(cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+WidthLine(formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
                /*------------------------------58mm end-------------------------------------------------*/


                /*------------------------------80mm --------------------------------------------------*/
                if (PrinterWidth==80)
                {
                    items7 = items7+"\n"+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+""+WidthLine(cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+WidthLine(formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))).length(),9)+""+formatter.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
                /*------------------------------80mm end-------------------------------------------------*/


            }
            while (cursor1.moveToNext());

            cursor1.close();

        }

        String SEQUENCES = "";


        // IsPrinted chooses between the reprint label and the "sequence ... closed" label for the
        // header line.
        if (IsPrinted==true)
        {
            SEQUENCES =  "\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
        }
        else {
            SEQUENCES =  "\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }

        // The start date is read from the on-screen field, while the printed-at time is the
        // current clock in "yyyy-MM-dd HH:mm:ss".
        String items1 =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD) .replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.printedat)+" : "+currentDateandTime+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";

        /*------------------------------58mm --------------------------------------------------*/
        String items2 = "";

        String items3 = "";

        if (PrinterWidth==58)
        {
            items2 = "- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            items3 = getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }
        /*------------------------------58mm end -------------------------------------------------*/


        /*------------------------------80mm --------------------------------------------------*/

        if (PrinterWidth==80)
        {
            items2 = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            items3 = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";

        }
        /*------------------------------80mm end -------------------------------------------------*/


        String items4 = "";
        if (PrinterWidth==58)
        {
            items4 = "\n- - - - - - - - - - - - - - -\n";
        }

        if (PrinterWidth==80)
        {
            items4 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        String fet = "\n"+getResources().getString(R.string.sales2)+""+sales.getText()+"\n";

        // When Print_Products is false, the item header and item lines are removed. The closing
        // rule is reset without its leading newline, because the item lines it follows are gone.
        if (!Print_Products)
        {
            if (PrinterWidth==58)
            {
                items4 = "- - - - - - - - - - - - - - -\n";
            }

            if (PrinterWidth==80)
            {
                items4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }
            items2 = "";
            items6 = "";
        }

        // Order on paper: header info, then payments, discounts, items, the closing rule, the
        // sales count, and VAT. The totals block follows in printformatd.
        String tt = items1+items3+items7+Discount()+items2+items6+items4+fet+Tva();

        // The five trailing newlines feed paper past the tear or cut position.
        String ttb = items5+"\n\n\n\n\n";

        // getBytes uses the platform default charset. Only the parts stripped to ASCII above are
        // guaranteed one byte per character.
        final byte[] printformat = tt.getBytes();

        final byte[] printformatd = ttb.getBytes();

        final byte[] printformatq = SEQUENCES.getBytes();

        // ESC ! n selects the print mode; n = 0 is the plain font. serious is sent after each
        // styled block to return to plain text.
        byte[] format = {27, 33, 0};

        byte[] formatbold = {27, 33, 0};

        byte[] format80 = {27, 33, 0};

        byte[] serious = {27, 33, 0};

        // Each assignment starts again from the plain format, so only the last one takes effect

        // Bold
        formatbold[2] = (byte) (format[2] | 0x08);

        // Double Size
        formatbold[2] = (byte) (format[2] | 0x33);

        // Double Height and Width
        formatbold[2] = (byte) (format[2] | 0x30);

        // Bold
        format80[2] = (byte) (format[2] | 0x08);

        // Double Height
        format80[2] = (byte) (format[2] | 0x10);

        // This final assignment is the value format80 keeps, as noted above.
        format80[2] = (byte) (format[2] | 0x16);

        // This sleep runs on the calling thread, so the caller is blocked for one second before
        // the writer thread starts.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The writer runs on its own thread, so any IOException from the socket is only printed
        // and never reaches the caller.
        Thread t = new Thread() {
            public void run() {
                try {

                    ByteArrayOutputStream write = new ByteArrayOutputStream();

                    /*------------------------------ PRINT SEQUENCE --------------------------------------------------*/

                    write.write(formatbold);
                    write.write(printformatq);

                    /*------------------------------ PRINT STARTDATE,CLOSING DATE,COVERS etc... --------------------------------------------------*/

                    write.write(serious);
                    write.write(printformat);

                    /*------------------------------ DOUBLE SIZE LETTER / AMOUNTS --------------------------------------------------*/

                    write.write(format80);
                    write.write(printformatd);
                    write.write(serious);

                    // No cut command is sent when the cutter setting equals the mancut string.
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            // ESC d 2 is sent for printers flagged by ActiveStar.
                            write.write(0x1B);
                            write.write(0x64);
                            write.write(0x02);
                        }else {
                            // GS V 65 n is the ESC/POS feed-and-cut command, with n = 0x10 as the
                            // feed amount.
                            write.write(0x1D);
                            write.write(86);
                            write.write(65);
                            write.write(0x10);
                        }
                    }
                    // All bytes are buffered first and then written in one call, so the blocks
                    // reach the printer in the order built above.
                    DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(write.toByteArray());

                    mmOutputStream.flush();
                    // The writer waits a second after flushing before it closes the stream.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

        try {
            // The calling thread waits half a second after starting the writer, then closes the
            // socket.
            Thread.sleep(500);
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
