package unnamed;

/** A weather kind the user can report: its icon, its label and its weather code. */
public class WeatherType {
    private final int iconRes;
    private final String text;
    private final String code;

    public WeatherType(int iconRes, String text, String code) {
        this.iconRes = iconRes;
        this.text = text;
        this.code = code;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public String getCode() {
        return code;
    }
}
