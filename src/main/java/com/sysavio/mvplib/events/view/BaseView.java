/*
 * Base for MVP views: each instance takes the default EventBus and offers no-op lifecycle hooks
 * for subclasses to override. The toast helpers get the Activity through getActivity and do
 * nothing when it is null.
 */
package com.sysavio.mvplib.events.view;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseView {

    /**
     * Shared process-wide default bus, not a bus of this view's own.
     */
    protected final EventBus bus;

    public BaseView() {
        bus = EventBus.getDefault();
    }

    public void unbind() {
        // Nothing by default
    }

    public void onStart() {
        // Nothing by default
    }

    public void onResume() {
        // Nothing by default
    }

    public void onPause() {
        // Nothing by default
    }

    public void onStop() {
        // Nothing by default
    }

    public void onDestroyView() {
        // Nothing by default
    }

    public abstract Activity getActivity();

    public void showToast(@StringRes int text) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(@StringRes int text, Object... args) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Toast.makeText(activity, activity.getString(text, args), Toast.LENGTH_SHORT).show();
    }

    /**
     * Duration comes first. A call such as showToast(R.string.x, 5) binds here, not to the format
     * overload, because Java prefers a fixed-arity match over varargs.
     */
    public void showToast(int duration, @StringRes int text) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Toast.makeText(activity, activity.getString(text), duration).show();
    }

    public void showToast(int duration, @StringRes int text, Object... args) {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Toast.makeText(activity, activity.getString(text, args), duration).show();
    }
}
