package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The build: every screen the manifest registers opens with its layout and an action bar. */
public class ScreensTest extends AppTest {

    @Test
    public void everyRegisteredScreenOpensAndPostsAreTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        assertEquals(StaffPostActivity.class.getName(),
                packages.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        ActivityInfo[] screens = packages.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertEquals(20, screens.length);
        for (ActivityInfo screen : screens) {
            AppCompatActivity activity = Robolectric.buildActivity(
                    Class.forName(screen.name).asSubclass(AppCompatActivity.class)).setup().get();
            assertNotNull(screen.name, activity.getSupportActionBar());
        }
        Thread.sleep(200);
        Ui.idle(100);
    }
}
