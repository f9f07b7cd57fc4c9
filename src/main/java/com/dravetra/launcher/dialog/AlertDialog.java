/*
 * Provides an Android alert dialog and a fluent builder that gather the title, message, icon,
 * buttons, list choices and content view into one AlertController.AlertParams object, then copy
 * them onto a new dialog's AlertController. Each AlertDialog constructor resolves a window theme,
 * reflectively reading an internal platform style when possible, and then builds its controller
 * around the dialog's window. Most of the dialog's setters, and its lifecycle and key callbacks,
 * hand off to that controller. A static back-press callback shared by every instance can consume
 * the back key before the default Dialog handling runs.
 */
package com.dravetra.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.R;

import java.lang.reflect.Field;

public class AlertDialog extends Dialog implements DialogInterface {
    public static final String TAG = "Launcher.AlertDialog";
    /**
     * Assigned in every constructor through createAlertController, so it is never null once
     * construction finishes; almost all content setters below forward to it.
     */
    public final AlertController alertController;

    public static interface BackPressedCallback {
        boolean onBackPressed(Context context);
    }

    /**
     * Static, so one callback serves every AlertDialog in the process; null means back presses go
     * straight to the default Dialog handling.
     */
    public static BackPressedCallback globalBackPressedCallback;

    /**
     * Reads a declared field reflectively and returns null if anything fails, logging the
     * exception rather than throwing it. Pass a null object only for static fields: with a null
     * object an instance field's read throws, is caught, and yields null.
     */
    public static Object getFieldValue(Object object, Class<?> clazz, String fieldName) {
        Field field = null;
        Boolean isAccessible = null;
        Object value = null;
        try {
            // getDeclaredField sees only fields declared on clazz itself, not inherited ones, so
            // the exact declaring class must be passed.
            field = clazz.getDeclaredField(fieldName);
            isAccessible = field.isAccessible();
            field.setAccessible(true);
            value = field.get(object);
        }  catch (Exception e) {
            Log.e(TAG, "Failed to get the field: " + fieldName, e);
        } finally {
            // Restores the accessible flag that was in force before the read; when the lookup
            // itself failed, field is still null and nothing is restored.
            if (field != null && isAccessible != null) {
                field.setAccessible(isAccessible);
            }
        }

        return value;
    }

    public static int resolveAlertTheme() {
        // Reads the static style id from the internal resource class by passing a null object; a
        // missing field or a failed reflective read gives null here.
        Integer themeId = (Integer)getFieldValue(null, R.style.class, "Theme_Dialog_Alert");
        // Fall back to a fixed theme resource when the internal style can't be read
        return themeId == null ? 16974806 : themeId;
    }

    public static BackPressedCallback getGlobalBackPressedCallback() {
        return globalBackPressedCallback;
    }

    public static void setGlobalBackPressedCallback(BackPressedCallback callback) {
        globalBackPressedCallback = callback;
    }

    /**
     * Setters only record values in params and return this for chaining; nothing reaches a dialog
     * until create, apply or show is called.
     */
    public static class Builder {
        public final AlertController.AlertParams params;
        /**
         * -1 is the "not set" value; apply forwards the theme only when it is greater than zero,
         * so 0 and negatives leave the controller's theme alone.
         */
        public int theme = -1;

        public Builder(Context context) {
            params = createParams(context);
        }

        /**
         * Called from the Builder constructor, so an override runs before any subclass fields of
         * the builder are initialized.
         */
        public AlertController.AlertParams createParams(Context context) {
            return new AlertController.AlertParams(context);
        }

        /**
         * Unlike the other setters this returns void, so it cannot sit in the middle of a call
         * chain.
         */
        public void setTheme(int theme) {
            this.theme = theme;
        }

        public Builder setTitle(int titleId) {
            // The resource id is resolved to text at call time with the builder's context, not
            // later when the dialog is built.
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setCustomTitle(View customTitleView) {
            params.customTitleView = customTitleView;
            return this;
        }

        public Builder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        /**
         * The id and the drawable overload write separate params fields; neither setter clears the
         * other.
         */
        public Builder setIcon(int iconId) {
            params.iconId = iconId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public Builder setInverseBackground(boolean useInverseBackground) {
            params.inverseBackground = useInverseBackground;
            return this;
        }

        public Builder setForceInverseBackground(boolean forceInverseBackground) {
            params.forceInverseBackground = forceInverseBackground;
            return this;
        }

        /**
         * Each button overload stores its text and listener together, so a second call for the
         * same button replaces both.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, OnClickListener listener) {
            params.neutralButtonText = params.context.getText(textId);
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
            params.neutralButtonText = text;
            params.neutralButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            params.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.onKeyListener = onKeyListener;
            return this;
        }

        /**
         * All list setters share params.onClickListener, so whichever list or choice setter runs
         * last decides the click listener.
         */
        public Builder setItems(int itemsId, final OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.onClickListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, final OnClickListener listener) {
            params.items = items;
            params.onClickListener = listener;
            return this;
        }

        /**
         * Items, cursor and adapter are stored in separate fields and none of these setters clears
         * the others, so values from an earlier list setter stay in params.
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            params.adapter = adapter;
            params.onClickListener = listener;
            return this;
        }

        public Builder setCursor(final Cursor cursor, final OnClickListener listener,
                String labelColumn) {
            params.cursor = cursor;
            params.labelColumn = labelColumn;
            params.onClickListener = listener;
            return this;
        }

        /**
         * The checkedItems array is stored as passed, not copied, and isMultiChoice is set to
         * true.
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.onCheckboxClickListener = listener;
            params.itemCheckedStates = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                final OnMultiChoiceClickListener listener) {
            params.items = items;
            params.onCheckboxClickListener = listener;
            params.itemCheckedStates = checkedItems;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * With a cursor, checked state comes from the column named isCheckedColumn and labels come
         * from labelColumn.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                String labelColumn, OnMultiChoiceClickListener listener) {
            params.cursor = cursor;
            params.onCheckboxClickListener = listener;
            params.isCheckedColumn = isCheckedColumn;
            params.labelColumn = labelColumn;
            params.isMultiChoice = true;
            return this;
        }

        /**
         * checkedItem is the index of the initially selected row; isSingleChoice becomes true, but
         * an earlier isMultiChoice is not reset.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                final OnClickListener listener) {
            params.items = params.context.getResources().getTextArray(itemsId);
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                final OnClickListener listener) {
            params.cursor = cursor;
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.labelColumn = labelColumn;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                final OnClickListener listener) {
            params.items = items;
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                final OnClickListener listener) {
            params.adapter = adapter;
            params.onClickListener = listener;
            params.checkedItem = checkedItem;
            params.isSingleChoice = true;
            return this;
        }

        /**
         * Sets viewSpacingSpecified to false, which drops the spacing flag from an earlier
         * setViewWithPadding while leaving its four values in params.
         */
        public Builder setView(View view) {
            params.view = view;
            params.viewSpacingSpecified = false;
            return this;
        }

        public Builder setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop,
                int viewSpacingRight, int viewSpacingBottom) {
            params.view = view;
            params.viewSpacingSpecified = true;
            params.viewSpacingLeft = viewSpacingLeft;
            params.viewSpacingTop = viewSpacingTop;
            params.viewSpacingRight = viewSpacingRight;
            params.viewSpacingBottom = viewSpacingBottom;
            return this;
        }

        public Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            params.onItemSelectedListener = listener;
            return this;
        }

        /**
         * The dialog is built with params.context and the default alert theme; the builder's own
         * theme goes only to the controller, through apply.
         */
        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(params.context);
            apply(dialog);
            return dialog;
        }

        /**
         * Can also configure an existing dialog. The theme is set before params.apply, so the
         * controller already holds it when the parameters arrive.
         */
        public void apply(final AlertDialog dialog) {
            if (theme > 0) {
                dialog.alertController.setTheme(theme);
            }
            params.apply(dialog.alertController);

            dialog.setCancelable(params.cancelable);
            // Always called, so a builder with no cancel listener clears any listener the dialog
            // already had.
            dialog.setOnCancelListener(params.onCancelListener);
            // The key listener is set only when one was given, so a listener already on the dialog
            // survives otherwise.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
        }

        /**
         * Creates a {@link AlertDialog} with the arguments supplied to this builder and
         * {@link Dialog#show()}'s the dialog.
         */
        public AlertDialog show() {
            final AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * For example, when the internal style field is readable its id becomes the window theme;
     * otherwise the fallback theme is used.
     */
    public AlertDialog(Context context) {
        this(context, resolveAlertTheme());
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        alertController = createAlertController(context);
    }

    /**
     * Cancel settings go straight to the Dialog before the controller exists; the controller is
     * still created last, as in the other constructors.
     */
    public AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, resolveAlertTheme());
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        alertController = createAlertController(context);
    }

    /**
     * Called from every constructor with the dialog's window. An override therefore runs before
     * any subclass fields are initialized.
     */
    public AlertController createAlertController(Context context) {
        return new AlertController(context, this, getWindow());
    }

    public Button getButton(int whichButton) {
        return alertController.getButton(whichButton);
    }

    public ListView getListView() {
        return alertController.getListView();
    }

    public void installContent() {
        alertController.installContent();
    }

    /**
     * Passes a listener and a null Message; setButtonMessage does the opposite, so each call
     * supplies exactly one way to report the click.
     */
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        alertController.setButton(whichButton, text, listener, null);
    }

    public void setButtonMessage(int whichButton, CharSequence text, Message msg) {
        alertController.setButton(whichButton, text, null, msg);
    }

    /**
     * The deprecated button setters each map to a DialogInterface button constant and go through
     * setButton or setButtonMessage.
     */
    @Deprecated
    public void setPositiveButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    @Deprecated
    public void setPositiveButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_POSITIVE, text, msg);
    }

    @Deprecated
    public void setNegativeButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    @Deprecated
    public void setNegativeButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_NEGATIVE, text, msg);
    }

    @Deprecated
    public void setNeutralButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    @Deprecated
    public void setNeutralButtonMessage(CharSequence text, Message msg) {
        setButtonMessage(DialogInterface.BUTTON_NEUTRAL, text, msg);
    }

    public void setView(View view) {
        alertController.setView(view);
    }

    @Override
    public void onBackPressed() {
        // A callback returning true consumes the back press, so the dialog is neither cancelled
        // nor dismissed by the default handling.
        if (globalBackPressedCallback != null &&
            globalBackPressedCallback.onBackPressed(getContext())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Dialog's own onCreate runs first, then the controller builds its content.
        super.onCreate(savedInstanceState);
        alertController.onCreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key press first; only when it returns false does the default
        // Dialog handling run.
        if (alertController.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases follow the same order as onKeyDown: the controller first, then the default
        // Dialog handling.
        if (alertController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setIcon(int resId) {
        alertController.setIcon(resId);
    }

    /**
     * Named differently from setIcon(int) and takes a Drawable; both forward to the controller's
     * setIcon.
     */
    public void setIconDrawable(Drawable icon) {
        alertController.setIcon(icon);
    }

    public void setForceInverseBackground(boolean forceInverseBackground) {
        alertController.setForceInverseBackground(forceInverseBackground);
    }

    public void setMessage(CharSequence message) {
        alertController.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates the window title through super and the controller's title view, keeping the two
        // in step.
        super.setTitle(title);
        alertController.setTitle(title);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCustomTitleView(View customTitleView) {
        alertController.setCustomTitle(customTitleView);
    }

    /**
     * Set the view to display in the dialog along with the spacing around that view
     *
     * @param view The view to show in the content area of the dialog
     * @param viewSpacingLeft Spacing between the left edge of the view and the dialog frame
     * @param viewSpacingTop Spacing between the top edge of the view and the dialog frame
     * @param viewSpacingRight Spacing between the right edge of the view and the dialog frame
     * @param viewSpacingBottom Spacing between the bottom edge of the view and the dialog frame
     */
    public void setViewWithPadding(View view, int viewSpacingLeft, int viewSpacingTop,
                                   int viewSpacingRight, int viewSpacingBottom) {
        // The spacing values are passed in left, top, right, bottom order, as the controller's
        // setViewWithSpacing expects.
        alertController.setViewWithSpacing(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                viewSpacingBottom);
    }
}
