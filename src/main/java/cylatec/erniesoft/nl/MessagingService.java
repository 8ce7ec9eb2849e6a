/*
 * Handles Firebase Cloud Messaging callbacks for the app. A data message whose type is "refresh"
 * downloads tasks and messages through Taken and Berichten, then signals the task list and message
 * screens through their handlers when those screens have an instance. A message with a
 * notification payload is shown as a local notification. When Firebase issues a new token,
 * sendToken writes it into this device's stm_Voertuigen row through the SOAP ExecuteNonQuery
 * method named in Webservice_values.
 */
package cylatec.erniesoft.nl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        android.util.Log.d("MessagingService", "Received Firebase Message");
        // Only the data payload is checked for the refresh type; a message can carry both data and
        // a notification, and both parts are then handled.
        if(message.getData().size() > 0) {
            String type = message.getData().get("type");

            if(type.equals("refresh")) {
                // The downloads are called before the screens are signalled, so the handlers fire
                // only after these calls return.
                new Taken().Download(this);
                new Berichten().Download(this);

                // getInstance gives null when the screen has no current instance, and that screen
                // is then not signalled; message 0 is the signal each handler receives.
                frmTakenLijst taken = frmTakenLijst.getInstance();
                if(taken != null){
                    Handler mHandler = taken.getHandler();
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }

                frmBerichten berichten = frmBerichten.getInstance();
                if(berichten != null) {
                    Handler mHandler = berichten.getHandler();
                    if(mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }
        }

        if(message.getNotification() != null) {
            sendNotification(message.getNotification().getTitle(), message.getNotification().getBody());
        }
    }

    /**
     * Uses the channel ID "FCM_CHANNEL_ID"; the notification ID is fixed at 0, so each new
     * notification replaces the one still shown.
     */
    private void sendNotification(String title, String body) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "FCM_CHANNEL_ID")
                        .setSmallIcon(R.drawable.logo20)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);

        // CHANNEL IS REQUIRED FOR ANDROID API 26 AND HIGHER
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so repeating
            // this for each notification keeps a single channel.
            NotificationChannel channel = new NotificationChannel("FCM_CHANNEL_ID", "FCM Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        try {
            // A SecurityException from notify is printed, not thrown, so the message callback
            // finishes either way.
            mNotificationManager.notify(0, mBuilder.build());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each new token is sent to the backend right away and then logged.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sendToken(s);
        android.util.Log.i("MessagingService", s);
    }

    public void sendToken(String token) {
        ReadSettings getSettings = new ReadSettings();
        // A failure to read settings is printed, and the method goes on to the DeviceName check.
        try {
            getSettings.main(this);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        if(getSettings.DeviceName == "") {
            android.util.Log.e("MessagingService", "Unable to send the new Firebase token to the backend because the settings are not valid");
            return;
        }

        // The token, DeviceName and Domain are placed inside single quotes in the SQL text sent to
        // the service.
        String Query = "UPDATE stm_Voertuigen SET GCM_registration_id = '" + token + "' WHERE VoertuigCode = '" + getSettings.DeviceName + "' AND Domain = '" + getSettings.Domain + "'";

        // The request carries the connection string and the SQL as the sCon_Str and StrSQL
        // parameters of the SOAP call.
        SoapObject request = new SoapObject(Webservice_values.NAMESPACE, Webservice_values.METHOD_NAME_ExecuteNonQuery);
        request.addProperty("sCon_Str", ReadSettings.sCon_Str);
        request.addProperty("StrSQL", Query);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 encode the request in the form that .NET web services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String result = "";
        try {
            if(ReadSettings.TraceURL.contains("https")){
                HttpsTransportSE transport = new HttpsTransportSE(ReadSettings.TraceURL.replace("https://", ""), 443, "/tmsonline/planner.asmx", 1000 * 20);
                transport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                SoapPrimitive resultVal = (SoapPrimitive) envelope.getResponse();
                result = String.valueOf(resultVal);
            }else{
                HttpTransportSE androidHttpTransport = new HttpTransportSE(ReadSettings.TraceURLFull);
                androidHttpTransport.call(Webservice_values.SOAP_ACTION_ExecuteNonQuery, envelope);
                SoapPrimitive resultVal = (SoapPrimitive) envelope.getResponse();
                result = String.valueOf(resultVal);
            }
        } catch (Exception e) {
            // Any transport or SOAP failure is only printed; the token is not sent again from
            // here.
            e.printStackTrace();
        }
    }
}
