/*
 * Holds four text fields (value, unit, note and key), each with a getter and a setter. The fields
 * are public, so code can also read or write them directly.
 */
package unnamed;

public class TextInfo {
	public String value;
	public String unit;
	public String note;
	public String key;

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	public String getNote() {
		return note;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
