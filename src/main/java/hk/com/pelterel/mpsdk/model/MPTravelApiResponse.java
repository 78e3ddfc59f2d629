/*
 * Models a travel API reply with success, error_code and an info block holding msisdn and accno.
 * It is parsed and written with AppLog.getGson(). getMobileNumber and getUserId read the info
 * block and return null when it is absent.
 */
package hk.com.pelterel.mpsdk.model;

import app.logging.AppLog;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MPTravelApiResponse {
    public String success;
    public String error_code;

    @SerializedName("info")
    public MPTravelApiResponseInfo info;

    public static MPTravelApiResponse fromJson(String jsonString){
        return AppLog.getGson().fromJson(jsonString, MPTravelApiResponse.class);
    }

    /**
     * Gson returns null for empty input or the JSON literal null, and the next call then throws
     * NullPointerException.
     */
    public static String getMobileNumberFromJson(String jsonString){
        MPTravelApiResponse model = fromJson(jsonString);

        return model.getMobileNumber();
    }

    public String getError_code() {
        return error_code;
    }

    public MPTravelApiResponseInfo getInfo() {
        return info;
    }

    /**
     * Null when info is missing; otherwise msisdn as parsed, which may itself be null.
     */
    public String getMobileNumber(){
        if(getInfo() == null){
            return null;
        } else {
            return getInfo().getMsisdn();
        }
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Joins msisdn and accno with a dash: ("912", "A1") gives "912-A1", msisdn alone gives "912",
     * accno alone gives "-A1", and null is returned when neither has text.
     */
    public String getUserId(){
        if(getInfo() == null){
            return null;
        }

        String msisdn = getInfo().getMsisdn();
        String accNo = getInfo().getAccno();

        if(!AppLog.hasText(msisdn) && !AppLog.hasText(accNo)){
            return null;
        }

        String userId = "";
        if(AppLog.hasText(msisdn)){
            userId = userId + msisdn;
        }

        if(AppLog.hasText(accNo)){
            userId = userId + "-" + accNo;
        }

        return userId;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setInfo(MPTravelApiResponseInfo info) {
        this.info = info;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    /**
     * Uses the same AppLog Gson as fromJson, so the field names written match those read.
     */
    public String toJson(){
        Gson gson = AppLog.getGson();

        return gson.toJson(this);
    }
}
