/*
 * Checked exception that carries a message together with its underlying cause.
 */
package net.obvovan.clockweather.news;

public class NewsError extends Exception {
    public NewsError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
