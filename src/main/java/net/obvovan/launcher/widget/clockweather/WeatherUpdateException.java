package net.obvovan.launcher.widget.clockweather;

/** A weather update that failed; the code tells why (7 = the answer could not be parsed). */
public class WeatherUpdateException extends Exception {

    public final int errorCode;

    public WeatherUpdateException(int errorCode) {
        super("weather update error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
