/*
 * Holds the id, name, image and colour of one grid tile, with plain getters and setters that check
 * nothing.
 */
package quarotra.restaurant.pos;

/**
 * One tile of the product or category grid. image is a file path or asset URL, or null when the
 * tile shows its colour.
 */
public class products_items {
	/**
	 * id and name start as empty strings, image stays null until it is set, and color starts at 0.
	 */
	String id = "";
	String name = "";
	String image;
	int color;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
