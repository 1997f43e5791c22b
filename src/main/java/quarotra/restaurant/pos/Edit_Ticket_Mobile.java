/*
 * Reuses Edit_Ticket's ticket editing and swaps in the phone pieces through three hooks: the
 * payment screen, the screen to return to, and the line list adapter.
 */
package quarotra.restaurant.pos;

import android.widget.ListAdapter;

/**
 * Phone twin of Edit_Ticket, started by Edit_Sales_Mobile with extras "tables" and "dates". It
 * keeps Edit_Ticket's screen and only shows the lines through NewItemsAdapterETM, pays through
 * Edit_Paiement_Mobile and returns to Edit_Sales_Mobile.
 */
public class Edit_Ticket_Mobile extends Edit_Ticket {

    @Override
    protected Class<?> paiementScreen() {
        return Edit_Paiement_Mobile.class;
    }

    @Override
    protected Class<?> salesScreen() {
        return Edit_Sales_Mobile.class;
    }

    @Override
    protected ListAdapter itemsAdapter(NewItemsAdapterET adapter) {
        // The adapter Edit_Ticket passes in is not used; a NewItemsAdapterETM is built over the
        // inherited mobiles list instead.
        return new NewItemsAdapterETM(this, mobiles);
    }
}
