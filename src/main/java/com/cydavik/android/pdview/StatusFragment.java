/*
 * Shows the proxy connection state as an icon, a coloured label and a status message. A
 * ProxyClient stays bound from onAttach to onDetach, storing each state it receives and redrawing.
 * updateStatusView always reads the stored value, so a state that arrives before the views exist
 * is shown when onCreateView calls it.
 */
package com.cydavik.android.pdview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydavik.android.pdview.proxy.ProxyService;

public class StatusFragment extends PositionedFragment
{
	private ImageView statusIcon;
	/**
	 * Starts as disconnected, so a view built before any callback shows the disconnected icon,
	 * label and message.
	 */
	private int connectionState = ProxyService.ProxyClient.STATE_DISCONNECTED;
	private TextView connectionStatus;
	private TextView statusMessage;
	private final ProxyService.ProxyClient stateListener = new ProxyService.ProxyClient(){

		@Override
		public void onStateChanged(int state) {
			// Stored first, so the value survives even when the redraw below returns early because
			// no view exists yet.
			connectionState = state;
			updateStatusView();
		}
	};

	/**
	 * Updates the status views according to the current state
	 */
	private void updateStatusView()
	{
		// State changes can arrive before onCreateView creates the views. onCreateView applies the stored state once
		// they exist.
		if (connectionStatus == null) return;
		// Only the disconnected and broken-driver states count as not connected. Connecting,
		// logging in, and the error and password-change states all show the connected icon and
		// label, and the message explains the detail.
		boolean isConnected = !(connectionState == ProxyService.ProxyClient.STATE_DISCONNECTED) &&
				!(connectionState == ProxyService.ProxyClient.STATE_BROKEN_DRIVER);
		
		statusIcon.setBackgroundResource(isConnected ?
								 R.drawable.usb_frame_connected :
								 R.drawable.usb_frame_disconnected);
		
		connectionStatus.setText(isConnected ?
									 R.string.usb_status_connected :
									 R.string.usb_status_disconnected);      
		
		connectionStatus.setTextColor(androidx.core.content.ContextCompat
				.getColor(requireActivity(), isConnected ?
                				R.color.usb_connected :
                				R.color.usb_disconnected));

		// The status message is hidden in state 3
		statusMessage.setVisibility(connectionState == ProxyService.ProxyClient.STATE_CONNECTED ?
											View.INVISIBLE : View.VISIBLE);
		
		// STATE_CONNECTED has no case, so the message keeps its previous text while hidden.
		switch (this.connectionState) {
			case ProxyService.ProxyClient.STATE_DISCONNECTED:
				statusMessage.setText(R.string.status_message_disconnected);
				break;
			case ProxyService.ProxyClient.STATE_CONNECTING:
				statusMessage.setText(R.string.status_message_connecting);
				break;
			case ProxyService.ProxyClient.STATE_LOGGING_IN:
				statusMessage.setText(R.string.status_message_login);
				break;
			case ProxyService.ProxyClient.STATE_BROKEN_DRIVER:
				statusMessage.setText(R.string.status_message_no_permission);
				break;
			case ProxyService.ProxyClient.STATE_CONNECT_ERROR:
				statusMessage.setText(R.string.status_message_connection_error);
				break;
			case ProxyService.ProxyClient.STATE_AUTH_ERROR:
				statusMessage.setText(R.string.status_message_authentication_error);
				break;
			case ProxyService.ProxyClient.STATE_PASSCHANGE_REQUIRED:
				statusMessage.setText(R.string.status_message_need_password_change);
		}
	}

	@Override
	public void onAttach(@NonNull Context context)
	{
		super.onAttach(context);
		// The listener stays bound until onDetach, so states received without a view are stored and
		// applied later.
		stateListener.bind(context);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                     @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
           	View view = inflater.inflate(R.layout.fragment_status, container, false);

		statusIcon = view.findViewById(R.id.usb_image);
		connectionStatus = view.findViewById(R.id.connection_status);
		statusMessage = view.findViewById(R.id.status_message);
		// Applies whatever state arrived while there were no views.
		updateStatusView();
		// The inflated layout is returned inside the position frame rather than on its own.
		return wrapWithPositionFrame(view);
	}

	@Override
	public void onDetach() {
		// Unbinding before super ends state callbacks while the fragment is still attached.
		this.stateListener.unbind();
		super.onDetach();
	}
}
