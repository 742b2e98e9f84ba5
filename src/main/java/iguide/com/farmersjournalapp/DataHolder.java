/*
 * Holds one process-wide JSONArray that any code can set and read through getInstance, along with
 * a public flag shared the same way.
 */
package iguide.com.farmersjournalapp;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHolder {

    public boolean shouldResetOnMainPage = false;

    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data){
        this.data = data;
    }

    public int getDataSize(){
        if(data == null) return 0;
        return data.length();
    }

    /**
     * Returns null instead of throwing when data is null, the index is out of range or the element
     * is not an object; the error is printed.
     */
    public JSONObject getItem(int index){
        JSONObject result = null;
        try{
            result = data.getJSONObject(index);
            if(result != null)
                return result;
        }catch (Exception err){
            err.printStackTrace();
        }

        return null;
    }

    private static final DataHolder holder = new DataHolder();
    public static DataHolder getInstance() {return holder;}

}
