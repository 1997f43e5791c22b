/*
 * Binds Repport_Items to the mobile report row layout, showing the name, the price formatted with
 * its currency strings, and the quantity. Rows are reused when the list supplies a recycled view,
 * and the caller's list is held without copying.
 */
package quarotra.restaurant.pos;

import android.annotation.SuppressLint;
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

class RepportAdapter_Mobile extends BaseAdapter {

    private Context context;
    private SQLiteDatabase mydb;
    private ArrayList<Repport_Items> mobiles;
    private DecimalFormat formatter;

    public RepportAdapter_Mobile(Context context, ArrayList<Repport_Items> mobiles) {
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
        // Changes the caller's list directly; the display follows only after notifyDataSetChanged.
        mobiles.remove(index);
    }

    public long getItemId(int arg0) {
        // Returns 0 whatever the position.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A recycled row skips inflation and is only rebound below.
            convertView = inflater.inflate(R.layout.reports_sequance_mobile, null);
        }


        TextView res = (TextView) convertView.findViewById(R.id.repport_product_name);
        TextView total = (TextView) convertView.findViewById(R.id.report_total);
        TextView qty = (TextView) convertView.findViewById(R.id.repport_qty);

        try {


            // The pattern comes from each item, and Locale.US keeps "." as the decimal point, so
            // "#,##0.0" with 2500 gives "2,500.0".
            formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));
            res.setText(mobiles.get(position).getName());
            total.setText(mobiles.get(position).getCurrancy() + " " + formatter.format((mobiles.get(position).getPrice())) + " " + mobiles.get(position).getCurrancyR());
            // The empty string concatenation turns the quantity into text.
            qty.setText(mobiles.get(position).getQty() + "");


        } catch (IndexOutOfBoundsException e) {

        }

        // When the position is out of range, the catch above leaves the row's previous content in
        // place.
        return convertView;
    }

}
