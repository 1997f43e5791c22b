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

public class ValidePaiement extends Dialog implements
        View.OnClickListener {
    private String customers = null;
    public DecimalFormat formatter;

public  String maxlent = "17";
private  String your_message = ""; //Message 
private  boolean Dshop = false; //Activer le nom de restaurants
private  boolean Dadres = false; //Activer l'adrese du restaurants
private  boolean Dtel = false;   //Activer le tel de restaurants
private  boolean Dtin = false;   //Activer le tin de restaurants
    public  Activity c;
    private SQLiteDatabase mydb;
    public  Boolean drawer =false;
    public EditText change;
    public boolean  isBig=true;
    public Map<String, String> Paiement_methods;
    public  List<Map<String, String>> Paiement_method = new ArrayList<Map<String,String>>();
    public  String tables=null, subtotals=null, taxes=null,totals=null;
    public int header=48,Hshop=24;
    public  int PrinterWidth=80;
    public String User;
    public String Addrese=null,Shop=null,Tin=null,phone=null;

    private String Sygns="";

    private boolean vat = false;

    // PRINT FOOTER
    public String UsbPrinterFooter() {

        String DetailsToPrint="\n"+c.getResources().getString(R.string.paiementm)+"\n";

        // subtotal and tax lines
        String SUBTOTAL="";
        String TAXES="";
        // This compares references, not text; subtotal and tax lines are added unless totals and
        // subtotals are the same String object.
        if(totals!=subtotals){
            SUBTOTAL="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            TAXES="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
        }

        String TVA=Tva();

        // Width 1 gives the total almost no padding, unlike the 15 used for subtotal and tax.
        String TOTAL="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

        Calendar calendar=Calendar.getInstance();
        int second=calendar.get(Calendar.SECOND);
        int minute=calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.US).format(Calendar.getInstance().getTime());

        // names longer than maxlent are cut; with vat the prices are taken without tax
        Cursor cursor;
        if(!vat){
            // maxlent is built into the SQL text and is used as a length in substr, so it must
            // stay a plain number. substr with start 0 returns one character fewer than maxlent,
            // e.g. 16 characters when maxlent is "17".
            cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="
                    +maxlent+" THEN substr(NAME, 0, "+maxlent
                    +" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                    +" GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else{
            // With vat, each KITCHEN price is divided by 1+TVARATE to show it before tax, e.g. 12
            // at rate 0.2 gives 10. Rows with no PRODUCTS entry of the same name are left out by
            // the join.
            cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent
                    +" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "
                    +maxlent
                    +" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                    +" GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        int itemCount=0;
        if(cursor.moveToFirst()){
            String ITEMS="";
            do{
                String rawName=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                String note=cursor.getString(cursor.getColumnIndexOrThrow("NOTE"));
                double qty=cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"));
                // The text form of QTY gives the pad width; e.g. QTY "2" takes 1 column, so
                // WidthLine(1,5) pads the rest of the 5-column quantity field.
                String qtyText=cursor.getString(cursor.getColumnIndexOrThrow("QTY"));
                double price=cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));

                if(PrinterWidth==58){
                    if(note.contains("#")){
                        // NFD splits accented letters into base letter plus combining mark, and
                        // the regex drops the marks, so "Café" prints as "Cafe" on printers
                        // without accent support.
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        // A '#' in the note means supplements were added, so their total from
                        // GetSupM is subtracted and the line shows only the base item price; the
                        // supplements follow on their own lines.
                        String amount=formatter.format(price-GetSupM(rawName,note,qty).doubleValue());
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),13)+"  x"+qty
                                +WidthLine(qtyText.length(),5)+" "+WidthLine(amount.length(),6)+amount;
                    }
                    else{
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        // Without a '#' supplement note the grouped PRICE sum is printed as is; a
                        // 58 mm line has no currency sign, so name, qty and amount fit in about 32
                        // columns.
                        String amount=formatter.format(price);
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),13)+"  x"+qty
                                +WidthLine(qtyText.length(),5)+" "+WidthLine(amount.length(),6)+amount;
                    }
                }

                if(PrinterWidth==80){
                    if(note.contains("#")){
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price-GetSupM(rawName,note,qty).doubleValue());
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),15)+"  x"+qty
                                +WidthLine(qtyText.length(),9)+" "+WidthLine(amount.length(),9)+amount+" "+Sygns;
                    }
                    else{
                        String name=Normalizer.normalize(rawName, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","");
                        String amount=formatter.format(price);
                        ITEMS=ITEMS+"\n"+name+WidthLine(name.length(),15)+"  x"+qty
                                +WidthLine(qtyText.length(),9)+" "+WidthLine(amount.length(),9)+amount+" "+Sygns;
                    }
                }

                // supplements are kept in the note after '#'
                if(note.contains("#")){
                    // NAMECP is passed rather than NAME because NAME may be cut to maxlent
                    // characters and would no longer match the stored product name.
                    ITEMS=ITEMS+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),note,qty);
                }
                // Reads QTY as an int, so a fractional grouped quantity such as 1.5 adds only 1 to
                // the item count shown on the ticket.
                itemCount+=cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            }while(cursor.moveToNext());
        }
        cursor.close();

        String PAIEMENT ="";
        for (int index = 0; index < Paiement_method.size(); index++){

            Paiement_methods= Paiement_method.get(index);

            // Only the method whose label matches the cash string opens the drawer and may print a
            // change line; every other method prints just its amount.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
                //Check if we have drawer or not
                drawer=true;

                PAIEMENT=PAIEMENT+"\n"+
                        Paiement_methods.get("2").replace((char) 233, 'e').replace((char) 246, 'o').replace((char) 252, 'u').replace((char) 228, 'a').replace((char) 232, 'e').toUpperCase()+

                        WidthLine(Paiement_methods.get("2").length(),9)+
                        " :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+

                        formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

                if(change.getText().length()!=0){
                    PAIEMENT = PAIEMENT+"\n"+
                            c.getResources().getString(R.string.changem).toUpperCase() +

                            WidthLine(6,9)+

                            " :"+

                            WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+

                            formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns ;

                }
            }else{

                PAIEMENT=PAIEMENT+"\n"+
                        Paiement_methods.get("2").replace((char) 233, 'e').replace((char) 246, 'o').replace((char) 252, 'u').replace((char) 228, 'a').replace((char) 232, 'e').toUpperCase()+

                        WidthLine(Paiement_methods.get("2").length(),9)+
                        " :"+
                        WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+

                        formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
            }

        }

        String TICKET_HEADER="";

        if(PrinterWidth==58){
            String S="";
            if(customers==null)
                S=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

            TICKET_HEADER=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    S+
                    c.getResources().getString(R.string.dates)+
                    date+"  \n"+
                    c.getResources().getString(R.string.cashier)+" : "+User+
                    "  \n- - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+
                    "           "+ c.getResources().getString(R.string.qty)+
                    "      "+c.getResources().getString(R.string.amount)+
                    "\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth==80){
            String S="";
            if(customers==null)
                S=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

            TICKET_HEADER=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
                    S+
                    c.getResources().getString(R.string.dates)+
                    date+"  \n"+
                    c.getResources().getString(R.string.cashier)+" : "+User+
                    "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+
                    c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"             "+
                    c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - -";
        }

        String ITEMS_NUMBER="\n"+c.getResources().getString(R.string.itemsn)+itemCount+"\n";

        // Centres the closing text in a line of header columns, e.g. (48-20)/2 gives 14 leading
        // spaces for a 20-character text.
        String MESSAGE=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);

        // centre the address, phone and tin, or hide them when disabled
        if(Addrese!=null && Addrese.length()==0){
            // empty address stays as it is
        }
        else if(!Dadres){
            Addrese="";
        }
        else if(Addrese!=null){
            Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
        }

        if(phone!=null && phone.length()==0){
            // empty phone stays as it is
        }
        else if(!Dtel){
            phone="";
        }
        else if(phone!=null){
            phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
        }

        if(Tin!=null && Tin.length()==0){
            // empty tin stays as it is
        }
        else if(!Dtin){
            Tin="";
        }
        else if(Tin!=null){
            Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
        }

        String SHOP_INFO=Addrese+phone+Tin+"\n\n";

        String DELIVERY=Delivery();
        String KITCHEN_NUM=getKitchenNum();

        String PRINT=DetailsToPrint+PAIEMENT;
        String END=MESSAGE+"\n\n";

        String SHOP_INDENT="";
        if(Shop!=null && Shop.length()!=0){
            // The shop name is centred in Hshop columns, not header, because it is printed in a
            // larger font.
            SHOP_INDENT=WidthLine2((Hshop-Shop.length())/2);
        }

        // Only the payment block and closing message are returned; header, items, totals, shop
        // info, delivery and kitchen number are built here but left out of the result.
        return PRINT+END;

    }

    // Print the shope's name
   public String UsbPrinterShop(){
        String printShop = "";
        if(Shop!=null)
          printShop = WidthLine2((Hshop-Shop.length())/2)+Shop;
        else
            printShop = "";

        // Dshop set to false hides the shop name even when Shop is set.
        if(Dshop==false){
                printShop = "";
            }


         // The shop name is returned only in large mode; otherwise an empty string is returned.
         if(isBig==true){

                 return printShop;
            }

        return "";

    }


    /**
     * Returns true only when pressedKey appears in characterString; an empty string gives false,
     * and a null string is caught and also gives false.
     */
    public boolean hexChecker(char pressedKey, String characterString) {
        Boolean pressed=false;

        try{
            if (pressed.equals(false) && characterString.length()!=0) {

                if(characterString.indexOf(pressedKey)>-1){
                    pressed=true;
                }

            }
        }
        catch(NullPointerException exception){}

        return pressed;
    }
}
