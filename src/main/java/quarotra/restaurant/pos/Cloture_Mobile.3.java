package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

// Closing-report screen. These methods read sequence details, sales counts, totals, taxes
// and payment figures from the database and show them in the views.
//
// Used here but declared elsewhere in the class:
//   public int roles()
public class Cloture_Mobile extends BaseActivity_Mobile {


    private EditText sequence, startdate, enddate;
    private SQLiteDatabase mydb;
    private int sequences;
    public ListView myListView;


    private String taxess, subs, User, totals, Currancy, Currancyr, money;
    public TextView taxe, subtotal, total_sales, total_cashs;

    private DecimalFormat formatter;

    public String date_debut = "";
    double totalsale;
    double totalcash;

    private Double Total_sale;
    private Double total_cash;
    private Double total_cashes;

    ArrayList<Paiement_Item> mobiles;


    public String getSequence() {

        String user = "";

        // MAX is an aggregate without GROUP BY, so this returns one row; the dates come from a row
        // SQLite picks for the maximum. The fields are set once, and getSequence must run before
        // the other queries, which read date_debut and sequences.
        Cursor rsd = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE", null);

        if (rsd.moveToFirst()) {
            do {

                sequences = rsd.getInt(rsd.getColumnIndexOrThrow("SEQUENCE"));

                sequence.setText(rsd.getString(rsd.getColumnIndexOrThrow("SEQUENCE")));
                startdate.setText(rsd.getString(rsd.getColumnIndexOrThrow("DATESTAR")));
                date_debut = rsd.getString(rsd.getColumnIndexOrThrow("DATESTAR"));
                // Spaces, dashes and colons are stripped so the start date can be compared as a
                // plain digit string against DATENOW in the queries below. For example,
                // "2020-01-02 10:30" becomes "202001021030".
                date_debut = date_debut.replace(" ", "");
                date_debut = date_debut.replace("-", "");
                date_debut = date_debut.replace(":", "");
                enddate.setText(rsd.getString(rsd.getColumnIndexOrThrow("DATEEND")));

            } while (rsd.moveToNext());
        }

        rsd.close();
        return user;

    }


    public int getSales(int sequen) {
        Cursor rsd;

        // Role 3 sees only tickets recorded under its own user; other roles see the whole
        // sequence.
        if (roles() == 3) {
            rsd = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPt WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND  SEQUENCE=?  GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }
        // Each row is one distinct ticket, so the count of rows is the number of sales; it is 0
        // when nothing matches.
        int i = 0;
        if (rsd.moveToFirst()) {
            do {
                i=i+1;
            } while (rsd.moveToNext());
        }

        rsd.close();
        return i;
    }

    public void getTotals(int sequen) {

        Double tvas = 0.00;
        Double total = 0.00;

        Double subtotaltva = 0.00;
        Cursor rsd;

        // Locale.US symbols make the decimal separator a dot whatever the device locale is. money
        // is the format pattern.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


        if (roles() == 3) {
            rsd = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }
        // Total_sale is reset here so that a repeated call does not add to the previous figures.
        Total_sale = 0.00;

        if (rsd.moveToFirst()) {
            do {


                total = total + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));
                Total_sale=Total_sale + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                // price without tax for this rate group
                subtotaltva = subtotaltva + (rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) / (rsd.getDouble(rsd.getColumnIndexOrThrow("TVARATE")) + 1));

                // Tax is recomputed from the running totals on every row, so after the last row it
                // covers all groups; with no rows it stays 0.00.
                tvas = total - subtotaltva;


            } while (rsd.moveToNext());
        }

        rsd.close();

        subs = formatter.format(subtotaltva).toString();
        taxess = formatter.format(tvas).toString();
        totals = formatter.format(total).toString();
        totalsale=total;
        total_sales.setText(Currancy + " " + formatter.format(total).toString() + " " + Currancyr);
        subtotal.setText(Currancy + " " + formatter.format(subtotaltva).toString() + " " + Currancyr);
        taxe.setText(Currancy + " " + formatter.format(tvas).toString() + " " + Currancyr);
    }


    /**
     * When a name matches several products, the last row's rate wins; an unknown name gives 0.00.
     */
    public Double Tva(String name) {

        Double tvas = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ",
                new String[]{String.valueOf(name)});
        if (rsd.moveToFirst()) {
            do {

                tvas = rsd.getDouble(rsd.getColumnIndexOrThrow("TVARATE"));


            } while (rsd.moveToNext());

        }
        rsd.close();

        return tvas;

    }



    public void Paiement(int sequen) {

        // The list and both totals are cleared first so that a repeated call rebuilds them instead
        // of adding to them.
        mobiles.clear();
        total_cash = 0.00;
        total_cashes = 0.00;

        Cursor rsd;
        if (roles() == 3) {
            // The user filter goes through the ticket ids in RECIEPT, because these PAIEMENT rows
            // are matched on ticket, sequence and start date, not on user. The inner sequence is
            // the field set by getSequence, not the parameter.
            rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }


        if (rsd.moveToFirst()) {
            do {

                Paiement_Item objects = new Paiement_Item();

                objects.setName(rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")));
                objects.setPrice(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")));

                // Cash-back, debt and debt-paid entries are left out of the collected total,
                // though they still appear in the list.
                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)))) {

                    total_cash = total_cash + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

                // Besides the three entries above, card, check and gift-card entries are also
                // excluded here, so total_cashes keeps only the remaining payment kinds.
                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))) {

                    total_cashes = total_cashes + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }


                objects.setCurrancy(Currancy);
                objects.setCurrancyR(Currancyr);
                objects.setMoney(money);
                mobiles.add(objects);

            } while (rsd.moveToNext());

            // The adapter and the cash label are only updated when at least one payment row
            // exists; otherwise the previous list and label stay on screen.
            PaiementAdapter adapter = new PaiementAdapter(Cloture_Mobile.this, mobiles);
            adapter.notifyDataSetChanged();
            myListView.setAdapter(adapter);

            totalcash = total_cash;
            total_cashs.setText(Currancy + " " + formatter.format(total_cash).toString() + " " + Currancyr);
        }


        rsd.close();

    }


    /**
     * This gives the same sum as total_cash in Paiement, but always restricted to the current
     * user, whatever the role.
     */
    public Double PaiementUsers(int sequen) {

        Double total_caz = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});

        if (rsd.moveToFirst()) {
            do {

                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)))) {

                    total_caz = total_caz + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

            } while (rsd.moveToNext());
        }


        rsd.close();

        return total_caz;

    }

    /**
     * This gives the same sum as total_cashes in Paiement, always restricted to the current user.
     */
    public Double PaiementUsers2(int sequen) {

        Double total_czz = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});

        if (rsd.moveToFirst()) {
            do {

                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))) {

                    total_czz = total_czz + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

            } while (rsd.moveToNext());

        }


        rsd.close();

        return total_czz;

    }


}
