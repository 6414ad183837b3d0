package viewcompat;

/** Builds window insets on API 30+. */
public final class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
