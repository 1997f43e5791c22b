/*
 * Plain holder for one ticket line, filled by the order screens and read by the row adapters. No
 * field is ever null except through setters other than setPrepared.
 */
package quarotra.restaurant.pos;

/**
 * One ticket line as the order lists show it. price is the line total (unit price times qty), as
 * Split relies on. Text fields start as "" because the row adapters call toString() on them.
 */
public class Mobile {
	String name = "";
	String note = "";
	String status = "";
	/**
	 * DecimalFormat pattern the adapters use for price.
	 */
	String money = "#0.00";
	/**
	 * signs goes before the amount and signsR after it; either may be empty.
	 */
	String signs = "";
	String signsR = "";
	String prepared = "";
	String starters = "";
	/**
	 * A line total, so a split or refund has to divide it by qty to get the unit price.
	 */
	double price;
	double qty;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSigns() {
		return signs;
	}

	public void setSigns(String signs) {
		this.signs = signs;
	}

	public String getSignsR() {
		return signsR;
	}

	public void setSignsR(String signsR) {
		this.signsR = signsR;
	}

	public String getPrepared() {
		return prepared;
	}

	/**
	 * KITCHEN.COOKED may be SQL NULL, which is kept as "".
	 */
	public void setPrepared(String prepared) {
		this.prepared = prepared == null ? "" : prepared;
	}

	public String getStarters() {
		return starters;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}
}
