/*
 * Adapts a list of question and answer pairs into usehelp_item rows. getView inflates a row only
 * when no recycled view is given, keeps its views in an addview holder stored as the tag, and
 * rebinds both texts on every call. The padding scaled from frist_main.Width is applied once at
 * inflation, since it is the same for every row.
 */
package com.ralnolor.personcenter.settings;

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

public class use_helpadapter extends BaseAdapter {
	/**
	 * The list is held by reference and must not be null, because getCount calls size on it;
	 * changes show after notifyDataSetChanged.
	 */
	List<addviewdata> list;
	Context context;

	public use_helpadapter(Context context, List<addviewdata> list) {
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
		// The position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		addview add;
		if (convertView == null) {
			// Inflating with a null root drops the layout_ attributes of the item's root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.usehelp_item, null);
			add = new addview();
			add.lin = (LinearLayout) convertView.findViewById(R.id.usehelpitem_lin);
			add.teques = (TextView) convertView.findViewById(R.id.usehelpitem_teques);
			add.teans = (TextView) convertView.findViewById(R.id.usehelpitem_teans);
			int Width = frist_main.Width;
			add.lin.setPadding(Width * 30 / 750, Width * 24 / 750, Width * 30 / 750, Width * 24 / 750);
			add.teans.setPadding(0, Width * 12 / 750, 0, 0);
			convertView.setTag(add);
		} else {
			// A recycled view already has its holder, so the lookups and padding are skipped.
			add = (addview) convertView.getTag();
		}
		addviewdata data = list.get(position);
		add.teques.setText(data.getQuestion());
		add.teans.setText(data.getAnswer());
		return convertView;
	}

	/**
	 * This is an immutable pair whose fields are set only through the constructor.
	 */
	public static class addviewdata {
		String question;
		String answer;

		public addviewdata(String question, String answer) {
			this.question = question;
			this.answer = answer;
		}

		public String getQuestion() {
			return question;
		}

		public String getAnswer() {
			return answer;
		}
	}

	static class addview {
		LinearLayout lin;
		TextView teques;
		TextView teans;
	}
}
