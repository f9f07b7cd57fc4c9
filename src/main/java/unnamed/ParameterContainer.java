/*
 * Holds the theme engine's shared runtime state in static fields: a fixed-size table of system
 * readings indexed by the symbol ids below, display constants, and per-namespace groups of number
 * variables, string variables, lock items and observable items. Loaders call init for display
 * values and initGroup for each namespace, which registers built-in items before the theme's own
 * entries are added through the put methods. Expressions read through getValue, getConstant,
 * getNumber and getStringValue, while setValue and setRingerMode write readings and notify the
 * matching ObservableValue. reset tears everything down, and clearObservers tears down one
 * namespace, or everything when that namespace is the only one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.dravetra.launcher.theme.engine.core.exception.LockExpressionException;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import org.w3c.dom.Element;

public class ParameterContainer {
	public static final int LIMIT = 50;
	/**
	 * Last index handed out by putLockItem. Starting at -1 makes the first lock item index 0, and
	 * reset returns it to -1. The numbering runs across all namespaces.
	 */
	public static int itemCounter = -1;
	/**
	 * Set by init together with decelerationFactor and isTablet below. All three keep their
	 * defaults (0, 0, false) until init runs.
	 */
	public static int maxFlingVelocity;
	public static float decelerationFactor;
	public static boolean isTablet;
	/**
	 * Symbol ids used as indices into values and observables. Each id from 1 through 23 gets an
	 * ObservableValue in the static block, and index 0 gets none.
	 */
	public static final int NOT_FOUND = 0;
	public static final int TIME = 1; // 系统时间
	public static final int UNREAD_SMS = 2; // 未读短信数
	public static final int MISSED_CALL = 3; // 未接来电数
	public static final int RINGER_MODE = 4; // 铃声模式
	public static final int CHARGE_STATE = 5; // 当前充电或者放电状态
	public static final int CHARGE_PROGRESS = 6; // 当前电池电量
	public static final int MUSIC_PLAY_STATE = 7; // 音乐播放器当前的播放状态
	public static final int HOUR = 8; // 当前小时
	public static final int MINUTE = 9; // 当前分钟
	public static final int REAL_TIME = 10; // 当前系统时间
	public static final int ACCEL_X = 11; // 三轴加速感应器
	public static final int ACCEL_Y = 12;
	public static final int ACCEL_Z = 13;
	public static final int COMPASS = 14; // 方向感应器
	public static final int LIGHT = 15; // 光线传感器
	public static final int PROXIMITY = 16; // 距离传感器
	public static final int LATITUDE = 17; // 纬度
	public static final int LONGITUDE = 18; // 经度
	public static final int SCREEN_LIGHT = 19; // 屏幕亮度
	public static final int AMPM = 20; // 上午/下午
	public static final int WEEKDAY = 21; // 星期几
	public static final int TOUCH_X = 22; // 触摸点x坐标
	public static final int TOUCH_Y = 23; // 触摸点y坐标
	public static final String DOT = ".";
	/**
	 * Maps the '#' tokens used by theme expressions to the ids above. The key for NOT_FOUND is
	 * spelled "#not_fond".
	 */
	public static HashMap<String, Integer> symbolIds = new HashMap<String, Integer>();

	/**
	 * Current reading per symbol id. It has 32 slots, though the ids stop at 23.
	 */
	public static double[] values = new double[32];
	/**
	 * Display constants filled by init and read through getConstant. reset clears them, so init
	 * must run again after a reset before these keys resolve.
	 */
	public static HashMap<String, Double> namedValues = new HashMap<String, Double>();
	/**
	 * One notifier per symbol id, created once in the static block and never replaced. reset only
	 * detaches their observers.
	 */
	public static ObservableValue[] observables = new ObservableValue[32];

	static {
		symbolIds.put("#not_fond", NOT_FOUND);
		symbolIds.put("#time", TIME);
		symbolIds.put("#unread_sms", UNREAD_SMS);
		symbolIds.put("#missed_call", MISSED_CALL);
		symbolIds.put("#ringer_mode", RINGER_MODE);
		symbolIds.put("#charge_state", CHARGE_STATE);
		symbolIds.put("#charge_progress", CHARGE_PROGRESS);
		symbolIds.put("#music_play_state", MUSIC_PLAY_STATE);
		symbolIds.put("#hour", HOUR);
		symbolIds.put("#minute", MINUTE);
		symbolIds.put("#real_time", REAL_TIME);
		symbolIds.put("#accel_x", ACCEL_X);
		symbolIds.put("#accel_y", ACCEL_Y);
		symbolIds.put("#accel_z", ACCEL_Z);
		symbolIds.put("#compass", COMPASS);
		symbolIds.put("#light", LIGHT);
		symbolIds.put("#proximity", PROXIMITY);
		symbolIds.put("#latitude", LATITUDE);
		symbolIds.put("#longitude", LONGITUDE);
		symbolIds.put("#screenlight", SCREEN_LIGHT);
		symbolIds.put("#ampm", AMPM);
		symbolIds.put("#weekday", WEEKDAY);
		symbolIds.put("#touchx", TOUCH_X);
		symbolIds.put("#touchy", TOUCH_Y);
		observables[TIME] = new ObservableValue();
		observables[UNREAD_SMS] = new ObservableValue();
		observables[MISSED_CALL] = new ObservableValue();
		observables[RINGER_MODE] = new ObservableValue();
		observables[CHARGE_STATE] = new ObservableValue();
		observables[CHARGE_PROGRESS] = new ObservableValue();
		observables[MUSIC_PLAY_STATE] = new ObservableValue();
		observables[HOUR] = new ObservableValue();
		observables[MINUTE] = new ObservableValue();
		observables[REAL_TIME] = new ObservableValue();
		observables[ACCEL_X] = new ObservableValue();
		observables[ACCEL_Y] = new ObservableValue();
		observables[ACCEL_Z] = new ObservableValue();
		observables[COMPASS] = new ObservableValue();
		observables[LIGHT] = new ObservableValue();
		observables[PROXIMITY] = new ObservableValue();
		observables[LATITUDE] = new ObservableValue();
		observables[LONGITUDE] = new ObservableValue();
		observables[SCREEN_LIGHT] = new ObservableValue();
		observables[AMPM] = new ObservableValue();
		observables[WEEKDAY] = new ObservableValue();
		observables[TOUCH_X] = new ObservableValue();
		observables[TOUCH_Y] = new ObservableValue();
	}
	/**
	 * reset detaches the observers of these three but keeps the same instances.
	 */
	public static SensorState sensorState = new SensorState();
	public static SensorState dataState = new SensorState();
	public static TimeState timeState = new TimeState();

	/**
	 * Per-namespace groups, created on demand by putObservable, putLockItem and putVariable.
	 * putStringVariable never creates one.
	 */
	public static HashMap<String, ParameterGroup> namespaces = new HashMap<String, ParameterGroup>();

	public static class ParameterGroup {
		public HashMap<String, AbstractAttribute> numberVariables = new HashMap<String, AbstractAttribute>();
		public HashMap<String, StringVariable> stringVariables = new HashMap<String, StringVariable>();
		public HashMap<String, LockItem> lockItems = new HashMap<String, LockItem>();
		public HashMap<String, ObservableItem> observableItems = new HashMap();
	}

	/**
	 * An unknown namespace is a no-op. When the namespace exists and is the only entry, the full
	 * reset runs, which also clears values, display constants and the lock item counter. Otherwise
	 * only that group's observable items lose their observers, and the group stays registered.
	 */
	public static void clearObservers(String namespace) {
		ParameterGroup parameterGroup = namespaces.get(namespace);
		if (parameterGroup == null || parameterGroup.observableItems == null) return;
		if (namespaces.size() == 1) {
			reset();
		} else {
			for (ObservableItem observableItem : parameterGroup.observableItems.values()) {
				observableItem.deleteObservers();
			}
		}
	}

	/**
	 * 清空所有数值、变量和观察者
	 */
	public static void reset() {
		// A fresh array replaces the old one, so any code still holding the previous array keeps
		// seeing the old readings.
		values = new double[32];
		itemCounter = -1;
		// After a reset the NOT_FOUND slot reads 1, whereas before the first reset it reads 0.
		values[0] = 1;
		namedValues.clear();
		// Observers are detached before namespaces.clear below, because after clearing, the
		// groups' items are no longer reachable from here.
		for (ParameterGroup parameterGroup : namespaces.values()) {
			HashMap<String, ObservableItem> items = parameterGroup.observableItems;
			if (items != null) {
				for (ObservableItem observableItem : items.values()) {
					observableItem.deleteObservers();
				}
			}
		}
		for (int i = 0; i < 32; i++) {
			if (observables[i] != null) {
				observables[i].deleteObservers();
			}
		}
		namespaces.clear();
		if (sensorState != null) {
			sensorState.deleteObservers();
		}
		if (dataState != null) {
			dataState.deleteObservers();
		}
		if (timeState != null) {
			timeState.deleteObservers();
		}
	}

	/**
	 * Creates the group on first use. A second put with the same key replaces the earlier item.
	 */
	public static void putObservable(String namespace, String key, ObservableItem observableItem) {
		ParameterGroup parameterGroup = namespaces.get(namespace);
		if (parameterGroup == null) {
			parameterGroup = new ParameterGroup();
			namespaces.put(namespace, parameterGroup);
		}
		parameterGroup.observableItems.put(key, observableItem);
	}

	public static void putLockItem(String namespace, String key, LockItem item) {
		ParameterGroup parameterGroup = namespaces.get(namespace);
		// A fresh group replaces one whose lockItems map is null, which drops that group's other
		// entries.
		if (parameterGroup == null || parameterGroup.lockItems == null) {
			parameterGroup = new ParameterGroup();
			namespaces.put(namespace, parameterGroup);
		}
		// Pre-increment: with itemCounter at -1 the first item gets 0, the next gets 1, and so on.
		// Putting again under an existing key still consumes a new index.
		item.setIndex(++itemCounter);
		parameterGroup.lockItems.put(key, item);
	}

	public static LockItem getLockItem(String namespace, String key) {
		ParameterGroup group = namespaces.get(namespace);
		if (group != null && group.lockItems != null) { return group.lockItems.get(key); }
		return null;
	}

	public static ObservableItem getObservable(String namespace, String key) {
		ParameterGroup group = namespaces.get(namespace);
		if (group != null && group.observableItems != null) { return group.observableItems.get(key); }
		return null;
	}

	/**
	 * Requires a key from 1 through 23, the slots that hold an ObservableValue.
	 */
	public static void addObserver2(int key, Observer o) {
		observables[key].addObserver(o);
	}

	/**
	 * Returns null until init has stored the key, and again after reset.
	 */
	public static Double getConstant(String key) {
		return namedValues.get(key);
	}

	/**
	 * 通过key获取注册的事件属性值
	 */
	public static double getValue(int key) {
		// Unchecked index into values: keys outside 0 to 31 throw ArrayIndexOutOfBoundsException.
		return values[key];
	}

	/**
	 * 根据属性名获取数值变量的值
	 */
	public static double getNumber(String namespace, String name) throws LockExpressionException {
		// Throws LockExpressionException for a null name, an unknown namespace, an unregistered
		// name, or a variable whose getValue returns null. It never falls back to a default.
		if (name == null) { throw new LockExpressionException("ParameterContainer.getValue 变量为空"); }
		Double value = null;
		AbstractAttribute variable = null;
		ParameterGroup group = namespaces.get(namespace);
		if (group != null && group.numberVariables != null) {
			variable = group.numberVariables.get(name);
			if (variable == null) { throw new LockExpressionException("ParameterContainer.getValue 变量为空"); }
			value = variable.getValue();
		} else {
			throw new LockExpressionException("ParameterContainer.getValue 变量为空");
		}
		if (value == null) {
			throw new LockExpressionException("找不到变量值:" + name);
		}
		return value.doubleValue();
	}

	/**
	 * 获取字符串属性值
	 */
	public static String getStringValue(String namespace, String vname) throws LockExpressionException {
		// Follows the same failure rules as getNumber, except that the group is checked before the
		// name, and a null value from the variable is returned as is.
		ParameterGroup group = namespaces.get(namespace);
		if (group == null || group.stringVariables == null) { throw new LockExpressionException("ParameterContainer.getValue 变量为空"); }
		if (vname == null) { throw new LockExpressionException("ParameterContainer.getValue 变量为空"); }
		StringVariable variable = group.stringVariables.get(vname);
		if (variable == null) { throw new LockExpressionException("ParameterContainer.getValue 变量为空"); }
		return variable.getValue();
	}

	/**
	 * 初始化分辨率
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		namedValues.put("#display_density", Double.valueOf(metrics.density));
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// absolute_w always holds the shorter side and absolute_h the longer, whatever the
		// orientation. For example, a 1920 by 1080 landscape screen gives absolute_w 1080 and
		// absolute_h 1920.
		if (w < h) {
			namedValues.put("#absolute_w", Double.valueOf(w));
			namedValues.put("#absolute_h", Double.valueOf(metrics.heightPixels));
		} else {
			namedValues.put("#absolute_w", Double.valueOf(h));
			namedValues.put("#absolute_h", Double.valueOf(metrics.widthPixels));
		}
		// screen_w and screen_h keep the sizes as reported, so in the same landscape case screen_w
		// is 1920.
		int screenWidth = w;
		int screenHeight = h;
		namedValues.put("#screen_w", Double.valueOf(screenWidth));
		namedValues.put("#screen_h", Double.valueOf(screenHeight));
		// True for the large and xlarge size classes, since both compare at or above
		// SCREENLAYOUT_SIZE_LARGE.
		isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
		ViewConfiguration config = ViewConfiguration.get(context);
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		// Android density is dots per inch divided by 160, so this recovers the dots per inch;
		// density 2.0 gives 320. The product with the fixed constant and the platform scroll
		// friction is stored in decelerationFactor.
		final float ppi = 160f * metrics.density;
		decelerationFactor = ppi * 386.0878f * ViewConfiguration.getScrollFriction();
	}

	/**
	 * A null key or variable is ignored. The group is created on demand, and an existing entry
	 * under the key is replaced.
	 */
	public static void putVariable(String namespace, String key, AbstractAttribute variable) {
		if (key == null || variable == null) { return; }
		ParameterGroup group = namespaces.get(namespace);
		if (group == null) {
			group = new ParameterGroup();
			namespaces.put(namespace, group);
		}
		group.numberVariables.put(key, variable);
	}

	/**
	 * Registers a ReferenceVariable only when the group already exists, the key is not yet
	 * registered, and the key splits on the dot into exactly two parts. For example, "item.x"
	 * becomes ReferenceVariable("item", "x", namespace), while "a.b.c" (three parts) and "a." (one
	 * part, since split drops the trailing empty string) are ignored.
	 */
	public static void addReference(String namespace, String key) {
		if (key != null && namespace != null) {
			ParameterGroup group = namespaces.get(namespace);
			if (group == null || group.numberVariables == null) return;
			AbstractAttribute value = group.numberVariables.get(key);
			if (value != null) return;
			if (key.contains(".")) {
				String[] array = key.split("\\.");
				if (array.length == 2) {
					group.numberVariables.put(key, new ReferenceVariable(array[0], array[1], namespace));
				}
			}
		}
	}

	/**
	 * Unlike putVariable, this never creates a group, so it must follow a call that did. Otherwise
	 * the variable is silently dropped.
	 */
	public static void putStringVariable(String namespace, String key, StringVariable variable) {
		if (key == null || variable == null) { return; }
		ParameterGroup group = namespaces.get(namespace);
		if (group == null || group.stringVariables == null) return;
		group.stringVariables.put(key, variable);
	}

	/**
	 * Registers the built-in entries every namespace gets, each as an observable item paired with
	 * a variable of the same name, then refreshes the global time readings and touch position.
	 * Each putObservable runs before the matching putStringVariable, which guarantees the group
	 * exists for the string variables.
	 */
	public static void initGroup(Element configElement, String namespace, LayoutSpec.LayoutSize layoutSize) {
		BoundedFloatSetting parentw = new BoundedFloatSetting();
		parentw.setName("parent_w");
		parentw.setFloatValue(layoutSize.getSize().width);
		putObservable(namespace, "parent_w", parentw);
		putVariable(namespace, "parent_w", new NumericAttribute("parent_w", namespace));
		BoundedFloatSetting parenth = new BoundedFloatSetting();
		parenth.setName("parent_h");
		parenth.setFloatValue(layoutSize.getSize().height);
		putObservable(namespace, "parent_h", parenth);
		putVariable(namespace, "parent_h", new NumericAttribute("parent_h", namespace));

		// The four music entries are string items, read through getStringValue and written through
		// setStringValue.
		ObservableItem<String> meta = new StringObservableItem();
		meta.setName("music_artist");
		putObservable(namespace, "music_artist", meta);
		putStringVariable(namespace, "music_artist", new StringVariable("music_artist", namespace));

		meta = new StringObservableItem();
		meta.setName("music_album");
		putObservable(namespace, "music_album", meta);
		putStringVariable(namespace, "music_album", new StringVariable("music_album", namespace));

		meta = new StringObservableItem();
		meta.setName("music_track");
		putObservable(namespace, "music_track", meta);
		putStringVariable(namespace, "music_track", new StringVariable("music_track", namespace));

		meta = new StringObservableItem();
		meta.setName("music_album_cover");
		putObservable(namespace, "music_album_cover", meta);
		putStringVariable(namespace, "music_album_cover", new StringVariable("music_album_cover", namespace));

		// Bounded to 0..1 and starting at 0.
		IntRangeProperty metaChange = new IntRangeProperty();
		metaChange.setName("music_meta_change");
		metaChange.setMax(1);
		metaChange.setMin(0);
		metaChange.setValue(0);
		putObservable(namespace, "music_meta_change", metaChange);
		putVariable(namespace, "music_meta_change", new NumericAttribute("music_meta_change", namespace));

		// 0: 未配置, 1: "true", 2: "false"
		int val = 1;
		// Every branch below assigns val, so the initial 1 never survives. Any text other than
		// exactly "true" or "false" gives 0, and an absent attribute, which the DOM returns as an
		// empty string, also ends as 0.
		if (configElement != null) {
			String volumnkey = configElement.getAttribute("volumnkey");
			if (StringUtil.isNotEmpty(volumnkey)) {
				if (volumnkey.equals("false")) {
					val = 2;
				} else if (volumnkey.equals("true")) {
					val = 1;
				} else {
					val = 0;
				}
			} else {
				val = 0;
			}
		} else {
			val = 0;
		}
		IntRangeProperty ip = new IntRangeProperty();
		ip.setName("volumnkey");
		ip.setMin(0);
		ip.setMax(2);
		ip.setValue(val);
		putObservable(namespace, "volumnkey", ip);
		putVariable(namespace, "volumnkey", new NumericAttribute("volumnkey", namespace));

		// These readings live in the shared values table, not in the namespace, so every initGroup
		// call overwrites them for all namespaces and notifies their observers.
		DateTimeSnapshot dateTime = new DateTimeSnapshot();
		setValue(HOUR, dateTime.getHour());
		setValue(MINUTE, dateTime.getMinute());
		setValue(AMPM, dateTime.getAmPm());
		setValue(WEEKDAY, dateTime.getDayOfWeek());

		// Both touch coordinates start at -1000 until a touch is written.
		setValue(TOUCH_X, -1000.0);
		setValue(TOUCH_Y, -1000.0);
	}

	/**
	 * Calls onUpdate on every number variable of the namespace, including any ReferenceVariable
	 * added by addReference. An unknown namespace does nothing.
	 */
	public static void updateVariables(String namespace) {
		ParameterGroup group = namespaces.get(namespace);
		if (group == null || group.numberVariables == null) return;
		for (Map.Entry<String, AbstractAttribute> entry : group.numberVariables.entrySet()) {
			entry.getValue().onUpdate();
		}
	}

	/**
	 * Same effect as setValue(RINGER_MODE, value).
	 */
	public static void setRingerMode(int value) {
		values[RINGER_MODE] = value;
		observables[RINGER_MODE].notifyChanged(0);
	}

	/**
	 * An unknown namespace, a null key or an unregistered key is ignored silently, unlike
	 * getStringValue, which throws.
	 */
	public static void setStringValue(String namespace, String key, String vv) {
		ParameterGroup group = namespaces.get(namespace);
		if (group == null || group.stringVariables == null) return;
		if (key == null) { return; }
		StringVariable variable = group.stringVariables.get(key);
		if (variable == null) { return; }
		variable.setValue(vv);
	}

	/**
	 * Stores the value before notifying, so observers that call getValue during notification see
	 * the new reading. The key must be 1 through 23.
	 */
	public static void setValue(int key, double value) {
		values[key] = value;
		observables[key].notifyChanged(0);
	}

	/**
	 * Follows the same silent-ignore rules as setStringValue. The write goes through the
	 * variable's own setValue, not into values.
	 */
	public static void setNumber(String namespace, String name, double value) {
		ParameterGroup group = namespaces.get(namespace);
		if (group == null || group.numberVariables == null) return;
		if (name == null) { return; }
		AbstractAttribute variable = group.numberVariables.get(name);
		if (variable == null) { return; }
		variable.setValue(value);
	}
}
