/*
 * Static helpers that build or launch system intents for SMS and phone dialing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SystemIntents {
    /**
     * Builds an intent that opens an SMS draft with the given text as its body.
     */
    public static Intent createSmsIntent(Context context,String number) {
        // The smsto: URI carries no recipient, so the string passed as number only fills the
        // sms_body extra.
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body",number);
        return sendIntent;
    }
    public static void dial(Context context, String phone) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL");
        // Replaces the DIAL action, so the activity is started with VIEW on the tel: URI; with an
        // empty phone the intent carries no data.
        phoneIntent.setAction("android.intent.action.VIEW");
        Uri data;
        if (!TextUtils.isEmpty(phone)) {
            data = Uri.parse("tel:" + phone);
            phoneIntent.setData(data);
        }
        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phoneIntent);
    }

}
