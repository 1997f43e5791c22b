/*
 * Binds each Mobile order line to a new_items row in a list: name, quantity, price with its sign
 * texts, note and starters. Icons and controls change with the line's status. Lines whose status
 * equals the yes text are locked and show a prepared or done icon. Void lines are drawn in red
 * without controls. All others stay editable, with plus and minus buttons that call
 * Sales_Horisontal by list position. The adapter holds the caller's own list, so removeItem
 * changes that list directly.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

class NewItemsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Mobile> mobiles;
    /**
     * Rebuilt in every getView call from that row's own pattern, so rows with different money
     * patterns each format correctly.
     */
    private DecimalFormat formatter;
    public NewItemsAdapter(Context context, ArrayList<Mobile> mobiles) {

        this.context   = context;
        // Keeps the caller's list itself, not a copy, so changes made on either side are seen by
        // both.
        this.mobiles    = mobiles;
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
        // Every row reports id 0, so callers can tell rows apart only by position.
        return 0;
    }
    /**
     * Negative positions such as -1 are ignored. A position past the end still throws from
     * ArrayList, and the list on screen changes only once the adapter is notified.
     */
    public void removeItem(int position) {
        if (position >= 0)
            mobiles.remove(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View rows = view;
        LayoutInflater inflater = null;
        // A recycled row is reused as it is, so every view that can differ between lines must be
        // set again below.
        if (rows == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rows = inflater.inflate(R.layout.new_items, null);
        }

        // The pattern comes from getMoney and the symbols from Locale.US, so the decimal mark is a
        // dot. For example, pattern 0.00 and price 12.5 give 12.50.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(),
                new DecimalFormatSymbols(Locale.US));
        TextView sequence = (TextView)rows.findViewById(R.id.sequence);
        TextView signs = (TextView)rows.findViewById(R.id.signs);
        TextView signsr = (TextView)rows.findViewById(R.id.signsr);
        TextView qty = (TextView)rows.findViewById(R.id.total_paiements);
        TextView status = (TextView)rows.findViewById(R.id.end_date);
        TextView price = (TextView)rows.findViewById(R.id.textView4);
        TextView  note= (TextView) rows.findViewById(R.id.c_subtotal);
        ImageView sendit = (ImageView) rows.findViewById(R.id.sendit);
        ImageView editsp = (ImageView) rows.findViewById(R.id.editsprod);
        ImageView preparedi = (ImageView) rows.findViewById(R.id.prepared);
        View prepared2 = rows.findViewById(R.id.prepared2);
        TextView starters = (TextView)rows.findViewById(R.id.strorder);
        ImageView minus_pro = (ImageView) rows.findViewById(R.id.minus_pro);
        ImageView plus_pro = (ImageView) rows.findViewById(R.id.plus_pro);
        LinearLayout prodmp = (LinearLayout) rows.findViewById(R.id.prodmp);
        LinearLayout LinOneRow =(LinearLayout)rows.findViewById(R.id.onerow);
        try {
            sequence.setText(mobiles.get(position).getName());
            qty.setText("x "+ mobiles.get(position).getQty());
            status.setText(mobiles.get(position).getStatus());
            plus_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback and red tint happen only when the context is a
                    // Sales_Horisontal; in any other context the buttons do nothing.
                    if (context instanceof Sales_Horisontal) {
                        ((Sales_Horisontal) context).Plus(position);
                        LinOneRow.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
            });

            minus_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Sales_Horisontal) {
                        ((Sales_Horisontal) context).Moin(position);
                        // Marks the touched row red at the moment of the click.
                        LinOneRow.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
            });
            // A price of exactly 0 blanks both the amount and the leading sign text.
            if (mobiles.get(position).getPrice() == 0) {
                price.setText("");
                signs.setText("");
            } else {
                // With US symbols the decimal mark is already a dot, so this replace only affects
                // grouping commas that the pattern may produce.
                price.setText(formatter.format(mobiles.get(position).getPrice()).toString().replace(",", "."));
                signs.setText(mobiles.get(position).getSigns());
                signsr.setText(mobiles.get(position).getSignsR());
            }
            note.setText(mobiles.get(position).getNote());
            // getNote, getStarters, getPrepared and getStatus must not return null, because only
            // IndexOutOfBoundsException is caught below.
            if (mobiles.get(position).getNote().toString().isEmpty())
                note.setVisibility(View.GONE);
            else note.setVisibility(View.VISIBLE);
            if (mobiles.get(position).getStarters().toString().isEmpty())
                starters.setVisibility(View.GONE);
            else {
                starters.setVisibility(View.VISIBLE);
                starters.setText(mobiles.get(position).getStarters());
            }
            // A prepared value of "1", in any case, shows the done icon; anything else shows
            // prepare.
            if (mobiles.get(position).getPrepared().toString().equalsIgnoreCase("1"))
                preparedi.setImageDrawable(context.getResources().getDrawable((R.drawable.done)));
            else preparedi.setImageDrawable(context.getResources().getDrawable((R.drawable.prepare)));
            // Compared with the localized yes string, so the status text must use the app's
            // current-language resource for this branch to match.
            if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.yes))) {
                sendit.setImageDrawable(context.getResources().getDrawable((R.drawable.yessnd)));
                sequence.setTextColor(Color.parseColor("#000000"));
                qty.setTextColor(Color.parseColor("#000000"));
                starters.setVisibility(View.GONE);
                preparedi.setVisibility(View.VISIBLE);
                editsp.setVisibility(View.GONE);
                prepared2.setVisibility(View.GONE);
                plus_pro.setVisibility(View.GONE);
                minus_pro.setVisibility(View.GONE);
                prodmp.setVisibility(View.GONE);
            } else if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.voids))) {
                // Void lines get red text, the delete icon and no editing controls.
                sequence.setTextColor(Color.parseColor("#C70039"));
                starters.setVisibility(View.GONE);
                qty.setTextColor(Color.parseColor("#C70039"));
                sendit.setImageDrawable(context.getResources().getDrawable((R.drawable.dlt)));
                editsp.setVisibility(View.GONE);
                preparedi.setVisibility(View.GONE);
                prepared2.setVisibility(View.GONE);
                plus_pro.setVisibility(View.GONE);
                minus_pro.setVisibility(View.GONE);
                prodmp.setVisibility(View.GONE);
            } else {
                // Any other status, including an empty one, is treated as editable before the
                // check below.
                sendit.setImageDrawable(context.getResources().getDrawable((R.drawable.nosnd)));
                preparedi.setVisibility(View.GONE);
                editsp.setVisibility(View.VISIBLE);
                prepared2.setVisibility(View.VISIBLE);
                plus_pro.setVisibility(View.VISIBLE);
                minus_pro.setVisibility(View.VISIBLE);
                prodmp.setVisibility(View.VISIBLE);
                sequence.setTextColor(Color.parseColor("#000000"));
                qty.setTextColor(Color.parseColor("#000000"));
            }
            // An empty status hides the send icon, the starters and the plus button, overriding
            // the branch above.
            if (mobiles.get(position).getStatus().toString().isEmpty()) {
                sendit.setVisibility(View.GONE);
                starters.setVisibility(View.GONE);
                plus_pro.setVisibility(View.GONE);
            } else {
                sendit.setVisibility(View.VISIBLE);
                // Plus copies the minus visibility, so the two buttons always show or hide
                // together.
                plus_pro.setVisibility(minus_pro.getVisibility());
            }
        } catch (IndexOutOfBoundsException e) {
        }
        // Also returned when binding stopped at an out-of-range position, in which case the row is
        // only partly filled.
        return rows;
    }
}
