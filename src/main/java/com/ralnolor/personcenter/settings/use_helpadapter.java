// SKELETON: compile placeholder, replaced by the real class.
package com.ralnolor.personcenter.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class use_helpadapter extends BaseAdapter {
    List<addviewdata> list;

    public use_helpadapter(Context context, List<addviewdata> list) {
        this.list = list;
    }

    public static class addviewdata {
        public addviewdata(String question, String answer) {
        }
    }

    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
