/*
 * Binds a caller-owned list of Histo rows to the hist_items layout, reusing recycled row views.
 * Each row formats its total with that row's own money pattern under Locale.US symbols, then puts
 * the sign text in front.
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
 * Sequence history rows of the payment report, in the header order sequence, start date,
 * closed date, total, user.
 */
class HistAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Histo> mobiles;
    private DecimalFormat formatter;

    /**
     * The caller's list is kept as given, so rows the caller adds or removes show up after
     * notifyDataSetChanged.
     */
    public HistAdapter(Context context, ArrayList<Histo> mobiles) {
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
        // Every row reports id 0, so list ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hist_items, null);
        }
        TextView sequence = (TextView) convertView.findViewById(R.id.hist_sequence);
        TextView start = (TextView) convertView.findViewById(R.id.hist_start);
        TextView end = (TextView) convertView.findViewById(R.id.hist_end);
        TextView total = (TextView) convertView.findViewById(R.id.hist_total);
        TextView user = (TextView) convertView.findViewById(R.id.hist_user);
        try {
            Histo item = mobiles.get(position);
            // For example, pattern "#0.00", total 1234.5 and signs "$" give "$ 1234.50". With
            // empty signs, trim removes the leading space and leaves "1234.50". A grouping pattern
            // such as "#,##0.00" gives "1,234.50", which the comma replace turns into "1.234.50".
            formatter = new DecimalFormat(item.getMoney(), new DecimalFormatSymbols(Locale.US));
            sequence.setText(item.getName());
            start.setText(item.getStart());
            end.setText(item.getEnd());
            total.setText((item.getSigns() + " " + formatter.format(item.getOther()).replace(",", ".")).trim());
            user.setText(item.getUser());
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
