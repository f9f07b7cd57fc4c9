/*
 * Supplies rows for a list of news items, showing each item's topic and source in an inflated row.
 * Rows are recycled through a ViewHolder kept in the view's tag, so view lookups happen once per
 * inflated row. Colors are resolved once in the constructor; padding, title color and the bottom
 * line are reapplied on every bind so recycled rows pick up current settings.
 */
package net.obvovan.clockweather.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.news.NewsInfo.Data;

public class NewsListAdapter extends BaseAdapter {

  public LayoutInflater inflater;
  public List<Data> data = new ArrayList<>();
  public int colorTitle;
  public int colorFrom;
  public Context context;
  public int paddingLeft;
  public int paddingRight;
  public boolean isShowBottomLine = false;


  public NewsListAdapter(Context context) {
    // Both colors default to white, with no side padding and a hidden bottom line.
    this(context, R.color.white, R.color.white, 0,0,false);
  }

  public NewsListAdapter(Context context, List<Data> data) {
    this(context, R.color.white, R.color.white, 0,0,false);
    this.data = data;
    this.context = context;
  }

  public NewsListAdapter(Context context, int colorTitle, int colorFrom,int paddingLeft,int paddingRight,boolean isShowBottomLine) {
    this.inflater = LayoutInflater.from(context);
    this.context = context;
    // The arguments are color resource ids; they are turned into color values here, so the fields
    // hold resolved colors, not ids.
    this.colorTitle = context.getResources().getColor(colorTitle);
    this.colorFrom = context.getResources().getColor(colorFrom);
    this.paddingLeft = paddingLeft;
    this.paddingRight = paddingRight;
    this.isShowBottomLine = isShowBottomLine;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  public List<Data> getData() {
    return data;
  }

  @Override
  public Object getItem(int i) {
    return i;
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {

    final ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.item_news_layout, viewGroup, false);
      holder = new ViewHolder();
      view.setTag(holder);
      holder.titleView = view.findViewById(R.id.txt_item_news_title);
      holder.titleView.setTextColor(colorTitle);
      holder.fromView = view.findViewById(R.id.txt_item_news_from);
      holder.fromView.setTextColor(colorFrom);
      holder.iconView = view.findViewById(R.id.img_item_news_icon);
      holder.lineView = view.findViewById(R.id.view_item_news_line);
    } else {

      holder = (ViewHolder) view.getTag();
    }
    // Top and bottom padding are always set to zero, replacing whatever the layout declared.
    view.setPadding(paddingLeft,0, paddingRight,0);
    holder.titleView.setTextColor(colorTitle);
    final Data itemData = data.get(i);

    holder.titleView.setText(itemData.topic);
    holder.fromView.setText(itemData.source);
    if (isShowBottomLine) {
      holder.lineView.setVisibility(View.VISIBLE);
    }else{
      // INVISIBLE rather than GONE keeps the line's space, so row height stays the same either
      // way.
      holder.lineView.setVisibility(View.INVISIBLE);
    }

    List<Data.Miniimg> miniimgList = itemData.miniimg;
    if (miniimgList != null) {
      miniimgList.isEmpty();
    }

    return view;
  }

  public class ViewHolder {
    public TextView titleView;
    public TextView fromView;
    public ImageView iconView;
    public View lineView;
  }

  public void setData(List<Data> data) {
    // Swaps the list reference only; the list redraws after notifyDataSetChanged is called.
    this.data = data;
  }

}
