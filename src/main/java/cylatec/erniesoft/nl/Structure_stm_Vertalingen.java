/*
 * Plain holder of seven string fields (Object, Taal, ZoekWaarde, Ref1, Ref2, Ref3 and Vertaling),
 * each with a getter and setter and no logic. Nothing is validated, and every field starts null.
 */
package cylatec.erniesoft.nl;

public class Structure_stm_Vertalingen {
	/**
	 * Naming a field Object is legal: inside this class the simple name Object in an expression
	 * means this field, while in type positions it still means java.lang.Object.
	 */
	private String Object;
	private String Taal;
	private String ZoekWaarde;
	private String Ref1;
	private String Ref2;
	private String Ref3;
	private String Vertaling;
	
	public String getObject() {
		return Object;
	}
	public void setObject(String Object) {
		this.Object = Object;
	}
	
	public String getTaal() {
		return Taal;
	}
	public void setTaal(String Taal) {
		this.Taal = Taal;
	}
	
	public String getZoekWaarde() {
		return ZoekWaarde;
	}
	public void setZoekWaarde(String ZoekWaarde) {
		this.ZoekWaarde = ZoekWaarde;
	}
	
	public String getRef1() {
		return Ref1;
	}
	public void setRef1(String Ref1) {
		this.Ref1 = Ref1;
	}
	
	public String getRef2() {
		return Ref2;
	}
	public void setRef2(String Ref2) {
		this.Ref2 = Ref2;
	}
	
	public String getRef3() {
		return Ref3;
	}
	public void setRef3(String Ref3) {
		this.Ref3 = Ref3;
	}
	
	public String getVertaling() {
		return Vertaling;
	}
	public void setVertaling(String Vertaling) {
		this.Vertaling = Vertaling;
	}
}
