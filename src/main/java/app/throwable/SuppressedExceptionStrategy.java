/*
 * Records one exception as suppressed by another. It uses Throwable.addSuppressed when the Android
 * SDK level is at least 19, and falls back to the PlatformSupport version below that. The level is
 * read once by reflection in the static initializer of a nested holder class.
 */
package app.throwable;

import checks.NullChecks;
import platform.PlatformSupport;

import java.lang.reflect.Field;

public class SuppressedExceptionStrategy extends PlatformSupport {

    /**
     * A null level means the SDK could not be determined, for example when Build.VERSION is not on
     * the classpath, and counts as new enough.
     */
    private final boolean isSdkAtLeast(int sdkVersion) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= sdkVersion;
    }

    @Override
    public void addSuppressed(Throwable throwable, Throwable exception) {
        NullChecks.checkParameterNotNull(throwable, "cause");
        NullChecks.checkParameterNotNull(exception, "exception");

        if (isSdkAtLeast(19))
            throwable.addSuppressed(exception);
        else
            super.addSuppressed(throwable, exception);
    }

    private static final class SdkVersion {
        public static final SdkVersion instance = new SdkVersion();

        public static final Integer sdkInt;

        static {
            Integer tmpSdkInt;

            try {
                final Class<?> clzBuildVersion = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = clzBuildVersion.getField("SDK_INT");
                Object valInt = sdkIntField.get(null);
                tmpSdkInt = (valInt instanceof Integer)? (Integer) valInt : null;
            } catch (Throwable e) {
                tmpSdkInt = null;
            }

            // A zero or negative value, a non-Integer field or any failure to read it all leave
            // sdkInt null.
            sdkInt = tmpSdkInt != null && tmpSdkInt > 0 ? tmpSdkInt : null;
        }
    }
}
