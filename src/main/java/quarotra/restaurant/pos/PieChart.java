/*
 * Builds a pie chart of receipt sales between two dates, grouped by category, user, item or
 * receipt sequence, using the AChartEngine library over the local "posystem" SQLite database.
 * onCreate reads the date bounds, filter and totals from the launching Intent, loads the currency
 * symbol through Settings() and then getCurrency(), runs one grouped query and fills mSeries and
 * mRenderer with one slice and one slice renderer per result row. onResume later wraps those two
 * shared models in a GraphicalView, adds it to the layout once and makes tapped slices show their
 * amount in a toast.
 */
package quarotra.restaurant.pos;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AppCompatActivity {
    /**
     * One value per pie slice, added in query row order; the slice renderer at the same index in
     * mRenderer gives its colour.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    private GraphicalView mChartView;
    private SQLiteDatabase mydb;

    private TextView textView1;
    /**
     * D1 and D2 are the lower and upper date bounds used by every query, D3 is shown as text above
     * the chart, and Currancy is the currency symbol placed in slice labels and toasts.
     */
    private String D1, D2, D3, Symbol, SIGNS, Currancy,total,filter,user;
    /**
     * 0 means no category restriction, which is also what getInt returns when the extra is absent.
     */
    private int Cat_id;
    private Button brefresh;
    private String money = "#0.00";
    private DecimalFormat formatter;
    /**
     * Denominator for each slice's percentage, so it must be the grand total of the same date
     * range for the percentages to add up to 100.
     */
    private double totals=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        Intent i = getIntent();
        // getExtras() must be non-null, because the Intent has to carry at least D1, D2, D3 and
        // filter.
        D1 = i.getExtras().getString("D1");
        D2 = i.getExtras().getString("D2");
        D3 = i.getExtras().getString("D3");
        total = i.getExtras().getString("total");
        Cat_id= i.getExtras().getInt("Cat_id");
        filter = i.getExtras().getString("filter");
        totals = i.getExtras().getDouble("totals");
        user = i.getExtras().getString("user");
        brefresh = findViewById(R.id.brefresh);
        textView1 = findViewById(R.id.textView1);
        // The ifs are independent checks, and a filter value matching none of them leaves the
        // default activity title.
        if(filter.equalsIgnoreCase("items")){
            setTitle("Chart View By Items");
        }if(filter.equalsIgnoreCase("category")){
            setTitle("Chart View By Categories");
        }if(filter.equalsIgnoreCase("users")){
            setTitle("Chart View By Users");
        }if(filter.equalsIgnoreCase("sec")){
            setTitle("Chart View By Sequence");
        }
        brefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the chart and returns to the screen that opened it.
                finish();
            }
        });
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
        Settings();
        // Must run after Settings(), because it looks up the currency row by the Symbol value that
        // Settings() stores.
        getCurrency();
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        textView1.setText(D3);
        mRenderer.setChartTitle("Amount : "+total);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setLegendTextSize(20);
        mRenderer.setShowLegend(false);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setMargins(new int[] {20, 30, 15, 0});
        mRenderer.setPanEnabled(false);
        mRenderer.setZoomEnabled(false);
        mRenderer.setZoomButtonsVisible(false);
        // Starts the first slice at 90 degrees instead of the renderer's default angle.
        mRenderer.setStartAngle(90);
        // date bounds are passed as query parameters
        String[] dateArgs = {String.valueOf(D1), String.valueOf(D2)};
        Cursor cursor;
        if(filter.equalsIgnoreCase("category")){
            if(Cat_id==0){
                // With no category chosen, each receipt row is counted under every category whose
                // id matches a product of the same name, then price and quantity are summed per
                // category name.
                cursor = mydb.rawQuery("SELECT  CATEGORY.COLORS,CATEGORY.NAME AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ? AND CATEGORY.id "
                        +"in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ",dateArgs);
            }else {
                // Limits the result to the one category Cat_id and to receipt names of products in
                // that category, so at most one slice comes back.
                cursor = mydb.rawQuery("SELECT  CATEGORY.COLORS,CATEGORY.NAME AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ? AND CATEGORY.id ='"+Cat_id+"'"
                        +" AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' )"
                        +" GROUP By CATEGORY.NAME ",dateArgs);
            }
        }else if(filter.equalsIgnoreCase("users")){
                 // A missing or empty user takes the all-users query; otherwise only that user's
                 // receipts are summed.
                 if(user == null || user.isEmpty()) {
                     cursor = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT "
                             + "where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ? "
                             + " GROUP By RECIEPT.USERS " , dateArgs);
                 }else{
                     // The user name is the third query parameter, after the two date bounds.
                     cursor = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME ,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT "
                                     + "where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                                     + " AND RECIEPT.USERS=? GROUP By RECIEPT.USERS" ,
                             new String[]{String.valueOf(D1), String.valueOf(D2), String.valueOf(user)});
                 }
        }else if(filter.equalsIgnoreCase("items")){
            if(Cat_id==0){
                // One slice per receipt item name; the join to PRODUCTS by name supplies the slice
                // colour, so receipt lines without a matching product name are left out.
                cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS"
                        + " FROM RECIEPT,PRODUCTS "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                        +" AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME"  , dateArgs);
            }else {
                // Same per-item totals, but only for items whose product belongs to category
                // Cat_id.
                cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS"
                        + " FROM RECIEPT,PRODUCTS "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                        + " AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' )"
                        +" AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME"  , dateArgs);
            }
        }   else if (filter.equalsIgnoreCase("sec")) {


                // Sums receipt prices per sequence, highest sequence number first; only sequences
                // that also exist in the SEQUENCE table are kept.
                cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,DATE(SEQUENCE.DATESTAR) AS DATESTAR"
                                 + " FROM RECIEPT,SEQUENCE "
                                 + "where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                                 + " AND RECIEPT.SEQUENCE=SEQUENCE.SEQUENCE GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE DESC ", dateArgs);

        }else{
            // Any other filter value runs the same per-item queries as the "items" branch.
            if(Cat_id==0){
                cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS"
                        + " FROM RECIEPT,PRODUCTS "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                        + " AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME"  , dateArgs);
            }else {
                cursor = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS "
                        + " FROM RECIEPT,PRODUCTS "
                        +"where RECIEPT.DATENOW  >= ? and RECIEPT.DATENOW" + " <= ?"
                        + " AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' )"
                        +" AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME"  , dateArgs);
            }
        }
        // An empty result adds no slices, leaving a chart with only its title.
        if (cursor.moveToFirst()) {
            do {
               if(filter.equalsIgnoreCase("sec")){
                    // Sequence slices carry only a label and the summed price, with no percentage.
                    mSeries.add("Sequence " +  cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"))
                            ,  cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                }else {
                    // Label is name, amount and share of totals; for example PRICE 25 with totals
                    // 200 gives "NAME ( $ 25.00 )  [ 12.50% ]", since 25 * 100 / 200 = 12.5.
                    mSeries.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
                            + " ( " + Currancy + " " + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " ) "
                            + " [ " + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) * 100 / totals) + "% ]",
                            cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                }
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // User and sequence results have no stored colour column, so each of their slices
                // gets a random opaque colour that changes every time the activity is created.
                if(filter.equalsIgnoreCase("users") || filter.equalsIgnoreCase("sec")){
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    renderer.setColor(color);
                }else {
                    // COLORS comes from CATEGORY or PRODUCTS, depending on the query, and is read
                    // as a packed ARGB integer.
                    renderer.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                }
                // Renderers must be added in the same order as the series values, because the
                // chart pairs them by index.
                mRenderer.addSeriesRenderer(renderer);
            } while (cursor.moveToNext());
        }
        // Only onResume assigns mChartView, so this repaint applies only when the view already
        // exists.
        if (mChartView != null) {
            mChartView.repaint();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The chart view is built once from the shared series and renderer; later resumes only
        // repaint it instead of adding a second view.
        if (mChartView == null) {
            LinearLayout layout = findViewById(R.id.chart);
            mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
            mRenderer.setClickEnabled(true);
            // Lets a touch within 10 pixels of a slice still count as selecting it.
            mRenderer.setSelectableBuffer(10);
            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
              public void onClick(View v) {
                    // Returns the slice under the last touch, or null when the touch hit no slice.
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                  if (seriesSelection != null) {
                        Toast.makeText(PieChart.this,
                                " Amount : "+Currancy+" "+formatter.format(seriesSelection.getValue())
                         ,Toast.LENGTH_SHORT).show();
                    }
                }
            });

            mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();

                     if (seriesSelection != null) {
                        Toast.makeText(PieChart.this,
                                " Amount : "+Currancy+" "+formatter.format(seriesSelection.getValue())
                          ,Toast.LENGTH_SHORT).show();

                        return true;
                    }
                    // Returning false when no slice was hit leaves the long press unconsumed.
                    return false;
                }
            });
            layout.addView(mChartView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Reads settings row id 1; PAYS goes into Symbol for getCurrency(), and KITCHENIP is copied
     * into money, after the formatter has already been built.
     */
    public void Settings() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
            } while (cursor.moveToNext());
        }
    }
    /**
     * Finds the currency row whose PAYS matches Symbol; if no row matches, Currancy stays null and
     * labels show the text "null".
     */
    public void getCurrency() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (cursor.moveToFirst()) {
            do {
                SIGNS = cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));
                Currancy = cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
            } while (cursor.moveToNext());
        }
    }

}
