/*
 * Fills a grid of weather types, each cell showing the type's icon and text, with a selection mark
 * on the one cell whose index equals selectorPosition. Cells are recycled through a
 * WeatherViewHolder kept in each view's tag. changeState moves the mark by storing the new index
 * and redrawing all cells.
 */
package net.obvovan.clockweather.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.List;

import unnamed.WeatherType;

public class WeatherCorrectAdapter extends BaseAdapter {
    public final LayoutInflater mInflater;
    public List<WeatherType> data;
    public final Context mContext;
    /**
     * Starts at index 7, so the eighth weather type is marked until changeState is called; with
     * eight or fewer items, or a negative value, no cell is marked.
     */
    public int selectorPosition = 7;

    public void changeState(int position) {
        this.selectorPosition = position;
        notifyDataSetChanged();
    }


    public class WeatherViewHolder {
        public ImageView iconView;
        public TextView textView;
        public ImageView selectedView;

        public WeatherViewHolder(View convertView) {
            iconView = convertView.findViewById(R.id.weather_img);
            selectedView = convertView.findViewById(R.id.weather_selected);
            // The selection mark starts hidden; getView decides its visibility on every bind.
            selectedView.setVisibility(View.GONE);
            textView = convertView.findViewById(R.id.weather_text);
        }
    }

    public WeatherCorrectAdapter(Context context, List<WeatherType> data) {
        this.mContext = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are stable only while the list is not reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WeatherViewHolder holder;
        // A new cell is inflated only when there is no view to recycle; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.weather_correct_gridview, parent, false);
            holder = new WeatherViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }
        WeatherType weatherItem = data.get(position);
        holder.iconView.setImageResource(weatherItem.getIconRes());
        holder.textView.setText(weatherItem.getText());
        // Both branches are needed because a recycled cell may still show the mark from an earlier
        // position.
        if (selectorPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        return convertView;
    }


}
