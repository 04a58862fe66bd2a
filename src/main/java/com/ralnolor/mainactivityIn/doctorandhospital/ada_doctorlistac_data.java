/*
 * Holds one doctor row as six strings fixed by the constructor, with no setters. The adapter shows
 * ziye and namehos as given, splits item on commas and shows at most three entries.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

/**
 * One row of the doctor list. item holds the specialties, comma separated.
 */
public class ada_doctorlistac_data {
    String id;
    String url;
    String name;
    String ziye;
    String item;
    String namehos;

    public ada_doctorlistac_data(String id, String url, String name, String ziye, String item, String namehos) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.ziye = ziye;
        this.item = item;
        this.namehos = namehos;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getZiye() {
        return ziye;
    }

    public String getItem() {
        return item;
    }

    public String getNamehos() {
        return namehos;
    }
}
