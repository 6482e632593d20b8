/*
 * Keeps named groups of activities so that a whole group can be finished at once, shared through a
 * lazily created singleton. A caller first obtains a key with keyOf, then adds activities to that
 * group with push2, and finally calls finishAll to finish and forget them. All methods synchronize
 * on the one instance.
 */
package com.solterix.spring.beta.content;

import android.app.Activity;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Stack;

public class ActivityStackManager {
    private HashMap<String, Stack<Activity>> activityStacks = new HashMap<>();

    private static class InstanceHolder {
        private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    }

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized String keyOf(Activity activity) {
        // The key joins the class name and hash code, e.g. "Main|1234". Asking again for the same
        // activity replaces its group with an empty one without finishing the old members.
        return register(activity.getClass().getName() + "|" + activity.hashCode());
    }

    private synchronized String register(String key) {
        if (activityStacks.containsKey(key)) {
            removeStack(key, false);
        }
        Stack<Activity> activityStack = new Stack<>();
        activityStacks.put(key, activityStack);
        return key;
    }

    private synchronized void removeStack(String key, boolean finish) {
        if (activityStacks.containsKey(key)) {
            Stack<Activity> stack = activityStacks.get(key);
            while (!stack.empty()) {
                Activity activity = stack.pop();
                if (activity != null && finish) {
                    activity.finish();
                }
            }
            activityStacks.remove(key);
        }
    }

    public synchronized void push2(String key, Activity activity) {
        // Pushes to an empty or unregistered key are silently ignored.
        if (StringUtils.isEmpty(key) || !activityStacks.containsKey(key)) return;
        activityStacks.get(key).push(activity);
    }

    public synchronized void finishAll(String key) {
        removeStack(key, true);
    }
}
