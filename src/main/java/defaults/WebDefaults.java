package defaults;

/** Default value WebViewSetup reads before it sets up the web view. */
public final class WebDefaults {
    public static int value;
}
