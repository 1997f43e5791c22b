/*
 * Feeds a list view with payment lines, one row per Paiement_Item, showing the name and the price
 * wrapped in that item's currency prefix and suffix.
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

class PaiementAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Paiement_Item> mobiles;
	private DecimalFormat formatter;
	public PaiementAdapter(Context context,ArrayList<Paiement_Item> mobiles) 
	{
		this.context = context;
		this.mobiles = mobiles;
	}

	public int getCount() {
		return mobiles.size();
	}

	public Object getItem(int position) {
		return mobiles.get(position);
	}

	/**
	 * Always 0, so rows carry no stable id.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Removes from the list shared with the caller; the adapter does not notify the view, so the
	 * caller must call notifyDataSetChanged.
	 */
	public void removeItem(int position) {
		this.mobiles.remove(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.paiement_items, null);
		}
		TextView paiement_name  = (TextView)vi.findViewById(R.id.paiement_name);
		TextView paiement_value	  = (TextView)vi.findViewById(R.id.paiement_value);
		try {
			// Each item's Money pattern is applied with US symbols so the decimal mark is a point;
			// grouping commas are then replaced by points too, so 1234.5 under #,##0.00 shows as
			// 1.234.50.
			formatter = new DecimalFormat(mobiles.get(position).getMoney(),new DecimalFormatSymbols( Locale.US ));
			paiement_name.setText(mobiles.get(position).getName());
			paiement_value.setText(mobiles.get(position).getCurrancy()+" "+ formatter.format( mobiles.get(position).getPrice() ).toString().replace(",", ".")+" "+mobiles.get(position).getCurrancyR());

		} catch (IndexOutOfBoundsException e) { }
		return vi;
	}


}
