/*
 * Builds an alert dialog's window from values stored before onCreate: a title bar, a content area
 * stacking message, list and custom view in that order, and up to three buttons. Setters only
 * record values, except setTitle and setMessage, which also update the live views once
 * installContent has created them. AlertParams collects the same options builder-style, and apply
 * copies them in, turning items, a cursor or an adapter into a ListView. apply must therefore run
 * before onCreate for anything it sets to appear. Button slots are indexed 0 to 2 and map to
 * DialogInterface's -1 to -3 through -1 - which.
 */
package com.dravetra.launcher.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dravetra.launcher.common.ui.R;

/**
 * Fills an AlertDialog's window (layout dialog_activity) with title, message, list, view and buttons.
 */
public class AlertController {
    /**
     * This order fixes the slot mapping used everywhere: slot 0 is positive, 1 is negative and 2
     * is neutral.
     */
    private static final int[] BUTTON_IDS = {R.id.button_positive, R.id.button_negative, R.id.button_neutral};
    public final Context context;
    public final DialogInterface dialogInterface;
    public final Window window;
    public int theme;
    public CharSequence title, message;
    public View customTitleView, view;
    public int iconId;
    public Drawable icon;
    public boolean viewSpacingSpecified, forceInverseBackground;
    public int viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom;
    public ListView listView;
    /**
     * The three parallel arrays below share that slot index; a null text in a slot hides its
     * button.
     */
    public final CharSequence[] buttonTexts = new CharSequence[3];
    public final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    public final Message[] buttonMessages = new Message[3];
    public final Button[] buttons = new Button[3];
    public TextView titleView, messageView;

    public AlertController(Context context, DialogInterface dialogInterface, Window window) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void onCreate() {
        installContent();
    }

    public void installContent() {
        // requestFeature must come before setContentView, because the platform throws if a window
        // feature is requested after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A positive theme id wraps the context so the inflated layout takes that theme; 0 or less
        // uses the context as given.
        Context ctx = theme > 0 ? new ContextThemeWrapper(context, theme) : context;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        window.setContentView(inflater.inflate(R.layout.dialog_activity, null));
        ViewGroup top = (ViewGroup) window.findViewById(R.id.topPanel);
        ImageView iconView = (ImageView) window.findViewById(R.id.icon);
        titleView = (TextView) window.findViewById(R.id.alertTitle);
        // A custom title replaces everything in the top panel, so title and icon are ignored; an
        // empty or null title hides the panel entirely.
        if (customTitleView != null) {
            top.removeAllViews();
            top.addView(customTitleView);
        } else if (TextUtils.isEmpty(title)) {
            top.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            // A resource id wins over a drawable, and the icon view is shown only when either one
            // is set.
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            iconView.setVisibility(iconId > 0 || icon != null ? View.VISIBLE : View.GONE);
        }
        ViewGroup content = (ViewGroup) window.findViewById(R.id.contentPanel);
        if (message != null) {
            // Inflated against content for its layout params but not attached, then added
            // explicitly so it sits before the list and the custom view.
            View messagePanel = inflater.inflate(R.layout.list_activity_message, content, false);
            messageView = (TextView) messagePanel.findViewById(R.id.message);
            messageView.setText(message);
            content.addView(messagePanel);
        }
        if (listView != null) {
            content.addView(listView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (view != null) {
            // Padding is applied only when the view came through setViewWithSpacing; setView
            // leaves the view's own padding alone.
            if (viewSpacingSpecified) {
                view.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
            }
            content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // Every button is looked up and rebound on each call, so all three slots reflect
            // buttonTexts as they stand when installContent runs.
            buttons[i] = (Button) window.findViewById(BUTTON_IDS[i]);
            boolean shown = buttonTexts[i] != null;
            any |= shown;
            buttons[i].setText(buttonTexts[i]);
            buttons[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            // A click reports -1 - index to the listener, so slot 1 gives -2, BUTTON_NEGATIVE. A
            // listener takes precedence over a message, and the dialog is dismissed after either,
            // or when neither is set.
            buttons[i].setOnClickListener(v -> {
                if (buttonListeners[index] != null) {
                    buttonListeners[index].onClick(dialogInterface, -1 - index);
                } else if (buttonMessages[index] != null) {
                    // A copy is sent, so the stored message stays usable for later clicks.
                    Message.obtain(buttonMessages[index]).sendToTarget();
                }
                dialogInterface.dismiss();
            });
        }
        window.findViewById(R.id.buttonPanel).setVisibility(any ? View.VISIBLE : View.GONE);
        // Dividers only separate visible neighbours. With only positive and neutral set, divider1
        // shows and divider2 hides; with only negative and neutral set, divider1 hides and
        // divider2 shows.
        window.findViewById(R.id.view_divider1).setVisibility(buttonTexts[0] != null
                && (buttonTexts[1] != null || buttonTexts[2] != null) ? View.VISIBLE : View.GONE);
        window.findViewById(R.id.view_divider2).setVisibility(buttonTexts[1] != null
                && buttonTexts[2] != null ? View.VISIBLE : View.GONE);
    }

    /** which is one of DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3). */
    public Button getButton(int which) {
        // Returns null before installContent has filled buttons. A which outside -1 to -3, such as
        // 0, gives an index out of range and throws ArrayIndexOutOfBoundsException.
        return buttons[-1 - which];
    }

    public ListView getListView() {
        return listView;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // BUTTON_NEGATIVE (-2) lands in slot 1. These values are read only when installContent
        // runs, so later calls do not change shown buttons.
        buttonTexts[-1 - which] = text;
        buttonListeners[-1 - which] = listener;
        buttonMessages[-1 - which] = msg;
    }

    public void setView(View view) {
        this.view = view;
        // Clears the spacing flag left by an earlier setViewWithSpacing call.
        viewSpacingSpecified = false;
    }

    public void setViewWithSpacing(View view, int left, int top, int right, int bottom) {
        this.view = view;
        viewSpacingSpecified = true;
        viewSpacingLeft = left;
        viewSpacingTop = top;
        viewSpacingRight = right;
        viewSpacingBottom = bottom;
    }

    public void setIcon(int resId) {
        iconId = resId;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(CharSequence title) {
        // Updates the visible title once installContent has found its view; before that, only the
        // field changes.
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setForceInverseBackground(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    /**
     * Always returns false, reporting the key as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }

    /**
     * Holder for dialog options, filled field by field and copied into a controller by apply.
     */
    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public int iconId;
        public Drawable icon;
        public CharSequence title, message;
        public View customTitleView, view;
        public CharSequence positiveButtonText, negativeButtonText, neutralButtonText;
        public DialogInterface.OnClickListener positiveButtonListener, negativeButtonListener, neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public ListAdapter adapter;
        public Cursor cursor;
        public String labelColumn, isCheckedColumn;
        public DialogInterface.OnClickListener onClickListener;
        public DialogInterface.OnMultiChoiceClickListener onCheckboxClickListener;
        public boolean[] itemCheckedStates;
        /**
         * -1 means no preselected row in a single-choice list.
         */
        public int checkedItem = -1;
        public boolean isMultiChoice, isSingleChoice, inverseBackground, forceInverseBackground;
        public boolean viewSpacingSpecified;
        public int viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;

        public AlertParams(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void apply(AlertController c) {
            if (customTitleView != null) {
                c.setCustomTitle(customTitleView);
            } else {
                // Both icons are passed on, and installContent prefers iconId when it is positive.
                c.setTitle(title);
                c.setIcon(icon);
                c.setIcon(iconId);
            }
            c.setMessage(message);
            c.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveButtonListener, null);
            c.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeButtonListener, null);
            c.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText, neutralButtonListener, null);
            c.setForceInverseBackground(forceInverseBackground);
            // Any one of the three sources creates a list; createListView decides which of them is
            // used.
            if (items != null || cursor != null || adapter != null) {
                createListView(c);
            }
            if (view != null) {
                if (viewSpacingSpecified) {
                    c.setViewWithSpacing(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
                } else {
                    c.setView(view);
                }
            }
        }

        private void createListView(final AlertController c) {
            final RecycleListView listView = new RecycleListView(context);
            ListAdapter a;
            // Multi-choice is checked first and uses the cursor when present, otherwise items. The
            // adapter field is used only when neither multi-choice nor a cursor is set.
            if (isMultiChoice) {
                a = cursor == null ? createMultiChoiceAdapter(listView) : createMultiChoiceCursorAdapter(listView);
            } else if (cursor != null) {
                a = isSingleChoice ? createSingleChoiceCursorAdapter() : createSimpleCursorAdapter();
            } else if (adapter != null) {
                a = adapter;
            } else {
                a = isSingleChoice ? createSingleChoiceAdapter() : createSimpleAdapter();
            }
            listView.setAdapter(a);
            // onClickListener takes precedence over the checkbox listener. Plain lists close after
            // a click, while single-choice lists stay open so the choice can still change.
            if (onClickListener != null) {
                listView.setOnItemClickListener((parent, v, position, id) -> {
                    onClickListener.onClick(c.dialogInterface, position);
                    if (!isSingleChoice) {
                        c.dialogInterface.dismiss();
                    }
                });
            } else if (onCheckboxClickListener != null) {
                listView.setOnItemClickListener((parent, v, position, id) -> {
                    boolean checked = listView.isItemChecked(position);
                    // Mirrors the new checked state into itemCheckedStates, which must be at least
                    // as long as the list.
                    if (itemCheckedStates != null) {
                        itemCheckedStates[position] = checked;
                    }
                    onCheckboxClickListener.onClick(c.dialogInterface, position, checked);
                });
            }
            if (onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(onItemSelectedListener);
            }
            if (isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // A row is checked and scrolled to only when checkedItem is non-negative.
                if (checkedItem > -1) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            } else if (isMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            // Stored on the controller, whose installContent adds it to the content panel after
            // the message.
            c.listView = listView;
        }

        public ListAdapter createMultiChoiceAdapter(final RecycleListView listView) {
            return new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_multichoice,
                    android.R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // Checks the rows marked in itemCheckedStates as they are drawn. It only ever
                    // sets true, so unchecking is left to the list itself.
                    if (itemCheckedStates != null && itemCheckedStates[position]) {
                        listView.setItemChecked(position, true);
                    }
                    return v;
                }
            };
        }

        public ListAdapter createMultiChoiceCursorAdapter(final RecycleListView listView) {
            return new SimpleCursorAdapter(context, android.R.layout.select_dialog_multichoice, cursor,
                    new String[] {labelColumn}, new int[] {android.R.id.text1}) {
                @Override
                public void bindView(View v, Context ctx, Cursor cur) {
                    super.bindView(v, ctx, cur);
                    // An isCheckedColumn value of 1 checks the row and any other value unchecks
                    // it. A missing column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException.
                    listView.setItemChecked(cur.getPosition(),
                            cur.getInt(cur.getColumnIndexOrThrow(isCheckedColumn)) == 1);
                }
            };
        }

        public ListAdapter createSimpleAdapter() {
            return new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        }

        public ListAdapter createSimpleCursorAdapter() {
            return new SimpleCursorAdapter(context, android.R.layout.select_dialog_item, cursor,
                    new String[] {labelColumn}, new int[] {android.R.id.text1});
        }

        public ListAdapter createSingleChoiceAdapter() {
            return new ArrayAdapter<CharSequence>(context, android.R.layout.select_dialog_singlechoice,
                    android.R.id.text1, items);
        }

        public ListAdapter createSingleChoiceCursorAdapter() {
            return new SimpleCursorAdapter(context, android.R.layout.select_dialog_singlechoice, cursor,
                    new String[] {labelColumn}, new int[] {android.R.id.text1});
        }
    }
}
