/*
 * Binds a caller-owned list of Mobile lines to the items_row layout, reusing recycled row views.
 * Each row formats its price with that line's money pattern under Locale.US symbols and wraps it
 * in the line's left and right currency texts.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.text.TextUtils;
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
 * Plain ticket line list: name (with its note below when there is one), quantity and line price
 * with the currency signs. getItem returns the caller's own element and removeItem removes from
 * the caller's list.
 */
class ItemsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mobile> mobiles;
    private DecimalFormat formatter;

    public ItemsAdapter(Context context, ArrayList<Mobile> mobiles) {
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
    public long getItemId(int id) {
        return 0;
    }

    /**
     * Negative positions are ignored. This method does not call notifyDataSetChanged, so the
     * caller refreshes the list after removing.
     */
    public void removeItem(int position) {
        if (position >= 0)
            mobiles.remove(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.items_row, null);
        }
        TextView name = (TextView) view.findViewById(R.id.items_name);
        TextView note = (TextView) view.findViewById(R.id.items_note);
        TextView qty = (TextView) view.findViewById(R.id.items_qty);
        TextView price = (TextView) view.findViewById(R.id.items_price);
        try {
            Mobile item = mobiles.get(position);
            // A new formatter per row, because each line carries its own pattern.
            formatter = new DecimalFormat(item.getMoney(), new DecimalFormatSymbols(Locale.US));
            name.setText(item.getName());
            // Visibility is set in both branches because row views are reused; a recycled row
            // could otherwise keep a note from another line.
            if (TextUtils.isEmpty(item.getNote())) {
                note.setVisibility(View.GONE);
            } else {
                note.setText(item.getNote());
                note.setVisibility(View.VISIBLE);
            }
            // qty is a double, so two items show as "x 2.0".
            qty.setText("x " + item.getQty());
            // Free lines (price 0) show no amount, as the order lists do.
            if (item.getPrice() == 0) {
                price.setText("");
            } else {
                // For example, signs "$", price 12.5 and signsR "" give "$ 12.50" after trim.
                // Signs "" and signsR "EUR" give "12.50 EUR".
                price.setText((item.getSigns() + " " + formatter.format(item.getPrice()).replace(",", ".") + " " + item.getSignsR()).trim());
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return view;
    }
}
