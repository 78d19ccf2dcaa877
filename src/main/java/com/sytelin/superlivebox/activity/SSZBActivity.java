/*
 * Match-schedule screen with category tabs from a cached list or four defaults, and a grid of
 * Channel entries fetched through ApiFacade.getMatchList for categoryId. InitialTask fills the
 * grid on start. MoreTask appends the day after the last listed match when the D-pad moves down
 * from the bottom row. PlayTask fetches one match's streams and opens PlayingActivity. The tasks
 * share gridItems, queryDate and noMoreData with the UI callbacks, and every grid change happens
 * in onPostExecute followed by notifyDataSetChanged.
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
import com.sytelin.superlivebox.adapter.FixtureAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.CategoryData;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.MatchGroup;
import com.sytelin.superlivebox.model.MatchInfo;
import com.sytelin.superlivebox.model.MediaSource;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.response.ImageOptions;
import com.sytelin.superlivebox.response.LoadingDialog;
import com.sytelin.superlivebox.response.PreferenceObjectStore;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SSZBActivity extends Activity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	
	private LinearLayout typeLayout;
	private GridView gridView;
	private ImageView topArrow,bottomArrow;
	private TextView dateText;
	private FixtureAdapter gridAdapter;
	private ItemList gridItems;
	/**
	 * Index i here matches tabViews index i and the tab tags set in populateTabs.
	 */
	private ItemList typeItems = new ItemList();
	int categoryId = 0;
	private List tabViews = new ArrayList();
	int selectedTab = 0;
	private GregorianCalendar calendar;
	private SimpleDateFormat timeFormat,dayFormat,dateFormat;
	/**
	 * Date sent with getMatchList; InitialTask clears it, and MoreTask sets it to the day after
	 * the last listed match.
	 */
	private String queryDate = "";
	int selectedPosition = 0;
	private boolean gridFocused = false;
	/**
	 * Stops handleDirection from starting a second MoreTask. It is set before the task runs,
	 * cleared in showMore, and set again only when a page comes back empty. It also hides the
	 * bottom arrow near the end.
	 */
	boolean noMoreData = false;
	private SharedPreferences cachePrefs;
	private int lastSelected = 0;
	private final int ZERO_INDEX = 0;
	private final int ONE_INDEX = 1;
	private final int NONE_INDEX = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sszb);
		// Cached categories live under key "match" in the private "cates" preferences; the four
		// defaults below are used only when that entry is missing or empty.
		cachePrefs = getSharedPreferences("cates",Activity.MODE_PRIVATE);
		ItemList cachedTypes = (ItemList) PreferenceObjectStore.getObject(cachePrefs,"match");
		if(cachedTypes!=null)
			typeItems.addAll(cachedTypes);
		//没有缓存时添加默认项目类别
		if(typeItems.size()==0){
			Category hot = new Category();
			hot.setName("热门");
			hot.setTypeId(0);
			typeItems.add(hot);
			
			Category football = new Category();
			football.setName("足球");
			football.setTypeId(1);
			typeItems.add(football);
			
			Category basketball = new Category();
			basketball.setName("篮球");
			basketball.setTypeId(2);
			typeItems.add(basketball);
			
			Category other = new Category();
			other.setName("其他");
			other.setTypeId(3);
			typeItems.add(other);
		}
		initViews();
	}
	
	private void initViews() {
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dayFormat = new SimpleDateFormat("yyyy-MM-dd E");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");	
		calendar = new GregorianCalendar();
		
		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		typeLayout.setOnFocusChangeListener(this);
		gridView = (GridView) findViewById(R.id.gv_sszb);
		gridView.setOnItemSelectedListener(this);		
		gridView.setOnItemClickListener(this);		
		gridView.setOnFocusChangeListener(this);
		
		topArrow = (ImageView) findViewById(R.id.iv_top);
		bottomArrow = (ImageView) findViewById(R.id.iv_bottom);
		topArrow.setVisibility(View.INVISIBLE);
		bottomArrow.setVisibility(View.INVISIBLE);
		
		dateText = (TextView) findViewById(R.id.tv_sszb_date);	
	
		gridItems = new ItemList();
		// gridItems is handed to the adapter once; the tasks later clear and append to this same
		// list object and call notifyDataSetChanged.
		gridAdapter = new FixtureAdapter(this,gridItems);
		gridView.setAdapter(gridAdapter);	
		
		populateTabs();
		typeLayout.requestFocus();
		// Loads the first page for the current categoryId behind a loading dialog.
		new InitialTask().execute();
		
	}
	
	private void populateTabs() {
		tabViews.clear();
		for(int i=0;i<typeItems.size();i++){
			Category type = (Category) typeItems.get(i);
			View tabView = LayoutInflater.from(this).inflate(R.layout.type_tab, null);
			TextView title = (TextView) tabView.findViewById(R.id.tv_type);
			title.setText(type.getName());
			// The tags i+"@" and i+"#" let a focus listener find this tab's title and icon with
			// findViewWithTag; tab 2 gets "2@" and "2#".
			title.setTag(i+"@");
			ImageView icon = (ImageView) tabView.findViewById(R.id.iv_indicator);
			icon.setTag(i+"#");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,50);
			params.topMargin = 20;
			tabView.setLayoutParams(params);
			tabView.setTag(Integer.valueOf(i));
			tabView.setFocusable(true);
			tabViews.add(tabView);
			// 加载默认状态下的图片
			if(type.getIconUrl()!=null&&!"".equals(type.getIconUrl())){
				ImageOptions.imageLoader.displayImage(type.getIconUrl(), icon, ImageOptions.displayOptions);
			}
			tabView.setOnFocusChangeListener(new ItemFocusListener(this,type));
			typeLayout.addView(tabView);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
			case R.id.ll_type:
				// Only the tab at selectedTab is made focusable and asked for focus; with
				// selectedTab 1, focus on the strip moves straight to the second tab.
				if(hasFocus){
					for(int i=0;i<tabViews.size();i++){
						if(i==selectedTab){
							View view = (View) tabViews.get(i);
							view.setFocusable(true);
							view.requestFocus();
						}
					}
				}
			break;
			
			case R.id.gv_sszb:
				if(!hasFocus){
					gridFocused = false;
					gridAdapter.setSelectedPosition(-1);
					gridAdapter.notifyDataSetChanged();
					gridView.setSelection(-1);
				}else{
					// Gaining focus restyles the current tab with its normal icon, size 22 text
					// and the tab background, so it stays marked while focus sits in the grid.
					gridFocused = true;
					 lastSelected = -1;
					Category model = (Category) typeItems.get(selectedTab);
					View tab = (View) tabViews.get(selectedTab);
					ImageView icon = (ImageView) tab.findViewById(R.id.iv_indicator);
					TextView title = (TextView) tab.findViewById(R.id.tv_type);
					if(model.getIconUrl()!=null&&!"".equals(model.getIconUrl())){
						ImageOptions.imageLoader.displayImage(model.getIconUrl(), icon, ImageOptions.displayOptions);
					}
					title.setTextSize(22);
					title.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_type_bg));
				}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Channel match = (Channel) gridItems.get(position);
		new PlayTask(match).execute();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		gridAdapter.setSelectedPosition(position);
		gridAdapter.notifyDataSetChanged();
		this.selectedPosition = position;
		// Positions 0 and 1 form the first row of two, so the up arrow appears only from position
		// 2 on.
		if(position>ONE_INDEX){
			topArrow.setVisibility(View.VISIBLE);
		}else{
			topArrow.setVisibility(View.INVISIBLE);
		}
		
		// The down arrow hides only in the last row when no more data can load; with 6 items and
		// noMoreData true, positions 4 and 5 hide it.
		if(position>= gridItems.size()-2&&noMoreData){
			bottomArrow.setVisibility(View.INVISIBLE);
		}else{
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	class InitialTask extends AsyncTask<Void,Void,CategoryData>{
		
		private LoadingDialog dialog;

		@Override
		protected CategoryData doInBackground(Void... params) {
			return loadInitial(params);
		}

		@Override
		protected void onPostExecute(CategoryData result) {
			showInitial(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(SSZBActivity.this);
			dialog.showLoadingDialog(SSZBActivity.this, "请稍等...");
		}

		private CategoryData loadInitial(Void... params) {
			// queryDate is cleared on each initial load, so a later MoreTask whose date parse
			// fails sends this cleared value rather than an older date.
			queryDate = "";
			CategoryData ret = null;
			ApiFacade apiFacade = ((SuperLiveApplication)getApplicationContext()).getApiFacade();
			// Each failure is only printed and leaves ret null, which showInitial treats as no
			// change.
			try {
				ret = apiFacade.getMatchList(queryDate,categoryId);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (UnauthorizedException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		}

		private void showInitial(CategoryData result) {
			dialog.dismissLoadingDialog();
			if(result!=null){
			gridItems.clear();
			gridItems.addAll(result.getMatches());
			//apply ui changes
			gridAdapter.notifyDataSetChanged();
			}
		}
		
	}
	class PlayTask extends AsyncTask<Void,Void,MatchInfo>{
		
		private Channel match;
		private LoadingDialog dialog;

		public PlayTask(Channel match) {
			this.match = match;
		}

		@Override
		protected MatchInfo doInBackground(Void... params) {
			return fetchStreams(params);
		}

		@Override
		protected void onPostExecute(MatchInfo result) {
			showStreams(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(SSZBActivity.this);
			dialog.showLoadingDialog(SSZBActivity.this, "请稍等...");
		}

		private MatchInfo fetchStreams(Void... params) {
			MatchInfo ret = null;
			ApiFacade apiFacade = ((SuperLiveApplication)getApplicationContext()).getApiFacade();
			try {
				ret = apiFacade.getOneMatch(match.getMatchId(),match.getLiveType());
				
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (UnauthorizedException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		}

		private void showStreams(MatchInfo result) {
			dialog.dismissLoadingDialog();
			if(result!=null){
				ItemList groupList = result.getGroups();
				for(int i=0;i<groupList.size();i++){
					MatchGroup group = (MatchGroup) groupList.get(i);
					ItemList sources = group.getSources();
					// 播放第一个有播放源的分组
					if(sources.size()>0){
						// Each MediaSource of the chosen group is copied field by field into a
						// PlayItem, in source order, to build the list passed to the player.
						ItemList playList = new ItemList();
						for(int j=ZERO_INDEX;j<sources.size();j++){
							PlayItem item = new PlayItem();
							MediaSource source = (MediaSource) sources.get(j);
							item.setName(source.getName());
							item.setLink(source.getLink());
							item.setTitle(source.getTitle());
							item.setType(source.getType());
							item.setFormat(source.getFormat());
							playList.add(item);
						}
						// PlayingActivity receives the list as extra "playList" with "sourceFrom"
						// set to "0"; the return skips the failure toast below.
						Intent intent = new Intent(SSZBActivity.this,PlayingActivity.class);
						intent.putExtra("playList", playList);
						intent.putExtra("sourceFrom", "0");
						startActivity(intent);	
						return;
					}
				}
			}
			// Reached when the request failed, returned null, or no group had any source.
			Toast.makeText(SSZBActivity.this, "当前比赛无法播放", 500).show();
		}
		
	}
	
	class MoreTask extends AsyncTask<Void,Void,CategoryData>{
		private LoadingDialog dialog;
		private Exception error = null;

		@Override
		protected CategoryData doInBackground(Void... params) {
			return loadMore(params);
		}

		@Override
		protected void onPostExecute(CategoryData result) {
			showMore(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(SSZBActivity.this);
			dialog.showLoadingDialog(SSZBActivity.this, "请稍等...");
		}

		private CategoryData loadMore(Void... params) {
			CategoryData model = null;
			// With an empty grid there is no last match to date from, so no request is made and a
			// new CategoryData is returned.
			if(gridItems.size()>0){
				// 查询最后一场比赛的下一天
				Channel last = (Channel) gridItems.get(gridItems.size()-1);
				try {
					// The last match time is parsed as yyyy-MM-dd HH:mm:ss, moved one day forward
					// and formatted as yyyy-MM-dd, so a match at any hour on day D gives D+1.
					Date date = timeFormat.parse(last.getTime());
					calendar.setTime(date);
					calendar.add(GregorianCalendar.DATE, 1);
					queryDate = dateFormat.format(calendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ApiFacade facade = ((SuperLiveApplication)SuperLiveApplication.appContext).getApiFacade();
					try {
						model = facade.getMatchList(queryDate, categoryId);
					} catch (Exception e) {
						error = e;
					}		
			}else{
				model = new CategoryData();
			}
				
			return model;
		}

		private void showMore(CategoryData result) {
			dialog.dismissLoadingDialog();
			// Resetting noMoreData first means a failed load with a null result lets the next down
			// press on the last row retry.
			noMoreData = false;
			if(result!=null){
				gridItems.addAll(result.getMatches());
				gridAdapter.notifyDataSetChanged();
				// An empty page marks the end: it shows a toast, sets noMoreData so further down
				// presses start nothing, and hides the arrow.
				if(result.getMatches().size()==0){
					Toast.makeText(SSZBActivity.this, "到底啦!",1000).show();
					noMoreData = true;
					bottomArrow.setVisibility(View.INVISIBLE);
				}else{
					bottomArrow.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
		// Handled on every action except ACTION_UP and before super dispatches the event, so
		// selectedPosition is still the position before the move.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() != KeyEvent.ACTION_UP){
			handleDirection("up");
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() != KeyEvent.ACTION_UP){
			handleDirection("down");
		}
	        return super.dispatchKeyEvent(event);  
	}  
	
	 public void handleDirection(String direction){
		  // two items per row; load more when moving down from the last row
		  int allPageCount = gridView.getCount()-1>0?((gridView.getCount()-1)/2)+1:1;
		  // With 5 items allPageCount is (4/2)+1 = 3, and selectedPosition 4 gives currentPage 3,
		  // so pressing down there loads more.
		  int currentPage = (selectedPosition/2)+1;
		  if(currentPage==allPageCount){
			 if(direction.equals("down")&&!noMoreData){
				 // It is set before the task starts so repeated down presses during the load do
				 // not start another MoreTask.
				 noMoreData = true;
				 new MoreTask().execute();
			 }
		  }
	 }
	 
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
