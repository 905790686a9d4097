package checks;

/**
 * Argument checks for parameters that must not be null.
 */
public abstract class NullChecks {

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null)
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
