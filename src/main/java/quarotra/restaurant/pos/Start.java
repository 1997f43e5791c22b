/*
 * Shows a welcome screen whose button opens the Tables screen. Pressing back here does nothing.
 */
package quarotra.restaurant.pos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class Start extends AppCompatActivity {
    public Button starts;
    /**
     * The empty override swallows the back press, so this screen cannot be left backwards.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        starts = (Button) findViewById(R.id.start_next);
        setTitle(getResources().getString(R.string.enjoy));
        starts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent ( getApplicationContext(), Tables.class);
                startActivity(intent);
            }
        });
    }
}
