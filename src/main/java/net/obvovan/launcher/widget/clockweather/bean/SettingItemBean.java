/*
 * Mutable model for one settings row. switchStyle chooses whether the row uses the on state or
 * switchTitle, and nothing here stops both from being set.
 */
package net.obvovan.launcher.widget.clockweather.bean;

/** One row of the settings list: a title and either a switch or a value text. */
public class SettingItemBean {
    private String title;
    private boolean switchStyle;
    private boolean switchOn;
    private String switchTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSwitchStyle() {
        return switchStyle;
    }

    public void setSwitchStyle(boolean switchStyle) {
        this.switchStyle = switchStyle;
    }

    /**
     * Returns the on state whatever switchStyle is; a row that is not a switch reports the last
     * value set, which is false by default.
     */
    public boolean isSwitch() {
        return switchOn;
    }

    public void setSwitch(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public String getSwitchTitle() {
        return switchTitle;
    }

    public void setSwitchTitle(String switchTitle) {
        this.switchTitle = switchTitle;
    }
}
