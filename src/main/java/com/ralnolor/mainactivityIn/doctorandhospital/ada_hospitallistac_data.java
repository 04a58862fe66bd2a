/*
 * Holds one row of plain strings, set by the constructor and read through getters by
 * ada_hospitallistac. The ids, the counts and the yes/no flag are all kept as unparsed text.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

public class ada_hospitallistac_data {
    /**
     * The parameters are in a different order from the field declarations; because all nine are
     * Strings, swapped arguments still compile, so check each position when calling.
     */
    public ada_hospitallistac_data(String id, String url, String name, String level, String xiangmu, String dizi, String isredpac, String numberhbao, String numberyuyue) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.level = level;
        this.xiangmu = xiangmu;
        this.dizi = dizi;
        this.isredpac = isredpac;
        this.numberhbao = numberhbao;
        this.numberyuyue = numberyuyue;
    }

    /**
     * The fields are package-private, so code in this package can also change them without the
     * setters.
     */
    String id;
    String numberhbao;
    String numberyuyue;
    String url;
    String name;
    String level;
    /**
     * Read as a comma-separated list, of which the adapter shows at most the first three items.
     */
    String xiangmu;
    String dizi;
    /**
     * The adapter compares this with "yes"; when it is null, that comparison throws.
     */
    String isredpac;

    public String getNumberhbao() {
        return numberhbao;
    }

    public void setNumberhbao(String numberhbao) {
        this.numberhbao = numberhbao;
    }

    public String getNumberyuyue() {
        return numberyuyue;
    }

    public void setNumberyuyue(String numberyuyue) {
        this.numberyuyue = numberyuyue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getXiangmu() {
        return xiangmu;
    }

    public void setXiangmu(String xiangmu) {
        this.xiangmu = xiangmu;
    }

    public String getDizi() {
        return dizi;
    }

    public void setDizi(String dizi) {
        this.dizi = dizi;
    }

    public String getIsredpac() {
        return isredpac;
    }

    public void setIsredpac(String isredpac) {
        this.isredpac = isredpac;
    }
}
