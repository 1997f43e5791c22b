/*
 * Feeds a ListView with rows from the stock_items_mobile layout, one per Repport_Items entry,
 * showing name, price between its two currency labels, and quantity. It keeps a reference to the
 * caller's list rather than a copy, so removeItem and any outside edits change the data that
 * getView reads by position.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * ListView Adapter
 */
class StockAdapter_Mobile extends BaseAdapter {

    private Context context;
    private DecimalFormat formatter;
    private SQLiteDatabase mydb;
    private ArrayList<Repport_Items> mobiles;

    public StockAdapter_Mobile(Context context, ArrayList<Repport_Items> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    @Override
    public int getCount() {
        return mobiles.size();
    }

    @Override
    public Object getItem(int i) {
        return mobiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is 0 for every position, so rows can't be told apart by id.
        return 0;
    }

    /**
     * The list shrinks at once, but the ListView shows the change only after notifyDataSetChanged.
     */
    public void removeItem(int position)
    {
        mobiles.remove(position);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Only a missing view is inflated. A recycled one keeps its layout, and its three fields
        // are overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stock_items_mobile, null);

        }

        TextView products = (TextView) view.findViewById(R.id.repport_product_name);
        TextView price = (TextView) view.findViewById(R.id.report_total);
        TextView qty = (TextView) view.findViewById(R.id.repport_qty);

        // The pattern comes from each item, so rows may differ. US symbols keep '.' as the decimal
        // mark and ',' for grouping, so #,##0.00 shows 1234.5 as 1,234.50.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));

        products.setText(mobiles.get(position).getName());
        price.setText(""+mobiles.get(position).getCurrancy()+" "+formatter.format(mobiles.get(position).getPrice())+" "+mobiles.get(position).getCurrancyR());
        qty.setText(""+mobiles.get(position).getQty());

        return view;
    }

}
