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

public class Cloture extends BaseActivity {


    public TextView total_sales;
    public TextView total_cashs;
    public TextView subtotal;
    public TextView taxe;
    private EditText sequence;
    private EditText startdate;
    private EditText enddate;
    public ListView myListView;
    public String date_debut = "";
    private String User;
    private int sequences;
    private Double Total_sale;
    private Double total_cash;
    private Double total_cashes;
    private DecimalFormat formatter;
    private String Currancy;
    private String Currancyr;
    private String money;
    private String subs;
    private String taxess;
    private String totals;
    private SQLiteDatabase mydb;
    ArrayList<Paiement_Item> mobiles;
    double totalsale;
    double totalcash;



    public String getSequence(){
        String detail ="";
        // MAX in an aggregate query with no GROUP BY always returns exactly one row, so the loop
        // runs once. SQLite then takes DATESTAR and DATEEND from the row that holds the highest
        // numeric SEQUENCE.
        Cursor seq2 = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE",null);
        if(seq2.moveToFirst()){
            do {
                // This value becomes the sequences field, and the role-3 payment queries bind it
                // inside their ticket subquery.
                this.sequences = seq2.getInt(seq2.getColumnIndexOrThrow("SEQUENCE"));
                sequence.setText(seq2.getString(seq2.getColumnIndexOrThrow("SEQUENCE")));
                startdate.setText(seq2.getString(seq2.getColumnIndexOrThrow("DATESTAR")));
                date_debut= seq2.getString(seq2.getColumnIndexOrThrow("DATESTAR"));
                // DATESTAR is stripped of spaces, dashes and colons before it is bound against
                // RECIEPT.DATENOW and PAIEMENT.DATENOW with >=. That string comparison only holds
                // if those columns store dates in the same compact form.
                date_debut=date_debut.replace(" ","");
                date_debut=date_debut.replace("-","");
                date_debut=date_debut.replace(":","");
                enddate.setText(seq2.getString(seq2.getColumnIndexOrThrow("DATEEND")));
            } while(seq2.moveToNext());
        }
        seq2.close();
        return detail;
    }

    /**
     * Counts the distinct tickets of sequence seq dated on or after date_debut. Because of GROUP
     * BY, each returned row is one ticket, so the row count equals the ticket count, and an empty
     * result gives 0.
     */
    public int getSales(int seq){
        int count =0;
        Cursor Getcount;
        // role 3 only counts the tickets of the current user
        if (roles() == 3) {
            Getcount = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(User)});
        }
        else{
            Getcount = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }
        if(Getcount.moveToFirst()) {
            do {
                count++;
            } while (Getcount.moveToNext());

        }
        Getcount.close();

        return count;
    }

    /**
     * Sums the receipt lines per TVA rate and splits them into HT, tax and TTC, then shows them in
     * the three labels. A receipt line whose NAME matches no product is dropped by the join.
     */
    public void getTotals(int seq){
        Double Total_ht = 0.00;
        Double Total_ttc =0.00;
        Double tva =0.00;
        Cursor LeadCursor;
        // The formatter is built here from the money pattern with US symbols, so the decimal
        // separator is always a dot. Paiement also uses this field, so getTotals has to run before
        // it.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        if (roles() == 3) {
            LeadCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? " +
                    " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(User)});
        }
        else{
            LeadCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=?" +
                    " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }
        // The field Total_sale is reset here, so a repeated call does not add to the total from an
        // earlier run.
        this.Total_sale=0.00;
        if(LeadCursor.moveToFirst()) {
            do {
                Total_ttc = Total_ttc +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                Total_sale = Total_sale+ LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                // Each row holds the TTC sum for one TVARATE group, and TVARATE is a fraction, so
                // dividing by rate plus one gives the HT part. For example, 120.00 at rate 0.20
                // gives 120.00 / 1.20 = 100.00 HT, and tva then takes the remaining 20.00.
                Total_ht = Total_ht + LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"))/(LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("TVARATE"))+1);
                // tva is recomputed from both running totals on every row, so after the last row
                // it holds total TTC minus total HT over all rate groups.
                tva = Total_ttc-Total_ht;
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        subs = formatter.format(Total_ht).toString();
        taxess = formatter.format(tva).toString();
        totals = formatter.format(Total_ttc).toString();

        totalsale = Total_ttc;
        total_sales.setText(Currancy+" "+formatter.format(Total_ttc).toString()+ " "+Currancyr);
        subtotal.setText(Currancy+" "+formatter.format(Total_ht).toString()+ " "+Currancyr);
        taxe.setText(Currancy+" "+formatter.format(tva).toString()+ " "+Currancyr);
    }

    /**
     * Returns the TVARATE of the product with this name. If several rows share the name, the last
     * one read wins; if none match, the result is 0.
     */
    public Double Tva(String productss){
        Double tva = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ",
                new String[]{String.valueOf(productss)});
        if(LeadCursor.moveToFirst()) {
            do {
                tva = LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("TVARATE"));
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();

        return tva;
    }

    /**
     * Rebuilds the payment list for sequence seq, with one row per PAIEMENTNAME, and sets
     * total_cash and total_cashes.
     */
    public void Paiement(int seq){
        this.mobiles.clear();
        this.total_cash = 0.00;
        this.total_cashes=0.00;
        Cursor LeadCursor;
        if (roles() == 3) {
            // The outer filter binds seq, but the ticket subquery binds the field sequences set by
            // getSequence, so with role 3 the two only match when seq equals that field.
            LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        }
        else{
            LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(seq)});
        }

        if(LeadCursor.moveToFirst()) {
            do {
                Paiement_Item _Item=new Paiement_Item();
                _Item.setName(LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")));
                _Item.setPrice((LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"))));

                // Only rows whose name differs, ignoring case, from the cashback2, debt2 and
                // DebtPaid strings add to total_cash, so those three kinds are listed in mobiles
                // but left out of the total shown in total_cashs.
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) {
                    this.total_cash = this.total_cash +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }

                // total_cashes uses a stricter filter than total_cash: it also drops rows named as
                // the card, check and giftc strings, so it sums only the remaining kinds.
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    this.total_cashes = this.total_cashes +LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
                _Item.setCurrancy(Currancy);
                _Item.setCurrancyR(Currancyr);
                _Item.setMoney(money);
                this.mobiles.add(_Item);
            } while(LeadCursor.moveToNext());
            // The adapter and the total_cashs label are only set when at least one row came back,
            // so an empty result leaves the previous list and label on screen.
            PaiementAdapter _Adapter = new PaiementAdapter(Cloture.this, mobiles);
            _Adapter.notifyDataSetChanged();
            myListView.setAdapter(_Adapter);
            totalcash = total_cash;
            total_cashs.setText(Currancy+" "+formatter.format(total_cash).toString()+ " "+Currancyr);
        }
        LeadCursor.close();
    }

    /**
     * Returns the current user's payments for seq, leaving out the cashback2, debt2 and DebtPaid
     * kinds. It uses the same subquery binding as the role-3 branch in Paiement.
     */
    public Double PaiementUsers(int seq){
        Double result = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        if(LeadCursor.moveToFirst()) {
            do {
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) {
                    result = result+LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        return result;
    }

    /**
     * Works like PaiementUsers but also leaves out the card, check and giftc kinds, which matches
     * the total_cashes filter.
     */
    public Double PaiementUsers2(int seq){
        Double result = 0.00;
        Cursor LeadCursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(seq), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        if(LeadCursor.moveToFirst()) {
            do {
                if(!LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)) && !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))&& !LeadCursor.getString(LeadCursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    result = result+LeadCursor.getDouble(LeadCursor.getColumnIndexOrThrow("PRICE"));
                }
            } while(LeadCursor.moveToNext());
        }
        LeadCursor.close();
        return result;
    }
}
