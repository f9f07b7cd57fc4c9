/*
 * Reads one action_element XML node into public fields and performs that action later. parse first
 * picks an ActionType from the type attribute and then prepares by type: it resolves a
 * StandardType and an optional package and launcher activity, builds RemoteResource templates for
 * the URI or the publish text, compiles ExpressionBindings for SELF, and splits the semicolon
 * extra lists. execute then dispatches on the stored type. STANDARD work goes to DeviceActions,
 * ContentRegistry or TimeTriggerManager; INTENT builds and starts an activity intent, with
 * class-name retries and a market or URL fallback; BROADCAST sends an intent. SELF and SENDMSG run
 * only through runSelfAction and sendMessage, and each of these entry points reads state that
 * parse must already have written.
 */
package com.dravetra.launcher.theme.engine.core.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;

import java.util.List;

import org.w3c.dom.Element;

import unnamed.ContentRegistry;
import unnamed.DeviceActions;
import unnamed.ExpressionBindings;
import unnamed.DebugLog;
import unnamed.PackageAliases;
import unnamed.ParseContext;
import unnamed.Positionable;
import unnamed.RemoteResource;
import unnamed.StringUtil;
import unnamed.TimeTriggerManager;

/**
 * Each instance is filled by parse and then only read by execute, runSelfAction and sendMessage.
 * Nothing in the class resets fields between runs.
 */
public class ActionElement implements Positionable {

    /**
     * Taken from the parse context in parse. The INTENT branch of execute uses it for the package
     * manager lookup, while every other call uses the Context passed to execute.
     */
    public Context context;

    /**
     * Matched exactly from the type attribute values standard, intent, self, broadcast and
     * sendmsg. Any other value leaves actionType null, and execute then does nothing.
     */
    public enum ActionType {
        STANDARD, INTENT, SELF, BROADCAST, SENDMSG
    }

    /** 标准 */
    public enum StandardType {
        UNLOCK, /** 解锁 */
        CALL_FRIEND, /** 呼叫好友 */
        SMS_FRIEND, /** 短信好友 */
        CHAT_FRIEND, /** 聊天 */
        GO_FEED, /** 状态 */
        SETTING, /** 设置 */
        SWITCH_FRIEND, /** 切换好友 */
        SHAREPHOTO, /** 分享头像 */
        LAUNCH_BROWSER, /** 启动浏览器 */
        LAUNCH_CAMERA, /** 启动照相机 */
        TOAST, /** Toast */
        DIAL, /** 打电话 */
        VIEW_SMS, /** 查看短信 */
        MYFEED, /** 查看状态 */
        RINGER_NORMAL, /** 响铃模式 */
        RINGER_SILENT, /** 静音模式 */
        RINGER_VIBRATE, /** 振动模式 */
        VIEW_MISSED_CALL, /** 查看漏接来电 */
        CONTENT, /** 触发content */
        TRIGGER, /** 触发trigger */
        PLAY_PAUSE_MUSIC, /** 播放音乐 */
        PLAY_NEXT_MUSIC, /** 播放下一首音乐 */
        PLAY_PREVIOUS_MUSIC, /** 播放上一首音乐 */
        STOP_MUSIC, /** 停止音乐 */
        PLAY_SOUND, /** 播放声音 */
        PUBLISH_PHOTO, /** 发布照片 */
        PUBLISH_STATUS, /** 发布状态 */
        LOCATE, /** 定位 */
        LAUNCH_APP /** 启动APP */
    }

    /**
     * Stays null until parse sees a known type. execute returns at once when it is null.
     */
    public ActionType actionType;
    /**
     * Set only for STANDARD actions. It stays null when the intent attribute names no known type,
     * and execute then logs and returns.
     */
    public StandardType standardType;

    /** intent. */
    public String intent;
    /**
     * The raw uri attribute. BROADCAST uses it as given, while INTENT only checks that it is
     * non-empty and reads the actual value through uriTemplate.
     */
    public String uri;
    /**
     * Built in parse for every INTENT action from uri and uri_paras. execute uses its value, or
     * its encoded value when encode is set, as the intent data.
     */
    public RemoteResource uriTemplate;
    public String uriParas;
    /**
     * When non-empty, passed to uriTemplate.getEncodedValue. Otherwise the template's plain
     * getValue is used.
     */
    public String encode;
    /** flags. */
    public String flags;
    /** intent type. */
    public String intentType;
    /** category. */
    public String category;
    /** extra. */
    public String extra;

    /** extra keys. */
    public String[] extraKeys;
    /** extra values. */
    public String[] extraValues;
    /** extra types. */
    public String[] extraTypes;
    /**
     * True only when via_ui equals true, ignoring case. Any other value keeps it false.
     */
    public boolean viaUi;

    /** 自定义APP参数，而且原生APP，跟intent不同，其它的就是intent */
    public boolean customApp;
    /**
     * Starts as the raw package attribute. resolvePackage may later replace it, for example with a
     * full name looked up from a short alias. It also picks the market details page in
     * openUrlOrMarket.
     */
    public String packageName;
    /**
     * resolvePackage overwrites it with the first launcher activity found for packageName. In
     * INTENT actions it names the component class, and its dotted prefixes serve as package
     * guesses when the start fails.
     */
    public String className;
    // 自定义参数
    public String photoSrc;
    /**
     * Built only for STANDARD actions with a non-empty publish_content. Its value is the text for
     * PUBLISH_STATUS and the caption for PUBLISH_PHOTO.
     */
    public RemoteResource publishData;
    /**
     * Compiled in parse from the intent attribute, for SELF actions only. runSelfAction evaluates
     * it.
     */
    public ExpressionBindings selfHandler;

    // 网址，如http://******
    public String url = null;
    // 应用名称，会打开路径为：market://search?q=appName的网址
    public String appName = null;

    public String hint;

    /**
     * Defaults to true. parse replaces it only when the finish attribute is non-empty, and any
     * text other than true (in any case) gives false. Only the INTENT branch reads it, to call
     * onFinished after a launch that raised no not-found error.
     */
    public boolean finish = true;

    private void openUrlOrMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String openUrl = null;
        if (StringUtil.isNotEmpty(url)) {
            openUrl = url;
        } else if (StringUtil.isNotEmpty(packageName)) {
            openUrl = "market://details?id=" + packageName;
        } else if (StringUtil.isNotEmpty(appName)) {
            openUrl = "market://search?q=" + appName;
        }

        if (openUrl != null) {
            intent.setData(Uri.parse(openUrl));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // do nothing.
            }
        }
    }

    /**
     * Turns a package attribute into packageName and, when it can, className. A value containing a
     * dot, such as com.example.app, is used as the package name itself. A value without a dot is
     * looked up through PackageAliases, and a null result stops here. It then queries the
     * package's launcher activities through Variables.context and keeps the first match's class
     * name. An empty attribute changes nothing, and no match leaves className as it was.
     */
    private void resolvePackage(String attribute) {
        if (StringUtil.isNotEmpty(attribute)) {
            if (attribute.contains(".")) {
                this.packageName = attribute;
            } else {
                this.packageName = PackageAliases.getPackageName(attribute);
            }
            if (this.packageName != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setPackage(this.packageName);

                List<ResolveInfo> apps = Variables.context.getPackageManager().queryIntentActivities(mainIntent,
                        PackageManager.GET_RESOLVED_FILTER);

                if (apps != null && apps.size() > 0) {
                    className = apps.get(0).activityInfo.name;
                }
            }
        }
    }

    /**
     * Case-sensitive match. An empty or unknown type leaves actionType untouched.
     */
    private void parseActionType(String type) {
        if ("standard".equals(type)) {
            actionType = ActionType.STANDARD;
        } else if ("intent".equals(type)) {
            actionType = ActionType.INTENT;
        } else if ("self".equals(type)) {
            actionType = ActionType.SELF;
        } else if ("broadcast".equals(type)) {
            actionType = ActionType.BROADCAST;
        } else if ("sendmsg".equals(type)) {
            actionType = ActionType.SENDMSG;
        }
    }

    /**
     * custom_app resolution runs before the type match, so a custom app with a resolved package
     * and class can short-circuit execute for any standard type. LAUNCH_APP resolves the package
     * attribute as well, which gives it a launcher class even without custom_app. With both set,
     * the same resolution simply runs twice.
     */
    private void parseStandardType(String attribute, Element element) {
        if ("true".equals(element.getAttribute("custom_app"))) {
            customApp = true;
            resolvePackage(element.getAttribute("package"));
        }
        if ("unlock".equals(attribute)) {
            standardType = StandardType.UNLOCK;
        } else if ("call_friend".equals(attribute)) {
            standardType = StandardType.CALL_FRIEND;
        } else if ("sms_friend".equals(attribute)) {
            standardType = StandardType.SMS_FRIEND;
        } else if ("chat_friend".equals(attribute)) {
            standardType = StandardType.CHAT_FRIEND;
        } else if ("feed_friend".equals(attribute)) {
            standardType = StandardType.GO_FEED;
        } else if ("setting".equals(attribute)) {
            standardType = StandardType.SETTING;
        } else if ("switch_friend".equals(attribute)) {
            standardType = StandardType.SWITCH_FRIEND;
        } else if ("sharephoto".equals(attribute)) {
            standardType = StandardType.SHAREPHOTO;
        } else if ("ringer_silent".equals(attribute)) {
            standardType = StandardType.RINGER_SILENT;
        } else if ("ringer_vibrate".equals(attribute)) {
            standardType = StandardType.RINGER_VIBRATE;
        } else if ("ringer_normal".equals(attribute)) {
            standardType = StandardType.RINGER_NORMAL;
        } else if ("toast".equals(attribute)) {
            standardType = StandardType.TOAST;
        } else if ("launch_browser".equals(attribute)) {
            standardType = StandardType.LAUNCH_BROWSER;
        } else if ("launch_camera".equals(attribute)) {
            standardType = StandardType.LAUNCH_CAMERA;
        } else if ("dial".equals(attribute)) {
            standardType = StandardType.DIAL;
        } else if ("view_sms".equals(attribute)) {
            standardType = StandardType.VIEW_SMS;
        } else if ("myfeed".equals(attribute)) {
            standardType = StandardType.MYFEED;
        } else if ("view_missed_call".equals(attribute)) {
            standardType = StandardType.VIEW_MISSED_CALL;
        } else if ("toggle_music".equals(attribute)) {
            standardType = StandardType.PLAY_PAUSE_MUSIC;
        } else if ("play_next_music".equals(attribute)) {
            standardType = StandardType.PLAY_NEXT_MUSIC;
        } else if ("play_previous_music".equals(attribute)) {
            standardType = StandardType.PLAY_PREVIOUS_MUSIC;
        } else if ("stop_music".equals(attribute)) {
            standardType = StandardType.STOP_MUSIC;
        } else if ("content".equals(attribute)) {
            standardType = StandardType.CONTENT;
        } else if ("play_sound".equals(attribute)) {
            standardType = StandardType.PLAY_SOUND;
        } else if ("publish_photo".equals(attribute)) {
            standardType = StandardType.PUBLISH_PHOTO;
        } else if ("publish_status".equals(attribute)) {
            standardType = StandardType.PUBLISH_STATUS;
        } else if ("trigger".equals(attribute)) {
            standardType = StandardType.TRIGGER;
        } else if ("locate".equals(attribute)) {
            standardType = StandardType.LOCATE;
        } else if ("launch_app".equals(attribute)) {
            standardType = StandardType.LAUNCH_APP;
            resolvePackage(element.getAttribute("package"));
        }
    }

    /**
     * 执行Action
     * 
     * @param context
     */
    public void execute(Context context, boolean bFromUi) {
        // Null when parse saw no known type. Such actions are skipped silently.
        if (actionType == null) {
            return;
        }

        // SELF and SENDMSG fall to the default branch and do nothing here. LockAction runs them
        // through runSelfAction and sendMessage instead.
        switch (actionType) {
            case STANDARD:
                if (standardType == null) {
                    DebugLog.log("Action", "Action is null.");
                    return;
                } else {
                    // For custom_app actions whose package resolved to a launcher class, a
                    // successful launch replaces the standard behaviour entirely. If launchApp
                    // returns false, the switch below still runs.
                    if (customApp && packageName != null && className != null) {
                        if (DeviceActions.getInstance(context).launchApp(packageName, className, true)) {
                            return;
                        }
                    }

                    switch (standardType) {
                        // 解锁
                        case UNLOCK:
                            DeviceActions.getInstance(context).onFinished();
                            break;
                        case RINGER_SILENT:
                            DeviceActions.getInstance(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            break;
                        case RINGER_VIBRATE:
                            DeviceActions.getInstance(context).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                            break;
                        case RINGER_NORMAL:
                            DeviceActions.getInstance(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            break;
                        case TOAST:
                            // For TOAST, extra holds the toast text.
                            Toast.makeText(context, extra, Toast.LENGTH_LONG).show();
                            break;
                        case LAUNCH_BROWSER:
                            DeviceActions.getInstance(context).openBrowser();
                            break;
                        case LAUNCH_CAMERA:
                            DeviceActions.getInstance(context).openCamera();
                            break;
                        case DIAL:
                            DeviceActions.getInstance(context).onProgress(-1);
                            break;
                        case VIEW_SMS:
                            DeviceActions.getInstance(context).openMessages();
                            break;
                        case VIEW_MISSED_CALL:
                            DeviceActions.getInstance(context).openCallLog();
                            break;
                        case PLAY_PAUSE_MUSIC:
                            DeviceActions.getInstance(context).playPauseMedia();
                            break;
                        case PLAY_NEXT_MUSIC:
                            DeviceActions.getInstance(context).nextTrack();
                            break;
                        case PLAY_PREVIOUS_MUSIC:
                            DeviceActions.getInstance(context).previousTrack();
                            break;
                        case STOP_MUSIC:
                            DeviceActions.getInstance(context).stopMedia();
                            break;
                        case CONTENT:
                            // extra must split on a literal dot into exactly two parts. For
                            // example, clock.show dispatches ("clock", "show"), while a.b.c or a
                            // value with no dot is ignored.
                            if (StringUtil.isNotEmpty(extra)) {
                                String[] strings = extra.split("\\.");
                                if (strings.length == 2) {
                                    ContentRegistry.dispatchAction(strings[0], strings[1]);
                                }
                            }
                            break;
                        case PLAY_SOUND:
                            if (StringUtil.isNotEmpty(extra)) {
                                // Here extra is the sound reference handed to playFile. An empty
                                // extra plays nothing.
                                DeviceActions.getInstance(context).playFile(extra);
                            }
                            break;
                        case PUBLISH_STATUS:
                            // Does nothing when parse built no publishData, that is, when
                            // publish_content was empty.
                            if (publishData != null) {
                                DeviceActions.getInstance(context).shareText(publishData.getValue());
                            }
                            break;
                        case PUBLISH_PHOTO:
                            // Requires photo_src. The text sent with it is empty when no
                            // publish_content was parsed.
                            if (StringUtil.isNotEmpty(photoSrc)) {
                                String content = "";
                                if (publishData != null) {
                                    content = publishData.getValue();
                                }
                                DeviceActions.getInstance(context).requestPhoto(photoSrc, content);
                            }
                            break;
                        case TRIGGER:
                            if (StringUtil.isNotEmpty(extra)) {
                                String[] strings = extra.split("\\.");
                                // Same two-part rule as CONTENT. For example, alarm.start calls
                                // controlTrigger("alarm", "start").
                                if (strings.length == 2) {
                                    TimeTriggerManager.controlTrigger(strings[0], strings[1]);
                                }
                            }
                            break;
                        case LOCATE:
                            DeviceActions.getInstance(context).locateOnce();
                            break;
                        case LAUNCH_APP:
                            // Uses the package and class that parse resolved. When resolution
                            // found nothing, these are the raw package and classname attributes
                            // instead.
                            if (packageName != null && className != null) {
                                DeviceActions.getInstance(context).launchApp(packageName, className, true);
                            }
                            break;
                    }
                }
                break;
            case INTENT:
                // The intent is built in layers. It starts from the package's launch intent if one
                // exists, or else an empty intent. Action, data, flags, type, category and extras
                // are then applied on top.
                Intent i = null;
                // Becomes true only for not-found failures. It selects the market or URL fallback
                // over onFinished.
                boolean error = false;
                if (StringUtil.isNotEmpty(packageName)) {
                    try {
                        // Uses the context stored by parse. Any lookup failure just leaves i null,
                        // so the empty intent below is used.
                        PackageManager localPackageManager = this.context.getPackageManager();
                        i = localPackageManager.getLaunchIntentForPackage(packageName);
                    } catch (Exception e) {
                    }
                }
                if (i == null) {
                    i = new Intent();
                }
                if (StringUtil.isNotEmpty(intent)) {
                    i.setAction(intent);
                }
                // The uri attribute only gates this step. For INTENT actions parse always builds
                // uriTemplate, so the data comes from the template.
                if (StringUtil.isNotEmpty(uri)) {
                    String url = null;
                    if (uriTemplate != null) {
                        if (StringUtil.isNotEmpty(encode)) {
                            url = uriTemplate.getEncodedValue(encode);
                        } else {
                            url = uriTemplate.getValue();
                        }
                    } else {
                        url = uri;
                    }
                    String debug = "intent setDate to " + url;
                    i.setData(Uri.parse(url));
                }
                if (StringUtil.isNotEmpty(flags)) {
                    // flags must be a decimal integer string, such as 268435456. Integer.valueOf
                    // throws NumberFormatException for text like 0x10000000, and that exception
                    // propagates out of execute.
                    i.addFlags(Integer.valueOf(flags));
                }
                if (StringUtil.isNotEmpty(intentType)) {
                    // Intent.setType clears any data set above. With intent_type present, the
                    // intent carries the type but not the uri.
                    i.setType(intentType);
                }
                if (StringUtil.isNotEmpty(category)) {
                    i.addCategory(category);
                }
                // Extras are added only when extra_key and extra_value split into the same count.
                // Types apply only when extra_type has that count too; otherwise every value is a
                // string. Keys that are empty after trimming are skipped. For example, keys id;on,
                // values 5;true and types int;bool give an int extra id=5 and a boolean extra
                // on=true. A non-numeric int value throws NumberFormatException.
                if (extraKeys != null && extraValues != null && extraKeys.length == extraValues.length) {
                    int count = extraKeys.length;
                    boolean hasType = extraTypes != null && extraTypes.length == count;
                    for (int index = 0; index < count; index++) {
                        String key = extraKeys[index].trim();
                        String value = extraValues[index].trim();
                        String type = hasType ? extraTypes[index].trim().toLowerCase() : "string";
                        if (StringUtil.isNotEmpty(key)) {
                            if (type.equals("int")) {
                                i.putExtra(key, Integer.parseInt(value));
                            } else if (type.equals("bool")) {
                                i.putExtra(key, Boolean.parseBoolean(value));
                            } else {
                                i.putExtra(key, value);
                            }
                        }
                    }
                }

                // With a class name, the target package is packageName. When packageName is empty,
                // it is the class name minus its last segment, so com.foo.ui.Main is first tried
                // as package com.foo.ui.
                if (StringUtil.isNotEmpty(className)) {

                    int pos = className.lastIndexOf(".");
                    String classn = className;
                    if (StringUtil.isEmpty(packageName)) {
                        if (pos >= 0) {
                            classn = classn.substring(0, pos);
                        }
                    }
                    try {
                        i.setClassName(StringUtil.isEmpty(packageName) ? classn : packageName, className);
                        context.startActivity(i);
                    } catch (ActivityNotFoundException aee) {
                        // 依次截去最后一段作为包名重试
                        boolean notFound = false;
                        boolean started = false;
                        int lastIndex;
                        // On not-found, each pass trims one more segment from the package guess
                        // and retries. After com.foo.ui fails it tries com.foo, then com, stopping
                        // at the first success or when no dot remains. When packageName is set,
                        // the trimming starts from the full class name.
                        while ((lastIndex = classn.lastIndexOf(".")) >= 0) {
                            classn = classn.substring(0, lastIndex);
                            i.setClassName(classn, className);
                            try {
                                context.startActivity(i);
                                started = true;
                                break;
                            } catch (ActivityNotFoundException ee) {
                                String debug = "aee Exception:" + ee.toString();
                                notFound = true;
                            } catch (Exception e) {
                                String debug = "other Exception:" + e.toString();
                            }
                        }
                        // error is raised only if some retry hit ActivityNotFoundException and
                        // none started. A class name with no dot allows no retry, so error stays
                        // false and the finish path runs.
                        if (!started) {
                            error = notFound;
                        }
                    } catch (Exception e) {
                        String debug = "other Exception:" + e.toString();
                        // Any other failure of the first attempt counts as an error without
                        // retrying.
                        error = true;
                    }
                } else {
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException aee) {
                        // Only a not-found failure sets error. Other exceptions are swallowed, and
                        // the finish path still runs.
                        error = true;
                    } catch (Exception e) {
                        String debug = "e Exception:" + e.toString();
                    }
                }

                // The fallback applies only when packageName, appName or url gives something to
                // open. Otherwise an error still leads to onFinished when finish is true.
                if (error && (StringUtil.isNotEmpty(packageName) || StringUtil.isNotEmpty(appName)
                        || StringUtil.isNotEmpty(this.url))) {
                    openUrlOrMarket(context);
                } else if (finish) {
                    DeviceActions.getInstance(context).onFinished();
                }
                break;
            case BROADCAST:
                // Broadcasts use the raw uri rather than a template. They also have no fallback
                // and no finish handling.
                Intent localIntent = new Intent();

                if (StringUtil.isNotEmpty(intent)) {
                    localIntent.setAction(intent);
                }
                if (StringUtil.isNotEmpty(uri)) {
                    localIntent.setData(Uri.parse(uri));
                }
                if (StringUtil.isNotEmpty(flags)) {
                    localIntent.addFlags(Integer.valueOf(flags));
                }
                if (StringUtil.isNotEmpty(intentType)) {
                    localIntent.setType(intentType);
                }
                if (StringUtil.isNotEmpty(category)) {
                    localIntent.addCategory(category);
                }
                // Same count and type rules as the INTENT extras above.
                if (extraKeys != null && extraValues != null && extraKeys.length == extraValues.length) {
                    int length = extraKeys.length;
                    boolean hasTypes = false;
                    if (extraTypes != null && extraTypes.length == length) {
                        hasTypes = true;
                    }
                    for (int index = 0; index < length; index++) {
                        String key = extraKeys[index].trim();
                        String value = extraValues[index].trim();
                        String type = hasTypes ? extraTypes[index].trim().toLowerCase() : "string";
                        if (StringUtil.isNotEmpty(key)) {
                            if (type.equals("int")) {
                                localIntent.putExtra(key, Integer.parseInt(value));
                            } else if (type.equals("bool")) {
                                localIntent.putExtra(key, Boolean.parseBoolean(value));
                            } else {
                                localIntent.putExtra(key, value);
                            }
                        }
                    }
                }
                context.sendBroadcast(localIntent);
                Log.e("GNM673", "send broadcast intent=" + localIntent.getAction());
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息
     * 
     * @param handler
     */
    public void sendMessage(Handler handler) {
        // A null handler means no message. The message carries what = 3 and the intent attribute
        // text under the bundle key msg. For SENDMSG actions that attribute is the payload.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 3;
            Bundle d = new Bundle();
            d.putString("msg", intent);
            message.setData(d);

            handler.sendMessage(message);
        }
    }

    /**
     * 执行自有行为
     */
    public void runSelfAction() {
        // Only SELF actions get a selfHandler, so this does nothing for any other type.
        if (selfHandler != null) {
            selfHandler.evaluateAll();
        }
    }

    /**
     * @return Returns the extra.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * @return Returns the intent.
     */
    public String getIntent() {
        return intent;
    }

    /**
     * Returns the actionType.
     * 
     * @uml.property name="actionType"
     */
    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Sets the extra.
     * 
     * @param extra The extra to set.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Sets the intent.
     * 
     * @param intent The intent to set.
     */
    public void setIntent(String intent) {
        // Changing intent after parse does not redo parsing, so standardType and selfHandler keep
        // the values derived from the old text.
        this.intent = intent;
    }

    /**
     * Fills every field from the element's attributes. DOM getAttribute returns an empty string
     * for an absent attribute, so unset string fields are empty rather than null. Type-specific
     * objects are created only once actionType is known, which is why parseActionType runs first.
     */
    @Override
    public void parse(ParseContext pContext, Element element) throws ParseXMLException {
        if (element == null) {
            throw new ParseXMLException("action element is null!");
        }

        parseActionType(element.getAttribute("type"));

        intent = element.getAttribute("intent");
        extra = element.getAttribute("extra");

        uri = element.getAttribute("uri");
        uriParas = element.getAttribute("uri_paras");
        // Created for every INTENT action, even when uri is empty. setContextName receives the
        // parse context's string form.
        if (actionType == ActionType.INTENT) {
            uriTemplate = new RemoteResource(uri, uriParas);
            uriTemplate.setContextName(pContext.toString());
        }

        encode = element.getAttribute("encode");
        // Read here first, so that parseStandardType further down can overwrite it. The resolved
        // package and launcher class therefore win over the raw package and classname attributes.
        packageName = element.getAttribute("package");
        className = element.getAttribute("classname");
        flags = element.getAttribute("flag");
        intentType = element.getAttribute("intent_type");
        category = element.getAttribute("category");
        url = element.getAttribute("url");
        appName = element.getAttribute("appname");
        hint = element.getAttribute("hint");
        String temp = element.getAttribute("finish");
        if (StringUtil.isNotEmpty(temp)) {
            finish = Boolean.valueOf(temp);
        }

        photoSrc = element.getAttribute("photo_src");
        String publishContent = element.getAttribute("publish_content");
        String publishParas = element.getAttribute("publish_paras");
        // Only STANDARD actions keep publish data. For other types the publish attributes are read
        // into locals but not stored.
        if (actionType == ActionType.STANDARD && StringUtil.isNotEmpty(publishContent)) {
            publishData = new RemoteResource(publishContent, publishParas);
            publishData.setContextName(pContext.toString());
        }
        if ("true".equalsIgnoreCase(element.getAttribute("via_ui"))) {
            viaUi = true;
        }

        // Must be set before execute runs an INTENT action with a package, because that branch
        // reads this.context and not execute's argument.
        context = pContext.getContext();

        // For STANDARD, the intent attribute names the standard type. For SELF, it holds the
        // expression text compiled into selfHandler.
        if (actionType == ActionType.STANDARD) {
            parseStandardType(intent, element);
        } else if (actionType == ActionType.SELF) {
            selfHandler = new ExpressionBindings();
            selfHandler.parse(intent, pContext.toString());
        }

        if (actionType == ActionType.INTENT || actionType == ActionType.BROADCAST) {
            String extraType = element.getAttribute("extra_type");
            if (StringUtil.isNotEmpty(extraType)) {
                // extra_type is trimmed as a whole before being split on semicolons, while keys
                // and values are trimmed entry by entry in execute. For example, extra_key a;b;c
                // yields three keys.
                extraTypes = extraType.trim().split(";");
            }
            String extraKey = element.getAttribute("extra_key");
            if (StringUtil.isNotEmpty(extraKey)) {
                extraKeys = extraKey.split(";");
            }
            String extraValue = element.getAttribute("extra_value");
            if (StringUtil.isNotEmpty(extraValue)) {
                extraValues = extraValue.split(";");
            }
        }

    }

}
