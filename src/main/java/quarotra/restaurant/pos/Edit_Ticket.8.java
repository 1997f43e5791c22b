package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    TextView totals, sub, tax, noitem, noitems;
    Mobile element;
    public ListView myListView;
    private SQLiteDatabase mydb;
    private DecimalFormat formatter;
    private int disc;
    ArrayList<Mobile> mobiles = null;

    public void Moin(int pos) {
        final NewItemsAdapterET arrayadapter = new NewItemsAdapterET(this, mobiles);
        element = (Mobile) arrayadapter.getItem(pos);

        final int index = pos;
        // Discount and extra lines are matched by name prefix, so removing one deletes every
        // KITCHEN row for this table whose name starts with that label, then reloads the ticket
        // instead of adjusting totals in place.
        if (element.getName().toString().contains(getResources().getString(R.string.disc))) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.disc) + "%"});
            refreshticket(getTitle().toString());
        }
        else if (element.getName().toString().contains(getResources().getString(R.string.extra_holy))) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.extra_holy) + "%"});
            refreshticket(getTitle().toString());
        } else
            if (element.getQty() > 1) {
                // The unit price is derived from the line total, so getQty() must be non-zero
                // here; a line of 9.00 at qty 3 gives 3.00, and after decrementing, the new price
                // is 3.00 * 2 = 6.00.
                double one = element.getPrice() / element.getQty(); //One Price
                // The line's old contribution is removed before the quantity changes and the new
                // one added after, so sub, totals and tax stay consistent. The subtotal share is
                // price / (Tva + 1); for example, a price of 12.00 with Tva 0.20 takes 10.00 off
                // sub, and tax is then recomputed as totals minus sub.
                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                        Double.parseDouble(sub.getText().toString().replace(",","."))));
                element.setQty(element.getQty()-1);
                // The new price is rounded through the formatter and parsed back, swapping a
                // decimal comma for a point so parseDouble accepts a locale-formatted string.
                element.setPrice(Double.parseDouble(formatter.format(one*element.getQty()).toString().replace(",",".")));
                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))+(element.getPrice()/(Tva(element.name)+1))));
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))+element.getPrice()));
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                        Double.parseDouble(sub.getText().toString().replace(",","."))));

                // The formatter can render a tiny negative remainder as "-0.00"; this resets it so
                // the subtotal does not show a negative zero.
                if (sub.getText().equals("-0.00")) {
                    sub.setText("0.00");
                }

                // The table's KITCHEN rows are wiped and rewritten from the adapter list so the
                // stored ticket mirrors the edited quantities; every row gets the current time as
                // DATENOW.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});

                for (int i = 0; i < arrayadapter.getCount(); i++) {
                    element = (Mobile) arrayadapter.getItem(i);

                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US).format(Calendar.getInstance().getTime());
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                                    String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});

                }
            }
            else
            {
                 sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
                 totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
                 tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-Double.parseDouble(sub.getText().toString().replace(",","."))));
                if (sub.getText().equals("-0.00") || sub.getText().equals("-0")|| sub.getText().equals("-0.0")) {
                    sub.setText(formatter.format(0.00));
                }

                // Removal is skipped on an empty list, and an out-of-range position is swallowed
                // so a stale tap leaves the ticket unchanged.
                if (pos >= 0 && myListView.getCount() > 0) {
                    try {
                        arrayadapter.removeItem(pos);
                        getOrder2();
                    } catch (IndexOutOfBoundsException ex) {
                        // now you know there is no such element,
                    }
                }

                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                for (int i = 0; i < arrayadapter.getCount(); i++) {
                    element = (Mobile) arrayadapter.getItem(i);

                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US).format(Calendar.getInstance().getTime());
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                                    String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});
                }
                // This Runnable is only constructed, never run; the refresh that takes effect is
                // the setAdapter call below.
                new Runnable() {
                    @Override
                    public void run() {
                        arrayadapter.notifyDataSetChanged();
                        myListView.invalidateViews();
                        myListView.refreshDrawableState();
                    }
                };

                myListView.setAdapter(arrayadapter);
                // The selection restores the tapped position so the list does not jump back to the
                // top after rebinding.
                if (myListView.getCount()> 0){
                    myListView.setSelection(index);
                }
                // Once the last line is gone the totals are forced to zero instead of trusting
                // accumulated rounding.
                if (myListView.getCount()== 0){
                    sub.setText(formatter.format(0.0));
                    totals.setText(formatter.format(0.0));
                    tax.setText(formatter.format(0.0));
                }
        }
        // A negative total means a discount now exceeds the remaining items, so every discount
        // line for this table is dropped and the ticket reloaded.
        if (Double.parseDouble(totals.getText().toString().replace(",","."))<0) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.disc) + "%"});
            refreshticket(getTitle().toString());
        }
        new Runnable() {
            @Override
            public void run() {
                arrayadapter.notifyDataSetChanged();
                myListView.invalidateViews();
                myListView.refreshDrawableState();
            }
        };

        myListView.setAdapter(arrayadapter);
        if (myListView.getCount()> 0){
            myListView.setSelection(index);
        }
        if (myListView.getCount()== 0){
            // The empty-ticket placeholder is shown only when no lines remain; otherwise the item
            // count badge is updated.
            noitem.setVisibility(View.VISIBLE);
        } else {
            noitems.setText("x" + GetCountItem());
            noitem.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one unit to the line at pos, updating sub, totals and tax by the line's change in
     * price, then rewrites the table's KITCHEN rows from the adapter.
     */
    public void Plus(int pos) {
        final NewItemsAdapterET arrayadapter = new NewItemsAdapterET(this, mobiles);
        element = (Mobile) arrayadapter.getItem(pos);
        final int index = pos;
        // Unit price is recovered as price / qty, so a line of 4.50 at qty 1 becomes 9.00 at qty
        // 2, rounded through the formatter.
        double one = element.getPrice() / element.getQty(); //One Price
        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                Double.parseDouble(sub.getText().toString().replace(",","."))));
        element.setQty(element.getQty()+1);
        element.setPrice(Double.parseDouble(formatter.format(one*element.getQty()).toString().replace(",",".")));
        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))+(element.getPrice()/(Tva(element.name)+1))));
        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))+element.getPrice()));
        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                Double.parseDouble(sub.getText().toString().replace(",","."))));

        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
        for (int i = 0; i < arrayadapter.getCount(); i++) {
            element = (Mobile) arrayadapter.getItem(i);

            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US).format(Calendar.getInstance().getTime());
            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                    new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                            String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});
        }
        new Runnable() {
            @Override
            public void run() {
                arrayadapter.notifyDataSetChanged();
                myListView.invalidateViews();
                myListView.refreshDrawableState();
            }
        };

        myListView.setAdapter(arrayadapter);
        if (myListView.getCount()> 0){
            myListView.setSelection(index);
        }
        if (myListView.getCount()== 0){
            noitem.setVisibility(View.VISIBLE);
        } else {
            noitems.setText("x" + GetCountItem());
            noitem.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the IP of the first printer whose address contains a colon, or an empty string when
     * none matches; LIMIT 1 means the loop reads at most one row.
     */
    public String IsBluetooth() {
        final String queryCategories = "SELECT * FROM PRINTERS  WHERE IP LIKE '%:%' LIMIT 1";
        final Cursor cursor = mydb.rawQuery(queryCategories, null);
        String bluetooth = "";
        if (cursor.moveToFirst()) {
            do {
                bluetooth = cursor.getString(cursor.getColumnIndexOrThrow("IP"));

            } while (cursor.moveToNext());
        }
        return bluetooth;
    }

    /**
     * Back is left empty, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDoubleTap() {

    }
}
