/*
 * Holds one report row for list adapters and exports. It carries name and qty as display text,
 * price and tva as numbers, and the money pattern and currency symbols, so an adapter can format
 * the row without its activity.
 */
package quarotra.restaurant.pos;

/**
 * One report row. qty is text because some reports put a date in that column.
 */
public class Repport_Items {
	String name = "";
	String qty = "";
	/**
	 * money is a DecimalFormat pattern; with the default "#0.00", 3 prints as "3.00".
	 */
	String money = "#0.00";
	/**
	 * The stock reports fill exactly one of currancy (before the amount) and currancyR (after it).
	 */
	String currancy = "";
	String currancyR = "";
	String adress = "";
	double price;
	double tva;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCurrancy() {
		return currancy;
	}

	public void setCurrancy(String currancy) {
		this.currancy = currancy;
	}

	public String getCurrancyR() {
		return currancyR;
	}

	public void setCurrancyR(String currancyR) {
		this.currancyR = currancyR;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public double getTva() {
		return tva;
	}

	public void setTva(double tva) {
		this.tva = tva;
	}
}
