/*
 * Plain holder of a luck link's icon, texts, landing URL and priority, with getters, setters and
 * an order for sorting.
 */
package net.obvovan.clockweather.ad.lucktelling;

/** A "luck" link of the daily detail page; sorts by priority, highest first. */
public class LuckAdBean implements Comparable<LuckAdBean> {
    private String iconUrl, title, description, landingUrl;
    private int priority, iconRes;

    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLandingUrl() { return landingUrl; }
    public void setLandingUrl(String landingUrl) { this.landingUrl = landingUrl; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }

    /**
     * The arguments are swapped so that larger priorities come first: priorities 5 and 2 sort as
     * 5, 2. Integer.compare also avoids the overflow a subtraction could hit.
     */
    @Override
    public int compareTo(LuckAdBean other) {
        return Integer.compare(other.priority, priority);
    }
}
