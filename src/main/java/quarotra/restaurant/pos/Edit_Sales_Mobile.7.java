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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    private UUID applicationUUID;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String maxlent = "17";
    private int IsMore = 0;
    private int sec = 0;
    private String ticket_id;
    private String pdates = "";
    private String dates;
    private String User;
    private DecimalFormat formatter;
    private Double totals;
    private Double subs;
    private Double tax;
    private String Shop;
    private String Pays;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private String Tin;
    public String Addrese;
    public String phone;
    private String SIGN;
    private String cutter;
    private Button start;
    private String barip;
    private int barport;
    private SQLiteDatabase mydb;

    public void Print_TicketBOLD() {

        // From Android 12 on, BLUETOOTH_CONNECT must be granted; without it no connection is
        // attempted and the print thread later fails on a missing socket.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int BLUETOOTH_CONNECT = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
            if (BLUETOOTH_CONNECT == PackageManager.PERMISSION_GRANTED) {
                // barip holds the printer's Bluetooth MAC address, loaded by printers();
                // getRemoteDevice throws IllegalArgumentException if it is not a valid address.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    mBluetoothSocket.connect();
                } catch (final IOException e) {
                    try {
                        // Fallback opens RFCOMM channel 1 directly through the hidden
                        // createRfcommSocket method when the service-record lookup by UUID fails;
                        // any failure here is ignored.
                        Method method = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                        mBluetoothSocket = (BluetoothSocket) method.invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();

                    } catch (final Exception elseE) {
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (final IOException e) {
                try {

                    Method method = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                    mBluetoothSocket = (BluetoothSocket) method.invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();

                } catch (final Exception elseE) {
                }
            }
        }

        String uptotal = "\n" + getResources().getString(R.string.paiementm) + "\n";
        String subt = "";
        String taxt = "";
        if (totals != subs) {
            subt = "\n" + getResources().getString(R.string.subts2) + WidthLine(formatter.format(subs).length(),15) + formatter.format(subs) + " " + SIGN;
            taxt = "\n" + getResources().getString(R.string.taxes2) + WidthLine(formatter.format(tax).length(),15) + formatter.format(tax) + " " + SIGN;
        }

        // For Switzerland the subtotal and tax lines are dropped, leaving only the total.
        if (Pays != null) {
            if (Pays.toString().length() != 0) {
                if (Pays.equalsIgnoreCase("Switzerland")) {

                    subt = "";
                    taxt = "";
                }

            }

        }
        // Padding target of 1 means the amount follows the label with no alignment padding.
        String tots = "\n" + getResources().getString(R.string.totals2) + WidthLine(formatter.format(totals).length(),1) + formatter.format(totals) + " " + SIGN;

        // Uses the no-argument Tva() from the base class, not the Tva(String) overload below.
        String Subtotal = subt + Tva() + taxt;
        String paiemnts_total = "\n" + tots + "\n";
        String paiemnts_info = "";


        final Calendar c = Calendar.getInstance();
        String mSec = String.valueOf(c.get(Calendar.SECOND));
        String mMinute = String.valueOf(c.get(Calendar.MINUTE));
        String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

        SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final Calendar c2 = Calendar.getInstance();
        String currentDateTime = mDate.format(c2.getTime());

        String itms = "";
        int TotalItems = 0;
        // maxlent is an internal number and must stay a literal for the length comparison
        Cursor mCount = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0," + maxlent + " ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ", new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (mCount.moveToFirst()) {
            do {
                // DATENOW is stored as yyyyMMddHHmmss
                currentDateTime = mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(0, 4) + "-" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(4, 6) + "-" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(6, 8) + " " + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(8, 10) + ":" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(10, 12) + ":" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(12, 14);


                // 58 mm layout pads the name to 13 columns, quantity to 5 and price to 6; the 80
                // mm layout uses 15, 9 and 9 and appends the currency sign.
                if (PrinterWidth == 58) {
                    itms += "\n" +Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+ "  x"
                            + mCount.getDouble(mCount.getColumnIndexOrThrow("QTY")) + WidthLine(mCount.getString(mCount.getColumnIndexOrThrow("QTY")).length() ,5) + " " + WidthLine(formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))).length(), 6) + formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE"))));
                }
                if (PrinterWidth == 80) {

                    itms += "\n" +Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x"
                            + mCount.getDouble(mCount.getColumnIndexOrThrow(("QTY"))) + WidthLine(mCount.getString(mCount.getColumnIndexOrThrow("QTY")).length() , 9) + " " + WidthLine(formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }


                TotalItems++;
                IsMore++;
            } while (mCount.moveToNext());
        }

        // DISTINCT runs over every selected column, so two payments with the same ticket, price,
        // name, sequence and date collapse into one row before SUM adds them up.
        Cursor mCount4 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (mCount4.moveToFirst()) {
            do {

                if (PrinterWidth == 58) {
                    // The padding length is taken from a differently replaced copy of the name, so
                    // it equals the printed name's length only when the two replacements change
                    // nothing.
                    paiemnts_info += "\n" + mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").toUpperCase() + WidthLine(mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e").toUpperCase().length(),15) + " " + WidthLine(formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }
                if (PrinterWidth == 80) {
                    paiemnts_info += "\n" + mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").toUpperCase() + WidthLine(mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e").toUpperCase().length(),30) + " " + WidthLine(formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }
            } while (mCount4.moveToNext());
        }


        String headers = "";
        if (PrinterWidth == 58) {


            headers += getResources().getString(R.string.ticketn) + ticket_id + "\n" +
                    getResources().getString(R.string.dates) + currentDateTime + "  \n" +
                    "- - - - - - - - - - - - - - - -\n" +
                    getResources().getString(R.string.itemst) + "     " + getResources().getString(R.string.qty) + "      " + getResources().getString(R.string.price) + "\n" +
                    "- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            headers += getResources().getString(R.string.ticketn) + ticket_id + "\n" +
                    getResources().getString(R.string.dates) + currentDateTime + "  \n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -\n" +
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price) + "\n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String detail = "";
        if (PrinterWidth == 58) {
            detail = "\n\n- - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            detail = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String itemc = "\n" + getResources().getString(R.string.itemsn) + TotalItems + "\n";
        // Centres the closing text: for header 48 and a 20-character text, (48-20)/2 = 14 spaces.
        String ends = "" +
                "\n" + "\n" + WidthLine2((header - getResources().getString(R.string.tnf).length()) / 2) + getResources().getString(R.string.tnf);

        // An empty address stays empty; otherwise it is printed only when Dadres is true, centred
        // on a new line. A null address with Dadres true stays null and prints as "null".
        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else if (!Dadres) {
            Addrese = "";
        } else {
            if ((Addrese != null)) {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else if (!Dtel) {
            phone = "";
        } else {
            if ((phone != null)) {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else if (!Dtin) {
            Tin = "";
        } else {
            if ((Tin != null)) {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }


        String Addreseinfo =
                Addrese
                        + phone
                        + Tin
                        + "\n\n";


        // Receipt order: shop address block, delivery block, ticket header, items, divider and
        // item count.
        headers = Addreseinfo + Delivery() + headers;
        itms = headers + itms + detail + itemc;
        String paiemnts = uptotal + paiemnts_info;
        // Trailing blank lines feed the paper past the cutter before the cut.
        ends = ends + "\n" + "\n" + "\n" + "\n" + "\n";
        String header = itms;

        // getBytes() uses the platform default charset, which is why names and payment labels are
        // first reduced to ASCII above.
        final byte[] print = header.getBytes();
        final byte[] optional = paiemnts.getBytes();
        final byte[] uptotal2 = paiemnts_total.getBytes();
        final byte[] Subtotals = Subtotal.getBytes();

        final byte[] end = ends.getBytes();

        // Tickets with ten or more item rows wait two seconds in total before sending; IsMore is a
        // field and is never reset here, so the count carries over between calls.
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // The socket write runs on its own thread; the caller only waits 500 ms and then closes
        // mBluetoothSocket, so a write that takes longer loses the socket underneath it.
        new Thread() {
            @Override
            public void run() {
                try {

                    byte[] cc2 = new byte[]{0x1B, 0x21, 0x00};  // normal size text
                    byte[] bb = new byte[]{0x1B, 0x21, 0x00};  // base the two styles below are built from
                    byte[] bb2 = new byte[]{0x1B, 0x21, 0x30};  // shop name and total
                    byte[] bb3 = new byte[]{0x1B, 0x21, 0x00};  // closing text

                    String Shops = "";

                    if (Shop != null) {
                        // Centred within Hshop, the line width at the enlarged text size; a name
                        // longer than Hshop gets no padding.
                        Shops = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";
                    }

                    // each assignment starts again from bb, so only the last one of each array takes effect
                    bb2[2] = (byte) (bb[2] | 0x8);
                    bb2[2] = (byte) (bb[2] | 0x33);
                    bb2[2] = (byte) (bb[2] | 0x30);
                    bb3[2] = (byte) (bb[2] | 0x8);
                    bb3[2] = (byte) (bb[2] | 0x10);
                    bb3[2] = (byte) (bb[2] | 0x16);


                    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                    String space = "\n";

                    outputstream.write(space.getBytes());
                    // printPhotoBluetooth() is called twice, so the logo is built twice; a null
                    // result skips the logo.
                    if (printPhotoBluetooth() != null) {
                        outputstream.write(printPhotoBluetooth());
                    }
                    // Shop name and total use the bb2 style, items and payments return to normal
                    // size via cc2, and the closing text uses bb3.
                    outputstream.write(bb2);
                    outputstream.write(Shops.getBytes(), 0, Shops.getBytes().length);
                    outputstream.write(cc2);
                    outputstream.write(print);

                    outputstream.write(cc2);
                    outputstream.write(Subtotals);
                    outputstream.write(bb2);
                    outputstream.write(uptotal2);
                    outputstream.write(cc2);
                    outputstream.write(optional);
                    outputstream.write(bb3);
                    outputstream.write(end);


                    // The cut command is sent unless the cutter setting matches the manual-cut
                    // label, compared ignoring case.
                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        // paper cut command, Star or ESC/POS
                        if (ActiveStar().equalsIgnoreCase("Yes")) {

                            outputstream.write((char) (0x1b));
                            outputstream.write((char) (0x64));
                            outputstream.write((char) (0x02));

                        } else {
                            outputstream.write((char) (0x1D));
                            outputstream.write((char) (0x56));
                            outputstream.write((char) (0x41));
                            outputstream.write((char) (0x10));

                        }

                    }


                    // Throws NullPointerException if both connection attempts failed and
                    // mBluetoothSocket was never assigned; that exception is not among the ones
                    // caught below.
                    final DataOutputStream socketStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    socketStream.write(outputstream.toByteArray());
                    socketStream.flush();

                    // Longer pause after flushing for long tickets, giving the printer time to
                    // take in the data before the stream is closed.
                    if (IsMore >= 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    socketStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Runs after only 500 ms regardless of whether the print thread has finished.
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);

        }
    }

    /**
     * Returns head - price spaces; when the text is already head or more characters long it
     * returns an empty string, so long values push the row out of alignment.
     */
    public String WidthLine(int price, int head) {
        int a = head - price;
        String ends = "";
        for (int i = 0; i < a; i++)
            ends += " ";

        return ends;
    }

    /**
     * If several products share the name the last row's rate wins; no match gives 0.0.
     */
    public Double Tva(String cat) {
        Double price = 0.0;
        Cursor mCount = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(cat)});
        if (mCount.moveToFirst()) {
            do {

                price = mCount.getDouble(mCount.getColumnIndexOrThrow(("TVARATE")));
            } while (mCount.moveToNext());
        }


        return price;
    }

    @Override
    public int roles() {
        int price = 0;
        Cursor mCount = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (mCount.moveToFirst()) {
            do {

                price = mCount.getInt(mCount.getColumnIndexOrThrow(("DEVISE")));
            } while (mCount.moveToNext());
        }


        return price;
    }

    /**
     * Zero or negative counts yield an empty string, so over-long centred text starts at the left
     * margin.
     */
    public String WidthLine2(int price) {
        int a = price;
        String ends = "";
        for (int i = 0; i < a; i++)
            ends += " ";

        return ends;
    }

    public void ActiveUsers() {
        // Sets User only when a non-empty active user exists; otherwise User keeps its previous
        // value.
        Cursor mCount = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (mCount.moveToFirst()) {
            do {

                User = mCount.getString(mCount.getColumnIndexOrThrow(("ACTIVEUSER")));


            } while (mCount.moveToNext());
        }

    }

    public void printers() {
        // Only the printer row with id 1 is read; barport is loaded but the Bluetooth path does
        // not use it.
        Cursor mCount = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (mCount.moveToFirst()) {
            do {


                barip = mCount.getString(mCount.getColumnIndexOrThrow(("IP")));
                barport = mCount.getInt(mCount.getColumnIndexOrThrow(("PORTS")));


            } while (mCount.moveToNext());
        }

    }

    /**
     * Returns true when hex contains the character n; an empty or null hex gives false.
     */
    public boolean hexChecker(char n, String hex) {
        Boolean s = false;
        Boolean booleanNotValid = false;

        try {


            if (hex.length() != 0) {


                if (hex.indexOf(n) > -1) {
                    s = true;

                }


            }
        } catch (NullPointerException e) {
        }


        return s;
    }

    /**
     * Only 58 and 80 change the layout; any other stored width leaves the current values, which
     * default to 80 mm.
     */
    public void PrinterWidth() {

        Cursor mCount = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (mCount.moveToFirst()) {
            do {

                if (mCount.getInt(mCount.getColumnIndexOrThrow(("PWIDTH"))) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";


                }
                if (mCount.getInt(mCount.getColumnIndexOrThrow(("PWIDTH"))) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";


                }


            } while (mCount.moveToNext());
        }


    }

    /**
     * Returns an empty string when the ticket has no matching customer, so no delivery block is
     * printed.
     */
    public String Delivery() {
        Cursor mCount = null;
        String GPSDeliverys = "";
        String city = "";
        String phone = "";
        String Address = "";
        String ends = "";

        String ticket_id2 = "";
        ticket_id2 = "-" + getResources().getString(R.string.cds2) + "-";

        ends = WidthLine2((header - ticket_id2.length()) / 2) + ticket_id2;
        // The customer is matched by name or by delivery phone against the single CUSTOMER_SALES
        // entry for this ticket.
        mCount = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(ticket_id), String.valueOf(ticket_id)});

        if (mCount.moveToFirst()) {
            do {

                String localhost = "";
                if (mCount.getString(mCount.getColumnIndexOrThrow(("ADRESST"))).length() != 0) {
                    Address = mCount.getString(mCount.getColumnIndexOrThrow(("ADRESST"))) + "\n";

                }
                if (mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSTR"))).length() != 0) {
                    city = mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSTR"))) + "\n";

                }

                // A delivery phone starting with "N" is treated as absent and left off the
                // receipt.
                if (!mCount.getString(mCount.getColumnIndexOrThrow(("TELD"))).startsWith("N")) {
                    phone = getResources().getString(R.string.cphont) + mCount.getString(mCount.getColumnIndexOrThrow(("TELD"))) + "\n";

                }


                if (PrinterWidth == 58) {
                    localhost +=
                            "\n"
                                    + ends + "\n"
                                    + getResources().getString(R.string.customer) + mCount.getString(mCount.getColumnIndexOrThrow(("NAME"))) + "\n"
                                    + phone + getResources().getString(R.string.cadrs) + mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSO")))
                                    + "\n"
                                    + Address
                                    + city
                                    + "- - - - - - - - - - - - - - - - \n\n";
                }
                if (PrinterWidth == 80) {
                    localhost +=
                            "\n"
                                    + ends + "\n"
                                    + getResources().getString(R.string.customer) + mCount.getString(mCount.getColumnIndexOrThrow(("NAME"))) + "\n"
                                    + phone + getResources().getString(R.string.cadrs) + mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSO")))
                                    + "\n"
                                    + Address
                                    + city
                                    + "- - - - - - - - - - - - - - - - - - - - - - - -\n\n";
                }
                GPSDeliverys = localhost;

            } while (mCount.moveToNext());
        }
        return GPSDeliverys;
    }

    /**
     * Reports false when the path is null or write permission is missing, even if the directory
     * exists.
     */
    public boolean dir_exists(String path) {
        boolean dir_exists = false;
        if ((path != null) && checkWriteExternalPermission() ) {
            File dir = new File(path);
            if (dir.exists()) {
                dir_exists = true;
            }
        }

        return dir_exists;
    }

}
