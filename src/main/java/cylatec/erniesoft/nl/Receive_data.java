package cylatec.erniesoft.nl;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Runs a query on the office's server and gives its rows as GetData reads them (item 0 the
 * wrapper, rows from item 1; no rows, an empty list).
 */
public class Receive_data {

    public NodeList getXML(String sql) throws ParserConfigurationException, SAXException {
        return new GetData().Datarows(null, sql);
    }
}
