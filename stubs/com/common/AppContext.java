// Stand-in for the AppContext helper library: holds the Application for static access.
package com.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public final class AppContext {
    private static Application app;

    private AppContext() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Resources get() {
        return app.getResources();
    }

    public static Resources getResources() {
        return app.getResources();
    }

    public static Context getContext() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }
}
