/*
 * Binds Channel entries from an ItemList to item_saishi rows for a list view, caching each row's
 * child views in a FixtureHolder kept in the view's tag so recycled rows skip the lookups. getView
 * parses each entry's time string into a weekday label and an HH:mm time, trims the league name,
 * and switches the row between a two-team block with logos and a single match-name line. The
 * highlighted row is held in selectedPosition, which is set from outside and applied when getView
 * binds that position.
 */
package com.sytelin.superlivebox.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.ImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FixtureAdapter extends BaseAdapter {
	private Context context;
	private ItemList fixtures;
	private SimpleDateFormat fullDateFormat;
	private SimpleDateFormat weekdayFormat;
	private SimpleDateFormat timeFormat;
	private Calendar calendar;
	private float density;
	private boolean showSelection = false;
	/**
	 * -1, or any negative value, leaves every row unselected.
	 */
	private int selectedPosition = -1;

	private SuperLiveApplication application;

	public FixtureAdapter(Context context, ItemList fixtures) {
		this.context = context;
		this.fixtures = fixtures;
		// Parsing and formatting use the default locale and time zone, so the weekday text from E
		// depends on the device language.
		this.fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.weekdayFormat = new SimpleDateFormat("E");
		this.timeFormat = new SimpleDateFormat("HH:mm");
		this.calendar = new GregorianCalendar();
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.density = dm.density;

		application = (SuperLiveApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return fixtures.size();
	}

	@Override
	public Object getItem(int position) {
		return fixtures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the position; the highlight changes once rows are bound again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FixtureHolder holder;

		// A new row is inflated without a parent and its child views are looked up once; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_saishi, null, false);
			holder = new FixtureHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.leagueText = (TextView) convertView
					.findViewById(R.id.tv_league);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.matchNameText = (TextView) convertView
					.findViewById(R.id.tv_match_name);
			holder.homeText = (TextView) convertView.findViewById(R.id.tv_home);
			holder.awayText = (TextView) convertView.findViewById(R.id.tv_away);
			holder.sourceText = (TextView) convertView
					.findViewById(R.id.tv_source);
			holder.vsText = (TextView) convertView.findViewById(R.id.tv_vs);
			holder.timeLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_time);
			holder.homeLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_home);
			holder.awayLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_away);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_sszb_list);
			holder.rowLayout.setSelected(false);
			holder.homeLogo = (ImageView) convertView
					.findViewById(R.id.iv_home);
			holder.awayLogo = (ImageView) convertView
					.findViewById(R.id.iv_away);
			convertView.setTag(holder);
		} else {
			holder = (FixtureHolder) convertView.getTag();
		}

		// Selection is set both ways on every bind because a recycled row may still be marked
		// selected from another position.
		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.rowLayout.setSelected(true);
		} else {
			holder.rowLayout.setSelected(false);
		}

		// Every entry must be a Channel, as it is cast here.
		Channel channel = (Channel) fixtures.get(position);

		// channel.getTime() must start with yyyy-MM-dd HH:mm:ss, read in the default time zone; on
		// ParseException the stack trace is printed, the date and time are cleared (a recycled
		// row holds another match's) and the rest of the row is still bound.
		try {
			// 日期处理
			Date date = fullDateFormat.parse(channel.getTime());
			String weekday = weekdayFormat.format(date);

			// HH:mm keeps hours and minutes, so a time of 19:30:45 shows as 19:30.
			String timeData = timeFormat.format(date);
			// Only the "星期" prefix is replaced, so "星期三" becomes "周三"; weekday text without that
			// prefix is shown unchanged.
			holder.dateText.setText(weekday.replace("星期", "周"));

			holder.timeText.setText(timeData);

		} catch (ParseException e) {
			e.printStackTrace();
			holder.dateText.setText("");
			holder.timeText.setText("");
		}

		// 联赛处理
		String league = channel.getLeague();
		String tempLeague = "";
		// League names longer than 10 characters keep their first 10, so a 14-character name loses
		// its last 4; a null league throws here.
		if (league.length() > 10) {
			tempLeague = league.substring(0, 10);
		} else {
			tempLeague = league;
		}
		holder.leagueText.setText(tempLeague);

		// 比赛与比分处理
		String homeName = channel.getHomeName();
		String awayName = channel.getAwayName();
		// A non-empty home name selects the team block; otherwise only the match name is shown.
		// Every visibility is set in both branches so a recycled row drops the other layout.
		if (homeName != null && !"".equals(homeName)) {
			holder.homeLayout.setVisibility(View.VISIBLE);
			holder.awayLayout.setVisibility(View.VISIBLE);
			// vsText is only shown or hidden here; its text stays as the layout sets it.
			holder.vsText.setVisibility(View.VISIBLE);
			holder.matchNameText.setVisibility(View.GONE);
			String homeLogoURL = channel.getHomeLogo();
			// Only the home logo URL decides: if it is missing, both logos show no_picture;
			// otherwise both URLs go to the loader, the away one unchecked.
			if (homeLogoURL == null || "".equals(homeLogoURL)) {
				holder.homeLogo.setImageResource(R.drawable.no_picture);
				holder.awayLogo.setImageResource(R.drawable.no_picture);
			} else {
				loadLogo(homeLogoURL, holder.homeLogo);
				loadLogo(channel.getAwayLogo(), holder.awayLogo);
			}

			holder.homeText.setText(homeName);
			holder.awayText.setText(awayName);
		} else {
			holder.homeLayout.setVisibility(View.GONE);
			holder.awayLayout.setVisibility(View.GONE);
			holder.vsText.setVisibility(View.GONE);
			holder.matchNameText.setVisibility(View.VISIBLE);
			holder.matchNameText.setText(channel.getMatchName());
		}

		// source处理
		holder.sourceText.setText(channel.getSource());

		return convertView;
	}

	/**
	 * Every logo load goes through the one image loader and display options held statically in
	 * ImageOptions.
	 */
	private void loadLogo(String url, ImageView icon) {
		ImageOptions.imageLoader.displayImage(url, icon, ImageOptions.displayOptions);
	}

	/**
	 * Caches the row's child views so getView looks them up only when it inflates a row.
	 */
	class FixtureHolder {
		LinearLayout timeLayout;
		LinearLayout awayLayout;
		LinearLayout homeLayout;
		RelativeLayout rowLayout;
		TextView dateText;
		TextView timeText;
		TextView leagueText;
		TextView matchNameText;
		TextView homeText;
		TextView awayText;
		TextView sourceText;
		TextView vsText;
		ImageView homeLogo;
		ImageView awayLogo;
	}

}
