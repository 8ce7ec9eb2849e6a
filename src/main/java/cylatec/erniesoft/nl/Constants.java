/*
 * Holds static state shared across the whole process: a history of speed readings, device and GPS
 * values, flags for the questionnaire and server sync, and a list of activities waiting to be
 * opened. No access is synchronised, so every reader and writer shares the same fields directly.
 * HoursActivity is the element type of that list.
 */
package cylatec.erniesoft.nl;

import android.location.Location;
import android.location.LocationManager;

import cylatec.erniesoft.nl.location.GPS_LocationPollerService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains globally used variables in this project
 */


public class Constants {
    public static String TraceTimer = "0";

    //Domain
    public static String Domain = "";

    //Speed stuff
    static double speed1=0;
    /**
     * Together with speed1, these hold the last four speed readings, with speed1 the newest and
     * speed4 the oldest; setSnelheid fills them.
     */
    static double speed2=0;
    static double speed3=0;
    static double speed4=0;

    /**
     * Parses the text with Double.valueOf before calling setSnelheid, outside its try, so a
     * non-numeric string throws NumberFormatException to the caller.
     */
    public static void setSpeed(String speed) {
        double newSpeed = Double.valueOf(speed);
        setSnelheid(newSpeed);
    }

    /**
     * Sets any value below 1, including negatives, to 0, then shifts the history one place.
     * Example: history 5,4,3,2 with input 0.5 becomes 0,5,4,3.
     */
    public static void setSnelheid(double newSpeed) {
        try {
            if (newSpeed<1)
            {
                //we are not driving
                newSpeed = 0;
            }
            speed4 = speed3;
            speed3 = speed2;
            speed2 = speed1;
            speed1 = newSpeed;

        } catch (Exception e) {
        }
    }

    public static Boolean IsAanHetRijden =false;
    public static String DeviceID ="";
    public static String Richting="0";

    public static LocationManager locMgr;
    public static Location loc;
    public static GPS_LocationPollerService.MyLocationListener mlocListener;
    /**
     * Starting coordinates used until a real fix replaces them.
     */
    public static double CurrentLocation_Latitude = 51.909061;
    public static double CurrentLocation_Longitude = 4.38319;
    public static long GPSFoundMoment=0; //initially 0
    static String PollTimer ="0";

    // Question manager
    public static Boolean InQuestionaire = false;

    // Send Complete data to server
    public static Boolean GetAndPostDataToServer= false;
    public static long GetAndPostDataToServerTime= 0;

    /**
     * Activities queued to be opened; package-private and shared by every user of Constants.
     */
    static List<HoursActivity> ToBeOpenedActivitylist = new ArrayList<>();

    /**
     * A non-static inner class, so an instance can only be made through a Constants instance. IDs
     * default to "0" and the activity number to an empty string.
     */
    public class HoursActivity{

        private String ActiviteiNr = "";
        private String TaskID = "0";
        private String RitRegelNr="0";
        private String ID ="0";
        private Boolean StartIsStop = false;

        public void setActiviteitNr (String activiteitNr){
            this.ActiviteiNr = activiteitNr;
        }
        public void setTaskID (String taskID){
            this.TaskID = taskID;
        }
        public void setRitRegelNr (String ritRegelNr){
            this.RitRegelNr = ritRegelNr;
        }
        public void setID (String ID){
            this.ID = ID;
        }
        public void setStartIsStop (Boolean startIsStop){
            this.StartIsStop = startIsStop;
        }


        public String getActiviteitNr (){
            return this.ActiviteiNr;
        }
        public String getTaskID (){
            return this.TaskID;
        }
        public String getRitRegelNr(){
            return this.RitRegelNr;
        }
        public String getID(){
            return this.ID;
        }
        public Boolean getStartIsStop(){
            return this.StartIsStop;
        }
    }



}
