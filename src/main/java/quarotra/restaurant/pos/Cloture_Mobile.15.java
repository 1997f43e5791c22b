package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cloture_Mobile extends BaseActivity_Mobile{
    private String symbolr;
    public int PrinterWidth;
    private String User;
    public String date_debut="";
    private SQLiteDatabase mydb;
    private DecimalFormat formatter;
    private Button close;
    private EditText startdate,sequence;
    public ListView myListView;
    public TextView sales,total_cashs;
    public Reset_Cloture_Mobile cdd ;
    BluetoothAdapter mBluetoothAdapter ;
    public int RESULTBLT_PERMISSION = 52;

    /**
     * Returns "Yes" when any START row is active and "No" otherwise; the LIMIT 1 means the loop
     * runs at most once.
     */
    public String ActiveStar(){
        String active="No";

        Cursor res=mydb.rawQuery( "SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ",null );
        if (res.moveToFirst())
        {do
        {

            active=res.getString(res.getColumnIndexOrThrow("ACTIVE"));

        }
        while (res.moveToNext());
        }
        res.close();
        return active;
    }

    /**
     * Closes the current sequence: records its payment totals in HISTORIQUE, then moves to the
     * next sequence once the dialogs are answered.
     */
    public void Closewithoutprint() {
        IsPrinted=false;
        close.setText(getResources().getString(R.string.wait));
        close.setBackgroundColor(Color.parseColor("#1b7300"));
        close.setEnabled(false);

        sales.setText(""+getSales(sequences));
        getTotals(sequences);
        Paiement(sequences);
        // Copied into a final local so the dismiss and button callbacks print the sequence being
        // closed, even after getSequence() changes sequences.
        final int sec = sequences;
        Double total_cash=0.0,total_card=0.0,total_gift=0.0,total_check=0.0;

        // The inner SELECT DISTINCT keeps rows that differ only in id, so a payment row is counted
        // once per id; SUM then totals per payment name for this sequence since date_debut.
        Cursor ress=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t  WHERE DATENOW >='"+date_debut+"' AND SEQUENCE='"+sequences+"' GROUP BY PAIEMENTNAME ",null );
        if (ress.moveToFirst()){
            do {

                // Matching is against the localized payment names, so a row saved under another
                // language's label falls through every branch and its amount is left out of the
                // four totals.
                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){
                    total_cash= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }

                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){
                    total_card= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }

                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){
                    total_gift= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }


                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){
                    total_check= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }
            } while (ress.moveToNext());
            // The cursor is closed only when the query returned at least one row.
            ress.close();
        }
        SimpleDateFormat todat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        String male_gps = todat.format(cal.getTime());

        SimpleDateFormat todat1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        cal = Calendar.getInstance();
        String endso = todat1.format(cal.getTime());

        // DATESTAR is the start date stripped of commas, dashes, colons and spaces, so "2024-01-05
        // 08:30:00" is stored as "20240105083000", the same shape as ENDSTAR.
        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{sequences+"", startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ","") , endso,
                        formatter.format(total_cash), formatter.format(total_card), formatter.format(total_gift), formatter.format(total_check), formatter.format(0.0), User});
        close.setText(getResources().getString(R.string.closecash));
        close.setBackgroundColor(Color.parseColor("#0e83b8"));
        // The button stays disabled after the label and colour are reset, so a sequence cannot be
        // closed twice from this screen.
        close.setEnabled(false);
        cdd = new Reset_Cloture_Mobile(this);

        cdd.setCancelable(false);
        cdd.show();
                // The email prompt appears only after the reset dialog is dismissed; that dialog
                // cannot be cancelled, so it must be dismissed from inside itself.
                cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {@Override
                public void onDismiss(DialogInterface dialog) {
                    AlertDialog.Builder sendtotal = new AlertDialog.Builder(Cloture_Mobile.this);
                    sendtotal.setTitle(getResources().getString(R.string.sendemail));
                    sendtotal.setMessage(getResources().getString(R.string.remail));
                    sendtotal.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {@Override
                    public void onClick(DialogInterface dialog1, int which) {
                        if ((!isExternalStorageAvailable()) || isExternalStorageReadOnly())
                        {
                            Log.v("GeneratePDF", "External Storage not available or you don't have permission to write" );
                        }else
                        {
                            // pdfFile and filename are set only when external storage is writable;
                            // generatePDF still runs otherwise, with whatever values they held
                            // before.
                            filename=getResources().getString(R.string.sequence)+"_"+sec+".pdf";
                            pdfFile = new File(getExternalFilesDir(filepath), filename);
                        }
                        generatePDF(sec+"");


                      // Both answers start the next sequence and zero the displayed totals; only
                      // "yes" builds the PDF first.
                      SaveSequence();
                        total_cashs.setText(symbol+" "+ formatter.format(0.0) + " " + symbolr);
                        getSequence();
                        sales.setText(""+getSales(sequences));
                        getTotals(sequences);
                        myListView.setAdapter(null);
                    }
                    });
                    sendtotal.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {@Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveSequence();
                        total_cashs.setText(symbol+" "+ formatter.format(0.0) + " " + symbolr);
                        getSequence();
                        sales.setText(""+getSales(sequences));
                        getTotals(sequences);
                        myListView.setAdapter(null);
                        dialog.dismiss();
                    }
                    });
                    AlertDialog alert11 = sendtotal.create();
                    alert11.show();

                }
                });

    }

    /**
     * Builds the discount and extra section of the closing receipt; it returns just "\n" when no
     * matching lines exist.
     */
    public String Discount() {

        String data="\n";
        int i =0;

        Cursor res2;
        // Role 3 sees only lines entered by the current user; other roles see lines from every
        // user.
        if (roles() == 3)
        {
            res2=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? AND (NAME LIKE  ? OR NAME LIKE ? )  group by NAME ORDER BY NAME DESC"
                    ,new String[]{String.valueOf(date_debut), ""+sequences, String.valueOf(User), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        }else
        {
            res2=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND (NAME LIKE  ? OR NAME LIKE ?) group by NAME ORDER BY NAME DESC"
                    ,new String[]{String.valueOf(date_debut), ""+sequences, getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        }

        if (res2.moveToFirst()) {
            do {
                // Only 58 and 80 mm printers produce lines; any other width returns just the
                // leading newline.
                if(PrinterWidth == 58)
                {
                   // separator and section title before the first line only
                   if(i ==0){
                        data = data + "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.diserv) + "\n" ;
                    }
                    // Names are padded to a 15-character column and prices to 9; the padding uses
                    // the raw PRICE text length, not the length of the formatted value.
                    data=data+res2.getString(res2.getColumnIndexOrThrow("NAME"))+""+WidthLine((res2.getString(res2.getColumnIndexOrThrow("NAME"))).length(),15)+" "+WidthLine((res2.getString(res2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res2.getDouble(res2.getColumnIndexOrThrow("PRICE")))+"\n"; i++;
                }

                if(PrinterWidth == 80)
                {
                   if(i ==0){
                        data = data + "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.diserv) + "\n" ;
                    }
                    // Same layout as the 58 mm case, with a 30-character name column for the wider
                    // paper.
                    data=data+res2.getString(res2.getColumnIndexOrThrow("NAME"))+""+WidthLine((res2.getString(res2.getColumnIndexOrThrow("NAME"))).length(),30)+" "+WidthLine((res2.getString(res2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res2.getDouble(res2.getColumnIndexOrThrow("PRICE")))+"\n"; i++;
                }

            } while (res2.moveToNext());
        }
        res2.close();
        return data;
    }

    private String filepath;
    private File pdfFile;
    private String filename;

    private boolean IsPrinted;
    private int sequences;
    private String symbol;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                    String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION)
        {
            // From Android 12, BLUETOOTH_CONNECT must be granted before enabling the adapter;
            // earlier versions need no runtime check here.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            { if ( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            { mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Asks the user to turn Bluetooth on only when the device has an adapter and it is
            // currently off; the result comes back under request code 2.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }  }   }
            else
            {  mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 2);
            }}
        }
    }

    /**
     * Back is ignored, so the screen cannot be left in the middle of a close.
     */
    @Override
    public void onBackPressed() {

    }

    public void alertbox(String title, String mymessage, Activity activ)
    {
        Error a = new Error(title, mymessage,activ);
        a.show();
        // The error box cannot be dismissed by tapping outside it or pressing back.
        a.setCancelable(false);
    }

}
