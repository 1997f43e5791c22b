/*
 * Binds Repport_Items to debt report rows that show the name, the formatted price and the
 * quantity, plus a remove icon shown only when the item's getTva() is 0. Tapping the icon passes
 * the row position to the hosting Debt_Customer_Repport through RemoveDebt_Paid. The caller's list
 * is held directly, so removeItem changes that same list.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

class RepportAdapterDebt extends BaseAdapter {

    private Context context;
    private SQLiteDatabase mydb;
    private ArrayList<Repport_Items> mobiles;
    private DecimalFormat formatter;

    public RepportAdapterDebt(Context context, ArrayList<Repport_Items> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    public int getCount() {
        return mobiles.size();
    }

    public Object getItem(int arg0) {
        return mobiles.get(arg0);
    }

    public void removeItem(int index) {
        // No refresh happens here; the list updates after notifyDataSetChanged.
        mobiles.remove(index);
    }

    public long getItemId(int arg0) {
        // All rows share id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled view is supplied.
            convertView = inflater.inflate(R.layout.reports_items_debt, null);
        }

        TextView res = (TextView) convertView.findViewById(R.id.repport_product_name);
        TextView phone = (TextView) convertView.findViewById(R.id.report_total);
        TextView email = (TextView) convertView.findViewById(R.id.repport_qty);
        ImageView remove = (ImageView) convertView.findViewById(R.id.remove);

        try {
            // The row's own pattern drives the format with US symbols, e.g. "0.00" and 12.5 give
            // "12.50", framed by getCurrancy() and getCurrancyR().
            formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));
            res.setText(mobiles.get(position).getName());
            phone.setText(mobiles.get(position).getCurrancy() + " " + formatter.format((mobiles.get(position).getPrice())) + " " + mobiles.get(position).getCurrancyR());
            email.setText(mobiles.get(position).getQty() + "");

            // Visibility is set in both branches because a recycled view keeps the previous row's
            // state.
            if (mobiles.get(position).getTva() == 0) {
                remove.setVisibility(View.VISIBLE);
            } else {
                remove.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so that a recycled row never keeps an old
            // position; position is final so the anonymous class can capture it.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Acts only when the adapter was built with a Debt_Customer_Repport context;
                    // with any other context the tap does nothing.
                    if (context instanceof Debt_Customer_Repport) {
                        ((Debt_Customer_Repport) context).RemoveDebt_Paid(position);
                    }

                }
            });


        } catch (IndexOutOfBoundsException e) {

        }

        // An out-of-range position is swallowed above, and the view is returned with whatever it
        // showed before.
        return convertView;
    }

}
