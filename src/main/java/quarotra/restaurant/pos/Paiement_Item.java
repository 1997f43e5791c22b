/*
 * Holds one payment line for PaiementAdapter: name and price, a DecimalFormat pattern, a currency
 * prefix and suffix, and id, user and sequence values.
 */
package quarotra.restaurant.pos;

public class Paiement_Item {
	int        id;
	String	   name;
	double	  price;
	String	  user;
	int		  sequences;
	/**
	 * Until a pattern or currency is set, the defaults show a bare number with two decimals, such
	 * as 7 shown as 7.00.
	 */
	String	  Money="#0.00";
	String	  Currancy="";
	String	  Currancyr="";
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	
	public void setMoney(String Money) {
		this.Money=Money;
	}

	public String getMoney() {
		return Money;
	}
	


    public void setId(int id) {
		this.id = id;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getCurrancy() {
		return Currancy;
	}
	public String getCurrancyR() {
		return Currancyr;
	}

	public void setCurrancyR(String Currancy) {
		this.Currancyr=Currancy;
	}
	public void setCurrancy(String Currancy) {
		this.Currancy=Currancy;
	}
	public void setSequences(int sequences) {
		this.sequences = sequences;
	}
	public int getSequences() {
		return sequences;
	}
	public double getPrice() {
		return price;
	}
	public String getUser() {
		return user;
	}

	
	
	public void setPrice(double price) {
		this.price = price;
	}
	

}
