/*
 * Shows one name per row and colours the row at selectID. The adapter never changes selectID
 * itself: a touch only reports the position to the listener. The owner must call setSelectID and
 * refresh the list for the colour to move.
 */
package com.ralnolor.mainactivityIn.doctorandhospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ai_popularize_meiluo.R;

import java.util.List;

/**
 * Province list of the address filter. The row at selectID shows its text in the theme colour; a touch
 * on a row tells the listener which row was chosen.
 */
public class hospitallistac_citylist extends BaseAdapter {
	Context context;
	/**
	 * The wildcard lets the city adapter pass its list of the subclass rows to this constructor.
	 */
	List<? extends addviewdata> list;
	/**
	 * Starts at 0, so the first row is highlighted until the owner picks another.
	 */
	int selectID = 0;
	OnMyCheckChangedListener listener;

	public hospitallistac_citylist(Context context, List<? extends addviewdata> list) {
		this.context = context;
		this.list = list;
	}

	public static class addviewdata {
		String city;

		public addviewdata(String city) {
			this.city = city;
		}

		public String getCity() {
			return city;
		}
	}

	public interface OnMyCheckChangedListener {
		void setSelectID(int selectID);
	}

	public void setSelectID(int selectID) {
		this.selectID = selectID;
	}

	public void setOncheckChanged(OnMyCheckChangedListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hospitallistac_cityitem, null);
		}
		TextView te = (TextView) convertView.findViewById(R.id.cityitem_te);
		te.setText(list.get(position).getCity());
		te.setTextColor(position == selectID ? 0xFFE91E63 : 0xFF333333);
		// Set again on every bind because a recycled row now stands for a different position. The
		// final position is captured for the touch.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
					listener.setSelectID(position);
				}
				// Returning false leaves the touch unconsumed, so the row's normal press and click
				// handling still run.
				return false;
			}
		});
		return convertView;
	}
}
