/*
 * Sends SQL to the central database instead of the office's. Each call builds a Client, points it
 * at the central URL, service path and connection string, and then reuses Client's SOAP request
 * code.
 */
package cylatec.erniesoft.nl.db;

import android.content.Context;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.ParserConfigurationException;

import cylatec.erniesoft.nl.Webservice_values;

/**
 * Runs SQL on the central server (device licences, domain settings, general messages): the
 * database of ConStr_ErnieCylatec at URL_ErnieCylatec.
 */
public class ErnieCylatec {

    public NodeList Get(String sql, Context context) throws ParserConfigurationException, SAXException {
        return Central().Get(sql);
    }

    public boolean Send(String sql, Context context) {
        return Central().Send(sql);
    }

    /**
     * Builds a new Client for each call and sets three fields on its server: TraceURL,
     * TraceURLFull and sCon_Str. Client.Send picks https when TraceURL contains "https", and
     * otherwise posts to TraceURLFull, so both must point at the central server.
     */
    private static Client Central() {
        Client central = new Client();
        central.server.TraceURL = Webservice_values.URL_ErnieCylatec;
        central.server.TraceURLFull = Webservice_values.URL_ErnieCylatec + "/tmsonline/planner.asmx";
        central.server.sCon_Str = Webservice_values.ConStr_ErnieCylatec;
        return central;
    }
}
