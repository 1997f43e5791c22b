/*
 * Lets the user pick a customers CSV file found under an external storage root, and leaves its
 * path in Pth. onCreate shows a wait message, picks the scan root by platform level and posts a
 * delayed message. The handler then runs walkdir, which recursively fills dataf and the list view.
 * A row click stores that row's path in Pth and dismisses the dialog, so Pth stays "non" when
 * nothing is picked.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSV_Customer extends Dialog {
    private static final long SPLASH_DELAY_MILLIS = 1000;
    private static final String FTYPE = ".csv";
    private static final int DIALOG_LOAD_FILE = 1000;

	private String[] mFileList;
    private File mPath = null;
    private String mChosenFile;
    private ListView listview;
    private File mPaths = null;
    private TextView textView1;
    private Activity c;
    private Map<String, String> maps;
    public String Pth="non";
    /**
     * Each entry maps key "1" to the file name and key "2" to its path; row positions in the list
     * follow this order.
     */
    private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
    
    public CSV_Customer(Activity a) {
		super(a);
		this.c=a;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.csv);
    	listview = findViewById(R.id.listView1);
    	textView1 = findViewById(R.id.textView1);
    	textView1.setText(c.getResources().getString(R.string.wait));
    	// Delaying the scan by one second gives the wait text time to appear first.
    	mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {
		public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
			// Works because the adapter is built over dataf itself, so positions line up.
			maps=dataf.get(position);
			Pth=maps.get("2");
			dismiss();
			}
	    });

        // From Android 10 the scan covers only the app's external Downloads directory; earlier
        // versions walk the whole external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {			
            mPath = new File(c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"//CSV//");
            mPaths = new File(c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"");
        }else{
            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
            mPaths = new File(Environment.getExternalStorageDirectory() + "");
        }
     	}
    /**
     * Any message triggers a full scan of mPaths; the message content is not checked.
     */
    private Handler mHandler = new Handler  (){
        @Override
        public void handleMessage(Message msg) {
            walkdir(mPaths);
            super.handleMessage(msg);
            }
    };
    /**
     * Recurses into each subdirectory before moving on; a null from listFiles means nothing is
     * read at that level.
     */
    public void walkdir(File dir) {
    	File listFile[] = dir.listFiles(); 
        if (listFile != null)
       {
        for (int i = 0; i < listFile.length; i++)
       {
            if (listFile[i].isDirectory())
            {
                walkdir(listFile[i]);
            }
            else
            {
                // The name must contain two underscores before "Customers": "shop__Customers.csv"
                // matches, "shop_Customers.csv" does not.
                if (listFile[i].getName().endsWith(FTYPE) && listFile[i].getName().contains("__Customers"))
               {
                	Map<String, String> map = new HashMap<String, String>(2); 
                	map.put("1", listFile[i].getName()); 
                    map.put("2", listFile[i].getPath());  
                    dataf.add(map); 
                    // A fresh adapter over the full dataf list replaces the old one on each match.
                    SimpleAdapter adapter = new SimpleAdapter(c, dataf, android.R.layout.simple_list_item_2, new String[]{"1","2"}, new int[]{android.R.id.text1,android.R.id.text2}); 
                    listview.setAdapter(adapter);
               }
            }
       }
        // Evaluated after every recursive call; the outermost call finishes last and sets the
        // final label state.
        if(listview.getCount()==0)
        {
        	textView1.setVisibility(View.VISIBLE);
	    	textView1.setText(c.getResources().getString(R.string.nfile));
        }
        else {
				textView1.setVisibility(View.GONE);
			}
        }
     
    }
}
