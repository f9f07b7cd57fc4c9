package net.obvovan.launcher.widget.clockweather.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** A weather alert (type 1), an unusual-weather notice (3) or a pushed notice (6). */
public class AlertMsg {

    public int type = 1;
    public String mAlertTitle;
    public String content;
    public String mAlertAdvice;
    public String mAlertLink;
    public Date mPubTime = new Date();
    public String pubTime = "";
    /** alert kind: index and name */
    public int mAlarmType;
    public String alarmTp1 = "";
    /** alert level: index and name */
    public int mAlarmLevel;
    public String alarmTp2 = "";

    public AlertMsg() {
    }

    private void setPubTime(long time) {
        mPubTime = new Date(time);
        pubTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(mPubTime);
    }

    public static AlertMsg fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        AlertMsg msg = new AlertMsg();
        msg.type = json.optInt("type", 1);
        msg.mAlertTitle = json.optString("title");
        msg.content = json.optString("content");
        msg.mAlertAdvice = json.optString("advice");
        msg.mAlertLink = json.optString("link");
        msg.mAlarmType = json.optInt("alarmType");
        msg.alarmTp1 = json.optString("alarmTypeName");
        msg.mAlarmLevel = json.optInt("alarmLevel");
        msg.alarmTp2 = json.optString("alarmLevelName");
        msg.setPubTime(json.optLong("pubTime", System.currentTimeMillis()));
        return msg;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("type", type).put("title", mAlertTitle).put("content", content)
                .put("advice", mAlertAdvice).put("link", mAlertLink).put("alarmType", mAlarmType)
                .put("alarmTypeName", alarmTp1).put("alarmLevel", mAlarmLevel)
                .put("alarmLevelName", alarmTp2).put("pubTime", mPubTime.getTime());
    }

    public void setAlertMsgFrom(Cursor c) {
        setPubTime(c.getLong(c.getColumnIndex("alert_pub_time")));
        type = c.getInt(c.getColumnIndex("type"));
        mAlarmType = c.getInt(c.getColumnIndex("alert_type"));
        alarmTp1 = c.getString(c.getColumnIndex("alert_type_name"));
        mAlarmLevel = c.getInt(c.getColumnIndex("alert_level"));
        alarmTp2 = c.getString(c.getColumnIndex("alert_level_name"));
        content = c.getString(c.getColumnIndex("alert_content"));
        mAlertTitle = c.getString(c.getColumnIndex("alert_title"));
        mAlertAdvice = c.getString(c.getColumnIndex("alert_advice"));
    }

    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("alert_pub_time", mPubTime.getTime());
        v.put("type", type);
        v.put("alert_type", mAlarmType);
        v.put("alert_type_name", alarmTp1);
        v.put("alert_level", mAlarmLevel);
        v.put("alert_level_name", alarmTp2);
        v.put("alert_content", content);
        v.put("alert_title", mAlertTitle);
        v.put("alert_advice", mAlertAdvice);
        return v;
    }
}
