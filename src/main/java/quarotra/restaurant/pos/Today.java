/*
 * Builds a one-day sales report from the local SQLite database "posystem". It sums price and
 * quantity per item name over receipts whose DATENOW text falls between two bounds, and shows the
 * result as a list, a grand total, a covers count and a per-hour line chart. Shop details,
 * currency symbol and side, number pattern and recipient email are read from settings tables
 * before the first report runs. The export button offers PDF or CSV. Both rerun the per-item query
 * with the same bounds, write a file under the app's external files directory and pass it to a
 * share chooser addressed to the configured email.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Today extends Fragment {


      private Button backmenu;
      /**
       * Opened once in onCreateView and shared by every query in this fragment, so no query method
       * may run before onCreateView.
       */
      private SQLiteDatabase mydb;

    public  ListView myListView;
    /**
     * textView6 shows the formatted grand total, and generatePDF reads that text back to print the
     * totals line, so it must be filled by getRepports first.
     */
    public  TextView rdty,textView6,items,textview5;
    /**
     * Set by getRepports to the number of grouped item rows, one per distinct NAME in range.
     */
    private int sales;
    /**
     * Grand total of the grouped PRICE sums, rebuilt from 0.0 on each getRepports call.
     */
    private Double totals;
    private String times="";
    private String dates="";
    private String User;
    private String times2="";
    private String dates2="";
    /**
     * dates1+times1 form the lower bound D1 and dates2+times2 the upper bound D2. They are
     * concatenated as text and compared as text with DATENOW.
     */
    private String times1="";
    private String dates1="";
    /**
     * DecimalFormat pattern used for every amount shown or exported. Settings() replaces this
     * default with the stored pattern.
     */
    public String money="#0.00";
    /**
     * Selects the chart grouping in chart2. When false, sums are grouped by hour; when true, by a
     * leading prefix of DATENOW.
     */
    public boolean isDate=false;
    private int changed1=0;
    private int changed2=0;
    public  LinearLayout layout;
    /**
     * Chart series, rebuilt on each chart2 call.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private  XYSeries incomeSeries = new XYSeries("Sales");
    private GraphicalView mChartView;
    /**
     * Uppercased to form the first header cell of the CSV export.
     */
    private String filter="items";
    /**
     * After symbol() runs, at most one of these two holds the currency symbol: symbol is printed
     * before amounts and symbolr after them, depending on the stored currency position.
     */
    private String symbol="";
    private String symbolr="";
    /**
     * Query bounds, recomputed from the date and time strings before each query batch.
     */
    private String D1="",D2="";
    /**
     * Shown in the PDF header. symbol() overwrites these defaults when settings row 1 exists.
     */
    private String name="Your Shop Name";
    private String adresse ="Your Adress";
    private String phone ="Your Phone Number";
    private String hour="";
    private String min="";
    private String month="";
    private String day="";
    /**
     * Built from money in onCreateView and used for the on-screen total and the chart values.
     */
    private DecimalFormat formatter;

    public int Cat_id=0;
    /**
     * Target file for both exports: a .pdf name for generatePDF and a .csv name for
     * exportDatabase.
     */
    private File pdfFile;
    private static final String LOG_TAG = "GeneratePDF";
    /**
     * Backing list for the report adapter, cleared at the start of every getRepports call.
     */
    ArrayList<Repport_Items> mobiles = new ArrayList<Repport_Items>();
    private Button sendpdf ;
    /**
     * Bold font for the absolute-position headings. It is set by initializeFonts, which
     * generatePDF calls before any heading is drawn.
     */
    private BaseFont bfBold;
    private String filename = "";
    /**
     * Subdirectory name passed to getExternalFilesDir, so exports land in app-specific external
     * storage.
     */
    private String filepath = "PdfFiles";
    /**
     * Recipient for export mails. It stays empty when SETTINGAPP has no row with id 1.
     */
    private String SEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater,android. view.ViewGroup container,android.os. Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.daily_report, container,false);
        // MODE_PRIVATE keeps the database file private to this app.
        mydb=this.getActivity().openOrCreateDatabase("posystem",Context.MODE_PRIVATE,null);

        // Must run before the formatter is built on the next line, because it loads the money
        // pattern that the formatter is built from.
        Settings();
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        sendpdf =(Button) rootView.findViewById(R.id.sendpdf);
        myListView = (ListView) rootView.findViewById(R.id.listView1);
        textview5=(TextView) rootView.findViewById(R.id.textView5) ;
        textView6=(TextView) rootView.findViewById(R.id.totls);
        rdty =(TextView) rootView.findViewById(R.id.rqty);
        backmenu=(Button) rootView.findViewById(R.id.backnemu);
        items=(TextView) rootView.findViewById(R.id.items);
        layout = (LinearLayout) rootView.findViewById(R.id.chart);
        // Loads the currency symbol and shop details before getRepports, which copies the symbols
        // into each list item.
        symbol();
        Email();
        String theDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        // Today's date as yyyyMMdd. With times "000000" and "235900", the bounds become
        // 14-character strings covering the day from midnight up to 23:59:00. Because the
        // comparison is textual, DATENOW values must use the same digit layout; a stamp ending in
        // 235930 sorts above D2.
        dates1 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        times1="000000";
        dates2=dates1;
        times2="235900";
        // Runs only after every view is found, because it writes to the list, the total, the
        // covers field and the chart layout.
        getRepports();

        backmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the Tables activity.
                Intent i = new Intent( getActivity(), Tables.class );
                startActivity( i );
            }
        });
        sendpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Asks which format to export: the positive button writes a PDF, the negative
                // button writes a CSV.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.export));
                builder.setMessage(getResources().getString(R.string.askexport));
                builder.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        generatePDF("");

                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("CSV", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exportDatabase();
                        dialog.dismiss();

                    }
                });

                AlertDialog alertDialog=builder.create();
                alertDialog.show();

            }
        });
        return  rootView;
    }

    /**
     * Refreshes the whole screen for the current D1..D2 range: covers count, per-item list, grand
     * total and chart, in that order.
     */
    public void getRepports()
    {
        mobiles.clear();

        // The bounds must be set before getCovers and chart2, which read D1 and D2 rather than
        // recomputing them.
        D1=dates1+times1;
        D2=dates2+times2;

        getCovers();

        // One row per item NAME, with PRICE and QTY summed over every receipt line in range.
        Cursor c2=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 +"'  GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC ",null);
        sales=0;
        totals=0.0;
        if (c2.moveToFirst()) {
            do {
                sales++;
                // Adding each group's PRICE sum gives the grand total. For example, groups of 12.5
                // and 7.5 give 20.0.
                totals+= c2.getDouble(c2.getColumnIndexOrThrow("PRICE"));
                Repport_Items ritems=new Repport_Items();
                ritems.setName(c2.getString(c2.getColumnIndexOrThrow("NAME")));
                // Quantity is kept as the raw SQL text of the sum, not formatted.
                ritems.setQty(c2.getString(c2.getColumnIndexOrThrow("QTY")));
                ritems.setPrice(c2.getDouble(c2.getColumnIndexOrThrow("PRICE")));
                ritems.setCurrancy(symbol);
                ritems.setCurrancyR(symbolr);
                ritems.setMoney(money);
                mobiles.add(ritems);
                RepportAdapter  array = new RepportAdapter(getActivity(), mobiles);
                myListView.setAdapter(array);

            }

            while (c2.moveToNext());

            // Total text is symbol, space, formatted amount, space, symbolr. With a left-side "$"
            // and the default pattern, 20.0 gives "$ 20.00 ".
            textView6.setText(symbol+" " +formatter.format(totals)+" "+symbolr);
        }else

        {
            // No receipts in range: the list is emptied and the total shows the pattern's zero,
            // such as 0.00.
            myListView.setAdapter(null);
            textView6.setText(symbol + " " + formatter.format(0.0)+" "+symbolr);
        }
        c2.close();

        // The chart uses the same D1 and D2 just set.
        chart2();
    }

    /**
     * Lays out a PDF report with iText and hands it to a share chooser. The layout has a text
     * header drawn at fixed coordinates, then one three-column table holding the item rows, a
     * spacer row, the payment rows and a totals row. Any exception up to the chooser launch is
     * caught and only printed.
     */
    private void generatePDF(String filter1) {

        try
        {
            if ( isExternalStorageAvailable() && !isExternalStorageReadOnly() )
            {

                // One file per calendar day, named after the date, so a second export on the same
                // day writes to the same name.
                filename = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())+"_Daily-Report.pdf";


                pdfFile = new File( getActivity().getExternalFilesDir(filepath), filename );
            } else
            {
                Log.v( LOG_TAG, "External Storage not available or you don't have permission to write" );
            }


            Document document = new Document();

            // The writer streams to pdfFile as content is added. The direct-content layer allows
            // text and tables at absolute positions.
            PdfWriter writer = PdfWriter.getInstance( document, new FileOutputStream( pdfFile ) );
            document.open();

            PdfContentByte cb = writer.getDirectContent();

            // Must precede the heading calls, which set bfBold as the font.
            initializeFonts();

            D1=dates1+times1;
            D2=dates2+times2;

            // Heading lines step down 15 points from y 780. PDF y grows upward from the bottom of
            // the page, which is A4 by default for a new Document.
            createHeadings2( cb, 25.00f, 780.00f,name);
            createHeadings( cb, 25.00f, 765.00f,getResources().getString(R.string.adresse) +" "+ adresse);
            createHeadings( cb, 25.00f, 750.00f,getResources().getString(R.string.phone) +" "+ phone);
            String theDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            createHeadings( cb, 25.00f, 735.00f,"");

            createHeadings2( cb, 25.00f, 720.00f,getResources().getString(R.string.todayr)+" ("+theDate1+")");


            // Row counter that drives the page split below. It starts at 8 and grows by one per
            // item row and per payment row.
            int rec=8;
            // Three equal relative widths, so each column gets a third of the 500-point total
            // width.
            float[] columnWidths = {5f, 5f, 5f};
            PdfPTable table = new PdfPTable( columnWidths );
            table.setTotalWidth(500);



            Phrase P5 = new Phrase(getResources().getString(R.string.ritems));
            PdfPCell table_cell;
            table_cell = new PdfPCell(P5);
            table_cell.setHorizontalAlignment( Element.ALIGN_CENTER );
            table.addCell(table_cell);


            Phrase P9 = new Phrase(getResources().getString(R.string.qty));
            table_cell = new PdfPCell(P9);
            table_cell.setHorizontalAlignment( Element.ALIGN_CENTER );

            table.addCell(table_cell);

            Phrase P4 = new Phrase(getResources().getString(R.string.ramount)+"("+symbol+")");
            table_cell = new PdfPCell(P4);
            table_cell.setHorizontalAlignment( Element.ALIGN_CENTER );
            table_cell.setFixedHeight(30);

            table.addCell(table_cell);
            // Marks the first row, the column titles, as the table's header row.
            table.setHeaderRows(1);
            // Local formatters built from the same money pattern; they shadow the field of the
            // same name inside this method.
            DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat formatter1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            Cursor c1=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 +"'  GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC ",null);

            String total5="";
            if (c1.moveToFirst()) {
                do {


                    Phrase P5N = new Phrase(" "+ c1.getString(c1.getColumnIndexOrThrow("NAME")));

                    PdfPCell table_cell2;
                    table_cell2 = new PdfPCell(P5N);
                    table_cell2.setHorizontalAlignment( Element.ALIGN_LEFT );
                    // Quantity goes through the money pattern too, so with "#0.00" a quantity of 3
                    // prints as "3.00".
                    Phrase P95 = new Phrase(" "+formatter1.format(c1.getDouble(c1.getColumnIndexOrThrow("QTY"))));

                  PdfPCell  table_cell3 = new PdfPCell(P95);
                    table_cell3.setHorizontalAlignment( Element.ALIGN_LEFT );


                    Phrase P45 = new Phrase(formatter.format(c1.getDouble(c1.getColumnIndexOrThrow("PRICE")))+" ");

                    PdfPCell table_cell4;
                    table_cell4 = new PdfPCell(P45);
                    table_cell4.setHorizontalAlignment( Element.ALIGN_RIGHT );

                    table_cell2.setFixedHeight(25);
                    table_cell3.setFixedHeight(25);
                    table_cell4.setFixedHeight(25);
                    table_cell2.setPaddingLeft(15);
                    table_cell3.setPaddingLeft(15);
                    table_cell4.setPaddingRight(15);

                    table.addCell(table_cell2);
                    table.addCell(table_cell3);
                    table.addCell(table_cell4);
                    rec++;


                }

                while (c1.moveToNext());

                // These three borderless 40-point cells form one blank spacer row after the item
                // rows. They are added only when at least one item exists.
                Font myfont6 = FontFactory.getFont( FontFactory.HELVETICA, 18 );
                Phrase P812 = new Phrase("", myfont6);
                PdfPCell  table_cell6;
                table_cell6 = new PdfPCell(P812);
                table_cell6.setHorizontalAlignment(0);
                table_cell6.setFixedHeight(40);
                table_cell6.setBorder(0);

                Font myfont17 = FontFactory.getFont( FontFactory.HELVETICA, 18 );
                Phrase P711 = new Phrase("", myfont17);
                PdfPCell  table_cell7;
                table_cell7 = new PdfPCell(P711);
                table_cell7.setHorizontalAlignment(2);
                table_cell7.setFixedHeight(40);
                table_cell7.setBorder(0);

                // Reuses the on-screen total text, symbols included, for the totals line. Any
                // commas in it become dots.
                total5=textView6.getText().toString().replace(",", ".");
                Font myfont8 = FontFactory.getFont( FontFactory.HELVETICA, 18 );
                Phrase P815 = new Phrase("", myfont8);
                PdfPCell  table_cell8;
                table_cell8 = new PdfPCell(P815);
                table_cell8.setHorizontalAlignment(0);
                table_cell8.setFixedHeight(40);
                table_cell8.setBorder(0);

                table_cell7.setPaddingRight(5);
                table_cell8.setPaddingLeft(10);
                table_cell8.setPaddingTop(15);
                table_cell7.setPaddingTop(15);


                table_cell6.setBorder(0);


                table.addCell(table_cell6);
                table.addCell(table_cell7);
                table.addCell(table_cell8);


            }

            c1.close();
            // Draws every row added so far (-1 means through the last row) with its top edge at y
            // 650 and its left edge at the document's left margin.
            table.writeSelectedRows(0,-1,document.leftMargin(),650,writer.getDirectContent());

            table.setTotalWidth(500);

            // Payment rows are appended to the same three-column table. Each row holds a payment
            // name, an amount and a borderless blank third cell.
            Phrase P5p = new Phrase(getResources().getString(R.string.paiement));
            PdfPCell table_cellp;
            table_cellp = new PdfPCell(P5p);
            table_cellp.setHorizontalAlignment( Element.ALIGN_CENTER );
            table_cellp.setFixedHeight(30);
            table.addCell(table_cellp);


            Phrase P9p = new Phrase(getResources().getString(R.string.amount)+"("+symbol+")");
            PdfPCell table_cellp1;
            table_cellp1 = new PdfPCell(P9p);
            table_cellp1.setHorizontalAlignment( Element.ALIGN_CENTER );
            table_cellp1.setFixedHeight(30);
            table.addCell(table_cellp1);

            Phrase P4p = new Phrase("");
            PdfPCell table_cellp2;
            table_cellp2 = new PdfPCell(P4p);
            table_cellp2.setHorizontalAlignment( Element.ALIGN_CENTER );
            table_cellp2.setFixedHeight(30);
            table_cellp2.setBorder(0);
            table.addCell(table_cellp2);


            table.setHeaderRows(1);
             formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
             formatter1 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            // Sums PRICE per payment name over the same D1..D2 range as the item query.
            Cursor c11=mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM PAIEMENT WHERE DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 +"'  GROUP BY PAIEMENTNAME ",null);



            if (c11.moveToFirst()) {
                do {

                    Phrase P5p1 = new Phrase(" "+c11.getString(c11.getColumnIndexOrThrow("PAIEMENTNAME")));

                    PdfPCell table_cellp3;
                    table_cellp3 = new PdfPCell(P5p1);
                    table_cellp3.setHorizontalAlignment( Element.ALIGN_LEFT );



                    // Payment amounts are formatted with the money pattern, without a symbol.
                    Phrase P9p1 = new Phrase(formatter.format(c11.getDouble(c11.getColumnIndexOrThrow("PRICE"))));

                    PdfPCell table_cellp4;
                    table_cellp4 = new PdfPCell(P9p1);
                    table_cellp4.setPaddingRight(15);
                    table_cellp4.setHorizontalAlignment( Element.ALIGN_RIGHT );

                    Phrase P4p1 = new Phrase("");

                    PdfPCell table_cellp5;
                    table_cellp5 = new PdfPCell(P4p1);
                    table_cellp5.setPaddingRight(15);
                    table_cellp5.setHorizontalAlignment( Element.ALIGN_RIGHT );
                    table_cellp5.setBorder(0);

                    table_cellp3.setFixedHeight(25);
                    table_cellp4.setFixedHeight(25);

                    table.addCell(table_cellp3);
                    table.addCell(table_cellp4);
                    table.addCell(table_cellp5);
                    rec++;

                }

                while (c11.moveToNext());

                // Closing row: a blank cell, the totals label followed by total5, and another
                // blank cell. It is added only when at least one payment row exists.
                Font myfont67 = FontFactory.getFont( FontFactory.HELVETICA, 18 );
                Phrase P812p = new Phrase("", myfont67);
                PdfPCell  table_cell6p;
                table_cell6p = new PdfPCell(P812p);
                table_cell6p.setHorizontalAlignment(2);

                Font myfont68 = FontFactory.getFont( FontFactory.HELVETICA, 18 );
                Phrase P812p22 = new Phrase(getResources().getString(R.string.totals)+" "+total5,myfont68);

                PdfPCell  table_cell6p22;
                table_cell6p22 = new PdfPCell(P812p22);

                Phrase P812p220 = new Phrase("");

                PdfPCell  table_cell6p220;
                table_cell6p220 = new PdfPCell(P812p220);


                table_cell6p22.setHorizontalAlignment(2);
                table_cell6p.setFixedHeight(40);
                table_cell6p22.setFixedHeight(40);
                table_cell6p22.setBorder(0);
                table_cell6p22.setPaddingRight(15);
                table_cell6p22.setPaddingTop(15);

                table_cell6p.setBorder(0);
                table_cell6p220.setBorder(0);

                table.addCell(table_cell6p);
                table.addCell(table_cell6p22);
                table.addCell(table_cell6p220);
            }

            c11.close();

            // Split the table over pages by row count
            if(rec<=25) {

                // The end index of writeSelectedRows is exclusive. The first page holds rows 0 to
                // 24 under the heading block; each later page starts at y 780. For example, rec 40
                // takes the second branch: rows 0 to 24 on page one and the rest on page two.
                table.writeSelectedRows(0,25,document.leftMargin(),650,writer.getDirectContent());
            }
            else if(rec<=55&&rec>25) {
                table.writeSelectedRows(0,25,document.leftMargin(),650,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25,-1,document.leftMargin(),780,writer.getDirectContent());
            } else if(rec<=85&&rec>55) {
                table.writeSelectedRows(0,25,document.leftMargin(),650,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25,55,document.leftMargin(),780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55,-1,document.leftMargin(),780,writer.getDirectContent());

            } else
            {
                table.writeSelectedRows(0,25,document.leftMargin(),650,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(25,55,document.leftMargin(),780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows(55,85,document.leftMargin(),780,writer.getDirectContent());
                // Past row 85, each further page gets 30 rows. With 130 rows, the loop draws rows
                // 85 to 114 and then 115 onward on two more pages.
                for (int r = 85; r < table.size(); r += 30) {
                    document.newPage();
                    table.writeSelectedRows(r,r+30,document.leftMargin(),780,writer.getDirectContent());
                }

            }


            // Closing finishes the file before it is attached to the mail.
            document.close();


            // Prepares a send intent with the report subject and body, addressed to SEmail.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.getActivity(),"quarotra.restaurant.pos.fileProvider",pdfFile));
                startActivity(Intent.createChooser(email,getResources().getString(R.string.sending)));
            }
            else {
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(email,getResources().getString(R.string.sending)));
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Writes one trimmed line of 8-point bold text with its baseline starting at (x, y) on the
     * given layer.
     */
    private void createHeadings( PdfContentByte cb,  float x,float y, String text )
    {

        cb.beginText();
        cb.setFontAndSize(this.bfBold, 8 );
        cb.setTextMatrix( x, y );
        cb.showText( text.trim() );
        cb.endText();

    }
    /**
     * Same as createHeadings but at 14 points, used for the shop name and the report title.
     */
    private void createHeadings2( PdfContentByte cb,  float x,float y, String text )
    {

        cb.beginText();
        cb.setFontAndSize(this.bfBold, 14 );
        cb.setTextMatrix( x, y );
        cb.showText( text.trim() );
        cb.endText();

    }
    /**
     * True only when external storage is mounted read-only.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( extStorageState ) )
        {
            return true;
        }
        return false;
    }
    /**
     * True only when external storage is mounted and writable.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED.equals( extStorageState ) )
        {
            return true;
        }
        return false;
    }
    private void initializeFonts()
    {
        try
        {
            // Built-in Helvetica Bold, not embedded, with CP1252 encoding, which covers Western
            // European characters. On failure the error is printed and bfBold stays as it was.
            bfBold = BaseFont.createFont( BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false );
        } catch ( DocumentException e )
        {
            e.printStackTrace();
        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns "right" when the first CURANCYPOS row holds "1", compared ignoring case, and "left"
     * otherwise, including when the table is empty.
     */
    public String GetCUrrencyPosition() {

        String pos="left";
        Cursor c=mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ",null);
        if (c.moveToFirst()) {
            do {

                if(c.getString(c.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))
                {
                    pos="right";
                }
                else
                {
                    pos="left";
                }


            } while (c.moveToNext());

        }
        return  pos;
    }
    /**
     * Loads currency symbol, shop name, address and phone from SETTINGS row 1. If that row is
     * missing, the field defaults remain.
     */
    public void symbol()
    {
        Cursor c=mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' " ,null);
        if (c.moveToFirst()) {


            do {

                // Runs one more query for each settings row to decide which side the symbol goes
                // on. Whichever side is chosen, the other symbol field is cleared.
                if(GetCUrrencyPosition().equalsIgnoreCase("right"))
                {
                    symbolr=c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbol="";
                }
                else
                {
                    symbol=c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbolr="";
                }



                name=c.getString(c.getColumnIndexOrThrow("NAME"));
                adresse=c.getString(c.getColumnIndexOrThrow("ADRESSE"));
                phone=c.getString(c.getColumnIndexOrThrow("PHONE"));


            }

            while(c.moveToNext());


        }

        c.close();
    }

    public void Email()
    {
        // With several matching rows, the last one read wins.
        Cursor c=mydb.rawQuery("SELECT * FROM SETTINGAPP  WHERE id='1'" ,null);

        if (c.moveToFirst()) {

            do {


                SEmail=c.getString(c.getColumnIndexOrThrow("EMAIL"));

            }

            while(c.moveToNext());
        }


        c.close();
    }

    public void Settings()
    {

        // Reads the money pattern from SETTINGS row 1. If the row is missing, money keeps "#0.00".
        Cursor c=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);

        if (c.moveToFirst()) {

            do {
                // the number format pattern is kept in the KITCHENIP column
                money=c.getString(c.getColumnIndexOrThrow("KITCHENIP"));


            }

            while(c.moveToNext());
        }


        c.close();
    }

    /**
     * Returns DEVISE from the SETTINGAPP rows, other than id 1, whose INSTALLDATE equals User. The
     * last matching row wins, and 0 is returned when none match.
     */
    public int roles()
    {
        int DEVISE=0;
        // String.valueOf on a null User yields the text "null", so this query depends on
        // ActiveUsers having run first.
        Cursor c=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",new String[]{String.valueOf(User)});

        if (c.moveToFirst()) {

            do {
                DEVISE=c.getInt(c.getColumnIndexOrThrow("DEVISE"));

            }

            while(c.moveToNext());
        }


        c.close();


        return DEVISE;
    }
    /**
     * Stores the first non-empty ACTIVEUSER value in User. If no such row exists, User is left
     * unchanged.
     */
    public void ActiveUsers()
    {
        Cursor c=mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null);

        if (c.moveToFirst()) {

            do {

                User=c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));

            }

            while(c.moveToNext());
        }


        c.close();

    }

    public void getCovers()
    {
        // The IN subquery matches each cover row at most once, even when its SEQUENCE appears on
        // many receipt lines in range.
        Cursor c1=mydb.rawQuery("SELECT  NUMBER FROM COVERS WHERE SEQUENCE in ( SELECT SEQUENCE FROM RECIEPT where DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 +"' ) ",null);
        int covers=0;
        if (c1.moveToFirst()) {
            do {
                covers+=c1.getInt(c1.getColumnIndexOrThrow("NUMBER"));

            }

            while(c1.moveToNext());

        }
        c1.close();
        // Shows the summed cover count, which is 0 when nothing matches.
        textview5.setText(""+covers);
    }

    /**
     * Rebuilds the line chart of sales sums for the D1..D2 range and swaps it into the chart
     * layout, replacing any earlier chart.
     */
    public void chart2() {
        incomeSeries.clear();
        mSeries.clear();
        mChartView=null;

        incomeSeries = new XYSeries(getResources().getString(R.string.hours));
        Cursor mCursor;
        if(isDate)
        {
            // In SQLite a start position of 0 counts one place before the first character, so
            // substr(DATENOW, 0, 8) yields the first seven characters. Those seven characters are
            // the grouping key and the x value.
            mCursor=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,substr(RECIEPT.DATENOW, 0, 8) AS HOURS,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '" + D1 + "' and RECIEPT.DATENOW <= '" + D2 +"' GROUP By substr(RECIEPT.DATENOW, 0, 8) ORDER BY substr(RECIEPT.DATENOW, 0, 8) ASC ",null);
        }
        else
        {
            // Characters 9 and 10 of a yyyyMMddHHmmss stamp are the hour. A sale stamped at 14:05
            // lands in group "14" and is plotted at x 14.
            mCursor=mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,substr(RECIEPT.DATENOW, 9, 2) AS HOURS,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '" + D1 + "' and RECIEPT.DATENOW <= '" + D2 +"' GROUP By substr(RECIEPT.DATENOW, 9, 2) ORDER BY substr(RECIEPT.DATENOW, 9, 2) ASC ",null);
        }

        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // Zero numeric x labels, so only the text labels added below appear on the axis.
        multiRenderer.setXLabels(0);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setYAxisMin(0);

        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setLabelsTextSize(15);
        // The 65-pixel left margin leaves room for right-aligned y-axis labels.
        multiRenderer.setMargins(new int[] {0, 65, 0, 0});
        multiRenderer.setXLabelsPadding(10);
        multiRenderer.setYLabelsPadding(10);
        multiRenderer.setXAxisMin(0.5);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Pre-labels every hour from 0h to 23h, so hours without sales still show a tick label.
        for(int i=0;i<=23;i++)
        {
            multiRenderer.addXTextLabel(i,i+"h");
        }

         if (mCursor.moveToFirst()) {
            do

            {
                double total = mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"));
                // The value is rounded through the money pattern before plotting, so chart points
                // match the displayed amounts. The Locale.US symbols give a dot decimal separator.
                // Grouping commas that the pattern puts in the output are removed before parsing.
                incomeSeries.add(mCursor.getInt(mCursor.getColumnIndexOrThrow("HOURS")), Double.parseDouble(formatter.format(total).replace(",","")));
                // Relabels the plotted hour with the grouping text, so a group "09" shows as
                // "09h".
                multiRenderer.addXTextLabel(mCursor.getInt(mCursor.getColumnIndexOrThrow("HOURS")),mCursor.getString(mCursor.getColumnIndexOrThrow("HOURS"))+"h");
            }

            while (mCursor.moveToNext());

        }


        mCursor.close();


        dataset.addSeries(incomeSeries);
        XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
        incomeRenderer.setColor(Color.rgb(130,130,230));
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setChartValuesTextSize(15);
        incomeRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setDisplayChartValues(false);

        multiRenderer.addSeriesRenderer(incomeRenderer);

        mChartView = ChartFactory.getLineChartView(getActivity(), dataset,
                multiRenderer);

        // Removes the previous chart view before adding the new one, so repeated refreshes do not
        // stack charts.
        layout.removeAllViews();
        layout.addView(mChartView);

   }

    /**
     * Writes the per-item report as CSV and shares it. Returns true whenever storage is mounted,
     * even if writing failed; in that case the error message is shown in a toast. Returns false
     * when storage is not mounted.
     */
    public boolean exportDatabase()
    {

        PrintWriter printWriter = null;

        if ( isExternalStorageAvailable() && !isExternalStorageReadOnly() )
        {

            // One CSV per calendar day, named after the date like the PDF.
            filename = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())+"_Daily-Report.csv";


            pdfFile = new File( getActivity().getExternalFilesDir(filepath), filename );
        } else
        {
            Log.v( LOG_TAG, "External Storage not available or you don't have permission to write" );
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            try{
                printWriter = new PrintWriter(new FileWriter(pdfFile));

                // Bounds are recomputed from the current date and time strings, as in the other
                // query paths.
                D1=dates1+times1;
                D2=dates2+times2;
                DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                DecimalFormat formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

                Cursor c =mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '" + D1 + "' and DATENOW <= '" + D2 +"'  GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC ",null);

                String theDate1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                // Header line: the uppercased filter, the rqty view's text with commas turned into
                // dots, and the amount label with the left-side symbol.
                printWriter.println(filter.toUpperCase()+","+rdty.getText().toString().replace(",",".")+","+getResources().getString(R.string.ramount) + "("+symbol+")");
                // A fresh cursor sits before the first row, so moveToNext alone visits every row
                // and writes nothing for an empty result.
                while (c.moveToNext()) {

                    String arrStr1 =c.getString(c.getColumnIndexOrThrow("NAME"));
                    String arrStr2 =c.getString(c.getColumnIndexOrThrow("QTY"));
                    String arrStr3 = formatter2.format(c.getDouble(c.getColumnIndexOrThrow("PRICE")))+" ";
                    // Fields are joined with plain commas. The quantity is the raw SQL sum text,
                    // and the price uses the money pattern followed by a space.
                    printWriter.println(arrStr1+","+arrStr2+","+arrStr3);
                }

                c.close();


                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
                email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
                // Same FileProvider rule as the PDF share: a content URI with a read grant from
                // Android N on, a file URI before that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.getActivity(),"quarotra.restaurant.pos.fileProvider",pdfFile));
                    startActivity(Intent.createChooser(email,getResources().getString(R.string.sending)));
                }
                else {
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    startActivity(Intent.createChooser(email,getResources().getString(R.string.sending)));
                }
            }
            catch(Exception  e){
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

            } finally {
                // Closes the writer whether the export succeeded or failed.
                if (printWriter != null) printWriter.close();
            }

            return true;
        }else {
            return false;
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public void onBackPressed() {


    }
}
