/*
 * Builds a pie chart of payment totals per payment name from the PAIEMENT table, using the same
 * AChartEngine setup as the item and category chart. The "sequence" extra picks either one receipt
 * sequence or, when it is "vide", a date range, in which case the "all" extra chooses every
 * payment name or a single one. onCreate loads currency settings, runs the chosen query and fills
 * the shared series and renderer models, and onResume turns them into a clickable chart view the
 * first time it runs.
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

public class PieChart2 extends AppCompatActivity {
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    private GraphicalView mChartView;
    private SQLiteDatabase mydb;

    private TextView textView1;
    private String D1, D2, D3, Symbol, SIGNS, Currancy,total,filter,filter2,user;
    private int Cat_id;
    private Button brefresh;
    private String money = "#0.00";
    private DecimalFormat formatter;
    private double totals=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        Intent i = getIntent();
        D1 = i.getExtras().getString("D1");
        D2 = i.getExtras().getString("D2");
        D3 = i.getExtras().getString("D3");
        total = i.getExtras().getString("total");
        Cat_id= i.getExtras().getInt("Cat_id");
        // filter holds a sequence value, or "vide" when no sequence was chosen, and filter2 is "1"
        // for all payment names or a single payment name.
        filter = i.getExtras().getString("sequence");
        filter2 = i.getExtras().getString("all");
        totals = i.getExtras().getDouble("totals");
        user = i.getExtras().getString("user");
        brefresh = findViewById(R.id.brefresh);
        textView1 = findViewById(R.id.textView1);
        // filter must be non-null, and filter2 too when filter is "vide".
        if(!filter.equalsIgnoreCase("vide")){
            setTitle("Chart View By Sequence");
        }else {
            if(filter2.equalsIgnoreCase("1")){
                setTitle("Chart View Payments");
            }else {
                // A single payment name becomes part of the title, for example "Chart View Cash"
                // when filter2 is "Cash".
                setTitle("Chart View "+filter2);
            }
        }
        brefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Settings() must run before getCurrency(), which looks up the currency by the Symbol that
        // Settings() stores.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
        Settings();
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
        mRenderer.setStartAngle(90);
        Cursor cursor;

                if(!filter.equalsIgnoreCase("vide")){
                    // For one sequence the date bounds are ignored; payments are summed per name
                    // with the sequence as the only parameter.
                    cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT WHERE " +
                            "SEQUENCE=? GROUP BY PAIEMENTNAME " , new String[]{filter});
                }else{
                    if(filter2.equalsIgnoreCase("1")){
                        // Sums every payment name in the date range except names beginning with
                        // "(", with the largest total first.
                        cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT  where DATENOW  >= ? and DATENOW" + " <= ?" +
                                " AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC " ,
                                new String[]{String.valueOf(D1), String.valueOf(D2)});
                    }else {
                        // Same date range, but only the payment name given by filter2, so at most
                        // one slice is produced.
                        cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT  where DATENOW  >= ? and DATENOW" + " <= ?" +
                                " AND PAIEMENTNAME=? GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ",
                                new String[]{String.valueOf(D1), String.valueOf(D2), filter2});
                    }
                }


        if (cursor.moveToFirst()) {
            do {
                    // Label carries the amount and share of totals; for example PRICE 50 with
                    // totals 400 gives 50 * 100 / 400 = 12.5, shown as "[ 12.50% ]".
                    mSeries.add(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"))
                                    + " ( " + Currancy + " " + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " ) "
                                    + " [ " + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) * 100 / totals) + "% ]",
                            cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));

                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // Payment rows have no stored colour, so each slice gets a random opaque colour,
                // different on each creation of the activity.
                Random rnd = new Random();
                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                renderer.setColor(color);
                // Added in row order so each renderer lines up with its slice by index.
                mRenderer.addSeriesRenderer(renderer);
            } while (cursor.moveToNext());
        }
        if (mChartView != null) {
            mChartView.repaint();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Creates and attaches the chart view only on the first resume; later resumes repaint the
        // existing one.
        if (mChartView == null) {
            LinearLayout layout = findViewById(R.id.chart);
            mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
            mRenderer.setClickEnabled(true);
            // Touches within 10 pixels of a slice still select it.
            mRenderer.setSelectableBuffer(10);
            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
              public void onClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                  if (seriesSelection != null) {
                        Toast.makeText(PieChart2.this,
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
                        Toast.makeText(PieChart2.this,
                                " Amount : "+Currancy+" "+formatter.format(seriesSelection.getValue())
                          ,Toast.LENGTH_SHORT).show();

                        return true;
                    }
                    // A long press that hit no slice is not consumed.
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
     * Takes PAYS from settings row id 1 into Symbol and copies KITCHENIP into money.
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
     * If no currency row matches Symbol, Currancy stays null and appears as "null" in labels and
     * toasts.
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
