/*
 * Sends a device's push registration token to the server in the background. The arguments must be
 * the token, the vehicle code and the domain, in that order; fewer than three, or a null, throws
 * before the try block. The method builds an UPDATE statement and sends it with the connection
 * string through the SOAP ExecuteNonQuery method. It picks HTTPS or HTTP transport from the
 * settings, and no result is returned to the caller.
 */
package cylatec.erniesoft.nl;

import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class TokenRegistrator extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... token) {

        ReadSettings rs = new ReadSettings();
        String SQL;
        SoapObject user_request;
        SoapPrimitive resultsRequestSoap;

        // Single quotes are doubled so the values cannot break out of the SQL string literals
        SQL =  "UPDATE stm_Voertuigen SET GCM_registration_id" + " = " +  "'" + token[0].replace("'", "''") + "' " +
                "WHERE VoertuigCode" + " = " + "'" +  token[1].replace("'", "''") + "' " +
                "AND Domain" + " = " + "'" +  token[2].replace("'", "''") + "'" ;
        String responseData;

        user_request = new SoapObject(Webservice_values.NAMESPACE,Webservice_values.METHOD_NAME_ExecuteNonQuery);

        user_request.addProperty("sCon_Str",ReadSettings.sCon_Str);
        user_request.addProperty("StrSQL",SQL);

        SoapSerializationEnvelope envelope;

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Switches ksoap2 to the serialization style a .NET web service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(user_request);

        try  {

            // For HTTPS the host is taken from TraceURL with the scheme stripped, and the fixed
            // port 443, service path and a 20000 ms timeout are given explicitly. Otherwise
            // TraceURLFull is used as the whole endpoint.
            if (rs.TraceURL.contains("https"))   {
                HttpsTransportSE androidHttpsTransport = new HttpsTransportSE(rs.TraceURL.replace("https://",""), 443, "/tmsonline/planner.asmx", 20000);

                // Send the SOAP request
                androidHttpsTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery,envelope);
                resultsRequestSoap= (SoapPrimitive) envelope.getResponse();
                responseData = String.valueOf(resultsRequestSoap);
             }
            else {
                HttpTransportSE transport = new HttpTransportSE(rs.TraceURLFull);
                transport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                resultsRequestSoap = (SoapPrimitive) envelope.getResponse();
                responseData = String.valueOf(resultsRequestSoap);
             }

        }
        catch(Exception e) {
            e.printStackTrace();
            Log.e("SplashScreen",e.toString() );
        }

        return null;
    }

}
