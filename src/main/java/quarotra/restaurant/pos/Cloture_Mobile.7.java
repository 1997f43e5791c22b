package quarotra.restaurant.pos;
import android.Manifest;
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
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Cloture_Mobile extends BaseActivity_Mobile {
    public String date_debut = "";

    private DecimalFormat formatter;
    private String Shop;

    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;


    private Button close;
    public boolean Dtax=false;

    private String subs;
    private String taxess;
    private String totals;

    private Double total_cash;
    private Double total_cashes;

    private EditText sequence;
    private int sequences;
    private EditText startdate;
    private SQLiteDatabase mydb;


    private boolean IsPrinted;
    private String barip;
    private UUID applicationUUID;

    private boolean Print_Products;
    public TextView sales;
    public int PrinterWidth;
    private String cutter;
    private String SIGNS;
    /**
     * Builds the closing report and sends it to the Bluetooth printer at barip. On Android 12 and
     * later, nothing connects unless BLUETOOTH_CONNECT is granted, but the text is still built and
     * the send is still attempted.
     */
    public void Print_TicketB(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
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
                    // fallback: open RFCOMM channel 1 through the hidden createRfcommSocket method
                    try {
                        // If the standard socket fails to connect, this retries by reflection on
                        // RFCOMM channel 1. Any failure here is swallowed, so the method continues
                        // with whatever socket it holds.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, new Object[]{1});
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
                // fallback: open RFCOMM channel 1 through the hidden createRfcommSocket method
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }


        // Subtotal, taxes and totals are built from preformatted strings. WidthLine gets each
        // value's length so the amount lines up in its column.
        String Subts="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(), 12)+subs+" "+SIGNS;
        String Taxes="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(), 12)+taxess+" "+SIGNS;
        String Totals="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(), 12)+totals+" "+SIGNS;

        // NFD splits accented letters into a base letter plus a combining mark, and the regex then
        // drops every non-ASCII char. So "é" prints as "e", and characters with no ASCII base
        // disappear entirely.
        String Ttotalpaiement="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(), 10)+formatter.format(total_cash)+" "+SIGNS;

        String TtotalCaiseendtop="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(), 10)+formatter.format(total_cashes)+" "+SIGNS;

        // When Dtax is false, only the totals and payment totals appear in the footer block. The
        // subtotal and tax lines are dropped.
        if (!Dtax) {
            Subts="";
            Taxes="";
        }
        String strPaiement1=Subts+Taxes+Totals+Ttotalpaiement+TtotalCaiseendtop+"\n";



        // The print time is formatted with Locale.US so the digits and separators stay ASCII
        // whatever the device locale is.
        String StringFomat="yyyy-MM-dd HH:mm:ss";
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat(StringFomat, Locale.US);
        Date  currentLocalTime = Calendar.getInstance().getTime();
        String   datea = df.format(currentLocalTime);


        String Products="";
        // Sums price and quantity per item name for the current sequence, from date_debut onward.
        // Names starting with the discount or extra_holy strings are excluded; discounts are
        // printed separately through Discount().
        Cursor mCursor = mydb.rawQuery( "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        if (mCursor.moveToFirst()) {

            do {
                // Only widths 58 and 80 produce item lines. Any other PrinterWidth leaves
                // Products, ProductsPayment and the separators empty.
                if (PrinterWidth == 58) {
                    // On 58 mm paper, names of 16 chars or more are cut to their first 15, and
                    // shorter names are padded to 15. For example, a 20-char name prints its first
                    // 15 chars.
                    if (mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        String name6=Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                        String insecondLine6=WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13);
                        Products=Products+"\n" + name6 +  insecondLine6 + "  x"+mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "+WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(),6)+ formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        Products=Products+"\n" + Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x"+mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY"))+ WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {
                    // On 80 mm paper, names of 17 chars or more are cut to 17 and padded against
                    // 15, while shorter names are padded against 17. Each line ends with the
                    // currency sign.
                    if (mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        String name8=Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String insecondLine8=WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15);
                        Products = Products + "\n" + name8 + insecondLine8 + "  x" + mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        Products = Products + "\n" + Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                    }
                }


            } while (mCursor.moveToNext());
            mCursor.close();
        }

        String ProductsPayment="";
        // The inner DISTINCT collapses rows that repeat every selected column, including id,
        // before the amounts are summed per payment method. The date and sequence filters are
        // applied after that step.
        Cursor mCursor3 = mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        if (mCursor3.moveToFirst()) {

            do {
                if (PrinterWidth == 58) {
                    // Payment names only get five accented letters replaced by hand. Other
                    // non-ASCII characters pass through unchanged, unlike the names that go
                    // through Normalizer.
                    ProductsPayment=ProductsPayment+"\n" +mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+ WidthLine(mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü","u").replace("ä", "a").replace("è", "e").length(), 15) +" "+WidthLine(formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
                }
                if (PrinterWidth == 80) {
                    ProductsPayment=ProductsPayment+"\n" +mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+ WidthLine(mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) +" "+WidthLine(formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;

                }

            } while (mCursor3.moveToNext());
            mCursor3.close();
        }
        String sequenced;
        // IsPrinted chooses between a preview-style header and a "sequence N closed" header. Both
        // end with three blank lines.
        if(IsPrinted)
        {
            sequenced="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
        }
        else{
            sequenced="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }
        String startDate=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n";
        String strPrint2=startDate+getResources().getString(R.string.printedat)+" : "+datea+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
        String strSeparator="";
        String strSeparator1="";


        if (PrinterWidth == 58) {
            strSeparator="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            strSeparator1=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            strSeparator="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            strSeparator1=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        String bottom1="";

        if (PrinterWidth == 58) {
            bottom1="\n- - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            bottom1="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";

        }


        String Tsales="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";

        // When products are not printed, the item header and lines are removed. The bottom rule
        // also loses its leading newline, because the payment block then ends the section.
        if (!Print_Products) {
            if (PrinterWidth == 58) {
                bottom1="- - - - - - - - - - - - - - -\n";
            }
            if (PrinterWidth == 80) {
                bottom1="- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }
            strSeparator="";
            Products="";
        }
        // Body order is header info, payment totals, discounts, items, rule, sales count, then
        // VAT. The Dtax footer goes in a separate buffer so it can use a different print mode.
        String tobeprinted=strPrint2+strSeparator1+ProductsPayment+Discount()+strSeparator+Products+bottom1+Tsales+Tva();
        String tobeprinted2=strPaiement1+"\n\n\n\n\n";
        // getBytes uses the platform default charset. That is why the text is reduced to ASCII
        // beforehand.
        final byte[] bytest = tobeprinted.getBytes();
        final byte[] bytest2 = tobeprinted2.getBytes();
        final byte[] strPrint4= sequenced.getBytes();
        final byte[] d  = { 0x1b,'!',0x00};
        final byte[] bb  = { 0x1b,'!',0x00};
        final byte[] cc  = { 0x1b,'!',0x00};
        // Only the last assignment to each byte takes effect, so bb ends as mode 0x30 and cc as
        // mode 0x16. d keeps mode 0x00 and is sent to restore normal text after each styled block.
        bb[2] = (byte) (d[2] | 0x08);
        bb[2] = (byte) (d[2] | 0x33);
        bb[2] = (byte) (d[2] | 0x30);
        cc[2] = (byte) (d[2] | 0x08);
        cc[2] = (byte) (d[2] | 0x10);
        cc[2] = (byte) (d[2] | 0x16);

        // Waits one second after connecting before the print thread starts.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Send order: styled sequence header, normal body, styled footer totals, then
                    // reset to normal. Changing the order changes which block gets which print
                    // mode.
                    byteArrayOutputStream.write( bb);
                    byteArrayOutputStream.write( strPrint4);
                    byteArrayOutputStream.write( d);
                    byteArrayOutputStream.write( bytest);
                    byteArrayOutputStream.write( cc);
                    byteArrayOutputStream.write( bytest2);
                    byteArrayOutputStream.write( d);
                    // No cut bytes are sent when cutter matches the manual-cut string. ActiveStar
                    // picks the Star command set over the GS V cut sequence.
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){
                        if(ActiveStar().equalsIgnoreCase("Yes")){
                            byteArrayOutputStream.write(0x1B);
                            byteArrayOutputStream.write(0x64);
                            byteArrayOutputStream.write(0x02);
                        }
                        else {
                            byteArrayOutputStream.write(0x1D);// ascii 29
                            byteArrayOutputStream.write(0x56);// ascii 86
                            byteArrayOutputStream.write(0x41);// ascii 65
                            byteArrayOutputStream.write(0x10);
                        }
                    }
                    // Everything goes out in one write from the assembled buffer. The one-second
                    // sleep after flush gives the printer time before the stream is closed.
                    DataOutputStream outputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    outputStream.flush();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    outputStream.close();
                }
                catch (UnknownHostException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

            }
        };
        thread.start();
        try {
            // The calling thread closes the socket 500 ms after starting the writer, whether or
            // not the writer has finished.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {

            if (mBluetoothSocket != null)
                mBluetoothSocket.close();

        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }
    }






}
