package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement extends Dialog implements
        View.OnClickListener {



	private SQLiteDatabase mydb;



    public Activity c;

    public String  maxlent = "17";

    private String Kitchen_delete ="";
    private String Kitchen_tables ="";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    private String CloudDate="";
    public String tables = null;

    public int header = 48;

    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String Symbol = null;
    public String User;


    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    private String barip = null;

    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String, String> Paiement_methods;

	private String Sygns ="" ;

    private String customers = null;

    private String Pays = "";

    private String money = "#0.00";


    // Spaces needed to pad a text of length i up to width i1
    public String WidthLine(int i, int i1){
        // A count of zero or less gives "". For example, text of length 5 in a width of 17 gets 12
        // spaces.
        int count = i1 - i;
        String spaces = "";
        for (int n = 0; n < count; n++) {
            spaces = spaces + " ";
        }
        return spaces;
    }

    /**
     * Builds i spaces. Zero or a negative i gives "".
     */
    public String WidthLine2(int i){
        String spaces = "";
        for (int n = 0; n < i; n++) {
            spaces = spaces + " ";
        }
        return spaces;
    }

    public int getMaxR(){
        Cursor mx = null;
        int i=0;
        try{
            // The cast makes the comparison numeric, so "10" ranks above "9". An empty table or an
            // error gives 0.
            mx = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT",null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getInt (mx.getColumnIndexOrThrow("id"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }

    public int getMaxP(){
        Cursor mx = null;
        int i=0;
        try{
            // Same rule as getMaxR: numeric maximum, or 0 on an empty table or an error.
            mx = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getInt (mx.getColumnIndexOrThrow("id"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }

    public String getSequence(){
        Cursor mx = null;
       String i="";
        try{
            // On an empty table SQLite still returns one row holding NULL, so the result is null.
            // A failed query gives "".
            mx = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
            if (mx.moveToFirst()) {
                do {
                    i=mx.getString(mx.getColumnIndexOrThrow("SEQUENCE"));
                } while (mx.moveToNext());
            }
            mx.close();
        }catch(Exception e){}
        return i;
    }



    /**
     * Moves every kitchen line of the current table into receipt, sales and stock, then records
     * the payments and customer balance changes. It assumes tables, customers, Paiement_method and
     * c are set beforehand.
     */
    public void SaveTicket(){
        try {
        	ActiveUsers();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            Date date = new Date();
            String myFormattedDate = dateFormat.format(date);
            CloudDate = dateFormat2.format(date);
            mobiles.clear();
            Kitchen_tables = tables;

            // All receipt lines share this sequence, but each payment row reads the sequence again
            // when it is inserted.
            String mo =getSequence();
            int PR = getOrderNum();
            int upd = 0;

            boolean cust = false;


            // The cloud cleanup runs only when GetPeriodCloud() is above zero and getCldMulti()
            // holds.
            if (GetPeriodCloud()>0	&&	getCldMulti()){upd=1;}


            // Kitchen lines are read oldest first, so receipt, sales and stock rows keep the order
            // the items were sent.
            Cursor resN = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? order by id asc ",new String[]{String.valueOf(tables)});
            double totalCustomer=0;
            if (resN.moveToFirst()){
                int gotFirst=0;
                String area = "";
                do {
                    // A line that fails to move from the kitchen is not booked further
                    try {
                        // Every line of the table goes into RECIEPT under one sequence (mo) and
                        // one order number (PR), so the whole table becomes one ticket.
                        mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                                new String[]{mo,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),myFormattedDate,""+PR,User});

                        // This keeps the DATENOW of the last line moved. The cloud cleanup after
                        // the loop uses it, so it must be set before the kitchen row is deleted.
                        Kitchen_delete = resN.getString(resN.getColumnIndexOrThrow("DATENOW"));
                        // The kitchen row is removed only after its receipt row is written. If
                        // either step throws, the continue below skips the sales and stock steps
                        // for that line.
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ",
                                new Object[]{String.valueOf(tables), resN.getString(resN.getColumnIndexOrThrow("id"))});

                        // upd is decided once before the loop, so every line of the ticket uses
                        // the same cloud setting.
                        if(upd == 1) {
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=?", new Object[]{String.valueOf(tables)});
                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{String.valueOf(tables), String.valueOf(Kitchen_delete)});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
                        }


                    }catch (Exception e){
                        continue;
                    }



                    try {
                        // With no customer, sales are booked under the table with its floor area.
                        // The area is looked up only once per ticket, which is what gotFirst
                        // guards.
                        if(customers == null) {
                            if(gotFirst == 0) {
                                area = GetFloor(tables);
                                gotFirst=1;
                            }
                            String Category_name = GetCategory(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                            new String[]{tables,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate,area,Category_name});
                        }else{
                            try {
                                // Each line's PRICE is added as stored, and QTY is not applied. A
                                // PRICE that cannot be read adds nothing rather than stopping the
                                // ticket.
                                totalCustomer += resN.getDouble(resN.getColumnIndexOrThrow("PRICE"));
                            }catch(NumberFormatException e){}
                            String Category_name = GetCategory(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                            mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
                            new String[]{customers,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate});

                            // Customer tickets are also recorded in TABLES_NewSALES, under the
                            // customer and labelled as takeaway in place of a floor area.
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                            new String[]{customers,resN.getString(resN.getColumnIndexOrThrow("NAME")),resN.getString(resN.getColumnIndexOrThrow("PRICE")),resN.getString(resN.getColumnIndexOrThrow("QTY")),""+PR,myFormattedDate,c.getResources().getString(R.string.takeaway),Category_name});
                        }
                    }catch (Exception e){
                        // A line whose sales row fails gets no stock movement and is not added to
                        // the mobiles list.
                        continue;
                    }



                    try {
                        // The stock entry takes the quantity out, e.g. QTY 2 is written as "-2.0".
                        // NUM is "T" plus the order number, so PR 57 gives "T57".
                        mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
                        new String[]{resN.getString(resN.getColumnIndexOrThrow("NAME")),""+(resN.getDouble(resN.getColumnIndexOrThrow("QTY")) * -1),""+BuyPrice(resN.getString(resN.getColumnIndexOrThrow("NAME")), resN.getDouble(resN.getColumnIndexOrThrow("QTY"))),myFormattedDate,"T"+PR});
                        Mobile m = new Mobile();
                        m.setName(resN.getString(resN.getColumnIndexOrThrow("NAME")));
                        m.setPrice(resN.getDouble(resN.getColumnIndexOrThrow("PRICE")));
                        m.setQty(resN.getDouble(resN.getColumnIndexOrThrow("QTY")) );
                        mobiles.add(m);
                    }catch (Exception e){}

                } while (resN.moveToNext());
            }
            resN.close();


            // Each entry of Paiement_method is one payment part. Key "1" holds the amount and key
            // "2" holds the method name.
            for(int i=0;i<(Paiement_method.size()) ;i++) {

                if(i==0){
                    try {
                        // This runs only on the first entry and clears earlier payments for this
                        // order number, so saving again replaces them instead of doubling them. If
                        // the delete fails, the first payment part is skipped.
                        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET='"+PR+"' ");
                    }catch (Exception e){
                        continue;
                    }
                }

                try {
                Paiement_methods = Paiement_method.get(i);
                mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
                new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"),myFormattedDate,""+PR});

                    // A payment by debt is also written as a debt for the customer, for the same
                    // amount.
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), Paiement_methods.get("1"), myFormattedDate, Paiement_methods.get("2"), "" + PR});
                        cust  = true;
                    }

                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                        // Cashback used as payment lowers the customer's balance, e.g. an amount
                        // of "5.00" is stored as -5.0.
                        double debt = Double.parseDouble(Paiement_methods.get("1")) *(-1.0);
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), "" + debt, myFormattedDate, c.getString(R.string.cashback), "" + PR});
                        cust  = true;
                    }
                }catch (Exception e){}

            }

            // Without a debt or cashback payment, the customer earns cashback on this ticket
            if(!cust){
                String ID_CUST = IdCUstomer();
                double cash_back = CashBackRate(ID_CUST);
                // The customer earns the rate as a percent of totalCustomer, e.g. a rate of 5 on
                // 40.00 adds 2.0.
                if (ID_CUST != "" && cash_back > 0) {
                    mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{ID_CUST, "" + (cash_back / 100.0 * totalCustomer), myFormattedDate, c.getString(R.string.cashback), "" + PR});
                }
            }

             // This repeats the per-line cloud cleanup once more after all lines, using the last
             // Kitchen_delete.
             if(GetPeriodCloud() > 0	&&	getCldMulti()){
                 mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{String.valueOf(tables)});
                 mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{String.valueOf(tables), String.valueOf(Kitchen_delete)});
                 mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
             }

        }catch (Throwable t){}



    }

    public void Settings(){
        try {
            // Only the row with id 1 is used. If more rows match, the last one read wins.
            Cursor res = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
            if (res.moveToFirst()) {
                do {
                    Symbol = res.getString(res.getColumnIndexOrThrow("PAYS"));
                    kitchenport = res.getInt(res.getColumnIndexOrThrow("KITCHENPORT"));
                    kitchenip = res.getString(res.getColumnIndexOrThrow("KITCHENIP"));
                    money = res.getString(res.getColumnIndexOrThrow("KITCHENIP"));
                    Addrese = res.getString(res.getColumnIndexOrThrow("ADRESSE"));
                    phone = res.getString(res.getColumnIndexOrThrow("PHONE"));
                    Shop = res.getString(res.getColumnIndexOrThrow("NAME"));
                    Tin = res.getString(res.getColumnIndexOrThrow("BARIP"));
                    Pays = res.getString(res.getColumnIndexOrThrow("PAYS"));
                } while (res.moveToNext());
            }
           res.close();

        }catch(Exception e){}

    }


    public void PrinterWidth() {
        try {
            Cursor res = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ", null);
            if (res.moveToFirst()) {
                do {
                    // Only 58 and 80 change the layout. Any other width keeps the current values,
                    // which start as the 80 mm layout.
                    if (res.getInt(res.getColumnIndexOrThrow("PWIDTH")) == 58) {
                        header = 30;
                        Hshop = 14;
                        PrinterWidth = 58;
                        maxlent = "15";
                    }

                    if (res.getInt(res.getColumnIndexOrThrow("PWIDTH")) == 80) {
                        header = 48;
                        Hshop = 24;
                        PrinterWidth = 80;
                        maxlent = "17";
                    }

                } while (res.moveToNext());
            }
            res.close();

        } catch (Exception e) {
        }

    }

    public void getCurrency(){
        try {

            // This depends on Symbol, so Settings must run first. Otherwise the lookup is made
            // with "null".
            Cursor res = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
            if (res.moveToFirst()) {
                do {
                    Sygns = res.getString(res.getColumnIndexOrThrow("SIGNS"));
                } while (res.moveToNext());
            }
            res.close();

        }catch(Exception e){}

    }

    public void ActiveUsers(){
        try {
            // Takes the first non-empty active user.
            Cursor res = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1" , null);
            if (res.moveToFirst()) {
                do {
                    User = res.getString(res.getColumnIndexOrThrow("ACTIVEUSER"));
                } while (res.moveToNext());
            }
            res.close();

            // A waiter login, when present, replaces the active user as the name on the receipt.
            if(!ActiveWAITERUSERSs().equalsIgnoreCase("") ) {
                User = ActiveWAITERUSERSs();
            }

        }catch(Exception e){}

    }

    public void printers(){
        try {

            // The printer row with id 1 supplies the bar printer's address and port. Both keep
            // their defaults when the row is missing.
            Cursor res = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
            if (res.moveToFirst()) {
                do {
                    barip = res.getString(res.getColumnIndexOrThrow("IP"));
                    barport = res.getInt(res.getColumnIndexOrThrow("PORTS"));
                } while (res.moveToNext());
            }
            res.close();
        }catch(Exception e){}
    }
}
