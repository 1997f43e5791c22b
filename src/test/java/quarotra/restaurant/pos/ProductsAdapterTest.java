package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Fault: ProductsAdapter tested length()==3 twice, so a two-letter name on a colour tile
 * (no picture, "null", or a picture that cannot be read) showed one letter.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsAdapterTest {

    @Test
    public void twoLetterTiles() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<products_items> items = new ArrayList<>();
        for (String picture : new String[]{"null", "/gone/oj.jpg"}) {
            products_items p = new products_items();
            p.setName("OJ");
            p.setId("" + items.size());
            p.setColor(0xFFFF8800);
            p.setImage(picture);
            items.add(p);
        }
        ProductsAdapter adapter = new ProductsAdapter(a, items);
        ListView parent = new ListView(a);
        for (int i = 0; i < items.size(); i++) {
            assertEquals("OJ", ((TextView) adapter.getView(i, null, parent).findViewById(R.id.cash)).getText().toString());
        }
    }
}
