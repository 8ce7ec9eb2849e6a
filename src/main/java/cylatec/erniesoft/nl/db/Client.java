package cylatec.erniesoft.nl.db;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cylatec.erniesoft.nl.GetData;
import cylatec.erniesoft.nl.Webservice_values;

/**
 * Runs SQL on the office's server: Get through GetDataTable (GetData's rows, item 0 the wrapper),
 * Send through ExecuteNonQuery. ErnieCylatec points it at the central server.
 */
public class Client {

    // The server and database asked: those of the settings.
    GetData server = new GetData();

    public NodeList Get(String sql) {
        return server.Datarows(null, sql);
    }

    // True when the server reports rows affected; false as well when it can't be reached.
    public boolean Send(String sql) {
        SoapObject Request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
        Request.addProperty("sCon_Str", server.sCon_Str);
        Request.addProperty("StrSQL", sql);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        try {
            if (server.TraceURL.contains("https")) {
                new HttpsTransportSE(server.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 20000).call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
            } else {
                new HttpTransportSE(server.TraceURLFull).call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
            }
            return Integer.parseInt(String.valueOf(envelope.getResponse())) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getValue(Element item, String tagName) {
        return GetData.getValue(item, tagName);
    }
}
