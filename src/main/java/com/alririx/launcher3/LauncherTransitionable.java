package com.alririx.launcher3;

import android.view.View;

/**
 * A container that takes part in Launcher transitions.
 */
interface LauncherTransitionable {

    // Retrieve the content view of the current container.
    View getContent();

    // Called when the transition is being prepared.
    void onLauncherTransitionPrepare(Launcher l, boolean animated, boolean toWorkspace);

    // Called when the transition starts.
    void onLauncherTransitionStart(Launcher l, boolean animated, boolean toWorkspace);

    // Called when the transition steps.
    void onLauncherTransitionStep(Launcher l, float t);

    // Called when the transition ends.
    void onLauncherTransitionEnd(Launcher l, boolean animated, boolean toWorkspace);
}
