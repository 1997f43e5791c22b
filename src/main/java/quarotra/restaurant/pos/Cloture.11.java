package quarotra.restaurant.pos;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

public class Cloture extends BaseActivity {

    public TextView total_sales,subtotal,taxe;

    String Users ="";
    private int sequences;

    public String date_debut = "";

    private String  symbol , symbolr ,name ,adresse,phone,SEmail,taxess,totals,subs,money;

    private DecimalFormat formatter;

    public int PrinterWidth, Hshop , header;
    private String barip;
    private int barport;

    private boolean Dttax;
    public boolean Dtax = false;
    private Double Total_sale;
    BluetoothAdapter mBluetoothAdapter;
    private SQLiteDatabase mydb;

    private String Currancy,Currancyr;
    private BaseFont  bfBold;
    private String SIGNS;
    private String User;

    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }


    private void   createHeadings2(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();

    }
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    private void initializeFonts() {
        try {

            // CP1252 without embedding limits the PDF text to that code page. If font creation
            // fails, bfBold stays null and the heading methods will fail when they set the font.
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void symbol() {

        // With more than one matching row, the last row's values win. The same holds for the other
        // single-row readers below.
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' " , null);
        if (cursor.moveToFirst()) {
            do {

                // The currency symbol goes either after the amount (symbolr) or before it
                // (symbol). The unused slot is set to "" so nothing is printed there.
                if(GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    symbol="";
                }
                else {
                    symbol=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
                    symbolr="";
                }

                name=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                adresse=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone=cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void Email() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' " , null);
        if (cursor.moveToFirst()) {
            do {

                SEmail=cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public void printers() {
        // This cursor is never closed.
        Cursor cursor2 = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' " , null);
        if (cursor2.moveToFirst()) {
            do {

                barip=cursor2.getString(cursor2.getColumnIndexOrThrow("IP"));
                barport=cursor2.getInt(cursor2.getColumnIndexOrThrow("PORTS"));
            } while (cursor2.moveToNext());
        }
    }

    /**
     * Returns true only when Ip is non-null, non-empty and contains c.
     */
    public boolean hexChecker(char c, String Ip) {
        Boolean nFound = false;
        try {
            if (Ip.length() != 0 ) {
                if (Ip.indexOf(c) > -1) {
                    nFound = true;
                }
            }
        } catch (NullPointerException e) {
        }

        return nFound;
    }

    public void PrinterWidth(){

        Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1" , null);
        if (cursor.moveToFirst()) {
            do {
                {
                    // Only 58 and 80 set header, Hshop and PrinterWidth. Any other stored width
                    // leaves them at 0.
                    if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 58 ){
                        header = 30;
                        Hshop =14 ;
                        PrinterWidth=58;


                    }
                }
                {
                    if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 80 ){
                        header = 48;
                        Hshop =24 ;
                        PrinterWidth=80;
                    }
                }
            } while (cursor.moveToNext());
        }

    }
    public void ActiveWAITERUSERSs() {

        // LIMIT 1 means at most one waiter is read. If no row matches, User keeps its previous
        // value.
        Cursor cursor = mydb.rawQuery(" SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 " , new String[]{Users});
        if (cursor.moveToFirst()) {
            do {
                User=cursor.getString(cursor.getColumnIndexOrThrow("WAITERUSERS"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // a ':' in the printer address means a Bluetooth printer
        if ( hexChecker(':',barip)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                // From Android 12 on, BLUETOOTH_CONNECT must be granted before the adapter is
                // touched. Without it only an alert is shown and nothing prints, yet the rows
                // below are still deleted.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ) {

                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),Cloture.this);

                }
                else if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 2 asks the user to turn Bluetooth on. The ticket for this user
                    // is not printed on this pass.
                    startActivityForResult(enableBluetooth, 2);

                } else {

                    getTotalsUser(sequences);
                    Print_TicketBUser();

                }

            }
            else    if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 2);

            } else {

                getTotalsUser(sequences);
                Print_TicketBUser();

            }


        }

        else {

            getTotalsUser(sequences);
            Print_TicketUser();

        }
        // The waiter row is deleted and User switched to Users even when printing was skipped
        // above. getTotals and Paiement then run under that switched User.
        mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=? ", new Object[]{Users});
        User=Users;
        getTotals(sequences);
        Paiement(sequences);
    }

    public void getTotalsUser(int sequence){

        Double tot = 0.0;
        Double total_Sale = 0.0;
        // Locale.US symbols fix the decimal point to '.', whatever the device locale. The trimming
        // in Tva() relies on that.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        Cursor cursor;cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequence), User});

        // Total_sale is reset to 0 on each call. The totals from this call replace those of any
        // earlier call rather than adding to them.
        Total_sale=total_Sale;
        if (cursor.moveToFirst()) {
            do {

                // Each row holds one rate's tax-inclusive sum, so the net part is PRICE / (1 +
                // rate). With PRICE 110 and TVARATE 0.10 that gives 100, so TVARATE must be a
                // fraction, not a percent.
                tot = tot + (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) / (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"))+1));
                Total_sale=Total_sale+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
                // The tax is recomputed from the running totals on every row, so after the last
                // row it equals the gross total minus the summed net totals. With 110 at 0.10 and
                // 50 at 0 it is 160 - 150 = 10.
                total_Sale = Total_sale-tot;

            } while (cursor.moveToNext());
        }
        cursor.close();

        subs=formatter.format(tot).toString();
        taxess=formatter.format(total_Sale).toString();

        totals=formatter.format(Total_sale).toString();
        total_sales.setText((Currancy+ " " +formatter.format(Total_sale).toString()+" "+Currancyr));
        subtotal.setText((Currancy+ " " +formatter.format(tot).toString()+" "+Currancyr));
        taxe.setText((Currancy+ " " +formatter.format(total_Sale).toString()+" "+Currancyr));
    }

    public String  Tva() {

        String TVA = "";

        if(Dttax==true){


            TVA = "\n\n"+getResources().getString(R.string.dttax)+"  **************" + "\n"
                    + WidthLine( (getResources().getString(R.string.sb)).length(),16)+
                    getResources().getString(R.string.sb)+"      "+WidthLine((getResources().getString(R.string.tot)).length(),7)+
                    (getResources().getString(R.string.tot)) + "\n";

            Double fprice = 0.0;
            Double taxr_percent = 0.0;
            Double tot_tvar = 0.0;
            String tvr = "";
            Double sale=0.0;

            DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            Cursor cursor;
            // Role 3 is limited to its own user's receipts. Every other role gets the whole
            // sequence.
            if (roles() == 3) {
                cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequences), User});
            } else {
                cursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC " , new String[]{date_debut, String.valueOf(sequences)});
            }

            try {

                if (cursor.moveToFirst()) {
                    do {

                        taxr_percent = (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")));

                        // The rate is stored as a fraction, so 0.055 is shown as 5.50 before the
                        // trimming below turns it into 5.5%.
                        tot_tvar=taxr_percent*100;
                        // This splits the inclusive sum the same way as getTotalsUser: at 0.20,
                        // 120 becomes a net of 100 and a tax of 20.
                        fprice = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) / (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"))+1);
                        sale = (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) - (fprice);

                        // drop trailing zeros from the rate
                        tvr = format.format(tot_tvar)+"%";
                        // The ".00%" replacement runs first so a whole rate like 20.00% prints as
                        // 20%. The single-digit replacements only touch a second decimal of zero.
                        // The fixed list assumes the money pattern yields two decimals.
                        tvr = tvr.replace(".00%","%");
                        tvr = tvr.replace(".50%",".5%");
                        tvr = tvr.replace(".10%",".1%");
                        tvr = tvr.replace(".20%",".2%");
                        tvr = tvr.replace(".30%",".3%");
                        tvr = tvr.replace(".40%",".4%");
                        tvr = tvr.replace(".60%",".6%");
                        tvr = tvr.replace(".70%",".7%");
                        tvr = tvr.replace(".80%",".8%");
                        tvr = tvr.replace(".90%",".9%");

                        TVA=TVA+WidthLine((tvr).length(),3) + tvr+
                                "  "+WidthLine( (formatter.format(fprice)).length(),10)+formatter.format(fprice)+"      "
                                +WidthLine(( (formatter.format(sale)).length()),7)+
                                formatter.format(sale)  +"\n";

                    } while (cursor.moveToNext());
                }

                cursor.close();
            } catch (Exception e) {
                Log.i("TVA",e.getMessage());
            }

            // This compares references, not contents. Once the heading was built TVA is never
            // empty here, so the closing line of stars is always appended when Dttax is set.
            if(TVA!=""){
                TVA=TVA+"\n******************************";
            }

        }

        return  TVA;
    }

    public void GetShop() {

        Cursor cursor = mydb.rawQuery( "SELECT DVALUE FROM TAXST" , null);
        if (cursor.moveToFirst()) {
            do {

                // DTTAX turns on the per-rate tax block in Tva(). DTAX sets Dtax, which is never
                // cleared here, so it stays true once seen.
                if (cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax=true;
                } else if (cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax=true;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public String By_Category() {

        String cats="";

        String Titres = "--------------------------------"+ "\n" +getResources().getString(R.string.bycat) +"\n";
        // Only widths of 58 and 80 get column headings. Any other width prints the title with no
        // category rows, since the loop also checks only those two values.
        if(PrinterWidth==80){
            Titres = Titres+getResources().getString(R.string.categories) +"            "+getResources().getString(R.string.qty)+"               " +getResources().getString(R.string.amount);
            Titres =Titres +"\n"+"--------------------------------";
        }
        if(PrinterWidth==58){
            Titres = Titres+getResources().getString(R.string.categories) +"       "+getResources().getString(R.string.qty)+"       " +getResources().getString(R.string.amount);
            Titres =Titres +"\n"+"--------------------------------";
        }

        // A category is matched through the product named on each receipt line. The rows come out
        // in descending price order under the category headings.
        Cursor cursor = mydb.rawQuery( "SELECT  CATEGORY.NAME AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC " , new String[]{date_debut, String.valueOf(sequences)});

        // names are stripped of accents for the printer
        if (cursor.moveToFirst()) {
            do
            {
                if(PrinterWidth==58){


                    // On 58 mm paper, names of 16 characters or more are cut to 15 before accents
                    // are stripped. The padding target drops to 12 so the quantity column stays
                    // aligned.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=16)
                    {

                        // NFD splits accented letters into a base and a combining mark, and the
                        // regex then drops all non-ASCII, so "é" prints as "e". Letters with no
                        // ASCII base vanish.
                        cats =cats+ "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),5)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        cats=cats+ "\n"+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),5)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                        }
                }
                if(PrinterWidth==80){
                    // At 80 mm, names are cut to 17 characters and padded to 15, against 17 for
                    // shorter names.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=17)
                    {
                        cats =cats+ "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),9)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                    else {
                        cats=cats+ "\n"+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+
                                WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length()),9)
                                +" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+  formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }


            } while (cursor.moveToNext());
        }
        cursor.close();
        cats=Titres+cats+"\n";

        return cats;

    }

}
