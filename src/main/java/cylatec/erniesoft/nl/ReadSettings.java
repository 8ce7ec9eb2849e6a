/*
 * Loads the app's key/value settings file from private storage into fields, mostly static, that
 * the SOAP request classes read directly. Calling main on an instance opens cylaTecSettings.txt
 * and splits each line on "::". It stores the last piece in the field chosen by the first piece,
 * then builds the sCon_Str connection string from the provider, data source, user, password and
 * catalog fields, and copies domain, device name and both timers into Constants. Because most
 * results are static, all callers share one copy, so main must run before anything reads TraceURL,
 * TraceURLFull, sCon_Str or those Constants values.
 */
package cylatec.erniesoft.nl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class ReadSettings
{
	/**
	 * Holds the pieces of the line being parsed, overwritten on each line: index 0 is the key and
	 * the last index the value.
	 */
	private String setname[];
	
	/**
	 * Static values persist across instances and calls, so a key missing from a later file keeps
	 * its earlier value. The exceptions are LogBewaren and Language, which main resets before
	 * reading.
	 */
	public static String TraceTimer="60";
	public static String TaakForceTopDown="";
	public static String LogBewaren="";
	public static String PollTimer="60";
	public static String GCM_RegistratieID="";
	public static String FilePath="";
	/**
	 * Null until main has run; main sets it to nl before the loop, so a file without a usable
	 * LANGUAGE line yields Dutch.
	 */
	public static Locale Language;

	public static String OnbepaaldGeluidAan = "false";
	public static String Linkify = "false";
	
	
	/**
	 * Unlike the settings around them, these are instance fields, so every new ReadSettings starts
	 * them empty before main copies them into Constants.
	 */
	public String DeviceName = "";
	public String Domain = "";
	
	public static String TraceSoapAction = "";
	public static String TraceMethod = "";
	public static String TraceNameSpace = "";
	public static String TraceURL = "";
	public static String TraceURLFull = "";
	public static String TraceProvider= "";
	public static String TraceUser = "";
	public static String TracePass = "";
	public static String TraceDataSource = "";
	public static String TraceCatalog = "";
	public static String Trailer = "";
	
	/**
	 * Has the form Provider=P;Data Source=D;User ID=U;Password=X;Initial Catalog=C and is sent
	 * with each GetDataTable request.
	 */
	public static String sCon_Str = "";

	/**
	 * A missing file is swallowed here, leaving earlier values and sCon_Str unchanged while the
	 * Constants copy at the end still runs. Any other I/O error propagates to the caller and skips
	 * that copy.
	 */
	public void main(Context context) throws IOException
    {   
		
		try
		{
			Context ctx = context;
			if(ctx == null)
			{
				System.out.println("Geen context in Readsettings");
			}
	    	// Opens from the app's internal files directory and throws FileNotFoundException when
	    	// the file is absent; the catch below handles that case.
	    	InputStream instream = ctx.openFileInput("cylaTecSettings.txt");
	    	// if file the available for reading
			if (instream != null)
			{  
				// prepare the file for reading
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
		        String line;
		        line=buffreader.readLine();
				// Reset on every call, so these two fall back to false and Dutch unless the file
				// sets them.
				LogBewaren="false";
				Language=new Locale("nl");
		        // We read the application record line by line
		        while (line != null)
				{
		        	// Java's split drops trailing empty strings, so "POLLTIMER::30" gives length 2
		        	// and the value 30, while "POLLTIMER::" gives length 1 and takes the else
		        	// branch that stores an empty string. With "KEY::a::b" only the last piece, b,
		        	// is kept.
		        	setname=line.split("::");
		        	
		        	// Keys must match exactly and case-sensitively. Unknown keys, and blank lines
		        	// (which split to a single empty key), fall through every branch and are
		        	// ignored.
		        	if (setname[0].equals("TRACETIMER"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceTimer=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceTimer="";
		        		}
		        	}
		        	
		        	else if (setname[0].equals("TAAKFORCETOPDOWN"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TaakForceTopDown=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TaakForceTopDown="";
		        		}
		        	}

		        	
		        	else if (setname[0].equals("POLLTIMER"))
		        	{
		        		if (setname.length>1)
		        		{
		        			PollTimer=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			PollTimer="";
		        		}
		        	}
		        	else if (setname[0].equals("GCM_REGID"))
		        	{
		        		if (setname.length>1)
		        		{
		        			GCM_RegistratieID=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			GCM_RegistratieID="";
		        		}
		        	}
		        	else if (setname[0].equals("TRACESOAPACTION"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceSoapAction=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceSoapAction="";
		        		}
		        	}
		        	else if (setname[0].equals("TRACEMETHOD"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceMethod=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceMethod="";
		        		}
		        	}
		        	else if (setname[0].equals("TRACENAMESPACE"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceNameSpace=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceNameSpace="";
		        		}
		        	}
		        	else if (setname[0].equals("TRACEURL"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceURL=setname[setname.length-1];
		        			TraceURLFull=TraceURL+"/tmsonline/planner.asmx";
		        		}
		        		else
		        		{
		        			TraceURL="";
		        		}
		        	}
		        	else if (setname[0].equals("TRACEPROVIDER"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceProvider=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceProvider="";
		        		}
		        	
		        	}
		        	else if (setname[0].equals("TRACEUSER"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceUser=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceUser="";
		        		}
		        	
		        	}
		        	
		        	else if (setname[0].equals("TRACEPASS"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TracePass=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TracePass="";
		        		}	        	
		        	}
		        	else if (setname[0].equals("TRACEDATASOURCE"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceDataSource=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceDataSource="";
		        		}	        	
		        	}
		        	else if (setname[0].equals("TRACECATALOG"))
		        	{
		        		if (setname.length>1)
		        		{
		        			TraceCatalog=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			TraceCatalog="";
		        		}	        	
		        	}
		        	else if (setname[0].equals("DEVICENAME"))
		        	{
		        		if (setname.length>1)
		        		{
		        			DeviceName=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			DeviceName="";
		        		}
		        	}
		        	else if (setname[0].equals("DOMAIN"))
		        	{
		        		if (setname.length>1)
		        		{
		        			Domain=setname[setname.length-1];
		        		}
		        		else
		        		{
		        			Domain = "";
		        		}
		        	}
		        	else if (setname[0].equals("LOGBEWAREN"))
		        	{
		        			if (setname.length>1)
			        		{
		        			LogBewaren=setname[setname.length-1];
			        		}
			        		else
			        		{
			        			// An empty LOGBEWAREN falls back to false, matching the reset
			        			// before the loop, rather than to an empty string; the two flags
			        			// below do the same.
			        			LogBewaren="false";
			        		}
		        	}
		        	else if (setname[0].equals("FILEPATH"))
		        	{
		        			if (setname.length>1)
			        		{
		        				FilePath=setname[setname.length-1];
			        		}
			        		else
			        		{
			        			FilePath="";
			        		}
		        	}
		        	else if (setname[0].equals("BellenSnelkoppelingAan"))
		        	{
		        			if (setname.length>1)
			        		{
		        				Linkify=setname[setname.length-1];
			        		}
			        		else
			        		{
			        			Linkify="false";
			        		}
		        	}
		        	else if (setname[0].equals("ONBEPAALDGELUIDAAN"))
		        	{
		        			if (setname.length>1)
			        		{
		        				OnbepaaldGeluidAan=setname[setname.length-1];
			        		}
			        		else
			        		{
			        			OnbepaaldGeluidAan="false";
			        		}
		        	}
		        	else if (setname[0].equals("LANGUAGE"))
		        	{
		        			// An empty LANGUAGE value leaves Language untouched, so it stays nl or
		        			// whatever an earlier line chose.
		        			if (setname.length>1)
			        		{
			        			
			        			//Optionen updaten mit den ini Werten
			        			if (setname[setname.length-1].equals("Nederlands"))
			        			{			        				
			        				Language=new Locale("nl");
			        			}
			        			else if (setname[setname.length-1].equals("T\u00fcrk\u00e7e"))
			        			{
			        				Language=new Locale("tr"); 

			        			}
				        		else if (setname[setname.length-1].equals("English"))
			        			{
				        			Language=Locale.ENGLISH;
			        			}
				        		else if (setname[setname.length-1].equals("Espa\u00f1ol"))
			        			{
				        			Language=new Locale("es");
			        			}
				        		else if (setname[setname.length-1].equals("Deutch"))
			        			{
				        			Language=Locale.GERMAN;
			        			}
				        		else if (setname[setname.length-1].equals("Polski"))
			        			{
				        			Language=new Locale("pl");
			        			}
				        		else if (setname[setname.length-1].equals("Rom\u00e2n\u0103"))
			        			{
				        			Language=new Locale("ro");
			        			}
				        		else if (setname[setname.length-1].equals("\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438"))
			        			{
				        			Language=new Locale("bg");
			        			}
				        		else if (setname[setname.length-1].equals("Italiano"))
			        			{
				        			Language=Locale.ITALIAN;
			        			}
				        		else if (setname[setname.length-1].equals("Fran\u00e7ais"))
			        			{
				        			Language=Locale.FRENCH;
			        			}
				        		else if (setname[setname.length-1].equals("Srpski"))
			        			{
				        			Language=new Locale("sr");
			        			}
				        		else
			        			{
				        			// frmSettings saves edited settings with the locale code (nl, en, ...)
				        			Language=new Locale(setname[setname.length-1]);
			        			}
			        		}
				        }
		        	// Reading the next line last is what ends the loop: readLine returns null at
		        	// end of file.
		        	line=buffreader.readLine();
		        	}
		        
				instream.close();
			}
			
			// Built after the loop, so each part reflects the last line for its key. It runs only
			// when the file opened, so a missing file leaves the previous string.
			sCon_Str = "Provider=" + TraceProvider + ";Data Source=" + TraceDataSource + ";User ID=" + TraceUser + ";Password=" + TracePass + ";Initial Catalog=" + TraceCatalog;
	
		}
		catch(FileNotFoundException e)
		{
		}
		// Also runs when the file is missing: Domain and DeviceID then become empty, the instance
		// fields' initial values, while the timers keep their static values, 60 by default.
		Constants.Domain = Domain;
		Constants.DeviceID = DeviceName;
		Constants.PollTimer = PollTimer;
		Constants.TraceTimer = TraceTimer;
    }
}
