/*
 * Binds drawer entries to the drawer_list_item layout, reusing recycled row views. Each row shows
 * the entry's title and, when it has one, its icon.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drawer rows: icon and title. An item without an icon (-1) shows the title only.
 */
class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so click handlers can use either.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
        TextView title = (TextView) convertView.findViewById(R.id.drawer_title);

        // Both branches set visibility because rows are recycled; an entry without an icon must
        // hide an icon left over from another row.
        if (navDrawerItems.get(position).getIcon() == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(navDrawerItems.get(position).getIcon());
            icon.setVisibility(View.VISIBLE);
        }
        title.setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
