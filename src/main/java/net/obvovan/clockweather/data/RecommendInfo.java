/*
 * Plain data holder for one recommended app; status starts as OFF (1), while ON is 0.
 */
package net.obvovan.clockweather.data;

public class RecommendInfo {
	public static final int ON = 0;
	public static final int OFF = 1;
	public String topic;
	public String appdesc;
	public String pkg;
	public String img;
	public String appname;
	public String url;
	public String type;
	public boolean download;
	public int status = OFF;
}
