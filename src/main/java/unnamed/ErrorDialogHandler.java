/*
 * Turns a Message into a one-button error dialog. handleMessage treats its target as the Context
 * and passes it, with the message, to showError, which maps msg.what to an ErrorType and picks the
 * title and text for that type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import co.draretec.R;

/**
 * Shows an error dialog for a message whose what is an ErrorType ordinal.
 */
public final class ErrorDialogHandler extends MessageHandler {

	public ErrorDialogHandler(Context context) {
		super(context);
	}
	
	@Override
    public final void handleMessage(Object target, Message msg) { 
        showError((Context)target, msg);
	}

	/**
	 * The context must be an Activity, since it is cast to one; a null or finishing activity gets
	 * no dialog. A msg.what outside the ErrorType range makes fromOrdinal throw.
	 */
	public static void showError(Context context, Message msg) {
		if (context == null || ((Activity)context).isFinishing()) 
			return;
		
		BaseDialog2 errorDialog = new BaseDialog2(context);
		errorDialog.hideNegativeButton();
		ErrorType type = ErrorType.fromOrdinal(msg.what);

		// Most types use the common title with a string resource. ERROR_DATA_PROCESSING and
		// ERROR_UNKNOWN show msg.obj as text, so it must be a String, and ERROR_UNKNOWN has its
		// own title. ERROR_TOO_SHORT_PASSWORD reuses the invalid password text.
		switch (type) {
			case ERROR_NETWORK_CONNECTION:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_connection_failed);
				break;
			case ERROR_INPUT_EMPTY_USERNAME:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_input_empty_username);
				break;
			case ERROR_INPUT_EMPTY_PASSWORD:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_input_empty_password);
				break;
			case ERROR_INVALID_PASSWORD:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_invalid_password);
				break;
			case ERROR_ROOTED:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_rooted);
				break;
			case ERROR_BLACK_CARRIER:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_black_carrier);
				break;
			case ERROR_TOO_SHORT_PASSWORD:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_invalid_password);
				break;
			case ERROR_INVALID_IMEI:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageRes(R.string.all_error_invalid_imei);
				break;
			case ERROR_DATA_PROCESSING:
				errorDialog.setTitle(R.string.all_error_title);
				errorDialog.setMessageText((String)msg.obj);
				break;
			case ERROR_UNKNOWN:
                errorDialog.setTitle(R.string.all_error_unknown);
				errorDialog.setMessageText((String)msg.obj);
                break;
 		}

		errorDialog.show();
	}
}
