package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement extends Dialog implements View.OnClickListener{


    public Map<String, String> Paiement_methods;
    public String User;
    public EditText change;
    public DecimalFormat formatter;
    private SQLiteDatabase mydb;
    public String maxlent="17";
    private String customers=null;
    private boolean Dadres =false;
    private boolean Dtel =false;
    private boolean Dtin=false;
    public Boolean drawer=false;
    public boolean isBig=true;
    public List<Map<String, String>> Paiement_method=new ArrayList<>();
    public String tables=null;
    public String subtotals=null;
    public String taxes=null;
    public String totals=null;
    public int header=48;
    public int PrinterWidth=80;
    public String Addrese=null;
    public String Tin=null;
    public String phone=null;
    private String Sygns="";
    private boolean vat =false;
    public Activity c;



    // Builds the receipt text for the USB printer: shop header, ticket header, items and item count.
    public  String UsbPrinter(){

        c.getResources().getString(R.string.paiementm);

        String itemsnum = "\n"+c.getResources().getString(R.string.itemsn);

        String text="";
        int i;
        int itemsnum2=0;

        if (totals != subtotals) {
            String text_subtotals = "\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+ Sygns;
            String text_taxes = "\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+ Sygns;
        }

        // This call runs before the vat test below, so any change it makes to vat decides which
        // query is used.
        Tva();

        String text_totals = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+ Sygns;
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());

        String text_themenot= "";

        Cursor cursor = null;

        if(vat ==false) {
            // Duplicate kitchen rows with the same name, status and note merge into one line, with
            // QTY and PRICE summed. NAMECP keeps the full name for lookups, while NAME is
            // shortened to fit the column.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
        }else{
            // In VAT mode each price is shown net of tax: 12.00 at a TVARATE of 0.2 prints as
            // 10.00. The join drops kitchen rows whose name has no match in PRODUCTS.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});

        }

        if (cursor.moveToFirst()) {
            do {

                text_themenot = cursor.getString(cursor.getColumnIndexOrThrow("NOTE"));


                // Item lines are built only for printer widths 58 and 80. Any other width leaves
                // the item list, header and separator line empty.
                if(PrinterWidth==58) {


                    // For a note containing "#", the printed price is the row price minus the
                    // GetSupM amount. The GetSup text is then added under the line at the step
                    // below.
                    if (text_themenot.toString().contains("#")) {
                        // NFD normalisation followed by removing non-ASCII characters strips
                        // accents so the printer gets plain ASCII, for example "é" becomes "e".
                        // Padding is measured on this stripped name.
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) +   formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());

                    } else {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if(PrinterWidth==80) {

                    if (text_themenot.toString().contains("#")) {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) +   formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+ " " +Sygns ;

                    } else {
                        text = text + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " +Sygns;
                    }
                }


                // This applies to both widths and must follow the item line so the extra text sits
                // under its item.
                if (text_themenot.toString().contains("#")) {
                    text=text+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }

                // getInt truncates fractional quantities, so 2.5 adds 2 to the item count.
                itemsnum2 = itemsnum2 + cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been read, because later column reads need
        // it open.
        cursor.close();

        String payment_methodss= "";
        // Each payment map holds the method name under key "2" and the amount under key "1".
        for (i=0; i<Paiement_method.size(); i++) {
            Paiement_methods= Paiement_method.get(i);
            // Cash is matched case-insensitively against the localised cash string. Only a cash
            // payment sets drawer and can add a change line.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;
                // A comma is replaced with a dot before parsing, so "12,50" is read as 12.5. A
                // value that is not numeric throws NumberFormatException.
                payment_methodss=payment_methodss+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " +Sygns;
                // The change line is printed only when the change field is not empty.
                if(change.getText().length()!=0){
                    payment_methodss=payment_methodss+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9) + " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" " +Sygns;
                }
            }else{
                // Non-cash methods print the same line without touching drawer.
                payment_methodss=payment_methodss+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " +Sygns;
            }
        }


        String text_header = "";

        if(PrinterWidth==58) {

            String txt_text = "";
            // The table line is shown only when no customer is set.
            if (customers == null) {
                txt_text = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }else{
                txt_text= "";
            }

            // The 58-width header uses a shorter dash rule and narrower column spacing than the
            // 80-width header.
            text_header = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + txt_text + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth==80) {
            String txt_text = "";
            if (customers == null) {
                txt_text = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }else{
                txt_text= "";
            }
            text_header = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + txt_text + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }


        String text_line = "";

        if(PrinterWidth==58) {
            text_line = "\n- - - - - - - - - - - - - - - -\n";
        }

        if(PrinterWidth==80) {
            text_line = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        String text_count = itemsnum+itemsnum2+"\n";

        WidthLine2((int)((header -c.getResources().getString(R.string.tnf).length())/2));
        c.getResources().getString(R.string.tnf);

         // An empty address stays empty. If the address is turned off it is blanked. Otherwise it
         // is centred on the header width: a header of 48 and a 20-character address give a
         // padding argument of (48-20)/2 = 14.
         if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else if(Dadres==false){
            Addrese="";
        }else if(Addrese!=null){
            Addrese="\n"+WidthLine2((int)((header -Addrese.length())/2))+Addrese;
        }

         // The phone follows the same rules as the address, centred the same way.
         if(phone!=null && phone.length()==0){
            phone=phone;
        }else if(Dtel==false){
            phone="";
        }else if(phone!=null){
            phone="  \n"+WidthLine2((int)((header -phone.length())/2))+phone;
        }


        // The tax number follows the same rules as the address, centred the same way.
        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else if(Dtin==false){
            Tin="";
        }else if(Tin!=null){
            Tin="\n"+WidthLine2((int)((header -Tin.length())/2))+Tin;
        }

        String text_shop = Addrese+phone+Tin+"\n\n";

        // A small ticket leaves out the shop block, the Delivery() text and the kitchen number,
        // and starts directly at the ticket header.
        if(isBig==false){
            text=text_header+text+text_line+text_count;
        }else{
            text=text_shop+Delivery()+getKitchenNum()+text_header+text+text_line+text_count;
        }

        return   text;

    }
}
