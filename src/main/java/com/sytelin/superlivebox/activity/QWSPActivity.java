/*
 * Shows pages of videos from ApiFacade.getVideoList in a grid and opens PlayingActivity for a
 * clicked one. onCreate starts a VideoListTask for pageNo, and dispatchKeyEvent starts another
 * when a down press leaves the selection on the last row. noMoreData acts as both a busy flag and
 * an end marker: it is set before a load, cleared when the load returns, and set for good once a
 * page comes back empty. onItemSelected keeps selectedPosition current for that row test.
 */
package com.sytelin.superlivebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.adapter.VideoAdapter;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.ConnectionException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.model.ChannelItem;
import com.sytelin.superlivebox.model.ChannelPage;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;
import com.sytelin.superlivebox.response.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 全网视频: a two-column grid of videos, page 1 first. Pressing down on the last row loads the next
 * page, and clicking a video plays its stream in PlayingActivity.
 */
public class QWSPActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Category number sent with every getVideoList call.
	 */
	private final int category = 4;
	private GridView gridView;
	private VideoAdapter videoAdapter;
	/**
	 * Grows by each loaded page and is the adapter's backing list, so items keep their grid
	 * positions across loads.
	 */
	private ItemList videos = new ItemList();
	/**
	 * The page the next load asks for; it moves on only when a page comes back with videos.
	 */
	private int pageNo = 1;
	/**
	 * Last position reported by onItemSelected; its row is position / 2 + 1 in the two-column
	 * grid.
	 */
	int selectedPosition = 0;
	boolean noMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qwsp);
		gridView = (GridView) findViewById(R.id.gv_qwsp);
		videoAdapter = new VideoAdapter(this, videos);
		gridView.setAdapter(videoAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemSelectedListener(this);
		gridView.requestFocus();
		new VideoListTask().execute();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Mirrors the selection into the adapter and redraws the grid before saving the position
		// for the last-row test.
		videoAdapter.setSelectedPosition(position);
		videoAdapter.notifyDataSetChanged();
		selectedPosition = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast expects every entry added from a page to be a ChannelItem.
		ChannelItem video = (ChannelItem) videos.get(position);
		PlayItem item = new PlayItem();
		item.setName(video.getName());
		// The video's m3u8 address becomes the link PlayingActivity plays as a "stream" item, and
		// its page url becomes the title sent with any problem report.
		item.setLink(video.getM3u8Url());
		item.setTitle(video.getUrl());
		item.setType("stream");
		// A one-item list, so PlayingActivity starts on this video and offers no others.
		ItemList playList = new ItemList();
		playList.add(item);
		Intent intent = new Intent(this, PlayingActivity.class);
		intent.putExtra("playList", playList);
		intent.putExtra("sourceFrom", video.getSourceFrom());
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As in SSZBActivity: selectedPosition still holds the position from before this move.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
			// Rows are counted from 1: with 5 items the last row is (5 - 1) / 2 + 1 = 3, and a
			// count of 0 or 1 gives 1. Selection 4 gives 4 / 2 + 1 = 3, so a down press from it
			// loads more.
			int lastRow = gridView.getCount() - 1 > 0 ? (gridView.getCount() - 1) / 2 + 1 : 1;
			if (selectedPosition / 2 + 1 == lastRow && !noMoreData) {
				// Set before the load so that repeated down events cannot start parallel loads.
				noMoreData = true;
				new VideoListTask().execute();
			}
		}
		// The event always goes on to the grid, so focus still moves normally.
		return super.dispatchKeyEvent(event);
	}

	class VideoListTask extends AsyncTask<Void, Void, ChannelPage> {
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute, on success and
		 * failure alike.
		 */
		private LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(QWSPActivity.this);
			dialog.showLoadingDialog(QWSPActivity.this, "请稍等...");
		}

		@Override
		protected ChannelPage doInBackground(Void... params) {
			ChannelPage page = null;
			ApiFacade apiFacade = ((SuperLiveApplication) getApplicationContext()).getApiFacade();
			try {
				// pageNo is read on the background thread; it changes only in onPostExecute, after
				// this call has returned.
				page = apiFacade.getVideoList(pageNo, category);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (UnauthorizedException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any failure leaves page null.
			return page;
		}

		@Override
		protected void onPostExecute(ChannelPage page) {
			dialog.dismissLoadingDialog();
			// Cleared first, so after a failed load (null page) the next down press retries the
			// same pageNo.
			noMoreData = false;
			if (page != null) {
				ItemList list = page.getVideoList();
				videos.addAll(list);
				videoAdapter.notifyDataSetChanged();
				// An empty page marks the end: noMoreData stays true, so no further load starts
				// for this activity.
				if (list.size() == 0) {
					Toast.makeText(QWSPActivity.this, "到底啦!", Toast.LENGTH_SHORT).show();
					noMoreData = true;
				} else {
					pageNo++;
				}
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
