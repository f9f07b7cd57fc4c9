/*
 * Opens a dialog with OK and Cancel each time the preference is clicked, lets subclasses adjust
 * the builder first, and on dismissal tells onDialogClosed whether the last button pressed was the
 * positive one.
 */
package com.dravetra.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.dravetra.launcher.dialog.AlertDialog;

/**
 * Preference that opens a launcher AlertDialog when clicked and reports whether it closed positively.
 */
public class DialogPreference extends Preference implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {
    public AlertDialog dialog;
    public int whichButtonClicked;

    public DialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    @Override
    public void onClick() {
        super.onClick();
        // A click while the dialog is showing does nothing, so only one dialog exists at a time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Reset before each show, so closing without pressing a button counts as negative.
        whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        AlertDialog.Builder builder = createDialogBuilder(getContext());
        builder.setTitle(getTitle());
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        // Runs after the default buttons are set, so subclasses can replace them or add content.
        onPrepareDialogBuilder(builder);
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButtonClicked = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared so the guard in onClick lets the next click build a fresh dialog.
        this.dialog = null;
        onDialogClosed(whichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    public void onDialogClosed(boolean positiveResult) {
    }
}
