/*
 * Full-screen report screen without a title bar that hosts five fragment tabs: Today, Repports,
 * Payment_report, Customer_Repport and Table_Reports, in that order. Each tab uses one localized
 * string as both its tag and its label, and no arguments are passed to the fragments.
 */
package quarotra.restaurant.pos;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Window;
import android.view.WindowManager;

public class Report_tabs extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; afterwards Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.report_tab);
        this.setTitle(getResources().getString(R.string.spr));

        FragmentTabHost tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must come before any addTab; it binds the host to this activity's support
        // FragmentManager and to the tabcontent container that shows the selected fragment.
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // The first tab added is the one shown when the screen opens.
        tabhost.addTab(tabhost.newTabSpec(getResources().getString(R.string.daily)).setIndicator(getResources().getString(R.string.daily)),
                Today.class, null);

        tabhost.addTab(tabhost.newTabSpec(getResources().getString(R.string.sr)).setIndicator(getResources().getString(R.string.sr)),
                Repports.class, null);

        tabhost.addTab(tabhost.newTabSpec(getResources().getString(R.string.pr)).setIndicator(getResources().getString(R.string.pr)),
                Payment_report.class, null);

        tabhost.addTab(tabhost.newTabSpec(getResources().getString(R.string.csr)).setIndicator(getResources().getString(R.string.csr)),
                Customer_Repport.class, null);

        tabhost.addTab(tabhost.newTabSpec(getResources().getString(R.string.sbt)).setIndicator(getResources().getString(R.string.sbt)),
                Table_Reports.class, null);
    }
}
