/*
 * Builds and shows dialogs, mostly through shared builders. The create* wrappers pass null for the
 * parts they lack and delegate to buildAlertDialog or buildListDialog. Those builders return null
 * when LauncherDialogUtils.isActivityFinishing reports the context finishing, add only the
 * non-null parts, consume the search key, and show the dialog before returning it.
 * buildSystemListDialog does the same with the platform AlertDialog and a custom background. The
 * two progress dialogs inflate a layout that carries the message: one is shown at once and the
 * other is only created. A static flag limits the location toast to one per process.
 */
package net.obvovan.clockweather.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brother.android.weather.R;
import com.dravetra.launcher.dialog.AlertDialog;

import net.obvovan.clockweather.setting.WeatherRemindSetting;

import unnamed.DebugLog;
import unnamed.LauncherDialogUtils;

public class DialogUtils {

	/**
	 * 安全地关闭一个窗口。处理因为窗口泄露导致的运行时异常。
	 * 
	 * @param dialog
	 *            ：需要关闭的窗口。
	 * @param context
	 *            :调用者的上下文
	 */
	public static void dismissDialogSafely(Dialog dialog, Context context) {
		
		// While the context is finishing, the dialog is left untouched rather than dismissed.
		if (LauncherDialogUtils.isActivityFinishing(context)) {
			return
					;
		}
		
		// A null dialog or one not showing makes this a no-op. Any RuntimeException from dismiss
		// is logged under the tag "TAG" and swallowed, so it never reaches the caller.
		boolean isShowing = false;
		if (dialog != null) {
			isShowing = dialog.isShowing();
		}
		if (dialog != null && isShowing) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				DebugLog.d("TAG", "[Silent Exception] Dismiss progress dialog failed. ", e);
			}
		}
	}
	
	/**
	 * The pixels argument is treated as a dp count and scaled by screen density: 130 at density
	 * 2.0 returns 260.0.
	 */
	public static float dpToPx(Context context, int pixels){
		return (pixels * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Each create* wrapper below passes null for every title, button or listener it does not take,
	 * so those parts are omitted. Each can return null when the context is finishing.
	 */
	public static AlertDialog createAlertDialog(final Context context, CharSequence title, CharSequence message) {
		return buildAlertDialog(context, title, message, null, null, null, null, null, null, null);
	}
	
	public static AlertDialog createCancelableDialog(final Context context, CharSequence title,
			CharSequence message, OnCancelListener cancelListener) {
		return buildAlertDialog(context, title, message, null, null, null, null, null, null, cancelListener);
	}

	public static AlertDialog createConfirmDialog(final Context context, CharSequence title, CharSequence message,
			CharSequence confirmButtonText, OnClickListener confirmButtonListener) {
		return buildAlertDialog(context, title, message, confirmButtonText, confirmButtonListener, null, null, null,
				null, null);
	}

	public static AlertDialog createConfirmDialogWithCancel(final Context context, CharSequence title,
			CharSequence message, CharSequence confirmButtonText, OnClickListener confirmButtonListener,
			OnCancelListener cancelListener) {
		return buildAlertDialog(context, title, message, confirmButtonText, confirmButtonListener, null, null, null,
				null, cancelListener);
	}

	/**
	 * The middle button becomes the dialog's negative button, as mapped in buildAlertDialog.
	 */
	public static AlertDialog createNeutralDialog(final Context context, CharSequence title, CharSequence message,
			CharSequence confirmButtonText, OnClickListener confirmButtonListener, CharSequence middleButtonText,
			OnClickListener middleButtonListener) {
		return buildAlertDialog(context, title, message, confirmButtonText, confirmButtonListener, middleButtonText,
				middleButtonListener, null, null, null);
	}

	public static AlertDialog createNeutralDialogWithCancel(final Context context, CharSequence title,
			CharSequence message, CharSequence confirmButtonText, OnClickListener confirmButtonListener,
			CharSequence middleButtonText, OnClickListener middleButtonListener, OnCancelListener cancelListener) {
		return buildAlertDialog(context, title, message, confirmButtonText, confirmButtonListener, middleButtonText,
				middleButtonListener, null, null, cancelListener);
	}

	/**
	 * Slot mapping: confirm goes to the positive button, middle to the negative button, and cancel
	 * to the neutral button. A listener is attached only when its button text is non-null, so a
	 * listener passed without text is dropped. The returned dialog is already showing.
	 */
	public static AlertDialog buildAlertDialog(final Context context, CharSequence title, CharSequence message,
			CharSequence confirmButtonText, OnClickListener confirmButtonListener, CharSequence middleButtonText,
			OnClickListener middleButtonListener, CharSequence cancelButtonText, OnClickListener cancelButtonListener,
			OnCancelListener cancelListener) {
		
		// Callers must handle null, which is returned without building anything while the context
		// is finishing.
		if (LauncherDialogUtils.isActivityFinishing(context)) {
			return null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}

		if (confirmButtonText != null) {
			builder.setPositiveButton(confirmButtonText, confirmButtonListener);
		}
		if (middleButtonText != null) {
			builder.setNegativeButton(middleButtonText, middleButtonListener);
		}
		if (cancelButtonText != null) {
			builder.setNeutralButton(cancelButtonText, cancelButtonListener);
		}
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}

		// We always want to eat the search key.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Returns true only for the search key, consuming it. Every other key returns false
			// and keeps its default handling, such as back.
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });

		return builder.show();
	}

	public static AlertDialog createListDialog(final Context context, CharSequence title, CharSequence[] message,
			OnClickListener itemListener) {
		return buildListDialog(context, title, message, itemListener, null, null, null, null);
	}

	/**
	 * The message array becomes clickable items, and itemClickListener receives the tapped index.
	 * Unlike buildAlertDialog, the cancel text here goes to the negative button.
	 */
	public static AlertDialog buildListDialog(final Context context, CharSequence title, CharSequence[] message,
			OnClickListener itemClickListener, CharSequence confirmButtonText, OnClickListener confirmButtonListener,
			CharSequence cancelButtonText, OnClickListener cancelButtonListener) {
		
		if (LauncherDialogUtils.isActivityFinishing(context)) {
			return null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setItems(message, itemClickListener);
		}

		if (confirmButtonText != null) {
			builder.setPositiveButton(confirmButtonText, confirmButtonListener);
		}
		if (cancelButtonText != null) {
			builder.setNegativeButton(cancelButtonText, cancelButtonListener);
		}

		// We always want to eat the search key.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });

		return builder.show();
	}
	
	/**
	 * Process-wide flag that nothing in this class resets, so only the first showLocationToast
	 * call in the process shows a toast.
	 */
	public static boolean toastShown = false;
	/**
	 * Order: set the flag, show the toast, then dismiss the given dialog through the helper above.
	 * A repeat call returns early and leaves the dialog open.
	 */
	public static void showLocationToast(Dialog dialog, String cityName, String provinceName, final Context context){
		if(toastShown){
			return;
		}
		toastShown = true;
		Toast toast = new Toast(context);
		LayoutInflater li = LayoutInflater.from(context);
		View layout = li.inflate(R.layout.location_successed, null);
		TextView textView = (TextView) layout.findViewById(R.id.location_data);
		// City and province are joined by one space, for example "A B".
		final String governmentData = cityName + " " + provinceName;
		textView.setText(governmentData);
		
		// A 130 by 90 dp box converted to pixels and truncated by the casts: density 1.5 gives 195
		// by 135.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) DialogUtils.dpToPx(context, 130),(int) DialogUtils.dpToPx(context, 90));
		layout.setLayoutParams(layoutParams);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		DialogUtils.dismissDialogSafely(dialog, context);
	}
	
	/**
	 * Not cancelable, so only a button closes the dialog. The positive button opens
	 * WeatherRemindSetting. There is no finishing check here, unlike the builders above.
	 */
	public static void showOpenReminderDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(context.getResources().getString(R.string.open_reminder_title));
		builder.setCancelable(false);
		builder.setMessage(context.getResources().getString(R.string.open_reminder_content));
		builder.setNegativeButton(context.getResources().getString(R.string.not_open_notification),
				new OnClickListener() {
					
					// Takes no action of its own.
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						
					}
				});
		builder.setPositiveButton(context.getResources().getString(R.string.open_notification),
				new OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						Intent intent = new Intent(context, WeatherRemindSetting.class);
						context.startActivity(intent);
					}
				}).create().show();
	}
	
	public static android.app.AlertDialog createSystemListDialog(final Context context, CharSequence title, CharSequence[] message,
			OnClickListener itemListener) {
		return buildSystemListDialog(context, title, message, itemListener, null, null, null, null);
	}
	
	/**
	 * Same flow as buildListDialog, but using the platform AlertDialog. The dialog is created
	 * first so its window exists for the background before show.
	 */
	public static android.app.AlertDialog buildSystemListDialog(final Context context, CharSequence title, CharSequence[] message,
			OnClickListener itemClickListener, CharSequence confirmButtonText, OnClickListener confirmButtonListener,
			CharSequence cancelButtonText, OnClickListener cancelButtonListener) {
		
		if (LauncherDialogUtils.isActivityFinishing(context)) {
			return null;
		}
		
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setItems(message, itemClickListener);
		}

		if (confirmButtonText != null) {
			builder.setPositiveButton(confirmButtonText, confirmButtonListener);
		}
		if (cancelButtonText != null) {
			builder.setNegativeButton(cancelButtonText, cancelButtonListener);
		}

		// We always want to eat the search key.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
		
		android.app.AlertDialog dialog = builder.create();
		
		// The window background must be set after create and before show for the shown dialog to
		// use it.
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        
		dialog.show();
		return dialog;
	}
	
	/**
	 * The message is set on the TextView inside the inflated layout, not through the builder. The
	 * dialog is shown immediately.
	 */
	public static AlertDialog createProgressDialog(final Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogLayout;
		dialogLayout = LayoutInflater.from(context).inflate(R.layout.alertdialog_updateprogress, null);
		ProgressBar progressBar = (ProgressBar)dialogLayout.findViewById(R.id.progressview);
		TextView textView = (TextView)dialogLayout.findViewById(com.dm.sdk.R.id.message);
		textView.setText(message);
		builder.setView(dialogLayout);
		builder.setCancelable(cancelable);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

		// Any exception from show is logged and ignored, so the returned dialog is non-null but
		// may not be showing.
		AlertDialog dialog = builder.create();
		try {
			/*
			 * Showing the dialog may fail, e.g. while the Activity is not in
			 * foreground. The failure is logged and ignored.
			 */
			dialog.show();
		} catch (Exception e) {
			DebugLog.d("Launcher.Global", "Show progress dialog failed and safe ignored.", e);
		}

		return dialog;
	}
	
	/**
	 * Like createProgressDialog, but it also sets the title and only creates the dialog. The
	 * caller must call show on the result.
	 */
	public static AlertDialog createTitledProgressDialog(final Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogLayout;
		dialogLayout = LayoutInflater.from(context).inflate(R.layout.alertdialog_updateprogress, null);
		ProgressBar progressBar = (ProgressBar)dialogLayout.findViewById(R.id.progressview);
		TextView messageView = (TextView)dialogLayout.findViewById(com.dm.sdk.R.id.message);
		messageView.setText(message);
		builder.setView(dialogLayout);
		builder.setTitle(title);
		builder.setCancelable(cancelable);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		return builder.create();
	}
	


}
