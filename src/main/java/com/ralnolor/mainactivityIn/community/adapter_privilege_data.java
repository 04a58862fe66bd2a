/*
 * Holds one activity row as set by its constructor. There are no setters, so a row never changes
 * once built. vis is the only int; type and number stay strings and are not parsed here.
 */
package com.ralnolor.mainactivityIn.community;

/**
 * One activity row of the activities tab. type "0" is shown as a card, any other as a full-width
 * picture; vis 0 shows the picture at url. number is the activity's red-packet amount.
 */
public class adapter_privilege_data {
    String id;
    String url;
    String type;
    int vis;
    String number;

    public adapter_privilege_data(String id, String url, String type, int vis, String number) {
        this.id = id;
        this.url = url;
        this.type = type;
        this.vis = vis;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getVis() {
        return vis;
    }

    public String getNumber() {
        return number;
    }
}
