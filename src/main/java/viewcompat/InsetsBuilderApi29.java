/*
 * Each instance owns a new platform WindowInsets.Builder, a class that exists from API 29.
 */
package viewcompat;

import android.view.WindowInsets;

/** Builds window insets with the platform builder (API 29+). */
public class InsetsBuilderApi29 extends InsetsBuilderBase {
    public final WindowInsets.Builder builder = new WindowInsets.Builder();
}
