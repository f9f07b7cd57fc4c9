/*
 * Immutable value holder: the constructor sets every field once, and the getters return them
 * unchanged. Nothing is checked, so null strings or a null city pass straight through.
 */
package net.obvovan.launcher.widget.clockweather.bean;

import com.base.weather.data.entity.City;

import java.io.Serializable;

/** A life-assistant message or web page handed to LifeAssistantWebActivity; types above 4 open skipLink. */
public class AppInfo implements Serializable {
    /**
     * The advice field is reached only through getSubTitle. City is stored but has no getter in
     * this class.
     */
    private final String title, time, detail, advice, imageUrl, skipLink;
    private final int icon, type;
    private final City city;

    /**
     * The argument order differs from the field list: icon, city and type come between detail and
     * advice, so positional callers must follow this signature.
     */
    public AppInfo(String title, String time, String detail, int icon, City city, int type, String advice,
            String imageUrl, String skipLink) {
        this.title = title;
        this.time = time;
        this.detail = detail;
        this.icon = icon;
        this.city = city;
        this.type = type;
        this.advice = advice;
        this.imageUrl = imageUrl;
        this.skipLink = skipLink;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getSubTitle() {
        return advice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSkipLink() {
        return skipLink;
    }
}
