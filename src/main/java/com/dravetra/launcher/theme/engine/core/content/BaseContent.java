/*
 * Base for theme content sources that an XML element declares. create picks a subclass from the
 * "type" attribute. parse reads the name, uri, encode, mode and interval attributes and publishes
 * a progress observable. refresh rebuilds the URI and calls fetch when it differs from the stored
 * one, or update otherwise. Fetched data can be written to, and read back from, a file in the
 * external cache directory named after cacheKey. Changes to the interval arrive through
 * onValueChanged from the interval Expression and reset the TimeTrigger countdown.
 */
package com.dravetra.launcher.theme.engine.core.content;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.expression.Expression;
import com.dravetra.launcher.theme.engine.core.trigger.TimeTrigger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

import unnamed.ContentListener;
import unnamed.ContentRegistry;
import unnamed.IntRangeProperty;
import unnamed.ParameterContainer;
import unnamed.ParseContext;
import unnamed.Positionable;
import unnamed.PreferenceStore;
import unnamed.ProviderQueryContent;
import unnamed.RemoteResource;
import unnamed.StringUtil;
import unnamed.TriggerListener;

public abstract class BaseContent implements Positionable, Observer, TriggerListener {

    public static String DEFAULT_TAG = "content";
    public enum PROVIDER_TYPE {
    	SYSTEM_PROVIDER,
    	JSON,
    	XML,
    	NONE
    }
    
    public Context context;
    public String parseSource;
    public String contentName;    
    public Uri uri;
    public RemoteResource uriGenerator;
    public String encode;
    public Expression intervalExpression;
    public Handler handler;
    public long cacheKey;
    public PROVIDER_TYPE providerType;
    
    /**
     * Value is 30*60*1000 = 1,800,000. parse assigns it to interval before reading the interval
     * attribute, and also passes it as that Expression's default.
     */
    public static int DEFAULT_INTERVAL = 30*60*1000;
	public int interval;
	public ArrayList<ContentListener> listeners = new ArrayList<ContentListener>();
	
	/**
	 * A missing type, or any type other than json or xml, yields a ProviderQueryContent. "json"
	 * and "xml" in any case leave content null, so the method returns null for them. A
	 * ParseXMLException from parse also returns null instead of propagating. After a successful
	 * parse, updateTime and persistent are restored from ContentRegistry by content name.
	 */
	public static BaseContent create(ParseContext parseContext, Element contentElement, Context context, Handler handler) {
    	BaseContent content = null;
    	String str = contentElement.getAttribute("type");
    	PROVIDER_TYPE type = PROVIDER_TYPE.SYSTEM_PROVIDER;
    	if (StringUtil.isNotEmpty(str)) {  //指定了类型才检查
    		if (str.equalsIgnoreCase("json")) {
    			type = PROVIDER_TYPE.JSON;
    		} else if(str.equalsIgnoreCase("xml")) {
    			type = PROVIDER_TYPE.XML;
    		}
    	}
    	switch(type) {
    	case JSON:
    		break;
    	case SYSTEM_PROVIDER:
    		content = new ProviderQueryContent(context, handler);
    		content.providerType = PROVIDER_TYPE.SYSTEM_PROVIDER;
    		break;
    	case XML:
    		break;
    	}
    	if (content != null) {		
	    	try {
				content.parse(parseContext, contentElement);
				content.setUpdateTime(ContentRegistry.getTime(content.getContentName()));
				content.setPersistent(ContentRegistry.getFlag(content.getContentName()));
			} catch (ParseXMLException e) {
				content = null;
			}
    	}   	
    	return content;
    }
    
    /**
     * Refresh mode starts as AUTO; parse switches it to SELF only when the mode attribute is
     * "self".
     */
    public BaseContent(Context context, Handler handler) {
    	this.context = context;
    	this.handler = handler;
    	this.refreshMode = REFRESH_MODE.AUTO;
	}

	public TimeTrigger timeTrigger = null;
    public long updateTime = 0;
    public boolean persistent = false;
    public enum REFRESH_MODE {AUTO, SELF};
    public REFRESH_MODE refreshMode;

	/**
	 * Reacts only when the changed object is intervalExpression. A non-positive value keeps the
	 * previous interval. The countdown is then set to interval * 60, so a value of 5 gives 300.
	 */
	@Override
	public void onValueChanged(Object object, double value) {
        if (object.equals(intervalExpression)) {
            if (value > 0) { //刷新间隔必须大于0
                this.interval = (int) value;
            }
            if (interval > 0) {
                if (timeTrigger != null) {
                    timeTrigger.setCountDownTime(interval * 60); 
                }
            }
        }    
	}
	
    /**
     * Reports true only when context and contentName are set, the external cache directory exists,
     * and it holds a file named by cacheKey. Any exception is swallowed and reports false.
     */
    public boolean hasCache() {
        boolean ret = false;
        if (context != null) {
        	if (StringUtil.isNotEmpty(contentName)) {
	            try {
	                File cacheDir = context.getExternalCacheDir();
	                if (cacheDir != null) {
	                    if (new File(cacheDir, String.valueOf(cacheKey)).exists()) {
	                        ret = true;
	                    }
	                }
	            } catch (Exception e) {
	            }
        	}
        }
        return ret;
    }
    
    /**
     * Uses the encoded value when encode is non-empty. If generating or parsing throws, uri keeps
     * whatever value it had before.
     */
    public void genUri() {
        try {  
        	if (StringUtil.isNotEmpty(encode)) {
        		uri = Uri.parse(uriGenerator.getEncodedValue(encode));
        	} else {
        		uri = Uri.parse(uriGenerator.getValue());
        	}
        } catch (Exception e) {  
        }
    }
	
    /**
     * Returns null when there is no context, name, cache directory or cache file, or when opening
     * fails. The stream is not closed here, so the caller owns it.
     */
    public FileInputStream openCacheStream(){
        FileInputStream iStream = null;
        if (context != null) {
        	if (StringUtil.isNotEmpty(contentName)) {
        		File cacheDir = context.getExternalCacheDir();
        		if (cacheDir != null) {
        			try {
        				File cacheFile = new File(cacheDir, String.valueOf(cacheKey));
						if (!cacheFile.exists()) {
						    return iStream;
						}
	        	
						iStream = new FileInputStream(cacheFile);
        			} catch (Exception e) {
        			}
        		}
        	}
        }
        return iStream;
    }
    
    public String getContentName(){
        return contentName;
    }

	/**
	 * For a generator whose type is not 1, the new URI string is compared with the one stored
	 * under a key built from cacheKey, and then stored. Only a difference triggers fetch. Every
	 * other path, including a null uri, calls update(null, null), so subclasses must accept null
	 * arguments there.
	 */
	public void refresh() {
        genUri();
        boolean ret = false;
        if (uri != null) { 
	        if (uriGenerator.getType() != 1) {
		        String key = "predefine_content_uri_" + cacheKey;
		        String uriStr = PreferenceStore.getString(key);
		        if (!uri.toString().equals(uriStr)) {
			        ret = true;  //uri改变了,自动重新下载
		        }
		        PreferenceStore.putString(key, uri.toString());
	        }
        }
        if (ret) {
        	fetch();
        } else {
        	update(null, null);
        }
	}
	
    public void setUpdateTime(long updateTime){
        this.updateTime = updateTime;
    }

    public void setPersistent(boolean persistent){
        this.persistent = persistent;
    }

    /**
     * Unlike refresh, fetches whether or not the URI changed.
     */
    public void reload() {
    	genUri();
        fetch();
	}

    /**
     * Encodes with the platform default charset. Strings that StringUtil reports as empty are not
     * written.
     */
    public void saveString(String str) {
        if (StringUtil.isNotEmpty(str)) {
            byte []data = str.getBytes();
            saveCache(data);
        }
    }

    /**
     * Overwrites the cache file named by cacheKey with data. IOExceptions while writing are caught
     * and ignored, and the stream is closed in finally.
     */
    public void saveCache(byte [] data) {

        if (context == null) {
            return;
        }
        if (!StringUtil.isNotEmpty(contentName)) {
            return;
        }

        File cacheDirectory = context.getExternalCacheDir();
        if(cacheDirectory != null){
            FileOutputStream oStream = null;
            try {
             
                if(!cacheDirectory.exists()){
                    cacheDirectory.mkdir();
                }
                
                File contentFile = new File(cacheDirectory.getAbsolutePath(), String.valueOf(cacheKey));
                if(!contentFile.exists()){
                    contentFile.createNewFile();
                }
                oStream = new FileOutputStream(contentFile);
                oStream.write(data);
                oStream.flush();
            }catch (IOException e) {
            }finally {
                if(oStream != null)
                    try {
                        oStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
            }
        }
    }

	@Override
	public void parse(ParseContext parseContext, Element contentElement) throws ParseXMLException {
		if (contentElement == null) {
			throw new ParseXMLException("content variable element is null!");
		}

		parseSource = parseContext.toString();
		   
		contentName = contentElement.getAttribute("name").trim();  //必须字段
		if (StringUtil.isEmpty(contentName)) {
			throw new ParseXMLException("content element name atrribute is null!");
		}  

        String uriStr = contentElement.getAttribute("uri").trim();
        if (StringUtil.isEmpty(uriStr)) {
        	throw new ParseXMLException("content element uri atrribute is null!");
        }
        // Hash of uri followed by name, widened to long. With uri "a" and name "b", the string
        // "ab" is hashed, so two contents share a cache file when those concatenations match or
        // their hashes collide.
        cacheKey = (uriStr+contentName).hashCode();
        String uriParams = contentElement.getAttribute("uri_paras");
        uriGenerator = new RemoteResource(uriStr, uriParams);
        uriGenerator.setContextName(parseContext.toString());
        uriGenerator.addObserver(this);
        
        encode = contentElement.getAttribute("encode");
        
        String modeStr = contentElement.getAttribute("mode");
        if (StringUtil.isNotEmpty(modeStr)) { //手动触发
        	if (modeStr.toLowerCase().equals("self")) {
        		refreshMode = REFRESH_MODE.SELF;
        	}
        }  
        interval = DEFAULT_INTERVAL;  //30分钟
        String str = contentElement.getAttribute("interval");
        if (StringUtil.isNotEmpty(str)) {
        	intervalExpression = new Expression(str, DEFAULT_INTERVAL);
        	intervalExpression.setListener(this);
        	interval = (int)intervalExpression.evaluate();
        	// The cast drops any fraction, so an evaluated 0.5 becomes 0 and is then raised to 1.
        	if (interval < 1) {interval = 1;}
        }
        // Always true here, because an empty name already threw. Publishes an integer property
        // from 0 to Integer.MAX_VALUE, starting at 0, under parseSource and contentName. That is
        // the same lookup Expression.registerObservers uses for plain variable names.
        if (StringUtil.isNotEmpty(contentName)) {
            IntRangeProperty progress = new IntRangeProperty();
            progress.setMin(0);
            progress.setMax(Integer.MAX_VALUE);
            progress.setRawValue(0);
            ParameterContainer.putObservable(parseSource, contentName, progress);
        }
	}	
	
	/**
	 * refresh and reload call fetch. refresh and the observers registered in parse call update.
	 */
	public abstract void loadContent();
	public abstract void initialize();
	public abstract boolean fetch();
	@Override
	public abstract void update(Observable observable, Object data);
}
