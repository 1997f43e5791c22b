/*
 * Lets staff split one table's ticket into a main ticket and a split ticket, both stored as
 * KITCHEN rows: the main one under the title with commas turned into dots, the split one under
 * that name with an "SP_" prefix. onCreate reads settings and currency, then loads the main ticket
 * into the first list. Tapping a line in either list shows only that side's arrow buttons, which
 * move one unit or the whole line across. Each move inserts the moved row on the target table,
 * moves matching SUPLIMENTPRICES rows, reloads the target list, then deletes the source table's
 * rows and rewrites them from its adapter before reloading it. The split ticket's totals go to
 * Split_Paiement_Mobile, while Back, the system back key and onDestroy rename every SP_ row back
 * onto the main table.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Split_Mobile extends Activity {
    /**
     * List showing the main ticket, filled from mobiles1 by refreshticket.
     */
    private  NonScrollListView myListView;
    /**
     * List showing the split ticket, filled from mobiles2 by refreshticket2.
     */
    private  ListView  myListView2;
    private TextView edit_ticket;
    private TextView edit_total;

    private ScrollView Scroled;
    private SQLiteDatabase mydb;

    private ImageView Right;
    private ImageView Left;

    private Button back;
    private Button splits;

    /**
     * Built in onCreate from the money pattern with US symbols, so it formats with a dot as
     * decimal separator; the reload methods use it to round every amount to the pattern's
     * decimals.
     */
    private DecimalFormat formatter;
    /**
     * Currency symbol shown before amounts; Currancyr holds it when it goes after, and getCurrency
     * fills one of the two and empties the other.
     */
    private String Currancy = "";
    private String Currancyr = "";
    /**
     * Timestamp written into DATENOW of every KITCHEN row this screen inserts; onCreate first sets
     * it to the current time, then replaces it with the Kitchen_dates extra.
     */
    private String Kitchen_dates = "";
    /**
     * Decimal pattern for all amounts; Settings replaces this default with the value stored in
     * SETTINGS.
     */
    private String money = "#0.00";

    private List<Map<String,String>> dataf =  new ArrayList<Map<String,String>>();

    private ArrayList<Paiement_Item> mobiles = new ArrayList<Paiement_Item>();
    private ArrayList<Mobile> mobiles2 = new ArrayList<Mobile>();
    private ArrayList<Mobile> mobiles1 = new ArrayList<Mobile>();

    /**
     * Scratch rows for the moves: element2 is the main-ticket line sent to the split ticket,
     * element the split line moved back or the row being rewritten.
     */
    private Mobile element;
    private Mobile element2;

    /**
     * Main-ticket sums from refreshticket: totals includes tax, subs excludes it, tax is the
     * difference.
     */
    private Double totals = 0.0;
    private Double subs = 0.0;
    private Double tax = 0.0;

    /**
     * Split-ticket sums from refreshticket2, passed to the payment screen.
     */
    private Double totals2 = 0.0;
    private Double subs2 = 0.0;
    private Double tax2 = 0.0;

    /**
     * Index of the last tapped row, shared by both lists; only the tapped side's arrows are made
     * visible, so the index is used with that side's adapter.
     */
    private int Position = 0;
    private String User = "";
    private String IsFast = "";

    /**
     * Main-ticket adapter; refreshticket replaces it with a new one over mobiles1 on every load,
     * and the move-right handlers read lines from it.
     */
    ItemsAdapter ItemsAdapter = new ItemsAdapter(this,mobiles1);
    /**
     * Adapter over mobiles2 that the move-left handlers read lines from and set again on
     * myListView2.
     */
    ItemsAdapter ItemsAdapter2 = new ItemsAdapter(this,mobiles2);
    private ImageView splitalll;
    private ImageView splitallr;
    private String Symbol = "";
    private String SIGN = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.split_mobile);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        Calendar c = Calendar.getInstance();
        Kitchen_dates = sdf.format(c.getTime());

        mydb = this.openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        myListView = (NonScrollListView)findViewById(R.id.listView1);
        myListView2 = (ListView) findViewById(R.id.listView2);
        Scroled = (ScrollView)findViewById(R.id.scroled);

        Right = (ImageView)   findViewById(R.id.image1);
        Left = (ImageView)    findViewById(R.id.image2);

        back = (Button)    findViewById(R.id.back);
        splits = (Button)  findViewById(R.id.splits);

        splitallr = (ImageView) findViewById(R.id.splitallr);
        splitalll = (ImageView) findViewById(R.id.splitalll);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renames every split row and its supplement prices back onto the main table name
                // before leaving, so the split is undone and the main ticket is whole again.
                mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
                Intent ia = new Intent(getApplicationContext(), Sales_Mobile.class);
                // Passes the title as shown, commas included, under the key tables.
                ia.putExtra("tables", getTitle().toString());
                ia.putExtra("fastfood", IsFast);
                ia.putExtra("user", User);
                startActivity(ia);
            }
        });

        splits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying needs at least one line on the split ticket.
                if(myListView2.getCount()>0)
                {
                    // A user listed in CANVALID may not validate tickets and gets an alert
                    // instead.
                    if(!CanValid()) {
                        alertbox(getResources().getString(R.string.canvalidticket),User,Split_Mobile.this);
                    } else {
                        Intent ia = new Intent(getApplicationContext(), Split_Paiement_Mobile.class);
                        // The payment screen works on the split table name and gets the split
                        // totals as formatted strings; total_paiement and totals carry the same
                        // value.
                        ia.putExtra("tables", "SP_"+getTitle().toString().replace(",", "."));
                        ia.putExtra("total_paiement",formatter.format(totals2));
                        ia.putExtra("subtotals", formatter.format(subs2));
                        ia.putExtra("taxes", formatter.format(tax2));
                        ia.putExtra("totals", formatter.format(totals2));
                        ia.putExtra("fastfood", IsFast);
                        startActivity(ia);
                    }
                } else {
                    alertbox(getResources().getString(R.string.nosales),getResources().getString(R.string.products), Split_Mobile.this);
                }
            }
        });

        // All four arrow buttons stay hidden until a line is tapped.
        Left.setVisibility(View.GONE);
        Right.setVisibility(View.GONE);
        splitalll.setVisibility(View.GONE);
        splitallr.setVisibility(View.GONE);

        // Order matters: Settings loads the currency key and the money pattern, getCurrency needs
        // that key, and the formatter needs the pattern.
        Settings();
        getCurrency();
        formatter   = new DecimalFormat(money, new DecimalFormatSymbols(java.util.Locale.US));

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a main-ticket line tints it, remembers its index and shows only the
                // arrows that move toward the split ticket.
                view.setBackgroundColor(Color.parseColor("#dcf0f9"));
                Position = position;
                Right.setVisibility(View.VISIBLE);
                Left.setVisibility(View.GONE);
                splitallr.setVisibility(View.VISIBLE);
                splitalll.setVisibility(View.GONE);
            }
        });
        myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a split-ticket line tints it, remembers its index and shows only the
                // arrows that move back to the main ticket.
                view.setBackgroundColor(Color.parseColor("#dcf0f9"));
                Position = position;
                Left.setVisibility(View.VISIBLE);
                Right.setVisibility(View.GONE);
                splitalll.setVisibility(View.VISIBLE);
                splitallr.setVisibility(View.GONE);
            }
        });
        // Move the whole selected line to the split ticket
        splitallr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the split side's arrows, since Position now refers to the main list.
                Left.setVisibility(View.GONE);
                splitalll.setVisibility(View.GONE);

                int position = Position;
                element2 =  (Mobile) ItemsAdapter.getItem(position);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                // The whole line goes to the split table with its summed price and quantity,
                // ASUIVRE empty and COOKED set to 1.
                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                        new String[] {"SP_"+getTitle().toString().replace(",", "."),element2.getName(),String.valueOf(element2.getPrice()),String.valueOf(element2.getQty()),Kitchen_dates,element2.getNote(),element2.getStatus(),"","1"});

                // Supplement prices of this product follow it from the main table to the split
                // table.
                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {"SP_"+getTitle().toString().replace(",", "."), element2.getName(), getTitle().toString().replace(",", ".")});
                refreshticket2("SP_"+getTitle().toString().replace(",", "."));

                // Once the line leaves the list, the main table is rebuilt below from what
                // remains.
                ItemsAdapter.removeItem(position);
                Right.setVisibility(View.GONE);
                splitallr.setVisibility(View.GONE);

                Runnable myRun = new Runnable() {

                    @Override
                    public void run() {
                        ItemsAdapter.notifyDataSetChanged();
                        myListView.invalidateViews();
                        myListView.refreshDrawableState();
                    }

                };

                myListView.setAdapter(ItemsAdapter);

                // Rewrites the main table from the adapter: all its rows are deleted and each
                // remaining line is inserted again with its summed qty and price, so database and
                // list agree. The update in the loop pulls back from the split table the
                // supplement rows of every product still on the main ticket.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new String[] {getTitle().toString().replace(",", ".")});
                for(int i=0;i < ItemsAdapter.getCount();i++){
                    element = (Mobile) ItemsAdapter.getItem(i);

                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                            new String [] {getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
                    mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), element.getName(), "SP_"+getTitle().toString().replace(",", ".")});
                }

                // Reloads from the database, which regroups rows and recomputes the main totals.
                refreshticket(getTitle().toString().replace(",", "."));

            }
        });
        // Move one unit of the selected line to the split ticket
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Left.setVisibility(View.GONE);
                splitalll.setVisibility(View.GONE);
                int position = Position;


                element2 =  (Mobile) ItemsAdapter.getItem(position);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                // The row moved to the split ticket carries the unit price (line total over qty)
                // with qty 1.0. Example: a line of 3 at 30.00 writes one row of 10.00. A line
                // under one unit is moved whole, with its own price and qty.
                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                      new String[] {"SP_"+getTitle().toString().replace(",", "."),element2.getName(),String.valueOf(element2.getQty()>=1.0 ? element2.getPrice()/element2.getQty() : element2.getPrice()),element2.getQty()>=1.0 ? "1.0" : String.valueOf(element2.getQty()),Kitchen_dates,element2.getNote(),element2.getStatus(),"","1"});

                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {"SP_"+getTitle().toString().replace(",", "."), element2.getName(), getTitle().toString().replace(",", ".")});
                // A line under one unit, such as a fractional quantity, is not reduced here. Its
                // whole line was inserted above.
                if(element2.getQty()>=1.0) {
                    // Example: qty 3 at 30.00 becomes qty 2 at 30.00 - 30.00/3 = 20.00; the price
                    // stays the line total.
                    element2.setQty(element2.getQty() - 1.0);
                    element2.setPrice(element2.getPrice() -(element2.getPrice()/(element2.getQty()+1.0)));
                }
                // The split list reloads from the database, so the new unit row merges with a
                // split line of the same name, note and rounded price.
                refreshticket2("SP_"+getTitle().toString().replace(",", "."));

                // A line whose quantity drops below one leaves the list, so the rewrite below
                // drops it from the main table; qty 1 at 10.00 becomes qty 0 and goes.
                if(element2.getQty()<1.0) {
                    ItemsAdapter.removeItem(position);
                    Right.setVisibility(View.GONE);
                    splitallr.setVisibility(View.GONE);
                }

                Runnable myRun = new Runnable() {

                    @Override
                    public void run() {
                        ItemsAdapter.notifyDataSetChanged();
                        myListView.invalidateViews();
                        myListView.refreshDrawableState();
                    }

                };

                myListView.setAdapter(ItemsAdapter);

                // Same rewrite of the main table as for a whole-line move.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new String[] {getTitle().toString().replace(",", ".")});
                for(int i=0;i < ItemsAdapter.getCount();i++){
                    element = (Mobile) ItemsAdapter.getItem(i);

                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                            new String [] {getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
                    mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), element.getName(), "SP_"+getTitle().toString().replace(",", ".")});
                }

                refreshticket(getTitle().toString().replace(",", "."));
            }
        });
        // Move one unit of the selected line back to the main ticket
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Right.setVisibility(View.GONE);
                splitallr.setVisibility(View.GONE);
                int position = Position;

                // The tapped split line is read from ItemsAdapter2.
                element =  (Mobile) ItemsAdapter2.getItem(position);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                // One unit goes back to the main ticket at price/qty with qty 1.0; a line under one
                // unit goes back whole. refreshticket
                // then merges it with any main row of the same name, rounded price and note.
                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                        new String[] {getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getQty()>=1.0 ? element.getPrice()/element.getQty() : element.getPrice()),element.getQty()>=1.0 ? "1.0" : String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});

                // Supplement prices for this product go back from the split table to the main one.
                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), element.getName(), "SP_"+getTitle().toString().replace(",", ".")});
                if(element.getQty()>=1.0) {
                    // Same reduction as the move right: qty 2 at 20.00 leaves qty 1 at 10.00.
                    element.setQty(element.getQty() - 1.0);
                    element.setPrice(element.getPrice() - (element.getPrice()/(element.getQty()+1.0)));
                }

                // The main ticket reloads right after the insert, before the split table is
                // rewritten.
                refreshticket(getTitle().toString().replace(",", "."));

                if(element.getQty()<1.0) {
                   ItemsAdapter2.removeItem(position);
                    Left.setVisibility(View.GONE);
                    splitalll.setVisibility(View.GONE);
                }

                Runnable myRun = new Runnable() {

                    @Override
                    public void run() {
                        ItemsAdapter2.notifyDataSetChanged();
                        myListView2.invalidateViews();
                        myListView2.refreshDrawableState();
                    }

                };

                myListView2.setAdapter(ItemsAdapter2);

                // Rewrites the split table from ItemsAdapter2; the update in the loop pulls the
                // supplement rows of products still on the split ticket back onto the split table.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new String[] {"SP_"+getTitle().toString().replace(",", ".")});
                for(int i=0;i < ItemsAdapter2.getCount();i++){
                    element = (Mobile) ItemsAdapter2.getItem(i);

                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                            new String[] {"SP_"+getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
                    mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {"SP_"+getTitle().toString().replace(",", "."), element.getName(), getTitle().toString().replace(",", ".")});
                }
                // Reloads the split ticket from its rewritten rows.
                refreshticket2("SP_"+getTitle().toString().replace(",", "."));
            }
        });
        // Move the whole selected line back to the main ticket
        splitalll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Right.setVisibility(View.GONE);
                splitallr.setVisibility(View.GONE);
                int position = Position;


                element =  (Mobile) ItemsAdapter2.getItem(position);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                // The whole split line returns to the main table with its summed price and
                // quantity.
                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                        new String[] {getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});

                mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), element.getName(), "SP_"+getTitle().toString().replace(",", ".")});

                refreshticket(getTitle().toString().replace(",", "."));

                ItemsAdapter2.removeItem(position);
                Left.setVisibility(View.GONE);
                splitalll.setVisibility(View.GONE);

                Runnable myRun = new Runnable() {

                    @Override
                    public void run() {
                        ItemsAdapter2.notifyDataSetChanged();
                        myListView2.invalidateViews();
                        myListView2.refreshDrawableState();
                    }

                };

                myListView2.setAdapter(ItemsAdapter2);

                // Same rewrite of the split table as for a one-unit move back.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new String[] {"SP_"+getTitle().toString().replace(",", ".")});
                for(int i=0;i < ItemsAdapter2.getCount();i++){
                    element = (Mobile) ItemsAdapter2.getItem(i);

                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE,COOKED) values(?,?,?,?,?,?,?,?,?);",
                            new String [] {"SP_"+getTitle().toString().replace(",", "."),element.getName(),String.valueOf(element.getPrice()),String.valueOf(element.getQty()),Kitchen_dates,element.getNote(),element.getStatus(),"","1"});
                    mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE PRODUCTS=? AND TABLES=?  ", new String[] {"SP_"+getTitle().toString().replace(",", "."), element.getName(), getTitle().toString().replace(",", ".")});
                }
                refreshticket2("SP_"+getTitle().toString().replace(",", "."));
            }
        });

        edit_total = (TextView) findViewById(R.id.edit_total);
        edit_ticket = (TextView) findViewById(R.id.edit_ticket);


        // The table name arrives as the Table extra and becomes the title, which every later query
        // reads back through getTitle; commas in it become dots in the KITCHEN and SUPLIMENTPRICES
        // keys.
        Bundle b=getIntent().getExtras();
        String tables = b.getString("Table");
        User = b.getString("user");
        IsFast = b.getString("fastfood");
        Kitchen_dates = b.getString("Kitchen_dates");
        setTitle(tables);

		/*DISPLAY DATA ON LISTVIEW*/
        refreshticket(tables.replace(",", "."));

    }
    public Double Tva(String name)
    {
        // Returns the TVARATE of the product with this name, used as a fraction in price/(1+rate);
        // with several rows the last one read wins, with none the rate is 0.0.
        Double Tva = 0.0;

        Cursor c = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ", new String[] {String.valueOf(name)});
        if (c.moveToFirst()) {
            do {
                Tva = (c.getDouble(c.getColumnIndexOrThrow("TVARATE")));
            } while(c.moveToNext());
        }
        c.close();

        return Tva;
    }
    public void refreshticket(String tables){

        // Reloads the main ticket for the given table key: clears mobiles1 and the sums, reads
        // grouped KITCHEN rows, and fills the list and edit_ticket.
        mobiles1.clear();
        subs = totals = tax = 0.0;

        // Rows with the same name, note and per-row price rounded to three decimals merge, summing
        // qty and price: two rows of qty 1 at 10.00 show as one line of qty 2 at 20.00, while a
        // row at 20.00 and one at 10.00 stay apart.
        Cursor c = mydb.rawQuery("SELECT  NAME,SUM(QTY) as QTY, ROUND(SUM(PRICE),3) AS PRICE,NOTE  FROM KITCHEN WHERE TABLES=? group by NAME,ROUND(PRICE,3),NOTE order by id asc", new String[] {tables.toString()});

        if (c.moveToFirst()) {
            do {
                Mobile de = new Mobile();
                de.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                de.setNote(c.getString(c.getColumnIndexOrThrow("NOTE")));
                de.setQty(c.getDouble(c.getColumnIndexOrThrow("QTY")));
                // Formatting and parsing back rounds the price to the money pattern's decimals.
                de.setPrice(Double.parseDouble(formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
                // Lines priced zero or less get an empty status, others the yes string.
                if(de.getPrice()<=0.0)
                {
                    de.setStatus("");
                } else {
                    de.setStatus(getResources().getString(R.string.yes));
                }

                de.setSigns("");
                de.setMoney(money);

                mobiles1.add(de);
                ItemsAdapter = new ItemsAdapter(this,mobiles1);

                // Each running sum is rounded after every row. Example with one line at 12.00 and
                // rate 0.20: subs 12.00/1.20 = 10.00, totals 12.00, tax 2.00.
                subs = Double.parseDouble(formatter.format(subs+(de.getPrice()/(1.0+Tva(c.getString(c.getColumnIndexOrThrow("NAME")))))).toString().replace(",", "."));
                totals = Double.parseDouble(formatter.format(totals+(de.getPrice())).toString().replace(",", "."));
                tax =Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."));
                // The list gets the new adapter after each row, so after the loop it shows all of
                // them.
                myListView.setAdapter(ItemsAdapter);

            } while(c.moveToNext());
        } else {

            // With no rows the list is emptied and the total shows zero.
            myListView.setAdapter(null);
        }

        // The symbol sits before or after the amount, as getCurrency set it.
        edit_ticket.setText(Currancy+" "+formatter.format(totals)+Currancyr);

        c.close();
    }

    /**
     * This is the same reload for the split ticket. Notes are loaded as on the main ticket, and the
     * grouping splits lines by note.
     */
    public void refreshticket2(String tables){

        mobiles2.clear();
        subs2 = totals2 = tax2 = 0.0;

        Cursor c = mydb.rawQuery("SELECT NAME,SUM(QTY) as QTY, ROUND(SUM(PRICE),3) AS PRICE,NOTE FROM KITCHEN WHERE TABLES=? group by NAME,ROUND(PRICE,3),NOTE order by id asc", new String[] {tables.toString()});

        if (c.moveToFirst()) {
            do {
                Mobile de = new Mobile();
                de.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                de.setNote(c.getString(c.getColumnIndexOrThrow("NOTE")));
                de.setQty(c.getDouble(c.getColumnIndexOrThrow("QTY")));
                de.setPrice(Double.parseDouble(formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
                if(de.getPrice()<=0.0)
                {
                    de.setStatus("");
                } else {
                    de.setStatus(getResources().getString(R.string.yes));
                }
                de.setSigns("");
                de.setMoney(money);

                mobiles2.add(de);
                // A local adapter is built here; the ItemsAdapter2 field is not replaced.
                ItemsAdapter adapter = new ItemsAdapter(this,mobiles2);

                // Same per-row rounding and tax split as refreshticket; these sums go to the
                // payment screen.
                subs2 = Double.parseDouble(formatter.format(subs2+(de.getPrice()/(1.0+Tva(c.getString(c.getColumnIndexOrThrow("NAME")))))).toString().replace(",", "."));
                totals2 = Double.parseDouble(formatter.format(totals2+(de.getPrice())).toString().replace(",", "."));
                tax2 =Double.parseDouble(formatter.format(totals2-subs2).toString().replace(",", "."));
                myListView2.setAdapter(adapter);

            } while(c.moveToNext());
        } else {
            myListView2.setAdapter(null);
        }
        // Unlike the main total, a space also separates the amount from a right-side symbol.
        edit_total.setText(Currancy+" "+formatter.format(totals2)+" "+Currancyr);

        c.close();
    }

     /*CURRENCY*/
    public void getCurrency(){
        // Looks up the currency whose PAYS matches the Symbol read by Settings, so it must run
        // after Settings. SYMBOL goes to the left or right field as GetCUrrencyPosition says,
        // SIGNS goes into SIGN, and with several rows the last one wins.
        Cursor c = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[] {String.valueOf(Symbol)});
        if (c.moveToFirst()) {
            do {
                if(GetCUrrencyPosition().equalsIgnoreCase("right"))
                {
                    Currancyr = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    Currancy = "";
                } else {
                    Currancy = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    Currancyr = "";
                }
                SIGN = c.getString(c.getColumnIndexOrThrow("SIGNS"));
            } while(c.moveToNext());
        }
    }
    public boolean CanValid()
    {
        // Returns false when the user has any CANVALID row, true when there is none.
        boolean Is = true;

        Cursor c = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME =? ", new String[] {String.valueOf(User)});

        if (c.moveToFirst()) {
            do {
                Is = false;
            } while(c.moveToNext());
        } else {
            Is = true;
        }

        c.close();
        return Is;
    }
    public void Settings() {

        // Reads the settings row with id 1: PAYS becomes the currency key and the KITCHENIP column
        // supplies the money pattern; with no row both keep their defaults.
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                Symbol = c.getString(c.getColumnIndexOrThrow("PAYS"));
                money = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
            } while(c.moveToNext());
        }
    }
    @Override
    public void onDestroy(){

        // Undoes the split whenever the activity is destroyed, renaming split rows and supplement
        // prices back to the main table.
        mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
        super.onDestroy();
    }

    public void alertbox(String title , String mymessage, Activity a)
    {
        // Shows an Error dialog with the given title and message for activity a and makes it
        // non-cancelable.
        Error MyAlertDialog = new Error(title , mymessage, a);

        MyAlertDialog.show();
        MyAlertDialog.setCancelable(false);
    }

    //* Get Button back */
    @Override
    public void onBackPressed()
    {
        // The back key does the same as the Back button: merge the split back, then open
        // Sales_Mobile for this table; the default back behaviour is not invoked.
        mydb.execSQL("UPDATE KITCHEN SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
        mydb.execSQL("UPDATE SUPLIMENTPRICES SET TABLES=? WHERE TABLES=?  ", new String[] {getTitle().toString().replace(",", "."), "SP_"+getTitle().toString().replace(",", ".")});
        Intent ia = new Intent(getApplicationContext(), Sales_Mobile.class);
        ia.putExtra("tables", getTitle().toString());
        ia.putExtra("fastfood", IsFast);
        ia.putExtra("user", User);
        startActivity(ia);
    }
    /*
     *  Get Currency Position
     *  */
    public String GetCUrrencyPosition()
    {
        // Reads the first CURANCYPOS row: "1" puts the symbol on the right, any other value on the
        // left, and an empty table keeps left.
        String Position = "left";

        Cursor c = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);

        if (c.moveToFirst()) {
            do {
                if(c.getString(c.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))
                {
                    Position = "right";
                } else {
                    Position = "left";
                }
            } while(c.moveToNext());
        }

        return Position;
    }
}
