/*
 * Holds a theme's metadata, read by parseAttributes from the attributes of one XML element, and
 * answers whether the running app's version code is high enough for the theme. Fields start with
 * defaults (baseWidth 720, type 0, supportVersion 0), and these stay in place whenever an
 * attribute is missing or does not parse.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

public class ThemeInfo {

	/**
	 * Layout types stored in type; parseAttributes maps the strings 4X2, 4X1, 5X2 and 5X1, matched
	 * ignoring case, onto these values.
	 */
	public static final int TYPE_4X2 = 0;
	public static final int TYPE_4X1 = 1;
	public static final int TYPE_5X2 = 2;
	public static final int TYPE_5X1 = 3;

	public float baseWidth = 720f;
	public String name;
	public String author;
	public String version;
	public int type;
	public int supportVersion;

	public String getAuthor() {
		return author;
	}

	public float getBaseWidth() {
		return baseWidth;
	}

	public String getName() {
		return name;
	}

	public int getSupportVersion() {
		return supportVersion;
	}

	public int getType() {
		return type;
	}

	/**
	 * An unknown type value gives an empty label instead of failing.
	 */
	public String getTypeLabel() {
		switch (type) {
		case TYPE_4X2:
			return "(4X2)";
		case TYPE_4X1:
			return "(4X1)";
		case TYPE_5X1:
			return "(5X1)";
		case TYPE_5X2:
			return "(5X2)";
		default:
			return "";
		}
	}

	public String getVersion() {
		return version;
	}

    public boolean isCompatible(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A theme is usable when its required version is at most the installed app's version
			// code. For example, support_version 12 with versionCode 15 passes, and the default 0
			// passes for any non-negative version code.
			if (supportVersion <= info.versionCode) {
				return true;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void parseAttributes(XmlPullParser parser) {
		name = parser.getAttributeValue(null, "name");

		String type = parser.getAttributeValue(null, "type");
		// An unrecognised or absent type leaves the previous value, which is 0 (TYPE_4X2) on a new
		// object.
		if ("4X2".equalsIgnoreCase(type)) {
			this.type = TYPE_4X2;
		}
		else if ("4X1".equalsIgnoreCase(type)) {
			this.type = TYPE_4X1;
		}
		else if ("5X2".equalsIgnoreCase(type)) {
			this.type = TYPE_5X2;
		}
		else if ("5X1".equalsIgnoreCase(type)) {
			this.type = TYPE_5X1;
		}

		author = parser.getAttributeValue(null, "author");
		version = parser.getAttributeValue(null, "version");
		String supportVersion = parser.getAttributeValue(null,
				"support_version");
		if (!TextUtils.isEmpty(supportVersion)) {
			try {
				this.supportVersion = Integer.parseInt(supportVersion);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		String baseWidth = parser.getAttributeValue(null, "base_width");
		if (!TextUtils.isEmpty(baseWidth)) {
			try {
				this.baseWidth = Float.parseFloat(baseWidth);
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("name").append(":").append(name).append(";");
		builder.append("type").append(":").append(type).append(";");
		builder.append("author").append(":").append(author).append(
				";");
		builder.append("support_version").append(":").append(
				supportVersion);
		return builder.toString();
	}

}
