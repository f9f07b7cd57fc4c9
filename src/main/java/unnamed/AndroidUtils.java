/*
 * Static Android helpers: typed reads and writes on named SharedPreferences files, reflective
 * calls to methods that may not be public, dp-to-px conversion, density and orientation checks,
 * package version lookup and parsing of delimited integer lists. Every preference helper opens its
 * file through getPrefs and writes with commit, so each write finishes before the call returns.
 * Both reflection helpers wrap lookup and access failures in InvocationTargetException, so callers
 * handle a single exception type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidUtils {

	/**
	 * Formats hours, minutes, seconds and milliseconds, for example 14:03:07.250.
	 */
	public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

	public static boolean containsKey(String fileName,Context context,String key)
	{
		 SharedPreferences sp = getPrefs(context,fileName);
		 return sp.contains(key);
	}
	 public static void logView(View view, String what) {
		    StringBuilder sb = new StringBuilder();
		    sb.append(view.getClass());
		    sb.append(" ");
		    sb.append(what);
		    sb.append(" ");
		    sb.append(timeFormat.format(new Date()));
		  }
	 
	/**
	 * 将dp值转换为px值，保证尺寸大小不变
	 */
	public static int dpToPx(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		int pxValue = (int) (dipValue * metrics.density + 0.5f);
		return pxValue;
	}
	/**
	 * 
	 * @param class_invoked   invoked class    
	 * @param target_obj       the target that I need to method invoke...
	 * @param declaredMethod   the name of need to invoke method
	 * @param method_params    invoke method that need to pass the params
	 * @param method_paramTypes   the params type of method,eg:int,boolean...
	 * @param <T>  the real return type of invoke method return value 
	 * */
	public static <T> T invokeDeclaredMethod(Class<? extends Object> class_invoked,Object target_obj,String declaredMethod,Class<?>[] method_paramTypes,Object[] method_params) throws InvocationTargetException
	{
		Method method = null;
		T result = null;
		try {
			try {
					// Only class_invoked itself is searched, not its superclasses, and a missing
					// method or a security refusal comes back as InvocationTargetException.
					method = class_invoked.getDeclaredMethod(declaredMethod,method_paramTypes);
				}catch(SecurityException se)
				{
					throw new InvocationTargetException(se);
				}catch(NoSuchMethodException ne)
				{
					throw new InvocationTargetException(ne);
				}
			// The flag stays true only when access had to be switched on here, which tells the
			// finally block to switch it off again; a method that was already accessible is left
			// as it was.
			boolean originalAccessible = true;
			try{
				if(!method.isAccessible())
				{
					method.setAccessible(true);
				}else
				{
					originalAccessible = false;
				}
				// The cast to T is unchecked, so a return value of the wrong type fails at the
				// caller's assignment rather than here.
				result = (T) method.invoke(target_obj, method_params);
				}catch(IllegalArgumentException ie)
				{
					throw new InvocationTargetException(ie);
				}catch(IllegalAccessException ae)
				{
					throw new InvocationTargetException(ae);
				}
				finally{
					if (originalAccessible && method.isAccessible()) {
						method.setAccessible(false);
					}
				}
	     }
		finally{
		}
	  return result;
	}
	    

	/**
	 * 在指定对象的类及其父类中递归地查找声明的方法并调用
	 */
	
	public static  <T> T invokeMethod(Object Obj, String MethodName,Class<?>[] method_paramTypes,Object[] method_params) throws InvocationTargetException{  
		Method method = null;
		Class cls=Obj.getClass();
		Exception ne =null;
		// Starts at the runtime class of Obj, so Obj must be non-null, and climbs one superclass
		// per pass until a declared method with this name and these parameter types turns up,
		// keeping the latest lookup failure.
		while (cls != null){
			try {
				method = cls.getDeclaredMethod(MethodName,method_paramTypes);
			} catch (Exception e) {
				ne=e;
			}
			if (method != null){
				break;
			}
			cls= cls.getSuperclass();//继续查找父类
		}
		 T result = null;
		// When nothing in the hierarchy matches, the cause is the failure from the last class
		// searched, which is Object.
		if (null == method) {
			throw new InvocationTargetException(ne);
		}
	  
		try {
			// Same handling of accessibility as invokeDeclaredMethod: access is switched off again
			// only when this call switched it on.
			boolean originalAccessible = true;
			try {
				    if(!method.isAccessible())
				    {
				    	method.setAccessible(true);
				    }else
				    {
				    	originalAccessible = false;
				    }
					result = (T) method.invoke(Obj, method_params);
			} catch (IllegalArgumentException e) {
				throw new InvocationTargetException(e);
			} catch (IllegalAccessException e) {
				throw new InvocationTargetException(e);
			}
			 finally{
				 if(originalAccessible)
				 {
					 if(method.isAccessible())
					 {
						 method.setAccessible(false);
					 }
				 }
			}
		} finally {
		}
		return result;
	} 
	
	
	public static boolean getBoolean2(String fileName,Context context,String key,boolean defaultValue)
	{
		 SharedPreferences sp = getPrefs(context,fileName);
		 return sp.getBoolean(key,defaultValue);
	}
	
	public static void putBoolean2(String fileName,Context context,String key,boolean value)
	{
		 SharedPreferences sp = getPrefs(context,fileName);
		// The boolean that commit returns is discarded, so a failed write goes unreported.
		sp.edit().putBoolean(key,value).commit();
	}
	
	public static int getVersionCode(Context context, String pname)
	{
		try{
		// Flag 0 requests no extra package details, and an unknown package name falls through to
		// return 0.
		return context.getPackageManager().getPackageInfo(pname, 0).versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			
		}
		return 0;
	}
	
	public static int getInt2(String fileName,Context context,String key,int defaultValue)
	{
		 SharedPreferences sp = getPrefs(context,fileName);
		 return sp.getInt(key,defaultValue);
	}
	public static void putInt2(String fileName,Context context,String key,int value)
	{
		 SharedPreferences sp = getPrefs(context,fileName);
		sp.edit().putInt(key,value).commit();
	}
	public static String getString2(String fileName,Context context,String key,String defaultValue)
	{
		return getPrefs(context,fileName).getString(key,defaultValue);
	}
	public static void putString2(String fileName,Context context,String key,String value)
	{
		getPrefs(context,fileName).edit().putString(key,value).commit();
	}
	public static long getLong2(String fileName,Context context,String key,long defaultValue)
	{
		return getPrefs(context,fileName).getLong(key,defaultValue);
	}
	public static void putLong2(String fileName,Context context,String key,long value)
	{
		getPrefs(context,fileName).edit().putLong(key,value).commit();
	}
	public static SharedPreferences getPrefs(Context context,String filename) {
		// All preference helpers pass through here, so every file is opened in MODE_PRIVATE.
		return context.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
	}
	public static boolean isLowDensity() {
		// Compares the device-wide density constant, not a value read from a Context.
		return (DisplayMetrics.DENSITY_DEVICE == DisplayMetrics.DENSITY_LOW);
	}

	public static boolean isMediumDensity() {
		return (DisplayMetrics.DENSITY_DEVICE == DisplayMetrics.DENSITY_MEDIUM);
	}

	public static boolean isPortrait(Context context) {
		return isPortraitConfig(context.getResources().getConfiguration());
	}

	public static boolean isPortraitConfig(Configuration config) {
		// A null configuration counts as portrait, and so does any orientation other than
		// landscape, including undefined.
		return (config == null || config.orientation != Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public static int [] splitToIntArray(String s,String symbo){
		int[] result = null;
		if(s!=null&&symbo!=null){
			// split treats symbo as a regular expression, so a delimiter such as "|" or "." must
			// be escaped.
			String[] bufs = s.split(symbo);
			List<Integer> list = new ArrayList<Integer>(bufs.length);
			for (String b : bufs) {
				int i;
				try {
					// Tokens that fail to parse are dropped without notice: "1,x,3" split on ","
					// yields {1, 3}.
					i = Integer.parseInt(b);
					list.add(i);
				} catch (NumberFormatException e) {
				}
			}
			// Returns null rather than an empty array when the string or the delimiter is null or
			// when no token parses.
			if(!list.isEmpty()){
				result =new int[list.size()];
				for (int i=0;i<list.size();i++) {
					result[i]=list.get(i);
				}
			}
		}
		return result;
	}
}
