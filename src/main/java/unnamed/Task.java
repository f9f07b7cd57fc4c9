/*
 * Abstract unit of work identified by a name and ordered by a numeric priority. attach supplies
 * the shared environment and opens the "cs" store. Subclasses implement execute, handle and apply
 * and report through Outcome and Result codes. The nested StoredItem persists JSON state under a
 * key derived from its name and writes only while marked dirty. The comparator sorts tasks by
 * descending priority, then by name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Task {
    public final String name;
    /**
     * A larger value sorts earlier under comparator.
     */
    public long priority;
    public Environment env;
    public StorageCenter.Store store;

    public Task(String str, long j) {
        this.name = str;
        this.priority = j;
    }

    public abstract Outcome execute(RequestContext requestContext, Payload.Body body);

    public abstract Result handle(String str, Options options);

    public String getName() {
        return this.name;
    }

    /**
     * Must run before anything reads env or store, which stay null until then. A null environment,
     * or null settings inside it, throws NullPointerException.
     */
    public final void attach(Environment environment) {
        this.env = environment;
        this.store = environment.settings.getStorage().open("cs");
    }

    public abstract void apply(Sink sink);

    public long getPriority() {
        return this.priority;
    }

    public static abstract class StoredItem {
        public StorageCenter.Store store;
        public String key;
        public String storageKey;
        /**
         * Starts true so a new item is written by its first save even if nothing changed.
         */
        public boolean dirty = true;

        public StoredItem(StorageCenter.Store store, String str) {
            this.store = store;
            this.key = str;
            // flags 3 = NO_PADDING | NO_WRAP
            this.storageKey = "target-pkg-" + Base64.encodeToString(str.getBytes(), 3);
        }

        public abstract void fromJson(JSONObject json) throws JSONException;

        public void setDirty(boolean flag) {
            this.dirty = flag;
        }

        public boolean load() {
            String restoredString = store.getString(storageKey, true);
            // A missing or empty value, or any exception from JSON parsing or fromJson, returns
            // false and leaves dirty unchanged.
            if (!TextUtils.isEmpty(restoredString)) {
                try {
                    fromJson(new JSONObject(restoredString));
                    setDirty(false);
                    return true;
                } catch (Exception unused) {
                }
            }
            return false;
        }

        public abstract void toJson(JSONObject json) throws JSONException;

        public boolean save() {
            // A clean item is not written and returns false. If writing fails, dirty stays true so
            // a later save tries again.
            if (dirty) {
                try {
                    JSONObject json = new JSONObject();
                    toJson(json);
                    store.putString(storageKey, json.toString(), true);
                    setDirty(false);
                    return true;
                } catch (Exception unused) {
                }
            }
            return false;
        }
    }

    public static class Result {
        public int code;
        public Payload.Body value;
        public Exception error;

        public Result(int i, Payload.Body body, Exception exc) {
            this.code = i;
            this.value = body;
            this.error = exc;
        }

        /**
         * Code 0 means success, as ofValue uses; failure uses -1.
         */
        public static Result ofCode(int i) {
            return new Result(i, null, null);
        }

        public static Result ofValue(Payload.Body body) {
            return new Result(0, body, null);
        }

        public static Result failure() {
            return new Result(-1, null, null);
        }

        public boolean isSuccess() {
            return this.code == 0;
        }
    }

    public static class Outcome {
        public int code;
        public int status;
        public Exception error;

        /**
         * Takes status first and code second, the reverse of the field order. success gives status
         * 0 with code 0, and failureWithCode gives status -1 with the supplied code.
         */
        public Outcome(int i, int i2, Exception exc) {
            this.status = i;
            this.code = i2;
            this.error = exc;
        }

        public static Outcome success() {
            return new Outcome(0, 0, null);
        }

        public static Outcome failureWithCode(int i) {
            return new Outcome(-1, i, null);
        }

        public static Outcome failure() {
            return failureWithCode(0);
        }
    }

    public static class Environment {
        public Context context;
        public StorageCenter settings;
    }

    public static class Options {
        public boolean enabled;
    }

    public static class RequestContext {
    }

    public static class Sink {
    }

    // Higher priority first, then by name
    public static Comparator<Task> comparator = new Comparator<Task>() {
        @Override
        public int compare(Task task, Task task2) {
            // For example, priorities 5 and 3 give a difference of 2, which is positive, so the
            // result is -1 and the 5-priority task sorts first. Equal priorities fall back to
            // lexicographic name order.
            long priority = task.getPriority() - task2.getPriority();
            if (priority != 0) {
                return priority > 0 ? -1 : 1;
            }
            return task.getName().compareTo(task2.getName());
        }
    };
}
