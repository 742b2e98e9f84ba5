/*
 * Database row from the "factoryprices" table, built empty or from a Cursor through DBItem; it
 * exposes the "abg" column, and toString prints and returns the "factory" column.
 */
package iguide.com.farmersjournalapp;

import android.database.Cursor;

public class Prices extends DBItem {
	public Prices()
	{
		super("factoryprices");
	}
    public Prices(Cursor cursor)
    {
         super	("factoryprices",cursor);

     }
    
    public String getAbg()
    {
    	return get("abg");
    }
    @Override
    public String toString()
	 {
		 System.out.println("to string called :"+get("factory"));
		 return get("factory");
		
	 }


}
