package quarotra.restaurant.pos;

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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Cloture extends  BaseActivity
{
    public TextView sales,total_cashs;
    private EditText sequence,startdate;
    public String date_debut="";
    private DecimalFormat formatter;
    private int sequences;
    public  Reset_Cloture cdd;
    private SQLiteDatabase mydb;
    private Button close;
    private String symbol;
    private String symbolr;
    public int RESULTBLT_PERMISSION = 52;
    private boolean IsPrinted = false;
    BluetoothAdapter mBluetoothAdapter;
    public int PrinterWidth;
    public ListView myListView;
    private File pdfFile;
    private String filename;
    private String filepath;
    private String User;

    public void Closewithoutprint()
    {
        IsPrinted = false;
        close.setText(getResources().getString(R.string.wait));
        close.setBackgroundColor(Color.parseColor("#1b7300"));
        close.setEnabled(false);
        sales.setText(""+getSales(sequences));
        getTotals(sequences);
        Paiement(sequences);
        // The four totals stay at 0.0 for any method with no rows in this sequence, and an empty
        // result writes a history row of zeros.
        Double a=0.0,b=0.0, c=0.0, d=0.0;

        // The sequence is captured before the dialogs run because the code below advances it, and
        // the PDF name must keep the number of the sequence being closed.
        final String sec = String.valueOf(sequences);

        // The inner DISTINCT collapses rows that repeat the same ticket, id, time, amount, method
        // and sequence, so a payment stored twice in identical form is summed once per method.
        Cursor Mycursor=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences)});

        if(Mycursor.moveToFirst())
        {
            do
            {
                // Method names are matched case-insensitively against the localized resource
                // strings, so rows saved under another language's labels fall into none of the
                // four totals.
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash)))
                {
                    a = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));
                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card)))
                {
                    b = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))
                {
                    c = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
                if(Mycursor.getString(Mycursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check)))
                {
                    d = Mycursor.getDouble(Mycursor.getColumnIndexOrThrow("PRICE"));

                }
            } while (Mycursor.moveToNext());
            Mycursor.close();

        }
        DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = Calendar.getInstance().getTime();
        String formattedDate1= dFormat.format(date);
        // This second format replaces the first, so ENDSTAR is stored as a compact digit stamp,
        // for example 2024-03-05 14:07:09 becoming 20240305140709.
        dFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        date = Calendar.getInstance().getTime();
        formattedDate1= dFormat.format(date);

        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{String.valueOf(sequences),
                        startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),
                        formattedDate1,formatter.format(a),formatter.format(b),formatter.format(c),formatter.format(d),formatter.format(0.0),
                        User});

        close.setText(getResources().getString(R.string.closecash));
        close.setBackgroundColor(Color.parseColor("#0e83b8"));
        // The button stays disabled after its text is restored, so a second close cannot start
        // while the dialogs are open.
        close.setEnabled(false);

        // The reset dialog cannot be cancelled, so the email prompt in its dismiss listener always
        // follows the history insert.
        cdd = new Reset_Cloture(Cloture.this);
            cdd.setCancelable(false);
            cdd.show();

            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {


                    final AlertDialog.Builder builder = new AlertDialog.Builder(Cloture.this);
                    builder.setTitle(getResources().getString(R.string.sendemail));
                    builder.setMessage(getResources().getString(R.string.remail));
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // When storage is not writable, pdfFile keeps whatever value it held
                            // before, and generatePDF still runs with it.
                            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                                filename = getResources().getString(R.string.sequence) + "_" + sec + ".pdf";

                                pdfFile = new File(getExternalFilesDir(filepath), filename);
                            } else {
                                Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
                            }
                            generatePDF(sec);


                            // SaveSequence must run before getSequence so the totals reloaded
                            // below belong to the new, empty sequence and show zero.
                            SaveSequence();

                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);

                            // Both answers run the same reset steps; only the yes path first
                            // writes the PDF.
                            getSequence();
                            sales.setText("" + getSales(sequences));
                            getTotals(sequences);
                            myListView.setAdapter(null);


                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SaveSequence();

                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);

                            getSequence();
                            sales.setText("" + getSales(sequences));
                            getTotals(sequences);
                            myListView.setAdapter(null);
                            dialog.dismiss();

                        }
                    });
                    builder.create().show();
                }
            });




    }

    public String Discount()
    {
        int i=0;
        String Printers = "\n";
        Cursor MyListItems;
        // Role 3 sees only its own lines, filtered by USERS; other roles see discounts and extras
        // for every user in the sequence.
        if (roles()==3)MyListItems =mydb.rawQuery("SELECT SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?" +
                " AND (NAME LIKE ? OR NAME LIKE ? )  group by NAME ORDER BY NAME DESC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User),
                        getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        else  MyListItems =mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND (NAME LIKE ? OR NAME LIKE ?) group by NAME ORDER BY NAME DESC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences),
                        getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});

        if (MyListItems.moveToFirst())
        {
            do
            {
                // Receipt lines are padded to fit the paper: at 58 mm names fill 15 columns, at 80
                // mm 30, and prices 9. Any other width adds no lines.
                if (PrinterWidth==58)
                {
                    // The separator and heading are added only before the first row, so an empty
                    // result returns just a newline.
                    if (i==0)Printers = Printers+ "- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.diserv)+"\n";
                     // Price padding is based on the raw stored text's length, not the formatted
                     // value, so the alignment can differ from what is printed.
                     Printers = Printers+MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME"))+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME")).length(),15)+" "+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("PRICE")).length(),9)+ formatter.format(MyListItems.getDouble(MyListItems.getColumnIndexOrThrow("PRICE")))+"\n";
                    i++;
                }
                if (PrinterWidth==80)
                {
                    if (i==0)Printers = Printers+ "- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.diserv)+"\n";
                    Printers = Printers+MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME"))+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("NAME")).length(),30)+" "+WidthLine(MyListItems.getString(MyListItems.getColumnIndexOrThrow("PRICE")).length(),9)+ formatter.format(MyListItems.getDouble(MyListItems.getColumnIndexOrThrow("PRICE")))+"\n";
                    i++;
                }

            }while(MyListItems.moveToNext());

        }

        MyListItems.close();
        return Printers;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {
            // From API 31 on, BLUETOOTH_CONNECT must be granted before the adapter is used.
            // Earlier versions skip this check.
            if (Build.VERSION.SDK_INT >= 31)
            {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled())
                    {
                        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 2 identifies the enable-Bluetooth result when it comes back
                        // to this activity.
                        startActivityForResult(enableBtIntent, 2);
                    }
                }
            }
            else
            {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled())
                {
                    final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                }
            }


        }
    }

    @Override
    public void onBackPressed()
    {

    }

    public void alertbox(String title,String message,Activity activity)
    {
        Error alert = new Error(title,message,activity);
        alert.show();
        alert.setCancelable(false);
    }




}
