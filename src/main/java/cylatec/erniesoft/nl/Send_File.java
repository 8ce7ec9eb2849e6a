/*
 * Uploads the bytes in the bytes field under FileName to the server's UploadFile SOAP method. The
 * caller must set both fields before calling Upload. Upload first loads the settings from
 * params[0] and sends nothing without a network connection. The server response is kept in
 * resultString and is not returned.
 */
package cylatec.erniesoft.nl;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Send_File {
	
	ReadSettings eSettings = new ReadSettings();
	 GlobalClass g = GlobalClass.getInstance(); 
	 public String FileName;
	 private String resultString;
	 public byte[] bytes;
	 
	 public void Upload(Context... params) {
		 try {
			// Loads the settings that supply FilePath and TraceURLFull; a read failure is only
			// printed, and the upload continues.
			eSettings.main(params[0]);
		 } catch (IOException e) {
			 System.out.println("Fout bij Settings Inlezen!");
		 }	
		 
		 //eerst checken of er een connectie is met de server
		 // zo ja, dan pas uploaden, anders gaan de opdrachten verloren
		if (!g.getNetwrkConnected(params[0])) {
	    	Log.d("Send image", "Server not available.");

		} else {
			   SoapObject request;
		    	Log.d("Send image", "starting sending");

			       request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_UploadFile);	    	    
			       request.addProperty("Path", ReadSettings.FilePath);
			       request.addProperty("Name", FileName);
			       request.addProperty("Content",bytes); //byte[]
				    
			        //Create envelope
				    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope
				            (SoapEnvelope.VER11);
				    // Registering MarshalBase64 lets the byte array be serialized as base64 in the
				    // envelope.
				    MarshalBase64 marshal = new MarshalBase64(); //voor het versturen van byte[] als base64
				    marshal.register(envelope);
				    envelope.dotNet = true;
				    envelope.setOutputSoapObject(request);	
				     
				     HttpTransportSE aht = new HttpTransportSE(ReadSettings.TraceURLFull);
				     try {
				    	 aht.call(Webservice_values.SOAP_ACTION_UploadFile, envelope);
				    	 SoapPrimitive resultsString = (SoapPrimitive) envelope.getResponse();
						 resultString = String.valueOf(resultsString);
				    	 Log.d("Send image", "aht.call");
			     }catch (Exception e) {
			    	 e.printStackTrace();
			     }				
				    
			    Log.d("Send image", "Finish sending.");
		}
		 
	 }

}
