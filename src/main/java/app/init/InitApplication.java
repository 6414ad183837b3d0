/*
 * Stores the running Application in a static field and hands it to AppConfig as the app context
 * when the process starts, before any activity is created. The static flags are shared state for
 * the whole process.
 */
package app.init;

import android.app.Application;

import config.AppConfig;

public class InitApplication extends Application {
    public static InitApplication instance;

    // Set by the page's bridge (JsBridge.getSource).
    public static boolean enabled;

    // Set while a fullscreen video shows (BrowserChromeClient.onShowCustomView).
    public static boolean onCreateCertificateChecker;
    public static boolean inflatedMessage;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.appContext = this;
    }
}
