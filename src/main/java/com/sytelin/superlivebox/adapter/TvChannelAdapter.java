/*
 * Binds Channel2 entries to item_dianshi rows showing each channel's name and logo, and marks the
 * row at selectedPosition by setting its detail layout selected. Views are cached in a
 * ChannelHolder kept in each row's tag.
 */
package com.sytelin.superlivebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.Channel2;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.response.ImageOptions;

public class TvChannelAdapter extends BaseAdapter {
	private Context context = null;
	private ItemList channels = null;
	/**
	 * -1, or any negative value, leaves every row unselected; setSelectedPosition only stores the
	 * value, which shows once rows are bound again.
	 */
	private int selectedPosition = -1;

	public TvChannelAdapter(Context context, ItemList channels) {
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

		ChannelHolder holder;
		if (convertView == null) {
			holder = new ChannelHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.item_dianshi, null);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_dszb_detail);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.showName);
			holder.logoImage = (ImageView) convertView
					.findViewById(R.id.iv_tv_logo);
			convertView.setTag(holder);
		} else {
			holder = (ChannelHolder) convertView.getTag();
		}

		// Selection is set both ways because a recycled row may still be marked from another
		// position.
		if (selectedPosition >= 0 && selectedPosition == position) {
			holder.detailLayout.setSelected(true);
		} else {
			holder.detailLayout.setSelected(false);
		}
		Channel2 channel = (Channel2) channels.get(position);
		holder.nameText.setText(channel.getName());
		// The logo URL goes to the shared loader as it is, with no null or empty check.
		ImageOptions.imageLoader.displayImage(channel.getLogoUrl(),
				holder.logoImage, ImageOptions.displayOptions);

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ChannelHolder {
		private LinearLayout detailLayout;
		private TextView nameText;
		private ImageView logoImage;
	}

}
