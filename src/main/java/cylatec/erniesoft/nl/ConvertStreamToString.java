/*
 * Reads a whole InputStream into one string with the platform default charset and closes the
 * stream afterwards.
 */
package cylatec.erniesoft.nl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConvertStreamToString {
	String string = "";
	
	public ConvertStreamToString() {
		
	}
	
	public ConvertStreamToString(InputStream inputstream) {
		setConvertedString(inputstream);
	}
	
	public String getConvertedString() {
		return this.string;
	}
	
	/**
	 * Each line is ended again with a plain newline, so lines a and b separated by CR LF become
	 * "a\nb\n", and an empty stream gives "". A read error, or a failure to close, replaces the
	 * result with "Error: " and the exception message.
	 */
	protected void setConvertedString(InputStream inputstream) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream));
	    StringBuilder sb = new StringBuilder();
	 
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	        this.string = sb.toString();
	    } catch (IOException e) {
	    	this.string = "Error: " + e.getMessage();
	    } finally {
	        try {
	            inputstream.close();
	        } catch (IOException e) {
	        	this.string = "Error: " + e.getMessage();
	        }
	    }
	    
	}
}
