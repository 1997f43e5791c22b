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

public class Edit_valide extends Dialog implements View.OnClickListener{

    public Activity c;
    public  String maxlent="17";
    public EditText change;

    private String your_message="";
    private String Pays="";

    public Boolean drawer=false;

    public DecimalFormat formatter;

    private Cursor cursor;
    private SQLiteDatabase mydb;

    public Map<String,String>Paiement_methods;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();

    public String tables=null;

    public String subtotals=null;
    public String taxes=null;
    public String totals=null;


    public int header=48;

    public  int Hshop=24;

    public int PrinterWidth =80;

    public  boolean Isbig=true;

    public String Addrese=null;
    public String Shop=null;
    public String Tin=null;
    public String phone=null;

    private String Sygns="";
    private String money="#0.00";

    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean Dtin=false;
    private boolean Dtax=false;
    private boolean Dttax=false;

    private boolean vat=false;


    public String UsbPrinterFooter() {
        String fonter = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
        // The totals summary is computed here but is not part of the returned footer
        String summary = "";
        if((subtotals!=totals))
        {
            summary =summary+"\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            summary =summary+"\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }
        if(Pays!=null && Pays.toString().length()!=0 && Pays.equalsIgnoreCase("Switzerland"))
        {
        }
        summary = summary + Tva();
        summary = summary +"\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR_OF_DAY);
        final Calendar now = Calendar.getInstance();
        // The US locale keeps the printed date in ASCII digits whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String strDate = sdf.format(now.getTime());

        Cursor cursor;
        if(vat==false)
        {
            // Names of maxlent characters or more are cut short for the printed column. The
            // untouched name is kept as NAMECP for the supplement lookup. Grouping by NAME, STATUS
            // and NOTE merges repeat orders of the same item into one line with summed quantity
            // and price.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else
        {
            // VAT mode joins PRODUCTS so each price can be divided by 1+TVARATE. For example,
            // 11.00 at a rate of 0.10 prints as 10.00. Kitchen rows whose NAME has no match in
            // PRODUCTS drop out of this join.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        int per=0;
        if (cursor.moveToFirst()) {
            String prod="";
            do{
                // Item lines are built only for widths 58 and 80. Any other PrinterWidth leaves
                // prod empty.
                if(PrinterWidth ==58)
                {
                    // A "#" in NOTE marks an item with supplements. GetSupM is subtracted so the
                    // line shows the base price, and the supplements are added as their own lines
                    // below.
                    if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).length(),6)+
                                formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()));
                    }
                    else
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if(PrinterWidth ==80)
                {
                    if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).length(),9)+
                                formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()))+" "+Sygns;
                    }
                    else
                    {
                        prod=prod+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+
                                WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                if( cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                {
                    // The full NAMECP is passed here, not the shortened NAME, so supplements still
                    // match names that were cut.
                    prod=prod+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }
                // getInt drops the fraction, so a quantity of 1.5 adds 1 to the item count printed
                // in the header.
                per=   per +cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }while(cursor.moveToNext());
        }


        for(int k=0;k<Paiement_method.size();k++)
        {
            Paiement_methods=Paiement_method.get(k);
            // Only the method whose name equals the cash string opens the drawer and may print a
            // change line.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
            {
                drawer=true;

                // Key "2" holds the method name and key "1" the amount. A comma is turned into a
                // dot so that parseDouble accepts amounts such as "12,50". Accented letters are
                // replaced before upper-casing.
                fonter=fonter+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
                // The change line is printed only when the change field holds text. That text must
                // parse as a number once commas become dots, or parseDouble throws.
                if(change.getText().length()!=0)
                {
                    fonter=fonter+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+
                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
                }
            }
            else
            {
                fonter=fonter+"\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
            }
        }

        String Head="";

        if(PrinterWidth ==58)
        {
            Head=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+strDate+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth ==80)
        {
            Head=c.getResources().getString(R.string.ticketn)+tables+"\n"+c.getResources().getString(R.string.dates)+strDate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        Head= Head+"\n"+c.getResources().getString(R.string.itemsn)+per+"\n";
        // The thank-you text is centred with (header - length) / 2 leading spaces. With header 48
        // and a 20-character text, that gives 14 spaces.
        String footer_top =your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);


        if(Addrese==null || Addrese.length()!=0)
        {
            if(Dadres)
            {
                Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
            }
            else
            {
                Addrese="";
            }
        }
        else
        {
            Addrese=Addrese;
        }

        if(phone==null || phone.length()!=0)
        {
            if(Dtel)
            {
                phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
            }
            else
            {
                phone="";
            }
        }
        else
        {
            phone=phone;
        }

        if(Tin==null || Tin.length()!=0)
        {
            if(Dtin)
            {
                Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
            }
            else
            {
                Tin="";
            }
        }
        else
        {
            Tin=Tin;
        }
        Head=Head+ Addrese+phone+Tin+"\n\n";

        Delivery();
        // The returned footer is the payment lines first, then the message and thank-you text,
        // then blank lines to feed the paper past the cutter area.
        footer_top =  fonter+footer_top + "\n\n\n\n\n";

        String  title= WidthLine2((Hshop-Shop.length())/2);


        return   footer_top;
    }


    public String UsbPrinterShop() {
        String title = "";
        if( Shop.length()!=0) {
            // The shop name is centred on Hshop, the large-font line width. With Hshop 24 and a
            // 10-character name, that gives 7 spaces.
            title = WidthLine2((Hshop-Shop.length()) / 2)+Shop;
        }
        // The title is returned only when both Dshop and Isbig are true. Otherwise the result is
        // empty.
        if(Dshop)
        {
            title = title;
        }
        else
        {
            title="";
        }
        if(Isbig)
        {
            title = title;
        }
        else
        {
            title="";
        }
        return title;
    }

    public String UsbPrinterPay() {
        String  f2="";
        String  f3="";

        c.getResources().getString(R.string.paiementm);

        if((subtotals!=totals))
        {
            f2 = "\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            f3 = "\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        // When Dtax is off, the subtotal and tax lines are blanked, but the VAT table from Tva()
        // is still appended on its own.
        if(Dtax)
        {
            f2 =f2;
            f3 =f3;
        }
        else
        {
            f2 ="";
            f3 ="";
        }

        // The VAT breakdown is placed between the subtotal line and the tax line.
        f2 = f2+Tva()+f3;


        return f2;
    }

    public String Tva() {
        String  f2="";

        // The VAT table is printed only when Dttax is set. Otherwise an empty string is returned.
        if((Dttax))
        {
            f2 ="\n\n"+c.getResources().getString(R.string.dttax)+"  "+ "**************"+"\n";
            f2=f2+ WidthLine(c.getResources().getString(R.string.sb).length(), 16)+c.getResources().getString(R.string.sb)+"      "+
                    WidthLine(c.getResources().getString(R.string.tot).length(), 7)+c.getResources().getString(R.string.tot)+"\n";
            Double ht = 0.0;
            Double tva=0.0;
            Double rate = 0.0 ;

            // The US locale fixes the decimal separator to a dot, which the rate-label
            // replacements below depend on.
            DecimalFormat formatterct=new DecimalFormat(money, new DecimalFormatSymbols(java.util.Locale.US));
            // There is one row per distinct VAT rate. PRICE is the gross total of all items at
            // that rate for this table.
            Cursor cursor = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
            try
            {
                if (cursor.moveToFirst()) {
                    do{

                        rate = cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE"));
                        Double ratecp=0.0;
                        ratecp=rate*100;
                        // The net amount is taken out of the gross price. For 110.00 at rate 0.10,
                        // ht is 100.00 and tva is 10.00.
                        ht= (cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) /(1+rate));
                        tva= ((cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) -  ht));

                        // Trailing zeros are trimmed from the rate label. 0.20 gives "20.00%" and
                        // becomes "20%"; 0.055 gives "5.50%" and becomes "5.5%".
                        String Ratestring=formatterct.format(ratecp)+"%";
                        Ratestring=Ratestring.replace(".00%","%");
                        Ratestring=Ratestring.replace(".50%",".5%");
                        Ratestring=Ratestring.replace(".10%",".1%");
                        Ratestring=Ratestring.replace(".20%",".2%");
                        Ratestring=Ratestring.replace(".30%",".3%");
                        Ratestring=Ratestring.replace(".40%",".4%");
                        Ratestring=Ratestring.replace(".60%",".6%");
                        Ratestring=Ratestring.replace(".70%",".7%");
                        Ratestring=Ratestring.replace(".80%",".8%");
                        Ratestring=Ratestring.replace(".90%",".9%");

                        // Each row holds the rate, the net amount and the VAT amount, padded into
                        // fixed columns.
                        f2= f2 +WidthLine(Ratestring.length(), 3)+Ratestring+"  "+WidthLine(formatter.format(ht).length(), 10)+formatter.format(ht)+"      "+WidthLine(formatter.format(tva).length(), 7)+formatter.format(tva)+"\n";
                    }while(cursor.moveToNext());
                }
                // If reading fails, the exception is swallowed and the rows gathered up to that
                // point are still returned.
                cursor.close();
            }
            catch(Exception ignored)
            {

            } finally
            {

            }


            if(f2!="")
            {
                f2 = f2+"\n";
                f2 = f2+"******************************"+"";

            }

        }
        else
        {
            f2 ="";
        }


        return f2;
    }

    public String UsbPrinterTotal() {
        String  f2="";

        // The grand total line always prints, whatever the Dtax and Dttax settings.
        f2 = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        f2="\n"+f2+"\n";


        return f2;
    }

    /**
     * This returns true only when the character occurs in hexa_value. An empty or null string
     * gives false, because the null pointer exception is caught.
     */
    public boolean hexChecker(char c, String hexa_value)
    {
        Boolean hexcheckbool = false;

        int index=-1;
        try {
            if(hexa_value.length()!=0)
            {
                index = hexa_value.indexOf(c);

                if(index > -1)
                    hexcheckbool = true;
            }

        } catch (NullPointerException n) {

        }
        return hexcheckbool;
    }

}
