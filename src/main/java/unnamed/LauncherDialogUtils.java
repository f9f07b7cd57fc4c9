package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.dravetra.launcher.dialog.AlertDialog;

/**
 * Helper methods for showing dialogs
 */
public class LauncherDialogUtils {
    public static final String TAG = "Launcher.DialogUtils";

    /**
     * Dismiss ProgressDialog if the given context is not finishing.
     */
    public static void dismissProgressDialog(ProgressDialog dialog, Context context) {
        // Once the Activity is finishing, nothing is dismissed and the call only logs.
        if (isActivityFinishing(context)) {
            Log.e(TAG, "[Silent Exception] Activity [" + context.getClass().getName()
                    + "]finished. No need to Dismiss progress dialog ");
            return;
        }

        // A null or hidden dialog is left alone. Errors from dismiss are logged and not rethrown,
        // so callers need no try block.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                Log.e(TAG, "[Silent Exception] Dismiss progress dialog failed. ", e);
            }
        }
    }

    /**
     * @return <code>true</code> if <code>context</code> is activity and is finishing
     */
    public static boolean isActivityFinishing(Context context) {
        // Any non-Activity context, such as the application context, counts as not finishing.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Shows a simple alert dialog.
     *
     * @param context the context
     * @param title   the dialog title
     * @param message the dialog message
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showSimpleAlert(final Context context,
                                              final CharSequence title, final CharSequence message) {
        // All button texts are null, so only the title and message are shown.
        return buildAlertDialog(context, title, message, null, null, null, null, null, null, null);
    }

    /**
     * Shows a simple alert dialog with cancel listener.
     *
     * @param context                the context
     * @param title                  the dialog title
     * @param message                the message
     * @param onCancelDialogListener the cancel listener.
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithCancelListener(Context context,
                                                          CharSequence title, CharSequence message,
                                                          DialogInterface.OnCancelListener onCancelDialogListener) {
        // Same as showSimpleAlert, plus a listener that runs when the dialog is cancelled.
        return buildAlertDialog(context, title, message, null, null,
                null, null, null, null, onCancelDialogListener);
    }

    /**
     * Shows a simple alert dialog with positive button listener.
     *
     * @param context                 the context
     * @param title                   the dialog title
     * @param message                 the message
     * @param positiveButtonText      the positive button text
     * @param onPositiveButtonClicked the positive button listener
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithPositive(Context context, CharSequence title,
                                                    CharSequence message, CharSequence positiveButtonText,
                                                    DialogInterface.OnClickListener onPositiveButtonClicked) {
        // Only the positive button is added, and it is left out if its text is null.
        return buildAlertDialog(context, title, message,
                positiveButtonText, onPositiveButtonClicked, null, null, null, null,
                null);
    }

    /**
     * Shows a simple alert dialog with positive button listener
     * and cancel listener.
     *
     * @param context                the context
     * @param title                  the dialog title
     * @param message                the message
     * @param positiveButtonText     the positive button text
     * @param positiveButtonListener the positive button listener
     * @param cancelListener         the cancel listener
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithPositiveAndCancel(Context context, CharSequence title,
                                                             CharSequence message, CharSequence positiveButtonText,
                                                             DialogInterface.OnClickListener positiveButtonListener,
                                                             DialogInterface.OnCancelListener cancelListener) {
        // Positive button plus cancel listener. The negative and neutral buttons stay out because
        // their texts are null.
        return buildAlertDialog(context, title, message,
                positiveButtonText, positiveButtonListener, null, null, null, null,
                cancelListener);
    }

    /**
     * Shows a simple alert dialog with positive and negative button listeners.
     *
     * @param context                the context
     * @param title                  the dialog title
     * @param message                the message
     * @param positiveButtonText     the positive button text
     * @param onPositiveButtonClicked the positive button listener
     * @param negativeButtonText     the negative button text
     * @param onNegativeButtonClicked the negative button listener
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithNegative(final Context context,
                                                    final CharSequence title,
                                                    final CharSequence message,
                                                    final CharSequence positiveButtonText,
                                                    final DialogInterface.OnClickListener onPositiveButtonClicked,
                                                    final CharSequence negativeButtonText,
                                                    final DialogInterface.OnClickListener onNegativeButtonClicked) {
        // Positive and negative buttons only. Either one is dropped if its text is null.
        return buildAlertDialog(context, title, message, positiveButtonText,
                onPositiveButtonClicked, negativeButtonText, onNegativeButtonClicked, null, null,
                null);
    }

    /**
     * Shows a simple alert dialog with positive and negative button listeners
     * and cancel listener.
     *
     * @param context                the context
     * @param title                  the dialog title
     * @param message                the message
     * @param positiveButtonText     the positive button text
     * @param onPositiveButtonClicked the positive button listener
     * @param negativeButtonText     the negative button text
     * @param onNegativeButtonClicked the negative button listener
     * @param onCancelDialogListener the cancel listener
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithNegativeAndCancel(final Context context,
                                                             final CharSequence title,
                                                             final CharSequence message,
                                                             final CharSequence positiveButtonText,
                                                             final DialogInterface.OnClickListener onPositiveButtonClicked,
                                                             final CharSequence negativeButtonText,
                                                             final DialogInterface.OnClickListener onNegativeButtonClicked,
                                                             final DialogInterface.OnCancelListener onCancelDialogListener) {
        // Positive and negative buttons plus a cancel listener. A null text drops its button.
        return buildAlertDialog(context, title, message, positiveButtonText,
                onPositiveButtonClicked, negativeButtonText, onNegativeButtonClicked, null, null,
                onCancelDialogListener);
    }

    /**
     * Shows a simple alert dialog with positive, negative and neutral button listeners.
     *
     * @param context                  the context
     * @param title                    the dialog title
     * @param message                  the message
     * @param positiveButtonText       the positive button text
     * @param onPositiveButtonClicked   the positive button listener
     * @param negativeButtonText       the negative button text
     * @param onNegativeButtonClicked   the negative button listener
     * @param neutralButtonText        the neutral button text
     * @param onNeutralButtonClicked    the neutral button listener
     * @return the alert dialog or <code>null</code> if the given <code>context</code> was already
     * finished
     */
    public static AlertDialog showAlertWithNeutral(final Context context,
                                                   final CharSequence title,
                                                   final CharSequence message,
                                                   final CharSequence positiveButtonText,
                                                   final DialogInterface.OnClickListener onPositiveButtonClicked,
                                                   final CharSequence negativeButtonText,
                                                   final DialogInterface.OnClickListener onNegativeButtonClicked,
                                                   final CharSequence neutralButtonText,
                                                   final DialogInterface.OnClickListener onNeutralButtonClicked) {
        // All three buttons. Any button whose text is null is left out together with its listener.
        return buildAlertDialog(context, title, message, positiveButtonText,
                onPositiveButtonClicked, negativeButtonText, onNegativeButtonClicked,
                neutralButtonText, onNeutralButtonClicked, null);
    }

    /**
     * Every alert method above goes through here. A null return means either the Activity was
     * finishing or showing threw, so callers must handle null.
     */
    public static AlertDialog buildAlertDialog(final Context context,
                                               final CharSequence title, final CharSequence message,
                                               final CharSequence positiveButtonText,
                                               final DialogInterface.OnClickListener onPositiveButtonClicked,
                                               final CharSequence negativeButtonText,
                                               final DialogInterface.OnClickListener onNegativeButtonClicked,
                                               final CharSequence neutralButtonText,
                                               final DialogInterface.OnClickListener OnNeutralButtonClicked,
                                               final DialogInterface.OnCancelListener onCancelDialogListener) {
        // Checked first so no window is shown for an Activity that is already finishing.
        if (isActivityFinishing(context)) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        // A button is added only when its text is non-null. With non-null text and a null
        // listener, the button is still added.
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText,
                    onPositiveButtonClicked);
        }

        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText,
                    onNegativeButtonClicked);
        }

        if (neutralButtonText != null) {
            builder.setNeutralButton(neutralButtonText,
                    OnNeutralButtonClicked);
        }

        if (onCancelDialogListener != null) {
            builder.setOnCancelListener(onCancelDialogListener);
        }

        // Key code 84 is KeyEvent.KEYCODE_SEARCH. Returning true consumes it so it never reaches
        // the dialog. Every other key keeps its normal handling.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    //ignore the search key
                    return true;
                }
                return false;
            }
        });

        AlertDialog alertDialog = null;
        // Any Throwable from show() is caught, errors included, and becomes a null return.
        try {
            alertDialog = builder.show();
        } catch (Throwable e) {
            Log.e(TAG, "Show dialog failed and safe ignored.", e);
        }
        return alertDialog;
    }

    /**
     * Shows a cancelable progress dialog.
     *
     * @param context        the context
     * @param title          the title
     * @param message        the message
     * @param indefinite     whether the progress is indefinite
     * @param cancelListener the cancel listener
     * @return the progress dialog
     */
    public static ProgressDialog showCancelableProgressDialog(Context context, CharSequence title,
                                                            CharSequence message, boolean indefinite,
                                                            DialogInterface.OnCancelListener cancelListener) {
        // Unlike the alert methods, there is no finishing check here, so a dialog is created even
        // for a finishing Activity.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indefinite);
        // Always cancelable, so back closes it and calls cancelListener. A null listener is
        // accepted.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(cancelListener);
        // Consumes the search key, as in the alert dialogs.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    //ignore the search key
                    return true;
                }
                return false;
            }
        });

        // The dialog is returned even if show() threw, so the caller may get one that is not on
        // screen.
        try {
            progressDialog.show();
        } catch (Throwable t) {
            // failures while showing are ignored
        }
        return progressDialog;
    }

    /**
     * Shows a progress dialog, optionally cancelable.
     *
     * @param context    the context
     * @param title      the title
     * @param message    the message
     * @param indefinite whether the progress is indefinite
     * @param cancelable whether the dialog is cancelable
     * @return the progress dialog
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title,
                                                  CharSequence message, boolean indefinite, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indefinite);
        // With cancelable false, back does not close the dialog and the caller must dismiss it.
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    //ignore the search key
                    return true;
                }
                return false;
            }
        });

        try {
            progressDialog.show();
        } catch (Throwable t) {
            // failures while showing are ignored
        }
        return progressDialog;
    }
}
