package platform;

import java.lang.reflect.Method;

/**
 * Calls that differ between platform levels, in the form that works on any of them.
 */
public class PlatformSupport {

    /**
     * Calls Throwable.addSuppressed through reflection where the platform has it, and otherwise
     * drops the exception.
     */
    public void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
            method.invoke(throwable, exception);
        } catch (ReflectiveOperationException e) {
            // Not available: nothing to record it in
        }
    }
}
