/*
 * Holds one history log entry as public fields: a numeric ID, a type code, a message, a subject
 * and a timestamp. HistLogArrayAdapter reads these fields directly when it fills each row.
 */
package cylatec.erniesoft.nl;

import java.util.List;

public class HistLogType {
    public long ID;
    public String Bericht;
    public String Subject;
    public String Type;
    public String Timestamp;
    private List<HistLogType> list;

    public HistLogType(){
    }

    public HistLogType(long iD, String iType, String iBericht, String Subject, String iTimestamp) {
        ID = iD;
        Bericht = iBericht;
        this.Subject = Subject;
        Type = iType;
        Timestamp = iTimestamp;
    }

    public List<HistLogType> getList() {
        return list;
    }

}
