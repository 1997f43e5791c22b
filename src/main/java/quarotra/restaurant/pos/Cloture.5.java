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

/**
 * Closing-report screen that prints a per-user X report to a Bluetooth receipt printer.
 */
public class Cloture extends BaseActivity {

    private SQLiteDatabase mydb;
    public String date_debut = "";
    private String totals;
    private String taxess;
    private String subs;
    public TextView sales;
    private EditText startdate;
    private String User;
    private int sequences;
    private String SIGNS;
    private boolean Print_Products = true;
    private Button xuser, close;
    private DecimalFormat formatter;
    public int PrinterWidth;
    private String barip;
    private String cutter;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private UUID applicationUUID;
    private BluetoothSocket mBluetoothSocket;

    /**
     * Builds a per-user X report for the current sequence from date_debut onward and sends it to
     * the Bluetooth printer at address barip. Layout is chosen by PrinterWidth; only 58 and 80
     * produce item, payment and separator lines, and any other width leaves them empty.
     */
    public void Print_TicketBUser() {

        // From API 31 the connection needs the BLUETOOTH_CONNECT runtime permission. Without it no
        // socket is opened here, but the report is still built and the write is still attempted.
        if (Build.VERSION.SDK_INT >= 31) {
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
                    try {
                        // If connecting through the service record fails, this retries on RFCOMM
                        // channel 1 through the hidden createRfcommSocket method, reached by
                        // reflection. Any failure here is swallowed silently.
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }

        }

        String SUBS = "\n" + getResources().getString(R.string.subts3) + this.WidthLine(subs.length(), 12) + subs + " " + SIGNS;
        String TAXES = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + this.WidthLine(taxess.length(), 12) + taxess + " " + SIGNS;
        String TOTALS = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + this.WidthLine(totals.length(), 12) + totals + " " + SIGNS;
        //PAIEMENT
        String TOTALPAYMENT = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        // The results of this call and the next are discarded, so neither affects the output.
        this.WidthLine(formatter.format(this.PaiementUsers(this.sequences)).toString().length(), 10);
        formatter.format(this.PaiementUsers(this.sequences));
        String TOTALCASH = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(formatter.format(this.PaiementUsers2(this.sequences)).toString().length(), 10) + formatter.format(this.PaiementUsers2(this.sequences)) + " " + SIGNS;
        String CHRISTY = SUBS + TAXES + TOTALS + TOTALCASH + "\n";

        Calendar calendar = Calendar.getInstance();
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + calendar.get(Calendar.MINUTE);
        String second = "" + calendar.get(Calendar.SECOND);

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date now = Calendar.getInstance().getTime();
        String strdate = sdfDate.format(now);

        // Sums price and quantity per item name for this user and sequence. Names that start with
        // the discount or extra label are excluded, because those are reported separately.
        Cursor crsTable128 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(User), getResources().getString(R.string.disc) + "%", getResources().getString(R.string.extra_holy) + "%"});
        String QTUS = "";
        if (crsTable128.moveToFirst()) {
            do {
                // For 58 mm paper, names of 16 characters or more are cut to 15, and shorter names
                // are padded against a width of 15. Accents are stripped to ASCII through NFD
                // normalization, so the printer gets only single-byte characters.
                if (PrinterWidth == 58) {
                    if (crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 5) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE")));
                    } else {

                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 5) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE")));

                    }


                }
                //80mm
                if (PrinterWidth == 80) {
                    // For 80 mm paper, names are cut to 17 characters, and each line also ends
                    // with the currency sign.
                    if (crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 9) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        QTUS += "\n" + Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + this.WidthLine(Normalizer.normalize(crsTable128.getString(crsTable128.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("QTY")) + this.WidthLine(crsTable128.getString(crsTable128.getColumnIndexOrThrow("QTY")).length(), 9) + " " + this.WidthLine(formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable128.getDouble(crsTable128.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    }
                }
            } while (crsTable128.moveToNext());

        }
        // The inner DISTINCT selects whole rows, so identical payment rows collapse into one
        // before they are summed. Payments count only for tickets that appear in this user's
        // receipts for the same sequence and start date.
        Cursor crsTable127 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(this.date_debut), String.valueOf(this.sequences), String.valueOf(User)});
        String PAYTOTALS = "";
        if (crsTable127.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    // Only these five accented letters are replaced here. Other non-ASCII
                    // characters in a payment name pass through unchanged.
                    PAYTOTALS += "\n" + crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + this.WidthLine(crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + this.WidthLine(formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }
                if (PrinterWidth == 80) {
                    PAYTOTALS += "\n" + crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e") + this.WidthLine(crsTable127.getString(crsTable127.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + this.WidthLine(formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(crsTable127.getDouble(crsTable127.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }
            } while (crsTable127.moveToNext());
        }

        String XUS = Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD);
        // The header carries the sequence number and is printed with normalFormat.
        String XUSER = "\n" + XUS.replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + "\n" + "\n" + "\n";
        String XUSER2 = "\n";
        String XUSER6 = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + startdate.getText() + "  " + "\n";
        String WAITER = "" + getResources().getString(R.string.waiter) + "  " + User + "  " + "\n" + "\n" + "\n";
        String TITLES = "";
        String TITLE2S = "";

        if (PrinterWidth == 58) {
            TITLES = "- - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            TITLE2S = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";

        }
        if (PrinterWidth == 80) {
            TITLES = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            TITLE2S = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";

        }

        String VERTIELINE = "";

        if (PrinterWidth == 58) {
            VERTIELINE = "\n" + "- - - - - - - - - - - - - - -" + "\n";
        }
        if (PrinterWidth == 80) {
            VERTIELINE = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
        }


        String SALES = "\n" + getResources().getString(R.string.sales2) + sales.getText() + "\n";


        String PRODUCTS = "";
        // When products are hidden, the item section and its title are dropped, and the separator
        // loses its leading newline so the spacing stays the same.
        if (Print_Products == false) {
            if (PrinterWidth == 58) {
                VERTIELINE = "- - - - - - - - - - - - - - -" + "\n";
            }
            if (PrinterWidth == 80) {
                VERTIELINE = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
            }
            TITLES = "";

        } else {

            PRODUCTS = QTUS;
        }


        // The order of the body is start date, waiter, payment totals, discount, items, separator,
        // sales and VAT.
        String Bodys = XUSER6 + WAITER + TITLE2S + PAYTOTALS + Discount() + TITLES + PRODUCTS + VERTIELINE + SALES + Tva();
        // The trailing blank lines feed the last totals past the tear edge.
        String ARTICLESS = CHRISTY + XUSER2 + "\n" + "\n" + "\n" + "\n";

        // getBytes uses the platform default charset. This is why the text above is reduced to
        // ASCII first.
        byte[] bodyss = Bodys.getBytes();
        byte[] bodys = ARTICLESS.getBytes();
        byte[] HEADS = XUSER.getBytes();
        // These are three-byte format commands. Their third byte is the one set below.
        byte[] format = new byte[]{27, 33, 0};

        byte[] normalFormat = new byte[]{27, 33, 0};
        byte[] largeFormat = new byte[]{27, 33, 0};
        byte[] resetFormat = new byte[]{27, 33, 0};

        // each assignment starts again from the base format byte, so only the last one takes effect
        int isBold = format[2] | 8;
        normalFormat[2] = (byte) isBold;
        isBold = format[2] | 0x33;
        normalFormat[2] = (byte) isBold;
        isBold = format[2] | 0x30;
        normalFormat[2] = (byte) isBold;

        int isLarge = format[2] | 8;
        largeFormat[2] = (byte) isLarge;
        isLarge = format[2] | 0x10;
        largeFormat[2] = (byte) isLarge;
        isLarge = format[2] | 0x16;
        largeFormat[2] = (byte) isLarge;


        // These two waits give the connection time to settle before any data is sent.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // The whole ticket is buffered first and then written in one call. The header
                    // is in normalFormat, the body in the reset format, and the totals in
                    // largeFormat, each followed by a reset.
                    ByteArrayOutputStream by = new ByteArrayOutputStream();
                    by.write(normalFormat);
                    by.write(HEADS);
                    by.write(resetFormat);
                    by.write(bodyss);
                    by.write(largeFormat);
                    by.write(bodys);
                    by.write(resetFormat);

                    // A cut command is appended only when the cutter setting does not match the
                    // manual-cut label. The byte sequence sent depends on whether ActiveStar
                    // returns "Yes".
                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            by.write(27);
                            by.write(100);
                            by.write(2);
                        } else {
                            by.write(29);
                            by.write(86);
                            by.write(65);
                            by.write(16);
                        }
                    }

                    // This throws if no socket was ever created, for example when permission was
                    // denied on API 31 or higher.
                    DataOutputStream outputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    outputStream.write(by.toByteArray());
                    outputStream.flush();
                    // This keeps the stream open for a moment after the flush, before closing it.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    outputStream.close();
                } catch (UnknownHostException e) {
                    e.getMessage();
                    e.printStackTrace();
                } catch (IOException e) {
                    e.getMessage();

                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // The caller waits 500 ms after starting the writer thread and then closes the socket.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }
    }
}
