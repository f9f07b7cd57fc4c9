/*
 * Builds a small popup whose checkbox toggles a setting persisted through AdPrefs under "lss",
 * with a label showing the matching action text. The constructor inflates the layout, wires the
 * handlers, sets the initial checked state from the stored value and creates the PopupWindow;
 * showAtLocation and dismiss then act only on that window.
 */
package com.base.lock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import unnamed.AdPrefs;
import unnamed.ResourceUtils;

public class PopupMenu {
    public Context context;
    public PopupWindow popupWindow;
    public CheckBox checkBox;

    public PopupMenu(Context context, ViewGroup parent) {
        this.context = context;
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtils.getLayoutId("qhlock_charging_menu"), parent, false);
        // Tapping anywhere on the popup's root view flips the checkbox, which goes through the
        // same change listener as a direct tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        final TextView stateText = view.findViewById(ResourceUtils.getViewId("qhlock_tv_state"));
        checkBox = view.findViewById(ResourceUtils.getViewId("qhlock_cb_state"));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored values 1 and 3 count as checked, any other as unchecked. Unchecking from
                // 1 or 3 stores 2 and the time under "lsct"; checking from any other value stores
                // 3 and the time under "lsot". The guards make an event that matches the stored
                // state write nothing.
                if (!isChecked) {
                    int ss = AdPrefs.getInt("lss", 1);
                    if (ss == 1 || ss == 3) {
                        stateText.setText(ResourceUtils.getStringValue("qhlock_setting_open"));
                        AdPrefs.putInt("lss", 2);
                        AdPrefs.putLong("lsct", System.currentTimeMillis());
                    }
                } else {
                    int ss = AdPrefs.getInt("lss", 1);
                    if (ss != 1 && ss != 3) {
                        stateText.setText(ResourceUtils.getStringValue("qhlock_setting_close"));
                        AdPrefs.putInt("lss", 3);
                        AdPrefs.putLong("lsot", System.currentTimeMillis());
                    }
                }
            }
        });

        // With nothing stored, the default 1 makes the box start checked. The listener is already
        // attached, so setChecked(true) below fires it, but because the stored value is 1 or 3 its
        // guard skips any write.
        int ss = AdPrefs.getInt("lss", 1);
        boolean f = (ss == 1 || ss == 3) ? true : false;
        checkBox.setChecked(f);
        stateText.setText(ResourceUtils.getStringValue(f ? "qhlock_setting_close" : "qhlock_setting_open"));

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        // 解决获取不到焦点的问题
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    /**
     * Does nothing if the popup is already showing; the offsets are measured from the top end
     * corner of the parent's window.
     */
    public void showAtLocation(View parent, int xOffSet, int yOffSet) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, Gravity.END | Gravity.TOP, xOffSet, yOffSet);
        }
    }

}
