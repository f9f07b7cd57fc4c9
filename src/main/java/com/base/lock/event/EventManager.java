/*
 * Routes posted messages to listeners grouped first by a string tag and then by an id, delivering
 * each one on the Handler's thread, on a cached thread pool, or directly on the posting thread.
 * Registration, removal and posting all take one ReentrantLock guarding the nested subscribers
 * map. Posting holds that lock while dispatching, so SYNC listeners run inside it. Calls without a
 * tag use DEFAULT_TAG, and one shared instance is reached through INSTANCE or getInstance().
 */
package com.base.lock.event;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.EventListener;

public class EventManager {

    public static final String DEFAULT_TAG = "default_tag";

    public static final EventManager INSTANCE = new EventManager();

    /**
     * Reentrant, so a SYNC listener that registers, unregisters or posts from inside onEvent on
     * the same thread does not deadlock on the lock postEvent already holds.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Built during class initialization; its no-argument Handler binds to the Looper of that
     * thread, so UI-mode listeners run on whichever thread first touched EventManager, and that
     * thread must have a Looper.
     */
    public final Dispatcher dispatcher = new Dispatcher();

    /**
     * Maps tag to id to listeners in registration order; a listener registered twice under the
     * same id gets two entries and is called twice per post.
     */
    public final Map<String, Map<Object, List<Subscription>>> subscribers = new HashMap<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    private void registerDefault(Mode mode, Object id, EventListener listener) {
        register(DEFAULT_TAG, mode, id, listener);
    }

    /**
     * Ignores the call if any argument is null; otherwise creates the tag and id buckets on demand
     * and appends, so registration order is the order of dispatch calls.
     */
    private void register(String key, Mode mode, Object id, EventListener listener) {
        if (key == null || mode == null || id == null || listener == null) {
            return;
        }
        try {
            lock.lock();
            if (!subscribers.containsKey(key)) {
                subscribers.put(key, new HashMap<Object, List<Subscription>>());
            }
            Map<Object, List<Subscription>> subscription = subscribers.get(key);
            if (!subscription.containsKey(id)) {
                List<Subscription> list = new ArrayList<>();
                subscription.put(id, list);
            }
            List<Subscription> list = subscription.get(id);
            list.add(new Subscription(mode, listener));
        } finally {
            lock.unlock();
        }
    }

    public void clearAll() {
        try {
            lock.lock();
            subscribers.clear();
        } finally {
            lock.unlock();
        }
    }

    public void postEvent(Object id, Object msg) {
        postEvent(DEFAULT_TAG, id, msg);
    }

    /**
     * A null msg is passed through unchanged; a null tag or id, or a tag nobody registered, makes
     * the post a no-op.
     */
    public void postEvent(String key, Object id, Object msg) {
        if (key == null || id == null) {
            return;
        }
        try {
            lock.lock();
            Map<Object, List<Subscription>> subscription = subscribers.get(key);
            dispatchToSubscribers(subscription, id, msg);
        } finally {
            lock.unlock();
        }

    }

    public void registerAsync(Object id, EventListener listener) {
        registerDefault(Mode.ASYNC, id, listener);
    }

    public void registerAsync(String key, Object id, EventListener listener) {
        register(key, Mode.ASYNC, id, listener);
    }

    public void registerSync(Object id, EventListener listener) {
        registerDefault(Mode.SYNC, id, listener);
    }

    public void registerSync(String key, Object id, EventListener listener) {
        register(key, Mode.SYNC, id, listener);
    }

    public void registerUi(Object id, EventListener listener) {
        registerDefault(Mode.UI, id, listener);
    }

    public void registerUi(String key, Object id, EventListener listener) {
        register(key, Mode.UI, id, listener);
    }

    public void unregister(Object id) {
        unregister(DEFAULT_TAG, id);
    }

    /**
     * Drops every listener under this id in the tag but leaves the tag's map in place, even if it
     * becomes empty.
     */
    public void unregister(String key, Object id) {
        if (key == null || id == null) {
            return;
        }
        try {
            lock.lock();
            Map<Object, List<Subscription>> subscription = subscribers.get(key);
            if (subscription != null) {
                subscription.remove(id);
            }
        } finally {
            lock.unlock();
        }
    }

    public void unregisterListener(Object id, EventListener listener) {
        unregisterListener(DEFAULT_TAG, id, listener);
    }

    public void unregisterListener(String key, Object id, EventListener listener) {
        if (key == null || id == null || listener == null) {
            return;
        }
        try {
            lock.lock();
            Map<Object, List<Subscription>> subscription = subscribers.get(key);
            if (subscription != null) {
                List<Subscription> list = subscription.get(id);
                if (list != null) {
                    // Listeners are matched by identity, and the loop continues after a match, so
                    // the last matching entry is removed; a listener registered twice needs two
                    // calls to be fully gone.
                    Subscription subscription1 = null;
                    for (Subscription s : list) {
                        if (s.getListener() == listener) {
                            subscription1 = s;
                        }
                    }
                    if (subscription1 != null) {
                        list.remove(subscription1);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Discards every id and listener under the tag; later posts to it do nothing until something
     * registers again.
     */
    public void removeTag(String key) {
        if (key == null) {
            return;
        }
        try {
            lock.lock();
            subscribers.remove(key);
        } finally {
            lock.unlock();
        }
    }

    private void dispatchToSubscribers(Map<Object, List<Subscription>> subscription, Object id, Object msg) {
        if (subscription == null) {
            return;
        }
        List<Subscription> sbList = subscription.get(id);
        if (sbList == null) {
            return;
        }
        // Iterates over a copy so a SYNC listener can add or remove subscriptions for this id
        // while being called without a ConcurrentModificationException; such changes apply from
        // the next post.
        for (Subscription s : new ArrayList<Subscription>(sbList)) {
            // An exception from one listener is swallowed so the rest still receive the message;
            // only SYNC failures land here, since UI and ASYNC work runs later.
            try {
                dispatcher.dispatch(id, msg, s);
            } catch (Exception e) {
            }
        }
    }


    public static class Subscription {
        public EventListener listener;
        public Mode mode;

        public Subscription(Mode mode, EventListener listener) {
            this.listener = listener;
            this.mode = mode;
        }

        public EventListener getListener() {
            return listener;
        }

        public Mode getMode() {
            return mode;
        }

        public void setListener(EventListener listener) {
            this.listener = listener;
        }

        public void setMode(Mode mode) {
            this.mode = mode;
        }
    }

    public enum Mode {
        UI, SYNC, ASYNC
    }

    public static class Dispatcher {
        public final Handler handler;
        public final ExecutorService executor;

        public Dispatcher() {
            executor = Executors.newCachedThreadPool();
            handler = new Handler();
        }

        /**
         * A subscription whose listener was set to null is skipped. UI posts to the handler, ASYNC
         * submits to the pool, and any other mode, SYNC included, calls onEvent at once on the
         * caller's thread.
         */
        public void dispatch(final Object id, final Object msg, final Subscription s) {
            final EventListener listener = s.getListener();
            if (listener == null) {
                return;
            }
            Mode mode = s.getMode();
            if (mode == Mode.UI) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(id, msg);
                    }
                });
            } else if (mode == Mode.ASYNC) {
                // If the executor throws on submit, the message is dropped for this listener
                // without notice.
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEvent(id, msg);
                        }
                    });
                } catch (Throwable e) {
                }
            } else {
                listener.onEvent(id, msg);
            }
        }
    }
}
