/*
 * Queries the central server for one domain's settings through ErnieCylatec, and reads field
 * values from the returned rows with GetData's shared reader.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;

import cylatec.erniesoft.nl.db.ErnieCylatec;

/**
 * Gets a domain's settings row (TRACEURL, TRACECATALOG, ...) from the central server, at item 1.
 */
public class Receive_Settings {

    public NodeList getXML(String domain, Context context) throws ParserConfigurationException, SAXException {
        // Each single quote in the domain is doubled, so a value such as a'b reaches the server as
        // the SQL literal 'a''b'.
        return new ErnieCylatec().Get("SELECT * FROM tbl_Domain_Settings WHERE Domain = '" + domain.replace("'", "''") + "'", context);
    }

    public static String getValue(Element item, String tagName) {
        return GetData.getValue(item, tagName);
    }
}
