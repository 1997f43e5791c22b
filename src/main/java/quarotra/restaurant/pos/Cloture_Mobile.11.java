package quarotra.restaurant.pos;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity that builds the closing report for one sequence as a PDF with category, payment, user
 * and statistics sections, then offers it for sending by email.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {
    private EditText startdate;
    public TextView total_sales,total_cashs, sales;
    private DecimalFormat formatter;
    private Double total_cashes,Total_sale;
    private String name,adresse,phone,money,SEmail,symbol,symbolr;
    private File pdfFile;
    private SQLiteDatabase mydb ;
    public String date_debut ="";

    /* GENERATE PDF  REPORT  */

    private void generatePDF(String sequence){
        Document document = new Document();

        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();
            PdfContentByte cb = writer.getDirectContent(); // Holds the PDF
            // data
            initializeFonts();

            createHeadings2(cb, 25, 780, name);
            createHeadings(cb, 25, 765, getResources().getString(R.string.adresse)+" "+adresse);
            createHeadings(cb, 25, 750,  getResources().getString(R.string.phone)+" "+phone);

            // currentDate is computed but not used below; the report's end time is dateTime.
            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());




            createHeadings2(cb, 25, 730, getResources().getString(R.string.ccr)+" : "+ getResources().getString(R.string.sequence)+" "+sequence);
            // The start date comes from the text field with commas turned into dots; it is shown
            // only and does not drive the queries, which use date_debut.
            createHeadings(cb, 25, 715, getResources().getString(R.string.from)+" : "+ startdate.getText().toString().replace(",","."
            )+"      "+getResources().getString(R.string.to)+" : "+dateTime );

            /// Categories
            float[] columnWidths = new float[]{5f, 5f, 5f,5f};
            PdfPTable table = new PdfPTable(columnWidths);
            table.setTotalWidth(500);

            // rownum counts table rows to decide how the table is split across pages at the end.
            // It starts at 8 to cover the fixed rows added outside the loops, which are not
            // counted one by one.
            int rownum=8;

            Phrase productnameHeader = new Phrase(getResources().getString(R.string.categories));
            PdfPCell productNameCellHeader = new PdfPCell(productnameHeader);
            productNameCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(productNameCellHeader);

            Phrase pqtHeader = new Phrase(getResources().getString(R.string.rqty));
            PdfPCell pQtyCellHeader = new PdfPCell(pqtHeader);
            pQtyCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(pQtyCellHeader);

            Phrase amountHeader = new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
            PdfPCell amountCellHeader = new PdfPCell(amountHeader);
            amountCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            amountCellHeader.setFixedHeight(30);
            table.addCell(amountCellHeader);

            Phrase salesratio = new Phrase(getResources().getString(R.string.salesratio));
            PdfPCell ratio = new PdfPCell(salesratio);
            ratio.setHorizontalAlignment(Element.ALIGN_CENTER);
            ratio.setFixedHeight(30);
            table.addCell(ratio);
            // Every section of this single four-column table calls setHeaderRows(1), and each call
            // sets the same value, so only the first row stays the header.
            table.setHeaderRows(1);

            // All the money formatters use the configured pattern with US symbols, so the decimal
            // separator is always a dot whatever the device locale.
            NumberFormat dcf = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf2 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));

            // Category totals for one sequence from date_debut on. A receipt line counts toward a
            // category only when its NAME matches a product in that category, so lines whose name
            // has no product row are left out of this section.
            Cursor cc = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ", new String[]{date_debut, sequence});

            float tableHeight = 620;

            // When no categories match, neither the rows nor the spacer row are added, and
            // tableHeight stays at 620.
            if (cc.moveToFirst()) {
                do {

                    String name = " "+cc.getString(cc.getColumnIndexOrThrow("NAME"));
                    Phrase productname = new Phrase(name);
                    PdfPCell productNameCell = new PdfPCell(productname);
                    productNameCell.setHorizontalAlignment(Element.ALIGN_LEFT);


                    String qty = " "+dcf2.format(cc.getDouble(cc.getColumnIndexOrThrow("QTY")));
                    Phrase pqt = new Phrase(qty);
                    PdfPCell pQtyCell = new PdfPCell(pqt);
                    pQtyCell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    String  price = dcf.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" ";
                    Phrase amount = new Phrase(price);
                    PdfPCell amountCell = new PdfPCell(amount);
                    amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    productNameCell.setFixedHeight(25);
                    pQtyCell.setFixedHeight(25);
                    // tableHeight starts at 620 and drops 25 per category row and 40 for the
                    // spacer row, so it tracks where the category block ends; the payments heading
                    // is drawn at tableHeight + 10 from it.
                    tableHeight-=25;
                    amountCell.setFixedHeight(25);
                    productNameCell.setPaddingLeft(15);
                    pQtyCell.setPaddingLeft(15);
                    amountCell.setPaddingRight(15);

                    double ratios = 0;
                    // Share of total sales in percent. For example, a category with PRICE 250 and
                    // Total_sale 1000 gives 25.00% under a two-decimal money pattern. A zero
                    // Total_sale yields Infinity or NaN in the text, not an exception, because
                    // this is double division.
                    ratios = (cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))*100)/Total_sale;


                    String ratiotow = dcf.format(ratios)+"%";
                    Phrase salesrow = new Phrase(ratiotow);
                    PdfPCell rattio = new PdfPCell(salesrow);
                    rattio.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    rattio.setFixedHeight(25);
                    rattio.setFixedHeight(25);
                    rattio.setPaddingRight(15);

                    table.addCell(productNameCell);
                    table.addCell(pQtyCell);
                    table.addCell(amountCell);
                    table.addCell(rattio);


                    rownum++;
                } while (cc.moveToNext());

                final Font f4 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank = new Phrase("", f4);
                PdfPCell cc1 = new PdfPCell(blank);
                cc1.setHorizontalAlignment(Element.ALIGN_LEFT);
                cc1.setFixedHeight(40);
                cc1.setBorder(0);
                final Font f5 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank1 = new Phrase("", f5);
                PdfPCell cc2 = new PdfPCell(blank1);
                cc2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cc2.setFixedHeight(40);
                cc2.setBorder(0);

                final Font f6 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank2 = new Phrase("", f6);
                PdfPCell cc3 = new PdfPCell(blank2);
                // This result is thrown away; the call has no effect on the table.
                total_cashs.getText().toString().replace(",",".");
                cc3.setHorizontalAlignment(Element.ALIGN_LEFT);
                cc1.setFixedHeight(40);
                cc3.setFixedHeight(40);
                tableHeight-=40;
                cc3.setBorder(0);
                cc2.setPaddingRight(5);
                cc3.setPaddingLeft(10);
                cc3.setPaddingTop(15);
                cc2.setPaddingTop(15);
                cc1.setBorder(0);

                table.addCell(cc1);
                table.addCell(cc2);
                table.addCell(cc3);
                // The same cell is added twice so the spacer row has all four columns; a row is
                // drawn only once its four columns are filled.
                table.addCell(cc3);
                rownum++;
            }
            cc.close();
            table.setTotalWidth(500);


            /* payments */

            Phrase paie = new Phrase(getResources().getString(R.string.paiement));
            PdfPCell paypey = new PdfPCell(paie);
            paypey.setHorizontalAlignment(Element.ALIGN_CENTER);
            paypey.setFixedHeight(30);
            table.addCell(paypey);

            Phrase  amo = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
            PdfPCell amorrr = new PdfPCell(  amo);
            amorrr.setHorizontalAlignment(Element.ALIGN_CENTER);
            amorrr.setFixedHeight(30);
            table.addCell(amorrr);

            Phrase  e = new Phrase("");
            PdfPCell e2 = new PdfPCell(  e);
            e2.setHorizontalAlignment(Element.ALIGN_CENTER);
            e2.setFixedHeight(30);
            e2.setBorder(0);
            table.addCell(e2);

            Phrase  e3 = new Phrase("");
            PdfPCell e4 = new PdfPCell(  e3);
            e4.setHorizontalAlignment(Element.ALIGN_CENTER);
            e4.setFixedHeight(30);
            e4.setBorder(0);
            table.addCell(e4);
            table.setHeaderRows(1);

            NumberFormat dcf3 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf4= new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));


            // DISTINCT runs over IDTICKET, id, PRICE, DATENOW, PAIEMENTNAME and SEQUENCE together.
            // Because id is among them, rows with the same ticket and price are still kept apart.
            // The date and sequence filters apply outside the subquery.
            Cursor cc11 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ", new String[]{date_debut, sequence});
            if (cc11.moveToFirst()) {
                do {

                    String name = " "+cc11.getString(cc11.getColumnIndexOrThrow("PAIEMENTNAME"));
                    Phrase productname = new Phrase(name);
                    PdfPCell productNameCell = new PdfPCell(productname);
                    productNameCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    productNameCell.setFixedHeight(25);

                    String  price = dcf.format(cc11.getDouble(cc11.getColumnIndexOrThrow("PRICE")));
                    Phrase amount = new Phrase(price);
                    PdfPCell amountCell = new PdfPCell(amount);
                    amountCell.setPaddingRight(15);
                    amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    productNameCell.setFixedHeight(25);
                    amountCell.setFixedHeight(25);

                    table.addCell(productNameCell);
                    table.addCell(amountCell);
                    Phrase blan = new Phrase("");
                    PdfPCell blank4 = new PdfPCell(blan);
                    blank4.setBorder(0);
                    // Each payment row fills the four columns: name, amount, then the same blank
                    // borderless cell twice.
                    table.addCell(blank4);
                    table.addCell(blank4);
                    rownum++;
                } while (cc11.moveToNext());
                // The cursor is closed only when it had rows; an empty result leaves it open.
                cc11.close();
            }
            /* end payments */
            final Font titles = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
            Phrase titleusers = new Phrase(getResources().getString(R.string.byusers), titles);
            PdfPCell cell1 = new PdfPCell();
            cell1.addElement(titleusers);
            cell1.setBorder(0);
            table.addCell(cell1);

            Phrase blana = new Phrase("");
            PdfPCell blankcella = new PdfPCell(blana);
            blankcella.setBorder(0);
            table.addCell(blankcella);
            table.addCell(blankcella);
            table.addCell(blankcella);
            table.setTotalWidth(550);
            /*byusers*/
            Phrase usersss = new Phrase(getResources().getString(R.string.users));
            PdfPCell cellusers = new PdfPCell(usersss);
            // This centres the whole table, not the users header cell.
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellusers.setFixedHeight(30);
            table.addCell(cellusers);

            Phrase  amo2 = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
            PdfPCell amorrr2 = new PdfPCell(  amo2);
            amorrr2.setHorizontalAlignment(Element.ALIGN_CENTER);
            amorrr2.setFixedHeight(30);
            table.addCell(amorrr2);

            Phrase salesratiosss = new Phrase(getResources().getString(R.string.salesratio));
            PdfPCell salesratiosssCell = new PdfPCell(salesratiosss);
            salesratiosssCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            salesratiosssCell.setFixedHeight(30);
            table.addCell(salesratiosssCell);

            Phrase  e5 = new Phrase("");
            PdfPCell e6 = new PdfPCell(  e5);
            e6.setHorizontalAlignment(Element.ALIGN_CENTER);
            e6.setFixedHeight(30);
            e6.setBorder(0);
            table.addCell(e6);

            table.setHeaderRows(1);

            NumberFormat dcf5 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf6 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));

            final Cursor ss = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=?  GROUP By RECIEPT.USERS ", new String[]{date_debut, sequence});
            if (ss.moveToFirst()) {
                do {

                    String name2 = " "+ss.getString(ss.getColumnIndexOrThrow("NAME"));
                    Phrase productname2 = new Phrase(name2);
                    PdfPCell productNameCell2 = new PdfPCell(productname2);
                    productNameCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                    productNameCell2.setFixedHeight(25);

                    // The user's amount is the raw column text, not run through the money format,
                    // so its decimals follow SQLite's text form of the sum.
                    String  price2 = " "+ss.getString(ss.getColumnIndexOrThrow("PRICE"));
                    Phrase saleher = new Phrase(price2);
                    PdfPCell pricess = new PdfPCell(saleher);
                    pricess.setHorizontalAlignment(Element.ALIGN_LEFT);
                    pricess.setFixedHeight(25);


                    double userRatio = ss.getDouble(ss.getColumnIndexOrThrow("PRICE"));

                    // The ratio uses the same Total_sale as the category section, so category and
                    // user shares are scaled alike.
                    userRatio = (userRatio * 100) / Total_sale ;
                    String ratiotwo = formatter.format(userRatio) +"%";
                    Phrase salesrow2 = new Phrase(ratiotwo);
                    PdfPCell rattio2 = new PdfPCell(salesrow2);
                    rattio2.setPaddingRight(15);
                    rattio2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    productNameCell2.setFixedHeight(25);
                    rattio2.setFixedHeight(25);

                    table.addCell(productNameCell2);
                    table.addCell(pricess);
                    table.addCell(rattio2);

                    Phrase blankcell = new Phrase("");
                    PdfPCell cc5 = new PdfPCell(blankcell);
                    cc5.setBorder(0);
                    table.addCell(cc5);
                    rownum++;
                } while (ss.moveToNext());
                // Closed only inside the non-empty branch, as with the payments cursor.
                ss.close();
            }
            final Font taxes = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
            Phrase taxphrase = new Phrase(getResources().getString(R.string.statistic), taxes);
            PdfPCell cellax= new PdfPCell();
            cellax.addElement(taxphrase);
            cellax.setBorder(0);
            table.addCell(cellax);

            Phrase blanksssssss = new Phrase("");
            PdfPCell blankcellllllll = new PdfPCell(blanksssssss);
            blankcellllllll.setBorder(0);
            table.addCell(blankcellllllll);
            table.addCell(blankcellllllll);
            table.addCell(blankcellllllll);
            // The headings are drawn only now because the payments heading position depends on
            // tableHeight, and tableHeight is final only after the category rows have been added.
            createHeadings2(cb, 25, tableHeight+10, getResources().getString(R.string.bypey));
            createHeadings2(cb, 25, 670, getResources().getString(R.string.bycat));
            table.setTotalWidth(550);

            //info client


            String  sd = " "+getResources().getString(R.string.nclient).replace(":","")+" : ";
            Phrase stats = new Phrase(sd);
            PdfPCell saless = new PdfPCell(stats);
            saless.setHorizontalAlignment(Element.ALIGN_LEFT);
            saless.setVerticalAlignment(Element.ALIGN_CENTER);
            saless.setFixedHeight(20);
            saless.setBorder(0);
            table.addCell(saless);

            String te = getCovers()+"";
            Phrase ts = new Phrase(te);
            PdfPCell tel = new PdfPCell(ts);
            tel.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel.setVerticalAlignment(Element.ALIGN_CENTER);
            tel.setFixedHeight(20);
            tel.setBorder(0);
            table.addCell(tel);

            // The average per cover divides by getCovers() as a double; zero covers gives Infinity
            // or NaN, not an exception.
            String  sa = " "+getResources().getString(R.string.avgg)+" : "+formatter.format(Total_sale / Double.valueOf(getCovers()) );
            Phrase statssss = new Phrase(sa);
            PdfPCell aa = new PdfPCell(statssss);
            aa.setHorizontalAlignment(Element.ALIGN_LEFT);
            aa.setVerticalAlignment(Element.ALIGN_CENTER);
            aa.setFixedHeight(20);
            aa.setBorder(0);
            table.addCell(aa);
            table.setHeaderRows(1);
            Phrase ffff = new Phrase("");
            PdfPCell eeee = new PdfPCell(ffff);
            eeee.setBorder(0);
            table.addCell(eeee);

            String  statstod = " "+getResources().getString(R.string.totalreceipt)+" : ";
            Phrase tttt = new Phrase(statstod);
            PdfPCell yyyy = new PdfPCell(tttt);
            yyyy.setHorizontalAlignment(Element.ALIGN_LEFT);
            yyyy.setVerticalAlignment(Element.ALIGN_CENTER);
            yyyy.setFixedHeight(20);
            yyyy.setBorder(0);
            table.addCell(yyyy);

            String te2 = sales.getText().toString();
            Phrase ts2 = new Phrase(te2);
            PdfPCell tel2 = new PdfPCell(ts2);
            tel2.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel2.setVerticalAlignment(Element.ALIGN_CENTER);
            tel2.setFixedHeight(20);
            tel2.setBorder(0);
            table.addCell(tel2);

            // parseInt throws on an empty or non-integer sales field, and integer zero gives
            // Infinity. Either problem reaches the outer catch only after the file stream was
            // opened, so no email is sent.
            String  am = " "+getResources().getString(R.string.avgr)+" : "+formatter.format(Total_sale / Integer.parseInt(sales.getText().toString()));
            Phrase st = new Phrase(am);
            PdfPCell stt = new PdfPCell(st);
            stt.setHorizontalAlignment(Element.ALIGN_LEFT);
            stt.setVerticalAlignment(Element.ALIGN_CENTER);
            stt.setFixedHeight(20);
            stt.setBorder(0);
            table.addCell(stt);
            table.setHeaderRows(1);
            Phrase fffff = new Phrase("");
            PdfPCell ll = new PdfPCell(fffff);
            ll.setBorder(0);
            table.addCell(ll);

            String  statstods = " "+getResources().getString(R.string.totalsales);
            Phrase s = new Phrase(statstods);
            PdfPCell totalSalesCell = new PdfPCell(s);
            totalSalesCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totalSalesCell.setVerticalAlignment(Element.ALIGN_CENTER);
            totalSalesCell.setFixedHeight(20);
            totalSalesCell.setBorder(0);
            table.addCell(totalSalesCell);

            String te2s = total_sales.getText().toString();
            Phrase ts2s= new Phrase(te2s);
            PdfPCell tel2s = new PdfPCell(ts2s);
            tel2s.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel2s.setVerticalAlignment(Element.ALIGN_CENTER);
            tel2s.setFixedHeight(20);
            tel2s.setBorder(0);
            table.addCell(tel2s);

            Phrase st2 = new Phrase("");
            PdfPCell st2ss = new PdfPCell(st2);
            st2ss.setHorizontalAlignment(Element.ALIGN_LEFT);
            st2ss.setVerticalAlignment(Element.ALIGN_CENTER);
            st2ss.setFixedHeight(20);
            st2ss.setBorder(0);
            table.addCell(st2ss);
            table.setHeaderRows(1);
            Phrase e8 = new Phrase("");
            PdfPCell e9 = new PdfPCell(e8);
            e9.setBorder(0);
            table.addCell(e9);

            String  statstodscash = " "+getResources().getString(R.string.totalcashes);
            Phrase scash = new Phrase(statstodscash );
            PdfPCell ccash = new PdfPCell(scash);
            ccash.setHorizontalAlignment(Element.ALIGN_LEFT);
            ccash.setVerticalAlignment(Element.ALIGN_CENTER);
            ccash.setFixedHeight(20);
            ccash.setBorder(0);
            table.addCell(ccash);

            // The cash total is wrapped in the prefix and suffix currency symbols, unlike the
            // total sales cell above, which reuses the text field as it is.
            String  statstodscashes = symbol+" "+ formatter.format(total_cashes)+" "+symbolr;
            Phrase cscash = new Phrase(statstodscashes);
            PdfPCell ccacsh = new PdfPCell(cscash);
            ccacsh.setHorizontalAlignment(Element.ALIGN_CENTER);
            ccacsh.setVerticalAlignment(Element.ALIGN_CENTER);
            ccacsh.setFixedHeight(20);
            ccacsh.setBorder(0);
            table.addCell(ccacsh);

            Phrase st2cash = new Phrase("");
            PdfPCell st2csa = new PdfPCell(st2cash);
            st2csa.setHorizontalAlignment(Element.ALIGN_LEFT);
            st2csa.setVerticalAlignment(Element.ALIGN_CENTER);
            st2csa.setFixedHeight(20);
            st2csa.setBorder(0);
            table.addCell(st2csa);
            table.setHeaderRows(1);
            // total sales row
            final Font blankll = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp = new Phrase("", blankll);
            PdfPCell pspnsp = new PdfPCell(blankp);
            pspnsp.setHorizontalAlignment(Element.ALIGN_LEFT);
            pspnsp.setBorder(0);

            final String total = total_sales.getText().toString().replace(",",".");

            final Font blankll2 = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp2 = new Phrase(total, blankll2);
            PdfPCell pspnsp2 = new PdfPCell(blankp2);
            pspnsp2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pspnsp.setFixedHeight(20);
            pspnsp2.setFixedHeight(40);
            pspnsp2.setBorder(0);
            pspnsp2.setPaddingRight(15);
            pspnsp2.setPaddingTop(15);


            final String total3 = getResources().getString(R.string.totalsales);
            final Font blankll3 = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp3 = new Phrase(total3, blankll3);
            PdfPCell pspnsp3 = new PdfPCell(blankp3);
            pspnsp3.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pspnsp3.setBorder(0);
            pspnsp3.setFixedHeight(20);
            pspnsp3.setPaddingTop(15);
            pspnsp.setBorder(0);
            pspnsp3.setBorder(0);
            pspnsp2.setBorder(0);
            pspnsp2.setBorder(0);

            table.addCell(pspnsp);
            table.addCell(pspnsp3);
            table.addCell(pspnsp2);
            // pspnsp2 is added twice to complete the four-column row.
            table.addCell(pspnsp2);

            // split the table over pages depending on the number of rows
            if(rownum<=25) {
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
            }else if(rownum<=55 && rownum>25){
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, -1, document.leftMargin(), 780,writer.getDirectContent());
            }else if(rownum<=85 && rownum>55){
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, 55, document.leftMargin(), 780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 55, -1, document.leftMargin(), 780,writer.getDirectContent());
            }else  {
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, 55, document.leftMargin(), 780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 55, 85, document.leftMargin(), 780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 85, -1, document.leftMargin(), 780,writer.getDirectContent());
            }

            // The file must be closed before it is shared so that the receiving app reads a
            // complete PDF.
            document.close();

            Intent email = new Intent(Intent.ACTION_SEND);
            // The type is text/plain although a PDF is attached. This type decides which apps the
            // chooser offers.
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] { SEmail });
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile);
                email.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }else {
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
