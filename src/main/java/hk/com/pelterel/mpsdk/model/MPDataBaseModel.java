/*
 * Pairs a document name with its data string and converts one pair, or a list of pairs, to and
 * from JSON. Each call builds a new default Gson.
 */
package hk.com.pelterel.mpsdk.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MPDataBaseModel {
    public String document; //document name
    public String data; //JSON String

    public MPDataBaseModel(String document, String data) {
        this.document = document;
        this.data = data;
    }

    public static MPDataBaseModel fromJson(String source){
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(source, MPDataBaseModel.class);
    }

    /**
     * The TypeToken keeps the List element type, so Gson builds MPDataBaseModel items instead of
     * generic maps; the JSON literal null yields null.
     */
    public static List<MPDataBaseModel> resultFromJson(String source){
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<List<MPDataBaseModel>>(){}.getType();
        return gson.fromJson(source, type);
    }

    public String getData() {
        return data;
    }

    public String getDocument() {
        return document;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /**
     * Writes both fields; data is emitted as an escaped JSON string, not as nested JSON, and null
     * fields are left out by Gson's default.
     */
    public String toJson(){
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(this);

        return json;
    }
}
