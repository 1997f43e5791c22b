/*
 * Adapts Edit_Ticket to a table's open order on a tablet by supplying its screens and adapter
 * through the overridden factory methods, and adds table-only menu actions. Edit_Ticket's flow
 * drives everything; this class only chooses where it leads: Paiement to pay, Tables to leave and
 * Split to split. After the base Send_kitchen it posts the order through BackUpKitchens when a
 * flagged cloud row exists. Menu actions take the activity title as the table name and turn its
 * commas into dots for database lookups.
 */
package quarotra.restaurant.pos;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Tablet order screen of an open table (extras "tables", "fastfood", "user"). It is Edit_Ticket's
 * screen working on the table's KITCHEN rows: it shows the lines through NewItemsAdapter, pays
 * through Paiement, returns to Tables, and shows the table-only controls Edit_Ticket hides
 * (change table, waiter, customer, cash drawer, split).
 */
public class Sales_Horisontal extends Edit_Ticket {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // change_table is made visible after the base setup.
        change_table.setVisibility(View.VISIBLE);
    }

    @Override
    protected Class<?> paiementScreen() {
        return Paiement.class;
    }

    @Override
    protected Class<?> salesScreen() {
        return Tables.class;
    }

    @Override
    protected ListAdapter itemsAdapter(NewItemsAdapterET adapter) {
        // The passed adapter is not used; a new NewItemsAdapter is built over the inherited
        // mobiles list.
        return new NewItemsAdapter(this, mobiles);
    }

    /** Sends the order to the kitchen, then posts it for the other devices (BackUpKitchens checks multi-device). */
    @Override
    public void Send_kitchen() {
        super.Send_kitchen();
        // Takes the first CLOUDS row whose DATEBPS is '1', plus the PIN from DEVISE_APP through
        // the subquery. When no row matches, nothing is posted.
        Cursor c = mydb.rawQuery("SELECT UNIQUEID,(SELECT PIN FROM DEVISE_APP) AS PIN FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        if (c.moveToFirst()) {
            // Runs on the thread-pool executor so it does not queue behind other AsyncTasks on the
            // default serial executor. The title is passed with its commas intact.
            new BackUpKitchens(this, c.getString(0), getTitle().toString(), c.getString(1), IsFast, "", false, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        c.close();
    }

    protected Class<?> splitScreen() {
        return Split.class;
    }

    /**
     * Customer of the table: ForCustomer reads tables, IsFast and User in onCreate, so they are
     * set before show().
     */
    protected void customer(String tables) {
        ForCustomer dialog = new ForCustomer(this);
        dialog.tables = tables;
        dialog.IsFast = IsFast;
        dialog.User = User;
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.waiter).setVisible(true);
        menu.findItem(R.id.debtcustom).setVisible(true);
        menu.findItem(R.id.action_drawer).setVisible(true);
        menu.findItem(R.id.split).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // tables is the dotted form of the title, used for the KITCHEN query and handed to Waiter
        // and to the customer dialog.
        String tables = getTitle().toString().replace(",", ".");
        // Back to the tables; unlike Edit_Ticket's action_tables the order stays open in KITCHEN.
        if (id == R.id.action_tables) {
            Intent in = new Intent(getApplicationContext(), salesScreen());
            in.putExtra("user", User);
            startActivity(in);
            return true;
        }
        // Waiter writes the WAITERUSERS row of the table itself.
        if (id == R.id.waiter) {
            Waiter dialog = new Waiter(this);
            dialog.setCancelable(true);
            dialog.setTitle(getResources().getString(R.string.caw));
            dialog.Table = tables;
            dialog.show();
            return true;
        }
        if (id == R.id.debtcustom) {
            customer(tables);
            return true;
        }
        // Split moves lines to "SP_"+table and writes them back with Kitchen_dates as DATENOW, so
        // it gets the table's own date.
        if (id == R.id.split) {
            String dates = "";
            // DATENOW of the table's first KITCHEN row; dates stays empty when the table has no
            // lines.
            Cursor c = mydb.rawQuery("SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1", new String[]{tables});
            if (c.moveToFirst()) {
                dates = c.getString(c.getColumnIndexOrThrow("DATENOW"));
            }
            c.close();
            Intent in = new Intent(getApplicationContext(), splitScreen());
            // Split receives the raw title, commas included, while the date lookup above used the
            // dotted form.
            in.putExtra("Table", getTitle().toString());
            in.putExtra("user", User);
            in.putExtra("fastfood", IsFast);
            in.putExtra("Kitchen_dates", dates);
            startActivity(in);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
