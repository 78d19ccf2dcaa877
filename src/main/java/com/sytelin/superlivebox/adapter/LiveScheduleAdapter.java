/*
 * Binds Channel entries to item_main_home_sszb rows, each showing a relative day label with an
 * HH:mm time and the match name. Row views are cached in a ScheduleHolder kept in the view's tag,
 * and the three date formats are created once and reused on every bind.
 */
package com.sytelin.superlivebox.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LiveScheduleAdapter extends BaseAdapter {
	private Context context;
	private ItemList items;
	private SimpleDateFormat fullDateFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat timeFormat;
	private Calendar calendar;

	public LiveScheduleAdapter(Context context, ItemList items) {
		this.context = context;
		this.items = items;
		this.fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.dayFormat = new SimpleDateFormat("MM-dd");
		this.timeFormat = new SimpleDateFormat("HH:mm");

		this.calendar = new GregorianCalendar();

		// The cast requires context to be an Activity; any other Context throws
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScheduleHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_home_sszb, null, false);
			holder = new ScheduleHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.matchNameText = (TextView) convertView
					.findViewById(R.id.tv_match_name);
			convertView.setTag(holder);
		} else {
			holder = (ScheduleHolder) convertView.getTag();
		}

		// Every entry must be a Channel, as it is cast here.
		Channel channel = (Channel) items.get(position);
		try {
			Date date = fullDateFormat.parse(channel.getTime());
			// Days are compared as MM-dd text against today and the moments 24 hours before and
			// after, all in the default time zone.
			String timeData = dayFormat.format(date);
			String currentTimeData = dayFormat.format(new Date(System
					.currentTimeMillis()));
			// 前后一天（毫秒）
			String yesterdayTimeData = dayFormat.format(new Date(System
					.currentTimeMillis()
					- 86400000L));
			String tomorrowTimeData = dayFormat.format(new Date(System
					.currentTimeMillis()
					+ 86400000L));
			// Today is checked first, then tomorrow, then yesterday. A match tomorrow at 19:30
			// shows "明天 19:30", and any other day keeps its MM-dd text before the time.
			if (timeData.equals(currentTimeData)) {
				timeData = "今天";
			} else if (timeData.equals(tomorrowTimeData)) {
				timeData = "明天";
			} else if (timeData.equals(yesterdayTimeData)) {
				timeData = "昨天";
			}
			String time = timeFormat.format(date);
			holder.timeText.setText(timeData + " " + time);

		} catch (ParseException e) {
			// A recycled row would keep another match's time.
			e.printStackTrace();
			holder.timeText.setText("");
		}
		// The match name is set even when parsing fails.
		holder.matchNameText.setText(channel.getMatchName());
		return convertView;
	}

	class ScheduleHolder {
		TextView timeText;
		TextView matchNameText;

	}

}
