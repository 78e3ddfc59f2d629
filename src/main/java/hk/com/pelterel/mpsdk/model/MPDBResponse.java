/*
 * A plain result holder that the storage helpers build and that toJson serializes for the page's
 * callbacks.
 */
package hk.com.pelterel.mpsdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Answer of a storage call for a Mini App. status is "success" or "failure"; count is the number
 * of records the call touched, as a string.
 */
public class MPDBResponse {
    public String status;
    public String mpId;
    public String message;
    public String time;
    public String count;

    public MPDBResponse(String status, String mpId, String message, String time, String count) {
        this.status = status;
        this.mpId = mpId;
        this.message = message;
        this.time = time;
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public String toJson(){
        // Gson writes each field under its own name, e.g.
        // {"status":"success","mpId":"demo","message":"Delete
        // completed","time":"...","count":"2"}. By Gson's default, null fields are left out.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(this);

        return json;
    }
}
