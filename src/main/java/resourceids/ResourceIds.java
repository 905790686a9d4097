/*
 * Holds one fixed integer resource identifier, set when the class loads.
 */
package resourceids;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 0x7f0801e2;
    }

}
