/*
 * Feeds a list view from the caller's Paiement_Item list. The adapter holds that same list, not a
 * copy, so removeItem and outside edits change what is shown. Rows appear only after
 * notifyDataSetChanged. getView recycles row views, fills four text fields per item and formats
 * the price with the item's own pattern.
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

class EditAdapter extends BaseAdapter {

    private ArrayList<Paiement_Item> mobiles;
    private Context context;
    private DecimalFormat formatter;

    public EditAdapter(Context c , ArrayList<Paiement_Item> m) {
        context = c;
        mobiles = m;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
    /**
     * Removes by position from the shared list; an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void   removeItem(int index){
        mobiles.remove(index);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is given; a reused row keeps its views, and every
        // field below is overwritten.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.editadapter, null);
        }

        TextView paiement_name = (TextView) view.findViewById(R.id.paiement_name);
        TextView paiement_value = (TextView) view.findViewById(R.id.paiement_value);
        TextView paiement_name_ID = (TextView) view.findViewById(R.id.editid);
        TextView paiement_user = (TextView) view.findViewById(R.id.edituser);

        // The pattern comes from each item's getMoney(), so a formatter is built per row; US
        // symbols make the decimal separator a dot.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));

        // getName fills the editid view and getId fills the paiement_name view.
        paiement_name_ID.setText(mobiles.get(position).getName());
        paiement_name.setText(mobiles.get(position).getId()+"");

        paiement_user.setText(mobiles.get(position).getUser());
        // Commas from the pattern's grouping become dots, e.g. pattern "#,##0.00" with 1234.5
        // gives "1,234.50" and then "1.234.50", placed between the two currency strings.
        paiement_value.setText(mobiles.get(position).getCurrancy()+" "+ formatter.format(mobiles.get(position).getPrice()).toString().replace(",",".")+" "+mobiles.get(position).getCurrancyR());




        return view;
    }
}
