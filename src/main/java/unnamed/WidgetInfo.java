/*
 * Describes one downloadable widget parsed from JSON and derives its file name, install name,
 * label and zip path from the URL and the size type.
 */
package unnamed;

import org.json.JSONObject;

public class WidgetInfo {
    /**
     * Indexed by sizeType, which setSizeType keeps within 0 to 3.
     */
    public static final String[] RESOLUTION_LABELS = { "(4X2)", "(4X1)", "(5X2)", "(5X1)" };
    public String url;
    public String name;
    public String fileName;
    public String previewUrl;
    public String size;
    public int minCode;
    public int vcode;
    public int sizeType;
    public String author;

    /**
     * Returns null for null JSON or a missing name. Other missing fields come back as optString's
     * empty string or optInt's 0, and an unknown previewSize gives sizeType 0.
     */
    public static WidgetInfo fromJson(JSONObject json) {
        if (json == null)
            return null;
        WidgetInfo info = new WidgetInfo();
        info.name = json.optString("name", null);
        if (info.name == null)
            return null;
        info.author = json.optString("author");
        info.previewUrl = json.optString("previewUrl");
        info.size = json.optString("size");
        info.minCode = json.optInt("minCode");
        info.vcode = json.optInt("vcode");
        info.setSizeType(json.optInt("previewSize"));
        info.url = json.optString("url");
        info.setFileName(info.url);
        return info;
    }

    /**
     * Takes the text after the last slash, so "files/widgets/clock" gives "clock". With no slash,
     * lastIndexOf returns -1, the start becomes 0, and the whole string is kept.
     */
    private void setFileName(String url) {
        String fileName = "";
        try {
            // If substring throws, fileName falls back to the unchanged url.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            fileName = url;
        }
        this.fileName = fileName;
    }

    /**
     * Maps 42, 41, 52 and 51 to 0 to 3, matching the labels "(4X2)", "(4X1)", "(5X2)" and "(5X1)".
     * Any other value gives 0.
     */
    private void setSizeType(int previewSize) {
        sizeType = 0;
        switch (previewSize) {
            case 42:
                sizeType = 0;
                break;

            case 41:
                sizeType = 1;
                break;

            case 51:
                sizeType = 3;
                break;

            case 52:
                sizeType = 2;
                break;
        }
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Concatenates customwidget_, the prefix for this sizeType and fileName.
     */
    public String getInstallName() {
        return (new StringBuilder()).append("customwidget_")
                .append(CachePaths.WIDGET_PREFIXES[sizeType]).append(fileName).toString();
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getMinCode() {
        return minCode;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getSize() {
        return size;
    }

    public int getSizeType() {
        return sizeType;
    }

    public String getResolutionLabel() {
        return RESOLUTION_LABELS[sizeType];
    }

    /**
     * Joins the root directory, the size-type directory, fileName and .zip, in that order.
     */
    public String getZipPath() {
        return new StringBuffer(CachePaths.EXTERNAL_ROOT_DIR)
                .append(CachePaths.WIDGET_DIRS[sizeType]).append(fileName).append(".zip")
                .toString();
    }

    public int getVersionCode() {
        return vcode;
    }
}
