package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Edit_valide extends Dialog implements View.OnClickListener {	
	private SQLiteDatabase mydb; 
	private String New_Table = "";
	private String New_Floor = "";
    public Map<String, String> Paiement_methods;
	public String maxlent = "17";
	private String CloudDate = "";
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
	private String User,DebtCustomer;
	private String customers = null;
	private  String Pays="";
	private USBAdapter usba;
	String BlueTable= "";
	BluetoothAdapter mBluetoothAdapter;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public  String method="cash";
	public TextView total_paiements;
	 public String tables = null;
	   public int header = 48;
	   public int Hshop = 24;
	   public int PrinterWidth = 80;
	   public String Addrese = null;
	   public String Shop = null;
	   public String Tin = null;
	   public String phone = null;
	   private String Symbol = null;
	   private int kitchenport = 9100;
	   private String kitchenip = null;
	   private int barport = 9100;
	   private String barip = null;
	   private String Sygns = "";
	   private String money = "#0.00";
	public Activity c;
	public String WidthLine( int m, int n) {
	    String width="";
	    int widths = n - m;
	    for (int i = 0; i <widths; i++) {
	    	width = width + " ";
	    }
	    return width;
	}
	public String WidthLine2( int n) {
	    String width="";
	    for (int i = 0; i <n; i++) {
	    	width = width + " ";
	    }
	    return width;
	}
	public String getSequence() {
        String Grades="";
        Cursor cursor1 = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
    	if (cursor1 .moveToFirst()){
    		do{	    	
    			Grades= cursor1.getString(cursor1.getColumnIndexOrThrow("SEQUENCE"));	    			
    		}while (cursor1 .moveToNext());
    	}		
	return Grades; 
    }
	public void SaveTicket(){
		GetFloor(tables);
	    SimpleDateFormat dft = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US); 
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	    String DataNow = dft.format(new Date());
	    CloudDate=sf.format(new Date());
		double totals = 0.0;
		// Clears every row this ticket wrote on an earlier save, so re-saving an edited ticket
		// replaces its stock, receipt, payment and sales rows instead of doubling them. Stock rows
		// are keyed by "T" plus the table, the other tables by the plain table value.
		mydb.execSQL("DELETE FROM STOCK WHERE NUM=? ", new String[]{"T"+ tables});
		mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? ", new String[]{tables+""});
		mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? ", new String[]{tables+""});            
		mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? ", new String[]{tables+""});
		mobiles.clear();
        Cursor cu = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tables+""});
		// Debt and cashback rows are removed only for DebtCustomer and this ticket, then rebuilt
		// from the current payment list below.
		mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?", new String[]{DebtCustomer+"", tables+"", c.getString(R.string.debt2)});
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?", new String[]{DebtCustomer+"", tables+"", c.getString(R.string.cashback)});
        if(customers !=null) {
            mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? ", new String[]{tables+""});
        }
    	// Each kitchen line is copied into RECIEPT, STOCK and TABLES_NewSALES, then deleted from
    	// KITCHEN, so after the loop the table's kitchen order is empty.
    	if (cu .moveToFirst()){
    		int yes = 0;
            String refs = "";
    		do{
    			// getSequence runs once per inserted row, so every line reads the current maximum
    			// from SEQUENCE; it returns an empty string when SEQUENCE has no rows.
    			mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);"
						 ,new String[]{getSequence(),cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),DataNow,tables+"",User});
				// Stock is booked as a negative quantity, e.g. QTY 3 gives -3.0 in STOCK.
				mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);"
						 ,new String[]{cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getDouble(cu.getColumnIndexOrThrow("QTY"))*-1.0+"",BuyPrice(cu.getString(cu.getColumnIndexOrThrow("NAME")),cu.getDouble(cu.getColumnIndexOrThrow("QTY")))+"",DataNow,"T"+tables});	
				mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new String[]{tables+"", cu.getString(cu.getColumnIndexOrThrow("id"))+""});
		if(customers !=null) {
			// totals grows only on this customer branch, so the automatic cashback further down is
			// computed from a zero total for sales without a customer.
			totals=totals+cu.getDouble(cu.getColumnIndexOrThrow("PRICE"));
			String cat =GetCategory(cu.getString(cu.getColumnIndexOrThrow("NAME")));
		mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);"
                 ,new String[]{customers,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+"",DataNow});
            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);"
                     ,new String[]{customers,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                    ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+""
            		,DataNow,c.getResources().getString(R.string.takeaway),cat});
		}else{
		    // Only the first line gets New_Floor in the AWAY column; every later line keeps the
		    // same refs value because yes is never reset inside the loop.
		    if(yes==0){
		    	refs=New_Floor;
		    	yes++;
            }
            String cat =GetCategory(cu.getString(cu.getColumnIndexOrThrow("NAME")));
            mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);"
                     ,new String[]{New_Table,cu.getString(cu.getColumnIndexOrThrow("NAME"))
                    ,cu.getString(cu.getColumnIndexOrThrow("PRICE")),cu.getString(cu.getColumnIndexOrThrow("QTY")),tables+""
            		,DataNow,refs,cat});
		}
		// mobiles is cleared earlier in this method and rebuilt here, one entry per kitchen line.
		Mobile mc= new Mobile();
		mc.setName(cu.getString(cu.getColumnIndexOrThrow("NAME")));
		mc.setPrice(cu.getDouble(cu.getColumnIndexOrThrow("PRICE")));
		mc.setQty(cu.getDouble(cu.getColumnIndexOrThrow("QTY")));
		mobiles.add(mc);
    		}while (cu .moveToNext());
    	}
    	cu.close();
    	boolean yes = false;
        // Map key "1" holds the amount and key "2" holds the payment name; quickcash and NoPrinter
        // fill them that way.
        for (int i = 0; i < Paiement_method.size(); i++) {
			if(i==0){
				mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? ", new String[]{tables+""});
			}
            Paiement_methods = Paiement_method.get(i);
	   		  mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);"
						 ,new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"),DataNow,tables+""});

            // A debt payment adds a positive CDEBT row for the customer returned by IdCUstomer.
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))) {
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{IdCUstomer(), Paiement_methods.get("1"), DataNow, Paiement_methods.get("2"), tables + ""});
                yes = true;
            }
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))) {
                // Cashback paid out is stored as a negative amount, e.g. "5.00" becomes -5.0.
                double values=Double.parseDouble(Paiement_methods.get("1"))*-1.0;
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{IdCUstomer(),values+"",DataNow, c.getString(R.string.cashback),tables+""});
                yes = true;
            }
		}
        // The upload is started on the thread pool before the automatic cashback row below is
        // written, so it may run while that insert is still pending.
        SendData postFeedback = new SendData(c);
        postFeedback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Automatic cashback is added only when no payment was a debt or a cashback. Example: a
		// rate of 5 and totals of 40.0 store (5/100)*40 = 2.0.
		if(yes==false){
			String id=IdCUstomer();
           double rate  = CashBackRate(id);
           // This compares references, not contents, so an empty string built at runtime does not
           // match here.
           if(id !=""){
            if(rate > 0.0){
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);"
                        , new String[]{id,(rate/100.0)*totals +"",DataNow, c.getString(R.string.cashback),tables+""});
            }
           }
		}
		
    }
	/**
	 * Only the row with id 1 is read; the loop keeps the values of the last row returned.
	 */
	public void Settings() {
	    Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
	    if(cursor.moveToFirst()){
            do{
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                kitchenport=cursor.getInt(cursor.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                // money is filled from the KITCHENIP column, the same column as kitchenip.
                money=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
                phone = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
                Shop = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Tin = cursor.getString(cursor.getColumnIndexOrThrow("BARIP"));
                Pays=cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));

            } while (cursor.moveToNext());
        }
	}
	public void PrinterWidth() {
	    Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ", null);
		if(cursor.moveToFirst()){
			do{
			
				// Only widths 58 and 80 change the layout; any other value keeps the 80 mm
				// defaults set on the fields.
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==58) {
					header = 30;
					Hshop = 14;
					PrinterWidth = 58;
					maxlent = "15";
				}				
				if(cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH"))==80) {
					header = 48;
					Hshop = 24;
					PrinterWidth = 80;
					maxlent = "17";
				}
				 }while (cursor.moveToNext());
		}
	}
	public void getCurrency(){
        // Symbol comes from Settings, so Settings must run before this; otherwise the query
        // searches for "null".
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Symbol+""});
		if(cursor.moveToFirst()){
			do{
				Sygns=cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));
			} while (cursor.moveToNext());
		}
	}
	public void ActiveUsers() {
	    // Rows with an empty ACTIVEUSER are skipped; if no row matches, User stays null.
	    Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
	    if(cursor .moveToFirst()){   
	    	do{
	    		User=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));	    			
	    	}while (cursor.moveToNext());
	    }
	}
	public void printers() {
	    Cursor cursor = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
	    if(cursor.moveToFirst()){
			do{
				barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
				barport=cursor.getInt(cursor.getColumnIndexOrThrow("PORTS"));
			}while (cursor.moveToNext());
		}
	}
    public void quickcash() {
		// The whole displayed total is added as one cash payment, with a decimal comma changed to
		// a point so the later Double.parseDouble and the SQL values read it.
		Map<String, String> Pay = new HashMap<String, String>(2);
		Pay.put("1", total_paiements.getText().toString().replace(",", "."));
		Pay.put("2", c.getResources().getString(R.string.cash));
		  Paiement_method.add(Pay);   
			for (int i = 0; i < Paiement_method.size(); i++) {
                Paiement_methods = Paiement_method.get(i);
			} 			
			// Port 99919 selects the USB printer path; a print failure is only logged, so the
			// ticket is still saved.
			if(barport ==99919){
				try{
					usba.printMessage(c, UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
					usba.closeConnection(c);
				}catch(Exception e){
					e.printStackTrace();
				}

				SaveTicket();
				// String.replace returns a new string and the result is discarded, so tables is
				// not changed and the deletes below use the original value.
				tables.toString().replace(c.getResources().getString(R.string.barn), "");
				tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
				Intent opensite = new Intent(c,Edit_Sales.class);
				c.startActivity(opensite);
			   }else  if(hexChecker(':',barip)){
					 // From Android 12 on, BLUETOOTH_CONNECT must already be granted; without it
					 // nothing is printed or saved on this path.
					 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						 int bluetoothConnect = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
						 if (bluetoothConnect == PermissionChecker.PERMISSION_GRANTED) {
							 if (!mBluetoothAdapter.isEnabled()) {
							 	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							 	  // Request code 2 asks the user to turn Bluetooth on; printing
							 	  // does not happen from this call.
							 	  c.startActivityForResult(enableBtIntent, 2);
							   } else {
							 	// BlueTable keeps the table for the Bluetooth print step.
							 	BlueTable = tables;
								Print_TicketBluethooth();
							   }
						 }
					 }else{
					 	if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableBtIntent, 2);
						} else {
							BlueTable = tables;
							Print_TicketBluethooth();
						}
					 }
					
				}else{				
				// Network printing path; the ticket is handed to Print_Ticket, then the table's
				// pending delivery, quick-table and takeaway rows are cleared.
				Print_Ticket();
				tables.toString().replace(c.getResources().getString(R.string.barn), "");
				tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
				Intent opensite = new Intent(c,Edit_Sales.class);
				c.startActivity(opensite);
	   }
	}
    public void NoPrinter() {
		Map<String, String> Pay = new HashMap<String, String>(2);
		Pay.put("1", total_paiements.getText().toString().replace(",", "."));
		// Uses the chosen method instead of fixed cash, and saves without printing.
		Pay.put("2", method);
		Paiement_method.add(Pay);
		for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
		} 			
		SaveTicket();
		tables.toString().replace(c.getResources().getString(R.string.barn), "");
		tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[]{tables+""});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new String[]{tables+""});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new String[]{tables+""});
		// Only this path also clears the table's supplement prices and opens the drawer.
		mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new String[]{tables+""});
		opendrawer();
		Intent opensite = new Intent(c,Edit_Sales.class);
		c.startActivity(opensite);
		
	}
    public String Delivery( ) {
    	 String customers="";
    	 String deliverys="-"+c.getResources().getString(R.string.cds2)+"-";
    	 // Centres the title on the header width, e.g. a 10-character title on a 48-column header
    	 // gets (48-10)/2 = 19 leading spaces.
    	 int space =(header-deliverys.length())/2;
    	 deliverys=WidthLine2(space)+deliverys;
        // The customer is found through the first CUSTOMER_SALES row of this ticket, matched by
        // TELD; with no match an empty string is returned.
        Cursor cu = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD = (SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{tables+""});
    	if(cu .moveToFirst()){   
			do{
				String Adrest ="";
				String Adrestr ="";
				String teld ="";
				if(cu.getString(cu.getColumnIndexOrThrow("ADRESST")).length() !=0){
					Adrest=cu.getString(cu.getColumnIndexOrThrow("ADRESST")) +"\n";
				}
				if(cu.getString(cu.getColumnIndexOrThrow("ADRESSTR")).length() !=0){
					Adrestr=cu.getString(cu.getColumnIndexOrThrow("ADRESSTR")) +"\n";
				}
				// Phone values starting with "N" are left off the printout.
				if(!cu.getString(cu.getColumnIndexOrThrow("TELD")).startsWith("N")){
					teld=c.getResources().getString(R.string.cphont)+cu.getString(cu.getColumnIndexOrThrow("TELD")) +"\n";
				}
				if(PrinterWidth==58){
	    			 customers =               "- - - - - - - - - - - - - - - - \n"
	  						 +deliverys+"\n"
	    					 +c.getResources().getString(R.string.customer)+cu.getString(cu.getColumnIndexOrThrow("NAME"))+"\n" 
	    					 +teld
	    					 +c.getResources().getString(R.string.cadrs)+cu.getString(cu.getColumnIndexOrThrow("ADRESSO"))+"\n"
	    					 +Adrest
	    					 +Adrestr
	    					 +"- - - - - - - - - - - - - - - - \n\n";	    			 
	    		 }
	    		 if(PrinterWidth==80){
	    			 customers =               "- - - - - - - - - - - - - - - - \n"
	  						 +deliverys+"\n"
	    					 +c.getResources().getString(R.string.customer)+cu.getString(cu.getColumnIndexOrThrow("NAME"))+"\n" 
	    					 +teld
	    					 +c.getResources().getString(R.string.cadrs)+cu.getString(cu.getColumnIndexOrThrow("ADRESSO"))+"\n"
	    					 +Adrest
	    					 +Adrestr
	    					 +"- - - - - - - - - - - - - - - - - - - - - - - -\n\n";    			 
				 }
    		}while (cu .moveToNext());
    	}
    	cu.close();
    	return customers;
	}
}
