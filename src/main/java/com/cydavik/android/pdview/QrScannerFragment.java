/*
 * Scans QR codes with the back camera and registers the device that a valid code describes. A
 * CameraSource feeds frames to a barcode detector. Its focusing processor runs on the detector's
 * thread: it parses every code, draws highlights and posts one result to a main-thread Handler.
 * The shared volatile scanEnabled flag then blocks further results until the handler or the slot
 * dialog turns it back on. With slot selection on, slot names are fetched and a child dialog picks
 * the slot before registration; otherwise registration starts at once.
 */
package com.cydavik.android.pdview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.FocusingProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.cydavik.android.pdview.proxy.ProxyService;
import com.cydavik.android.pdview.widget.BarcodeHighlight;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rpc.ZigbeeHelper;
import rpc.SlotListUpdater;
import rpc.TouchSessionRequest;

public class QrScannerFragment extends PositionedFragment
{
	private static final int HANDLE_TOUCH = 0;
	private static final int SHOW_RESULTS = 1;
	private static final int ENABLE_SCAN = 2;
	private static final int SHOW_MALFORMED_CODE_ERROR = 3;
	private static final int TOUCH_INTERVAL = 60000;
	private static final int SCAN_DELAY = 2000;
	private final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher;
	private CoordinatorLayout coordinatorLayout;
	private CameraSource cameraSource;
	private SurfaceView surfaceView;
	private BarcodeHighlight barcodeHighlight;
	private volatile boolean scanEnabled = true;
	private ImageButton flashlightButton;
	private Object torchLock;
	private Camera camera;
	private boolean torchOn = false;
	private ProgressBar progressBar;
	/**
	 * Bound in onAttach and unbound in onDetach. It also supplies the port and token for the slot
	 * list request and is handed to the touch and add-sensor requests.
	 */
	public final ProxyService.ProxyClient proxyStateListener = new ProxyService.ProxyClient(){
		@Override
		public void onStateChanged(int state) {
			// Any state other than 3 drops every pending message, which also ends the periodic
			// touch loop started in onAttach.
			if (state != STATE_CONNECTED)
				handler.removeCallbacksAndMessages(null);
		}
	};
	/**
	 * Runs on the main looper, so results posted from selectFocus on the detector's thread reach
	 * the views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			switch (msg.what) {
				case HANDLE_TOUCH:
					new TouchSessionRequest(proxyStateListener).touch();
					// Re-posting itself gives one touch every 60000 ms until onStateChanged or
					// onDetach clears the queue.
					sendEmptyMessageDelayed(HANDLE_TOUCH, TOUCH_INTERVAL);
					break;
				case ENABLE_SCAN:
					scanEnabled = true;
					break;
				case SHOW_RESULTS:
					// Scanning stays off until a result snackbar schedules ENABLE_SCAN or the slot
					// dialog is cancelled.
					scanEnabled = false;
					QrCodeInfo info = (QrCodeInfo) msg.obj;
					if (isSlotSelectionEnabled()) {
						progressBar.setVisibility(View.VISIBLE);
						showSlotChooser(info);
					} else
						registerDevice(info);
					vibrate(true);
					// The torch is switched off once a code has been accepted.
					if (torchOn) toggleTorch();
					break;
				case SHOW_MALFORMED_CODE_ERROR:
					scanEnabled = false;
					vibrate(false);
					// showResultSnackbar also schedules scanning to resume 2000 ms later.
					showResultSnackbar(getString(R.string.malformed_qr_code), false);
			}
		}
	};

	{
		// Registered in an instance initializer because a result launcher must be registered
		// before the fragment is created. When permission is granted, startCamera runs again and
		// now passes its check. When it is denied, a 4000 ms snackbar offers to ask again.
		permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
			if (granted)
				startCamera();
			else {
				Snackbar
						.make(coordinatorLayout, getString(R.string.permission_camera),
						    4000)
						.setAction(getString(R.string.permission_camera_button), this::onPermissionButtonClick)
						.setActionTextColor(getResources().getColor(R.color.snackbar_button_color))
						.show();
			}
		});
	}

	private void setupCameraCallbacks()
	{
		// The preview runs only while the surface exists: creating it starts the camera and
		// destroying it stops the camera before the surface goes away.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(@NonNull SurfaceHolder holder)
			{
				startCamera();
			}

			@Override
			public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height)
			{
			}

			@Override
			public void surfaceDestroyed(@NonNull SurfaceHolder holder)
			{
				stopCamera();
			}
		});
		// Scale the preview to fill the view while keeping the camera's aspect ratio
		surfaceView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			// Until the camera has started there is no preview size, so 320x240 stands in;
			// startCamera's requestLayout reruns this listener with the real size.
			Size s = null;
			if (cameraSource != null) s = cameraSource.getPreviewSize();
			int w = s != null ? s.getWidth() : 320;
			int h = s != null ? s.getHeight() : 240;
			Configuration cfg = getResources().getConfiguration();
			// Camera sizes are landscape, so in portrait the width and height are swapped to match
			// the screen.
			if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
				int tmp = w;
				w = h;
				h = tmp;
			}
			int v_w = right - left;
			int v_h = bottom - top;
			float hScale = (float) v_w / w;
			float vScale = (float) v_h / h;
			int t_w = v_w;
			int t_h = v_h;
			int x_pos = 0;
			int y_pos = 0;
			// The larger scale wins so the preview covers the whole view and the overflow is
			// cropped evenly on both sides. Example: a 640x480 preview in portrait becomes
			// 480x640. A 1080x1920 view gives hScale 2.25 and vScale 3, so t_w = 1440 and x_pos =
			// 180, and the surface spans -180 to 1260.
			if (hScale > vScale) {
				t_h = (int) (h * hScale);
				y_pos = (t_h - v_h) / 2;
			} else {
				t_w = (int) (w * vScale);
				x_pos = (t_w - v_w) / 2;
			}
			surfaceView.layout(-x_pos, -y_pos, t_w - x_pos, t_h - y_pos);
			// The highlight gets the same offset and scale, so bounding boxes in preview
			// coordinates line up with the cropped image (3 and 3 in the example above).
			barcodeHighlight.setTransform(x_pos, y_pos, (float) t_w / w, (float) t_h / h);
		});
	}

	@SuppressLint("MissingPermission")
	private void startCamera()
	{
		if (androidx.core.content.ContextCompat
				    .checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
				    == PackageManager.PERMISSION_GRANTED) {
			try {
				cameraSource.start(surfaceView.getHolder());
			} catch (IOException e) {
				Log.d("QrFragment", "Couldn't start the Camera.");
				Snackbar.make(coordinatorLayout,
				                     getString(R.string.camera_start_failure),
				                     Snackbar.LENGTH_LONG).show();
			}
			// The flashlight button appears only on devices that report a camera flash.
			if (requireContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
				flashlightButton.setVisibility(View.VISIBLE);
			// Forces the layout listener to run again now that the preview size is known.
			surfaceView.requestLayout();
		} else requestCameraPermission();
	}

	private void stopCamera()
	{
		// The torch is turned off while the cached camera is still valid, before stop releases it.
		if (torchOn) toggleTorch();
		flashlightButton.setVisibility(View.GONE);
		cameraSource.stop();
		// The released camera is not used again; toggleTorch looks up the next one.
		camera = null;
	}

	private BarcodeDetector buildBarcodeDetector()
	{
		// Only QR codes are detected; other formats never reach selectFocus.
		BarcodeDetector detector = new BarcodeDetector.Builder(requireContext())
        				   .setBarcodeFormats(Barcode.QR_CODE).build();
		detector.setProcessor(new FocusingProcessor<Barcode>(detector, new Tracker<>()) {
			@Override
			public int selectFocus(Detector.Detections<Barcode> detections)
			{
				SparseArray<Barcode> barcodes = detections.getDetectedItems();
				// selected holds the key of the first code, in key order, that parses; -1 means
				// none did.
				int selected = -1;
				// While scanning is off, frames are neither parsed nor highlighted.
				if (scanEnabled) {
					// Parse all barcodes
					SparseArray<QrCodeInfo> infos = new SparseArray<>(barcodes.size());
					for (int i = 0; i < barcodes.size(); i++) {
						int id = barcodes.keyAt(i);
						QrCodeInfo info =
								QrCodeInfo.parse(barcodes.valueAt(i).rawValue);
						infos.put(id, info);
						if (info != null && selected == -1) {
							selected = id;
						}
					}
					// Add all barcodes to highlighter
					for (int i = 0; i < barcodes.size(); i++) {
						int id = barcodes.keyAt(i);
						final boolean valid = infos.get(id) != null;
						int color = getResources().getColor(valid ? R.color.successful_add_device :
								                 R.color.unsuccessful_add_device);
						// Dimming rule: a valid code other than the selected one, and an invalid
						// code when some valid code exists, drop to a quarter of their alpha (255
						// becomes 63). Full strength marks the chosen code, or every invalid code
						// when none parsed.
						if (valid ? (id != selected) : (selected != -1))
							color = Color.argb(
									Color.alpha(color) / 4,
									Color.red(color),
									Color.green(color),
									Color.blue(color));
						barcodeHighlight.addHighlight(barcodes.valueAt(i).getBoundingBox(), color,
						                              1500);
					}
					// Scanning pauses here, on the detector's thread, so that later frames queue
					// no second result before the main thread handles this one.
					scanEnabled = false;
					// Trigger the selected QR Code
					if (selected != -1) {
						QrCodeInfo detectedDevice = infos.get(selected);
						handler.sendMessage(handler.obtainMessage(SHOW_RESULTS,
								detectedDevice));
					} else {
						handler.sendMessage(handler.obtainMessage(SHOW_MALFORMED_CODE_ERROR));
					}
				}
				// The returned id becomes the focused barcode; -1 is also returned while scanning
				// is off.
				return selected;
			}
		});

		return detector;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		proxyStateListener.bind(context);
		// Starts the touch loop. onDetach unbinds the listener and clears it.
		handler.sendEmptyMessageDelayed(HANDLE_TOUCH, TOUCH_INTERVAL);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The preview is requested in landscape order, longer side first: a 1080x2400 screen asks
		// for 2400x1080. The camera source is built once here and released in onDestroy; onPause
		// and loss of the surface only stop it.
		Size screenSize = getScreenSize();
		int width = Math.max(screenSize.getWidth(), screenSize.getHeight());
		int height = Math.min(screenSize.getWidth(), screenSize.getHeight());
		cameraSource = new CameraSource.Builder(requireContext(), buildBarcodeDetector())
			.setRequestedPreviewSize(width, height)
        	.setAutoFocusEnabled(true)
        	.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
			.build();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View root_view = inflater.inflate(R.layout.fragment_qr, container, false);
		surfaceView = root_view.findViewById(R.id.surface_view);
		coordinatorLayout = root_view.findViewById(R.id.coordinator_layout);
		barcodeHighlight = root_view.findViewById(R.id.highlight);
		flashlightButton = root_view.findViewById(R.id.btn_flashlight);
		flashlightButton.setOnClickListener(this::onFlashlightClick);
		progressBar = root_view.findViewById(R.id.progress);
		// Must run after surfaceView and barcodeHighlight are assigned, because the callbacks use
		// both.
		setupCameraCallbacks();
		return root_view;
	}

	private void onFlashlightClick(View view)
	{
		toggleTorch();
	}

	private void onPermissionButtonClick(View view)
	{
		requestCameraPermission();
	}

	private void showSlotListDialog(QrCodeInfo info, String[] slotNames)
	{
		String[] items = buildSlotItems(slotNames);
		String dialogTitle = getString(R.string.list_dialog_title);
		// Hides the progress bar that SHOW_RESULTS showed while the slot names were loading.
		progressBar.setVisibility(View.INVISIBLE);
		SlotListDialogFragment
			.newInstance(info, items, dialogTitle)
			.show(getChildFragmentManager(), "slotListDialogTag");
	}

	private String[] buildSlotItems(String[] slotNames)
	{
		// Entry 0 is the automatic choice and slot n sits at index n, which matches the index the
		// dialog reports. Example: names {"Kitchen", ""} give {auto label, "1 Kitchen", unused
		// label formatted with 2}.
		String[] items = new String[slotNames.length + 1];
		items[0] = getString(R.string.list_dialog_auto_manage);
		for (int i = 0; i < slotNames.length; i++) {
			if (slotNames[i].isEmpty())
				items[i + 1] = String.format(Locale.US,
				                             getString(R.string.list_dialog_unused), i + 1);
			else
				items[i + 1] = (i + 1) + " " + slotNames[i];
		}
		return items;
	}

	private void requestCameraPermission()
	{
		permissionLauncher.launch(Manifest.permission.CAMERA);
	}

	private void showResultSnackbar(String message, boolean success)
	{
		// Every result snackbar resumes scanning 2000 ms later. Removing the pending message first
		// restarts that delay instead of leaving an earlier, shorter one.
		resetScanDelay();
		Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
		View view = snackbar.getView();
		view.setBackgroundColor(getResources().getColor(
				success ? R.color.successful_add_device :
						R.color.unsuccessful_add_device));
		snackbar.show();
	}

	private Size getScreenSize() {
		WindowManager wm = (WindowManager) requireContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Android 11 and later measure the current window; older versions read the default
		// display's metrics.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Rect bounds = wm.getCurrentWindowMetrics().getBounds();
			return new Size(bounds.width(), bounds.height());
		} else {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			return new Size(metrics.widthPixels, metrics.heightPixels);
		}
	}

	private boolean isSlotSelectionEnabled()
	{
		// Stored in the activity's own private preferences under slotSelection, off by default.
		return requireActivity()
			.getPreferences(Context.MODE_PRIVATE)
			.getBoolean("slotSelection", false);
	}

	private void resetScanDelay()
	{
		handler.removeMessages(ENABLE_SCAN);
		handler.sendEmptyMessageDelayed(ENABLE_SCAN, SCAN_DELAY);
	}

	private void registerDevice(QrCodeInfo info)
	{
		// The request reports through AddDeviceCallback.onResult, whose snackbar then schedules
		// scanning to resume.
		new AddDeviceCallback().addSensor(info.deviceId, info.serial, info.token, info.slot);
	}

	private void toggleTorch()
	{
		// Reflection happens once per started camera. After that the camera and lock stay cached.
		// On failure nothing changes, including torchOn.
		if (torchLock == null || camera == null) {
			// The camera and its lock are private fields of the camera source
			try {
				// Fields are looked up by name on CameraSource, and setAccessible lets their
				// private values be read from cameraSource.
				Field field = CameraSource.class.getDeclaredField("i");
				field.setAccessible(true);
				camera = (Camera) field.get(cameraSource);
				field = CameraSource.class.getDeclaredField("h");
				field.setAccessible(true);
				torchLock = field.get(cameraSource);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				return;
			}
		}
		// The requested mode is always the opposite of the current torchOn.
		String flashMode = torchOn ? Camera.Parameters.FLASH_MODE_OFF :
				             Camera.Parameters.FLASH_MODE_TORCH;
		// The camera parameters are read, changed and written back while holding the camera
		// source's lock.
		synchronized (torchLock) {
			Camera.Parameters params = camera.getParameters();
			List<String> modes = params.getSupportedFlashModes();
			// A null list, or a mode missing from it, leaves the camera unchanged; torchOn and the
			// button still flip below.
			if (modes != null && modes.contains(flashMode)) {
				params.setFlashMode(flashMode);
				camera.setParameters(params);
			}
		}
		torchOn = !torchOn;
		flashlightButton.setActivated(torchOn);
	}

	private void toggleSlotSelection()
	{
		Activity activity = requireActivity();
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// apply updates the in-memory value at once, so updateSlotMenuItem, called right after,
		// already reads the new setting.
		prefs.edit().putBoolean("slotSelection", !isSlotSelectionEnabled())
			.apply();
	}

	private void showSlotChooser(QrCodeInfo info)
	{
		// The updater gets the port and token from the bound proxy listener. Its callback receives
		// one name per slot and opens the dialog.
		rpc.SlotListUpdater.Callback callback = slotNames -> showSlotListDialog(info, slotNames);
		new SlotListUpdater(proxyStateListener.getPort(),
				                    proxyStateListener.getToken(), callback).update();
	}

	private void updateSlotMenuItem(MenuItem item)
	{
		int icon;
		// The title and icon show the mode now in effect, both when the menu is built and after
		// each toggle.
		if (isSlotSelectionEnabled()) {
			item.setTitle(R.string.slot_choose);
			icon = R.drawable.ic_select_slot;
		} else {
			item.setTitle(R.string.slot_auto_manage);
			icon = R.drawable.ic_select_slot_auto;
		}
		item.setIcon(icon);
	}
    
	@Override
    public void onCreateOptionsMenu(@NonNull Menu menu,
                   MenuInflater inflater)
	{
		inflater.inflate(R.menu.scanner_menu, menu);
		MenuItem item = menu.findItem(R.id.selectSlotSwitch);
		updateSlotMenuItem(item);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == R.id.selectSlotSwitch) {
			toggleSlotSelection();
			updateSlotMenuItem(item);
			return true;
		} else if (itemId == R.id.switchToWebView) {
			((MainActivity) requireActivity()).showMainFragment();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();
        // A slot dialog that survived a pause or recreation still holds the pending result, so
        // scanning stays off until it closes.
        if (getChildFragmentManager().findFragmentByTag("slotListDialogTag") != null) scanEnabled = false;
	}

	@Override
	public void onDetach()
	{
		proxyStateListener.unbind();
		// Ends the touch loop and any pending ENABLE_SCAN, so no message runs against a detached
		// fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	private void vibrate(boolean success)
	{
		Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (v == null) return;
		long[] timing;
		// Each waveform starts with a zero delay. {0, 70} is one 70 ms pulse for success; {0, 20,
		// 20, 20} is two 20 ms pulses 20 ms apart for failure. The -1 passed below means no
		// repeat.
		if (success)
			timing = new long[] {0, 70};
		else
			timing = new long[]{0, 20, 20, 20};
		// Android 8 and later take a VibrationEffect; earlier versions take the raw timing array.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			v.vibrate(VibrationEffect.createWaveform(timing, -1));
		else
			v.vibrate(timing, -1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera stops on every pause, not only when the surface is destroyed.
		stopCamera();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the camera source that onCreate built.
		cameraSource.release();
	}

	/**
	 * Receives the outcome of one add-sensor request; the scanner's proxy listener is handed to
	 * the request.
	 */
	private class AddDeviceCallback extends ZigbeeHelper.AddSensorsRequest
	{
		public AddDeviceCallback()
		{
			super(QrScannerFragment.this.proxyStateListener);
		}
		@Override
		protected void onResult(boolean success)
		{
			// A result may arrive after the fragment has left its activity, where getString and
			// the snackbar's colour lookup would throw.
			if (isAdded()) {
				int msg;
				if (success) {
					msg = R.string.response_success_add;
				} else {
					msg = R.string.something_went_wrong;
				}
				// Shown only when isAdded() holds.
				showResultSnackbar(getString(msg), success);
			}
		}
	}

	/**
	 * Holds the values parsed from one code. It is Parcelable so it can travel in the slot
	 * dialog's argument Bundle and be rebuilt with it.
	 */
	public static class QrCodeInfo implements Parcelable
	{
		public static final Creator<QrCodeInfo> CREATOR = new Creator<QrCodeInfo>() {
			@Override
			public QrCodeInfo createFromParcel(Parcel in)
			{
				return new QrCodeInfo(in);
			}

			@Override
			public QrCodeInfo[] newArray(int size)
			{
				return new QrCodeInfo[size];
			}
		};
		private final String serial;
		private final String token;
		private final int deviceId;
		private int slot;

		/**
		 * Reads in the same order that writeToParcel writes: serial, token, deviceId, slot.
		 */
		protected QrCodeInfo(Parcel in)
		{
			this.serial = in.readString();
			this.token = in.readString();
			this.deviceId = in.readInt();
			this.slot = in.readInt();
		}

		/**
		 * Must match the whole string: six uppercase letters or digits that are not kept, then 32
		 * hex digits for the serial, 4 for the token and 8 for the device id.
		 */
		private static final Pattern pattern =
			Pattern.compile("G\\$K:([0-9A-Z]{6})\\$O:([0-9A-F]{32})([0-9A-F]{4})%H\\$S:([0-9A-F]{8})");
		public static QrCodeInfo parse(String qrContent)
		{
			Matcher m = pattern.matcher(qrContent);
			if (m.matches()) {
				String serial = m.group(2);
				String token = m.group(3);
				// Eight hex digits can exceed the int range, so they are parsed as a long and
				// narrowed: 7FFFFFFF stays 2147483647, while FFFFFFFF becomes -1.
				int deviceId = (int) Long.parseLong(m.group(4), 16);
				// Every parsed code starts with slot 0xFFFF, the same value the dialog stores for
				// entry 0.
				return new QrCodeInfo(serial, token, deviceId, 0xFFFF);
			} else {
				return null;
			}
		}

		@Override
		public int describeContents()
		{
			// No file descriptors are written, so no content flags apply.
			return 0;
		}

		public QrCodeInfo(String serial, String token, int deviceId, int slot)
		{
			this.serial = serial;
			this.token = token;
			this.deviceId = deviceId;
			this.slot = slot;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(this.serial);
			dest.writeString(this.token);
			dest.writeInt(this.deviceId);
			dest.writeInt(this.slot);
		}

		/**
		 * slot is the only mutable field; the dialog sets it before registration.
		 */
		public void setSlot(int slot)
		{
			this.slot = slot;
		}
	}

	/**
	 * Lets the user pick a slot for a scanned code. It is shown through the scanner's child
	 * fragment manager, so getParentFragment returns the scanner. All inputs travel in the
	 * arguments Bundle, so a recreated dialog rebuilds the same list.
	 */
	public static class SlotListDialogFragment extends androidx.fragment.app.DialogFragment
	{
		private static void onSlotChosen(QrCodeInfo info, QrScannerFragment fragment,
		                                            DialogInterface dialog, int which)
		{
			// Entry 0 keeps the automatic slot; entry n is slot n.
			info.setSlot(which == 0 ? 0xFFFF : which);
			// Registration's result snackbar then schedules scanning to resume.
			fragment.registerDevice(info);
			dialog.dismiss();
		}

		private static void onSlotCancelled(QrScannerFragment fragment, DialogInterface dialog,
		                                               int which)
		{
			// Cancelling resumes scanning at once, without the 2000 ms delay used after a result.
			fragment.scanEnabled = true;
		}

		@Override
		public void onCancel(@NonNull DialogInterface dialog)
		{
			// Back cancels the dialog as the cancel button does.
			super.onCancel(dialog);
			// The 0 passed as which is ignored by onSlotCancelled.
			onSlotCancelled((QrScannerFragment) getParentFragment(), dialog, 0);
		}

		public static SlotListDialogFragment newInstance(QrCodeInfo info,
		                                                 String[] slotNames, String dialogTitle)
		{
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			bundle.putStringArray("slots", slotNames);
			bundle.putString("title", dialogTitle);
			SlotListDialogFragment f = new SlotListDialogFragment();
			f.setArguments(bundle);
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Bundle args = requireArguments();
			String[] slotNames = args.getStringArray("slots");
			QrCodeInfo info = args.getParcelable("info");
			String title = args.getString("title");
			QrScannerFragment qrFragment = (QrScannerFragment) getParentFragment();
			Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext())
				.setTitle(title)
				.setSingleChoiceItems(slotNames, -1,
				                (d, w) -> onSlotChosen(info,
													   qrFragment, d, w))
				.setNegativeButton(android.R.string.cancel, (d, w) -> onSlotCancelled(qrFragment, d, w))
				.create();
			// Touching outside does not dismiss the dialog. Choosing a slot, pressing cancel or back
			// closes it.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
