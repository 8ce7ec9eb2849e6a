/*
 * Pairs a language display name with a row number; toString returns the name, so list widgets that
 * print items show the name.
 */
package cylatec.erniesoft.nl;

public class LanguageType {

    public String Language;
    public Integer RowNumber;

    public LanguageType(){
    }
    public LanguageType(String iLanguage, Integer vRowNumber) {
        this.Language = iLanguage;
        this.RowNumber = vRowNumber;
    }

    @Override
    public String toString() {
        return this.Language;
    }
}
