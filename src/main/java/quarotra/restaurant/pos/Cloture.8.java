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
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Cloture extends BaseActivity {
	public ListView myListView;
	private String Shop="";
	private String barip;
	BluetoothAdapter mBluetoothAdapter;
	private BluetoothSocket mBluetoothSocket;
	BluetoothDevice mBluetoothDevice;
	private UUID applicationUUID;
	public String date_debut="";
	private String totals;
	private Double total_cashes;
	private Double total_cash;
	private String symbol;
	private String symbolr;
	private String subs;
	private String taxess;
	private String SIGNS;
	private String User;
	public boolean Dtax=false;
	private int sequences;
	private  EditText sequence;
	private  EditText startdate;
	private EditText enddate;
	private DecimalFormat formatter;
	private SQLiteDatabase mydb;
	public TextView total_cashs;
	public TextView sales;
	private  Button close;
	///////////////////////PDF
	private  File pdfFile;
	private String filepath ;
	private  String filename;
	private boolean IsPrinted=false;
	private boolean Is_Closed=false;
	private  boolean Print_Products=true;
	private String cutter;
	public int PrinterWidth;
	public Reset_Cloture cdd;
	public void Print_CashB(){
		// From Android 12 (API 31) a Bluetooth connection needs the BLUETOOTH_CONNECT runtime
		// permission. Without it this branch skips the connection completely, but the report below
		// is still built and the HISTORIQUE row is still inserted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				try {
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}
				try {
					// If the socket could not be created above, mBluetoothSocket may be null or
					// left from an earlier call. A null socket here throws a NullPointerException,
					// which the IOException catch does not handle.
					mBluetoothSocket.connect();
				} catch (IOException e) {
					try {
						// When the SDP-based connect fails, this falls back to the hidden
						// createRfcommSocket(int) method through reflection, opening RFCOMM
						// channel 1 directly. Any failure here is swallowed, so mBluetoothSocket
						// may be left unconnected and the write in the print thread then fails
						// with an IOException.
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}
			}
		}else {
			try {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}
			try {
				mBluetoothSocket.connect();
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}
		Format dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		Calendar calendar = Calendar.getInstance();
		Date date = Calendar.getInstance().getTime();
		String date_close = dateformat.format(date);
		dateformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		date = Calendar.getInstance().getTime();
	    String date_cloture = dateformat.format(date);
	    String ticketprod="";
	    String ticketpaid="";
	    String diver="";
		String ticket="";
		String ticketext="";
		String subLine= "\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
	    String taxLine="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
	    String totalLine="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
	    String totalspay="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
	    String totalchange="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;
		if (!Dtax){
			subLine="";
			taxLine="";
		}
		String adp=subLine+taxLine+totalLine+totalspay+totalchange+"\n";
		String printers = "";
		// This totals the lines of the current sequence since date_debut by product NAME. Names
		// that begin with the discount or extra labels are excluded, because those appear in their
		// own sections of the report.
		Cursor res =  mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(date_debut), sequences+"", getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
		if (res.moveToFirst() ) {
			do {
				if(PrinterWidth==58){
			    	// On 58 mm paper the name is cut to 15 characters. The 12-column pad used when
			    	// the name is cut differs from the 15 used in the other branch, so the
			    	// quantity column starts in a different place for long and short names.
			    	if (res.getString(res.getColumnIndexOrThrow("NAME")).length()>=16){
						ticketext=res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,15);
						ticketext=Normalizer.normalize(ticketext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    		// NFD normalization followed by removing non-ASCII characters strips
			    		// accents, for example "Café" becomes "Cafe". The printer receives
			    		// getBytes() in the platform charset, so accented characters would
			    		// otherwise print as garbage.
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(ticketext.toString().length(),12)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")));
			    	}else{
						ticketext=Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(ticketext.toString().length(),15)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")));
			    	}
				}
				if(PrinterWidth==80){
			    	if (res.getString(res.getColumnIndexOrThrow("NAME")).length()>=17){
			    		// On 80 mm paper the cut point is 17 characters. A name of exactly 17
			    		// characters goes through this branch and is padded against 15 columns.
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
			    	}else{
			    		ticketprod= "\n"+Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(res.getString(res.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+res.getDouble(res.getColumnIndexOrThrow("QTY"))+WidthLine(res.getString(res.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res.getDouble(res.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
			    	}
				}

		       printers=printers+ticketprod;
		       ticketprod="";
			} while (res.moveToNext());
		}
		Double cash=0.0;
		Double card=0.0;
		Double gift=0.0;
		Double check=0.0;
	    Double forel=0.0;
		// The inner DISTINCT includes id, so it removes only rows that are identical in every
		// selected column. It does not reduce the data to one row per ticket.
		Cursor pay =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), sequences+""} );
		if (pay.moveToFirst() ) {
			do {
				// Payment names are matched against localized resource strings, so a payment saved
				// under a different locale will not land in any of these buckets. It is still
				// printed in the line-by-line payment list below. forel is never assigned and is
				// always stored as 0.
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){
						cash = pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));
				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){
					card = pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){
					gift=pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){
					check=pay.getDouble(pay.getColumnIndexOrThrow("PRICE"));

				}
				if (PrinterWidth==58){
					ticketpaid=ticketpaid+"\n"+pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").length(),15)+" "+WidthLine(formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}
				if (PrinterWidth==80){
					ticketpaid=ticketpaid+"\n"+pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(pay.getString(pay.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").length(),30)+" "+WidthLine(formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(pay.getDouble(pay.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}
			} while (pay.moveToNext());
			// pay is closed only when it returned rows, and res is never closed.
			pay.close();
		}
	SQLiteDatabase db = mydb;
	// One history row is written per closing. Commas, dashes, colons and spaces are removed from
	// the start date, so "2024-01-05 08:30:00" is stored as "20240105083000", the same shape as
	// date_cloture.
	db.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",new String[]{sequences+"",startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),date_cloture,formatter.format(cash),formatter.format(card),formatter.format(gift),formatter.format(check),formatter.format(forel),User});

		String date_title="";
		if (IsPrinted)
		{
			date_title="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
		}else {
			date_title="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
		}
		String hd="";
		hd=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.enddate)+" : "+date_close+"  \n"+getResources().getString(R.string.covers)+" "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
		String ts="";
		String tst="";
    if (PrinterWidth==58) {
	   ts="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
	   tst=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
    }
    if (PrinterWidth==80) {
	   ts="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
	   tst=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
    }
   if (PrinterWidth==58){
	   diver="\n- - - - - - - - - - - - - - -\n";
   }
   if (PrinterWidth==80){
	   diver="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
    }
   ticket="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
	 // When products are hidden, the item header and item lines are dropped. The divider then
	 // loses its leading newline because ts no longer ends the preceding block.
	 if (Print_Products==false){
		printers="";
		ts="";
		if (PrinterWidth==58){
			diver="- - - - - - - - - - - - - - -\n";
		}
		if (PrinterWidth==80){
			diver="- - - - - - - - - - - - - - - - - - - - - - - -\n";
		}

	}
   // The report order is header, payments, discounts, items, sales count and VAT. The totals block
   // (tpp) is sent separately in its own print mode, followed by five blank lines so the text
   // clears the cutter.
   String report=hd+tst+ticketpaid+Discount()+ts+printers+diver+ticket+Tva();
   String tpp=adp+"\n\n\n\n\n";
	   byte[] buffer =report.getBytes();
	   byte[] buffert = tpp.getBytes();
	   byte[] buffertt = date_title.getBytes();
	    // ESC ! n print-mode commands: plain text, title style and totals style
	    byte[] cc = new byte[]{0x1B, 0x21, 0x00};
       byte[] ff = new byte[] { 0x1B, 0x21, 0x00 };
       byte[] fff = new byte[] { 0x1B, 0x21, 0x00 };
       // ffff keeps mode byte 0x00 and is written after the title and after the totals to return
       // the printer to plain text before the next block.
       byte[] ffff = new byte[] { 0x1B, 0x21, 0x00 };
       ff[2] = (byte) (cc[2] | 0x8);
       // Only the last assignment to ff[2] takes effect, so the title is sent with mode byte 0x30
       // (double height and double width); the two lines above it are overwritten.
       ff[2] = (byte) (cc[2] | 0x33);
       ff[2] = (byte) (cc[2] | 0x30);
       fff[2] = (byte) (cc[2] | 0x8);
       fff[2] = (byte) (cc[2] | 0x10);
       // As with ff, only this last value counts, so the totals block uses mode byte 0x16 for the
       // ESC ! command.
       fff[2] = (byte) (cc[2] | 0x16);
       try {
		// Waits one second on the calling thread so the printer can settle after connecting.
		Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
        new Thread(new Runnable() {
        public void run() {
           try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                outputStream.write(ff);
                outputStream.write(buffertt);
                outputStream.write(ffff);
                outputStream.write(buffer);
                outputStream.write(fff);
                outputStream.write(buffert);
                outputStream.write(ffff);
               // The cut command is sent unless the manual cutter is selected. When ActiveStar()
               // is "Yes", this sends ESC d 2 (feed two lines). Otherwise it sends GS V 65 16, a
               // partial cut after feeding 16 units.
               if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                   if (ActiveStar().equalsIgnoreCase("Yes")) {
                	   outputStream.write(0x1B);
                	   outputStream.write(0x64);
                	   outputStream.write(0x02);
				   }else {
					   outputStream.write(0x1D);
					   outputStream.write(0x56);
					   outputStream.write(0x41);
					   outputStream.write(0x10);
                   }
	   		    }
                DataOutputStream mmOutStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                mmOutStream.write(outputStream.toByteArray());
                mmOutStream.flush();
                try {
                    // This is to add a bit of a pause after each print statement.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
               // The stream is closed here after a 2-second pause so the printer can drain its
               // buffer. Closing a socket stream also closes the socket.
               mmOutStream.close();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }).start();
		try {
			// The UI thread waits only 500 ms before closing the socket, while the writer thread
			// may still be sending or waiting through its own 2-second pause. Reordering these
			// steps changes whether the print completes.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}
		try {
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}
	    // The sequence is rolled over only when closing for real, not for a preview print.
	    // SaveSequence() runs after the dialog is dismissed on both the Yes and No paths, so the
	    // counters reset whether or not an email PDF is made.
	    if (Is_Closed){
	    	cdd=new Reset_Cloture(this);
	    	cdd.setCancelable(false);
	    	cdd.show();
		cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    		@Override
	    		public void onDismiss(DialogInterface dialogInterface) {
	    			close.setText(getResources().getString(R.string.closecash));
	    			close.setBackgroundColor(Color.parseColor("#0e83b8"));
	    			close.setEnabled(false);
	    			AlertDialog.Builder builder = new AlertDialog.Builder(Cloture.this);
	    	    	builder.setTitle(getResources().getString(R.string.sendemail));
	    	    	builder.setMessage(getResources().getString(R.string.remail));
	    			builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener()
	    			{
	    				public void onClick(DialogInterface dialog, int which)
	    				{
							if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
								filename=getResources().getString(R.string.sequence)+"_"+sequences+".pdf";
								pdfFile = new File(getExternalFilesDir(filepath), filename);
							}else{
								Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
							}
							// generatePDF runs even when external storage is unavailable, in which
							// case pdfFile keeps its previous value.
							generatePDF(sequences+"");
							SaveSequence();
			    			total_cashs.setText(symbol+" "+ formatter.format(0.0)+" "+symbolr);
			    			getSequence();
			    			sales.setText(getSales(sequences)+"");
			    			getTotals(sequences);
			    			myListView.setAdapter(null);
	    				}
	    			});
					builder.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							close.setText(getResources().getString(R.string.closecash));
							close.setBackgroundColor(Color.parseColor("#0e83b8"));
							close.setEnabled(false);
							SaveSequence();
							total_cashs.setText(symbol+" "+ formatter.format(0.0)+" "+symbolr);
							getSequence();
							sales.setText(getSales(sequences)+"");
							getTotals(sequences);
							myListView.setAdapter(null);
							dialog.dismiss();
						}
					});
	    			AlertDialog dialog = builder.create();
	    			dialog.show();
	    		}
	    	});
	    }
 }
////////////////////////////////////End Print Bluetooth
}
