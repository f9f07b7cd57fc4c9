// Stands in for the cell-tower location service that LocationService asks for the address of the
// phone's cell; with no radio and no such service here it finds no address, and LocationService
// goes on with its other ways.
package unnamed;

import android.content.Context;

public class CellLocator {

    public static class CellAddress {
        public String province;
        public String city;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }

    public static CellAddress locate(Context context) {
        return null;
    }
}
