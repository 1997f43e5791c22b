/*
 * Binds a list of Repport_Items to rows built from the reports_items_mobile_debt layout, showing
 * each item's name, its price formatted between two currency strings, and its quantity. Rows whose
 * getTva() is exactly 0.0 get a remove icon that passes the row position to RemoveDebt_Paid on a
 * hosting Debt_Customer_Repport_Mobile. The list is shared with the caller by reference, so
 * removeItem and outside changes act on the same data.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

class RepportAdapter_Mobile_Debt extends BaseAdapter
{
    private Context context;
    /**
     * This is the caller's own list, not a copy, and getCount, getItem and getView all read it
     * live.
     */
    private ArrayList<Repport_Items> mobiles;
    private SQLiteDatabase mydb;
    private DecimalFormat formatter;


  public RepportAdapter_Mobile_Debt(Context context, ArrayList<Repport_Items> underlineValue_ids) {

   this.context = context;
   this.mobiles = underlineValue_ids;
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
    public long getItemId(int position) { return 0;}

    /**
     * Only the element is dropped; the caller must call notifyDataSetChanged afterwards to redraw
     * the rows.
     */
    public void removeItem(int position){
        mobiles.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View gridViews;
        // A recycled row is reused as it is, so every text and the icon's visibility must be set
        // again below for the new position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridViews = inflater.inflate(R.layout.reports_items_mobile_debt, null);

        } else {
            gridViews = (View) convertView;
        }

        final TextView name = (TextView) gridViews.findViewById(R.id.repport_product_name);
        final TextView total = (TextView) gridViews.findViewById(R.id.report_total);
        final TextView Qty = (TextView) gridViews.findViewById(R.id.repport_qty);
        final ImageView remove = (ImageView) gridViews.findViewById(R.id.remove);



        try {

            // The pattern comes from each row, and US symbols keep a dot as the decimal separator
            // on any device: with #0.00, a price of 12.5 shows as 12.50.
            formatter = new DecimalFormat(mobiles.get(position).getMoney(), new DecimalFormatSymbols(Locale.US));
            name.setText(mobiles.get(position).getName());
            total.setText(mobiles.get(position).getCurrancy() + " " + formatter.format(mobiles.get(position).getPrice()) + " " + mobiles.get(position).getCurrancyR());
            Qty.setText(String.valueOf(mobiles.get(position).getQty()));

            if (mobiles.get(position).getTva()==0.0)
            {
                remove.setVisibility(View.VISIBLE);
            }
            else
            {
                remove.setVisibility(View.GONE);
            }
            // Each bind replaces the listener with one that holds this position. A host that is
            // not Debt_Customer_Repport_Mobile ignores the click.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if((context instanceof Debt_Customer_Repport_Mobile)) {
                        ((Debt_Customer_Repport_Mobile) context).RemoveDebt_Paid(position);
                    }

                   }
            });
        }
        catch (IndexOutOfBoundsException e){
            // the row is no longer in the list; show the view as it is
        }

            return gridViews;


    }
}
