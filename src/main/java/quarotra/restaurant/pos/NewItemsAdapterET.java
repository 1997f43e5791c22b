/*
 * Binds each Mobile in a shared list to a recycled new_items row for an Edit_Ticket host. getView
 * picks one of three row states by comparing the item's status with the yes and voids string
 * resources: sent, void, or editable with plus and minus buttons. Those buttons pass the row's
 * position to the host's Plus or Moin and paint the row red. The list is held by reference, so
 * removeItem and the host change the same list the adapter draws.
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

class NewItemsAdapterET extends BaseAdapter {

    /**
     * Inflates rows, supplies drawables and strings, and receives plus and minus taps when it is
     * an Edit_Ticket.
     */
    private Context context;
    private ArrayList<Mobile> mobiles;
    /**
     * Rebuilt in each getView call from that row's money pattern.
     */
    private DecimalFormat formatter;


    public NewItemsAdapterET(Context context, ArrayList<Mobile> mobiles) {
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
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }


    /**
     * A negative position is ignored, and one at or past the size makes ArrayList.remove throw.
     * Nothing is refreshed here, so the caller must call notifyDataSetChanged.
     */
    public void removeItem(int position) {
        if (position >= 0) {
            mobiles.remove(position);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row still carries the previous item's state, so every text, colour,
        // visibility and listener below is set again on each call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.new_items, null);
        }

        // The item's money string is the pattern, and US symbols make the decimal separator a dot.
        // This lookup is outside the try, so an out-of-range position here is not swallowed.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));

        TextView sequence = (TextView) rowView.findViewById(R.id.sequence);
        final TextView signs = (TextView)rowView.findViewById(R.id.signs);
        final TextView signsR = (TextView)rowView.findViewById(R.id.signsr);
        TextView total_paiements = (TextView) rowView.findViewById(R.id.total_paiements);
        TextView end_date = (TextView) rowView.findViewById(R.id.end_date);
        TextView textView4 = (TextView)rowView.findViewById(R.id.textView4);
        TextView c_subtotal = (TextView) rowView.findViewById(R.id.c_subtotal);
        ImageView sendit = (ImageView)rowView.findViewById(R.id.sendit);
        ImageView editsprod = (ImageView)rowView.findViewById(R.id.editsprod);
        ImageView prepared = (ImageView)rowView.findViewById(R.id.prepared);
        View prepared2 = (View)rowView.findViewById(R.id.prepared2);
        TextView strorder = (TextView) rowView.findViewById(R.id.strorder);
        ImageView minus_pro = (ImageView)rowView.findViewById(R.id.minus_pro);
        ImageView plus_pro = (ImageView)rowView.findViewById(R.id.plus_pro);
        LinearLayout prodmp = (LinearLayout) rowView.findViewById(R.id.prodmp);
        final LinearLayout onerow = (LinearLayout)rowView.findViewById(R.id.onerow);


        // An IndexOutOfBoundsException in here stops binding, and the row is returned with
        // whatever was already set.
        try {
            sequence.setText(mobiles.get(position).getName());
            total_paiements.setText("x "+mobiles.get(position).getQty());
            end_date.setText(mobiles.get(position).getStatus());

            // Attached on every call so that a recycled row acts on its current position.
            plus_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other host ignores the tap.
                    if (context instanceof Edit_Ticket) {
                        ((Edit_Ticket) context).Plus(position);
                        onerow.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
            });

            minus_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Edit_Ticket) {
                        ((Edit_Ticket) context).Moin(position);
                        onerow.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
            });

            // A zero price blanks the price and both sign fields instead of showing a formatted
            // zero.
            if (mobiles.get(position).getPrice() == 0) {
                textView4.setText("");
                signs.setText("");
                signsR.setText("");
            }
            else {
                // With a pattern of 0.00, a price of 12.5 shows as 12.50; the replace turns any
                // comma into a dot.
                textView4.setText(formatter.format(mobiles.get(position).getPrice()).toString().replace(",","."));
                signs.setText(mobiles.get(position).getSigns());
                signsR.setText(mobiles.get(position).getSignsR());
            }

            c_subtotal.setText(mobiles.get(position).getNote());
            if (mobiles.get(position).getNote().toString().isEmpty())
                c_subtotal.setVisibility(TextView.GONE);
            else
                c_subtotal.setVisibility(TextView.VISIBLE);

            // Starters appear only when non-empty; the sent, void and empty-status cases below
            // hide them again.
            if (mobiles.get(position).getStarters().toString().isEmpty())
                strorder.setVisibility(TextView.GONE);
            else {
                strorder.setVisibility(TextView.VISIBLE);
                strorder.setText(mobiles.get(position).getStarters());
            }

            // Only the string 1, ignoring case, counts as prepared.
            if (mobiles.get(position).getPrepared().toString().equalsIgnoreCase("1"))
                prepared.setImageDrawable(context.getResources().getDrawable(R.drawable.done));
            else prepared.setImageDrawable(context.getResources().getDrawable(R.drawable.prepare));


            // Sent rows show the prepared icon and hide all editing controls; void rows hide the
            // same controls and use red text; any other status gets the edit, plus and minus
            // controls and black text.
            if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.yes))) {
                //green; send in the table (kitchen)
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.yessnd));
                sequence.setTextColor(Color.parseColor("#000000"));
                total_paiements.setTextColor(Color.parseColor("#000000"));
                strorder.setVisibility(TextView.GONE);
                prepared.setVisibility(TextView.VISIBLE);
                editsprod.setVisibility(TextView.GONE);
                prepared2.setVisibility(TextView.GONE);
                plus_pro.setVisibility(TextView.GONE);
                minus_pro.setVisibility(TextView.GONE);
                prodmp.setVisibility(TextView.GONE);
            } else if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.voids))) {
                //red; void
                sequence.setTextColor(Color.parseColor("#C70039"));
                strorder.setVisibility(TextView.GONE);
                total_paiements.setTextColor(Color.parseColor("#C70039"));
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.dlt));
                editsprod.setVisibility(TextView.GONE);
                prepared.setVisibility(TextView.GONE);
                prepared2.setVisibility(TextView.GONE);
                plus_pro.setVisibility(TextView.GONE);
                minus_pro.setVisibility(TextView.GONE);
                prodmp.setVisibility(TextView.GONE);
            } else {
                //black, normal item
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.nosnd));
                prepared.setVisibility(TextView.GONE);
                editsprod.setVisibility(TextView.VISIBLE);
                prepared2.setVisibility(TextView.VISIBLE);
                plus_pro.setVisibility(TextView.VISIBLE);
                minus_pro.setVisibility(TextView.VISIBLE);
                prodmp.setVisibility(TextView.VISIBLE);
                sequence.setTextColor(Color.parseColor("#000000"));
                total_paiements.setTextColor(Color.parseColor("#000000"));
            }

            // Overrides the branch above: an empty status hides the send icon, starters and plus
            // button, while minus keeps its earlier visibility.
            if (mobiles.get(position).getStatus().toString().isEmpty()) {
                sendit.setVisibility(TextView.GONE);
                strorder.setVisibility(TextView.GONE);
                plus_pro.setVisibility(TextView.GONE);
            } else {
                sendit.setVisibility(TextView.VISIBLE);
                // Plus copies minus, so the two buttons show or hide together.
                plus_pro.setVisibility(minus_pro.getVisibility());
            }
        }catch (IndexOutOfBoundsException e){}

        return rowView;
    }

}
