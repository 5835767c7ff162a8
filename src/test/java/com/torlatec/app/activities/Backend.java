package com.torlatec.app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.torlatec.backend.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test support: the back end's stand-in from its data file, AsyncTasks run in place, and a
 * sign-in through the real log-in dialog.
 */
final class Backend {

    static void start() throws Exception {
        BackendStub.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs what the main looper holds, including the tasks' results and what they start. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("torlatec", Context.MODE_PRIVATE);
    }

    /** Logs in through LoginDialogActivity and returns the screen it opens. */
    static Intent signIn(String email, String password) {
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_dialog_btn).performClick();
        idle();
        return shadowOf(login).getNextStartedActivity();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Backend() {
    }
}
