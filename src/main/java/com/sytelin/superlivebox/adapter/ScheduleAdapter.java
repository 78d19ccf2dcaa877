/*
 * Binds FixtureItem entries to item_saishi rows. Each row shows a weekday label and an HH:mm time
 * parsed from the entry's time string, a trimmed league name, either a two-team block with logos
 * and score or a single match-name line, and the source. Child views are cached in a MatchHolder
 * kept in the row's tag. The highlighted row is held in selectedPosition, which is set from
 * outside and applied whenever getView binds that position.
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
import com.sytelin.superlivebox.model.FixtureItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.ImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// 直播赛事
public class ScheduleAdapter extends BaseAdapter {
	private Context context;
	private ItemList matches;
	private SimpleDateFormat fullDateFormat;
	private SimpleDateFormat weekdayFormat;
	private SimpleDateFormat timeFormat;
	private Calendar calendar;
	private float density;
	private boolean showSelection = false;
	/**
	 * A negative value, including the starting -1, means no row is selected.
	 */
	private int selectedPosition = -1;
	
	private SuperLiveApplication application;

	public ScheduleAdapter(Context context, ItemList matches) {
		this.context = context;
		this.matches = matches;
		// All three formats use the default locale and time zone, so the weekday text depends on
		// the device language.
		this.fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.weekdayFormat = new SimpleDateFormat("E");
		this.timeFormat = new SimpleDateFormat("HH:mm");
		this.calendar = new GregorianCalendar();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.density = dm.density;
		
		application = (SuperLiveApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return matches.size();
	}

	@Override
	public Object getItem(int position) {
		return matches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only stores the position; rows show it when they are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchHolder holder;

		// A new row is inflated without a parent and its views are looked up once; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_saishi, null, false);
			holder = new MatchHolder();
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
			holder.homeLogo = (ImageView) convertView.findViewById(R.id.iv_home);
			holder.awayLogo = (ImageView) convertView.findViewById(R.id.iv_away);
			convertView.setTag(holder);
		} else {
			holder = (MatchHolder) convertView.getTag();
		}
		
		// Selection is set in both directions on every bind, since a recycled row may still be
		// selected from an earlier position.
		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.rowLayout.setSelected(true);
		} else {
			holder.rowLayout.setSelected(false);
        }
		
		// Every entry must be a FixtureItem, as it is cast here.
		FixtureItem match = (FixtureItem) matches.get(position);

		// match.getTime() must start with yyyy-MM-dd HH:mm:ss, read in the default time zone; on
		// ParseException the stack trace is printed, the date and time are cleared (a recycled
		// row holds another match's) and the rest of the row is still bound.
		try {
			// 日期处理
			Date date = fullDateFormat.parse(match.getTime());
			String weekday = weekdayFormat.format(date);
			
			// HH:mm drops the seconds, so a time of 19:30:45 shows as 19:30.
			String timeData = timeFormat.format(date);
			// "星期三" becomes "周三"; weekday text without the "星期" prefix stays as it is.
			holder.dateText.setText(weekday.replace("星期", "周"));
	
			holder.timeText.setText(timeData);
		} catch (ParseException e) {
			e.printStackTrace();
			holder.dateText.setText("");
			holder.timeText.setText("");
		}

		// 联赛处理
		String league = match.getLeague();
		String tempLeague = "";
		// Names over 10 characters are cut to their first 10, so a 14-character league loses its
		// last 4; a null league throws.
		if (league.length() > 10) {
			tempLeague = league.substring(0, 10);
		}else{
			tempLeague = league;
		}
		holder.leagueText.setText(tempLeague);

		// 比赛与比分处理
		String homeLogoUrl = match.getHomeLogo();
		// Here the home logo URL, not the home name, picks the team block; without it only the
		// match name shows. Visibility is set in both branches so a recycled row drops the other
		// layout.
		if (homeLogoUrl != null && !"".equals(homeLogoUrl)) {
			holder.homeLayout.setVisibility(View.VISIBLE);
			holder.awayLayout.setVisibility(View.VISIBLE);
			holder.vsText.setVisibility(View.VISIBLE);
			holder.matchNameText.setVisibility(View.GONE);
			loadLogo(homeLogoUrl, holder.homeLogo);
			// The away logo URL is passed to the loader without an empty check.
			loadLogo(match.getAwayLogo(), holder.awayLogo);
			// The score is written only when the home score is non-empty, as home-away, e.g.
			// "2-1"; otherwise vsText shows VS, as a recycled row may hold another match's score.
			if (match.getHomeScore() != null
					&& !"".equals(match.getHomeScore())) {
				holder.vsText.setText(match.getHomeScore() + "-"
						+ match.getAwayScore());
			} else {
				holder.vsText.setText("VS");
			}
			// Team names are set only in this branch; the other branch hides their layouts
			// instead.
			holder.homeText.setText(match.getHomeName());
			holder.awayText.setText(match.getAwayName());
		} else {
			holder.homeLayout.setVisibility(View.GONE);
			holder.awayLayout.setVisibility(View.GONE);
			holder.vsText.setVisibility(View.GONE);
			holder.matchNameText.setVisibility(View.VISIBLE);
			holder.matchNameText.setText(match.getMatchName());
		}

		// source处理
		holder.sourceText.setText(match.getSource());

		return convertView;
	}
	
	/**
	 * Logo loads share the image loader and display options held statically in ImageOptions.
	 */
	private void loadLogo(String url, ImageView icon) {
		ImageOptions.imageLoader.displayImage(url, icon,
				ImageOptions.displayOptions);
	}

	/**
	 * Caches the row's child views so getView looks them up only when it inflates a row.
	 */
	class MatchHolder {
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
