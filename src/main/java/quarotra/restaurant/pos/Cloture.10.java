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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cloture extends BaseActivity{

  private SQLiteDatabase mydb;
  private  DecimalFormat formatter;

  public   String date_debut="";
  private  String symbol,symbolr,money,name;
  private Double total_cashes,Total_sale;
  private String phone,adresse,SEmail;
  private File pdfFile;
  public TextView total_cashs,total_sales,sales;
  private EditText startdate;

  // Builds the closing report PDF for the given sequence and offers to send it by e-mail.
  private void generatePDF(String sequence) {

    // The PDF is written to pdfFile, which must already be set before this call; the file is
    // overwritten each time.
    Document document = new Document();
    try {
      PdfWriter docWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
      document.open();

      PdfContentByte cb = docWriter.getDirectContent();
      initializeFonts();

      // Row counter used only to choose how the table is split across pages.
      int p = 8;
      createHeadings2(cb,25f,780f,name);
      createHeadings(cb,25f,765f,getResources().getString(R.string.adresse)+" "+adresse);
      createHeadings(cb,25f,750f,getResources().getString(R.string.phone)+" "+phone);

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);;
      String formattedDate = dateFormat.format(Calendar.getInstance().getTime());

      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);;
      String formattedDates = dateFormat.format(Calendar.getInstance().getTime());

      createHeadings2(cb,25f,730f,getResources().getString(R.string.ccr)+" : "+getResources().getString(R.string.sequence)+" "+sequence);
      // The start date is taken from the input field as typed, commas turned into dots; the end is
      // the current time.
      createHeadings(cb,25f,715f,getResources().getString(R.string.from)+" : "+String.valueOf(startdate.getText().toString().replace(",","."))+"      "+getResources().getString(R.string.to)+" : "+formattedDates);

      // Four equal columns. Every row must get exactly four cells, because PdfPTable only renders
      // completed rows; this is why empty borderless cells are added, some of them twice, to fill
      // out each row.
      float[] columnWidthh = new float[]{5f, 5f, 5f, 5f};
      PdfPTable table =new PdfPTable(columnWidthh);

      table.setTotalWidth(500);
      PdfPCell cell;
      Phrase phrase;

      phrase = new Phrase(getResources().getString(R.string.categories));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      phrase = new Phrase(getResources().getString(R.string.rqty));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      table.addCell(cell);

      phrase = new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);

      phrase = new Phrase(getResources().getString(R.string.salesratio));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);

      // Marks the first row as the header; later calls with the same value do not change that.
      table.setHeaderRows(1);
      // US symbols keep the decimal separator a dot whatever the device locale, matching the
      // comma-to-dot replacements done on the screen values.
      DecimalFormat formatterk=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      DecimalFormat formatter1=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      // Running y estimate of where the category rows end: 620 minus 25 per category row, minus 40
      // for the spacer row. With 3 categories it ends at 620 - 75 - 40 = 505, and the payment
      // heading is drawn at 515.
      float valeur=620f;

      // DATENOW is compared as text against date_debut, so both must share a format that sorts in
      // time order. A receipt line counts towards a category through its product name matching a
      // product of that category.
      Cursor cursor = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ",
              new String[]{String.valueOf(date_debut), String.valueOf(sequence)});

      if(cursor.moveToFirst()) {

        do{

          phrase = new Phrase( " "+cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          phrase = new Phrase(" "+formatter1.format(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
          PdfPCell cell1 = new PdfPCell(phrase);
          cell1.setHorizontalAlignment(Element.ALIGN_LEFT);

          phrase = new Phrase(formatterk.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" ");
          PdfPCell cell2 = new PdfPCell(phrase);
          cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);

          cell.setFixedHeight(25);
          cell1.setFixedHeight(25);
          valeur=valeur-25;
          cell2.setFixedHeight(25);
          cell.setPaddingLeft(15f);
          cell1.setPaddingLeft(15f);
          cell2.setPaddingRight(15f);

          // Nothing is added to the category amount here, so the percentage uses the category sum
          // as it is.
          Double tpc=0.0;


          double recette=cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))+tpc;

          // Share of total sales as a percentage: 250 out of a Total_sale of 1000 gives 25. Being
          // Double arithmetic, a Total_sale of 0 gives Infinity or NaN rather than an exception.
          Double p3=(double)(recette*100)/Total_sale;


          phrase = new Phrase(formatterk.format(p3)+"%");
          PdfPCell cell3 = new PdfPCell(phrase);
          cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
          cell3.setFixedHeight(25);
          cell3.setFixedHeight(25);
          cell3.setPaddingRight(15);



          table.addCell(cell);
          table.addCell(cell1);
          table.addCell(cell2);
          table.addCell(cell3);
          p=p+1;

        }while(cursor.moveToNext());

        // Spacer row after the categories, 40 high, with no border and no text.
        Font bigBold = FontFactory.getFont(FontFactory.HELVETICA, 18);
        phrase = new Phrase("",bigBold);
        cell = new PdfPCell(phrase);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setFixedHeight(40);
        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        Font bigBoldd = FontFactory.getFont(FontFactory.HELVETICA, 18);
        phrase = new Phrase("",bigBoldd);
        PdfPCell cell3 = new PdfPCell(phrase);
        cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell3.setFixedHeight(40);
        cell3.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        Font bigBold2 = FontFactory.getFont(FontFactory.HELVETICA,18);
        phrase = new Phrase("",bigBold2);
        PdfPCell cell4 = new PdfPCell(phrase);
        total_cashs.getText().toString().replace(",",".");
        cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setFixedHeight(40);
        cell4.setFixedHeight(40);
        valeur=valeur-40;
        cell4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        cell3.setPaddingRight(5);
        cell4.setPaddingLeft(10);
        cell4.setPaddingTop(15);
        cell3.setPaddingTop(15);
        cell.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        table.addCell(cell);
        table.addCell(cell3);
        table.addCell(cell4);
        table.addCell(cell4);
        p=p+1;


      }

      cursor.close();
      table.setTotalWidth(500);

      phrase = new Phrase(getResources().getString(R.string.paiement));
      cell = new PdfPCell(phrase);
      cell.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);


      phrase = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
      PdfPCell pcel = new PdfPCell(phrase);
      pcel.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel.setFixedHeight(30);
      table.addCell(pcel);
      phrase = new Phrase("");
      PdfPCell pcel4 = new PdfPCell(phrase);
      pcel4.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel4.setFixedHeight(30);

      pcel4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel4);


      phrase = new Phrase("");
      PdfPCell pcel5 = new PdfPCell(phrase);
      pcel5.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel5.setFixedHeight(30);

      pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel5);

      table.setHeaderRows(1);




      DecimalFormat formatterpe=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      DecimalFormat formatt1=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

      // DISTINCT is taken over the whole selected row, id included, so only fully identical
      // payment rows collapse into one before summing per payment name.
      Cursor cursor1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ",
              new String[]{String.valueOf(date_debut), String.valueOf(sequence)});

      // When there are no payments for this sequence and date, no payment rows are added and p
      // does not grow.
      if(cursor1.moveToFirst()) {

        do{

          phrase = new Phrase( " "+cursor1.getString(cursor1.getColumnIndexOrThrow("PAIEMENTNAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setFixedHeight(25);


          phrase = new Phrase(formatt1.format(cursor1.getDouble(cursor1.getColumnIndexOrThrow("PRICE"))));
          pcel = new PdfPCell(phrase);
          pcel.setPaddingRight(15);
          pcel.setHorizontalAlignment(Element.ALIGN_RIGHT);

          cell.setFixedHeight(25);
          pcel.setFixedHeight(25);
          table.addCell(cell);
          table.addCell(pcel);

          phrase = new Phrase("");
          pcel5 = new PdfPCell(phrase);
          pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


          table.addCell(pcel5);
          table.addCell(pcel5);
          p=p+1;
        }while(cursor1.moveToNext());

        cursor1.close();
      }


      Font bfBold = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
      Phrase ph=new Phrase( getResources().getString(R.string.byusers),bfBold);

      PdfPCell cel=new PdfPCell();
      cel.addElement(ph);
      cel.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel);

      phrase = new Phrase("");
      PdfPCell cell4 = new PdfPCell(phrase);
      cell4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cell4);
      table.addCell(cell4);
      table.addCell(cell4);
      // Total width is set again before writing; the last value set before writeSelectedRows is
      // the one used.
      table.setTotalWidth(550);


      phrase = new Phrase(getResources().getString(R.string.users));
      cell = new PdfPCell(phrase);
      table.setHorizontalAlignment(Element.ALIGN_CENTER);
      cell.setFixedHeight(30);
      table.addCell(cell);


      phrase = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
      pcel = new PdfPCell(phrase);
      pcel.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel.setFixedHeight(30);
      table.addCell(pcel);

      phrase = new Phrase(getResources().getString(R.string.salesratio));
      PdfPCell cel2 = new PdfPCell(phrase);
      cel2.setHorizontalAlignment(Element.ALIGN_CENTER);
      cel2.setFixedHeight(30);
      table.addCell(cel2);

      phrase = new Phrase("");
      pcel5 = new PdfPCell(phrase);
      pcel5.setHorizontalAlignment(Element.ALIGN_CENTER);
      pcel5.setFixedHeight(30);

      pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(pcel5);
      table.setHeaderRows(1);


      DecimalFormat formatt1d=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      // Unlike the category and payment queries, this one filters on the sequence only, with no
      // start-date bound.
      String sql="SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE  RECIEPT.SEQUENCE=?  GROUP By RECIEPT.USERS ";

      DecimalFormat formatterrd=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
      double valeurr=0.0;
      Cursor cursor2 = mydb.rawQuery(sql,new String[]{String.valueOf(sequence)});

      if(cursor2.moveToFirst()) {

        do{
          valeurr=cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"));

          phrase = new Phrase( " "+cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")));
          cell = new PdfPCell(phrase);
          cell.setHorizontalAlignment(Element.ALIGN_LEFT);
          cell.setFixedHeight(25);

          // The amount is printed as the raw text SQLite returns for the sum, not through the
          // money format.
          phrase = new Phrase( " "+cursor2.getString(cursor2.getColumnIndexOrThrow("PRICE")));
          pcel = new PdfPCell(phrase);
          pcel.setHorizontalAlignment(Element.ALIGN_LEFT);
          pcel.setFixedHeight(25);


          // Same percentage rule as for categories: user amount times 100 divided by Total_sale.
          Double p3=(double)(valeurr*100)/Total_sale;



          phrase = new Phrase(formatter.format(p3)+"%");
          cel2 = new PdfPCell(phrase);
          cel2.setPaddingRight(15);
          cel2.setHorizontalAlignment(Element.ALIGN_RIGHT);
          cell.setFixedHeight(25);
          cel2.setFixedHeight(25);
          table.addCell(cell);
          table.addCell(pcel);
          table.addCell(cel2);

          phrase = new Phrase("");
          pcel5 = new PdfPCell(phrase);
          pcel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


          table.addCell(pcel5);

          p=p+1;
        }while(cursor2.moveToNext());
        cursor2.close();
      }


      Font bfBold2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
      Phrase ph2=new Phrase( getResources().getString(R.string.statistic),bfBold2);

      PdfPCell cel3=new PdfPCell();
      cel3.addElement(ph2);
      cel3.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel3);

      phrase = new Phrase("");
      PdfPCell cel4 = new PdfPCell(phrase);
      cel4.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

      table.addCell(cel4);
      table.addCell(cel4);
      table.addCell(cel4);

      // Drawn directly on the page at the estimated y, independent of the table, so the estimate
      // only holds while categories fit on the first page.
      createHeadings2(cb,25f,valeur+10f,getResources().getString(R.string.bypey));
      createHeadings2(cb,25f,670f,getResources().getString(R.string.bycat));
      table.setTotalWidth(550);

      phrase = new Phrase(" "+getResources().getString(R.string.nclient).replace(":","")+" : ");
      PdfPCell cell5 = new PdfPCell(phrase);
      cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell5.setVerticalAlignment(Element.ALIGN_CENTER);
      cell5.setFixedHeight(20);
      cell5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell5);

      phrase = new Phrase(""+getCovers());
      PdfPCell cel5 = new PdfPCell(phrase);
      cel5.setHorizontalAlignment(Element.ALIGN_CENTER);

      cel5.setVerticalAlignment(Element.ALIGN_CENTER);
      cel5.setFixedHeight(20);
      cel5.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cel5);

      // Average per cover. getCovers() of 0 yields Infinity or NaN here, since the division is
      // done in doubles.
      Double moyen=Total_sale/(double)getCovers();
      String formattedDouble = formatter.format(moyen);

      phrase = new Phrase(" "+getResources().getString(R.string.avgg)+" : "+formattedDouble);
      PdfPCell cell7 = new PdfPCell(phrase);
      cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell7.setVerticalAlignment(Element.ALIGN_CENTER);
      cell7.setFixedHeight(20);
      cell7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell7);
      table.setHeaderRows(1);

      phrase = new Phrase("");
      PdfPCell cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);

      phrase = new Phrase(" "+getResources().getString(R.string.totalreceipt));
      PdfPCell cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      phrase = new Phrase(""+sales.getText().toString());
      PdfPCell cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      // The receipt count shown on screen must be plain integer text; anything else throws
      // NumberFormatException, which the outer catch absorbs, so no mail is offered.
      double te=Integer.parseInt(sales.getText().toString());

      // Average per receipt, e.g. 1000 over 40 receipts gives 25. A count of 0 gives Infinity.
      Double a=Total_sale/te;
      formattedDouble = formatter.format(a);

      phrase = new Phrase(" "+getResources().getString(R.string.avgr)+" : "+formattedDouble);
      cell7 = new PdfPCell(phrase);
      cell7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell7.setVerticalAlignment(Element.ALIGN_CENTER);
      cell7.setFixedHeight(20);
      cell7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell7);
      table.setHeaderRows(1);

      phrase = new Phrase("");
      cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);

      phrase = new Phrase(" "+getResources().getString(R.string.totalsales));
      cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      phrase = new Phrase(""+total_sales.getText().toString());
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      phrase = new Phrase("");
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      table.setHeaderRows(1);
      phrase = new Phrase("");
      cl45 = new PdfPCell(phrase);
      cl45.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl45);


      phrase = new Phrase(" "+getResources().getString(R.string.totalcashes));
      cl6 = new PdfPCell(phrase);
      cl6.setHorizontalAlignment(Element.ALIGN_LEFT);

      cl6.setVerticalAlignment(Element.ALIGN_CENTER);
      cl6.setFixedHeight(20);
      cl6.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl6);

      // Cash total is formatted with the activity's own formatter and framed by both currency
      // symbols.
      phrase = new Phrase(""+symbol+" "+formatter.format(total_cashes)+" "+symbolr);
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_CENTER);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);

      phrase = new Phrase("");
      cl7 = new PdfPCell(phrase);
      cl7.setHorizontalAlignment(Element.ALIGN_LEFT);
      cl7.setVerticalAlignment(Element.ALIGN_CENTER);
      cl7.setFixedHeight(20);
      cl7.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cl7);
      table.setHeaderRows(1);
      Font bigBold2 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser = new Phrase("",bigBold2);
      PdfPCell cell44 = new PdfPCell(phraser);
      cell44.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell44.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


      String x=total_sales.getText().toString().replace(",",".");

      Font bigBold3 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser1 = new Phrase(x,bigBold3);
      PdfPCell cell441 = new PdfPCell(phraser1);
      cell441.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell44.setFixedHeight(20);
      cell441.setFixedHeight(40);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setPaddingRight(15);
      cell441.setPaddingTop(15);

      String total_salesk=getResources().getString(R.string.totalsales);

      Font bigBold22 = FontFactory.getFont(FontFactory.HELVETICA,18);
      Phrase phraser11 = new Phrase(total_salesk,bigBold22);
      PdfPCell cell4412= new PdfPCell(phraser11);

      cell4412.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell4412.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell4412.setFixedHeight(20);
      cell4412.setPaddingTop(15);

      cell44.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell4412.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      cell441.setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
      table.addCell(cell44);
      table.addCell(cell4412);
      table.addCell(cell441);
      table.addCell(cell441);
      // Spread the table over several pages depending on the number of rows
      if(p<=25) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
      }else if(p<=55&&p>25) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,-1,document.leftMargin(),780,cb);
      }else if(p<=85&&p>55) {
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,55,document.leftMargin(),780,cb);
        document.newPage();
        table.writeSelectedRows(55,-1,document.leftMargin(),780,cb);

      }else{
        table.writeSelectedRows(0,25,document.leftMargin(),650,cb);
        document.newPage();
        table.writeSelectedRows(25,55,document.leftMargin(),780,cb);
        document.newPage();
        table.writeSelectedRows(55,85,document.leftMargin(),780,cb);
        document.newPage();
        table.writeSelectedRows(85,-1,document.leftMargin(),780,cb);
      }

  
      // The document must be closed before sharing so the file on disk is complete when the mail
      // app reads it.
      document.close();
      final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      emailIntent.setType("text/plain");
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{SEmail});
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri= FileProvider.getUriForFile(Cloture.this,"quarotra.restaurant.pos.fileProvider",pdfFile);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));
      }else{
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.sending)));
      }

    }catch(Exception e) {
      // Any failure, whether PDF, database or parsing, only prints the stack trace; the user gets
      // no message and no send chooser.
      e.printStackTrace();
    }
  }

}
