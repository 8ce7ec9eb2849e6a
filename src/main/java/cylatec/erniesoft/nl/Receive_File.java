/*
 * Downloads one named file from the SOAP web service and saves it in app-private storage. getFile
 * first reloads the settings so that ReadSettings.TraceURLFull is current, then sends FileName in
 * a DownloadFile request. It treats the reply as a Base64 string, decodes it and writes the bytes
 * to a private file called myfile, replacing any earlier copy. FileName must be set before the
 * call; failures are only printed, and nothing is returned.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Receive_File
{
	public String FileName;
	public byte[] bytes;
	
	ReadSettings eSettings = new ReadSettings();
	private String resultString;

	public void getFile(Context ctx)
	{
		Log.d("Send image", "Check server available  ");

		
		//Webservice Aufrufen
		try {
			eSettings.main(ctx);
		} catch (IOException e1) {
			System.out.println("Fout bij Settings Inlezen!");
		}
		
		SoapObject soapRequest = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_DownloadFile);
		soapRequest.addProperty("FileName", FileName);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registers Base64 marshalling on the envelope; setting dotNet makes ksoap2 format the
		// request for a .NET service.
		new MarshalBase64().register(envelope); 
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapRequest);
		HttpTransportSE aht = new HttpTransportSE(ReadSettings.TraceURLFull);
		
		try{
			aht.call(Webservice_values.SOAP_ACTION_GetFile, envelope);
			
			
			
			SoapPrimitive responseString = (SoapPrimitive)envelope.getResponse();
			resultString = String.valueOf(responseString);
			
			if(!"".equals(resultString))
			{
				byte[] decoded = Base64.decode(resultString, Base64.DEFAULT);

					

				try {

				FileOutputStream fos = ctx.openFileOutput ("myfile", Context.MODE_PRIVATE); 
				fos.write(decoded);
				fos.close();
				

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.d("Get image", "aht.call");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
		
	}
	
}
