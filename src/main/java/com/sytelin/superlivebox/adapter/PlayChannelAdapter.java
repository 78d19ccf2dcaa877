/*
 * Binds PlayItem entries to item_play_channel rows showing each name, and marks the row at
 * selectedPosition as playing with a visible icon and a highlight background. Views are cached in
 * a PlayChannelHolder kept in each row's tag.
 */
package com.sytelin.superlivebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.PlayItem;

public class PlayChannelAdapter extends BaseAdapter {
	private Context context;
	private ItemList channels;
	/**
	 * Starts at 0, so the first row is marked playing until setSelectedPosition changes it; a
	 * negative value marks none.
	 */
	private int selectedPosition = 0;

	public PlayChannelAdapter(Context context, ItemList channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PlayChannelHolder holder;
		if (convertView == null) {
			holder = new PlayChannelHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_play_channel, null);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.channel_name);
			holder.playingIcon = (ImageView) convertView
					.findViewById(R.id.iv_playing);

			convertView.setTag(holder);
		} else {
			holder = (PlayChannelHolder) convertView.getTag();
		}

		PlayItem playItem = (PlayItem) channels.get(position);

		holder.nameText.setText(playItem.getName());
		// The background is reset to transparent on every bind before the selected row overrides
		// it, so a recycled row does not keep the highlight.
		holder.nameText.setBackgroundDrawable(this.context.getResources()
				.getDrawable(R.drawable.transparent));

		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.playingIcon.setVisibility(View.VISIBLE);
			holder.nameText.setBackgroundDrawable(this.context.getResources()
					.getDrawable(R.drawable.text_play_vedio_bg));
		} else {
			// INVISIBLE hides the icon but keeps its space in the layout.
			holder.playingIcon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class PlayChannelHolder {

		TextView nameText;

		ImageView playingIcon;

	}

}
