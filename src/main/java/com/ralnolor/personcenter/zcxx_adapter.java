// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.personcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class zcxx_adapter extends BaseAdapter {
    List<addviewdata> list;

    public zcxx_adapter(Context context, List<addviewdata> list) {
        this.list = list;
    }

    public static class addviewdata {
        public addviewdata(String title, String body) {
        }
    }

    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
