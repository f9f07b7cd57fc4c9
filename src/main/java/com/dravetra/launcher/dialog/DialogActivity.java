package com.dravetra.launcher.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetra.launcher.common.ui.R;

/**
 * Activity laid out like an alert dialog. Subclasses react to buttons by overriding
 * onButtonClicked, which receives the BUTTON_* values below (0, 1, 2). These are not the
 * DialogInterface.BUTTON_* values.
 */
public abstract class DialogActivity extends Activity implements View.OnClickListener {

    public LinearLayout contentPanel;
    public Button buttonPositive;
    public Button buttonNegative;
    public Button buttonNeutral;
    public View firstDivider;
    public View secondDivider;
    public LayoutInflater layoutInflater;

    /**
     * This constant is used in {@link #onButtonClicked} to indicate that
     * the ok or yes button is clicked.
     */
    public static final int BUTTON_POSITIVE = 0;

    /**
     * This constant is used in {@link #onButtonClicked} to indicate that
     * the cancel or no button is clicked.
     */
    public static final int BUTTON_NEGATIVE = 1;

    /**
     * This constant is used in {@link #onButtonClicked} to indicate that
     * the center button between "yes" and "no" is clicked.
     */
    public static final int BUTTON_NEUTRAL = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        bindViews();
    }

    /**
     * Must run after setContentView, since every lookup reads from the dialog_activity layout.
     */
    private void bindViews() {
        // Bind the views and set the button listeners
        buttonPositive = (Button) findViewById(R.id.button_positive);
        buttonPositive.setOnClickListener(this);
        buttonNegative = (Button) findViewById(R.id.button_negative);
        buttonNegative.setOnClickListener(this);
        buttonNeutral = (Button) findViewById(R.id.button_neutral);
        buttonNeutral.setOnClickListener(this);
        firstDivider = (View) findViewById(R.id.view_divider1);
        secondDivider = (View) findViewById(R.id.view_divider2);
        contentPanel = (LinearLayout) findViewById(R.id.contentPanel);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Called after a button is made visible, so that button counts here. This method only ever
     * shows views; nothing in this class hides a button or divider again.
     */
    private void updateButtonPanel() {
        // Show the button panel and the dividers between visible buttons
        findViewById(R.id.buttonPanel).setVisibility(View.VISIBLE);
        if (buttonPositive.getVisibility() == View.VISIBLE &&
                buttonNeutral.getVisibility() == View.VISIBLE) {
            firstDivider.setVisibility(View.VISIBLE);
        }
        if (buttonPositive.getVisibility() == View.VISIBLE &&
                buttonNegative.getVisibility() == View.VISIBLE) {
            firstDivider.setVisibility(View.VISIBLE);
        }
        if (buttonNeutral.getVisibility() == View.VISIBLE &&
                buttonNegative.getVisibility() == View.VISIBLE) {
            secondDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle clicks.
     */
    public void onButtonClicked(int button) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_positive) {
            onButtonClicked(BUTTON_POSITIVE);
        } else if (id == R.id.button_negative) {
            onButtonClicked(BUTTON_NEGATIVE);
        } else if (id == R.id.button_neutral) {
            onButtonClicked(BUTTON_NEUTRAL);
        }
    }

    /**
     * Passes icon id 0, so the icon view is left as it is.
     */
    @Override
    public void setTitle(CharSequence title) {
        setTitleWithIcon(0, title == null ? null : title.toString());
    }

    public void setCustomTitle(View view) {
        LinearLayout topPanel = (LinearLayout) findViewById(R.id.topPanel);
        topPanel.removeAllViews();
        topPanel.addView(view);
    }

    public void setTitleWithIcon(int iconResId, String title) {
        // Ids of 0 or below leave the icon view unchanged; the title is set in every case.
        if (iconResId > 0) {
            ImageView iconView = (ImageView) findViewById(R.id.icon);
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        }
        ((TextView)findViewById(R.id.alertTitle)).setText(title);
    }

    /**
     * A value other than 0, 1 or 2 changes nothing and returns null.
     */
    public Button setButton(int which, CharSequence message) {
        Button button = null;

        switch (which) {
            case BUTTON_POSITIVE:
                buttonPositive.setVisibility(View.VISIBLE);
                buttonPositive.setText(message);
                updateButtonPanel();
                button = buttonPositive;
                break;
            case BUTTON_NEGATIVE:
                buttonNegative.setVisibility(View.VISIBLE);
                buttonNegative.setText(message);
                updateButtonPanel();
                button = buttonNegative;
                break;
            case BUTTON_NEUTRAL:
                buttonNeutral.setVisibility(View.VISIBLE);
                buttonNeutral.setText(message);
                updateButtonPanel();
                button = buttonNeutral;
                break;
        }

        return button;
    }

    /**
     * Set the DialogActivity panel to be a message.
     *
     * @param message the message to display
     */
    public void showMessage(String message) {
        // Inflated without a parent, so the layout params are supplied at addView.
        View view = (View) layoutInflater.inflate(R.layout.list_activity_message, null);
        contentPanel.removeAllViews();
        contentPanel.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = (TextView) view.findViewById(R.id.message);
        text.setText(message);
    }

    /**
     * Set the DialogActivity main panel to be the passed-in view.
     * @param view the view to be displayed in the DialogActivity main panel.
     */
    public void setContentPanelView(View view) {
        // Replaces whatever message, list or view the panel held before.
        contentPanel.removeAllViews();
        contentPanel.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Set the DialogActivity main panel to a new list using the given adapter and return
     * the raw ListView so it can be modified further.
     */
    public ListView showList(BaseAdapter adapter) {
        // Inflated without a parent, so the layout params are supplied at addView. The returned
        // ListView is the one now in the panel, so callers can change it further.
        ListView listView = (ListView) layoutInflater.inflate(R.layout.list_activity_list, null);
        contentPanel.removeAllViews();
        contentPanel.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        return listView;
    }
}
