/*
 * Binds records of three strings to redpac_item rows, keeping the views in an addview tag so
 * recycled rows only receive new text. The strings are shown exactly as given, so callers supply
 * the amount, source and time already formatted. Padding from frist_main.Width is set once per
 * inflated row.
 */
package com.ralnolor.personcenter_redpac;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

/** A record row: amount, where from (or the hospital) and time. zijin_adapter shares it. */
public class redpac_adapter extends BaseAdapter {
	/**
	 * The list is held by reference and must not be null, because getCount calls size on it.
	 */
	List<addviewdata> list;
	Context context;

	public redpac_adapter(Context context, List<addviewdata> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addview add;
		if (convertView == null) {
			// Inflating with a null root ignores the layout_ attributes of the item's root
			// element.
			convertView = LayoutInflater.from(context).inflate(R.layout.redpac_item, null);
			add = new addview();
			add.lin = (LinearLayout) convertView.findViewById(R.id.redpacitem_lin);
			add.tenum = (TextView) convertView.findViewById(R.id.redpacitem_tenum);
			add.tename = (TextView) convertView.findViewById(R.id.redpacitem_tename);
			add.tetime = (TextView) convertView.findViewById(R.id.redpacitem_tetime);
			int Width = frist_main.Width;
			// Values truncate to whole pixels: at width 720, 720*30/750 = 28.8 gives 28 and
			// 720*20/750 = 19.2 gives 19.
			add.lin.setPadding(Width * 30 / 750, Width * 20 / 750, Width * 30 / 750, Width * 20 / 750);
			add.tetime.setPadding(0, Width * 8 / 750, 0, 0);
			convertView.setTag(add);
		} else {
			add = (addview) convertView.getTag();
		}
		addviewdata data = list.get(position);
		add.tenum.setText(data.getAmount());
		add.tename.setText(data.getName());
		add.tetime.setText(data.getTime());
		return convertView;
	}

	/**
	 * This type is public static, so zijin_adapter's constructor can name it as the inherited
	 * member type addviewdata.
	 */
	public static class addviewdata {
		String amount;
		String name;
		String time;

		public addviewdata(String amount, String name, String time) {
			this.amount = amount;
			this.name = name;
			this.time = time;
		}

		public String getAmount() {
			return amount;
		}

		public String getName() {
			return name;
		}

		public String getTime() {
			return time;
		}
	}

	static class addview {
		LinearLayout lin;
		TextView tenum;
		TextView tename;
		TextView tetime;
	}
}
