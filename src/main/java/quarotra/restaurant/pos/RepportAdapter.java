/*
 * Binds Repport_Items to report rows that show the name, the price formatted between two currency
 * strings, and the quantity. The caller's list is held directly, so getCount, getItem and
 * removeItem all work on that same list.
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

@SuppressLint("SetTextI18n")
class RepportAdapter extends BaseAdapter {

    private Context context;
    private SQLiteDatabase mydb;
    private ArrayList<Repport_Items> mobiles;
    private DecimalFormat formatter;


    public RepportAdapter(Context context, ArrayList<Repport_Items> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    public int getCount() {
        return mobiles.size();
    }

    public Object getItem(int arg0) {
        return mobiles.get(arg0);
    }


    /**
     * Removes the item from the shared list without refreshing; call notifyDataSetChanged
     * afterwards.
     */
    public void removeItem(int index) {
        mobiles.remove(index);
    }

    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are inflated only when there is no recycled view; otherwise the old view is
            // rebound.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.reports_items, null);
        }

        TextView res = convertView.findViewById(R.id.repport_product_name);
        TextView phone = convertView.findViewById(R.id.report_total);
        TextView email = convertView.findViewById(R.id.repport_qty);

        try {

            // getMoney() supplies the DecimalFormat pattern and Locale.US fixes the symbols, so
            // the pattern "#,##0.00" with price 1234.5 gives "1,234.50" on any device locale.
            formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));
            res.setText(mobiles.get(position).getName());
            phone.setText(mobiles.get(position).getCurrancy() + " " + formatter.format((mobiles.get(position).getPrice())) + " " + mobiles.get(position).getCurrancyR());
            email.setText(mobiles.get(position).getQty() + "");

        } catch (IndexOutOfBoundsException e) {

        }

        // If the position is out of range, the exception is caught above and the recycled view
        // keeps its old text.
        return convertView;

    }


}
