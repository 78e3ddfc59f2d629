/*
 * Holds the account number and msisdn from the travel API's info block; Gson fills both from JSON
 * keys of the same names.
 */
package hk.com.pelterel.mpsdk.model;

public class MPTravelApiResponseInfo {
    public String accno;
    public String msisdn;

    public String getAccno() {
        return accno;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
