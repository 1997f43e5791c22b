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
import java.util.Locale;
import java.util.UUID;

/**
 * Screen that builds a user's closing report (the "X" report for one user within one sequence) and
 * sends it as raw ESC/POS bytes to a Bluetooth printer whose address is held in barip.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {

    private EditText startdate;
    public TextView sales;
    private Button xuser,close;
    private SQLiteDatabase mydb ;
    private String taxess,totals,subs,barip;
    public String date_debut = "";
    private boolean Print_Products;
    private String  User, SIGNS;
    private DecimalFormat formatter;
    private int sequences;
    private UUID applicationUUID;
    private BluetoothSocket mBluetoothSocket;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private String cutter;
    public int PrinterWidth;

    /**
     * Connects to the printer, builds the report for User in sequence sequences since date_debut,
     * and writes it on a background thread. On API 31 and up it connects only if BLUETOOTH_CONNECT
     * is granted. Without that permission mBluetoothSocket stays null, so the background write
     * fails with a NullPointerException.
     */
    public void Print_TicketBUser(){

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
            if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch(Exception e) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If socket creation failed above, mBluetoothSocket is still null or holds an
                    // earlier socket, and this call is not guarded against that.
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch(IOException e) {
                    try {
                        // Fallback for when the service-record connect throws IOException. It
                        // reflectively opens RFCOMM channel 1 directly. Any failure here is
                        // swallowed, and the socket may be left unconnected.
                        mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch(Exception e) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch(IOException e) {
                try {
                    // Same reflective channel-1 fallback as the API 31+ branch. Errors are
                    // ignored.
                    mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        // ============================== TOTAL INFOS ====================================================

        String SUB_TOTALS = "\n"+getResources().getString(R.string.subts3)+ "" +WidthLine(subs.length(),12)+ subs+" "+SIGNS;

        String TAXES = "\n" + "----------------------------\n"+getResources().getString(R.string.taxes3)+ "" +WidthLine(taxess.length(),12)+ taxess+" "+SIGNS;

        String TOTALS = "\n" + "----------------------------\n"+getResources().getString(R.string.totalsales3)+ "" +WidthLine(totals.length(),12)+totals+" "+SIGNS;

        String PAIEMENTS_USER2 ="";
        // NFD normalization followed by stripping non-ASCII removes accents, e.g. "é" becomes "e".
        // This keeps the bytes printable after getBytes() in the default charset.
        String UserPayment = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        // TaillePaiemUser and TotaPaimUser are computed but never put into the ticket. Only
        // PaiementUsers2 feeds PAIEMENTS_USER2.
        String TaillePaiemUser= WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
        String TotaPaimUser = formatter.format(PaiementUsers(sequences));
        PAIEMENTS_USER2 = "\n" + "----------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + ""+WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10)
                + formatter.format(PaiementUsers2(sequences)) + " "+SIGNS;

        String INFO_CHIFFRE_AFFAIRE = SUB_TOTALS+ "" +TAXES+""+TOTALS+PAIEMENTS_USER2+ "\n";

        // ============================== END TOTAL INFOS ====================================================

        Calendar c = Calendar.getInstance();
        // These calls read fields and discard the results. currentDateTime is also not used in the
        // printed text.
        c.get(Calendar.SECOND);
        c.get(Calendar.MINUTE);
        c.get(Calendar.HOUR_OF_DAY);
        String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(Calendar.getInstance().getTime());

        // All COMMANDS
        Cursor COMMAND  =  mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT" +
                " WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? " +
                " AND NAME NOT LIKE ? AND NAME NOT LIKE ?" +
                " GROUP By NAME", new String[] {String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User),
                getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        COMMAND.moveToFirst();

        String RECIEPT_COMMAND = "";

        while(COMMAND.isAfterLast() == false) {
            if(PrinterWidth==58) {
                // On 58 mm paper, names of 16 or more chars are cut to 15. Note that the length
                // check runs before accent stripping, so names with accents may get a different
                // cut than plain ones of the same visible length.
                if (COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).length() >= 16) {

                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12)
                            + "  x" + COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" + WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE")));

                } else {

                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
                            + "  x" +COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" +WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE")));
                }
            }
            // Uses separate ifs rather than else-if. Any width other than 58 or 80 adds no item
            // lines at all.
            if(PrinterWidth==80) {
                // On 80 mm paper, names of 17 or more chars are cut to exactly 17 and padded to
                // 15. Because 17 exceeds 15, the result depends on how WidthLine handles a length
                // larger than the width.
                if (COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).length() >= 17) {
                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
                            + "  x" + COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" + WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(), 9)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
                } else {
                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17)
                            + "  x" +COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" +WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(), 9)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
                }
            }
            COMMAND.moveToNext();
        }

        // ============================== PAIEMENT TICKET ====================================================

        Cursor PAIEMENT_USER  =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM" +
                " (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT )" +
                " t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT" +
                " WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? " +
                "GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ", new String[] {String.valueOf(date_debut), String.valueOf(sequences),
                String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)} );
        PAIEMENT_USER.moveToFirst();

        String RECIEPT_PAIEMENT = "";

        while(PAIEMENT_USER.isAfterLast() == false) {

            if(PrinterWidth==58) {
                // Payment names have only é, ö, ü, ä and è replaced, not fully normalized. Other
                // non-ASCII characters are left in place.
                RECIEPT_PAIEMENT = RECIEPT_PAIEMENT
                        + "\n" + PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                        + "" + WidthLine(PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15) +" "
                        +WidthLine(formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE"))).length(),9)
                        +formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
            }

            if(PrinterWidth==80) {
                RECIEPT_PAIEMENT = RECIEPT_PAIEMENT
                        + "\n" + PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                        + "" + WidthLine(PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30) +" "
                        +WidthLine(formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE"))).length(),9)
                        +formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
            }
            PAIEMENT_USER.moveToNext();
        }

        // ============================== END TICKET PAIEMENT ====================================================

        String LOCATION = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences+"\n\n\n";
        String TITRE1_COMMAND="";

        String TICKET_DETAILS = Normalizer.normalize(getResources().getString(R.string.startdate),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "+startdate.getText()+"  \n"
                +getResources().getString(R.string.waiter)+"  "+ User+ "  \n"
                +"\n\n" ;

        String TITRE_PAIEMENT="";

        // Headers and separators are set only for 58 and 80. For other widths they stay empty.
        switch (PrinterWidth) {
            case 58:
                TITRE1_COMMAND = "- - - - - - - - - - - - - - - -" + "\n"
                        +getResources().getString(R.string.byitems)+"\n"
                        +getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n"
                        +"- - - - - - - - - - - - - - - -";
                TITRE_PAIEMENT = getResources().getString(R.string.paiement)+"            "+ getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
                break;

        }

        switch (PrinterWidth) {
            case 80:
                TITRE1_COMMAND = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"
                        +getResources().getString(R.string.byitems)+"\n"
                        +getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n"
                        +"- - - - - - - - - - - - - - - - - - - - - - - -";
                TITRE_PAIEMENT = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
                break;
        }

        String SeparatorCtg="";
        String SeparatorRg="";

        switch (PrinterWidth) {
            case 58:
                SeparatorRg="\n- - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 58:
                SeparatorCtg="- - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 80:
                SeparatorRg="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 80:
                SeparatorCtg="- - - - - - - - - - - - - - - - - - - - - - - -\n";
                break;
        }

        String items = "\n"+getResources().getString(R.string.sales2)+ sales.getText()+"\n";

        // When product printing is off, the item section and its header are dropped, and the short
        // separator replaces the row separator.
        if (!Print_Products) {

            RECIEPT_COMMAND = "";
            // other printer widths keep the previous separator
            if (PrinterWidth == 58 || PrinterWidth == 80) {
                SeparatorRg=SeparatorCtg;
            }
            TITRE1_COMMAND="";
        }

        // Order of the main body: details, payment header, payment lines, discount, items,
        // separator, sales count, then tax lines.
        String MSG = TICKET_DETAILS+TITRE_PAIEMENT+RECIEPT_PAIEMENT+Discount()+TITRE1_COMMAND+RECIEPT_COMMAND+SeparatorRg+items+Tva();

        // The trailing blank lines feed paper past the tear bar before the cut.
        String MSGS = INFO_CHIFFRE_AFFAIRE + "\n\n\n\n\n";

        byte MSGFRAB2[] = MSG.getBytes();
        byte MSGNRM2[] = MSGS.getBytes();
        byte MSGFRAB[] = LOCATION.getBytes();
        // ESC ! n selects the print mode, with the low byte as the mode bits.
        byte FONTA[] = { 0x1b, 0x21, 0x00 };
        byte FONTB[] = { 0x1b, 0x21, 0x00 };
        byte FONTC[] = { 0x1b, 0x21, 0x00 };
        byte FONTD[] = { 0x1b, 0x21, 0x00 };
        // Only the last assignment of each array takes effect: FONTA ends up with 0x30 and FONTB
        // with 0x16. FONTC stays 0x00, which is normal mode.
        FONTA[2] = (byte) (FONTD[2] | 8);
        FONTA[2] = (byte) (FONTD[2] | 0x33);
        FONTA[2] = (byte) (FONTD[2] | 0x30);
        FONTB[2] = (byte) (FONTD[2] | 8);
        FONTB[2] = (byte) (FONTD[2] | 0x10);
        FONTB[2] = (byte) (FONTD[2] | 0x16);
        // PRINT TICKET
        try {
            // Together these two sleeps block the calling thread for 2 s before the write starts,
            // which presumably gives the connection time to settle.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The write runs off the calling thread. Its sequence is: the location line in FONTA, the
        // body in normal mode, the totals in FONTB, then a reset.
        new Thread() {
            public void run() {
                try {

                    ByteArrayOutputStream printformat = new ByteArrayOutputStream();
                    printformat.write(FONTA);
                    printformat.write(MSGFRAB);
                    printformat.write(FONTC);
                    printformat.write(MSGFRAB2);
                    printformat.write(FONTB);
                    printformat.write(MSGNRM2);
                    printformat.write(FONTC);


                    // No cut command is sent when the cutter setting equals the manual-cut label.
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if(ActiveStar().equalsIgnoreCase("Yes")){

                            // ESC d 2 feeds 2 lines. This branch is used when ActiveStar() returns
                            // "Yes".
                            printformat.write(0x1B);
                            printformat.write(0x64);
                            printformat.write(0x02);
                        }else {
                            // GS V 'A' 16 feeds 16 units and then performs a partial cut.
                            printformat.write(0x1D);
                            printformat.write(0x56);
                            printformat.write(0x41);
                            printformat.write(0x10);
                        }
                    }
                    DataOutputStream mmOutputStream =  new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(printformat.toByteArray());
                    mmOutputStream.flush();
                    // Waits before closing the stream so the printer can drain its buffer.
                    try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    String exceptionMsg =  e.getMessage();
                    e.printStackTrace();
                }catch (IOException e) {
                    String exceptionMsg =  e.getMessage();
                    e.printStackTrace();
                }
            }
        }.start();

        // Only 500 ms pass before the socket is closed here, while the writer thread sleeps 1 s
        // after flushing. The socket can therefore close before that thread finishes or even
        // before it writes.
        try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}
        try {

            if (this.mBluetoothSocket != null) {
                this.mBluetoothSocket.close();
            }

        } catch (Exception e) {

            Log.e("Tag", "Exe ", e);

        }
    }

}
