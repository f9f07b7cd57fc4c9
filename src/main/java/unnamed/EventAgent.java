/*
 * Validates analytics-style events and stores them as EventRecords in an EventStore that is
 * created lazily and shared per process. Every add* method ends in saveEvent, filling in defaults
 * on the way: data policy 1, priority 5 or defaultPriority, and report policy 1 in the *Defaults
 * variants. The variants without a package argument use the application's own package name. A
 * store failure or any rejected argument comes back as false rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class EventAgent
{
    public static final String TAG = "stat.EventAgent";
    /**
     * A single instance is shared; it is created through getInstance.
     */
    public static volatile EventAgent INSTANCE;
    public Context appContext;
    public EventStore eventStore;
    public Integer defaultPriority = 3;

    public EventAgent(Context context)
    {
        // The singleton outlives callers, so it keeps the application context rather than the one
        // it was given, such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Creation happens under the class lock, so concurrent first calls build a single agent. Once
     * the agent exists, the context passed to later calls is ignored.
     */
    public static EventAgent getInstance(Context context)
    {
        synchronized (EventAgent.class) {
            if (INSTANCE == null) {
                INSTANCE = new EventAgent(context);
            }
        }

        return INSTANCE;
    }

    public boolean addEvent(String key, int dataPolicy, int reportPolicy, int priority, Object value)
    {
        return saveEvent(appContext.getPackageName(), key, dataPolicy, reportPolicy, priority, value);
    }

    public boolean addEventWithReportPolicy(String key, int dataPolicy, int reportPolicy, Object value) {
        // Fixes priority at 5.
        return addEvent(key, dataPolicy, reportPolicy, 5, value);
    }

    public boolean addNumberEvent(String key, int reportPolicy, Number value) {
        // Fixes the data policy at 1 for numeric values.
        return addEventWithReportPolicy(key, 1, reportPolicy, value);
    }

    public boolean addEventWithDefaultReport(String key, int reportPolicy, Object value) {
        // setDefaultPriority sets this field to null when it rejects a value; the fallback below
        // then uses 1.
        Integer priority = this.defaultPriority;

        if (priority == null) {
            priority = 1;
        }

        return addEventWithReportPolicy(key, reportPolicy, priority, value);
    }

    /**
     * The checks run in this order and stop at the first failure, each returning false: non-empty
     * key, data policy, report policy, priority, non-null value, and resolved data type. Logging
     * is skipped unless the tag is loggable at level 6 (Log.ERROR), so rejections are silent by
     * default.
     */
    private boolean saveEvent(String packageName, String key, int dataPolicy, int reportPolicy, int priority, Object value)
    {
        EventPolicies.DataPolicyValidator dataPolicyValidator = null;
        EventPolicies.ReportPolicyValidator reportPolicyValidator = null;
        EventPolicies.DataTypeChecker dataTypeChecker = null;

        if ( (key == null ) || ( key.length() == 0 ) )
        {
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid key: " + key);
            }
            return false;
        }

        if( !dataPolicyValidator.isValid(dataPolicy) ){
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid data policy: " + dataPolicy);
            }
            return false;
        }

        if( !reportPolicyValidator.isValid( reportPolicy ) )
        {
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid report policy: " + reportPolicy);
            }
            return false;
        }

        // Only 0 through 9 inclusive pass; for example, 9 is accepted and 10 is rejected.
        if( priority < 0 || priority > 9 )
        {
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid priority which should be in range [0-9].");
            }
            return false;
        }

        if( value == null )
        {
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid value which should be required.");
            }
            return false;
        }

        // The stored type is resolved from the data policy together with the runtime class of
        // value. The error message names that class.
        int dataType = dataTypeChecker.resolveType(dataPolicy, value);
        if( !dataTypeChecker.isValidType(dataType) ){
            if( Log.isLoggable(TAG, 6) ) {
                DebugLog.error(TAG, "Invalid data type for data policy " + dataPolicy + ": " + value.getClass().getName() );
            }
            return false;
        }

        // The key is rewritten to include the package only after validation, so validation sees
        // the caller's raw key.
        key = EventRecord.buildKey(appContext, packageName, key);
        // Locking here makes racing first inserts share one store, and initialize completes before
        // any insert can use it.
        synchronized (this) {
            if(eventStore == null)
            {
                eventStore = new EventStore(appContext);
                eventStore.initialize();
            }
        }

        EventRecord eventRecord = new EventRecord(reportPolicy, dataType, dataPolicy, key, priority, value, null);
        // The result of insert is what the caller receives as success or failure.
        boolean flag = eventStore.insert(eventRecord, true);
        return flag;
    }

    public boolean addStringNumberEvent(String key, int reportPolicy, String tag, Number value)
    {
        // EventValueFactory combines the tag and number into one value, stored under data policy
        // 1.
        return addEventWithReportPolicy(key, 1, reportPolicy, EventValueFactory.create(tag, value));
    }

    public boolean addNumberEventWithDefaults(String key, Number value)
    {
        return addNumberEvent(key, 1, value);
    }

    public boolean addStringNumberEventWithDefaults(String key, String tag, Number value)
    {
        return addEventWithDefaultReport(key, 1, EventValueFactory.create(tag, value));
    }

    public boolean addEventWithPackage(String packageName, String key, int dataPolicy, int reportPolicy, int priority, Object value) {
        return saveEvent(packageName, key, dataPolicy, reportPolicy, priority, value);
    }

    public boolean addEventWithPriority(String packageName, String key, int dataPolicy, int reportPolicy, Object value) {
        return addEventWithPackage(packageName, key, dataPolicy, reportPolicy, 5, value);
    }

    public boolean addNumberEventWithPackage(String packageName, String key, int reportPolicy, Number value) {
        return addEventWithPriority(packageName, key, 1, reportPolicy, value);
    }

    public boolean addEventWithPackageAndDefaultReport(String packageName, String key, int dataPolicy, Object reportPolicy) {
        // A null defaultPriority falls back to 1, as in addEventWithDefaultReport.
        Integer priority = this.defaultPriority;

        if (priority == null) {
            priority = 1;
        }

        return addEventWithPriority(packageName, key, dataPolicy, priority, reportPolicy);
    }

    public boolean addStringNumberEventWithPackage(String packageName, String key, int reportPolicy, String tag, Number value) {
        return addEventWithPriority(packageName, key, 1, reportPolicy, EventValueFactory.create(tag, value));
    }

    public boolean addNumberEventWithPackageDefaults(String packageName, String key, Number value) {
        return addNumberEventWithPackage(packageName, key, 1, value);
    }

    public boolean addStringNumberEventWithPackageDefaults(String packageName, String key, String tag, Number value) {
        return addEventWithPackageAndDefaultReport(packageName, key, 1, EventValueFactory.create(tag, value));
    }

    public void setUserIdentifier(String userIdentifier)
    {
        PreferenceUtils.setUserIdentifier(userIdentifier);
    }

    public void setDefaultPriority(int defaultPriority)
    {
        EventPolicies.ReportPolicyValidator policyValidator = null;

        if(policyValidator.isValid(defaultPriority)) {
            // An accepted value is used by both default-report methods. A rejected value is stored
            // as null, so those methods fall back to 1.
            this.defaultPriority = Integer.valueOf(defaultPriority);
        }
        else {
            this.defaultPriority = null;
        }
    }
}
