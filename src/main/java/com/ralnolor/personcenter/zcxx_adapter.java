/*
 * Adapts title and body pairs into zcxx_item rows. Rows are recycled across positions, and a row's
 * style depends on whether its body is empty, so getView sets typeface, size, top padding and body
 * visibility on every bind rather than only at inflation. Without that, a reused heading view
 * would keep its bold text and hidden body on an ordinary row.
 */
package com.ralnolor.personcenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnolor.mainactivityIn.frist_main;
import com.example.ai_popularize_meiluo.R;

import java.util.List;

/** The agreement's rows: a row with an empty body is a heading. */
public class zcxx_adapter extends BaseAdapter {
	List<addviewdata> list;
	Context context;

	public zcxx_adapter(Context context, List<addviewdata> list) {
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
		int Width = frist_main.Width;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zcxx_item, null);
			add = new addview();
			add.lin = (LinearLayout) convertView.findViewById(R.id.zcxxitem_lin);
			add.tetitle = (TextView) convertView.findViewById(R.id.zcxxitem_tetitle);
			add.tebody = (TextView) convertView.findViewById(R.id.zcxxitem_tebody);
			// The outer padding is the same for every row, so it is set only when a row is
			// inflated.
			add.lin.setPadding(Width * 30 / 750, 0, Width * 30 / 750, Width * 12 / 750);
			convertView.setTag(add);
		} else {
			add = (addview) convertView.getTag();
		}
		addviewdata data = list.get(position);
		add.tetitle.setText(data.getTitle());
		add.tebody.setText(data.getBody());
		// isEmpty treats null and "" alike. At width 1080, ("标题", "") gets bold 17sp, a top
		// padding of 43 and a GONE body, while a row with body text gets normal 15sp and a padding
		// of 17.
		boolean heading = TextUtils.isEmpty(data.getBody());
		add.tetitle.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
		add.tetitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, heading ? 17 : 15);
		add.tetitle.setPadding(0, heading ? Width * 30 / 750 : Width * 12 / 750, 0, 0);
		add.tebody.setVisibility(heading ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public static class addviewdata {
		String title;
		String body;

		public addviewdata(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	static class addview {
		LinearLayout lin;
		TextView tetitle;
		TextView tebody;
	}
}
