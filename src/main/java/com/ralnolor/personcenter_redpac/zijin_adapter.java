/*
 * Reuses redpac_adapter unchanged; the addviewdata it names is the inherited
 * redpac_adapter.addviewdata.
 */
package com.ralnolor.personcenter_redpac;

import android.content.Context;

import java.util.List;

/** Funds rows (-fee, hospital, time) look like red-packet rows. */
public class zijin_adapter extends redpac_adapter {

	public zijin_adapter(Context context, List<addviewdata> list) {
		super(context, list);
	}
}
