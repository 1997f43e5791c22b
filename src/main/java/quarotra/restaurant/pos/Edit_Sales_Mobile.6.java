package quarotra.restaurant.pos;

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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class Edit_Sales_Mobile extends BaseActivity_Mobile {
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    private SQLiteDatabase mydb;
    private int IsMore = 0;
    public String maxlent = "17";
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private int sec = 0;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth  = 80;
    private String pdates = "";
    private Double totals;
    private Double subs;
    private Double tax;
    public String Addrese;
    public String phone;
    private String Tin,ticket_id;
    private String dates,SIGN,cutter,Shop,barip,Pays;
    private DecimalFormat formatter;
    private UUID applicationUUID;
    private Button start;
    public void Print_TicketB() {

        // On API 31 and later, connecting needs BLUETOOTH_CONNECT; without it no socket is opened
        // at all and the later write in the print thread will fail.
        if (Build.VERSION.SDK_INT >= 31) {
            // Check for the BLUETOOTH_CONNECT permission at runtime
            if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    mBluetoothSocket.connect();
                } catch (IOException e) {
                    // Fallback when the SDP-based connect throws: reflectively calls
                    // createRfcommSocket on RFCOMM channel 1. Any failure here is swallowed, so
                    // printing continues with whatever socket state is left.
                    try {
                        int defaultPort = 1;
                        Method m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, defaultPort);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (IOException e) {
                try {
                    int defaultPort=1;
                    Method m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, defaultPort);
                    mBluetoothSocket.connect();
                } catch(Exception e2) {
                }
            }
        }

        String tot1;
        String total = "\n" + getResources().getString(R.string.paiementm) + "\n";
        String Subtotals = "";
        String Taxs = "";
        String multiply = "  ";
        String dash = "- - - - - - - - - - - - - - -";
        // Subtotal and tax lines are printed only when the total differs from the subtotal, i.e.
        // when some tax was added; equal values, or both null, omit them.
        if (totals == null ? subs != null : !totals.equals(subs)) {
            Subtotals = "\n" + getResources().getString(R.string.subts2) + "" + WidthLine(formatter.format(subs).length(), 15) + formatter.format(subs) + " " + SIGN;
            Taxs = "\n" + getResources().getString(R.string.taxes2) + "" + WidthLine(formatter.format(tax).length(), 15) + "" + formatter.format(tax) + " " + SIGN;
        }
        if(Pays !=null){
            if (Pays.toString().length() != 0)
            {
                // For Switzerland the subtotal and tax lines are dropped even if tax is nonzero;
                // Tva() output in TOT is still kept.
                if (Pays.equalsIgnoreCase("Switzerland")) {
                    Subtotals = "";
                    Taxs = "";
                }
            }
        }
        tot1 = "\n" + getResources().getString(R.string.totals2) + "" + WidthLine(formatter.format(totals).length(), 1) + "" + formatter.format(totals) + " " + SIGN;

        String TOT = Subtotals + Tva() + Taxs;
        String GTOT = "\n" + tot1 + "\n";

        Calendar cal = Calendar.getInstance();
        int sedNow = cal.get(Calendar.SECOND);
        int minNow = cal.get(Calendar.MINUTE);
        int houNow = cal.get(Calendar.HOUR_OF_DAY);
        String datNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        // Item names are cut to maxlent characters in SQL so the padded columns stay aligned; with
        // "17", a 20-character name prints its first 16 characters, because SQLite substr with
        // start 0 returns one character fewer than the length.
        String rec = "SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0," + maxlent + " ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ";
        Cursor cursor = mydb.rawQuery(rec, new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        String liste = "";
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                // The printed date is taken from the receipt row (yyyyMMddHHmmss)
                datNow = cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(12, 14);
                if (PrinterWidth == 58) {
                    // Accents are removed by NFD decomposition and dropping non-ASCII, so the
                    // printer's single-byte text shows "Cafe" for "Café" and the padding counts
                    // the stripped length.
                    liste = liste + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + multiply + "x" + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + "" + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + "" + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                }
                if (PrinterWidth == 80) {
                    liste = liste + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + multiply + "x" + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + "" + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + "" + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
                i++;
                // IsMore is a field and is never reset here, so it keeps counting item rows across
                // repeated prints and can trigger the longer delays even for short receipts.
                IsMore++;
            } while (cursor.moveToNext());
        }

        //-------------------------------//
        String paysh = "";
        // DISTINCT runs over the whole row including id, so it does not remove duplicate payment
        // rows; SUM then adds every row per PAIEMENTNAME for this ticket.
        String strSQL = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ";
        Cursor cursor2 = mydb.rawQuery(strSQL, new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (cursor2.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    // Padding is measured on the name before the accent replacements, so for names
                    // containing é, ö, ü, ä or è the width matches the original string, not the
                    // printed one.
                    paysh = paysh + "\n" + cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD", "e").replace("\uFFFD", "e").toUpperCase().length(), 15) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
                if (PrinterWidth == 80) {
                    paysh = paysh + "\n" + cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD", "e").replace("\uFFFD", "e").toUpperCase().length(), 30) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
            } while (cursor2.moveToNext());
        }
        String st1 = "";

        String st2 = "";
        if (PrinterWidth == 58) {

            st1 = getResources().getString(R.string.ticketn) + ticket_id + "\n" + getResources().getString(R.string.dates) + datNow + "  \n- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.itemst) + "     " + getResources().getString(R.string.qty) + "      " + getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            dash = "- - - - - - - - - - - - - - - - - - - - - - - -";
            st1 = getResources().getString(R.string.ticketn) + ticket_id + "\n" + getResources().getString(R.string.dates) + datNow + "  \n" + dash + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price) + "\n" + dash;
        }
        st2 = "";
        if (PrinterWidth == 58) {
            st2 = "\n\n" + dash + "\n";
        }
        if (PrinterWidth == 80) {
            st2 = "\n\n" + dash + "\n";
        }
        String Items = "\n" + getResources().getString(R.string.itemsn) + "" + i + "\n";
        // Centres the thanks line in a field of header characters; with header 48 and a
        // 20-character text, 14 spaces are added before it.
        String Thanks = "\n\n" + WidthLine2((header - getResources().getString(R.string.tnf).length()) / 2) + getResources().getString(R.string.tnf);

        // An empty string is kept as is; otherwise the value is blanked unless its display flag is
        // set, and then centred on a leading newline. The same rule applies to phone and Tin
        // below. Because the fields are rewritten in place, a second call prefixes the already
        // centred text again.
        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else {
            if (Dadres == false)
                Addrese = "";
            else {
                if (Addrese != null) {
                    Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
                }
            }
        }
        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else {
            if (Dtel == false)
                phone = "";
            else {
                if (phone != null) {
                    phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
                }
            }
        }
        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else {
            if (Dtin == false)
                Tin = "";
            else {
                if (Tin != null) {
                    Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
                }
            }
        }

        String headText = Addrese + phone + Tin + "\n\n";
        headText +=Delivery();


        String RecText = headText + st1 + liste + st2 + Items;

        String middleText = total + "" + paysh;
        //-----------------Altogether-----------------------------//
        String alltext = Thanks + "\n\n\n\n\n";

        // getBytes() uses the platform default charset, which is why names are reduced to ASCII
        // before reaching here.
        final byte[] receiptBytes = RecText.getBytes();
        final byte[] middleTextBytes = middleText.getBytes();
        final byte[] altbytes = alltext.getBytes();

        // Receipts with ten or more item rows wait two seconds in total before the print thread
        // starts, giving the printer time between jobs.
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        final String finalTOT = TOT;
        final String finalGTOT = GTOT;

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    // ESC ! n: select print mode
                    byte[] SIZE = {0x1b, 0x21, 0x00};

                    byte[] value = {27, 33, 0};
                    byte[] ItemOut = {27, 33, 0};

                    byte[] ItemBold = {27, 33, 0};

                    String Sname = "";
                    if (Shop != null) {
                        // The shop name is centred on Hshop (24) columns, half the normal width,
                        // since it is printed in the enlarged ItemOut mode; names longer than 24
                        // characters get no padding.
                        Sname = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";

                    }
                    // Only the last assignment to each byte takes effect, because every line ORs
                    // into the unchanged SIZE[2] (0) rather than the previous result; ItemOut ends
                    // as mode 0x30 and ItemBold as 0x16.
                    ItemOut[2] = (byte) (SIZE[2] | 0x08);
                    ItemOut[2] = (byte) (SIZE[2] | 0x33);
                    ItemOut[2] = (byte) (SIZE[2] | 0x30);
                    ItemBold[2] = (byte) (SIZE[2] | 0x08);
                    ItemBold[2] = (byte) (SIZE[2] | 0x10);
                    ItemBold[2] = (byte) (SIZE[2] | 0x16);
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();

                    out2.write("\n".getBytes());
                    if (printPhotoBluetooth() != null)
                        out2.write(printPhotoBluetooth());
                    out2.write(ItemOut);
                    out2.write(Sname.getBytes(), 0, Sname.getBytes().length);
                    out2.write(value);
                    out2.write(receiptBytes);
                    out2.write(value);
                    out2.write(finalTOT.getBytes());
                    out2.write(ItemOut);
                    out2.write(finalGTOT.getBytes());
                    out2.write(value);
                    out2.write(middleTextBytes);


                    out2.write(ItemBold);
                    out2.write(altbytes);

                    if (cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)) == false) {
                        // Star-mode printers get ESC d 2 instead of the ESC/POS GS V cut sequence;
                        // the cut is skipped entirely when the cutter setting matches the
                        // manual-cut string. A null cutter throws here and is not caught by the
                        // IOException handler.
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            out2.write(27);
                            out2.write(100);
                            out2.write(2);
                        } else {
                            //Paper cut command
                            out2.write(29);
                            out2.write(86);
                            out2.write(65);
                            out2.write(16);

                        }
                    }

                    // The socket is closed by the calling thread 500 ms after this thread starts,
                    // so a long render or the sleeps below can leave this write on a closed
                    // socket; the resulting IOException is only printed. If both connect attempts
                    // failed, the socket may be unconnected or null here.
                    DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(out2.toByteArray());
                    mmOutputStream.flush();


                    // A longer pause after flush for large receipts before closing the stream; the
                    // outer close after 500 ms may still come first.
                    if (IsMore >= 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // This fixed 500 ms wait is the only ordering between the print thread and the close
        // below; nothing joins the thread, so lengthening the work inside run() makes truncated
        // output more likely.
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
