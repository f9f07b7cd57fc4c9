/*
 * Provides three static helpers for a device-license check and its lock dialog. isLicensed reports
 * success without reading its context. isDeviceAllowed reads the phone's device ID, upper-cases it
 * and looks it up in the fixed deviceIds list, treating any failure as not allowed. buildDialog
 * assembles and shows an alert dialog from optional parts, blocks the back and search keys, and
 * returns the dialog, or null when showing it fails. The only shared state is the static deviceIds
 * list, and the helpers need no particular call order.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.dravetra.launcher.dialog.AlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Check for valid License
 *
 */
public class DeviceLicense {

	/**
	 * Allow-list that isDeviceAllowed matches with List.contains, a linear scan using exact,
	 * case-sensitive String.equals. Arrays.asList gives a fixed-size list, so adding or removing
	 * entries at runtime throws UnsupportedOperationException.
	 */
	public static final List<String> deviceIds = Arrays.asList(
		"4999010640000",
		"12685000852826",
		"99000219328176",
		"351554051510486",
		"351554052359776",
		"351554056431332",
		"351634050026971",
		"351863044563936",
		"352099001761481",
		"352110055508189",
		"352176050700881",
		"352274019742522",
		"352383057278420",
		"352666047327863",
		"352668046782502",
		"352790040474447",
		"352993052413465",
		"353027030173518",
		"353448052052812",
		"353650040868221",
		"353718054158332",
		"354356051694840",
		"354406044893734",
		"354707041567076",
		"354707042506297",
		"354707042579021",
		"354717045300697",
		"354717046112844",
		"354717047094785",
		"354717049262802",
		"355067047465497",
		"355067048714547",
		"355477046533577",
		"355921043466992",
		"356107049707485",
		"356108044611409",
		"356299041657642",
		"356299048268799",
		"356451040483039",
		"356509040464034",
		"356509041028457",
		"356514040720880",
		"356514041155037",
		"356514045946548",
		"356514045951142",
		"356693030969275",
		"356785042850327",
		"356785043500640",
		"356812043446150",
		"356812048060048",
		"356952042259673",
		"356952042267857",
		"357032044109165",
		"357710045801654",
		"357841030799908",
		"357841031281294",
		"358225047383139",
		"358326033623601",
		"358438040983348",
		"358446043237364",
		"358465040555040",
		"358472046494547",
		"358493032806510",
		"358508048286199",
		"358574046074813",
		"358701048501093",
		"358834040767113",
		"358848048320071",
		"359160041844811",
		"359826040461597",
		"359836044630675",
		"860173010126138",
		"860173010144057",
		"860173010387573",
		"860173010660664",
		"860173013106160",
		"860457001696815",
		"860457003357648",
		"860457005867057",
		"860457007932883",
		"860626000575671",
		"860905011519922",
		"861016010207581",
		"861063000352472",
		"861189012702915",
		"861189012719190",
		"862196010652470",
		"862324015232961",
		"862413010787192",
		"862672012217066",
		"863020010960502",
		"863101010696617",
		"863425011275711",
		"863802012856311",
		"863827014216099",
		"864046000693521",
		"864589001167581",
		"864589001341319",
		"864589004049737",
		"864601001161611",
		"864687011478095",
		"865347011443172",
		"865518010092158",
		"865518010345499",
		"866474002682383",
		"866765010269984",
		"867064010408613",
		"867156011391598",
		"867156011445824",
		"867156011971258",
		"867156012360923",
		"867405001103293",
		"867439012188316",
		"867897011716496",
		"868201000052337",
		"868201005652313",
		"868331013920467",
		"868366011583982",
		"868652011099327",
		"868652011145181",
		"868652011575189",
		"868714003315022",
		"869971001385063",
		"869971002597047",
		"353163054698161/01",
		"a00000228a9873",
		"a000002a3f17b4",
		"a000002c25e31d",
		"a000002d73a233",
		"a000002e317576",
		"a000002e317576",
		"a000002e745108",
		"a00000323e245e",
		"a00000339f5616",
		"a00000339f5616",
		"a0000036241bc5",
		"a0000036241bc5",
		"a1000012b84ab5",
		"a1000014cb4622",
		"a100001bba707d",
		"a10000231d329f",
		"a10000231d329f",
		"a100002333b17a",
		"a1000023346c12",
		"a10000248bdbf5",
		"a10000267044c23",
		"a1000028a86653",
		"a1000030c041e71b",
		"356192050126882",
		"356193050126880",
		"355031040053593",
		"A0000042CB0948",
		"356514045946548"
	);
	/**
	 * License check; always reports the device as licensed
	 *
	 * @param context - Context
	 * @return always true
	 */
	public static boolean isLicensed(Context context) {
		// The result does not depend on isDeviceAllowed or on the context, so callers always take
		// the licensed path.
		return true;
	}

	/**
	 * Check against valid IMEI/MEID numbers
	 *
	 * @param context Context
	 * @return true = Device ID Valid false = Device ID invalid
	 */
	public static boolean isDeviceAllowed(Context context) {

		// Every failure lands in the catch below and yields false. This includes a missing
		// TELEPHONY_SERVICE, which makes the cast result null, and a null device ID. It also
		// covers the SecurityException thrown when the app lacks phone-state permission.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The ID is upper-cased before the lookup, so only list entries written in the same
			// case can match. All-digit IMEIs are unchanged by this step.
			final String deviceID = telephonyManager.getDeviceId().toUpperCase();
			// The comparison is whole-string only: a prefix or a differently formatted ID returns
			// false.
			return deviceIds.contains(deviceID);
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Construct an alert dialog
	 *
	 * @param context            Context
	 * @param title              Title
	 * @param message            Message
	 * @param positiveText       Positive button text
	 * @param positiveListener   Positive button listener
	 * @param negativeText       Negative button text
	 * @param negativeListener   Negative button listener
	 * @param neutralText        Neutral button text
	 * @param neutralListener    Neutral button listener
	 * @param onCancelListener   On Cancel listener
	 * @return Return alert dialog
	 */
	public static AlertDialog buildDialog(Context context,
			CharSequence title,
			CharSequence message,
			CharSequence positiveText,
			final DialogInterface.OnClickListener positiveListener,
			CharSequence negativeText,
			final DialogInterface.OnClickListener negativeListener,
			CharSequence neutralText,
			final DialogInterface.OnClickListener neutralListener,
			DialogInterface.OnCancelListener onCancelListener) {

		// Each optional part below is added only when its argument is non-null. Passing null omits
		// that title, message, button or cancel listener instead of showing empty text.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null)
			builder.setTitle(title);
		if (message != null)
			builder.setMessage(message);
		// A button gets only its text checked; a null listener still adds a button that simply
		// closes the dialog when tapped.
		if (positiveText != null)
			builder.setPositiveButton(positiveText, positiveListener);
		if (negativeText != null)
			builder.setNegativeButton(negativeText, negativeListener);
		if (neutralText != null)
			builder.setNeutralButton(neutralText, neutralListener);
		if (onCancelListener != null)
			builder.setOnCancelListener(onCancelListener);

		// consume back and search keys so they cannot dismiss the dialog
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the key, so back and search cannot dismiss the dialog.
				// Every other key returns false and keeps its default handling.
				return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH);
			}
		});

		AlertDialog alertDialog;
		try {
			// show() both creates and displays the dialog. It can throw, for example when the
			// context's window is no longer valid, so any Throwable is caught.
			alertDialog = builder.show();
		}
		catch (Throwable t) {
			DebugLog.e("Lock", "Failed to show the dialog.", t);
			// Callers must null-check the result before using it.
			alertDialog = null;
		}

		return alertDialog;
	}
}
