/*
 * Binds ChannelItem entries to item_shipin rows with a cover image, name and shortened time, and
 * marks the row at selectedPosition selected. Child views are cached in a VideoHolder kept in each
 * row's tag, so recycled rows skip the lookups.
 */
package com.sytelin.superlivebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.ChannelItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.ImageOptions;

public class VideoAdapter extends BaseAdapter {
	private Context context;
	private ItemList videos;
	/**
	 * -1, or any negative value, leaves every row unselected.
	 */
	private int selectedPosition = -1;

	public VideoAdapter(Context context, ItemList videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shipin, null);

			holder = new VideoHolder();
			holder.coverImage = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);

			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}

		ChannelItem video = (ChannelItem) videos.get(position);
		// A null or empty cover URL skips the loader call and shows no_picture, as a recycled view
		// holds another row's cover.
		if (video.getCoverUrl() != null && !"".equals(video.getCoverUrl())) {
			ImageOptions.imageLoader.displayImage(video.getCoverUrl(), holder.coverImage,
					ImageOptions.displayOptions);
		} else {
			holder.coverImage.setImageResource(R.drawable.no_picture);
		}
		holder.nameText.setText(video.getName());
		// Characters 5 to 15 of a yyyy-MM-dd HH:mm:ss string are MM-dd HH:mm, so the year and
		// seconds are dropped; a time shorter than 16 characters throws
		// StringIndexOutOfBoundsException and a null one throws NullPointerException.
		holder.timeText.setText(video.getTime().substring(5, 16));

		// Selection is set both ways because a recycled row may still be marked from another
		// position.
		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.rootLayout.setSelected(true);
		} else {
			holder.rootLayout.setSelected(false);
		}

		return convertView;
	}

	/**
	 * Only stores the position; the highlight shows once rows are bound again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	class VideoHolder {
		TextView nameText;
		TextView timeText;
		ImageView coverImage;
		RelativeLayout rootLayout;
	}
}
