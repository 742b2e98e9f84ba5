package iguide.com.farmersjournalapp;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;

/**
 * One row held as column-name to string-value pairs. type only labels the message logged for a
 * missing field.
 */
public class DBItem {

    private ContentValues cv = new ContentValues();

    private String type;

    public void set(String key, String value){
        cv.put(key, value);
    }

    /**
     * Returns the stored value with entities decoded, every U+FFFD turned into a pound sign and
     * every U+00C2 removed. For example, "Â£5" (a UTF-8 pound read as Latin-1) becomes "£5". A
     * missing key is logged and returns null; a NULL column returns null.
     */
    public String get(String key){
        if(cv.containsKey(key)){
            String original = cv.getAsString(key);
            if(original == null) return null;
            String asString = decodeEnt(original);
            asString = asString.replaceAll("\uFFFD", "\u00A3");
            asString = asString.replaceAll("\u00C2","");
            return asString;
        } else {
            System.err.println("Requesting non-existing field: " + key + " from " + type);
            return null;
        }
    }

    /**
     * Null or empty input gives an empty string. Other input is encoded as UTF-8 and decoded with
     * the platform default charset, which is UTF-8 on Android.
     */
    public String toUtf(String inputString){

        if(inputString == null || inputString.isEmpty()) return new String();
        byte[] utf8Bytes = null;
        try {
            utf8Bytes = inputString.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String(utf8Bytes);

    }

    public DBItem(String type){
        this.type = type;
    }

    /**
     * Copies every column of the cursor's current row as a string, so the cursor must already be
     * positioned on a row.
     */
    public DBItem(String type, Cursor c){
        this.type = type;
        for(int i = 0; i < c.getColumnCount(); i++){
            String colName = c.getColumnName(i);
            String value = c.getString(i);
            this.set(colName, value);
        }
    }

    /**
     * &amp; is replaced after &lt;, so "&amp;lt;" ends as the literal "&lt;" rather than "<".
     */
    protected String decodeEnt(String htmlSrc) {
        String result = htmlSrc.replace("&lt;", "<");
        result = result.replace("&gt;", ">");
        result = result.replace("&quot;", "\"");
        result = result.replace("&apos;", "'");
        result = result.replace("&amp;", "&");
        result = result.replace("&#39;", "'");
        result = result.replace("&pound;", "\u00A3");
        result = result.replace("\u0092", "'");
        return result;
    }

    public String getType(){
        return type;
    }

}
