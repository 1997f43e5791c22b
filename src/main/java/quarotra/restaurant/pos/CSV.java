/*
 * Lets the user pick an items CSV file found under an external storage root, and leaves its path
 * in Pth. onCreate shows a wait message, chooses the scan root by platform level and posts a
 * delayed message. The handler then calls walkdir, which recursively fills dataf and the list
 * view. Clicking a row stores that row's path in Pth and dismisses the dialog, so Pth keeps "non"
 * if no row was clicked.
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

public class CSV extends Dialog {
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
     * One map per matching file, with key "1" holding the name and key "2" the full path; list
     * positions follow this order.
     */
    private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
    
    public CSV(Activity a) {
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
    	// The one-second delay lets the wait text show before the scan starts.
    	mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {
		public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
			// The position indexes dataf directly because the adapter is built over that same
			// list.
			maps=dataf.get(position);
			Pth=maps.get("2");
			dismiss();
			}
	    });

        // From Android 10 only the app-specific external files directory is scanned; older
        // versions scan the whole external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {	
            mPath = new File(c.getExternalFilesDir("//CSV//")+"");
            mPaths = new File(c.getExternalFilesDir("")+"");
        }else{
            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
            mPaths = new File(Environment.getExternalStorageDirectory() + "");
        }
     	}
    private Handler mHandler = new Handler  (){
        @Override
        public void handleMessage(Message msg) {
            walkdir(mPaths);
            super.handleMessage(msg);
            }
    };
    /**
     * Depth-first; listFiles returns null for a non-directory or unreadable path, and that path is
     * skipped.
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
                // Case-sensitive: "menu_Items.csv" matches, while "menu_items.csv" and
                // "menu_Items.txt" do not.
                if (listFile[i].getName().endsWith(FTYPE) && listFile[i].getName().contains("_Items"))
               {
                	Map<String, String> map = new HashMap<String, String>(2); 
                	map.put("1", listFile[i].getName()); 
                    map.put("2", listFile[i].getPath());  
                    dataf.add(map); 
                    // Rebuilt on each match over the whole dataf list, so the view always shows
                    // every file found so far.
                    SimpleAdapter adapter = new SimpleAdapter(c, dataf, android.R.layout.simple_list_item_2, new String[]{"1","2"}, new int[]{android.R.id.text1,android.R.id.text2}); 
                    listview.setAdapter(adapter);
               }
            }
       }
        // Runs at the end of every recursive call, so the top-level call, which finishes last,
        // decides whether the no-file label shows.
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
