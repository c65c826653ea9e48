package com.elnenix.infinitetz;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test shadow: Robolectric cannot launch an ActivityGroup's embedded screens through
 * ActivityThread, so startActivity builds the screen with Robolectric, created and resumed but
 * not shown in a window of its own, for the group to add its decor view. An id started again
 * gets the same screen, as LocalActivityManager keeps it for the same intent. The group is the
 * screen's parent and the id its embedded id, as LocalActivityManager sets them, so the screen
 * reaches the group through getParent() and the results of what it starts come back through it.
 * Use with @Config(shadows = ShadowLocalActivityManager.class).
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	@RealObject
	private LocalActivityManager manager;
	/**
	 * Keyed by embedded id. Entries are never removed, so each id keeps one screen for as long as
	 * this manager lives.
	 */
	private final HashMap<String, Activity> activities = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity activity = activities.get(id);
		if (activity == null) {
			// The intent must name a component, and its class must extend Activity, or asSubclass
			// throws ClassCastException.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
			// The manager's mParent is the group that owns it.
			Activity group = ReflectionHelpers.getField(manager, "mParent");
			// Parent and embedded id are set before create(), so onCreate already sees them. Both
			// the Activity field and the shadow get the parent.
			ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", group);
			Shadows.shadowOf(controller.get()).setParent(group);
			ReflectionHelpers.setField(Activity.class, controller.get(), "mEmbeddedID", id);
			// The lifecycle runs up to resume but never to visible(), so the decor view is left
			// free for the group to add.
			activity = controller.create().start().postCreate(null).resume().get();
			activities.put(id, activity);
		}
		// For an id already started, the new intent is ignored and the first screen's window
		// returned.
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Null for an id never started.
		return activities.get(id);
	}
}
