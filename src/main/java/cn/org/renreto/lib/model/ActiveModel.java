/*
 * Plain bean for one activity offered to the user, with a getter and setter for each private field
 * and no logic of its own. The underscored names are used unchanged in the accessors, so any
 * property-based mapping sees them under those exact names.
 */
package cn.org.renreto.lib.model;

/**
 * An activity (meeting) offered to the user: name, place, time span, photo flag and the user's
 * registration state ("missing" / "pending").
 */
public class ActiveModel extends BaseModel {

    private String id;
    private String name;
    private String place;
    /**
     * Start of the activity, kept as the server's text; no date format is parsed here.
     */
    private String convoke_from;
    /**
     * End of the activity, also raw text, so ordering it against convoke_from is left to the
     * reader.
     */
    private String convoke_to;
    private boolean photo;
    /**
     * Registration state as a raw string, such as missing or pending; other values are neither
     * rejected nor mapped here.
     */
    private String regstat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getConvoke_from() {
        return convoke_from;
    }

    public void setConvoke_from(String convoke_from) {
        this.convoke_from = convoke_from;
    }

    public String getConvoke_to() {
        return convoke_to;
    }

    public void setConvoke_to(String convoke_to) {
        this.convoke_to = convoke_to;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public String getRegstat() {
        return regstat;
    }

    public void setRegstat(String regstat) {
        this.regstat = regstat;
    }
}
