/*
 * Holds one cattle type's price record as five strings (type, this and last date, this and last
 * value), which the constructor fills and BeefActivity reads directly.
 */
package iguide.com.farmersjournalapp;

import android.app.ListActivity;

public class Beef extends ListActivity {

    public Void setBeef(){
        return null;
    }
    public Beef getBeef(){ return this; }

    public Beef(String Type, String TD, String LD, String TV, String LV)
    {
        this.Type = Type;
        this.ThisDate = TD;
        this.LastDate = LD;
        this.ThisValue = TV;
        this.LastValue = LV;
    }

    String Type;
    String ThisDate;
    String LastDate;
    String ThisValue;
    String LastValue;

}
