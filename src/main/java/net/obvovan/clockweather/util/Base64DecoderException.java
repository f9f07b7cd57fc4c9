package net.obvovan.clockweather.util;

/**
 * A checked exception that carries only an optional message and no cause.
 */
public class Base64DecoderException extends Exception {
    /** Explicit serialVersionUID. */
    public static final long serialVersionUID = 1L;

    /**
     * Constructs an {@code Base64DecoderException} with {@code null} as its
     * error message string.
     */
    public Base64DecoderException() {
        super();
    }

    /**
     * Constructs a {@code Base64DecoderException} with the specified detail
     * message.
     * 
     * @param msg
     *            the detail message
     */
    public Base64DecoderException(final String msg) {
        super(msg);
    }
}
