/*
 * Shows a remote-control screen of match replays. It has a column of category tabs, read from
 * shared preferences or falling back to a single default tab, and a two-column grid of matches. On
 * create, LoadMatchesTask fetches the first page with an empty date key. Pressing D-pad down on
 * the last grid row runs LoadMoreTask, which takes the date of the last listed match and appends
 * the next page. Clicking a match runs PlayMatchTask, which turns its replay sources into a play
 * list and opens PlayingActivity. The tasks and UI callbacks share matches, matchAdapter, dateKey,
 * calendar and noMoreData.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.adapter.ScheduleAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.FixtureItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.model.ReplaySource;
import com.sytelin.superlivebox.response.ImageOptions;
import com.sytelin.superlivebox.response.LoadingDialog;
import com.sytelin.superlivebox.response.PreferenceObjectStore;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SSHFActivity extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private SharedPreferences prefs;
	private LinearLayout typeLayout;
	private ImageView topArrow;
	private ImageView bottomArrow;
	private GridView gridView;
	private TextView dateText;
	private GregorianCalendar calendar;
	/**
	 * Source of the tabs, read by index through currentTab, so it must never be empty; onCreate
	 * guarantees at least one entry.
	 */
	private ItemList categories = new ItemList();
	/**
	 * Passed to every replay list request; this class never assigns it beyond the initial 0.
	 */
	int categoryId = 0;
	private ItemList matches;
	private ScheduleAdapter matchAdapter;
	/**
	 * Holds one inflated tab per category, in the same order, so index i here matches index i in
	 * categories.
	 */
	private List tabViews = new ArrayList();
	int currentTab = 0;
	/**
	 * Empty for the first page; LoadMoreTask overwrites it with the yyyy-MM-dd date of the last
	 * loaded match.
	 */
	private String dateKey = "";
	private SimpleDateFormat dateTimeFormat;
	private SimpleDateFormat weekFormat;
	private SimpleDateFormat dateFormat;
	int selectedPosition = 0;
	private boolean gridFocused = false;
	/**
	 * True while a page load is running and after the server returned an empty page; maybeLoadMore
	 * skips loading in both cases.
	 */
	boolean noMoreData = false;
	private int focusedTab = 0;

	private final int STATE_OFF = 0;
	private final int STATE_ON = 1;
	private final int STATE_NONE = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sszb);
		prefs = getSharedPreferences("cates", Activity.MODE_PRIVATE);
		// Reads the list stored under "huifang". When it is missing or empty, a default tab with
		// typeId 1 is added so that currentTab 0 is a valid index.
		ItemList list = (ItemList) PreferenceObjectStore.getObject(prefs,
				"huifang");
		if (list != null) {
			categories.addAll(list);
		}
		if (categories.size() == 0) {
			Category category = new Category();
			category.setName("足球");
			category.setTypeId(1);
			categories.add(category);
		}
		initViews();
	}

	private void initViews() {
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		weekFormat = new SimpleDateFormat("yyyy-MM-dd E");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Shared with LoadMoreTask, which sets it from a match time on the background thread.
		calendar = new GregorianCalendar();
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		typeLayout.setOnFocusChangeListener(this);
		gridView = (GridView) findViewById(R.id.gv_sszb);
		gridView.setOnItemSelectedListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnFocusChangeListener(this);
		topArrow = (ImageView) findViewById(R.id.iv_top);
		bottomArrow = (ImageView) findViewById(R.id.iv_bottom);
		// Both arrows stay hidden until onItemSelected sets them from the selected grid position.
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);
		dateText = (TextView) findViewById(R.id.tv_sszb_date);
		matches = new ItemList();
		matchAdapter = new ScheduleAdapter(this, matches);
		gridView.setAdapter(matchAdapter);
		buildTabs();
		// Focusing the layout triggers onFocusChange, which passes focus on to the tab at
		// currentTab.
		typeLayout.requestFocus();
		new LoadMatchesTask().execute();
	}

	private void buildTabs() {
		tabViews.clear();
		for (int i = 0; i < categories.size(); i++) {
			Category category = (Category) categories.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.type_tab,
					null);
			TextView title = (TextView) view.findViewById(R.id.tv_type);
			title.setText(category.getName());
			// The title and icon get tags that encode the tab index with different suffixes, so
			// the two stay distinguishable by tag.
			title.setTag(i + "@");
			ImageView icon = (ImageView) view.findViewById(R.id.iv_indicator);
			icon.setTag(i + "#");
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 50);
			layoutParams.topMargin = 20;
			view.setLayoutParams(layoutParams);
			view.setTag(Integer.valueOf(i));
			view.setFocusable(true);
			tabViews.add(view);
			if (category.getIconUrl() != null && !"".equals(category.getIconUrl())) {
				ImageOptions.imageLoader.displayImage(category.getIconUrl(), icon,
						ImageOptions.displayOptions);
			}
			// Each tab's focus changes go to a TypeFocusListener bound to that tab's category.
			view.setOnFocusChangeListener(new TypeFocusListener(this, category));
			typeLayout.addView(view);
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ll_type:
			if (hasFocus) {
				for (int i = 0; i < tabViews.size(); i++) {
					if (i == currentTab) {
						View view = (View) tabViews.get(i);
						view.setFocusable(true);
						view.requestFocus();
					}
				}
			}
			break;
		// Losing focus clears the grid highlight. Gaining focus enlarges the current tab's title
		// and gives it a background, so the tab stays marked while the user moves through the
		// grid.
		case R.id.gv_sszb:
			if (!hasFocus) {
				gridFocused = false;
				matchAdapter.setSelectedPosition(-1);
				matchAdapter.notifyDataSetChanged();
				gridView.setSelection(AdapterView.INVALID_POSITION);
				return;
			}
			gridFocused = true;
			// Set to -1 while the grid holds focus, because no tab is focused then.
			focusedTab = -1;
			Category cate = (Category) categories.get(currentTab);
			View view = (View) tabViews.get(currentTab);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_indicator);
			TextView title = (TextView) view.findViewById(R.id.tv_type);
			if (cate.getIconUrl() != null && !"".equals(cate.getIconUrl())) {
				ImageOptions.imageLoader.displayImage(cate.getIconUrl(), icon,
						ImageOptions.displayOptions);
			}
			title.setTextSize(22);
			title.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.text_type_bg));
			break;
		}
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		matchAdapter.setSelectedPosition(position);
		matchAdapter.notifyDataSetChanged();
		selectedPosition = position;
		// The grid has two columns, so positions 0 and 1 form the top row. For example, position 2
		// is on the second row and shows the up arrow.
		if (position > 1) {
			topArrow.setVisibility(View.VISIBLE);
		} else {
			topArrow.setVisibility(View.INVISIBLE);
		}
		// The down arrow hides only when the selection is in the last two positions and noMoreData
		// is set. For example, with 10 matches and noMoreData set, position 8 hides it.
		if (position >= matches.size() - 2 && noMoreData) {
			bottomArrow.setVisibility(View.INVISIBLE);
		} else {
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	public void onNothingSelected(AdapterView parent) {

	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes matches directly because the adapter was built on this same list.
		FixtureItem match = (FixtureItem) matches.get(position);
		new PlayMatchTask(match).execute();
	}

	class PlayMatchTask extends AsyncTask<Void, Void, ItemList> {
		private FixtureItem match;
		private LoadingDialog progressDialog;

		public PlayMatchTask(FixtureItem match) {
			this.match = match;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(SSHFActivity.this);
			progressDialog.showLoadingDialog(SSHFActivity.this, "请稍等...");
		}

		/**
		 * Every listed failure is printed, and null is returned, which makes startPlayback show
		 * the cannot-play toast.
		 */
		protected ItemList fetchStreams(Void... params) {
			final ApiFacade api = ((SuperLiveApplication) getApplicationContext())
					.getApiFacade();
			ItemList streams = null;
			try {

				streams = api.getOneMatchReplay(match.getId());
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (UnauthorizedException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return streams;
		}

		protected void startPlayback(ItemList streams) {
			progressDialog.dismissLoadingDialog();
			if (streams != null && streams.size() > 0) {
				ItemList playList = new ItemList();
				// Each ReplaySource becomes a PlayItem of type "stream" that carries the source's
				// name and URL.
				for (int i = 0; i < streams.size(); i++) {

					PlayItem item = new PlayItem();
					ReplaySource source = (ReplaySource)streams.get(i);
					item.setName(source.getName());
					item.setLink(source.getUrl());
					item.setType("stream");
					playList.add(item);
				}
				Intent intent = new Intent(SSHFActivity.this,
						PlayingActivity.class);
				intent.putExtra("playList", playList);
				intent.putExtra("sourceFrom", "3");
				SSHFActivity.this.startActivity(intent);
			} else {
				Toast.makeText(SSHFActivity.this, "当前比赛无法播放", 500).show();
			}
		}

		protected ItemList doInBackground(Void... vs) {
			return fetchStreams(vs);
		}

		protected void onPostExecute(ItemList streams) {
			startPlayback(streams);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only non-release actions are checked, so a key release never triggers loading. The event
		// always continues to super, so normal focus movement still happens.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				&& event.getAction() != KeyEvent.ACTION_UP) {
			maybeLoadMore("up");
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getAction() != KeyEvent.ACTION_UP) {
			maybeLoadMore("down");
		}
		return super.dispatchKeyEvent(event);
	}

	// Loads the next page when moving down from the last row of the two-column grid.
	public void maybeLoadMore(String key) {
		int count = gridView.getCount();
		int lastRow = 0;
		// lastRow is the number of grid rows, rounded up. For 7 items it is 6/2+1 = 4. For 0
		// items, Java truncates -1/2 to 0, which also gives 1.
		if ((count - 1) / 2 + 1 > 0) {
			lastRow = (count - 1) / 2 + 1;
		} else {
			lastRow = 1;
		}
		// The selection's row is selectedPosition/2+1; for example, position 6 of 7 items is on
		// row 4, the last row. Setting noMoreData before execute blocks a second request until
		// onPageLoaded clears it.
		if (selectedPosition / 2 + 1 == lastRow && key.equals("down") && !noMoreData) {
			noMoreData = true;
			new LoadMoreTask().execute();
		}
	}

	class LoadMoreTask extends AsyncTask<Void, Void, ItemList> {
		private LoadingDialog progressDialog;
		private Exception error = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(SSHFActivity.this);
			progressDialog.showLoadingDialog(SSHFActivity.this, "请稍等...");
		}

		protected ItemList fetchNextPage(Void... params) {
			ItemList list = null;
			if (matches.size() > 0) {
				FixtureItem match = (FixtureItem) matches.get(matches.size() - 1);
				try {
					// The time is parsed with dateTimeFormat. If parsing fails, dateKey keeps its
					// previous value, which is the last page's date or empty.
					Date date = dateTimeFormat.parse(match.getTime());
					calendar.setTime(date);
					// Adding zero days leaves the date unchanged, so the request uses the same day
					// as the last loaded match.
					calendar.add(Calendar.DAY_OF_MONTH, 0);
					dateKey = dateFormat.format(calendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				final ApiFacade api = ((SuperLiveApplication) SuperLiveApplication.appContext)
						.getApiFacade();
				try {
					list = api.getReplayList(dateKey, categoryId);
				} catch (Exception e) {
					// Any exception leaves list null, so onPageLoaded only clears the loading flag
					// and dismisses the dialog.
					error = e;
				}
			} else {
				// An empty match list yields an empty page, which onPageLoaded treats as the end
				// of the data.
				list = new ItemList();
			}
			return list;
		}

		protected void onPageLoaded(ItemList list) {
			progressDialog.dismissLoadingDialog();
			// noMoreData is cleared first so that a failed (null) load can be retried by pressing
			// down again. An empty page sets it back to true to stop further paging.
			noMoreData = false;
			if (list != null) {
				matches.addAll(list);
				matchAdapter.notifyDataSetChanged();
				if (list.size() == 0) {
					Toast.makeText(SSHFActivity.this, "到底啦!", 1000).show();
					noMoreData = true;
					bottomArrow.setVisibility(View.INVISIBLE);
				} else {
					bottomArrow.setVisibility(View.VISIBLE);
				}
			}
		}

		protected ItemList doInBackground(Void... params) {
			return fetchNextPage(params);
		};

		protected void onPostExecute(ItemList list) {
			onPageLoaded(list);
		}
	}

	class LoadMatchesTask extends AsyncTask<Void, Void, ItemList> {
		private LoadingDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(SSHFActivity.this);
			progressDialog.showLoadingDialog(SSHFActivity.this, "请稍等...");
		}

		protected ItemList fetchMatches(Void... params) {
			// The first page is always requested with an empty date key, and any date left by an
			// earlier LoadMoreTask is discarded.
			dateKey = "";
			final ApiFacade api = ((SuperLiveApplication) SuperLiveApplication.appContext)
					.getApiFacade();
			// This local shadows the matches field, so the background thread never touches the
			// adapter's list; only onMatchesLoaded updates that list, on the UI thread.
			ItemList matches = null;
			try {
				matches = api.getReplayList(dateKey, categoryId);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (UnauthorizedException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return matches;
		}

		protected void onMatchesLoaded(ItemList list) {
			progressDialog.dismissLoadingDialog();
			// On failure the result is null, and the previously shown matches are kept instead of
			// being cleared.
			if (list != null) {
				matches.clear();
				matches.addAll(list);
				matchAdapter.notifyDataSetChanged();
			}
		}

		protected ItemList doInBackground(Void... params) {
			return fetchMatches(params);
		};

		protected void onPostExecute(ItemList list) {
			onMatchesLoaded(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs onResume and onPause called as a pair, matching
		// the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
