/*
 * Computes MD5 digests of strings, byte arrays and files and renders them as lowercase hex, two
 * characters per byte. Each call creates its own digest, so calls share no state. The file
 * variants either map the whole file or read it in 1 MB chunks. An I/O failure is printed and
 * yields an empty string, as does a missing MD5 provider. printSamples prints digests of four
 * fixed strings 100 times.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static void appendHexByte(byte b, StringBuffer buf) {
        // Writes the high nibble, then the low nibble. Masking first keeps the index non-negative
        // for negative bytes: -1 gives (240 >> 4) = 15 and 15, which is "ff".
        buf.append(HEX_DIGITS[(b & 240) >> 4]).append(HEX_DIGITS[b & 15]);
    }

    public static String toHex(byte[] data) {
        return toHexRange(data, 0, data.length);
    }

    /**
     * Encodes d bytes starting at index i into a buffer presized to 2d characters. For example,
     * i=2, d=3 covers indices 2 to 4 and gives 6 characters.
     */
    public static String toHexRange(byte[] digest, int i, int d) {
        StringBuffer buf = new StringBuffer(d * 2);
        int ndx = i + d;
        while (i < ndx) {
            appendHexByte(digest[i], buf);
            i++;
        }
        return buf.toString();
    }

    public static String fileMd5Channel(File file) {
        MessageDigest md5 = newMd5Digest();
        if (md5 == null) {
            return "";
        }
        FileChannel filec = null;
        String result = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            filec = fis.getChannel();
            // The whole file is mapped read-only as one region and fed to the digest in a single
            // update.
            md5.update(filec.map(FileChannel.MapMode.READ_ONLY, 0, file.length()));
            result = toHex(md5.digest());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (filec != null) {
                    // The channel is closed before its stream, and both close attempts share one
                    // catch.
                    filec.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String fileMd5Stream(File file) {
        MessageDigest md5 = newMd5Digest();
        if (md5 == null) {
            return "";
        }
        FileInputStream is = null;
        String result = "";
        try {
            is = new FileInputStream(file);
            byte[] bytes = new byte[1048576];
            while (true) {
                int read = is.read(bytes);
                // The loop stops when read returns -1 at end of file.
                if (read > 0) {
                    md5.update(bytes, 0, read);
                } else {
                    break;
                }
            }
            result = toHex(md5.digest());
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String md5String(String str) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // it.
        return md5Bytes(str.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        MessageDigest md5 = newMd5Digest();
        if (md5 == null) {
            return "";
        }
        md5.update(bytes);
        return toHex(md5.digest());
    }

    /**
     * Returns null only when MD5 is unavailable; every caller checks for that and returns an empty
     * string.
     */
    public static MessageDigest newMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            System.err.println(Md5Utils.class.getName() + " init faii, Unsupport MessageDigest");
            nsae.printStackTrace();
            return null;
        }
    }

    public static void printSamples(String[] argv) {
        int k = 0;
        while (k < 100) {
            System.out.println(md5String("-1579120923_7_29324282_b45d4686-2d62-49a2-af1d-c2fc1f8b66ab"));
            System.out.println(md5String("1886648957_5_15244180_9cf205ad-26e1-4752-9e60-7a76bf462846"));
            System.out.println(md5String("1613541621_7_3043939_21222d43-640d-49d0-aaf8-6fda2a87887c"));
            System.out.println(md5String("1834961540_2_1088076_f0c941b4-1948-4fb5-88b8-53873db4c395"));
            k++;
        }
    }
}
