package unnamed;

/** One cell of the daily detail grid: a value under its title. */
public class DetailItem {
    public final String title;
    public final String value;

    public DetailItem(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
