package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog that closes a split bill: it saves the ticket, prints it or opens the drawer, clears the
 * table's working rows and returns to the sales screen.
 */
public class Split_Valide extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;

    private SQLiteDatabase mydb;
    public String maxlent = "17";
    BluetoothAdapter mBluetoothAdapter;
    public String IsFast = "notfast";
    private boolean IsVirtical = false;
    private String customers = null;
    private String CloudDate = "";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    private String Pays = "";
    String BlueTable = "";
    public Map<String, String> Paiement_methods;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String method = "cash";
    public String tables = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;

    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;

    private USBAdapter usba;

    private String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns = "";
    private String money = "#0.00";

    public TextView total_paiements;

    private String User;

    public DecimalFormat formatter;


    /**
     * Builds a run of spaces used to centre text; zero or a negative width gives an empty string.
     */
    public String WidthLine2(int width) {

        String msg="";
        for (int i = 0; i < width; i++)
            msg += " ";

        return msg;

    }
    /**
     * Returns the highest SEQUENCE as text. MAX always yields one row, so an empty SEQUENCE table
     * gives null rather than an empty string.
     */
    public String getSequence() {

        Cursor cursor = mydb
                .rawQuery("SELECT MAX(cast(SEQUENCE as integer)) as SEQUENCE FROM SEQUENCE",
                        null);
        String category = "";

        if (cursor.moveToFirst()) {
            do {

                category = cursor.getString(cursor
                        .getColumnIndexOrThrow("SEQUENCE"));


            } while (cursor.moveToNext());
        }
        cursor.close();
        return category;
    }
    /**
     * Moves every KITCHEN row of the current table into the sales tables under one ticket number
     * and then writes the payments. It relies on customers being set by Delivery(), so callers run
     * Delivery() first.
     */
    public void SaveTicket() {

        SimpleDateFormat datetime = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.US);
        SimpleDateFormat datetime2 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        String DateNow = datetime.format(new Date());
        CloudDate = datetime2.format(new Date());

        int k = 0;
        mobiles.clear();
        // Every receipt line of this ticket shares this sequence value.
        String seq = getSequence();
        int ID = getOrderNum();
        String ticketID = "" + ID;
        String Away="";


        Cursor cursor1 = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ",
                new String[]{String.valueOf(tables)});
        if (cursor1.moveToFirst()) {
            do {
                // A failing row is skipped silently, but statements already run for that row are
                // not undone.
                try {

                    mydb.execSQL(
                            "insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                            new String[]{seq, cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("NAME")), cursor1
                                    .getString(cursor1
                                            .getColumnIndexOrThrow("PRICE")),
                                    cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("QTY")),
                                    DateNow, ticketID, User});

                    // Each row is deleted right after it is copied, so rows that were already
                    // copied are gone even if a later row fails.
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ",
                            new Object[]{String.valueOf(tables),
                                    String.valueOf(cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("id")))});

                    // A delivery customer exists, so the lines are also booked to the customer and
                    // the table column holds the customer's phone key, marked as takeaway.
                    if (customers != null) {

                        String category = GetCategory(cursor1.getString(cursor1
                                .getColumnIndexOrThrow("NAME")));

                        mydb.execSQL(
                                "insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
                                new String[]{customers, cursor1.getString(cursor1
                                        .getColumnIndexOrThrow("NAME")), cursor1
                                        .getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow});

                        mydb.execSQL(
                                "insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                                new String[]{customers,
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("NAME")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow,
                                        c.getResources().getString(
                                                R.string.takeaway),
                                        category});

                    } else {
                        // The floor is looked up once per ticket with the "SP_" split prefix
                        // removed, e.g. "SP_12" is looked up as "12".
                        if (k == 0) {
                            Away = GetFloor(tables.replace("SP_", ""));
                            k++;
                        }

                        String category = GetCategory(cursor1.getString(cursor1
                                .getColumnIndexOrThrow("NAME")));

                        mydb.execSQL(
                                "insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
                                new String[]{tables,
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("NAME")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("PRICE")),
                                        cursor1.getString(cursor1
                                                .getColumnIndexOrThrow("QTY")),
                                        ticketID, DateNow, Away, category});

                    }



                    // Stock is reduced by negating the quantity, e.g. QTY 2 is stored as "-2.0",
                    // and NUM ties the movement to the ticket as "T" plus the ticket id.
                    mydb.execSQL(
                            "insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
                            new String[]{cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("NAME")),
                                    (cursor1.getDouble(cursor1
                                            .getColumnIndexOrThrow("QTY")) * -1)
                                            + "",
                                    "" + cursor1.getString(cursor1
                                            .getColumnIndexOrThrow("PRICE")),
                                    DateNow, "T" + ticketID});

                    Mobile mobile = new Mobile();
                    mobile.setName(cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")));
                    mobile.setPrice(cursor1.getDouble(cursor1
                            .getColumnIndexOrThrow("PRICE")));
                    mobile.setQty(cursor1.getDouble(cursor1
                            .getColumnIndexOrThrow("QTY")));
                    mobiles.add(mobile);

                } catch (Exception e) {

                }
            } while (cursor1.moveToNext());
        }

        cursor1.close();

        // Payments are written after the lines. An empty payment list writes and deletes nothing.
        for (int i = 0; i < Paiement_method.size(); i++) {
            try {

                // Old payments for this ticket are cleared only once, before the first insert, so
                // saving the same ticket again replaces its payments instead of doubling them.
                if (i==0){
                    mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? ", new Object[]{ticketID});
                }

                Paiement_methods = Paiement_method.get(i);

                // Key "1" holds the amount and key "2" the payment name.
                mydb.execSQL(
                        "insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
                        new String[]{getSequence(),Paiement_methods.get("2"),
                                Paiement_methods.get("1"), DateNow, ticketID});

            } catch (Exception e) {

            }

        }


    }



    /**
     * Loads shop and printer settings from the single SETTINGS row with id 1; if that row is
     * missing, the fields keep their defaults.
     */
    public void Settings() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (cursor.moveToFirst()) {
            do {

                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                kitchenport = cursor.getInt(cursor
                        .getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = cursor.getString(cursor
                        .getColumnIndexOrThrow("KITCHENIP"));
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));

                Addrese = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
                Shop = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Tin = cursor.getString(cursor.getColumnIndexOrThrow("BARIP"));


                Pays = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));

            } while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Only the widths 58 and 80 change the layout; any other stored value keeps the 80 mm defaults
     * set on the fields.
     */
    public void PrinterWidth() {

        Cursor cursor = mydb.rawQuery(
                "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {

                if (cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";

                }
                if (cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";

                }

            } while (cursor.moveToNext());
        }

        cursor.close();

    }

    /**
     * Looks up the currency sign for the country read by Settings(), so Settings() must run first;
     * if several rows match, the last one wins.
     */
    public void getCurrency() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
                new String[]{String.valueOf(Symbol)});

        if (cursor.moveToFirst()) {
            do {
                Sygns = cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Takes the first non-empty active user; with none, User keeps its previous value.
     */
    public void ActiveUsers() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {

                User = cursor.getString(cursor
                        .getColumnIndexOrThrow("ACTIVEUSER"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Reads the printer stored in row id 1; its port and address choose the print path used by
     * quickcash() and opendrawer().
     */
    public void printers() {

        Cursor cursor = mydb.rawQuery(
                "SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
                barport = cursor
                        .getInt(cursor.getColumnIndexOrThrow("PORTS"));

            } while (cursor.moveToNext());
        }
        cursor.close();

    }
    /**
     * Pays the whole remaining total in cash, then prints and closes the ticket.
     */
    public void quickcash() {
        GetTotals();

        Map<String, String> MMAP = new HashMap<String, String>(2);
        // A comma decimal is changed to a dot so the amount can be stored and parsed as a number.
        MMAP.put("1", total_paiements.getText().toString().replace(",", "."));
        MMAP.put("2", c.getResources().getString(R.string.cash));
        Paiement_method.add(MMAP);

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }


        // The port value 99919 selects the USB printer instead of a network or Bluetooth one.
        if (barport == 99919) {

            try {

                Delivery();

                usba.printMessage(c, UsbPrinter(),
                        UsbPrinterShop(), UsbPrinterPay(),
                        UsbPrinterFooter(), UsbPrinterTotal());

                usba.closeConnection(c);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The ticket is saved after printing, so a print failure that is caught above still
            // records the sale.
            SaveTicket();
            SaveOrdersNum();

            tables.toString().replace(
                    c.getResources().getString(R.string.barn), "");
            tables.toString().replace(
                    c.getResources().getString(R.string.takeaway), "");

            // The table's working rows are removed only after SaveTicket() has copied them.
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                    new Object[]{String.valueOf(tables)});

            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                    new Object[]{String.valueOf(tables)});

            // SendOrder() runs after the cleanup and before the screen change.
            SendOrder();
            Intent intent;
            // IsVirtical chooses which sales screen to return to.
            if (IsVirtical) {
                intent = new Intent(c, Sales_Horisontal.class);
            } else {
                intent = new Intent(c, MainActivity.class);
            }

            // The returned table name drops the "SP_" split prefix.
            intent.putExtra("tables", tables.replace("SP_", ""));
            intent.putExtra("fastfood", IsFast);
            intent.putExtra("user", User);
            c.startActivity(intent);

        } else {

            // A printer address containing ':' is handled as a Bluetooth device.
            if (hexChecker(':',barip)){
                // From Android 12 on, BLUETOOTH_CONNECT must already be granted; without it
                // nothing is printed and the ticket is not closed here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(c,
                            android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        // If Bluetooth is off, the user is asked to turn it on (request code 2)
                        // and nothing is printed in this call.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent intentBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(intentBluetooth, 2);
                        } else {
                            // The table is kept in BlueTable for the Bluetooth print path.
                            BlueTable = tables;
                            Delivery();
                            Print_TicketBluethooth();
                        }
                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent intentBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(intentBluetooth, 2);
                    } else {
                        BlueTable = tables;
                        Delivery();
                        Print_TicketBluethooth();
                    }
                }
            }else{
                // Network printer path: print first, then clear the table, just as the USB path
                // does.
                Delivery();
                Print_Ticket();

                tables.toString().replace(
                        c.getResources().getString(R.string.barn), "");
                tables.toString().replace(
                        c.getResources().getString(R.string.takeaway),
                        "");

                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                        new Object[]{String.valueOf(tables)});

                mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                        new Object[]{String.valueOf(tables)});

                SendOrder();
                Intent intent;
                if (IsVirtical) {
                    intent = new Intent(c, Sales_Horisontal.class);
                } else {
                    intent = new Intent(c, MainActivity.class);
                }

                intent.putExtra("tables", tables.replace("SP_", ""));
                intent.putExtra("fastfood", IsFast);
                intent.putExtra("user", User);
                c.startActivity(intent);
            }

        }

    }

    /**
     * Closes the ticket without printing, using the payment method chosen in method.
     */
    public void NoPrinter() {
        // we finish the ticket

        Map<String, String> MMAP = new HashMap<String, String>(2);
        MMAP.put("1", total_paiements.getText().toString().replace(",", "."));
        MMAP.put("2", method);
        Paiement_method.add(MMAP);

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }

        // Delivery() runs before SaveTicket() so that customers is set for a delivery table.
        Delivery();

        SaveTicket();
        SaveOrdersNum();

        tables.toString().replace(
                c.getResources().getString(R.string.barn), "");
        tables.toString().replace(
                c.getResources().getString(R.string.takeaway), "");

        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(tables)});
        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
                new Object[]{String.valueOf(tables)});

        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
                new Object[]{String.valueOf(tables)});

        SendOrder();
        Intent intent;
        if (IsVirtical) {
            intent = new Intent(c, Sales_Horisontal.class);
        } else {
            intent = new Intent(c, MainActivity.class);
        }

        intent.putExtra("tables", tables.replace("SP_", ""));
        intent.putExtra("fastfood", IsFast);
        intent.putExtra("user", User);
        c.startActivity(intent);
    }

    /**
     * Opens the cash drawer on whichever printer type is configured, using the same routing as
     * quickcash().
     */
    public void opendrawer() {
        if (barport == 99919) {

            try {

                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c, "", "", "", "");
                usba.closeConnection(c);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // An address containing ':' goes to the Bluetooth drawer; any other address uses the
            // network drawer.
            if (hexChecker(':',barip)){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if (ContextCompat.checkSelfPermission(c,
                            android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent intentBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(intentBluetooth, 2);
                        } else {
                            OpenDrawerBluethooth();
                        }

                    }


                } else {
                    if (!mBluetoothAdapter.isEnabled()) {

                        Intent intentBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(intentBluetooth, 2);

                    } else {
                        OpenDrawerBluethooth();
                    }
                }

            }else {
                OpenDrawer();
            }

        }

    }

    /**
     * Builds the delivery block printed on the ticket and, as a side effect, sets customers to the
     * customer's phone key when the table has a delivery. Without a delivery, or when the width is
     * neither 58 nor 80, it returns an empty string.
     */
    public String Delivery() {

        String delv = "-"
                + c.getResources().getString(R.string.cds2) + "-";
        String newline = "";
        // Centres the title in the header width, e.g. with a header of 48 and a 10-character
        // title, (48 - 10) / 2 = 19 spaces are placed in front.
        int count = (header - delv.length()) / 2;
        newline = WidthLine2(count) + delv;

        String deliveryinformation = "";
        Cursor cursor1 = mydb.rawQuery(
                "SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ",
                new String[]{String.valueOf(tables)});
        if (cursor1.moveToFirst()) {
            do {

                customers = cursor1.getString(cursor1
                        .getColumnIndexOrThrow("TELD"));

                String otheraddress = "";
                String floor = "";

                if (cursor1.getString(
                        cursor1.getColumnIndexOrThrow("ADRESST")).length() != 0) {
                    otheraddress = cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESST"));
                }
                if (cursor1.getString(
                        cursor1.getColumnIndexOrThrow("ADRESSTR")).length() != 0) {
                    floor = cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSTR"));
                }

                // A phone key starting with "N" gets no phone line on the ticket.
                String tels = "";
                if (!cursor1.getString(cursor1.getColumnIndexOrThrow("TELD"))
                        .startsWith("N")) {
                    tels = c.getResources().getString(
                            R.string.cphont)
                            + cursor1
                            .getString(cursor1
                                    .getColumnIndexOrThrow("TELD"))
                            + "\n";
                }

                // The dashed rule is sized to the paper width; the 80 mm block below differs only
                // in its rule.
                if (PrinterWidth == 58)

                    deliveryinformation = "- - - - - - - - - - - - - - - - \n"
                            + newline
                            + "\n"
                            + c
                            .getResources()
                            .getString(R.string.customer)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")) + "\n"
                            + tels
                            + c.getResources().getString(
                            R.string.cadrs)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSO"))
                            + "\n"
                            + otheraddress + floor;

                if (PrinterWidth == 80)

                    deliveryinformation = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
                            + newline
                            + "\n"
                            + c
                            .getResources()
                            .getString(R.string.customer)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("NAME")) + "\n"
                            + tels
                            + c.getResources().getString(
                            R.string.cadrs)
                            + cursor1.getString(cursor1
                            .getColumnIndexOrThrow("ADRESSO"))
                            + "\n"
                            + otheraddress + floor;

            } while (cursor1.moveToNext());

        }

        cursor1.close();

        return deliveryinformation;

    }

    /**
     * Formats the supplement lines of one product, each price multiplied by dqty, e.g. a price of
     * "1,50" with dqty 2 prints as 3.00 in the money format.
     */
    public String GetSup(String dbname, String uQty, double dqty) {

        String Ites = "";

        Cursor cursor5 = mydb
                .rawQuery(
                        "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                        new String[]{String.valueOf(tables), String.valueOf(dbname)});

        if (cursor5.moveToFirst()) {
            do {

                // only supplements listed in uQty are printed
                if (uQty.toString().contains(cursor5.getString(cursor5.getColumnIndexOrThrow("ITEMS")))) {

                    Ites += "\n + "
                            + dqty
                            + " "
                            + cursor5
                            .getString(cursor5
                                    .getColumnIndexOrThrow("ITEMS"))
                            + WidthLine(cursor5
                            .getString(cursor5.getColumnIndexOrThrow("ITEMS"))
                            .toString().length(), 16)
                            + WidthLine(formatter.format((Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty)).length(), 2)
                            + formatter.format((Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty));
                }

            } while (cursor5.moveToNext());
        }

        cursor5.close();
        //add a new line at the end
        return Ites + "\n";
    }

    /**
     * Sums the same supplements that GetSup() prints, each multiplied by dqty, e.g. prices 1.5 and
     * 0.5 with dqty 2 give 4.0. No match gives 0.0.
     */
    public Double GetSupM(String dbname, String uQty, double dqty) {

        Double Ites =0.0;

        Cursor cursor5 = mydb
                .rawQuery(
                        "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS",
                        new String[]{String.valueOf(tables), String.valueOf(dbname)});

        if (cursor5.moveToFirst()) {
            do {

                // only supplements listed in uQty are added to the sum
                if (uQty.toString().contains(cursor5.getString(cursor5.getColumnIndexOrThrow("ITEMS")))) {

                    Ites +=  (Double.parseDouble(cursor5.getString(cursor5.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * dqty);
                }

            } while (cursor5.moveToNext());
        }

        cursor5.close();
        return Ites;
    }

}
