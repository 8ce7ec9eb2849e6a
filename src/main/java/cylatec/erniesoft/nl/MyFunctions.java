package cylatec.erniesoft.nl;

/**
 * Conversions between the 0/1 integers of the local tables and booleans.
 */
public class MyFunctions {

    public static int BooleanToInt(Boolean value) {
        return Boolean.compare(value, false);
    }

    public static boolean IntToBoolean(int value) {
        return value != 0;
    }
}
