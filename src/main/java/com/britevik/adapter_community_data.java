/*
 * Holds one community post as nine strings that the constructor sets. share is the only field with
 * a setter, so it is the one count that can change after the row is built. The getters return the
 * stored strings as given and never parse imgs or the counts.
 */
package com.britevik;

/**
 * One community post row. imgs is a comma-separated list of up to three file names; views and share
 * are whole numbers.
 */
public class adapter_community_data {
    String id;
    String name;
    String usericon;
    String imgs;
    String views;
    String comments;
    String share;
    String txt;
    String titl;

    public adapter_community_data(String id, String name, String usericon, String imgs, String views, String comments, String share, String txt, String titl) {
        this.id = id;
        this.name = name;
        this.usericon = usericon;
        this.imgs = imgs;
        this.views = views;
        this.comments = comments;
        this.share = share;
        this.txt = txt;
        this.titl = titl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsericon() {
        return usericon;
    }

    public String getImgs() {
        return imgs;
    }

    public String getViews() {
        return views;
    }

    public String getComments() {
        return comments;
    }

    public String getShare() {
        return share;
    }

    /**
     * Replaces the share count. Nothing here checks that the new value is a whole number.
     */
    public void setShare(String share) {
        this.share = share;
    }

    public String getTxt() {
        return txt;
    }

    public String getTitl() {
        return titl;
    }
}
