/*
 * Computes lowercase hexadecimal MD5 strings for files and byte arrays with one MessageDigest made
 * in the static initializer and shared by both methods. Files up to 64 KiB are hashed whole;
 * larger ones are hashed from four 16 KiB samples, so their result covers those samples rather
 * than every byte. Calling digest() resets the shared digest after each hash.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Encoder
{
  public static final String TAG = "MD5Encoder";
  public static final int MAX_FILE_SIZE = 65536;
  public static final int BLOCK_SIZE = 16384;

  /**
   * Stays null if MD5 is unavailable; fileMd5 then throws before opening the file.
   */
  public static MessageDigest digest = null;

    static
  {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      DebugLog.error("MD5Encoder", "get MD5 instance failed(NoSuchAlgorithmException): " + e.getMessage());
    }

    if (digest == null)
      DebugLog.error("MD5Encoder", "get MD5 instance failed");
  }

  /**
   * OR with 0xFFFFFF00 sets the high bits so toHexString always gives eight digits, and
   * substring(6) keeps the last two: byte 0x0A gives ffffff0a then 0a, byte -1 gives ff. end is
   * clamped to the buffer length.
   */
  public static String toHex( byte[] buffer, int begin, int length)
  {
    int end = begin + length;
    if (end > buffer.length) {
      end = buffer.length;
    }
    String hexMD5 = "";
    for (int i = begin; i < end; i++) {
      hexMD5 = hexMD5 + Integer.toHexString(0xFFFFFF00 | buffer[i]).substring(6);
    }
    return hexMD5.toLowerCase(Locale.getDefault());
  }

  public static String fileMd5( File file) throws Exception {
    if (digest == null) {
      throw new Exception("failed because illegal digest");
    }
    RandomAccessFile randomAccessFile = null;
    try {
      randomAccessFile = new RandomAccessFile(file, "r");
      long fileLength = randomAccessFile.length();

      // Samples are the first 16 KiB, 16 KiB from the quarter mark, the 16 KiB ending at the
      // three-quarter mark, and the last 16 KiB; a 100000-byte file seeks to 25000, 58616 and
      // 83616.
      if (fileLength > 65536L) {
        long centerBegin = (long)Math.floor(1L * fileLength / 4L);
        long centerEnd = (long)Math.floor(3L * fileLength / 4L);

        byte[] buffer = new byte[65536];
        int length = 0;
        length += randomAccessFile.read(buffer, 0, BLOCK_SIZE);
        randomAccessFile.seek(centerBegin);
        length += randomAccessFile.read(buffer, BLOCK_SIZE, BLOCK_SIZE);

        randomAccessFile.seek(centerEnd - BLOCK_SIZE);
        length += randomAccessFile.read(buffer, 2 * BLOCK_SIZE, BLOCK_SIZE);

        randomAccessFile.seek(fileLength - BLOCK_SIZE);
        length += randomAccessFile.read(buffer, 3 * BLOCK_SIZE, BLOCK_SIZE);

        // read may return fewer bytes than asked, so the four reads must add up to the whole
        // buffer.
        if (length != 65536) {
          throw new Exception("failed becaust read(" + length + "bytes not 65536bytes)");
        }

        digest.update(buffer);
      } else {
        int fileSize = (int)fileLength;
        byte[] buffer = new byte[fileSize];
        int length = randomAccessFile.read(buffer, 0, fileSize);

        // The whole file fits one buffer here; a short read aborts instead of hashing part of the
        // file.
        if (length != fileLength) {
          throw new Exception("failed becaust read(" + length + "bytes not file size(" + 65536L + "bytes))");
        }

        digest.update(buffer, 0, fileSize);
      }
    }
    catch (Throwable e)
    {
      // On failure the file is closed before rethrowing; on success it is closed below, before the
      // digest is finished.
      if (randomAccessFile != null)
        try {
          randomAccessFile.close();
        } catch (Exception closeError) {
          DebugLog.error("MD5Encoder", "close random access file failed(Exception): " + closeError.getMessage());
        }
      throw e;
    }
    if (randomAccessFile != null) {

      try
      {
        randomAccessFile.close();
      } catch (Exception e) {
        DebugLog.error("MD5Encoder", "close random access file failed(Exception): " + e.getMessage());
      }
    }
    byte[] md5Sum = digest.digest();
    return toHex(md5Sum, 0, md5Sum.length);
  }

  /**
   * Uses the same shared digest as fileMd5.
   */
  public static String bytesMd5( byte[] bytes) {
    digest.update(bytes);
    byte[] md5Sum = digest.digest();
    return toHex(md5Sum, 0, md5Sum.length);
  }
}
