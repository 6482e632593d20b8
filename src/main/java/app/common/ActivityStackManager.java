/*
 * Keeps named stacks of activities in a map keyed by a tag string, so a group of screens can be
 * finished together. A tag must be created first; pushes onto unknown tags are ignored. Finishing
 * a stack finishes its activities and removes the tag, while replacing a stack only forgets them.
 * Every method is synchronized on the one shared instance.
 */
package app.common;

import android.app.Activity;

import app.util.StringUtils;

import java.util.HashMap;
import java.util.Stack;

public class ActivityStackManager {

	public HashMap<String, Stack<Activity>> activityStacks = new HashMap<>();

    public static class SingletonHolder {
        public static final ActivityStackManager instance = new ActivityStackManager();

        public static ActivityStackManager getInstance() {
            return instance;
        }
    }

    public static ActivityStackManager getInstance() {
        return SingletonHolder.getInstance();
    }

	public ActivityStackManager() {
	}
	
	/**
	 * Pops every entry; activities are finished only when isFinishActivity is true. The tag is
	 * removed either way, so later pushes to it are ignored until it is created again.
	 */
	public final synchronized void finishStack(String tag, boolean isFinishActivity) {
		if (activityStacks.containsKey(tag)) {
			Stack<Activity> stack = activityStacks.get(tag);
			while (!stack.empty()) {
				Activity activity = stack.pop();
				if (activity != null) {
					if (isFinishActivity) {
						activity.finish();
					}
				}
			}
			activityStacks.remove(tag);
		}
	}

	public synchronized String registerActivity(Activity activity) {
		// The tag combines the class name with the instance hash, so two instances of one activity
		// class get separate stacks.
		String tag = activity.getClass().getName() + "|" + activity.hashCode();
        createStack(tag);
		return tag;
	}

    /**
     * Recreating an existing tag drops its activities without finishing them and starts an empty
     * stack.
     */
    public final synchronized String createStack(String stackTag) {
        if (activityStacks.containsKey(stackTag)) {
            finishStack(stackTag, false);
        }
        Stack<Activity> stack = new Stack<Activity>();
        activityStacks.put(stackTag, stack);
        return stackTag;
    }
	
	public synchronized void finishAll(String stackTag) {
		finishStack(stackTag, true);
	}

	public synchronized void pushActivity(String stackTag, Activity activity) {
		if (StringUtils.isEmpty(stackTag) || !activityStacks.containsKey(stackTag)) {
			return;
		}

        activityStacks.get(stackTag).push(activity);
	}
}
