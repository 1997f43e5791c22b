package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog that builds the plain-text pieces of a printed receipt (shop name, item lines, VAT table,
 * totals, payments, footer) from the KITCHEN rows of one table, for 58 mm or 80 mm printers.
 */
public class Edit_valide_Mobile extends Dialog implements View.OnClickListener {

    public Activity c;
    private SQLiteDatabase mydb;
    public boolean Isbig=true;
    public String maxlent="17";
    private String Pays="";
    public Boolean drawer=false;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String tables=null;
    public String subtotals=null;
    public String taxes=null;
    public String totals=null;
    public int header=48;
    public int Hshop=24;
    public int PrinterWidth=80;
    public EditText change;
    public Map<String, String> Paiement_methods;
    private Cursor cursor;
    public DecimalFormat formatter;

    public String Addrese=null;
    public String Shop=null;
    public String Tin=null;
    public String phone=null;



    private String Sygns="";
    private String money="#0.00";
    private String your_message="";
    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean Dtin=false;
    private boolean Dtax=false;
    private boolean Dttax=false;
    private boolean vat=false;


    public String UsbPrinterFooter(){
        String paying="\n"+c.getResources().getString(R.string.paiementm)+"\n";
        String SUBTOT="";
        String TAX="";
        String TOT="";
        String DescribedPrice="";
        String TVA="";
        if(totals!=subtotals){
            SUBTOT="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAX="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        if (Pays!=null&&Pays.toString().length()!=0) {
            if (Pays.equalsIgnoreCase("Switzerland")) {
            }
        }
        TVA=Tva();
        TOT="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;




        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calobj = Calendar.getInstance();
        String formattedDate = df.format(calobj.getTime());
        int Itemsnumb=0;
        Cursor cursor;
        if(!vat){
            // maxlent is spliced into the SQL text, so it must stay a numeric string; names of
            // maxlent characters or more are cut by substr, and rows are grouped by name, status
            // and note so the same dish with different notes prints on separate lines.
            cursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else{
            // With vat set, each price is divided by (1 + TVARATE) to print net amounts, e.g.
            // 11.00 at rate 0.10 prints 10.00; items with no PRODUCTS row of the same name drop
            // out of this join and are not printed.
            cursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        if (cursor.moveToFirst()) {
            do {
                // Widths other than 58 and 80 add no item line at all, but quantities and
                // supplements below are still counted.
                if(PrinterWidth==58){
                    // A '#' in NOTE marks supplements: their amount from GetSupM is taken off the
                    // main line and they are printed as their own lines by GetSup below.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        // Accents are stripped via NFD decomposition and removal of non-ASCII, so
                        // the padding length matches what the printer actually shows.
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()) ;
                    }else{
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) ;
                    }
                }
                if(PrinterWidth==80){
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
                    }else{
                        DescribedPrice+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
                    }
                }
                // Supplements are looked up by the full NAMECP, not the truncated NAME shown on
                // the line.
                if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    DescribedPrice += GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }
                // getInt drops any fraction of the summed quantity, so 1.5 portions count as 1
                // item.
                Itemsnumb=Itemsnumb+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());
        }



        String Methode="";



        for(int k=0;k<Paiement_method.size();k++){


            Paiement_methods= Paiement_method.get(k);

            // Any cash payment sets drawer so the caller can open the cash drawer; the change line
            // is printed only under cash.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                drawer=true;


                // Map key "2" holds the method name and "1" the amount; a comma decimal separator
                // is turned into a dot before parsing, so "12,50" prints as 12.50.
                Methode=Methode+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

                if(change.getText().length()!=0){
                    Methode+="\n"+c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9)+ " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }else{
                Methode=Methode+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }






        }
        String entete="";


        if(PrinterWidth==58){
            entete=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80){
            entete=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+formattedDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String note = "";

        note+="\n"+c.getResources().getString(R.string.itemsn)+Itemsnumb+"\n";





        // Centers the thank-you text on a header-wide line, e.g. header 48 and a 16-character text
        // gives 16 spaces of left padding.
        String lastmsj=""+your_message+"\n"+"\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+""+c.getResources().getString(R.string.tnf);








        // These fields are rewritten in place with padding and line breaks, so calling this method
        // twice pads them twice.
        if(Addrese!=null&&Addrese.length()==0){
            Addrese=""+Addrese;
        }else{
            if(!Dadres){
                Addrese="";
            }else{
                // Centers the address on a header-wide line; text longer than header gives a
                // negative count.
                Addrese="\n"+WidthLine2((header-Addrese.length())/2)+""+Addrese;
            }


        }
        if(phone!=null&&phone.length()==0){
            phone=""+phone;
        }else{
            if(!Dtel){
                phone="";
            }else{
                phone="  \n"+WidthLine2((header-phone.length())/2)+""+phone;
            }


        }
        if(Tin!=null&&Tin.length()==0){
            Tin=""+Tin;
        }else{
            if(!Dtin){
                Tin="";
            }else{
                Tin="\n"+WidthLine2((header-Tin.length())/2)+""+Tin;
            }


        }
        String topnt=""+Addrese+phone+""+Tin+"\n\n"+""+Delivery();
        // This local header hides the int field of the same name from here on; only payments and
        // footer are returned, while the head, item lines and totals built above are not part of
        // the result.
        String header=""+paying+Methode;
        String footer=""+lastmsj+"\n\n\n\n\n";




        String ttt=""+WidthLine2((Hshop-Shop.length())/2);





        return header+footer;
    }



    /**
     * Returns the centered shop name only when Dshop and Isbig are both set; otherwise an empty
     * string.
     */
    public String UsbPrinterShop(){
        String ttt="";
        // Shop must not be null here; an empty name leaves nothing to center.
        if(Shop.length()!=0)
        {
            ttt=""+WidthLine2((Hshop-Shop.length())/2)+""+Shop;
        }
        if(!Dshop){
            ttt="";
        }
        if(Isbig) {
            return ttt;

        }else{
            return "";
        }
    }


    public String UsbPrinterPay(){
        String paying=""+c.getResources().getString(R.string.paiementm);
        String SUBTOT="";
        String TAX="";
        String TVA="";
        // Compares references, not contents: subtotal and tax lines are built unless both fields
        // hold the very same String object.
        if(totals!=subtotals){
            SUBTOT="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAX="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        TVA=Tva();
        if(!Dtax){
            SUBTOT="";
            TAX="";
        }


        return SUBTOT+TVA+TAX;
    }

    /**
     * Builds the VAT breakdown, one line per distinct TVARATE with rate, net base and tax amount;
     * empty when Dttax is off.
     */
    public String Tva(){
        String TVA="";
        if(Dttax) {
            TVA="\n"+ "\n"+c.getResources().getString(R.string.dttax) +
                    "  **************\n" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + c.getResources().getString(R.string.sb) + "      " + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + "" + c.getResources().getString(R.string.tot) + "\n";
            Double TAUX = Double.valueOf(0);
            Double BASE = Double.valueOf(0);
            Double TOT = Double.valueOf(0);
            Double TA = Double.valueOf(0);
            java.text.NumberFormat formatTVA = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            // Prices are stored gross, so per rate the base is PRICE/(1+rate) and the tax is the
            // rest, e.g. 22.00 at 0.10 gives base 20.00 and tax 2.00.
            Cursor cc = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            // Any error while reading rows is swallowed and leaves the lines gathered so far; the
            // cursor is then not closed.
            try {
                if (cc.moveToFirst()) {
                    do {
                        TAUX = Double.valueOf(cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")));
                        TAUX = cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")) * 100;
                        BASE = cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) / (cc.getDouble(cc.getColumnIndexOrThrow("TVARATE")) + 1);
                        TA = cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-BASE;
                        String cto=formatTVA.format(TAUX)+"%";
                        // Trims trailing zeros of the percent, e.g. 7.70% becomes 7.7% and 20.00%
                        // becomes 20%; other endings such as .25% stay as they are.
                        cto=cto.replace(".00%","%").replace(".50%",".5%").replace(".10%",".1%").replace(".20%",".2%").replace(".30%",".3%").replace(".40%",".4%")
                                .replace(".60%",".6%").replace(".70%",".7%").replace(".80%",".8%").replace(".90%",".9%");
                        TVA += WidthLine(cto.length(), 3) + cto + "  " + WidthLine(formatter.format(BASE).length(), 10) + formatter.format(BASE)
                                + "      " + WidthLine(formatter.format(TA).length(), 7) + formatter.format(TA) + "\n";
                    } while (cc.moveToNext());
                }
                cc.close();
            } catch (Exception e) {
            }
            // Compares by reference; with Dttax set TVA already holds the header text, so the
            // closing star line is always added here.
            if (TVA != "") {
                TVA = TVA + "\n******************************";
            }
        }else{
            TVA="";
        }
        return TVA;
    }

    public String UsbPrinterTotal(){
        String TOT="";
        // totals must be non-null; the value is padded by only one space after the label.
        TOT="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        String total="";


        String Values="\n"+TOT+"\n";

        return total+Values;
    }



    /**
     * Tells whether aChar occurs in str; an empty or null str gives false, the null case through
     * the caught NullPointerException.
     */
    public boolean hexChecker(char aChar, String str) {
        Boolean b = false;
        try {
            b = false;
            if(str.length()!=0) {
                b = (str.indexOf(aChar) > -1) ? true : false;
            }
        } catch (NullPointerException n) {
            b = false;
        }
        return b;   //true or false
    }

}
