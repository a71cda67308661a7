package platform;

import android.content.Context;

/**
 * An Android platform, reached through the application's context.
 */
public final class ContextPlatform extends RuntimePlatform {
    private final Context  applicationContext;

    public ContextPlatform(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
