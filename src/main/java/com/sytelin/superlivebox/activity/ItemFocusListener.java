/*
 * Styles a category item by focus and loads that category's data. A focused item gets its focused
 * icon and a larger orange title; an item losing focus goes back to its normal icon and white
 * title. Moving focus onto a different tab makes the activity reload data for that category.
 */
package com.sytelin.superlivebox.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.response.ImageOptions;

/**
 * 分类项获得或失去焦点时切换图标和文字样式, 获得焦点时加载该分类的数据
 */
class ItemFocusListener implements View.OnFocusChangeListener {

    final SSZBActivity activity;
    private final Category item;

    ItemFocusListener(SSZBActivity activity, Category item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view's tag must be an Integer index. Its title and icon children are found by that
        // index plus "@" and "#", so index 3 looks up "3@" and "3#".
        int index = (Integer) v.getTag();
        TextView title = (TextView) v.findViewWithTag(index+"@");
        ImageView icon = (ImageView) v.findViewWithTag(index+"#");
        if (hasFocus) {
            if (item.getFocusedIconUrl()!=null && !"".equals(item.getFocusedIconUrl()))
                ImageOptions.imageLoader.displayImage(item.getFocusedIconUrl(), icon, ImageOptions.displayOptions);
            title.setTextSize(22);
            title.setTextColor(activity.getResources().getColor(R.color.text_color_orange));
            title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.text_type_bg));
            activity.selectedPosition=0;
            activity.categoryId=item.getTypeId();
            // Refocusing the same tab still resets selectedPosition and categoryId, but the list
            // reloads, with noMoreData cleared, only when the index differs from the stored tab.
            if (activity.selectedTab!=index) {
                activity.selectedTab = index;
                activity.noMoreData=false;
                activity.new InitialTask().execute();
            }
        } else {
            if (item.getIconUrl()!=null && !"".equals(item.getIconUrl()))
                ImageOptions.imageLoader.displayImage(item.getIconUrl(), icon, ImageOptions.displayOptions);
            title.setTextSize(18);
            title.setTextColor(activity.getResources().getColor(R.color.text_color_white));
            title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        }
    }
}
