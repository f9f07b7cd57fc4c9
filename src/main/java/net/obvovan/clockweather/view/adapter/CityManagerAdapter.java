/*
 * Shows the user's saved cities in a RecyclerView, each row with a name, an auto-location mark, a
 * current weather icon and temperature, and a default-city label. Row data is read by position
 * from the ForegroundCacheManager instance obtained in the constructor, while the row count comes
 * from the separately set itemCount. Calling setEditMode switches every row between a read-only
 * view and an editing view. The editing view has a delete button, a drag handle that hands the row
 * to the ItemTouchHelper, and a control that asks WeatherServiceNew to make that city the default.
 * Deleting goes through the cache manager and then redraws the list.
 */
package net.obvovan.clockweather.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.base.weather.data.entity.City;
import com.brother.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.clockweather.info.WeatherConditionNew;
import net.obvovan.clockweather.info.WeatherForecastNew;
import net.obvovan.launcher.widget.clockweather.WeatherServiceNew;
import net.obvovan.launcher.widget.clockweather.bean.WeatherCondition;

import unnamed.CityItem;
import unnamed.ClockWeatherCommon;
import unnamed.ForegroundCacheManager;
import unnamed.WeatherTextUtil;

public class CityManagerAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Number of rows reported to the RecyclerView and the count checked before a delete; it
     * changes only through the constructor and setItemCount, not through setCities or removeCity.
     */
    public int itemCount;
    /**
     * Supplies the City shown at each position and carries out deletions by position.
     */
    public ForegroundCacheManager cityManager;
    /**
     * Receives startDrag from the edit-mode touch listeners, which use it without a null check, so
     * it has to be set through setItemTouchHelper before rows are touched in edit mode.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Read on every bind to choose between the read-only and the editing layout of a row.
     */
    public boolean editMode = false;
    public List<CityItem> cities = new ArrayList<>();
    public LayoutInflater inflater;

    public CityManagerAdapter(int itemCount, Context context) {
        this.itemCount = itemCount;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        cityManager = ForegroundCacheManager.getInstance().getConnectedInstance(context.getApplicationContext());
    }


    public List<CityItem> getCities() {
        return cities;
    }

    public static class CityManagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView deleteButton;
        public TextView cityNameView;
        public ImageView weatherImage;
        public TextView temperatureView;
        public RelativeLayout swipeLayout;
        public ImageView swipeButton;
        public TextView autoLocationView;
        public LinearLayout itemLayout;
        public TextView defaultCityView;

        public CityManagerViewHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.mgr_item_delete);
            cityNameView = (TextView) itemView.findViewById(R.id.mgr_city_name);
            weatherImage = (ImageView) itemView.findViewById(R.id.mgr_weather_img);
            temperatureView = (TextView) itemView.findViewById(R.id.mgr_tempreture);
            swipeLayout = (RelativeLayout) itemView.findViewById(R.id.mgr_swipe_layout);
            swipeButton = (ImageView) itemView.findViewById(R.id.mgr_swipe_btn);
            autoLocationView = (TextView) itemView.findViewById(R.id.mgr_auto_location);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            defaultCityView = (TextView) itemView.findViewById(R.id.change_default_city);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }


    }

    @Override
    public CityManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View managerItem = inflater.inflate(R.layout.change_city_list_item, parent, false);
        return new CityManagerViewHolder(managerItem);
    }



    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Does not redraw by itself; the new count shows on the next notify call, such as the one in
     * setCities or setEditMode.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Keeps the given list reference as is, then redraws every row.
     */
    public void setCities(List<CityItem> cities) {
        this.cities = cities;
        this.notifyDataSetChanged();
    }



    /**
     * Redraws every row so each bind picks up the new mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CityManagerViewHolder) {
            final City cityItem = cityManager.getCity(position);
            // With no city at this position the bind stops here, and the holder keeps whatever it
            // showed before.
            if (cityItem == null) {
                return;
            }
            final WeatherConditionNew weatherCondition = cityItem.getWeatherConditionNew();
            // The district name is preferred; an empty or null district falls back to the city
            // name.
            if (!TextUtils.isEmpty(cityItem.getDistrictName())) {
                ((CityManagerViewHolder) holder).cityNameView.setText(cityItem.getDistrictName());
            } else {
                ((CityManagerViewHolder) holder).cityNameView.setText(cityItem.getName());
            }

            if (cityItem.isAutoLocation()) {
                ((CityManagerViewHolder) holder).autoLocationView.setVisibility(View.VISIBLE);
            } else {
                ((CityManagerViewHolder) holder).autoLocationView.setVisibility(View.GONE);
            }
            WeatherConditionNew currentCondition = cityItem.getWeatherConditionNew();
            // With weather data the icon comes from the realtime condition's info id, in its night
            // variant when the hour range is NIGHT or DAWN. The temperature is the realtime value
            // followed by the temp_unit_s string, e.g. 23 then that unit. Without data, resource 0
            // clears the icon and the text is emptied.
            if (currentCondition != null) {
                WeatherForecastNew todayWeather = currentCondition.getTodayWeatherForecast();

                boolean isNight = false;
                WeatherCondition.WeatherProfileItem.HourRange currentHour = WeatherTextUtil.getHourRange(todayWeather);
                if (currentHour == WeatherCondition.WeatherProfileItem.HourRange.NIGHT
                        || currentHour == WeatherCondition.WeatherProfileItem.HourRange.DAWN) {
                    todayWeather.getNightForecastInfo();
                    isNight = true;
                } else {
                    todayWeather.getDayForecastInfo();
                }

                ((CityManagerViewHolder) holder).weatherImage.setImageResource(
                        ClockWeatherCommon.getManagerImageResource(context, weatherCondition.getRealtimeWeather().getInfoId(), isNight));
                ((CityManagerViewHolder) holder).temperatureView.setText(weatherCondition.getRealtimeWeather().getTemperature() + context.getResources().getString(R.string.temp_unit_s));
            } else {
                ((CityManagerViewHolder) holder).weatherImage.setImageResource(0);
                ((CityManagerViewHolder) holder).temperatureView.setText("");
            }
            // Edit mode hides the temperature and shows the drag area, delete button and
            // default-city control.
            if (editMode) {
                ((CityManagerViewHolder) holder).temperatureView.setVisibility(View.GONE);
                ((CityManagerViewHolder) holder).swipeLayout.setVisibility(View.VISIBLE);
                // The current default city gets a non-clickable marker; any other city gets a
                // button that asks the service to make it the default.
                if (cityItem.isDefaultCity()) {
                    ((CityManagerViewHolder) holder).defaultCityView.setText(context.getResources().getString(R.string.city_manager_current_remind_city));
                    ((CityManagerViewHolder) holder).defaultCityView.setBackgroundResource(R.drawable.change_default_current_bg);
                    ((CityManagerViewHolder) holder).defaultCityView.setClickable(false);
                } else {
                    ((CityManagerViewHolder) holder).defaultCityView.setText(context.getResources().getString(R.string.city_manager_set_remind_city));
                    ((CityManagerViewHolder) holder).defaultCityView.setBackgroundResource(R.drawable.change_default_set_bg);
                    ((CityManagerViewHolder) holder).defaultCityView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CityManagerAdapter.this.context, WeatherServiceNew.class);
                            intent.setAction("net.weather.clockweather.ACTION_SET_NEXT_CITY_DEFAULT");
                            // The index sent is the position captured at this bind; any notify
                            // call after the list changes rebinds rows, so the listeners get
                            // current positions.
                            intent.putExtra("index",position);
                            // From Android 8.0 (API 26) the service is started with
                            // startForegroundService, which obliges the service to call
                            // startForeground shortly after starting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CityManagerAdapter.this.context.startForegroundService(intent);
                            } else {
                                CityManagerAdapter.this.context.startService(intent);
                            }
                        }
                    });
                }
                ((CityManagerViewHolder) holder).defaultCityView.setVisibility(View.VISIBLE);
                ((CityManagerViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                ((CityManagerViewHolder) holder).swipeButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the handle starts a drag at once, and returning true
                        // consumes the event so it goes no further.
                        itemTouchHelper.startDrag(holder);
                        return true;
                    }
                });
                ((CityManagerViewHolder) holder).swipeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        itemTouchHelper.startDrag(holder);
                        return true;
                    }
                });
            } else {
                // Outside edit mode the label shows only on the default city, as a plain marker.
                if (cityItem.isDefaultCity()) {
                    ((CityManagerViewHolder) holder).defaultCityView.setText(context.getResources().getString(R.string.city_manager_current_remind_city));
                    ((CityManagerViewHolder) holder).defaultCityView.setBackgroundResource(R.drawable.change_default_current_bg);
                    ((CityManagerViewHolder) holder).defaultCityView.setVisibility(View.VISIBLE);
                } else {
                    ((CityManagerViewHolder) holder).defaultCityView.setVisibility(View.GONE);
                }
                ((CityManagerViewHolder) holder).temperatureView.setVisibility(View.VISIBLE);
                ((CityManagerViewHolder) holder).swipeLayout.setVisibility(View.GONE);
                ((CityManagerViewHolder) holder).deleteButton.setVisibility(View.GONE);
            }
            ((CityManagerViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With more than one row the city is removed and the row is reset to its
                    // read-only look. With exactly one, a toast is shown instead, so the last city
                    // cannot be deleted. With zero rows nothing happens.
                    if (getCityCount() > 1) {
                        ((CityManagerViewHolder) holder).temperatureView.setVisibility(View.VISIBLE);
                        ((CityManagerViewHolder) holder).swipeLayout.setVisibility(View.GONE);
                        ((CityManagerViewHolder) holder).deleteButton.setVisibility(View.GONE);
                        removeCity(position);
                    } else if (getCityCount() == 1) {
                        Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.delete_city_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uses the adapter's itemCount rather than asking the cache manager for its count.
     */
    private int getCityCount() {
        return itemCount;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Removes the city from the cache manager by position, then rebinds every row so positions and
     * labels match the new order.
     */
    private void removeCity(int position) {
        cityManager.removeCity(position, context.getApplicationContext());
        notifyDataSetChanged();
    }
}
