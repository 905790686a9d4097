/*
 * Routes the app's USB transfers to the device stand-in (UsbDeviceStandIn), as the kernel's USB
 * driver would route them to the device on the cable.
 */
package host;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class UsbDeviceConnectionStandIn extends ShadowUsbDeviceConnection {

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return UsbDeviceStandIn.attached != null;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
            int length, int timeout) {
        final UsbDeviceStandIn device = UsbDeviceStandIn.attached;
        // Every argument is ignored and 0 comes back even when a data length is given, unlike
        // Android, which returns the bytes transferred.
        return device != null ? device.control() : -1;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length,
            int timeout) {
        final UsbDeviceStandIn device = UsbDeviceStandIn.attached;
        if (device == null)
            return -1;
        return endpoint.getDirection() == UsbConstants.USB_DIR_IN
                ? device.read(buffer, offset, length, timeout)
                : device.write(buffer, offset, length);
    }
}
