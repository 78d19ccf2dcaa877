/*
 * Focus listener for one category tab of SSHFActivity. Gaining focus highlights the tab and
 * selects its category, and losing focus restores the plain style and icon.
 */
package com.sytelin.superlivebox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.response.ImageOptions;

class TypeFocusListener implements View.OnFocusChangeListener {
	final SSHFActivity activity;
	private final Category typeItem;

	TypeFocusListener(SSHFActivity activity, Category type) {
		this.activity = activity;
		typeItem = type;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The tab view must carry an Integer index tag, and its title and icon the tags index+"@"
		// and index+"#"; for index 3 these are "3@" and "3#".
		int index = (Integer) v.getTag();
		TextView title = (TextView) v.findViewWithTag(index + "@");
		ImageView icon = (ImageView) v.findViewWithTag(index + "#");
		if (hasFocus) {
			if (typeItem.getFocusedIconUrl() != null && !"".equals(typeItem.getFocusedIconUrl()))
				ImageOptions.imageLoader.displayImage(typeItem.getFocusedIconUrl(), icon, ImageOptions.displayOptions);
			title.setTextSize(22F);
			title.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
			title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.text_type_bg));
			// selectedPosition and categoryId change on every focus gain, before the reload below
			// starts.
			activity.selectedPosition = 0;
			activity.categoryId = typeItem.getTypeId();
			// reload the list only when switching to another tab
			if (activity.currentTab != index) {
				activity.currentTab = index;
				activity.noMoreData = false;
				activity.new LoadMatchesTask().execute();
			}
		} else {
			if (typeItem.getIconUrl() != null && !"".equals(typeItem.getIconUrl()))
				ImageOptions.imageLoader.displayImage(typeItem.getIconUrl(), icon, ImageOptions.displayOptions);
			title.setTextSize(18F);
			title.setTextColor(activity.getResources().getColor(R.color.text_color_white));
			title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
		}
	}
}
