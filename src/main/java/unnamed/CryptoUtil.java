/*
 * Provides RC4 encryption, lowercase hex encoding, MD5 digests and RSA signature checks. The two
 * verifyPayload methods combine these steps: each decrypts its input with RC4 under a fixed key
 * string, splits the plaintext into payload and signature, and checks the signature with
 * MD5withRSA against an embedded public key. They return the payload only when the check passes.
 * Failures are logged through DebugLog and reported as null, "" or false instead of being thrown.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

public class CryptoUtil {
    /**
     * Indexed by a 4-bit nibble value from 0 to 15.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        return rc4(data, key);
    }

    public static byte[] encryptToHex(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        // The RC4 output is turned into lowercase hex text, and that text is converted back to
        // bytes through SystemInfo.toBytes.
        return SystemInfo.toBytes(toHex(rc4(data, key)));
    }

    // RC4 key scheduling; returns null for a missing or empty key
    public static byte[] initRc4State(byte[] key) {
        // The identity permutation is built before the key check, so a null or empty key still
        // allocates the array but returns null.
        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        if (key == null || key.length == 0) {
            return null;
        }
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < 256; i4++) {
            // j = (j + S[i] + key[i mod keyLength]) mod 256; i2 walks through the key bytes
            // cyclically.
            i3 = (((state[i4] & 255) + (key[i2] & 255)) + i3) & 255;
            byte b = state[i4];
            state[i4] = state[i3];
            state[i3] = b;
            i2++;
            i2 %= key.length;
        }
        return state;
    }

    public static byte[] rc4(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] state = initRc4State(key);
        byte[] out = new byte[data.length];
        int i = 0;
        int i2 = 0;
        // Each step advances i, mixes S[i] into j, swaps the two entries and XORs the data byte
        // with S[(S[i] + S[j]) mod 256]. Because XOR is symmetric, the same call both encrypts and
        // decrypts.
        for (int i3 = 0; i3 < data.length; i3++) {
            i = (i + 1) & 255;
            i2 = ((state[i] & 255) + i2) & 255;
            byte b = state[i];
            state[i] = state[i2];
            state[i2] = b;
            int i4 = ((state[i2] & 255) + (state[i] & 255)) & 255;
            byte b2 = data[i3];
            out[i3] = (byte) (b2 ^ state[i4]);
        }
        return out;
    }

    // Decrypted layout: payload followed by a 175-byte Base64 signature
    public static byte[] verifyPayloadA(byte[] data) {
        // The length must exceed 175 so the payload keeps at least one byte. For example, a
        // 200-byte input gives a 25-byte payload, and its last 175 bytes are Base64-decoded as the
        // signature.
        if (data != null && data.length > 175) {
            byte[] rc4 = rc4(data, SystemInfo.toBytes("T6TOyJCO0YeDdOIZwLSXMeqJ6K+ny9"));
            int length = rc4.length - 175;
            byte[] copyOfRange = Arrays.copyOfRange(rc4, 0, length);
            // Flag 0 is Base64.DEFAULT.
            byte[] decode = Base64.decode(Arrays.copyOfRange(rc4, length, rc4.length), 0);
            if (verifyRsaSignature(copyOfRange, decode, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDE3XcgGFkRJ5dDa9xLvukbezbwP3WnYD0j2hB5nP9trzFav/HhMKkPo168qk/HdCF8iMD0dyNcudi9miez41NmWphZM4eMpVtU6K7t/a8kJUhBsPFv9I3fGFdlB0nTKSBXgr6l0Oqx5PsDRBe5FXBxc49UiOS/HbLMmyhzFgtF1wIDAQAB")) {
                return copyOfRange;
            }
            return null;
        }
        return null;
    }

    // Decrypted layout: 128-byte raw signature followed by the payload
    public static byte[] verifyPayloadB(byte[] data) {
        // The first 128 plaintext bytes are the signature and the rest is the payload. For
        // example, a 300-byte input yields a 172-byte payload.
        if (data != null && data.length > 128) {
            byte[] rc4 = rc4(data, SystemInfo.toBytes("ENN>3'tg@\"NQyZulEP-S_1:A)8+t'"));
            byte[] copyOfRange = Arrays.copyOfRange(rc4, 0, 128);
            byte[] copyOfRange2 = Arrays.copyOfRange(rc4, 128, rc4.length);
            // The payload is passed first and the signature second, the reverse of their order in
            // the buffer.
            if (verifyRsaSignature(copyOfRange2, copyOfRange, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTfXQwZ5EA9A5QPZLfxaRXw2DrUUyjfrL2UxSaXEbBLTJyy+LzzqSfcsH0IMH1oGSA6/lqAyEa1G2xC067lVx3c4ZJXC84ZcwhCg5vdtOswmE9kS1Qpg2twypGX1K54WK3fZwyV2hQz0fK4XhKLuGmwVLknuMPgS1Ug1ntL3xOKQIDAQAB")) {
                return copyOfRange2;
            }
            return null;
        }
        return null;
    }

    /**
     * Hashes the file in 4096-byte chunks and returns 32 lowercase hex characters. Any exception,
     * such as a missing file, is logged and gives "". The stream is closed in finally whether or
     * not hashing succeeded.
     */
    public static String md5File(File file) {
        byte[] buffer = new byte[4096];
        FileInputStream stream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            stream = new FileInputStream(file);
            while (true) {
                int read = stream.read(buffer);
                // read returns -1 at end of stream; a zero-length read also ends the loop.
                if (read <= 0) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
            }
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String md5String(String str) {
        // A null or empty string yields "" without hashing.
        return TextUtils.isEmpty(str) ? "" : md5(SystemInfo.toBytes(str));
    }

    public static String md5(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return toHex(messageDigest.digest());
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Masking with 240 removes sign extension so negative bytes index correctly. For
            // example, 0xA7 gives (0xA7 & 0xF0) >> 4 = 10, which is 'a', and 0xA7 & 15 = 7, so the
            // output is "a7".
            sb.append(HEX_DIGITS[(data[i] & 240) >> 4]);
            sb.append(HEX_DIGITS[data[i] & 15]);
        }
        return sb.toString();
    }

    public static boolean verifyRsaSignature(byte[] data, byte[] signatureBytes, String publicKey) {
        try {
            // The key string is Base64 of an X.509 SubjectPublicKeyInfo encoding.
            PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(SystemInfo.toBytes(publicKey), 0)));
            // A malformed key, an unknown algorithm or a bad signature encoding all end in the
            // catch, which returns false.
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(generatePublic);
            signature.update(data);
            return signature.verify(signatureBytes);
        } catch (Exception e) {
            DebugLog.error(e);
            return false;
        }
    }
}
