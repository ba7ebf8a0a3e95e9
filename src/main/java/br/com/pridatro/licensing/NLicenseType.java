/*
 * Maps integer status codes from native license checks to license states, defaulting to Error.
 */
package br.com.pridatro.licensing;

public enum NLicenseType {
    None,
    OK,
    Expired,
    Error;
            
    static NLicenseType valueOfOrdinal(int ordinal)
    {
        for (NLicenseType r : NLicenseType.values()) {
            if (r.ordinal() == ordinal) {
                return r;
            }
        }
        return Error;
    }
    
}
