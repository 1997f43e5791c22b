package quarotra.restaurant.pos;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

public class Cloture_Mobile extends BaseActivity_Mobile {
    public String date_debut = "";
    public int header;
    public int Hshop;
    public int PrinterWidth;
    public boolean Dtax = false;
    public TextView total_sales;
    public TextView subtotal;
    public TextView taxe;
    BluetoothAdapter mBluetoothAdapter;
    private SQLiteDatabase mydb;
    private String money;
    private String name;
    private String symbolr;
    private int sequences;
    private boolean Dttax;
    private String adresse;
    private String phone;
    private String SEmail;
    private String symbol;
    private String subs;
    private String taxess;
    private String totals;
    private int barport;
    private String barip;
    private String Currancy;
    private String Currancyr;
    private String Users;
    private String User;
    private BaseFont bfBold;
    private String SIGNS;
    private DecimalFormat formatter;
    private Double Total_sale;
    /**
     * Writes one line of bold 8 pt text at x, y; bfBold must already be set by initializeFonts.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        //Add Title on the PDF Report
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }

    /**
     * Same as createHeadings but in 14 pt, for titles.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text){
        //Add Title on the PDF Report
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }

    /* Checks if external storage is mounted read-only */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private void initializeFonts(){
        try {
            // Helvetica-Bold is a standard PDF font, so it is referenced with Cp1252 encoding and
            // not embedded; on failure bfBold stays null.
            bfBold = BaseFont.createFont("Helvetica-Bold","Cp1252",BaseFont.NOT_EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads currency symbol, shop name, address and phone from the SETTINGS row with id 1; with no
     * such row the fields keep their previous values.
     */
    public void symbol() {
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "SETTINGS"+ " " + " WHERE id='1' ", null);
        if ( dbCursor.moveToFirst() ) {
            do {
                // The currency symbol goes either before or after amounts; the unused side is set
                // to an empty string so both can always be concatenated.
                if(GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("SYMBOL"));
                    symbol =  "";
                }
                else{
                    symbol =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("SYMBOL"));
                    symbolr =  "";
                }
                name =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME"));
                adresse  =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("ADRESSE"));
                phone =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("PHONE"));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close() ;}
    public void Email() {
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "SETTINGAPP" + " " + "WHERE id='1' ", null);

// Parcourir les résultats de la requête
        if (dbCursor.moveToFirst()) {
            do {
// Récupérer l'adresse e-mail de l'application à partir de la colonne appropriée
                SEmail = dbCursor.getString(dbCursor.getColumnIndexOrThrow("EMAIL"));
            } while (dbCursor.moveToNext());
        }

// Fermer le curseur de base de données pour éviter les fuites de mémoire
        dbCursor.close();
    }
    /**
     * Reads the printer address and port from the PRINTERS row with id 1.
     */
    public void printers(){
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "PRINTERS" + " " + " WHERE id ='1' " , null);
        if ( dbCursor.moveToFirst() ) {
            do{
                barip = dbCursor.getString(dbCursor.getColumnIndexOrThrow("IP"));
                barport = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PORTS"));
            } while (dbCursor.moveToNext());
        }

    }
    /**
     * Returns true only when needle occurs in haystack; an empty or null haystack gives false.
     */
    public boolean hexChecker(char needle,String haystack) {
        Boolean flag = false;
        try {
            if(haystack.length()==0) {
                //received an empty string
            } else {
                if(haystack.indexOf(needle)>-1) {
                    flag= true;
                } else {
                    flag= false;
                }
            }
        } catch(NullPointerException e) {
        }
        return flag;
    }
    public void PrinterWidth(){
        Cursor dbCursor  = mydb.rawQuery(" SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ",null);
        if ( dbCursor.moveToFirst() ) {
            do{
                // Only widths 58 and 80 set the layout; any other value leaves header, Hshop and
                // PrinterWidth as they were, and with several rows the last matching one wins.
                if (dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                }
                if (dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                }
            } while (dbCursor.moveToNext());
        }
    }
    /**
     * Prints the current waiter's closing ticket, then removes the waiter entry and runs the
     * overall totals and payment step.
     */
    public void ActiveWAITERUSERSs(){
        Cursor dbCursorW = mydb.rawQuery("SELECT * FROM "+"WAITERUSERS"+" WHERE TABLES=? " + " LIMIT 1 ", new String[]{String.valueOf(Users)});
        if ( dbCursorW.moveToFirst() ) {
            do {
                User =  dbCursorW.getString(dbCursorW.getColumnIndexOrThrow("WAITERUSERS"));
            } while (dbCursorW.moveToNext());
        }
        dbCursorW.close();
        // a colon in the printer address means a Bluetooth MAC address
        if(hexChecker(':',barip)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Bluetooth permission checking
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), this);
                } else {
                    // When Bluetooth is off, the enable request is started with request code 2 and
                    // no ticket is printed here; the code below still runs.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 2);
                    } else {
                        getTotalsUser(sequences);
                        Print_TicketBUser();
                    }
                }
            } else {

                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                } else {
                    getTotalsUser(sequences);
                    Print_TicketBUser();
                }

            }
        }
        else{

            getTotalsUser(sequences);
            Print_TicketUser();

        }
        // The waiter entry is deleted after the user ticket is built, and User is then set to
        // Users so the overall totals and Paiement run under that value.
        mydb.execSQL("DELETE FROM "+"WAITERUSERS"+" WHERE TABLES=? " , new Object[]{Users});
        User=Users;
        getTotals(sequences);
        Paiement(sequences);

    }

    public void getTotalsUser( int sequence) {
        Double totals = 0.00;
        Double  sub = 0.00;
        Double tax = 0.00;
        // Locale.US symbols keep the decimal separator a dot whatever the device language, which
        // the receipt alignment and later parsing rely on.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        // One row per tax rate, so each group can be divided by its own rate; only lines from the
        // session start date, the given sequence and the current User are summed.
        Cursor dbCursor = mydb.rawQuery    ("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? "   +
                " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequence), String.valueOf(User)});
        Total_sale = 0.00;
        if ( dbCursor.moveToFirst() ) {
            do {

                totals +=  dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"));
                Total_sale+=dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"));

                // Prices are stored tax-inclusive, so the net part is price / (1 + rate); with
                // PRICE 110 and TVARATE 0.10 the subtotal is 100 and the tax 10.
                sub += dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"))/(dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) +1);
                // Tax is recomputed from the running totals on every row, so after the loop it
                // covers all rate groups and is 0 when no row matched.
                tax = totals - sub;

            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        // Formatted copies are kept in fields so the ticket printers can reuse the same strings
        // shown on screen.
        subs =formatter.format(sub).toString();
        taxess =formatter.format(tax).toString();
        this.totals =formatter.format(totals).toString();
        //MOBILE
        total_sales.setText(Currancy+" "+formatter.format(totals).toString() +" "+ Currancyr);        ;
        subtotal.setText(Currancy+" "+formatter.format(sub).toString() +" "+ Currancyr);        ;
        taxe.setText(Currancy+" "+formatter.format(tax).toString() +" "+ Currancyr);

    }

    /**
     * Builds the per-rate tax section of the closing ticket, one line per rate with net amount and
     * tax.
     */
    public String Tva (){
        String finals="";
        if(Dttax){
            finals=finals+"\n"+"\n"+getResources().getString(R.string.dttax)+"  **************"+"\n";
            finals+=WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb)+"      "+WidthLine(getResources().getString(R.string.tot).length(),7)+getResources().getString(R.string.tot)+"\n";
            Double taxe = 0.00;
            Double sub = 0.00;


            DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(java.util.Locale.US));
            Cursor dbCursor;
            // Role 3 only sees the tax breakdown of its own User; every other role gets the whole
            // sequence.
            if (roles() ==3 ) {
                 dbCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? " +
                        " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
            }
            else{
                dbCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences)});

            }

            try {
                if (dbCursor.moveToFirst()) {
                    do {
                        // The stored rate is a fraction, so 0.2 becomes 20 before formatting as a
                        // percentage.
                        Double tvarate = (double) (dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) * 100) ;

                        sub = dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"))/(dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) +1);
                        taxe = dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) - sub;
                        String tvaStr = format.format(tvarate)+"%";
                        // Trailing zeros left by the money pattern are trimmed, so "20.00%" prints
                        // as "20%" and "5.50%" as "5.5%"; other decimals keep both digits.
                        tvaStr=tvaStr.replace(".00%","%");
                        tvaStr=tvaStr.replace(".50%",".5%");
                        tvaStr=tvaStr.replace(".10%",".1%");
                        tvaStr=tvaStr.replace(".20%",".2%");
                        tvaStr=tvaStr.replace(".30%",".3%");
                        tvaStr=tvaStr.replace(".40%",".4%");
                        tvaStr=tvaStr.replace(".60%",".6%");
                        tvaStr=tvaStr.replace(".70%",".7%");
                        tvaStr=tvaStr.replace(".80%",".8%");
                        tvaStr=tvaStr.replace(".90%",".9%");

                        // Rows are right-aligned with WidthLine to fixed column widths of 3, 10
                        // and 7 characters for rate, net and tax.
                        finals+=WidthLine(tvaStr.length(),3)+tvaStr+"  "+WidthLine(formatter.format(sub).length(),10)+formatter.format(sub)+"      "+WidthLine(formatter.format(taxe).length(),7)+formatter.format(taxe)+"\n";

                    }while(dbCursor.moveToNext());
                }
                dbCursor.close();
            } catch (Exception _e) {}

            // Inside this branch finals is never empty, so the closing rule is always added when
            // Dttax is set; without Dttax an empty string is returned.
            if (!finals.equals("")) {
                finals = finals+"\n"+"******************************";
            }
        }

        return finals;
    }

    public void GetShop()
    {
        Cursor dbCursor = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if ( dbCursor.moveToFirst() ) {
            do{
                    // DTTAX turns on the per-rate tax block in Tva and DTAX sets Dtax; any other
                    // value changes neither flag.
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")){
                        Dttax=true;
                    }
                    else if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")){
                        Dtax=true;
                    }

            }while(dbCursor.moveToNext());
        }
        dbCursor.close();
    }
    /**
     * Builds the sales-by-category section, one line per category with quantity and amount, laid
     * out for the current paper width.
     */
    public String By_Category (){
        String finals="--------------------------------"+"\n"+getResources().getString(R.string.bycat)+"\n";
        // The header spacing depends on the paper width; with any width other than 58 or 80 only
        // the title is written.
        if(PrinterWidth==80) {
            finals += getResources().getString(R.string.categories) + "            " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n--------------------------------";
        }
        if(PrinterWidth==58) {
            finals += getResources().getString(R.string.categories) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n--------------------------------";
        }
        Cursor dbCursor = mydb.rawQuery
                ("SELECT  CATEGORY.NAME AS NAME "+
                        ",SUM(RECIEPT.PRICE) AS PRICE "+
                        ",SUM(RECIEPT.QTY) AS QTY"+
                        "  FROM CATEGORY,RECIEPT"+
                        " where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in"+
                        " (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        if ( dbCursor.moveToFirst() ) {
            do{
                String text="";
                if(PrinterWidth==58) {
                    // On 58 mm paper names of 16 characters or more are cut to 15 so the quantity
                    // and amount columns still fit.
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).length()>=16) {

                        // Accents are split off with NFD and all non-ASCII characters removed,
                        // since the thermal printer prints plain ASCII only.
                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).substring(0,15), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),12)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),5) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),6) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) );
                        finals += "\n"+text;
                    }
                    else{

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),15)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),5) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),6) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) );
                        finals += "\n"+text;
                    }
                }
                if(PrinterWidth==80) {
                    // On 80 mm paper names of 17 characters or more are cut to 17 characters and
                    // the column widths are wider.
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).length()>=17) {

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).substring(0,17), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),15)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),9) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),9) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ) + " "+SIGNS ;
                        finals += "\n"+text;
                    }
                    else{

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),17)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),9) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),9) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ) + " "+SIGNS ;
                        finals += "\n"+text;
                    }
                }

            }while(dbCursor.moveToNext());
        }
        dbCursor.close();
        finals=finals+"\n";
        return finals;
    }

}
