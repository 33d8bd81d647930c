/*
 * Keeps a static reference to the running Application, set in onCreate, so code with no Context
 * can reach it; before onCreate runs, getInstance returns null.
 */
package com.mivorio.dev672710.app677862;

import android.app.Application;

public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    /**
     * The running application, for code that has no context of its own.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
