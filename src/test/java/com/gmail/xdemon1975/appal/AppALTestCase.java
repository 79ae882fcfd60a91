/*
 * Shared Robolectric base for the tests. Before each test it opens App_Config and registers
 * launcher activities for two fake packages so the service can launch them. After each test it
 * destroys the started service and resets AppALService's static flags and the DatabaseHelper
 * singleton, so nothing leaks into the next test. Its helpers start the service, deliver
 * broadcasts, advance the main looper's fake clock, and read back started activities and stored
 * addresses.
 */
package com.gmail.xdemon1975.appal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import com.gmail.xdemon1975.appal.database.DatabaseDao;
import com.gmail.xdemon1975.appal.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The host's state that outlives one test (the service's static flags, the database singleton). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppALTestCase {
    /**
     * Only these two packages get launcher activities; any other package name has none.
     */
    static final String APP = "com.example.player";
    static final String APP2 = "com.example.second";

    protected Application app;
    SharedPreferences pref;
    ServiceController<AppALService> service;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("App_Config", Activity.MODE_PRIVATE);
        for (String packageName : new String[] { APP, APP2 }) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            // The MAIN and LAUNCHER filter lets a launch-intent lookup for the package find this
            // activity.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @After
    public void tearDownHost() throws Exception {
        // Destroying the service unregisters its receivers before the next test.
        if (service != null) service.destroy();
        // Static fields outlive a test, so every flag and the off-delay count are reset by hand.
        AppALService.bAppStarted = AppALService.bSecondAppStarted = AppALService.bRunOptionConnected = false;
        AppALService.bDelayFlag = AppALService.bOnDelayFlag = AppALService.bOffDelayFlag = false;
        AppALService.nOffDelayCount = 0;
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The private singleton is closed and then nulled by reflection, so the next getInstance
        // opens a fresh helper for the next test's application.
        DatabaseHelper.getInstance(app).close();
        instance.set(null, null);
    }

    /** Starts AppALService as the host does after MainActivity or the boot receiver asks for it. */
    void startService() {
        // The service is started without an intent, with flags 0 and start id 1.
        service = Robolectric.buildService(AppALService.class).create().startCommand(0, 1);
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers before this returns, so the caller's
        // assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void passSeconds(int seconds) {
        // Moves the fake clock forward and runs the tasks that fall due in that span. Delayed
        // launches and closes fire here without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The stored device addresses in DatabaseDao's order, each followed by ';'. */
    protected String storedAddresses() {
        StringBuilder result = new StringBuilder();
        // For example, the seeded row plus one ticked headset give
        // "sampledata;00:11:22:33:44:55;".
        for (DatabaseDao.DataTo data : new DatabaseDao(app).get()) result.append(data.getDeviceAddress()).append(';');
        return result.toString();
    }

    Intent nextActivity() {
        // Returns null once every started activity has been taken, which the tests use to assert
        // that nothing was launched.
        return shadowOf(app).getNextStartedActivity();
    }
}
