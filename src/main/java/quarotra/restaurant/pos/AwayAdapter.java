/*
 * Binds a list of Repport_Items to ListView rows for the takeaway report. Each row shows the item
 * name, the price formatted with that row's own pattern between two currency strings, the quantity
 * and the address. The list is held by reference, so the adapter shows whatever the caller's list
 * holds when the view next asks for a row. Rows are inflated once and then reused through
 * convertView.
 */
package quarotra.restaurant.pos;

import android.content.Context;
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
 * Takeaway report rows: RepportAdapter's row (name, amount with currency, qty) plus the customer
 * address column that Table_Reports shows for the by-phone filter.
 */
class AwayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Repport_Items> mobiles;
    /**
     * Rebuilt in every getView from that row's money pattern, so rows with different patterns each
     * format correctly; it carries nothing from one row to the next.
     */
    private DecimalFormat formatter;

    public AwayAdapter(Context context, ArrayList<Repport_Items> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    public int getCount() {
        return mobiles.size();
    }

    public Object getItem(int arg0) {
        return mobiles.get(arg0);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the ListView has none to recycle; all four text fields of a
        // recycled row are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reports_items, null);
        }

        TextView res = (TextView) convertView.findViewById(R.id.repport_product_name);
        TextView phone = (TextView) convertView.findViewById(R.id.report_total);
        TextView email = (TextView) convertView.findViewById(R.id.repport_qty);
        TextView adress = (TextView) convertView.findViewById(R.id.repport_adress);

        try {
            // US symbols keep the decimal separator a dot whatever the device locale; for example,
            // a pattern of 0.00 formats a price of 12.5 as 12.50.
            formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));
            res.setText(mobiles.get(position).getName());
            // The formatted amount sits between getCurrancy and getCurrancyR, with one space on
            // each side.
            phone.setText(mobiles.get(position).getCurrancy() + " " + formatter.format((mobiles.get(position).getPrice())) + " " + mobiles.get(position).getCurrancyR());
            email.setText(mobiles.get(position).getQty() + "");
            adress.setText(mobiles.get(position).getAdress());
            // Set on every bind, so the address column shows on this adapter's rows whatever state
            // the view was in before.
            adress.setVisibility(View.VISIBLE);
        } catch (IndexOutOfBoundsException e) {
        }

        return convertView;
    }
}
