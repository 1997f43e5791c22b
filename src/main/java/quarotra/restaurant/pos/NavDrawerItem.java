/*
 * Holds a drawer title and an optional drawable id; the one-argument constructor leaves icon at
 * -1.
 */
package quarotra.restaurant.pos;

/**
 * One drawer entry. icon is a drawable id, or -1 for none.
 */
public class NavDrawerItem {
	private String title;
	private int icon = -1;

	public NavDrawerItem(String title) {
		this.title = title;
	}

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
