/*
 * Holds one entry in the list that DeviceAdapter draws: display strings, a view type that selects
 * header or row binding, and a flag used only by the header.
 */
package iguide.com.farmersjournalapp;

public class DeviceItem {

    private String name, fingerprint, created, authd, id;
    private int viewType;
    /**
     * The constructor does not set this field, so it starts at 0 and the header button stays
     * hidden until setShowAuthBtn(1) is called.
     */
    private int showAuthBtn;

    public DeviceItem(String name, String fingerprint, String created, String authd, int viewtype, String id) {
        this.name = name;
        this.fingerprint = fingerprint;
        this.created = created;
        this.authd = authd;
        this.viewType = viewtype;
        this.id = id;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getFingerprint() { return fingerprint; }

    public void setFingerprint(String fingerprint) { this.fingerprint = fingerprint; }

    public String getCreated() { return created; }

    public void setCreated(String created) { this.created = created; }

    public String getAuthd() { return authd; }

    public void setAuthd(String authd) { this.authd = authd; }

    public int getViewType() { return viewType; }

    public void setViewType(int viewType) { this.viewType = viewType; }

    public int getShowAuthBtn() {return showAuthBtn; }

    public void setShowAuthBtn(int showAuthBtn) { this.showAuthBtn = showAuthBtn; }

    /**
     * id has no setter, so it stays as given to the constructor.
     */
    public String getID() { return id; }

}
