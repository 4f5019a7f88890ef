/*
 * Hooks each taking the Activity for its create, pause, resume, destroy and back-key events.
 */
package com.norlanex.mdt.sdk.ad.videoad.api;

import android.app.Activity;

public interface VideoAdLifecycle {

    void create(Activity activity);

    void pause(Activity activity);

    void resume(Activity activity);

    void destroy(Activity activity);

    void handleBack(Activity activity);
}
