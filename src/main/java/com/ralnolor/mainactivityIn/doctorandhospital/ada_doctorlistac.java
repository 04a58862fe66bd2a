// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ada_doctorlistac extends BaseAdapter {
    List<ada_doctorlistac_data> list;

    public ada_doctorlistac(Context context, List<ada_doctorlistac_data> list) {
        this.list = list;
    }

    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
