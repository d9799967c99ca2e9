/*
 * Shows modal one-button alert dialogs from a title and message given as strings or resource ids,
 * and turns a ComErrorException carrying an SO error into such a dialog titled "Error". Each
 * variant builds a non-cancelable AlertDialog whose OK button only closes it, then attaches the
 * optional dismiss listener after showing. If showing throws, the listener is invoked at once so
 * the caller's follow-up still runs.
 */
package se.rensavia.silentorder.app.platform.common.lib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import se.rensavia.silentorder.clientcommon.ComErrorException;

public class ErrorDialog {

	static public void showBasicDialog(Context context, String title, String text, DialogInterface.OnDismissListener onDismissListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		// Back and outside taps cannot close it, so the OK button is the only way the dismiss
		// listener is reached.
		builder.setCancelable(false);
		// An empty handler is enough: a positive button dismisses the dialog after its click
		// handler returns, which fires the dismiss listener.
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		
        AlertDialog alert = builder.create();
        
        try
        {
        	alert.show();
        	if (onDismissListener != null)
        		alert.setOnDismissListener(onDismissListener);
        }
        catch (Exception e)
        {
        	// Called with the dialog that never appeared, in place of the dismiss the user could
        	// not trigger.
        	if (onDismissListener != null)
        		onDismissListener.onDismiss(alert);
        }
        
        
	}
	
	static public void showBasicDialog(Context context, int titleRes, int messageRes, DialogInterface.OnDismissListener onDismissListener)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// -1 means no title; any other value must be a valid string resource id.
		if (titleRes != -1)
			builder.setTitle(titleRes);
		if (messageRes != -1)
			builder.setMessage(messageRes);
		
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		
        AlertDialog alert = builder.create();
        
        try
        {
        	alert.show();
        	if (onDismissListener != null)
        		alert.setOnDismissListener(onDismissListener);
        }
        catch (Exception e)
        {
        	if (onDismissListener != null)
        		onDismissListener.onDismiss(alert);
        }
        
	}

	static private void showBasicDialog(Context context, int titleRes, String text, DialogInterface.OnDismissListener onDismissListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleRes != -1)
			builder.setTitle(titleRes);
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		
        AlertDialog alert = builder.create();
        
        try
        {
        	alert.show();
        	if (onDismissListener != null)
        		alert.setOnDismissListener(onDismissListener);
        }
        catch (Exception e)
        {
        	if (onDismissListener != null)
        		onDismissListener.onDismiss(alert);
        }
        
        
	}
	
	static private void errorDialogOnSOError(Context context, ComErrorException e, DialogInterface.OnDismissListener onDismissListener)
	{
		// Without an SO error nothing is shown, and the listener is called with a null dialog, so
		// it must accept null.
		if (e.getSoError() != null)
		{
			String toastText = e.getSoError().getMessage();
			showBasicDialog(context, "Error", toastText, onDismissListener);
		}
		else if (onDismissListener != null)
			onDismissListener.onDismiss(null);
	}
	
	static public void errorDialogOnSOError(Context context, ComErrorException e)
	{
		// With no listener, an exception lacking an SO error shows nothing at all.
		errorDialogOnSOError(context, e, null);
	}
}
