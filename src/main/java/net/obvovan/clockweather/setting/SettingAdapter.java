/*
 * Adapts a list of SettingItemBean rows to a list view. One row layout is inflated, and each row
 * shows either a toggle switch or a text value with an arrow, depending on the bean. Row views are
 * recycled through a ViewHolder stored as the view tag. Toggles are reported with their row
 * position to an optional OnSettingCheckChangeListener. The bean itself is not updated here, so
 * rebinding a row shows whatever isSwitch() returns.
 */
package net.obvovan.clockweather.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brother.android.weather.R;

import java.util.ArrayList;

import net.obvovan.launcher.widget.clockweather.bean.SettingItemBean;

public class SettingAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<SettingItemBean> beans;
    public LayoutInflater layoutInflater;

    public SettingAdapter(ArrayList<SettingItemBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the bean, so callers that need the
     * bean must index beans directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_setting_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.arrow = (ImageView) convertView.findViewById(R.id.icon_right_arrow);
            holder.switchView = (Switch) convertView.findViewById(R.id.mrswitch);
            holder.switchTitle = (TextView) convertView.findViewById(R.id.tv_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(beans.get(position).getTitle());

        //判断是否是开关条目
        if (beans.get(position).isSwitchStyle()) {
            holder.switchView.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.switchTitle.setVisibility(View.GONE);
            // The old listener is removed before setChecked. A recycled row still holds the
            // listener for its previous position, and changing the checked state with that
            // listener attached would report a toggle for the wrong row.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(beans.get(position).isSwitch());
            //监听开关
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onSettingCheckChangeListener != null) {
                        onSettingCheckChangeListener.onSettingChecked(position, isChecked);
                    }

                }
            });
        } else {
            // Non-switch rows hide the switch and show the arrow along with the bean's switch
            // title text.
            holder.switchView.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.switchTitle.setVisibility(View.VISIBLE);
            holder.switchTitle.setText(beans.get(position).getSwitchTitle());
        }

        return convertView;
    }

    //设置监听
    public OnSettingCheckChangeListener onSettingCheckChangeListener;

    public void setOnSettingCheckChangeListener(
            OnSettingCheckChangeListener onSettingCheckChangeListener) {
        this.onSettingCheckChangeListener = onSettingCheckChangeListener;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView arrow;
        public Switch switchView;
        public TextView switchTitle;
    }

    // 开关监听接口
    public interface OnSettingCheckChangeListener {
        void onSettingChecked(int position, boolean isChecked);
    }
}
