/*
 * Reads price rows from the factoryprices table of an SQLite database obtained through DBHelper.
 * The constructor opens a writable handle, and every query method reuses it. Each query turns the
 * cursor rows into a list of Prices objects, a list of date strings or a single id. Most price
 * queries time themselves with the monotonic elapsed-realtime clock and print the duration.
 * useWritableDatabase fetches the handle again from the same helper.
 */
package iguide.com.farmersjournalapp;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class IGDatabase {
    /**
     * Shared by all query methods; it is set in the constructor and replaced only by
     * useWritableDatabase.
     */
    private SQLiteDatabase db;
    private DBHelper dbh;
    public IGDatabase(Activity ctx, String DB_PATH) {
    	dbh = DBHelper.getHelper(ctx, DB_PATH);
        // Opening the handle here lets every query method run straight after construction, with no
        // separate open call.
        db = dbh.getWritableDatabase();
    }
    
    public void close()
    {
    }
    
    public void useWritableDatabase(){
    	db = dbh.getWritableDatabase();
    }
 	
	public List<Prices> getPrices(String date){
		List<Prices> list = new ArrayList<Prices>();		
		// elapsedRealtime is monotonic, so a wall-clock change during the query does not skew the
		// printed duration.
		long timeStart = SystemClock.elapsedRealtime(); 
		Cursor cursor = db.query("factoryprices", new String[]{"*"}, null , null, 
				null, null, null);	
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list comes back. Each Prices is built from the cursor's current
		// row.
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		// The cursor can be closed before returning because the list holds only the Prices built
		// from the rows.
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime(); 
		long myTime = timeEnd - timeStart; 
		System.out.println("Time in prod "+myTime);
		return list;
	}

	public List<Prices> getAllPrices(String date){
		List<Prices> list = new ArrayList<Prices>();
		long timeStart = SystemClock.elapsedRealtime();
		Cursor cursor = db.query("factoryprices", new String[]{"*"}, null , null,
				null, null, "factory");
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime();
		long myTime = timeEnd - timeStart;
		System.out.println("Time in prod "+myTime);
		return list;
	}

	/**
	 * An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds. On an
	 * empty table MAX is NULL and getString returns null.
	 */
	public String getMaxID(){
		Cursor cursor = db.query("factoryprices", new String[]{"MAX(id)"}, null , null,
				null, null, null);
		cursor.moveToFirst();
		String maxID = cursor.getString(0);
		cursor.close();
		return maxID;
	}


	public ArrayList<String> getDates(){
		ArrayList<String> dateList = new ArrayList<String>();
		// distinct=true plus grouping on date returns each stored date once. There is no ORDER BY,
		// so SQLite decides the order.
		Cursor cursor = db.query(true, "factoryprices", new String[]{"date"}, null , null,
				"date", null, null, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			dateList.add(cursor.getString(0));
		}
		cursor.close();
		return dateList;
	}
	
	public List<Prices> getPrices(String date, String type){
		List<Prices> list = new ArrayList<Prices>();		
		long timeStart = SystemClock.elapsedRealtime(); 
		String query = 	"Select * from factoryprices where type =? and date =? ORDER BY abg DESC";
		// The placeholders bind in order, type first and then date, and the rows come back with
		// the highest abg first.
		Cursor cursor  = db.rawQuery(query, new String[]{type, date});
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime(); 
		long myTime = timeEnd - timeStart; 
		System.out.println("Time in prod "+myTime);
		return list;
	}
	
	
	public List<Prices> getHeiferPrices(String date){
		List<Prices> list = new ArrayList<Prices>();
		long timeStart = SystemClock.elapsedRealtime();
		Cursor cursor = db.query("factoryprices", new String[]{"*"}, "type == \"HEIFER\" and date=?" , new String[]{date},
				"factory", null, null);

		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime();
		long myTime = timeEnd - timeStart;
		System.out.println("Time in prod "+myTime);
		return list;
	}
	
	public List<Prices> getSteerPrices(String date){
		List<Prices> list = new ArrayList<Prices>();
		long timeStart = SystemClock.elapsedRealtime();
		System.out.println("Date: " +date);
		// Same grouped query as getHeiferPrices, restricted to the STEER type.
		Cursor cursor = db.query("factoryprices", new String[]{"*"}, "type == \"STEER\" and date==?" , new String[]{date},
				"factory", null, null);

		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime();
		long myTime = timeEnd - timeStart;
		System.out.println("Time in prod "+myTime);
		return list;
	}
	public List<Prices> getCowPrices(String date){
		List<Prices> list = new ArrayList<Prices>();
		long timeStart = SystemClock.elapsedRealtime();
		// Same grouped query, restricted to the COW type.
		Cursor cursor = db.query("factoryprices", new String[]{"*"}, "type == \"COW\" and date==?" , new String[]{date},
				"factory", null, null);
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			list.add(new Prices(cursor));
		}
		cursor.close();
		long timeEnd = SystemClock.elapsedRealtime();
		long myTime = timeEnd - timeStart;
		System.out.println("Time in prod "+myTime);
		return list;
	}
}
