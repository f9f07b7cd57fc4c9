package net.obvovan.clockweather.download;

/** Downloads land under the target name plus TEMP_SUFFIX until they are complete. */
public class DownloadThread {
    public static final String TEMP_SUFFIX = ".tmp";
}
