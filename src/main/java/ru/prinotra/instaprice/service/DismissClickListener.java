/*
 * Handles a dialog button by dismissing the dialog and doing nothing else; the button index passed
 * in is ignored.
 */
package ru.prinotra.instaprice.service;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	final NetworkService networkService;
	
	public DismissClickListener(NetworkService networkService)
	{
		this.networkService = networkService;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}		
}
