/*
 * Reuses the province adapter unchanged and only widens its row type with a region id. A city row
 * is built from a name and an id, while getView still shows just the name. The listener interface
 * adds nothing to the parent's.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.content.Context;

import java.util.List;

/**
 * City list of the address filter: the province list's rows, each with the city's region id.
 */
public class hospitallistac_city_twolist extends hospitallistac_citylist {

	public hospitallistac_city_twolist(Context context, List<addviewdata> list) {
		super(context, list);
	}

	public static class addviewdata extends hospitallistac_citylist.addviewdata {
		String id;

		public addviewdata(String city, String id) {
			super(city);
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public interface OnMyCheckChangedListener extends hospitallistac_citylist.OnMyCheckChangedListener {
	}
}
