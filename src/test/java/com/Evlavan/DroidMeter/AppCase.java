package com.Evlavan.DroidMeter;

import com.Evlavan.DroidMeter.data.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests: Robolectric makes a new Application for each test, whose onCreate installs
 * the default EventBus, which may be installed once per process; so the bus and the Preferences
 * singleton are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @After
    public void dropSingletons() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(Preferences.class, "instance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
