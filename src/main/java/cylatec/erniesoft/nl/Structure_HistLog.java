/*
 * Plain data holder with four string fields and an int id, each read and written through its own
 * getter and setter. It has no logic, and every field stays null (id stays 0) until set.
 */
package cylatec.erniesoft.nl;

public class Structure_HistLog {
	private String Timestamp;
	private String Bericht;
	private String Subject;
	private String Type;
	private int id;

	public String getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}
	public String getBericht() {
		return Bericht;
	}
	public void setBericht(String bericht) {
		Bericht = bericht;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	public int getid() {
		return id;
	}
	public void setid(int id) {
		this.id = id;
	}
}
