/*
 * Holds one available trip as a task ID, a subject and a description; the third constructor
 * argument becomes the description, which toString returns for list display.
 */
package cylatec.erniesoft.nl;

public class List_tbl_ListAvailable_Trips {

    public String TaakID;
    public String Omschrijving;
    public String Subject;

    public List_tbl_ListAvailable_Trips(){
    }
    public List_tbl_ListAvailable_Trips(String TaakID, String iSubject, String iProcedure) {
        this.TaakID = TaakID;
        this.Omschrijving = iProcedure;
        this.Subject = iSubject;
    }

    @Override
    public String toString() {
        return this.Omschrijving;
    }


}
