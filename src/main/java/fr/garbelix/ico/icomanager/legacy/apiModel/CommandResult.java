/*
 * Models the result of a command sent to the device and turns failures into user messages. Gson
 * maps the numeric error codes and the "op" key into an Error and an operation. toThrowable wraps
 * the Error in a CommandThrowable for error streams. handleError then picks a message by throwable
 * type: device error codes, BLE failures, or a caller-supplied fallback.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.iwc.icare.R;
import com.polidea.rxandroidble2.exceptions.BleException;

import fr.garbelix.ico.icomanager.models.ico.wifi.Network;

public class CommandResult {
	/** All possible ICO errors. **/
    public enum Error {
		/**
		 * Each constant is matched from its numeric string during Gson deserialization; for
		 * example, "8" becomes BUSY.
		 */
		@SerializedName("0")
		NONE (0),
		@SerializedName("1")
		INVALID (1),
		@SerializedName("2")
		NO_SPACE_LEFT (2),
		@SerializedName("3")
		HW_FAILURE (3),
		@SerializedName("4")
		SCAN_FAILURE (4),
		@SerializedName("5")
		BAD_FORMAT (5),
		@SerializedName("6")
		SSID_NOT_SEEN (6),
		@SerializedName("7")
		STORE_FAILURE (7),
		@SerializedName("8")
		BUSY (8),
		@SerializedName("9")
		CONNECTION_FAILURE_ACCESS_POINT (9),
		@SerializedName("10")
		BAD_AUTHENTICATION (10),
		@SerializedName("11")
		CONNECTION_FAILURE_SERVER (11),
		@SerializedName("12")
		HTTP_POST_FAILURE (12),
		@SerializedName("13")
		CONNECTION_FAILURE_BAUDRATE_REJECTED (13),
		@SerializedName("14")
		HTTP_BAD_RESPONSE (14),
		@SerializedName("255")
		UNKNOWN_ERROR (255);

		@Override
		public String toString() {
			// For example, BUSY prints as "BUSY 8". This text is what the generic failure message
			// shows.
			return this.name() + " " + valueCode;
		}

        private int valueCode;

        Error(int valueCode) {
            this.valueCode = valueCode;
		}

		/**
		 * Carries the Error so that handleError can recognise device failures among other
		 * throwables.
		 */
		public static class CommandThrowable extends Throwable {
			private Error error;

			public CommandThrowable(final Error error) {
				this.error = error;
			}

			public Error getError() {
				return error;
			}
		}
    }

	/**
	 * Set only by deserialization; nothing in this class assigns it.
	 */
	private Error error;


	@SuppressWarnings("unused")
	@SerializedName("op")
	public String operation;

	public Error getError() {
		return error;
	}

	public String getOperation() {
		return operation;
	}

	public boolean hasError() {
		// A null error also counts as an error, since null differs from NONE.
		return error != Error.NONE;
	}

	public Throwable toThrowable() { return new Error.CommandThrowable(error); }

	/*********************************SERVER ERROR HANDLING*************************************/
	public static String handleError(Context context, Throwable throwable, Network currentLocalNetwork, String errorMessage) {
		// Device errors get detailed messages and BLE exceptions get a "could not reach" message;
		// any other throwable returns errorMessage unchanged.
		if(throwable instanceof CommandResult.Error.CommandThrowable) {
			return handleIcoError(context, (CommandResult.Error.CommandThrowable) throwable, currentLocalNetwork);
		} else if (throwable instanceof BleException) {
			return context.getString(R.string.commonInteractions_connectivity_couldNotReachICO, context.getString(R.string.icoName));
		} else {
			return errorMessage;
		}
	}

	private static String handleIcoError(Context context, CommandResult.Error.CommandThrowable commandThrowable, Network currentLocalNetwork) {
		final CommandResult.Error error = commandThrowable.getError();
		// Server-side failures are checked first, so they get the server message even when no
		// local network is known.
		if (error == CommandResult.Error.CONNECTION_FAILURE_SERVER
				|| error == CommandResult.Error.HTTP_POST_FAILURE
				|| error == CommandResult.Error.HTTP_BAD_RESPONSE)
		{
			return context.getString(R.string.wlan_failure_didNotReachServer, context.getString(R.string.icoName));
		}
		if (error == CommandResult.Error.UNKNOWN_ERROR) {
			return context.getString(R.string.wlan_failure_default_message, context.getString(R.string.help_title));
		}

		// Password and network-not-found messages need an SSID, so they are given only when a
		// network is known. For example, BAD_AUTHENTICATION on network "Home" yields the
		// incorrect-password text naming "Home". Every other code ends in the generic message with
		// the error's toString, such as "BUSY 8".
		if (currentLocalNetwork != null) {
			switch (error) {
				case BAD_AUTHENTICATION:
					return context.getString(R.string.wlan_failure_incorrectPassword, currentLocalNetwork.getSsid());
				case SSID_NOT_SEEN:
				case CONNECTION_FAILURE_ACCESS_POINT:
					return context.getString(R.string.wlan_failure_networkNotFound, currentLocalNetwork.getSsid());
				default:
					break;
			}
			return context.getString(R.string.wlan_failure_unknownError, commandThrowable.getError());
		}
		return context.getString(R.string.wlan_failure_unknownError, commandThrowable.getError());
	}
}
