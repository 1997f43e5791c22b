package quarotra.restaurant.pos;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/*
 * Cash closing screen: prints the closing receipt over Bluetooth, saves the
 * closing history and shows the follow-up dialogs.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {

    public Reset_Cloture_Mobile cdd;
    private Button close;
    private EditText startdate,enddate;
    private EditText sequence;
    private DecimalFormat formatter;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    public ListView myListView;
    private SQLiteDatabase  mydb;
    private File pdfFile;
    public TextView sales;
    public TextView total_cashs;
    public String date_debut = "";
    public boolean Dtax = false;
    private boolean IsPrinted;
    private boolean Is_Closed;
    private boolean Print_Products;
    private UUID applicationUUID;
    public int PrinterWidth;
    private int sequences;
    private String  filename, filepath;
    private String taxess,totals,subs,Shop,User,symbol,symbolr,SIGNS,cutter,barip;
    private Double total_cashes,total_cash;

    // prints the closing receipt for 58 mm and 80 mm printers
    public void Print_CashB()
    {
      // From API 31 the connection needs the runtime BLUETOOTH_CONNECT permission. If it is not
      // granted, no socket is made on this path and mBluetoothSocket keeps its previous value.
      if(Build.VERSION.SDK_INT>=31){
         if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT)
            == PackageManager.PERMISSION_GRANTED) {
          try
          {
             mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
             mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
          } catch (Exception e)
          {
             Log.e("", "Error creating socket");
          }
          try
          {
             mBluetoothSocket.connect();
             Log.e("", "Connected");
          }catch (IOException e)
          {
             // fall back to the hidden createRfcommSocket(int) on channel 1
             try
             {
                // The reflective createRfcommSocket(int) call on channel 1 is the fallback when
                // the SDP/UUID connect fails. Any failure here is ignored silently.
                mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class }).invoke(mBluetoothDevice, 1);
                mBluetoothSocket.connect();
             }

            catch (Exception e2) {}
         }
        }
      }else{

              try
              {
                 mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                 mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
              } catch (Exception e)
              {
                 Log.e("", "Error creating socket");
              }
              try
              {
                 mBluetoothSocket.connect();
                 Log.e("", "Connected");
              }catch (IOException e)
              {
                 try
                 {
                    mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class }).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                 }
                 catch (Exception e2) {}
             }

      }

               String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
               String date1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());

             String fdt4 = "\n"+ getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
             String fdt5 ="\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
             String fdt6 ="\n--------------------------------\n"+ getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
             String fdt7 ="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
              String fdt8 ="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;

             if(Dtax==false){
              fdt4 ="";
              fdt5 ="";
             }     

               // Totals block printed last, after the body. When Dtax is false the subtotal and
               // tax lines are blanked, so the block starts directly with the total sales line.
               String Contents = fdt4+fdt5+fdt6+fdt7+fdt8+"\n";
               Calendar now = Calendar.getInstance();
               now.get(Calendar.SECOND);
               now.get(Calendar.MINUTE);
               now.get(Calendar.HOUR_OF_DAY);

               Double cash=0.0,card=0.0,giftc=0.0,cheque=0.0,other=0.0;

              String a ="";
              String b ="";
              String b1 ="";
              String b2 ="";

               // Item lines group the receipt rows by NAME for this sequence. Names that start
               // with the discount or extra label are excluded through LIKE prefix patterns.
               Cursor cur = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT "+
                "WHERE DATENOW >=? AND SEQUENCE=? AND "+
                "NAME NOT LIKE ? "+
                "AND NAME NOT LIKE ? "+
                "GROUP By NAME", new String[] {
                    date_debut+"",
                    sequences+"",
                    getResources().getString(R.string.disc)+"%",
                    getResources().getString(R.string.extra_holy)+"%" });
               if (cur.moveToFirst()) {
                   do {

                    if(PrinterWidth==58){
                    // On 58 mm paper a name of 16 or more characters is cut to 15 characters for
                    // printing. The padding, however, is measured on the first 16 characters, so
                    // these lines come out one column shorter than the padding assumes.
                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=16){

                        // The normalize-then-strip step decomposes accented letters and removes
                        // the non-ASCII marks, so "é" prints as "e". This keeps the character
                        // count equal to the printed width.
                        a += "\n"+ Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,16), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")));
                    }else {


                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")));

                     }
                   }                                                    
                        if(PrinterWidth==80){
                         // On 80 mm paper names of 17 or more characters are cut to exactly 17.
                         // Shorter names are padded to 17 columns, while the cut names are padded
                         // against 15.
                         if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=17){  

                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                         }else{
                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        
                         }
                    }

                   }while (cur.moveToNext());
               }
               // The inner DISTINCT covers the whole selected row, including id, so it removes
               // only fully identical rows and not repeated IDTICKET values. Totals are grouped by
               // payment name for the current sequence from date_debut onward.
               Cursor cur2 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM "+
               "(SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE "+
               "FROM PAIEMENT )"+
               " t WHERE DATENOW >=?"+
               " AND SEQUENCE=? "+
               "GROUP BY PAIEMENTNAME ", new String[] { date_debut+"", sequences+"" });
               if (cur2.moveToFirst()) {
                   do {


                      // Each payment name is matched case-insensitively against a localized
                      // resource string. A name that matches none of them still appears in the
                      // printed list but is not saved in the history columns.
                      if(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){cash = cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"));}
                      card = cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))?cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")):card;
                      giftc = cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))?cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")):giftc;
                      if(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){cheque =  cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"));}
                      if(PrinterWidth==58){
                      // Payment names are converted to ASCII by a fixed replacement list rather
                      // than by normalization, so any accented letter outside that list is sent
                      // unchanged.
                      b1 += "\n"+ cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),15)+" "+WidthLine(formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                      }  
                      if(PrinterWidth==80){
                      b1 += "\n"+ cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),30)+" "+WidthLine(formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                     }

                   }while (cur2.moveToNext());
               cur2.close();
               }


           // The history row is written before any printing starts, so it is stored even when the
           // socket never connected. The start date is stored without separators, for example
           // "2024-01-05 08:30:00" becomes "20240105083000", which matches the date1 format used
           // for the end date.
           mydb.execSQL("insert into HISTORIQUE "+
                 "(SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values"+
                 "(?,?,?,?,?,?,?,?,?);", new String[]
                 {
                    sequences+"",
                    startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),
                    date1,
                    formatter.format(cash),
                    formatter.format(card),
                    formatter.format(giftc),
                    formatter.format(cheque),
                    formatter.format(other),
                    User });

        String HS = "";

        if(IsPrinted){

        HS = "\n"+ 
        Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
        +
        " : "+
        
        +sequences+"\n\n\n";
    
       }else{

            HS = "\n"+ Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
            +
            " : "
          +
          sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }


        String Entete = "";
        String Entete1 = "";

        Entete =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
        +
        " : "
        +
         startdate.getText()+"  \n"+
         getResources().getString(R.string.enddate)+" : "+
          datenow+"  \n"+
          getResources().getString(R.string.covers)+
          " "+
          getCovers()

         +"  \n\n"+ 
         getResources().getString(R.string.shop)+" : "+
          Shop+"  \n\n\n";

      if(PrinterWidth==58){
       Entete1 = "- - - - - - - - - - - - - - - -\n"+
       getResources().getString(R.string.byitems)+
       "\n"+
       getResources().getString(R.string.itemst)+
       "          "+
       getResources().getString(R.string.qty)+
       "       "+
       getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
       }  
       if(PrinterWidth==80){
       Entete1 = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+
       getResources().getString(R.string.byitems)+
       "\n"+
       getResources().getString(R.string.itemst)+
       "          "+
       getResources().getString(R.string.qty)+
       "               "+
       getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
       }  

       if(PrinterWidth==58){
       b +=    getResources().getString(R.string.paiement)+
       "            "+
       getResources().getString(R.string.totalt)+
       "\n- - - - - - - - - - - - - - - -";
                 }
       if(PrinterWidth==80){
       b +=    getResources().getString(R.string.paiement)+
       "                             "+
       getResources().getString(R.string.totalt)+
       "\n- - - - - - - - - - - - - - - - - - - - - - - -";
       }

       // separator printed after the items section
       String b4 = "";
       if(PrinterWidth==58){
                 // The 58 mm separator here is one dash pair shorter than the header rule used
                 // elsewhere on the same receipt.
                 b4 = "\n- - - - - - - - - - - - - - -\n";
       }
       if(PrinterWidth==80){
        b4 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
       }

       // When products are not printed, the item lines are cleared and b2 stays empty, and the
       // separator loses its leading newline.
       if(Print_Products==false){

       if(PrinterWidth==58){
                 b4 = "- - - - - - - - - - - - - - -\n";
       }
       if(PrinterWidth==80){
        b4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
       }

                 a = "";

       }else{
       b2 = Entete1;

       }

        String b3 = "\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";

        String text = Entete+
                      b+
                      b1+
                      Discount()+
                      b2+  
                      a+
                      b4+                 
                      b3+Tva();



            String Contents2  =  HS;
            String  end = Contents+"\n"+"\n"+"\n"+"\n\n";



              byte[] contentsbytes = text.getBytes();
              byte[] endbytes = end.getBytes();
              byte[] head = Contents2.getBytes();
              byte[] Bold = {0x1B, 0x21, 0x00};  // 0- normal size text
              byte[] BoldStart = {0x1B, 0x21, 0x00};  // 0- normal size text
              byte[] BoldEnd = {0x1B, 0x21, 0x00};  // 0- normal size text

              BoldStart[2] = (byte) (Bold[2] | 0x08);
              // Only the last assignment takes effect, so BoldStart ends as ESC ! 0x30, double
              // height and double width, and is used for the sequence header. The two lines before
              // it are overwritten.
              BoldStart[2] = (byte) (Bold[2] | 0x33);
              BoldStart[2] = (byte) (Bold[2] | 0x30);
              BoldEnd[2] = (byte) (Bold[2] | 0x08);
              BoldEnd[2] = (byte) (Bold[2] | 0x10);
              // Likewise only this assignment counts: BoldEnd becomes ESC ! 0x16, applied to the
              // totals block written after the body. Editing the 0x08 or 0x10 lines above changes
              // nothing on paper.
              BoldEnd[2] = (byte) (Bold[2] | 0x16);

             try
              {
                 // This pause gives the Bluetooth connection time to settle before the print
                 // thread writes to it.
                 Thread.sleep(1000);
              } catch (InterruptedException e)
              {
                 e.printStackTrace();
              }

             

          // Writing happens on a separate thread so the UI thread is not blocked during the
          // two-second drain sleep. If the socket was never created, getOutputStream fails with a
          // NullPointerException, which these catches do not handle.
          Thread t = new Thread() {
              public void run() {

                  try {
                                                              ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                              baos.write(BoldStart);
                                                              baos.write(head);
                                                              // Bold still holds ESC ! 0x00, so it returns the
                                                              // printer to normal text between the styled
                                                              // sections. BoldStart and BoldEnd were built from
                                                              // copies of its bytes and never modified it.
                                                              baos.write(Bold);
                                                              baos.write(contentsbytes);
                                                              baos.write(BoldEnd);
                                                              baos.write(endbytes);
                                                              baos.write(Bold);
                          // With manual cutting, no cut command is sent. Otherwise a Star-style
                          // printer receives ESC d 2, and any other printer receives GS V 65 with
                          // a feed of 0x10 before the cut.
                          if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                          if(ActiveStar().equalsIgnoreCase("Yes"))
                          {
                          baos.write(27);
                          baos.write(100);
                          baos.write(2);
                          }
                          else{
                          baos.write(29);
                          baos.write(86);
                          baos.write(65);
                          baos.write(0x10);
                          }

                             }

                                                              OutputStream os = mBluetoothSocket.getOutputStream();
                                                              DataOutputStream d = new DataOutputStream(os);
                                                              d.write(baos.toByteArray());
                                                              d.flush();
                                                              try {
                                                                  // The stream stays open for two seconds after flush
                                                                  // so the printer can receive all buffered bytes
                                                                  // before close.
                                                                  Thread.sleep(2000);
                                                              } catch (InterruptedException e) {
                                                                  e.printStackTrace();
                                                              }
                                                              d.close();

                                                          } catch (UnknownHostException e) {
                                                              e.printStackTrace();
                                                          } catch (IOException e) {
                                                              e.printStackTrace();
                                                          }
              }
          };
          t.start();

             try
             {
                // The UI thread waits only 500 ms and then closes the socket, while the writer
                // thread may still be inside its two-second sleep.
                Thread.sleep(500);
             } catch (InterruptedException e)
             {
                e.printStackTrace();
             }


              try{
                  if(mBluetoothSocket != null){
                      mBluetoothSocket.close();

                  }
              }catch(Exception ex){
                  Log.e("Tag", "Exe ", ex);
              }
              try{
                  if(mBluetoothSocket != null){
                      mBluetoothSocket.close();

                  }
              }catch(Exception ex){
                  Log.e("Tag", "Exe ", ex);
              }

          // The reset dialog appears only when Is_Closed is set. It cannot be cancelled, so the
          // follow-up email question always comes from its dismissal.
          if(Is_Closed){
            cdd  = new Reset_Cloture_Mobile(Cloture_Mobile.this);
            cdd.setCancelable(false);
            cdd.show();
            //handle the dialog dismissal
            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                    close.setText(getResources().getString(R.string.closecash));
                    close.setBackgroundColor(Color.parseColor("#0e83b8"));
                    close.setEnabled(false);

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Cloture_Mobile.this);
    alertDialog.setTitle(getResources().getString(R.string.sendemail));
    alertDialog.setMessage(getResources().getString(R.string.remail));
    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
      if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {


         // pdfFile is set only when external storage is writable, yet generatePDF is still called
         // either way.
         filename =  getResources().getString(R.string.sequence)+"_"+sequences+".pdf";

         pdfFile = new File(getExternalFilesDir(filepath), filename);

      }else{
         Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
      }

      generatePDF(sequences+"");

      // Both email choices save the sequence, reload it and reset the totals, sales figure and
      // list to the new empty sequence.
      SaveSequence();
      total_cashs.setText(symbol+" "+formatter.format(0.0)+" "+symbolr);
      getSequence();
      sales.setText(getSales(sequences)+"");
       getTotals(sequences);
      myListView.setAdapter(null);
      
    }
    });
    alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
       close.setText(getResources().getString(R.string.closecash));
       close.setBackgroundColor(Color.parseColor("#0e83b8"));
       close.setEnabled(false);
       SaveSequence();
       total_cashs.setText(symbol+" "+formatter.format(0.0)+" "+symbolr);
       getSequence();
       sales.setText(getSales(sequences)+"");
       getTotals(sequences);
       myListView.setAdapter(null);
       dialog.dismiss();
    }
    });
    alertDialog.create().show();  
                    }
                    
                });

          }
       }
 }
