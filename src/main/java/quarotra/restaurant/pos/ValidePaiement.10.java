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

public class ValidePaiement extends Dialog implements View.OnClickListener {

    public Map<String, String> Paiement_methods;
    public String User ;
    public EditText  amount ,  change;
    public DecimalFormat formatter ;
    BluetoothAdapter mBluetoothAdapter ;
    BluetoothDevice mBluetoothDevice ;
    private BluetoothSocket mBluetoothSocket;
    private SQLiteDatabase mydb;

    boolean IsPrinting =false;
    public String maxlent ="17"  ;
    private String cutter = "";
    private String customers = null;
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false ;
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public  Boolean drawer = false;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String barip = null;
    private String Sygns = "";
    private boolean vat = false;
    public Activity c;

    public void Print_TicketBluethoothQuickP() {

        GetTotals();
        // On API 31 and later, the connection needs the BLUETOOTH_CONNECT permission; without it
        // no socket is opened and the write thread later fails.
        if (Build.VERSION.SDK_INT >= 31) {

            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // barip must be a Bluetooth MAC address, since getRemoteDevice throws
                // IllegalArgumentException for any other format.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If creating the socket failed, mBluetoothSocket may be null or left over
                    // from an earlier call; a null socket throws NullPointerException here, which
                    // the IOException catch does not handle.
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    // fallback: open the RFCOMM socket on channel 1 through reflection
                    try {
                        // A failed fallback is ignored, and printing carries on with an
                        // unconnected socket.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {
                // fallback: open the RFCOMM socket on channel 1 through reflection
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }

        }
        String title = "" ;
        // When IsPrinting is set, the payment section is headed with the tips label instead of the
        // payment-method label.
        if(IsPrinting == false){ title =  "\n"+ c.getResources().getString(R.string.paiementm)+"\n" ;
        }
        else {
            title =  "\n"+c.getResources().getString(R.string.tips)+" : \n" ;
        }

        String subtl = "",taxes2= "",TotalsT="" ;
        String All= "";
        // This compares references, not text, so the subtotal and tax lines are built unless
        // totals and subtotals are the same String object; equal values held in different objects
        // still print both lines.
        if(totals != subtotals){
            subtl ="\n"+c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            taxes2 ="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns  ;
        }
        // When Dtax is off, the subtotal and tax lines are dropped, but the VAT block from Tva()
        // is still printed.
        if(Dtax==false) {
            taxes2 =  subtl =  "";
        }
        All = subtl+Tva()+taxes2 ;
        TotalsT= "\n" +c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1)+totals+" "+Sygns ;
        TotalsT = "\n"+TotalsT+"\n" ;
        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());
        Cursor rs;

        if (vat == false) {
            // maxlent is spliced into the SQL text, so it must stay a plain integer string. SQLite
            // substr with a start of 0 returns one character fewer than its length argument, so
            // with maxlent "17" a long name is cut to 16 characters.
            rs = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME " +
                    "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END " +
                    "AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
                    "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE " +
                    "ORDER BY id ASC ", new String[]{String.valueOf(tables)} );
        } else {

            // With VAT on, PRICE is taken without tax as PRICE/(1+TVARATE); for a price of 12.00
            // at a rate of 0.2 this gives 10.00. Kitchen rows with no matching PRODUCTS name drop
            // out of this inner join and are not printed.
            rs = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME " +
                    "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END " +
                    "AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) " +
                    "AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE " +
                    "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME " +
                    "AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE " +
                    "ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        String Header = "";
        int nbItems = 0;
        if (rs.moveToFirst()) {

            do {
                if (PrinterWidth == 58) {
                    // NOTE must not be null here, or toString() throws. A '#' in the note marks
                    // the item as having supplements: its line price has GetSupM subtracted, and
                    // GetSup appends the supplement lines below it.
                    if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        // NFD normalization followed by removing non-ASCII characters strips
                        // accents, for example "é" becomes "e", so names print on a printer that
                        // only accepts ASCII. The padding width is worked out from the stripped
                        // length.
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))));

                    }
                    else
                    {
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if (PrinterWidth == 80) {
                    if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(), 9) +
                                formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))))+" "+Sygns  ;

                    }
                    else
                    {

                        Header += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" +
                                rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " +
                                WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9) +
                                formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")))+" "+Sygns  ;
                    }

                }

                if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    Header += GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")), rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
                }
                // The quantity is read as an int here, so a fractional quantity is truncated in
                // the item count but printed in full, as a double, on the item line.
                nbItems += rs.getInt(rs.getColumnIndexOrThrow("QTY"));

            } while (rs.moveToNext());
        }
        rs.close();
        String paineDT ="";
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            // A cash payment sets drawer to true and adds a change line, but only when the change
            // field is not empty. The change line pads from a fixed length of 6 rather than from
            // the label's real length.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                // Only a few accented letters are replaced before upper-casing, and the padding
                // uses the unconverted name length. Amounts are read with ',' turned into '.', so
                // that "12,50" parses as 12.5.
                paineDT += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" +
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns  ;
                if (change.getText().length() != 0) {
                    paineDT += "\n" + (c.getResources().getString(R.string.changem)).toUpperCase() + WidthLine(6, 9) + " :" +
                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns  ;
                }
            }else {
                paineDT += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" +
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns ;
            }

        }

        String ticketh = "" ;
        if (PrinterWidth == 58) {
            // The table line is printed only when customers is null.
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketh = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + tableLine
                    + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User +
                    "  \n- - - - - - - - - - - - - - - -\n" +c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }

        if (PrinterWidth == 80) {
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketh = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + tableLine
                    + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User +
                    "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String footer = "" ;
        if (PrinterWidth == 58) {
            footer = "\n- - - - - - - - - - - - - - - -\n" ;
        }

        if (PrinterWidth == 80) {
            footer = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n" ;
        }
        String  itTC="" ;
        itTC =  "\n" + c.getResources().getString(R.string.itemsn) + nbItems  + "\n";
        String Slogn = your_message +"\n\n"+
                WidthLine2((header - (c.getResources().getString(R.string.tnf)).length()) / 2) + (c.getResources().getString(R.string.tnf)) ;
        // An empty string leaves the field as it is. Otherwise a disabled flag blanks it, and an
        // enabled flag centres a non-null value in the header width; for header 48 and a
        // 20-character address, the padding is 14.
        if (Addrese != null && Addrese.length() == 0) {
        } else {
            if(Dadres==false) {Addrese = "";}
            else
            {
                if (Addrese != null) {
                    Addrese = "\n" +WidthLine2((header - Addrese.length()) / 2) +Addrese  ;
                }
            }

        }
        if (phone != null && phone.length() == 0) {
        } else {
            if(Dtel==false) {phone = "";}
            else
            {
                if (phone != null) {
                    phone ="  \n"+ WidthLine2((header - phone.length()) / 2) + phone  ;
                }
            }

        }
        if (Tin != null && Tin.length() == 0) {
        } else {
            if(Dtin==false)
            {
                Tin = "" ;
            }else{
                if (Tin != null) {
                    Tin =  "\n"+WidthLine2((header - Tin.length()) / 2) + Tin  ;
                }
            }

        }
        // A null address, phone or TIN that stays null after the checks above is concatenated as
        // the text "null".
        final String  enteteT= Addrese+phone+Tin+"\n\n" + Delivery() ;
        final String kitchenNum = getKitchenNum();
        final String dataTicket = ticketh + Header + footer + itTC;
        String footerItems = footer + itTC;
        final String payments = title + paineDT;
        final String slogan = Slogn + "\n\n";
        ticketh.getBytes();
        footerItems.getBytes();
        final String paiemnts = All;
        final String paiemnts_total = TotalsT;

        new Thread() {

            @Override
            public void run() {

                try {

                    // Every command here starts as ESC ! 0; cc and bb3 are never changed, so
                    // writing bb3 resets the print mode before the following block of text.
                    byte[] cc = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb2 = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    byte[] bb3 = new byte[]{(byte) 27, (byte) 33, (byte) 0};
                    // Shop.length() is called before the null check below, so a null Shop throws a
                    // NullPointerException on this thread; that exception is not an IOException
                    // and is not caught.
                    int textLenght = Shop.length() ;

                    String Head = "" ;
                    if (textLenght == 0) {
                    }else
                    {
                        if (Shop != null) {
                            // The shop name is centred in Hshop columns rather than in header,
                            // because it is printed in the larger mode set by bb.
                            Head = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
                        }
                    }

                    String shops = "" ;
                    if(Dshop==true && textLenght != 0)
                    {
                        shops = Head ;
                    }

                    // Each assignment to bb[2] replaces the previous one, so only the last (cc[2]
                    // | 0x30) reaches the printer; with cc[2] at 0 the ESC ! mode byte for the
                    // shop name is 0x30.
                    bb[2] = (byte) (cc[2] | 0x08);
                    bb[2]= (byte)(cc[2] | 0x33);
                    bb[2]= (byte)(cc[2] | 0x30);

                    // As with bb, only the last assignment counts, so bb2 carries ESC ! with mode
                    // byte 0x16 for the kitchen number.
                    bb2[2] = (byte) (cc[2] | 0x08);
                    bb2[2]= (byte)(cc[2] | 0x10);
                    bb2[2]= (byte)(cc[2] | 0x16);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream( );
                    baos.write("\n".getBytes());
                    // printPhotoBluetooth() runs twice, once for the null test and once for the
                    // bytes that are written.
                    if (printPhotoBluetooth() != null) {
                        baos.write(printPhotoBluetooth());
                    }
                    baos.write(bb);
                    baos.write(shops.getBytes());
                    baos.write(bb3);
                    baos.write(enteteT.getBytes());
                    baos.write(bb2);
                    baos.write(kitchenNum.getBytes());
                    baos.write(bb3);
                    baos.write(dataTicket.getBytes());
                    baos.write(paiemnts.getBytes());
                    baos.write(bb);
                    baos.write(paiemnts_total.getBytes());
                    baos.write(bb3);
                    baos.write(payments.getBytes());
                    baos.write(slogan.getBytes());
                    // Nothing is sent when the cutter setting matches the manual-cut string.
                    if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                    } else {
                        // paper cut: Star printers take ESC d 2, the others GS V A
                        if(ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            // For Star printers this is ESC d 2.
                            baos.write(27);
                            baos.write(100);
                            baos.write(2);
                        }else
                        {
                            // For other printers this is GS V 65 16, a feed-and-cut command.
                            baos.write(29);
                            baos.write(86);
                            baos.write(65);
                            baos.write(16);

                        }

                    }
                    // The socket is read here, from the background thread, after the caller may
                    // already have replaced or closed it; if every connect attempt failed, the
                    // write throws IOException, which is caught below.
                    DataOutputStream clientData = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    clientData.write(baos.toByteArray());
                    clientData.flush();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    clientData.close();
                } catch (UnknownHostException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }.start();
        // The caller waits 500 ms and then closes the socket, while the writer thread sleeps 200
        // ms after its flush before closing its stream; a longer transfer can still be in progress
        // when the socket is closed here.
        try {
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
