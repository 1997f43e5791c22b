package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Split_Valide_Mobile extends Dialog implements
        View.OnClickListener {
	
  public Activity c;
  public String maxlent = "17";
  private String customers = null;
  private String Pays = "";

  private boolean Dadres = false;
  private boolean Dtel = false;
  private boolean Dtin = false;
  private boolean vat = false;
  
  // global variables
  public Boolean drawer = false;
  public boolean Isbig = true;
  public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
  public Map<String, String> Paiement_methods;
  public DecimalFormat formatter;
  public EditText change;
  // end global
  
  public String tables = null;


  
  public String subtotals = null;
  public String taxes = null;
  public String totals = null;
  public int header=48;
  public int PrinterWidth=80;
 
  public String Addrese=null;
  public String Tin=null;
  public String phone=null;

    private String Sygns="";
  
  private SQLiteDatabase mydb;



// ////////////////////////////usb printer///////////////////////
public String UsbPrinter(){
	
	
	String totals2= c.getResources().getString(R.string.totals2);
	String subts2= c.getResources().getString(R.string.subts2);
	String paiementm= c.getResources().getString(R.string.paiementm);
	String taxes2= c.getResources().getString(R.string.taxes2);
	
	String dates= c.getResources().getString(R.string.dates);
	String itemst= c.getResources().getString(R.string.itemst);
	String qty= c.getResources().getString(R.string.qty);
	String price= c.getResources().getString(R.string.price);

      String tnf= c.getResources().getString(R.string.tnf);
      String ticketn= c.getResources().getString(R.string.ticketn);
      String itemsn= c.getResources().getString(R.string.itemsn);

    String subtotal="";
    String taxetot="";
    String total="";
    String itm="";
    String paiem="";


	// String reference comparison: the subtotal and tax lines are added only when totals and
	// subtotals are different String objects, not different text.
	if(totals!=subtotals){
    // WidthLine pads between label and value; the second argument is the target column width, here
    // 15 for subtotal and tax.
    subtotal ="\n"+ subts2+ WidthLine(subtotals.length(),15) +subtotals+" "+Sygns;
    taxetot ="\n"+ taxes2+ WidthLine(taxes.length(),15) +taxes+" "+Sygns;

	}
  if(Pays!=null)
  {
    if(Pays.toString().length()!=0){
      // The result of this comparison is discarded, so the country value has no effect on the
      // receipt.
      Pays.equalsIgnoreCase("Switzerland");
    }
  }

    // Tva() runs before the total line is built and before the vat flag is read for the query
    // below.
    Tva();
   
    // Total uses a width argument of 1, unlike the 15 used for subtotal and tax, so its padding
    // differs from theirs.
    total ="\n"+ totals2 + WidthLine(totals.length(),1) +totals+" "+Sygns;
                            
    Calendar calendar = Calendar.getInstance();
    calendar.get(Calendar.SECOND);
    calendar.get(Calendar.MINUTE);
    calendar.get(Calendar.HOUR_OF_DAY);
    String fdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
	Cursor KITC =null;
	
	
	// With vat off, prices are summed as stored; with vat on, each line price is divided by
	// 1+TVARATE, e.g. 12.00 at rate 0.20 prints as 10.00. The vat query inner-joins PRODUCTS by
	// name, so kitchen rows without a matching product are left off the receipt.
	if(vat==false){
	 // Names of maxlent (17) characters or more are cut with substr from index 0, which in SQLite
	 // yields one character fewer than maxlent; NAMECP keeps the full name for the supplement
	 // lookup.
	 KITC = mydb.rawQuery("SELECT CASE " +
                              "WHEN length(NAME)<"+maxlent+" THEN NAME " +
                              "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) " +
                              "ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)} );
	}
	else{
    KITC = mydb.rawQuery("SELECT CASE " +
                                 "WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME " +
                                 "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) " +
                                 "ELSE KITCHEN.NAME END AS NAME," +
                                 "KITCHEN.NAME AS NAMECP," +
                                 "KITCHEN.STATUS," +
                                 "KITCHEN.NOTE," +
                                 "SUM(KITCHEN.QTY) AS QTY," +
                                 "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                                 " FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)} );

	}
    int index = 0;
    // An empty result leaves itm empty and the item count at 0.
    if (KITC.moveToFirst() ){
      do {
    	  // Column widths per printer: 58 mm uses 13/5/6, 80 mm uses 15/9/9. Any other
    	  // PrinterWidth prints no item lines but still counts quantities.
    	  if(PrinterWidth==58){
    		  // A NOTE containing "#" marks supplements: the price shown is reduced by GetSupM and
    		  // the supplement lines from GetSup follow the item. A null NOTE throws here.
    		  if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    			  // Accents are stripped by NFD decomposition and removal of non-ASCII characters,
    			  // so the padding is computed on the printed length.
    			  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(
                          formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAME")),
                                  KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))))
                          .length(), 6)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAME")),
                          KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))));
    		  }
    		  else{
    			  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))).length(), 6)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE")));

    		  }
		          
            }
      if(PrinterWidth==80){
    	  if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    		  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 9)+" "+WidthLine(
                      formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAME")),
                              KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY")))).length(), 9)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAME")),
                      KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
    	  }
    	  else{
    		  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 9)+" "+WidthLine(formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE")))+" "+Sygns;

    	  }
          
          
          
            }
          	      
      if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    	  itm+=GetSup(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY")));
    	  
      }
      // getInt truncates fractional quantities, so 1.5 adds 1 to the item count.
      index = index+KITC.getInt(KITC.getColumnIndexOrThrow("QTY"));
      } while (KITC.moveToNext());
    }

     

    // Each payment map holds the amount under "1" and the method name under "2"; amounts may use a
    // comma as decimal separator, which is turned into a dot before parsing. A non-numeric amount
    // throws NumberFormatException.
    for (int index1 = 0; index1 < Paiement_method.size(); index1++) {
    	Paiement_methods = Paiement_method.get(index1);
	    	if(
                    Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){


	    		
	    		 
	    		// Any cash payment sets drawer so the cash drawer can be opened; the change line
	    		// is printed only for cash and only when the change field is not empty.
	    		drawer=true;
                    // Only a few accented letters are replaced before upper-casing; padding uses
                    // the length of the unreplaced name.
                    paiem+="\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è", "e").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine( formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) )+" "+Sygns;
	  	    		  if(change.getText().length()!=0){
	      	            	paiem+="\n"+c.getResources().getString(R.string.changem).toUpperCase() +WidthLine("change".length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))) +" "+Sygns;
	  	    		  }
	    	        
	    	} 
	    	else{
                    paiem+="\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è", "e").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) )+" "+Sygns;

            }
   

    }

	  String hearder = "";
	  String hearder2 = "";

     

    if(PrinterWidth==58){
    	String tableLine="";
    	// The table line is shown only when no customer is set.
    	if(customers==null){
    		tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";}
          hearder=c.getResources().getString(R.string.ticketn)+ getOrderNum() +"\n" +tableLine+ dates+fdate+"  \n- - - - - - - - - - - - - - - -\n"
                  +itemst+"           "+qty+"      "+price+"\n- - - - - - - - - - - - - - - -";
          }
      if(PrinterWidth==80){
    	  String tableLine="";
    	  if(customers==null){
    		  tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";}
              hearder=c.getResources().getString(R.string.ticketn)+ getOrderNum() +"\n" + tableLine + dates+fdate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
                      +itemst+"          "+qty+"               "+price+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
          }
    
   
   
    String gns = "";
    if(PrinterWidth==58){
    	gns="\n- - - - - - - - - - - - - - - -\n";
    }  
    if(PrinterWidth==80){
    	gns="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
    }
    
    
    String tnys="\n"+itemsn+index+"\n";

    
    // Centres the footer text in a line of header characters, e.g. header 48 and a 10-character
    // text gives 19 spaces; a text longer than header gives a negative count.
    int centre=(header-tnf.length())/2;

    hearder2=WidthLine2(centre)+tnf;
    
    // An empty address is kept as is; otherwise it is cleared when Dadres is off or centred on its
    // own line when on. A null address with Dadres on throws on length(). Phone and Tin follow the
    // same rule.
    if(Addrese!=null && Addrese.length()==0){
	    Addrese=Addrese;
    }
    else{
	    if(Dadres==false){
	    	 
	    	Addrese="";
	    }
	    else
	    {
	    	
	    Addrese="\n"+WidthLine2(((header-Addrese.length())/2))+Addrese;
	    }
    }
    
    
    if(phone!=null && phone.length()==0){
	    this.phone=this.phone;
    }
    else{

    	if(Dtel==false){
  	    	 
  	    	this.phone="";
  	    }
  	    else
  	    {
    this.phone="  \n"+WidthLine2((header-this.phone.length())/2)+this.phone;}
    }
    
    
    if(Tin!=null && Tin.length()==0){
	    Tin=Tin;
    }
    else{
    	if(Dtin==false){
  	    	 
  	    	Tin="";
  	    }
  	    else
  	    {
    Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
  	    }
    }
    
    String hnf="";
    
   
    // Assigning back into the fields means a second call centres the already-padded text again.
    hnf=Addrese+this.phone+Tin+"\n\n";
    
    
    // A small receipt carries only header, items and item count; the address, phone, Tin, delivery
    // and kitchen number lines appear only when Isbig is true. The tnf footer, totals and payments
    // built above are not included in the returned text.
    if(Isbig==false){
    	hnf=hearder+itm+gns+tnys;
    }else{
    	  hnf=hnf+Delivery()+getKitchenNum()+hearder+itm+gns+tnys;
    }
   

    
    
      return hnf ;

	
	
	
}


}
