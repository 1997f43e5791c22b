/*
 * Binds a list of Mobile order items to rows of the new_items layout, one row per item. getView
 * reuses a recycled row when it is given one and formats the price with the item's own money
 * pattern. It then gives the row one of three looks based on the item's status: sent (matches
 * R.string.yes), voided (matches R.string.voids) or still editable. The plus and minus icons pass
 * the row position to the hosting Sales_Mobile activity through its Plus and Moin methods.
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

class NewItemsAdapterMB extends BaseAdapter {
    /**
     * Held by reference, not copied, so removeItem changes the caller's list, and the caller's
     * changes appear on the next getView.
     */
    private ArrayList<Mobile> mobiles;
    /**
     * Rebuilt on every getView call from the current item's money pattern, so each row can use its
     * own format.
     */
    private DecimalFormat formatter;
    private Context context;

    public NewItemsAdapterMB(Context context, ArrayList<Mobile> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    @Override
    public int getCount() {
        return this.mobiles.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mobiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }
    public void removeItem(int i) {
        // Negative indices are ignored. An index at or past the end still throws
        // IndexOutOfBoundsException from ArrayList.
        if(i>=0) mobiles.remove(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        // A row is inflated only when none is recycled. A recycled row still carries the
        // visibility and colours of the item it last showed, so the settings below must cover
        // every case.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.new_items, null);
        }

        // US symbols keep the decimal separator a dot whatever the device locale.
        formatter = new DecimalFormat(mobiles.get(position).getMoney(),new DecimalFormatSymbols(Locale.US));
        TextView tip = v.findViewById(R.id.sequence);
        TextView signs = v.findViewById(R.id.signs);
        TextView signsr = v.findViewById(R.id.signsr);
        TextView price = v.findViewById(R.id.total_paiements);
        TextView status = v.findViewById(R.id.end_date);
        TextView qty = v.findViewById(R.id.textView4);
        TextView sub_total = v.findViewById(R.id.c_subtotal);
        ImageView sendit = (ImageView) v.findViewById(R.id.sendit);
        ImageView edit = (ImageView) v.findViewById(R.id.editsprod);
        ImageView prepared = (ImageView) v.findViewById(R.id.prepared);
        View prepared2 = v.findViewById(R.id.prepared2);
        TextView strt = v.findViewById(R.id.strorder);
        ImageView moin = v.findViewById(R.id.minus_pro);
        ImageView plus = v.findViewById(R.id.plus_pro);
        LinearLayout mrpd=v.findViewById(R.id.prodmp);

        try {

            tip.setText(mobiles.get(position).getName());
            // This view shows the quantity, not the price: a quantity of 3 shows as x 3.
            price.setText("x " + mobiles.get(position).getQty());
            status.setText(mobiles.get(position).getStatus());

            // position is final, so each click reports the position this row was bound for. The
            // instanceof check skips the call when the adapter's context is not a Sales_Mobile.
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof Sales_Mobile){
                        ((Sales_Mobile) context).Plus(position);
                    }

                }
            });
            moin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof Sales_Mobile){
                        ((Sales_Mobile) context).Moin(position);
                    }
                }
            });

            // A zero price blanks the amount and its sign, so items with no price show no figure.
            if (mobiles.get(position).getPrice() == 0) {
                qty.setText("");
                signs.setText("");
            } else {

            // With US symbols a comma can only be the grouping separator, so it becomes a dot.
            // With pattern #,##0.00 and price 1234.5, the formatter gives 1,234.50, which is shown
            // as 1.234.50.
            qty.setText(formatter.format(mobiles.get(position).getPrice()).toString().replace(",","."));
                signs.setText(mobiles.get(position).getSigns());
                signsr.setText(mobiles.get(position).getSignsR());
            }
            sub_total.setText(mobiles.get(position).getNote());
            // An empty note hides the view entirely, so the row leaves no blank line.
            if (mobiles.get(position).getNote().toString().isEmpty()) {
                sub_total.setVisibility(View.GONE);
            } else {
                sub_total.setVisibility(View.VISIBLE);
            }


            if (mobiles.get(position).getStarters().toString().isEmpty()) {
                strt.setVisibility(View.GONE);

            } else {
                strt.setVisibility(View.VISIBLE);
                strt.setText(mobiles.get(position).getStarters());
            }


            // Only a prepared value of 1 shows the done icon; any other value, including empty,
            // shows the prepare icon.
            if (mobiles.get(position).getPrepared().toString().equalsIgnoreCase("1")) {
                prepared.setImageDrawable(context.getResources().getDrawable(R.drawable.done));
            } else {
                prepared.setImageDrawable(context.getResources().getDrawable(R.drawable.prepare));
            }

            // Status is compared with string resources, not fixed text, so it matches whatever
            // R.string.yes resolves to on the device. This sent branch hides the edit, plus and
            // minus controls and shows the prepared icon.
            if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.yes))) {
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.yessnd));
                tip.setTextColor(Color.parseColor("#000000"));
                price.setTextColor(Color.parseColor("#000000"));
                // Hides the starters text even when the starters check above made it visible.
                strt.setVisibility(View.GONE);
                prepared.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                prepared2.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);
                moin.setVisibility(View.GONE);
                mrpd.setVisibility(View.GONE);
            } else if (mobiles.get(position).getStatus().toString().equalsIgnoreCase(context.getResources().getString(R.string.voids))) {
                // Only the voids branch sets red; the other branches reset to black.
                tip.setTextColor(Color.parseColor("#C70039"));
                strt.setVisibility(View.GONE);
                price.setTextColor(Color.parseColor("#C70039"));
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.dlt));

                edit.setVisibility(View.GONE);
                prepared.setVisibility(View.GONE);
                prepared2.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);
                moin.setVisibility(View.GONE);
                mrpd.setVisibility(View.GONE);
            } else {
                sendit.setImageDrawable(context.getResources().getDrawable(R.drawable.nosnd));
                prepared.setVisibility(View.GONE);
                edit.setVisibility(View.VISIBLE);
                prepared2.setVisibility(View.VISIBLE);
                plus.setVisibility(View.VISIBLE);
                moin.setVisibility(View.VISIBLE);
                mrpd.setVisibility(View.VISIBLE);
                tip.setTextColor(Color.parseColor("#000000"));
                price.setTextColor(Color.parseColor("#000000"));
            }

            // Runs after the status branches and overrides them. An empty status falls into the
            // editable branch above, then loses sendit, starters and plus here. Otherwise plus
            // copies moin's visibility, so the two show or hide together.
            if (mobiles.get(position).getStatus().toString().isEmpty()) {
                sendit.setVisibility(View.GONE);
                strt.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);
            } else {
                sendit.setVisibility(View.VISIBLE);
                plus.setVisibility(moin.getVisibility());
            }
        }
        catch (IndexOutOfBoundsException e){}
        return v;
    }
}
