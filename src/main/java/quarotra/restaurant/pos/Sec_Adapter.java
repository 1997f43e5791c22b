/*
 * Feeds a list view with report rows from the Repport_Items list passed in. The adapter keeps that
 * list by reference, so removeItem also changes the caller's list. Each row shows the item's name,
 * its currency followed by its price formatted with the item's own pattern, and its quantity.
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

class Sec_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Repport_Items> mobiles;
	private DecimalFormat formatter;
	private SQLiteDatabase mydb;

	public Sec_Adapter(Context context, ArrayList<Repport_Items> mobiles) {
		this.context = context;
		this.mobiles = mobiles;
	}
 
	@Override
	public int getCount() {
		return mobiles.size();
	}

	@Override
	public Object getItem(int position) {
		return mobiles.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
 
	public void removeItem(int position) {
		mobiles.remove(position);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txtProductName, repport_total, repport_qty;
		// Inflates reports_items only when no recycled row is supplied; a reused row is filled
		// again below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.reports_items, null);
		}
		txtProductName = (TextView) convertView.findViewById(R.id.repport_product_name);
		repport_total = (TextView) convertView.findViewById(R.id.report_total);
		repport_qty = (TextView) convertView.findViewById(R.id.repport_qty);
		// US symbols fix the decimal point and grouping comma whatever the device locale, so a
		// getMoney pattern such as "#,##0.00" turns 1234.5 into "1,234.50".
		DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
		formatter = new DecimalFormat(mobiles.get(position).getMoney(), sym);
		txtProductName.setText(mobiles.get(position).getName());
		repport_total.setText((mobiles.get(position).getCurrancy()) + " " + formatter.format(mobiles.get(position).getPrice()));
		repport_qty.setText("" + mobiles.get(position).getQty());
		return convertView;
	}

}
