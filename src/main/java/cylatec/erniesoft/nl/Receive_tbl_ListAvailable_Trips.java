/*
 * Fetches rows of tbl_ListAvailable_Trips from the SOAP GetDataTable service and offers small DOM
 * helpers for reading the XML that comes back. getXML and get_DELBC_XML differ mainly in the
 * Status they filter on, OPEN or DEL_BC. Each builds an SQL query for the current domain and
 * device taken from Constants, sends it together with ReadSettings.sCon_Str, and returns the raw
 * response text, or a small results/msg error document when the call fails. ReadSettings.main must
 * therefore have run first. A caller can turn the returned string into a Document with
 * XMLfromString and read it with numResults, getValue and getElementValue.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class Receive_tbl_ListAvailable_Trips
{
	public String getXML(Context... ctx) throws ParserConfigurationException, SAXException
	{
		String Result;
		DeviceName = Constants.DeviceID;
		
		
		 // Result keeps this parser-problem message when the call throws XmlPullParserException,
		 // because that catch below leaves Result unchanged.
		 Result = "<results status=\"error\"><msg>Can\'t connect to server (XML Parser Problem)</msg></results>";
		
	 	 try
	 	 {
				SoapObject soapRequest = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_GetDataTable);
				soapRequest.addProperty("sCon_Str", ReadSettings.sCon_Str);
				// Domain and device values are escaped with sqlQuote before going into the quoted
				// literals, e.g. a domain a'b becomes 'a''b'.
				soapRequest.addProperty("StrSQL", "SELECT * FROM tbl_ListAvailable_Trips Where Status ='OPEN' AND DOMAIN = '" + sqlQuote(Constants.Domain) + "' AND DeviceID = '" + sqlQuote(DeviceName) + "'");
				soapRequest.addProperty("Tabel", "tbl_ListAvailable_Trips");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				
				envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
				envelope.setOutputSoapObject(soapRequest);
				SoapObject response;
				
				
				if(ReadSettings.TraceURL.contains("https"))
				{
					
					HttpsTransportSE aht = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""),443, "/tmsonline/planner.asmx", 20000);
					// debug must be on for ksoap2 to fill responseDump, and that raw text, not the
					// parsed response, is what the method returns.
					aht.debug = true;
					aht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					aht.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);    
					response = (SoapObject) envelope.getResponse();
					Result = aht.responseDump;
				}
				else
				{	
					// Plain HTTP uses the full endpoint that ReadSettings derived from TRACEURL.
					HttpTransportSE aht = new HttpTransportSE(ReadSettings.TraceURLFull);
					aht.debug = true;
					aht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					aht.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);    
					response = (SoapObject) envelope.getResponse();
					Result = aht.responseDump;


				}


		} catch (UnsupportedEncodingException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (Unsupported Encoding)</msg></results>";
		} catch (MalformedURLException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (URLnotOK)</msg></results>";
		} catch (IOException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (Unknown)</msg></results>";
		} catch (XmlPullParserException e) {
		}
		
		return Result;				
	}

	/**
	 * Sends the same request as getXML but for Status DEL_BC; on an IOException the exception
	 * message is appended after the error document.
	 */
	public String get_DELBC_XML(Context... ctx) throws ParserConfigurationException, SAXException
	{
		DeviceName = Constants.DeviceID;
		String Result = "<results status=\"error\"><msg>Can\'t connect to server (XML Parser Problem)</msg></results>";
		
	 	 try
	 	 {
				SoapObject soapRequest = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_GetDataTable);
				soapRequest.addProperty("sCon_Str", ReadSettings.sCon_Str);
				soapRequest.addProperty("StrSQL", "SELECT * FROM tbl_ListAvailable_Trips Where Status ='DEL_BC' AND DOMAIN = '" + sqlQuote(Constants.Domain) + "' AND DeviceID = '" + sqlQuote(DeviceName) + "'");
				soapRequest.addProperty("Tabel", "tbl_ListAvailable_Trips");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				
				envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
				envelope.setOutputSoapObject(soapRequest);
				SoapObject response;
				
				if(ReadSettings.TraceURL.contains("https"))
				{
					
					HttpsTransportSE aht = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""),443, "/tmsonline/planner.asmx", 20000);
					aht.debug = true;
					aht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					aht.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);
					response = (SoapObject) envelope.getResponse();
					Result = aht.responseDump;
				}
				else
				{
					HttpTransportSE aht = new HttpTransportSE(ReadSettings.TraceURLFull);
				
					aht.debug = true;
					aht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					aht.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);
					response = (SoapObject) envelope.getResponse();
					Result = aht.responseDump;
				}

		} catch (UnsupportedEncodingException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (Unsupported Encoding)</msg></results>";
		} catch (MalformedURLException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (URLnotOK)</msg></results>";
		} catch (IOException e) {
			Result = "<results status=\"error\"><msg>Can\'t connect to server (Unknown)</msg></results>" + e.getMessage();
		} catch (XmlPullParserException e) {
		}
		return Result;			
	}	

	/**
	 * Copied from Constants.DeviceID at the start of each request method and used in that method's
	 * WHERE clause.
	 */
	private String DeviceName;

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String sqlQuote(String value)
	{
		// A null input returns null, which string concatenation in the queries turns into the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}
	
	// Converts the XML file from a String to a Document.
	public Document XMLfromString(String xml)
	{

		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Returns null after printing the reason on any configuration, structure or I/O failure,
		// so callers must check for null before using the Document.
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);

		}
		catch (ParserConfigurationException e)
		{
			System.out.println("XML parse error: " + e.getMessage());
			return null;
		}
		catch (SAXException e)
		{				
			System.out.println("Wrong XML file structure: " + e.getMessage());
			return null;
		}
		catch (IOException e)
		{
			System.out.println("I/O exeption: " + e.getMessage());
			return null;
		}

		return doc;

	}

	// Returns the number of results obtained in a search based on the XML file
	public static int numResults(Document doc)
	{
		// doc must not be null, since this line runs outside the try.
		Node results = doc.getDocumentElement();
		int res = -1;
		// Reads the count attribute of the root, e.g. <results count="3"> gives 3. A missing
		// attribute or a non-numeric value throws, and the catch turns that into -1.
		try {
			res = Integer.valueOf(results.getAttributes().
					getNamedItem("count").getNodeValue());
		}catch (Exception e){
			res = -1;
		}
		return res;
	}

	// Return the value of the Element tag given the document
	public static String getValue(Element parent, String label)
	{
		// getElementsByTagName searches all descendants, so the first match anywhere below parent
		// wins. With no match, item(0) is null and the result is an empty string.
		return getElementValue(parent.getElementsByTagName(label).item(0));
	}

	// Return the value contained in an XML Element.   
	public final static String getElementValue(Node elem)
	{
		Node kid;
		// Returns the first direct text child and skips element children, e.g. <a><b/>x</a> yields
		// x, though leading whitespace text would be returned first. A null node, or one with no
		// text child, yields an empty string.
		if (elem != null){
			if (elem.hasChildNodes()){
				for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
					if( kid.getNodeType() == Node.TEXT_NODE  ){
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}   

}
