/*
 * Integer property bounded by min and max. parse reads the bounds and an initial value from an XML
 * element; string assignments are clamped and announced to observers.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import org.w3c.dom.Element;

public class IntRangeProperty extends ObservableItem<Integer> {
    public int maxValue;
    public int minValue;

    @Override
    public void setValueFromString(String src) {
        int i;
        if (StringUtil.isNotEmpty(src)) {
            try {
                // Parsing as double then casting truncates toward zero: "3.7" gives 3 and "-2.5"
                // gives -2. Unparsable or empty text becomes 0 before clamping.
                i = (int)Double.parseDouble(src);
            } catch (Exception ignored) {
                i = 0;
            }
        } else {
            i = 0;
        }

        // clamp into [minValue, maxValue]
        if (i < this.minValue) {
            this.value = this.minValue;
        } else if (i > this.maxValue) {
            this.value = this.maxValue;
        } else {
            this.value = i;
        }

        this.setChanged();
        // Observers are notified on every call, even when the value did not change.
        this.notifyObservers(0);
    }

    @Override
    public Integer getValue() {
        return super.getValue();
    }

    public void setMax(int v) {
        this.maxValue = v;
    }

    public void setMin(int v) {
        this.minValue = v;
    }

    public void setRawValue(int v) {
        this.value = v;
    }

    /**
     * Unlike setValueFromString, this stores v without clamping, but it still notifies.
     */
    public void setValue(int v) {
        this.setRawValue(v);
        this.setChanged();
        this.notifyObservers(0);
    }

    @Override
    public void parse(ParseContext ps, Element e) throws ParseXMLException {
        super.parse(ps, e);
        // Bounds are parsed before the value so that clamping uses them. A missing or non-integer
        // bound such as "2.5" becomes 0, so with neither given, every value clamps to 0.
        String minStr = e.getAttribute("min");
        if (StringUtil.isNotEmpty(minStr)) {
            try {
                this.minValue = Integer.valueOf(minStr);
            } catch (Exception ignored) {
                this.minValue = 0;
            }
        } else {
            this.minValue = 0;
        }

        String maxStr = e.getAttribute("max");
        if (StringUtil.isNotEmpty(maxStr)) {
            try {
                this.maxValue = Integer.valueOf(maxStr);
            } catch (Exception ignored) {
                this.maxValue = 0;
            }
        } else {
            this.maxValue = 0;
        }

        String valStr = null;
        // A saved non-empty value takes priority over the element's "value" attribute.
        if (this.saveEnabled) {
            valStr = PreferenceStore.getString(this.key);
        }

        if (StringUtil.isEmpty(valStr)) {
            valStr = e.getAttribute("value");
        }

        this.setValueFromString(valStr);
    }
}
