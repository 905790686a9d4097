/*
 * Picks the first attached USB device that satisfies any usb-device filter declared in an XML
 * resource, or null when nothing matches or the resource cannot be parsed. findDevice builds the
 * finder, whose constructor walks the parser once and turns each usb-device start tag into a
 * DeviceFilter. Each attached device is then tested against the filters in declaration order. A
 * filter field of -1 acts as a wildcard, so an element with no recognised attributes matches every
 * device.
 */
package com.cydavik.android.pdview;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class UsbDeviceFinder {
	private final List<DeviceFilter> filters = new ArrayList<>();

	/**
	 * The parser is closed in the finally block on every exit, including the early return of a
	 * match. Parse errors are swallowed and yield null, just as when nothing matches. Which
	 * matching device counts as first follows the iteration order of the manager's device map;
	 * nothing here defines that order.
	 */
	public static UsbDevice findDevice(Context context, int resource) {
		UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		XmlResourceParser parser = context.getResources().getXml(resource);
		try {
			UsbDeviceFinder deviceFilter = new UsbDeviceFinder(parser);

			Iterator<UsbDevice> iterator = usb.getDeviceList().values().iterator();
			while (iterator.hasNext()) {
				UsbDevice device = iterator.next();
				if (deviceFilter.matchesFilters(device)) {
					return device;
				}
			}
		} catch (XmlPullParserException e) {
			// silent
		} catch (IOException e) {
			// silent
		} finally {
			parser.close();
		}

		return null;
	}

	/**
	 * One filter is enough: the first filter that accepts the device ends the scan. With no
	 * filters parsed, this returns false for every device.
	 */
	private boolean matchesFilters(UsbDevice device) {
		Iterator<DeviceFilter> it = filters.iterator();
		while (it.hasNext()) {
			DeviceFilter defFilter = it.next();
			if (defFilter.matches(device)) {
				return true;
			}
		}
		return false;
	}

	private UsbDeviceFinder(XmlPullParser parser) throws IOException, XmlPullParserException {
		int eventType = parser.getEventType();		
		// getName is null for non-tag events, and the constant-first equals keeps that case false.
		// Only start tags are inspected, so end tags and text never create filters.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("usb-device".equals(name)) {
					filters.add(DeviceFilter.parse(parser));
				}
				break;
			}
			eventType = parser.next();
		}
	}

	static class DeviceFilter {
		final int vendorId;
		final int productId;
		final int deviceClass;
		final int deviceSubclass;
		final int deviceProtocol;

		private boolean matchesInterface(int interfaceClass, int interfaceSubclass, int interfaceProtocol) {
			return (deviceClass == -1 || interfaceClass == deviceClass) &&
				(deviceSubclass == -1 || interfaceSubclass == deviceSubclass) &&
				(deviceProtocol == -1 || interfaceProtocol == deviceProtocol);
		}

		/**
		 * Reads the attributes of the current start tag only. Every value must be a decimal
		 * integer, even for unrecognised attribute names, because it is parsed before the name is
		 * checked. Otherwise NumberFormatException escapes findDevice, which catches only XML and
		 * IO exceptions. Absent attributes stay -1.
		 */
		private static DeviceFilter parse(XmlPullParser parser) {
			int vendorId = -1;
			int productId = -1;
			int deviceClass = -1;
			int deviceSubclass = -1;
			int deviceProtocol = -1;

			int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String name = parser.getAttributeName(i);
				int value = Integer.parseInt(parser.getAttributeValue(i));

				if ("vendor-id".equals(name)) {
					vendorId = value;
				} else if ("product-id".equals(name)) {
					productId = value;
				} else if ("class".equals(name)) {
					deviceClass = value;
				} else if ("subclass".equals(name)) {
					deviceSubclass = value;
				} else if ("protocol".equals(name)) {
					deviceProtocol = value;
				}
			}
			return new DeviceFilter(vendorId, productId, deviceClass, deviceSubclass, deviceProtocol);
		}

		/**
		 * Vendor and product are checked first; the class/subclass/protocol triple may then match
		 * either the device descriptor or any one interface. Example: a filter with only class=2
		 * passes the vendor and product checks. It fails on a device whose class is 0, then
		 * succeeds if interface 1 reports class 2.
		 */
		boolean matches(UsbDevice device) {
			if (vendorId != -1 && device.getVendorId() != vendorId) {
				return false;
			}
			if (productId != -1 && device.getProductId() != productId) {
				return false;
			}

			if (matchesInterface(device.getDeviceClass(), device.getDeviceSubclass(), device.getDeviceProtocol())) {
				return true;
			}

			int count = device.getInterfaceCount();
			for (int i = 0; i < count; i++) {
				UsbInterface intf = device.getInterface(i);
				if (matchesInterface(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
					return true;
				}
			}
			return false;
		}

		private DeviceFilter(int vid, int pid, int clasz, int subclass, int protocol) {
			vendorId = vid;
			productId = pid;
			deviceClass = clasz;
			deviceSubclass = subclass;
			deviceProtocol = protocol;
		}
	}
}
