/*
 * Holds one history row for HistAdapter. Text fields start as "" and money as "#0.00", so unset
 * rows still format. other is the amount shown as the total, and signs is the text placed before
 * it.
 */
package quarotra.restaurant.pos;

/**
 * One row of the sequence history: sequence (or payment name), start, end, total and user.
 */
public class Histo {
	String name = "";
	String start = "";
	String end = "";
	String user = "";
	String signs = "";
	String money = "#0.00";
	double other;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSigns() {
		return signs;
	}

	public void setSigns(String signs) {
		this.signs = signs;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public double getOther() {
		return other;
	}

	public void setOther(double other) {
		this.other = other;
	}
}
