/*
 * Binds a list of ProgramEntry items to play_item rows, reusing each row's views through a
 * ViewHolder kept in the view tag. Each row shows the program's time of day and title. A day
 * header appears only on the first row or when the day differs from the row above. Rows are
 * colored by status, with an icon for the playing program and a selected state for the position
 * set by setSelectedPosition.
 */
package com.sytelin.superlivebox.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytelin.superlivebox.R;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ProgramEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 播放列表的适配器
 */
public class PlayListAdapter extends BaseAdapter{

    // 所属的上下文
    private Context context;
    // 节目的列表
    private ItemList programs;
    // 格式化时间对象
    private SimpleDateFormat timeFormat;
    // 按天格式化的时间对象
    private SimpleDateFormat dayFormat;

    // 按完整格式化的时间对象
    private SimpleDateFormat fullFormat;

    /**
     * Display scale factor, read once from the hosting Activity's default display in the
     * constructor.
     */
    private float density;

    // 提醒管理的时候
    private AlarmManager alarmManager;
    private Calendar calendar;


    private int itemHeight = 220;
    private int itemMarginTop = 40;
    private int itemMarginBottom = 40;

    // 选中的位置
    private int selectedPosition = -1;


    /**
     * context must be an Activity: it is cast to Activity to read display metrics, and any other
     * Context would throw ClassCastException.
     */
    public PlayListAdapter(Context context, ItemList programs) {
        this.programs = programs;
        this.context = context;
        // Program time strings must match "yyyy-MM-dd HH:mm" to parse. dayFormat turns a parsed
        // time into the header text, with "E" giving the weekday name in the default locale.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dayFormat = new SimpleDateFormat("yyyy-MM-dd E");
        fullFormat = new SimpleDateFormat("yyyy-MM-dd/E/HH:mm");

        alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
        calendar = new GregorianCalendar();

        // 缩放比率
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        density =  dm.density;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    /**
     * Only stores the value; rows reflect it the next time getView binds them, and -1 means no row
     * is selected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // 加载布局
            convertView = LayoutInflater.from(context).inflate(R.layout.play_item, null);
            holder.tvTime         = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvShowName     = (TextView) convertView.findViewById(R.id.tv_showName);
            holder.ivPlaying      = (ImageView) convertView.findViewById(R.id.iv_playing);
            holder.tvDate         = (TextView) convertView.findViewById(R.id.tv_date);
            holder.llTvInfo = (LinearLayout) convertView.findViewById(R.id.ll_tv_info);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 标记选中的位置
        if(selectedPosition >= 0 && selectedPosition == position){
            holder.llTvInfo.setSelected(true);
        }else{
            holder.llTvInfo.setSelected(false);
        }

        ProgramEntry program = (ProgramEntry) programs.get(position);
        // 设置默认是隐藏
        holder.tvDate.setVisibility(View.GONE);
        // 获取对应的时间
        Date d;
        // 获取当前节目的日期
        try {
            // A row late one evening followed by one just after midnight formats to two different
            // day strings, so the second row shows a header. Rows on the same day show it only on
            // the first of them. If either parse fails, the exception is printed and the header
            // stays hidden.
            d = timeFormat.parse(program.getTime());
            String day = dayFormat.format(d);
            holder.tvDate.setText(day);
            // 第一条数据就显示日期
            if (position == 0) {
                holder.tvDate.setVisibility(View.VISIBLE);
            }
            // 如果不是第一位就判断是否是同一天，不是就显示
            if (position > 0) {
                ProgramEntry previous = (ProgramEntry) programs.get(position - 1);
                String timeBefore = previous.getTime();
                String tempDay = dayFormat.format(timeFormat.parse(timeBefore));
                if (!day.equals(tempDay)) {
                    holder.tvDate.setVisibility(View.VISIBLE);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Drops the first 11 characters ("yyyy-MM-dd "), leaving "HH:mm". This runs outside the
        // try, so a string shorter than 11 characters throws here.
        holder.tvTime.setText(program.getTime().substring(11));

        holder.tvShowName.setText(program.getTitle());
        // Colors, icon and click state are reset to defaults first so a recycled row does not keep
        // another program's status styling.
        holder.tvTime.setTextColor(context.getResources().getColor(R.color.text_colortv_playlist));
        holder.tvShowName.setTextColor(context.getResources().getColor(R.color.text_colortv_playlist));
        holder.ivPlaying.setVisibility(View.INVISIBLE);
        holder.ivPlaying.setOnClickListener(null);
        holder.ivPlaying.setClickable(false);


        // Finished programs get the finish color, and playing ones get the red color and a visible
        // icon; any other status keeps the defaults set above.
        if (ProgramEntry.STATUS_FINISHED == program.getStatus()) {
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.text_color_finish));
            holder.tvShowName.setTextColor(context.getResources().getColor(R.color.text_color_finish));

        } else if(ProgramEntry.STATUS_PLAYING == program.getStatus()){
            holder.ivPlaying.setVisibility(View.VISIBLE);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.text_color_red));
            holder.tvShowName.setTextColor(context.getResources().getColor(R.color.text_color_red));

        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tvTime;
        private TextView tvShowName;
        private ImageView ivPlaying;
        private TextView tvDate;
        private LinearLayout llTvInfo;
    }


}
