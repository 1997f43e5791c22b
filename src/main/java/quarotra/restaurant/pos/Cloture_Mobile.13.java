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
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Cloture_Mobile extends BaseActivity_Mobile {

    public TextView sales;
    private Button close;
    private EditText sequence, startdate;
    private SQLiteDatabase mydb;
    private int sequences;
    private String Shop, SIGNS;
    public int PrinterWidth;
    private boolean IsPrinted, Print_Products;
    public String date_debut = "";
    public boolean Dtax = false;
    private String subs, taxess, totals;
    private Double total_cash, total_cashes;

    private DecimalFormat formatter;
    private String cutter, barip;
    private UUID applicationUUID;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;

    public void Print_CategoryB() {

        // From API level 31 a socket is only opened once BLUETOOTH_CONNECT is granted. Without the
        // grant, mBluetoothSocket keeps whatever value it already had, and the printing below
        // still runs.
        int check_version = android.os.Build.VERSION.SDK_INT;
        if (check_version >= 31) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED) {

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
                    // Fall back to the hidden createRfcommSocket(int) on channel 1
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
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
                // Fall back to the hidden createRfcommSocket(int) on channel 1
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }


        // dt is the "printed at" time shown in the header, formatted in Locale.US so the digits
        // stay ASCII.
        SimpleDateFormat dteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date nw = Calendar.getInstance().getTime();
        final String dt = dteFormat.format(nw);


        SimpleDateFormat dteFormats = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String enddt = dteFormats.format(Calendar.getInstance().getTime());


        String Sub = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(), 12) + subs + " " + SIGNS;
        String taex = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(taxess.length(), 12) + taxess + " " + SIGNS;
        String totl = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(totals.length(), 12) + totals + " " + SIGNS;

        // NFD splits accented letters into a base letter and a combining mark, and the regex then
        // removes every non-ASCII character. For example, "é" becomes "e", so only ASCII reaches
        // the printer.
        String CSH = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cash).toString().length(), 10) + formatter.format(total_cash).toString() + " " + SIGNS;
        String CSHs = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cashes).toString().length(), 10) + formatter.format(total_cashes).toString() + " " + SIGNS;

        // When Dtax is false, the subtotal and tax blocks are dropped, and the cash section starts
        // with the total sales line.
        if (Dtax == false) {
            Sub = "";
            taex = "";
        }


        String Caisse = Sub + taex + totl + CSH + CSHs + "\n";


        Calendar cl = null;
        cl = Calendar.getInstance();
        cl.get(Calendar.SECOND);
        cl.get(Calendar.MINUTE);
        cl.get(Calendar.HOUR_OF_DAY);

        Double OpeningCash = 0.0, total_cash_pay = 0.0, total_card = 0.0, total_gift = 0.0, total_check = 0.0;

        String Do_CateString = "";
        // One heading is printed per distinct AWAY value. Rows with AWAY '0' or '1', or TABLES
        // '0', are excluded, and the inner query repeats the same filters so its sums match the
        // headings.
        Cursor NEWSALES = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? " +
                "AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.CATEGORY ASC", new String[]{String.valueOf(date_debut)});
        if (NEWSALES.moveToFirst()) {
            do {
                Do_CateString += "\n--------------------------------\n" + NEWSALES.getString(NEWSALES.getColumnIndexOrThrow("NAME")) + "\n";

                // Per AWAY group, quantities and prices are summed by CATEGORY from date_debut
                // onward. That gives one receipt line per category.
                Cursor EX_Tax = mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY," +
                        "SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? " +
                        "AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC",
                        new String[]{String.valueOf(NEWSALES.getString(NEWSALES.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)});
                if (EX_Tax.moveToFirst()) {
                    do {
                        // Only widths 58 and 80 produce category lines. Any other PrinterWidth
                        // leaves this section empty.
                        if (PrinterWidth == 58) {


                            // On 58 mm paper, names of 16 or more characters are cut to their
                            // first 15. For example, a 20-character name prints as 15 characters,
                            // while a 15-character name is printed whole.
                            if (EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).length() >= 16) {
                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                        + WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE")));

                            } else {
                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                        + WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE")));


                            }
                        }
                        if (PrinterWidth == 80) {
                            // On 80 mm paper the cut-off is 17. Names of 17 or more characters are
                            // cut to exactly 17, so the long and short branches agree at that
                            // length.
                            if (EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).length() >= 17) {

                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                        WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                            } else {

                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                        WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                            }
                        }
                    } while (EX_Tax.moveToNext());
                    EX_Tax.close();
                }
            } while (NEWSALES.moveToNext());
            NEWSALES.close();
        }


        String Categories = Do_CateString;


        // DISTINCT applies to the whole selected row, including id, so it only drops rows that are
        // identical in every column. The sums are restricted to payments on or after date_debut in
        // the current sequence, with one row per payment name.
        Cursor TotalC = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM " +
                "PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        String cash = "";
        if (TotalC.moveToFirst()) {
            do {
                // Payment names are matched case-insensitively against localized strings. A name
                // that matches none of these four is still printed in the payment list, but it
                // feeds none of the totals.
                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.cash))) {

                    total_cash_pay = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }
                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.card))) {

                    total_card = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }

                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.giftc))) {

                    total_gift = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }

                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.check))) {

                    total_check = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }


                if (PrinterWidth == 58) {
                    // Unlike the NFD stripping used elsewhere, payment names only get these five
                    // letters replaced. Any other non-ASCII character is passed through unchanged.
                    cash += "\n" + TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine(TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + WidthLine(formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }

                if (PrinterWidth == 80) {
                    cash += "\n" + TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine(TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + WidthLine(formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                }

            } while (TotalC.moveToNext());
            TotalC.close();
        }

        String Paymen = cash;

        String ZDL = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                + " : " + sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        // When IsPrinted is true, the label line uses the xcat string and no longer carries the
        // "closed" text.
        if (IsPrinted == true) {
            ZDL = "\n" + Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                    + " : " + sequences + "\n\n\n";
        }


        // The start date comes from the startdate field's current text. Covers come from
        // getCovers().
        String hdr = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                " : " + startdate.getText() + "  \n" + getResources().getString(R.string.printedat) + " : " + dt + "  \n" +
                getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + Shop + "  \n\n\n";

        String start = "";
        String backs = "";
        // The spacing of the column headings is fixed per paper width, so that they line up with
        // the padding used for the category and payment lines.
        if (PrinterWidth == 58) {
            start = "---------------------------------\n" + getResources().getString(R.string.byfloor) + "\n" +
                    getResources().getString(R.string.floors) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount);
            backs = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n" +
                    "--------------------------------";
        }
        if (PrinterWidth == 80) {
            start = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" +
                    getResources().getString(R.string.floors) + "              " + getResources().getString(R.string.qty) + "                  " + getResources().getString(R.string.amount);
            backs = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -";

        }

        String lined = "";
        if (PrinterWidth == 58) {
            lined = "\n" + "- - - - - - - - - - - - - - -" + "\n";
        }
        if (PrinterWidth == 80) {
            lined = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
        }

        // The sales figure is taken from the sales TextView as displayed, not recomputed from the
        // database.
        String sales_amount = "\n" + getResources().getString(R.string.sales2) + sales.getText() + "\n";

        // Without products, the category heading and lines are removed. The separator also loses
        // its leading newline, because no category text precedes it.
        if (Print_Products == false) {
            start = "";
            Categories = "";
            if (PrinterWidth == 58) {
                lined = "- - - - - - - - - - - - - - -" + "\n";
            }
            if (PrinterWidth == 80) {
                lined = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
            }

        }

        // Section order on the receipt: header, payment table, Discount(), By_Category(), category
        // detail, separator, sales amount, then Tva(). The cash summary goes in a separate block
        // after it.
        String msg = hdr + backs + Paymen + Discount() + By_Category() + start + Categories + lined + sales_amount + Tva();

        String msgs = Caisse + "\n\n\n\n\n";
        // getBytes() with no argument uses the platform default charset. Text is reduced to ASCII
        // above so that the bytes match what the printer expects.
        final byte[] bytes = msg.getBytes();
        final byte[] bytess = msgs.getBytes();
        final byte[] setting = ZDL.getBytes();
        // The four mode arrays start out identical but are separate objects, so setting byte 2 of
        // one leaves the others unchanged. PRINT_CONFIG_BOLD is never modified and is written
        // as-is.
        final byte[] PRINT_CONFIG = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_BIG = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_NB = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_BOLD = {0x1b, '!', 0x00};


        // Each assignment ORs into PRINT_CONFIG[2], which stays 0x00, so they do not add up. Only
        // the last assignment to each array decides the byte that is sent.
        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x08);

        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x33);

        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x30);

        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x08);
        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x10);

        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x16);

        // This pause follows the connect attempt and blocks the calling thread for one second
        // before the print job starts.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        // The bytes are written on a separate thread. The ZDL label goes first, then the main
        // receipt, then the cash block, and finally the optional cut.
        Thread t = new Thread() {
            public void run() {
                try {


                    ByteArrayOutputStream array = new ByteArrayOutputStream();
                    array.write(PRINT_CONFIG_BIG);
                    array.write(setting);
                    array.write(PRINT_CONFIG_BOLD);
                    array.write(bytes);
                    array.write(PRINT_CONFIG_NB);
                    array.write(bytess);
                    array.write(PRINT_CONFIG_BOLD);
                    // Paper cut: Star or ESC/POS command unless the cutter is manual
                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            array.write(0x1B);
                            array.write('d');
                            array.write(0x02);
                        } else {
                            array.write(0x1D);
                            array.write('V');
                            array.write(65);
                            array.write((byte) 0x10);
                        }
                    }

                    OutputStream os = mBluetoothSocket.getOutputStream();
                    DataOutputStream dOut = new DataOutputStream(os);
                    dOut.write(array.toByteArray());
                    dOut.flush();
                    try {
                        // The stream is kept open for two seconds after flush, and only then
                        // closed.
                        Thread.sleep(2000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    dOut.close();

                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        };
        t.start();
        // The caller waits half a second after starting the writer thread, then closes the socket
        // on its own thread. The writer's timing is not otherwise coordinated with this close.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "Exe ", e2);
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "Exe ", e2);
        }
    }

}
