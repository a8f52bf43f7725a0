/*
 * Starts the app the way the home screen would. It resolves the package's launcher activity and
 * opens it. It then keeps advancing the main looper, opening each activity that the current one
 * starts, until HomeActivity is up or the rounds run out. open creates each activity fully through
 * Robolectric and prints its name, so the output lists the screens in order.
 */
package com.sytenia.s20launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): opens the app from its launcher entry, as its user would, follows each
 * screen it starts and prints which screen is up. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Windows show as on a device, so the splash's loader animation plays.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the intent to this package finds the app's own launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity does not set a component on the intent. open reads the class name from
        // that component, so it is set here.
        intent.setClassName(context, launcher.activityInfo.name);
        Activity screen = open(intent);

        // The splash hands over to the home screen when its loader animation ends.
        for (int i = 0; i < 100 && !screen.getClass().getSimpleName().equals("HomeActivity"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each hand-over is opened
            // only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
            }
        }
        assertEquals("HomeActivity", screen.getClass().getSimpleName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly; an intent without one fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its start-up code
        // has run before it is returned.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Screen up: " + type.getSimpleName());
        return screen;
    }
}
