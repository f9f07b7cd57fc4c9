package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Phone numbers of the family contacts chosen for each city ("kinship_contacts", key city code). */
public class ContactPicker {
    public static final String ACTION_CHANGED = "net.weather.launcher.widget.clockweather.ACTION_FAMILY_CONTACT_CHANGED";

    public static void saveContacts(Context context, String cityCode, String[] numbers, boolean notify) {
        context.getSharedPreferences("kinship_contacts", Context.MODE_PRIVATE).edit()
                .putString(cityCode, TextUtils.join(",", numbers)).apply();
        if (notify) {
            context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()).putExtra("bundle_is_add_contact", true)
                    .putExtra("bundle_city_code", cityCode).putExtra("bundle_contact_number_array", numbers));
        }
    }

    public static void updateContacts(Context context, String cityCode, String[] numbers, boolean notify) {
        saveContacts(context, cityCode, numbers, notify);
    }

    /** Keeps the numbers already chosen for the city before the picker opens. */
    public static void preloadContacts(Context context, String cityCode, String[] numbers) {
        saveContacts(context, cityCode, numbers, false);
    }

    /** Tells the service that cities or contacts changed. */
    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }
}
