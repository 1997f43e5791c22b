package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidePaiement extends Dialog implements
		View.OnClickListener {

    public Mobile element;
    public Map<String, String> Paiement_methods;
    public Activity c;


    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();

    private SQLiteDatabase mydb;
    public String TicketIDs="";

    private String imgDecodableString = null;

    private String CloudDate="";
    public String User;

    public List<Map<String,String>> Paiement_method = new ArrayList<>();

    public String tables=null;


    public int PrinterWidth=80;

    /**
     * Turns accented Latin, Cyrillic and Hebrew letters into plain ASCII letters, so a receipt
     * printer without those glyphs can still print the text. Case is not kept the same way
     * everywhere: "Ä" gives "Ae", but "Ǎ", "А" and most Cyrillic capitals give lower case, while
     * "Д" gives "D". The map is rebuilt on every call.
     */
    public String CleanString(String string) {

        Map<String, String> replacersMap = new HashMap<String, String>();
        replacersMap.put("ъ", "-");
        replacersMap.put("Ь", "-");
        replacersMap.put("Ъ", "-");
        replacersMap.put("ь", "-");
        replacersMap.put("Ă", "A");
        replacersMap.put("Ą", "A");
        replacersMap.put("À", "A");
        replacersMap.put("Ã", "A");
        replacersMap.put("Á", "A");
        replacersMap.put("Æ", "A");
        replacersMap.put("Â", "A");
        replacersMap.put("Å", "A");
        replacersMap.put("Ä", "Ae");
        replacersMap.put("Þ", "B");
        replacersMap.put("Ć", "C");
        replacersMap.put("ץ", "C");
        replacersMap.put("Ç", "C");
        replacersMap.put("È", "E");
        replacersMap.put("Ę", "E");
        replacersMap.put("É", "E");
        replacersMap.put("Ë", "E");
        replacersMap.put("Ê", "E");
        replacersMap.put("Ğ", "G");
        replacersMap.put("İ", "I");
        replacersMap.put("Ï", "I");
        replacersMap.put("Î", "I");
        replacersMap.put("Í", "I");
        replacersMap.put("Ì", "I");
        replacersMap.put("Ł", "L");
        replacersMap.put("Ñ", "N");
        replacersMap.put("Ń", "N");
        replacersMap.put("Ø", "O");
        replacersMap.put("Ó", "O");
        replacersMap.put("Ò", "O");
        replacersMap.put("Ô", "O");
        replacersMap.put("Õ", "O");
        replacersMap.put("Ö", "Oe");
        replacersMap.put("Ş", "S");
        replacersMap.put("Ś", "S");
        replacersMap.put("Ș", "S");
        replacersMap.put("Š", "S");
        replacersMap.put("Ț", "T");
        replacersMap.put("Ù", "U");
        replacersMap.put("Û", "U");
        replacersMap.put("Ú", "U");
        replacersMap.put("Ü", "Ue");
        replacersMap.put("Ý", "Y");
        replacersMap.put("Ź", "Z");
        replacersMap.put("Ž", "Z");
        replacersMap.put("Ż", "Z");
        replacersMap.put("â", "a");
        replacersMap.put("ǎ", "a");
        replacersMap.put("ą", "a");
        replacersMap.put("á", "a");
        replacersMap.put("ă", "a");
        replacersMap.put("ã", "a");
        replacersMap.put("Ǎ", "a");
        replacersMap.put("а", "a");
        replacersMap.put("А", "a");
        replacersMap.put("å", "a");
        replacersMap.put("à", "a");
        replacersMap.put("א", "a");
        replacersMap.put("Ǻ", "a");
        replacersMap.put("Ā", "a");
        replacersMap.put("ǻ", "a");
        replacersMap.put("ā", "a");
        replacersMap.put("ä", "ae");
        replacersMap.put("æ", "ae");
        replacersMap.put("Ǽ", "ae");
        replacersMap.put("ǽ", "ae");
        replacersMap.put("б", "b");
        replacersMap.put("ב", "b");
        replacersMap.put("Б", "b");
        replacersMap.put("þ", "b");
        replacersMap.put("ĉ", "c");
        replacersMap.put("Ĉ", "c");
        replacersMap.put("Ċ", "c");
        replacersMap.put("ć", "c");
        replacersMap.put("ç", "c");
        replacersMap.put("ц", "c");
        replacersMap.put("צ", "c");
        replacersMap.put("ċ", "c");
        replacersMap.put("Ц", "c");
        replacersMap.put("Č", "c");
        replacersMap.put("č", "c");
        replacersMap.put("Ч", "ch");
        replacersMap.put("ч", "ch");
        replacersMap.put("ד", "d");
        replacersMap.put("ď", "d");
        replacersMap.put("Đ", "d");
        replacersMap.put("Ď", "d");
        replacersMap.put("đ", "d");
        replacersMap.put("д", "d");
        replacersMap.put("Д", "D");
        replacersMap.put("ð", "d");
        replacersMap.put("є", "e");
        replacersMap.put("ע", "e");
        replacersMap.put("е", "e");
        replacersMap.put("Е", "e");
        replacersMap.put("Ə", "e");
        replacersMap.put("ę", "e");
        replacersMap.put("ĕ", "e");
        replacersMap.put("ē", "e");
        replacersMap.put("Ē", "e");
        replacersMap.put("Ė", "e");
        replacersMap.put("ė", "e");
        replacersMap.put("ě", "e");
        replacersMap.put("Ě", "e");
        replacersMap.put("Є", "e");
        replacersMap.put("Ĕ", "e");
        replacersMap.put("ê", "e");
        replacersMap.put("ə", "e");
        replacersMap.put("è", "e");
        replacersMap.put("ë", "e");
        replacersMap.put("é", "e");
        replacersMap.put("ф", "f");
        replacersMap.put("ƒ", "f");
        replacersMap.put("Ф", "f");
        replacersMap.put("ġ", "g");
        replacersMap.put("Ģ", "g");
        replacersMap.put("Ġ", "g");
        replacersMap.put("Ĝ", "g");
        replacersMap.put("Г", "g");
        replacersMap.put("г", "g");
        replacersMap.put("ĝ", "g");
        replacersMap.put("ğ", "g");
        replacersMap.put("ג", "g");
        replacersMap.put("Ґ", "g");
        replacersMap.put("ґ", "g");
        replacersMap.put("ģ", "g");
        replacersMap.put("ח", "h");
        replacersMap.put("ħ", "h");
        replacersMap.put("Х", "h");
        replacersMap.put("Ħ", "h");
        replacersMap.put("Ĥ", "h");
        replacersMap.put("ĥ", "h");
        replacersMap.put("х", "h");
        replacersMap.put("ה", "h");
        replacersMap.put("î", "i");
        replacersMap.put("ï", "i");
        replacersMap.put("í", "i");
        replacersMap.put("ì", "i");
        replacersMap.put("į", "i");
        replacersMap.put("ĭ", "i");
        replacersMap.put("ı", "i");
        replacersMap.put("Ĭ", "i");
        replacersMap.put("И", "i");
        replacersMap.put("ĩ", "i");
        replacersMap.put("ǐ", "i");
        replacersMap.put("Ĩ", "i");
        replacersMap.put("Ǐ", "i");
        replacersMap.put("и", "i");
        replacersMap.put("Į", "i");
        replacersMap.put("י", "i");
        replacersMap.put("Ї", "i");
        replacersMap.put("Ī", "i");
        replacersMap.put("І", "i");
        replacersMap.put("ї", "i");
        replacersMap.put("і", "i");
        replacersMap.put("ī", "i");
        replacersMap.put("ĳ", "ij");
        replacersMap.put("Ĳ", "ij");
        replacersMap.put("й", "j");
        replacersMap.put("Й", "j");
        replacersMap.put("Ĵ", "j");
        replacersMap.put("ĵ", "j");
        replacersMap.put("я", "ja");
        replacersMap.put("Я", "ja");
        replacersMap.put("Э", "je");
        replacersMap.put("э", "je");
        replacersMap.put("ё", "jo");
        replacersMap.put("Ё", "jo");
        replacersMap.put("ю", "ju");
        replacersMap.put("Ю", "ju");
        replacersMap.put("ĸ", "k");
        replacersMap.put("כ", "k");
        replacersMap.put("Ķ", "k");
        replacersMap.put("К", "k");
        replacersMap.put("к", "k");
        replacersMap.put("ķ", "k");
        replacersMap.put("ך", "k");
        replacersMap.put("Ŀ", "l");
        replacersMap.put("ŀ", "l");
        replacersMap.put("Л", "l");
        replacersMap.put("ł", "l");
        replacersMap.put("ļ", "l");
        replacersMap.put("ĺ", "l");
        replacersMap.put("Ĺ", "l");
        replacersMap.put("Ļ", "l");
        replacersMap.put("л", "l");
        replacersMap.put("Ľ", "l");
        replacersMap.put("ľ", "l");
        replacersMap.put("ל", "l");
        replacersMap.put("מ", "m");
        replacersMap.put("М", "m");
        replacersMap.put("ם", "m");
        replacersMap.put("м", "m");
        replacersMap.put("ñ", "n");
        replacersMap.put("н", "n");
        replacersMap.put("Ņ", "n");
        replacersMap.put("ן", "n");
        replacersMap.put("ŋ", "n");
        replacersMap.put("נ", "n");
        replacersMap.put("Н", "n");
        replacersMap.put("ń", "n");
        replacersMap.put("Ŋ", "n");
        replacersMap.put("ņ", "n");
        replacersMap.put("ŉ", "n");
        replacersMap.put("Ň", "n");
        replacersMap.put("ň", "n");
        replacersMap.put("о", "o");
        replacersMap.put("О", "o");
        replacersMap.put("ő", "o");
        replacersMap.put("õ", "o");
        replacersMap.put("ô", "o");
        replacersMap.put("Ő", "o");
        replacersMap.put("ŏ", "o");
        replacersMap.put("Ŏ", "o");
        replacersMap.put("Ō", "o");
        replacersMap.put("ō", "o");
        replacersMap.put("ø", "o");
        replacersMap.put("ǿ", "o");
        replacersMap.put("ǒ", "o");
        replacersMap.put("ò", "o");
        replacersMap.put("Ǿ", "o");
        replacersMap.put("Ǒ", "o");
        replacersMap.put("ơ", "o");
        replacersMap.put("ó", "o");
        replacersMap.put("Ơ", "o");
        replacersMap.put("œ", "oe");
        replacersMap.put("Œ", "oe");
        replacersMap.put("ö", "oe");
        replacersMap.put("פ", "p");
        replacersMap.put("ף", "p");
        replacersMap.put("п", "p");
        replacersMap.put("П", "p");
        replacersMap.put("ק", "q");
        replacersMap.put("ŕ", "r");
        replacersMap.put("ř", "r");
        replacersMap.put("Ř", "r");
        replacersMap.put("ŗ", "r");
        replacersMap.put("Ŗ", "r");
        replacersMap.put("ר", "r");
        replacersMap.put("Ŕ", "r");
        replacersMap.put("Р", "r");
        replacersMap.put("р", "r");
        replacersMap.put("ș", "s");
        replacersMap.put("с", "s");
        replacersMap.put("Ŝ", "s");
        replacersMap.put("š", "s");
        replacersMap.put("ś", "s");
        replacersMap.put("ס", "s");
        replacersMap.put("ş", "s");
        replacersMap.put("С", "s");
        replacersMap.put("ŝ", "s");
        replacersMap.put("Щ", "sch");
        replacersMap.put("щ", "sch");
        replacersMap.put("ш", "sh");
        replacersMap.put("Ш", "sh");
        replacersMap.put("ß", "ss");
        replacersMap.put("т", "t");
        replacersMap.put("ט", "t");
        replacersMap.put("ŧ", "t");
        replacersMap.put("ת", "t");
        replacersMap.put("ť", "t");
        replacersMap.put("ţ", "t");
        replacersMap.put("Ţ", "t");
        replacersMap.put("Т", "t");
        replacersMap.put("ț", "t");
        replacersMap.put("Ŧ", "t");
        replacersMap.put("Ť", "t");
        replacersMap.put("™", "tm");
        replacersMap.put("ū", "u");
        replacersMap.put("у", "u");
        replacersMap.put("Ũ", "u");
        replacersMap.put("ũ", "u");
        replacersMap.put("Ư", "u");
        replacersMap.put("ư", "u");
        replacersMap.put("Ū", "u");
        replacersMap.put("Ǔ", "u");
        replacersMap.put("ų", "u");
        replacersMap.put("Ų", "u");
        replacersMap.put("ŭ", "u");
        replacersMap.put("Ŭ", "u");
        replacersMap.put("Ů", "u");
        replacersMap.put("ů", "u");
        replacersMap.put("ű", "u");
        replacersMap.put("Ű", "u");
        replacersMap.put("Ǖ", "u");
        replacersMap.put("ǔ", "u");
        replacersMap.put("Ǜ", "u");
        replacersMap.put("ù", "u");
        replacersMap.put("ú", "u");
        replacersMap.put("û", "u");
        replacersMap.put("У", "u");
        replacersMap.put("ǚ", "u");
        replacersMap.put("ǜ", "u");
        replacersMap.put("Ǚ", "u");
        replacersMap.put("Ǘ", "u");
        replacersMap.put("ǖ", "u");
        replacersMap.put("ǘ", "u");
        replacersMap.put("ü", "ue");
        replacersMap.put("в", "v");
        replacersMap.put("ו", "v");
        replacersMap.put("В", "v");
        replacersMap.put("ש", "w");
        replacersMap.put("ŵ", "w");
        replacersMap.put("Ŵ", "w");
        replacersMap.put("ы", "y");
        replacersMap.put("ŷ", "y");
        replacersMap.put("ý", "y");
        replacersMap.put("ÿ", "y");
        replacersMap.put("Ÿ", "y");
        replacersMap.put("Ŷ", "y");
        replacersMap.put("Ы", "y");
        replacersMap.put("ž", "z");
        replacersMap.put("З", "z");
        replacersMap.put("з", "z");
        replacersMap.put("ź", "z");
        replacersMap.put("ז", "z");
        replacersMap.put("ż", "z");
        replacersMap.put("ſ", "z");
        replacersMap.put("Ж", "zh");
        replacersMap.put("ж", "zh");

        // Each character is replaced through the table built above. Characters missing from it,
        // such as ASCII and digits, keep their value. Most entries map to one letter, but a few
        // map to two or three: "Щ" becomes "sch", "Ж" becomes "zh" and "™" becomes "tm". So the
        // result can be longer than the input, and any receipt column width has to be measured
        // after this call, not before.
        return Strtr_java.replaceStringUsingMap(string, replacersMap);
    }

    public String GetTotals() {
        String codeTicket="";

        return  codeTicket;
    }

    public byte[] printPhotoBluetooth() {
        byte[] command = null;
        try {
            if (imgDecodableString != null) {
                // The default size, 550 by 206, is used for the 80 mm printer width and for any
                // width the code does not know. A width of 58 uses 350 by 109 instead.
                int widthPixels=550;
                int heightPixels=206;


                if(PrinterWidth==58){
                    widthPixels=350;
                    heightPixels=109;
                }


                if(PrinterWidth==80){
                    widthPixels=550;
                    heightPixels=206;
                }



                BitmapFactory.Options options = new BitmapFactory.Options();
                // If the file is missing or cannot be decoded, bmp is null and the method returns
                // null. Any exception also gives null, so callers must check for null before
                // printing.
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                Bitmap bmp2 = bmp;
                if(bmp!=null) {
                    Bitmap bmp3 = Bitmap.createScaledBitmap(bmp2, widthPixels, heightPixels, true);
                    byte[] toBitmapArray = Utils.decodeBitmap(bmp3);
                    command = toBitmapArray;
                }
                return command;
            }
        } catch (Exception e) {
        }
        return command;
    }


    private boolean IsOffline=false;


    private String pin = "";
    private String activecode = "";

    private String MODES="";

    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... data) {
            // The upload runs only when an activation code is set and the cloud period is above
            // zero. If either fails, nothing is sent and IsOffline keeps the false value set in
            // onPreExecute.
            if (!"".equals(activecode) && GetPeriodCloud() > 0) {
                try {
                    IsOffline = false;
                    postData();
                } catch (Exception e1) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            IsOffline = false;
        }

        @Override
        protected void onPostExecute(Void result) {
        }


        public void postData() {


            //////////////////////////////////////////Paiement///////////////
            String url1="https";

            JSONArray Payment = new JSONArray();
            try {
                Payment=new JSONArray();
                for (int i=0; i<Paiement_method.size();i++) {
                    Paiement_methods = Paiement_method.get(i);

                    try {
                        JSONObject reciept_detail = new JSONObject();

                        // The IDs continue from the current maximum. For example, with getMaxP()
                        // returning 41 and two payment methods, the rows get IDs "42" and "43".
                        // Both are computed before anything is stored locally, so every row in one
                        // batch uses the same base.
                        reciept_detail.put("ID", ""+(getMaxP()+1+i));
                        reciept_detail.put("SEQUENCE", getSequence());
                        reciept_detail.put("PAIEMENTNAME", Paiement_methods.get("2"));
                        reciept_detail.put("PRICE", Paiement_methods.get("1"));
                        reciept_detail.put("DATENOW", CloudDate);
                        reciept_detail.put("IDTICKET", TicketIDs);
                        reciept_detail.put("ACTIVECODE", activecode);
                        reciept_detail.put("PIN", pin);

						    /* Multiple Ticket By Order */
                        if(getCldMulti()){
                            // The kitchen table and date values are sent only when multi-ticket
                            // mode is on. Otherwise the fixed text "notdefined" goes in both
                            // fields. Kitchen_delete is filled by KitcehnDate(), so that call must
                            // happen before postData() for the real date to be sent.
                            reciept_detail.put("TABLES", Kitchen_tables);
                            reciept_detail.put("DATES", Kitchen_delete);
                        }else{
                            reciept_detail.put("TABLES", "notdefined");
                            reciept_detail.put("DATES", "notdefined");
                        }

                        Payment.put(reciept_detail);


                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }
            } catch (Exception e) {
                IsOffline = true;
                return;
            }


            // The whole payment array is sent as a single form field. Errors from the request are
            // ignored, so the article upload below still runs even if this one fails.
            try {

                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", Payment.toString())
                        .build();


                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url1+"://www.cloud-sync.example/sendata/payment_d.php")
                        .post(formBody)
                        .build();
                client.newCall(request).execute();
            } catch (Exception e) {
            }

            /////////////////////////////////////////////Articles//////////////////////////////////
            JSONArray transact;
            try {
                try {
                    // This pause separates the payment request from the receipt request. If the
                    // thread is interrupted, the pause is cut short and the upload continues.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                }

                ItemsAdapter mobileAdapter = new ItemsAdapter(c,
                        mobiles);

                /* Multiple Paiement */
                if(Paiement_method.size()>=2){
                    MODES="Multiple";
                }else{
                    Paiement_methods = Paiement_method.get(0);
                    MODES=Paiement_methods.get("2");
                }

                transact = new JSONArray();
                for (int i = 0; i < mobileAdapter.getCount(); i++) {
                    try {
                        element = (Mobile) mobileAdapter.getItem(i);


                        JSONObject transact_detail = new JSONObject();

                        // The article IDs follow the same rule as the payment IDs: the local
                        // maximum from getMaxR() plus one plus the position in the list.
                        transact_detail.put("ID", ""+(getMaxR()+1+i));
                        transact_detail.put("SEQUENCE", ""+getSequence());
                        transact_detail.put("NAME", element.getName());
                        transact_detail.put("PRICE", element.getPrice() + "");
                        transact_detail.put("QTY", "" + element.getQty());

                        transact_detail.put("DATENOW", CloudDate);
                        transact_detail.put("IDTICKET",
                                "" + TicketIDs);

                        transact_detail.put("USERS", User);

                        transact_detail.put("ACTIVECODE", activecode);

                        transact_detail.put("PIN", pin);

                        transact_detail.put("MODE", MODES);
                        transact_detail.put("TABLES", tables);
                        // Both the table and the floor are sent for every article row. They come
                        // from the tables field, which may still be null if no table was chosen.
                        transact_detail.put("FLOORS", GetFloor(tables));


                        transact.put(transact_detail);


                    } catch (JSONException e) {
                        IsOffline = true;
                    }
                }



            } catch (Exception e) {
                IsOffline = true;
                return;
            }
            try {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", transact.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url1+"://www.cloud-sync.example/sendata/receipt_4.php")
                        .post(formBody)
                        .build();
                client.newCall(request).execute();
            } catch (Exception e) {
            }
        }
        //// End Internet ////////////////////////////////////
    }

    public String KitcehnDate() {
        String Cloudcommande = "SELECT DATENOW FROM KITCHEN WHERE TABLES=? LIMIT 1";
        Cursor catquery = mydb.rawQuery(Cloudcommande, new String[]{String.valueOf(tables)});
        if (catquery.moveToFirst()) {
            // Only the first row can be read because of LIMIT 1. The result is also stored in
            // Kitchen_delete, which postData() later sends. If no row is found, the previous value
            // is kept and returned.
            do {
                Kitchen_delete = catquery.getString(catquery.getColumnIndexOrThrow("DATENOW"));
            } while (catquery.moveToNext());
        }
        catquery.close();

        return Kitchen_delete;
    }

    public void Costumer_Display(String Price, String Wallet, String Delivery) {

    }


    public String IdCUstomer() {
        String  Customer="";
        // Returns an empty string when the table has no delivery row.
        Cursor catquery = mydb.rawQuery("SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1", new String[]{String.valueOf(tables)});
        if (catquery.moveToFirst()) {
            do {
                Customer = catquery.getString(catquery.getColumnIndexOrThrow("TELD"));
            } while (catquery.moveToNext());
        }
        catquery.close();
        return Customer;
    }

    private String Kitchen_delete="";
    private String Kitchen_tables="";




    /**
     * Returns 0 when the customer has no cash-back row. If there were several rows, the last one
     * read would win.
     */
    public double CashBackRate(String customer) {

        double Number_Total = 0;
        String codeTicket = "SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?";
        Cursor returnComand = mydb.rawQuery(codeTicket, new String[]{String.valueOf(customer)});
        if (returnComand.moveToFirst()) {
            do {
                double Amount = returnComand.getDouble(returnComand.getColumnIndexOrThrow("Amount"));
                Number_Total=Amount;
            } while (returnComand.moveToNext());
        }
        returnComand.close();
        return Number_Total;
    }

    /**
     * The dialog is shown first and then made non-cancelable, so the back key cannot close it.
     */
    public void alertbox(String tille,String msgs,Activity activity){
        Error alert= new Error(tille,msgs,activity);
        alert.show();
        alert.setCancelable(false);
    }

}
