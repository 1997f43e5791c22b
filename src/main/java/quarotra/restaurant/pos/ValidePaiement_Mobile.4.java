package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This dialog turns a table's or customer's kitchen order into a saved ticket, writing its
 * receipt, sales, stock and payment rows.
 */
public class ValidePaiement_Mobile extends Dialog implements
        android.view.View.OnClickListener {
    public Dialog d;
    private SQLiteDatabase mydb;
    String CloudDate = "";
    private String Kitchen_delete = "";
    private String Kitchen_tables = "";
    private String maxlent = "17";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    private String customers = null;
    private String Pays = "";
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String, String> Paiement_methods;
    public String tables = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String User;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    private String money = "#0.00";
    public Activity c;

    /**
     * Returns width minus pos spaces. For example, width 48 and pos 10 give 38 spaces. If pos is
     * at or past width, the result is empty.
     */
    public String WidthLine(int pos, int width) {
        String space = "";
        int espacement = width - pos;
        for (int i = 0; i < espacement; i++) {
            space += " ";
        }
        return space;
    }

    /**
     * Returns exactly width spaces, or an empty string when width is zero or negative.
     */
    public String WidthLine2(int width) {
        String space = "";
        for (int i = 0; i < width; i++) {
            space += " ";
        }
        return space;
    }

    /**
     * MAX over an empty table still returns one row with NULL, so the result can be null.
     */
    public String getSequence() {
        String Sequence = "";
        String sql_total = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                Sequence = mCursor.getString(mCursor.getColumnIndexOrThrow("SEQUENCE"));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return Sequence;
    }

    /**
     * Moves every kitchen row of the current table into the receipt, sales and stock tables under
     * one ticket number, then records the payments and any cashback.
     */
    public void SaveTicket() {
        Cursor mCursor;
        String Sequence = "";
        String ticket;
        String CloudTicket = "false";
        String status_tables_close = "";

        try {
            ActiveUsers();
            // The compact stamp is stored locally. The dashed form is kept in CloudDate.
            SimpleDateFormat date_filter = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.US);
            SimpleDateFormat date_cloud = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            String Cdate = date_filter.format(new Date());
            CloudDate = date_cloud.format(new Date());
            String sql_total = "SELECT * FROM KITCHEN WHERE TABLES=? order by id asc ";
            mCursor = mydb.rawQuery(sql_total, new String[]{String.valueOf(tables)});
            mobiles.clear();
            Kitchen_tables = tables;
            // All receipt lines of this ticket share one sequence value.
            Sequence = getSequence();
            ticket = getOrderNum() + "";
            double reward_cst = 0;
            // The cloud decision is made once, before the loop, and every row follows it.
            if (GetPeriodCloud() > 0 && getCldMulti()) {
                CloudTicket = "true";
            }
            int customers_ticket = 0;
            // With no kitchen rows there are no receipt or sales lines, but the payments below are
            // still written.
            if (mCursor.moveToFirst()) {
                do {
                    try {
                        // A failure on one row skips the rest of that row's statements and moves
                        // on to the next row. Statements already run for that row are kept.
                        mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{Sequence, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), Cdate, ticket, User});
                        //delete statement
                        Kitchen_delete = mCursor.getString(mCursor.getColumnIndexOrThrow("DATENOW"));
                        // Each kitchen line is removed right after it is copied, so a second save
                        // of the same table finds nothing left to sell.
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, mCursor.getString(mCursor.getColumnIndexOrThrow("id"))});
                        if (CloudTicket == "true") {
                            // In cloud mode the offline copy of the table is dropped, and the
                            // delete marker is replaced, not added again.
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{tables});
                            mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{tables, Kitchen_delete});
                            mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
                        }

                        //insert into the sales tables, by customer or by table
                        if (customers != null) {
                            try {
                                // Only PRICE is added, not PRICE times QTY, and only when a
                                // customer is set. A price that fails to parse adds nothing.
                                reward_cst += mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"));
                            } catch (NumberFormatException e) {
                            }
                            String category = GetCategory(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                            mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);", new String[]{customers, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate});
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{customers, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate, c.getResources().getString(R.string.takeaway), category});
                        } else {
                            // The floor status is looked up on the first row only and reused for
                            // every later row of this table.
                            if (customers_ticket == 0) {
                                status_tables_close = GetFloor(tables);
                                customers_ticket++;
                            }
                            String category = GetCategory(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                            //Save data tables
                            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{tables, mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getString(mCursor.getColumnIndexOrThrow("PRICE")), mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")), ticket, Cdate, status_tables_close, category});
                        }

                        //take the sold quantity out of the stock
                        mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);", new String[]{mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) * -1 + "", BuyPrice(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY"))) + "", Cdate, "T" + ticket});
                        Mobile mobile = new Mobile();
                        mobile.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")));
                        mobile.setPrice(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                        mobile.setQty(mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")));
                        mobiles.add(mobile);
                    } catch (Exception e) {
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            int customer_rewared = 0;
            for (int i = 0; i < Paiement_method.size(); i++) {
                try {
                    if (i == 0) {
                        // Existing payments for this ticket are cleared once, before the first
                        // insert, so saving the same ticket again does not duplicate them.
                        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET='" + ticket + "' ");
                    }
                    Paiement_methods = Paiement_method.get(i);
                    // Each payment row asks for the sequence again, while receipt lines all share
                    // the one read before the loop.
                    mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{getSequence(), Paiement_methods.get("2"), Paiement_methods.get("1"), Cdate, ticket});
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), Paiement_methods.get("1"), Cdate, Paiement_methods.get("2"), ticket});
                        customer_rewared = 1;
                    }
                    if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                        // A cashback payment is spent balance, so it is stored negated in CDEBT; a
                        // 12.50 payment becomes -12.5.
                        double cshb = Double.parseDouble(Paiement_methods.get("1")) * -1;
                        mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(), cshb + "", Cdate, c.getString(R.string.cashback), ticket});
                        customer_rewared = 1;
                    }
                } catch (Exception e) {
                }
            }
            // Cashback is earned only when no debt or cashback payment was written for this
            // ticket.
            if (customer_rewared == 0) {
                String cstro = IdCUstomer();
                double cb_point_earned = CashBackRate(cstro);
                if (cstro != "" && cb_point_earned > 0) {
                    // The cashback earned is rate percent of reward_cst; for example, a rate of 5
                    // on a 40.00 total gives 0.05 * 40 = 2.0.
                    mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{cstro, ((cb_point_earned / 100) * reward_cst) + "", Cdate, c.getString(R.string.cashback), ticket});
                }
            }
            // This runs after the loop with the DATENOW of the last row that was processed, so
            // DELETE_TABLE holds one marker for the whole table.
            if (GetPeriodCloud() > 0 && getCldMulti()) {
                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ", new Object[]{tables});
                mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=? AND DATES=?", new Object[]{tables, Kitchen_delete});
                mydb.execSQL("insert into DELETE_TABLE (tables,DATES) values(?,?);", new String[]{tables, Kitchen_delete});
            }
        } catch (OutOfMemoryError ome) {
            // On low memory the save stops silently. Rows written so far stay written.
            return;
        } catch (Exception e) {
            // Any other failure is only shown as a toast. Nothing written before the failure is
            // undone.
            Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the SETTINGS row with id 1 is read. If it is missing, the fields keep their earlier
     * values.
     */
    public void Settings() {
        String sql_total = "SELECT * FROM SETTINGS "
                + " WHERE id='1' ";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                Symbol = mCursor.getString(mCursor.getColumnIndexOrThrow("PAYS"));
                kitchenport = mCursor.getInt(mCursor.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = mCursor.getString(mCursor.getColumnIndexOrThrow("KITCHENIP"));
                money = mCursor.getString(mCursor.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = mCursor.getString(mCursor.getColumnIndexOrThrow("ADRESSE"));
                phone = mCursor.getString(mCursor.getColumnIndexOrThrow("PHONE"));
                Shop = mCursor.getString(mCursor.getColumnIndexOrThrow("NAME"));
                Tin = mCursor.getString(mCursor.getColumnIndexOrThrow("BARIP"));
                Pays = mCursor.getString(mCursor.getColumnIndexOrThrow("PAYS"));
            } while (mCursor.moveToNext());
            mCursor.close();
        }
        mCursor.close();
    }

    /**
     * Only widths 58 and 80 change the layout. Any other value, or an empty table, keeps the
     * current header, Hshop and maxlent.
     */
    public void PrinterWidth() {
        String sql_total = "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ";
        Cursor mCursor = mydb.rawQuery(sql_total, null);
        if (mCursor.moveToFirst()) {
            do {
                // The 58 mm layout uses a 30-column header, a 14-column shop line and names of up
                // to 15 characters.
                if (mCursor.getInt(mCursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";
                }
                // The 80 mm layout uses a 48-column header, a 24-column shop line and names of up
                // to 17 characters.
                if (mCursor.getInt(mCursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }
}
