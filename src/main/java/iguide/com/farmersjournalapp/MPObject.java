package iguide.com.farmersjournalapp;

/**
 * One row of the mart prices: a cattle type, its price per head and the change on last week.
 */
public class MPObject {

    private final String type;
    private final String price;
    private final String diffToLastWeek;

    public MPObject(String type, String price, String diffToLastWeek) {
        this.type = type;
        this.price = price;
        this.diffToLastWeek = diffToLastWeek;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getDiffToLastWeek() {
        return diffToLastWeek;
    }
}
