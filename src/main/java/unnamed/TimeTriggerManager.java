/*
 * Keeps named TimeTrigger objects in a process-wide manager and polls them from a background
 * thread. The usual order is getOrCreateInstance, then addTrigger, then startThread, which does
 * nothing until a trigger exists. About every 100 ms the thread takes a DateTimeSnapshot and calls
 * checkTrigger on each trigger. destroy clears the map, interrupts the thread and drops the
 * instance, which ends the thread at its next identity check.
 */
package unnamed;

import com.dravetra.launcher.theme.engine.core.trigger.TimeTrigger;

import java.util.HashMap;
import java.util.Iterator;

public class TimeTriggerManager {
    public static TimeTriggerManager instance;
    /**
     * This field is static, yet each new manager's constructor replaces it.
     */
    public static Object lock = new Object();
    public HashMap<String, TimeTrigger> triggers;
    public boolean hasActiveTrigger = false;
    public TriggerThread triggerThread = null;

    public class TriggerThread extends Thread {
        public TriggerThread() {
        }

        /**
         * Polls every 100 ms with a fresh snapshot. An interrupt alone does not stop the loop; it
         * exits once getInstance() no longer returns this manager.
         */
        public void run() {
            while (true) {
                DateTimeSnapshot dt = new DateTimeSnapshot();
                TimeTriggerManager.this.notifyTriggers(dt);
                try {
                    if (TimeTriggerManager.getInstance() != TimeTriggerManager.this) {
                        return;
                    }
                    // The lock is only acquired and released, so the loop pauses here while
                    // another thread holds it.
                    synchronized (TimeTriggerManager.lock) {
                    }
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public TimeTriggerManager() {
        lock = new Object();
    }

    public synchronized void addTrigger(TimeTrigger t) {
        if (t != null) {
            if (this.triggers == null) {
                this.triggers = new HashMap<>();
            }
            String stringBuilder = "add time trigger:" +
                    t.getTriggerName();
            // Triggers are keyed by name, so adding a second trigger with the same name replaces
            // the first.
            this.triggers.put(t.getTriggerName(), t);
            if (t.isPersistent()) {
                this.hasActiveTrigger = true;
            }
        }
    }


    /**
     * This method holds the manager's monitor, as do addTrigger and destroy's clearing, so the map
     * is never changed while it is being iterated.
     */
    public synchronized void notifyTriggers(DateTimeSnapshot snapshot) {
        if (this.triggers != null) {
            Iterator it = this.triggers.keySet().iterator();

            while (it.hasNext()) {
                ((TimeTrigger) this.triggers.get((String) it.next())).checkTrigger(snapshot);
            }
        }
    }

    public static TimeTriggerManager getInstance() {
        return instance;
    }

    public static TimeTriggerManager getOrCreateInstance() {
        if (instance == null) {
            instance = new TimeTriggerManager();
        }
        return instance;
    }

    /**
     * The map is cleared under the manager's monitor so it cannot happen during a poll. The thread
     * is then interrupted, and instance is set to null, which is what ends its loop.
     */
    public static void destroy() {
        if (instance != null) {
            synchronized (instance) {
                if (instance.triggers != null) {
                    instance.triggers.clear();
                    instance.triggers = null;
                }
            }
            if (instance.triggerThread != null) {
                instance.triggerThread.interrupt();
            }
        }
        instance = null;
    }

    /**
     * A thread is started only when an instance exists and at least one trigger has been added.
     */
    public static void startThread() {
        if (!(instance == null || instance.triggers == null)) {
            instance.triggerThread = instance.new TriggerThread();
            instance.triggerThread.start();
        }
    }

    public static void controlTrigger(String triggerName, String action) {
        if (!(instance == null || instance.triggers == null)) {
            TimeTrigger t = (TimeTrigger) instance.triggers.get(triggerName);
            if (t != null) {
                // Only the actions "start" and "stop" do anything; an unknown trigger name or any
                // other action is ignored.
                if (action.equals("start")) {
                    t.startCountDown();
                } else if (action.equals("stop")) {
                    t.stopCountDown();
                }
            }
        }
    }
}
