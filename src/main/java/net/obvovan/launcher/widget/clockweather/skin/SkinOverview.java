/*
 * Shows the available skins in a two-column list and applies the tapped one to the widget named by
 * the launching Intent. onCreate reads the widget id, insert positions and a remote theme parser
 * from the Intent, sets the static Skin.currentSkinId and loads the list. ClockWeatherSkinAdapter
 * packs two skins per row and wires each cell's click to applySkinToWidget. Applying starts a
 * service with the skin's package name, returns the skin id and insert data to the caller and
 * finishes. A receiver registered in onResume and unregistered in onPause reloads the list when a
 * download finishes.
 */
package net.obvovan.launcher.widget.clockweather.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.obvovan.launcher.widget.clockweather.R;

import net.obvovan.clockweather.setting.CheckUpdate;
import unnamed.DebugLog;
import unnamed.PreviewSkin;
import unnamed.Skin;
import unnamed.WeatherDataWrapper;
import unnamed.WidgetTheme;

public class SkinOverview extends Activity implements OnClickListener {

	public static final String LOG_TAG = "WeatherWidget.ClockWeatherSkin";

	public static final int REQUEST_APPLY_THEME = 11;
	
	public static final String DEFAULT_THEME_BITMAP = "default_theme_bitmap";

	public static final String THEME_APPLIED = "theme_applied";
	
	public static final String ADD_ITEM_TYPE = "add_item_type";
	
	public static final String ADD_ITEM_POSITION = "add_item_position";

	/**
	 * Replaced wholesale by reloadSkins and read by the adapter through getSkins, so it must be
	 * set before the adapter counts rows.
	 */
	public List<Skin> skins;

	/**
	 * Taken from the caller's Intent and echoed back unchanged in the result; null if the extra is
	 * absent.
	 */
	public int[] addItemPositions;

	/**
	 * Remote parser built from the Intent's binder; may be null, and bindSkin consults it only for
	 * PreviewSkin entries.
	 */
	public WidgetTheme themeParser;

	public ClockWeatherSkinAdapter adapter;

	public ListView listView;

	/**
	 * Created lazily on first registration and kept across pause and resume, so each onResume
	 * registers the same instance that onPause unregistered.
	 */
	public BroadcastReceiver receiver;

	/**
	 * Recycles the cached bitmaps of the current list; null entries are skipped.
	 */
	private void releaseSkins() {
		if (skins == null)
			return;
		for (Skin skin : skins) {
			if (skin != null)
				skin.recycleCachedBitmap();
		}
	}

	private void returnResult() {
		DebugLog.log(LOG_TAG, "New skin " + Skin.currentSkinId + " is applied");
		// The result carries the static current skin id, the insert positions and the item type
		// copied from the Intent, or -1 when that extra is missing.
		Intent result = new Intent();
		result.putExtra("skin_id", Skin.currentSkinId);
		result.putExtra(ADD_ITEM_POSITION, addItemPositions);
		result.putExtra(ADD_ITEM_TYPE, getIntent().getIntExtra(ADD_ITEM_TYPE, -1));
		setResult(RESULT_OK, result);
		finish();
	}

	private List<Skin> loadSkinList() {
		// Copied into a fresh ArrayList so the list this screen holds is separate from the one
		// loadAll returned.
		List<Skin> originalList = Skin.loadAll(this);

		List<Skin> newList = new ArrayList<Skin>(originalList.size());
		newList.addAll(originalList);
		return newList;
	}

	private void applySkinToWidget(Skin skin) {
		// When prepare(null) returns false nothing is sent and the screen stays open.
		if (skin.prepare(null)) {
			Intent intent = new Intent("net.weather.clockweather.ACTION_APPLY_NEW_WIDGET_THEME").setPackage(getPackageName());
			String pkg = skin.getPackageName();
			intent.putExtra("widget_id", pkg);
			intent.putExtra("widget_type", 0);

			// The false flag is added only for skins other than the default (compared
			// case-insensitively); for the default skin the extra is simply absent.
			if (!"clockweather_skin_id_default".equalsIgnoreCase(skin.getPackageName()))
				intent.putExtra("widget_is_default", false);
			startService(intent);
			returnResult();
		}
	}

	private void reloadSkins() {
		// The old skins' bitmaps are recycled before the list is replaced; the adapter then
		// recounts rows from the new list.
		releaseSkins();

		skins = loadSkinList();

		adapter.notifyDataSetChanged();
	}

	private void registerDownloadReceiver() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent i) {
					if ("net.weather.clockweather.ACTION_DOWNLOAD_FINISH".equals(i.getAction())) {
						refreshOverview(SkinOverview.this);
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter("net.weather.clockweather.ACTION_DOWNLOAD_FINISH");
		registerReceiver(receiver, intentFilter);
	}
	
	private void registerPackageReceiver() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent i) {
					DebugLog.log(LOG_TAG,"onReceive:getAction="+i.getAction());
					if("android.intent.action.PACKAGE_ADDED".equals(i.getAction())){						
						String pakcageName = i.getData().getSchemeSpecificPart();
						// Only packages with the skin package prefix trigger a reload.
						if(!pakcageName.startsWith("net.dynamicui.launcher.clockweather.skin."))
						     return;						
						refreshOverview(SkinOverview.this);
					}					
				}
			};			
		}		
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this scheme to match
		// them.
		intentFilter.addDataScheme("package");
		registerReceiver(receiver,intentFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a REQUEST_APPLY_THEME result whose data reports THEME_APPLIED closes this screen;
		// all other results are ignored.
		if (requestCode == REQUEST_APPLY_THEME && data != null && data.getBooleanExtra(THEME_APPLIED, false)) {

			returnResult();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.online_download) {
			openOnlineDownload();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		DebugLog.log(LOG_TAG, "onCreate " + this + " begins");

		// window features must be requested before setContentView
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_clockweatherskin_list);
		addItemPositions = getIntent().getIntArrayExtra(ADD_ITEM_POSITION);
		themeParser = WidgetTheme.Stub.asInterface(getIntent().getIBinderExtra("current_theme_parser"));

		// Defaults to 0 when absent; stored statically on Skin, where other code can read it.
		Skin.widgetViewId = getIntent().getLongExtra("widget_view_id", 0l);
		Skin.widgetActive = true;
		DebugLog.log(LOG_TAG, "id is:" + getIntent().getLongExtra("widget_view_id", 0l));		
		boolean fromList = getIntent().getBooleanExtra("add_item_from_list", false);
		DebugLog.log(LOG_TAG, "isFromAddList is:" + fromList);
		// Opening from the add list clears the current id so no skin is treated as current;
		// otherwise the widget's stored id is used, with the gray and season variants both mapped
		// to the plain default id, so "clockweather_skin_id_default_gray" selects the default
		// entry.
		if (fromList) {
			Skin.setCurrentSkinId("");
		} else {
			String skinId = WeatherDataWrapper.getSkinId(this, Skin.widgetViewId);			
			if("clockweather_skin_id_default_gray".equalsIgnoreCase(skinId)||
					"clockweather_skin_id_default_season".equalsIgnoreCase(skinId)){
				Skin.setCurrentSkinId("clockweather_skin_id_default");
			}else{				
			    Skin.setCurrentSkinId(skinId);
			}			
		}
		DebugLog.log(LOG_TAG, "skin is:" + Skin.currentSkinId +" "+getPackageName());
		// The adapter must exist before reloadSkins, which calls its notifyDataSetChanged; until
		// then getCount returns 0.
		adapter = new ClockWeatherSkinAdapter();
		listView = (ListView) findViewById(R.id.clockweatherskin_listview);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
		findViewById(R.id.online_download).setOnClickListener(this);
	
		reloadSkins();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log(LOG_TAG, "onDestroy " + this + " begins");

		releaseSkins();
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log(LOG_TAG, "onPause " + this + " begins");

		// The receiver is null only if onResume never registered it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		// Paired with CheckUpdate.getOrCreate in onResume.
		CheckUpdate.destroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(LOG_TAG, "onResume " + this + " begins");
		
		registerDownloadReceiver();

		CheckUpdate.getOrCreate(this);
	}

	private void openOnlineDownload() {
	}

	/**
	 * Static entry points through which the adapter and its holders reach this activity's skins,
	 * parser and apply step.
	 */
	public static void refreshOverview(SkinOverview activity) {
		activity.reloadSkins();
	}

	public static List getSkins(SkinOverview activity) {
		return activity.skins;
	}

	public static WidgetTheme getThemeParser(SkinOverview activity) {
		return activity.themeParser;
	}

	public static void applySkinSelection(SkinOverview activity, Skin skin) {
		activity.applySkinToWidget(skin);
	}

	public class ClockWeatherSkinAdapter extends BaseAdapter {

		/**
		 * Cells per row; ItemViewHolder binds exactly two slot views.
		 */
		public static final int COLUMN_COUNT = 2;

		/**
		 * Number of rows, recomputed only in notifyDataSetChanged.
		 */
		public int rowCount;

		public final LayoutInflater inflater = LayoutInflater.from(SkinOverview.this);

		public class ItemViewHolder {

			public View[] containers = new View[COLUMN_COUNT];

			public ImageView[] images = new ImageView[COLUMN_COUNT];
			
			public ImageView[] inUseMarks = new ImageView[COLUMN_COUNT];

			public ItemViewHolder(View rowView) {

				images[0] = (ImageView) rowView.findViewById(R.id.theme_clockweatherskin_list_item_1_image);
				images[1] = (ImageView) rowView.findViewById(R.id.theme_clockweatherskin_list_item_2_image);

				inUseMarks[0] = (ImageView) rowView.findViewById(R.id.theme_clockweatherskin_list_item_1_image_in_using);
				inUseMarks[1] = (ImageView) rowView.findViewById(R.id.theme_clockweatherskin_list_item_2_image_in_using);

				containers[0] = (View) rowView.findViewById(R.id.theme_clockweatherskin_list_item_1_container);
				containers[1] = (View) rowView.findViewById(R.id.theme_clockweatherskin_list_item_2_container);
			}

			/**
			 * An empty trailing cell stays INVISIBLE so the row keeps its layout, and its listener
			 * is cleared so a recycled row cannot apply a stale skin.
			 */
			private void clearSlot(int index) {
				images[index].setImageBitmap(null);
				containers[index].setVisibility(View.INVISIBLE);
				containers[index].setOnClickListener(null);
			}

			private void bindSkin(final Skin skin, int index) {
				images[index].setScaleType(ScaleType.FIT_CENTER);
				Bitmap bitmap = null;
				// The class match is exact, so subclasses of PreviewSkin take the plain path; if
				// the remote call throws or returns null, the skin's own bitmap is shown.
				if (skin.getClass().equals(PreviewSkin.class) && getThemeParser(SkinOverview.this) != null) {
					try {
						bitmap = getThemeParser(SkinOverview.this).getPreview();
					} catch (RemoteException e) {

					}
					if (bitmap != null) {
						images[index].setImageBitmap(bitmap);
					} else {
						images[index].setImageBitmap(skin.getBitmap());
					}
				} else {
					images[index].setImageBitmap(skin.getBitmap());
				}

				// The download mark takes precedence over the locked mark; with neither, the mark
				// is hidden.
				if (skin.needsDownload()) {
					inUseMarks[index].setVisibility(View.VISIBLE);
					inUseMarks[index].setBackgroundResource(R.drawable.theme_overview_download);

				} else if (skin.isLocked()) {
					inUseMarks[index].setVisibility(View.VISIBLE);
					inUseMarks[index].setBackgroundResource(R.drawable.theme_overview_first_rightbottom_img);
				} else {
					inUseMarks[index].setVisibility(View.INVISIBLE);
				}
				// The listener is replaced on every bind because rows are recycled for other
				// positions.
				containers[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						applySkinSelection(SkinOverview.this, skin);
					}
				});
				containers[index].setVisibility(View.VISIBLE);
			}

			public void bindRow(int row) {
				for (int index = 0; index < COLUMN_COUNT; ++index) {
					// For example, row 2, column 1 maps to skin 5.
					int position = row * COLUMN_COUNT + index;
					if (position < getSkins(SkinOverview.this).size()) {
						Skin skin = (Skin) getSkins(SkinOverview.this).get(position);
						bindSkin(skin, index);
					} else {
						clearSlot(index);
					}
				}
			}
		}

		private View getRowView(int position, View convertView) {
			View view = null;
			ItemViewHolder holder = null;
			// A convertView is reused only if its tag holds this adapter's holder.
			if (convertView != null && (convertView.getTag() instanceof ItemViewHolder)) {
				view = convertView;
				holder = (ItemViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.theme_clockweatherskin_list_item, null);
				holder = new ItemViewHolder(view);
				view.setTag(holder);
			}

			holder.bindRow(position);

			return view;
		}

		public ClockWeatherSkinAdapter() {
		}

		public int getCount() {
			return rowCount;
		}

		public Object getItem(int position) {
			return getSkins(SkinOverview.this).get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getRowView(position, convertView);
		}

		/**
		 * Rows are count divided by 2, rounded up: 5 skins give 2 + 1 = 3 rows, 4 give 2, and none
		 * gives 0.
		 */
		public void notifyDataSetChanged() {
			int count = getSkins(SkinOverview.this).size();
			rowCount = count / 2 + (count % 2 != 0 ? 1 : 0);
			super.notifyDataSetChanged();
		}
	}
}
