/*
 * Plain holder for a title and description, plus optional image path and script fields.
 */
package iguide.com.farmersjournalapp;

public class PHObject {
  public String phTitle, phDesc;
  public String imagePath;

    public String scriptid;
    public String scriptsrc;

  public PHObject(String title, String desc) {
        this.phTitle = title;
        this.phDesc  = desc;
  }
}
