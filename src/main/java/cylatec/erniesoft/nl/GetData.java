/*
 * Runs SQL through the GetDataTable SOAP method and turns the reply into DOM data. getXML sends
 * the query and returns the raw response text, or an error XML string when the connection fails;
 * XMLfromString parses that text into a Document or null; Datarows chains both to return the
 * 'tabel' elements. getValue and getElementValue read the first text child of a named element,
 * giving an empty string when it is absent, and numResults reads the root's count attribute.
 * Server address and connection string are copied from ReadSettings when an instance is created,
 * so later changes to ReadSettings do not reach an existing instance.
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class GetData {
    // The server and database asked; db.ErnieCylatec points them at the central server.
    public String TraceURL = ReadSettings.TraceURL, TraceURLFull = ReadSettings.TraceURLFull, sCon_Str = ReadSettings.sCon_Str;

    /**
     * Returns null when parsing fails or a parser exception is thrown, otherwise every 'tabel'
     * element of the reply in document order.
     */
    public NodeList Datarows(Context context, String StrSQL) {
        try {
            Document doc = XMLfromString(getXML(context, StrSQL));
            if (doc == null) return null;
            return doc.getElementsByTagName("tabel");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        }

        return null;
    }
    public String getXML(Context context, String queryString) throws ParserConfigurationException, SAXException {
        // Default reply; it is returned unchanged when an XmlPullParserException occurs.
        String XML = "<results status=\"error\"><msg>Can't connect to server (XML Parser Problem)</msg></results>";

        try {
            SoapObject request = new SoapObject(Webservice_values.NAMESPACE,Webservice_values.METHOD_NAME_GetDataTable);

            request.addProperty("sCon_Str", sCon_Str);
            request.addProperty("StrSQL", queryString);
            // The result table is named 'tabel', which is the tag Datarows looks for.
            request.addProperty("Tabel", "tabel");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
            // Set output SOAP object
            envelope.setOutputSoapObject(request);

            // "https" anywhere in TraceURL selects the host-only form with port 443, the fixed
            // asmx path and a 20000 ms timeout.
            if (TraceURL.contains("https")) {
                HttpsTransportSE androidHttpTransport = new HttpsTransportSE(TraceURL.replace("https://",""),443, "/tmsonline/planner.asmx",20000);

                // Fix pre texte in send data
                androidHttpTransport.debug = true;
                androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

                //this is the actual part that will call the webservice
                androidHttpTransport.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);

                // Get the SoapResult from the envelope body.
                SoapObject response = (SoapObject)envelope.getResponse();

                // responseDump is filled only because debug is true; the caller gets this raw
                // reply text, not the parsed response object.
                XML = androidHttpTransport.responseDump;
            }
            else
            {
                HttpTransportSE androidHttpTransport = new HttpTransportSE(TraceURLFull);

                // Fix pre texte in send data
                androidHttpTransport.debug = true;
                androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

                //this is the actual part that will call the webservice
                androidHttpTransport.call(Webservice_values.SOAP_ACTION_GetDataTable, envelope);

                // Get the SoapResult from the envelope body.
                SoapObject response = (SoapObject)envelope.getResponse();

                XML = androidHttpTransport.responseDump;
            }
        } catch(UnsupportedEncodingException unsupportedEex) {
            XML = "<results status=\"error\"><msg>Can't connect to server (Unsupported Encoding)</msg></results>";
        } catch(MalformedURLException mue) {
            XML = "<results status=\"error\"><msg>Can't connect to server (URLnotOK)</msg></results>";
        } catch (IOException ioe) {
            XML = "<results status=\"error\"><msg>Can't connect to server (Unknown)</msg></results>";
        } catch (XmlPullParserException xppe) {
        }

        return XML;
    }

    public Document XMLfromString(String xml){

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Geen DOCTYPE toestaan om externe entiteiten te voorkomen (niet elke parser ondersteunt dit)
        try {
            // When the parser rejects this feature, the exception is dropped and the builder is
            // made with default settings.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            // Any parse or read error below is printed and returns null, so callers must check the
            // result.
            doc = db.parse(is);


        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            return null;
        }

        return doc;

    }

    /**
     * Returns the root's count attribute as an int, or -1 when the attribute is missing or not a
     * number; for example, <results count="3"> gives 3.
     */
    public static int numResults(Document doc){
        Node results = doc.getDocumentElement();
        int res = -1;
        try{
            res = Integer.valueOf(results.getAttributes().getNamedItem("count").getNodeValue());

        }catch(Exception e){
            res = -1;
        }
        return res;
    }

    /**
     * Reads only the first element named tagName anywhere below item: <TaakID>42</TaakID> gives
     * "42", and no such element gives "".
     */
    public static String getValue(Element item, String tagName) {
        NodeList n = item.getElementsByTagName(tagName);
        return getElementValue(n.item(0));
    }

    /**
     * Returns the value of the first text child and skips other child nodes; a null or childless
     * node gives the empty string.
     */
    public static final String getElementValue(Node elem) {
        Node kid;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
                    if (kid.getNodeType() == Node.TEXT_NODE) {
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }
}
