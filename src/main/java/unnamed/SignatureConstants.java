/*
 * Declares the string key constant for the app signature MD5 value.
 */
package unnamed;

public interface SignatureConstants {

    String APP_SIGNATURE_MD5_KEY = "app_signature_md5";
}
