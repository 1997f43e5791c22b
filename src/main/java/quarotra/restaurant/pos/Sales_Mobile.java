/*
 * Reuses all of Sales_Horisontal's order, kitchen and menu logic. It only swaps what the base
 * class builds through its factory methods: the layout, the line adapter, the payment, tables and
 * split screens, and the edit, extra and discount item dialogs.
 */
package quarotra.restaurant.pos;

import android.widget.ListAdapter;

/**
 * Phone order screen of an open table (extras "tables", "fastfood", "user"). Same screen as
 * Sales_Horisontal in the sales_mobile layout, with the phone classes: lines through
 * NewItemsAdapterMB, Paiement_Mobile, Split_Mobile, ForCustomer_Mobile, the _Mobile item dialogs
 * (Cancel_Items has no phone twin) and back to Tables_Mobile.
 */
public class Sales_Mobile extends Sales_Horisontal {

    @Override
    protected int salesLayout() {
        return R.layout.sales_mobile;
    }

    @Override
    protected Class<?> paiementScreen() {
        return Paiement_Mobile.class;
    }

    @Override
    protected Class<?> salesScreen() {
        return Tables_Mobile.class;
    }

    @Override
    protected ListAdapter itemsAdapter(NewItemsAdapterET adapter) {
        // The passed adapter is not used, as in the tablet version.
        return new NewItemsAdapterMB(this, mobiles);
    }

    @Override
    protected Class<?> splitScreen() {
        return Split_Mobile.class;
    }

    @Override
    protected Edite_items editItems() {
        return new Edite_Items_Mobile(this);
    }

    @Override
    protected Extra_Items extraItems() {
        return new Extra_Items_Mobile(this);
    }

    @Override
    protected Discount_Items discountItems() {
        return new Discount_Items_Mobile(this);
    }

    @Override
    protected void customer(String tables) {
        // Sets the same three fields as the tablet version before show().
        ForCustomer_Mobile dialog = new ForCustomer_Mobile(this);
        dialog.tables = tables;
        dialog.IsFast = IsFast;
        dialog.User = User;
        dialog.show();
    }
}
