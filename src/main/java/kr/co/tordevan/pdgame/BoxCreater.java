/*
 * Shows an alert dialog as soon as an instance is built. Each constructor fills the held builder
 * with the app name as title and the given message, wires its buttons, then creates and shows the
 * dialog. The constructors differ only in their buttons: a confirm button with an optional action
 * plus a do-nothing second button; two buttons that each run their own action; one button that can
 * finish the activity; or one button that only closes the dialog. Callers use it for that side
 * effect and need not keep the instance.
 */
package kr.co.tordevan.pdgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BoxCreater {
	AlertDialog.Builder alertDialogBuilder;
	
	/**
	 * Passing null for ocl is allowed; the positive button then just closes the dialog, like the
	 * negative one.
	 */
	public BoxCreater(Activity activity, String Message, final Runnable ocl) {

		alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(Message);
		alertDialogBuilder.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which  ) {
				if(ocl != null)
					ocl.run();
			}
		});
		alertDialogBuilder.setNegativeButton("\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which  ) {
			}
		}).create().show();
	}

	/**
	 * Both runnables must be non-null, because each click handler calls run on its runnable
	 * without a check.
	 */
	public BoxCreater(Activity activity, String Message, final Runnable yesOcl, final Runnable noOcl) {

		alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(Message);
		alertDialogBuilder.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which  ) {
				yesOcl.run();
			}
		});
		alertDialogBuilder.setNegativeButton("\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which  ) {
				noOcl.run();
			}
		}).create().show();
	}
	
	public BoxCreater(final Activity activity, String Message, final boolean finishing) {

		
		alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(Message);
		alertDialogBuilder.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With finishing false, the button only dismisses the dialog and the activity
				// stays open.
				if(finishing)
					activity.finish();
			}
		}).create().show();
	}
	public BoxCreater(Activity activity, String Message) {

		alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.app_name);
		alertDialogBuilder.setMessage(Message);
		alertDialogBuilder.setPositiveButton("\u022e\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}
}
