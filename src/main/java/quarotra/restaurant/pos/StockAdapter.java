/*
 * Fills a ListView with rows from the stock_items layout, one per Repport_Items entry, showing its
 * name, its price with currency labels, and its quantity. The adapter holds the caller's own list,
 * so removeItem and outside changes alter the same data that getView reads by position.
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
class StockAdapter extends BaseAdapter {

    private Context context;
    private DecimalFormat formatter;
    private SQLiteDatabase mydb;
    private ArrayList<Repport_Items> mobiles;

    public StockAdapter(Context context, ArrayList<Repport_Items> mobiles) {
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
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * This only drops the entry from the list, and the ListView redraws once notifyDataSetChanged
     * is called.
     */
    public void removeItem(int position)
    {
        mobiles.remove(position);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // A recycled view is reused as it is, and all three fields are set again below, so no old
        // text stays.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.stock_items, null);

        }

        TextView products = (TextView) view.findViewById(R.id.repport_product_name);
        TextView price = (TextView) view.findViewById(R.id.report_total);
        TextView qty = (TextView) view.findViewById(R.id.repport_qty);

        // A new formatter is built for each row from that item's pattern, with US symbols so '.'
        // is the decimal mark whatever the device locale. For example, #,##0.00 turns 1234.5 into
        // 1,234.50.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));

        products.setText(mobiles.get(position).getName());
        price.setText(""+mobiles.get(position).getCurrancy()+" "+formatter.format(mobiles.get(position).getPrice())+" "+mobiles.get(position).getCurrancyR());
        qty.setText(""+mobiles.get(position).getQty());

        return view;
    }

}
