/*
 * Runs once when the process starts. It stores the application object in a static field and hands
 * it to helper init calls. It then installs a default EventBus that neither logs nor posts events
 * for missing subscribers or subscriber exceptions, records the current version code in
 * preferences, and starts the mobile ads SDK with an id read from resources.
 */
package com.Evlavan.DroidMeter;

import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.util.DisplayUtils;
import com.base.core.Initializer;
import com.common.AppContext;
import com.google.android.gms.ads.MobileAds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public final class Application extends android.app.Application {
    public static Application instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before AppContext.init, which receives this static field rather than this.
        instance = this;

        DisplayUtils.init(this);
        AppContext.init(instance);

        // touches the singleton so that its class gets initialized
        Initializer initializer = Initializer.INSTANCE;

        // configure the event bus builder
        EventBusBuilder builder = EventBus.builder();
        builder.logNoSubscriberMessages(false);
        builder.logSubscriberExceptions(false);
        builder.sendSubscriberExceptionEvent(false);
        builder.sendNoSubscriberEvent(false);
        // Builds the bus that EventBus.getDefault() returns everywhere else. It throws if a
        // default bus already exists, so it can only succeed once per process.
        builder.installDefaultEventBus();

        Preferences.getInstance().addVersionCode(DisplayUtils.getVersionCode());
        MobileAds.initialize(this, AppContext.get().getString(R.string.app_id));
    }
}
