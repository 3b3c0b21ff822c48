/*
 * Handles a dialog's cancel button by dismissing the dialog and then calling the static
 * LocationTracker.setEnabled(false), which turns location tracking off.
 */
package ru.prinotra.instaprice.service;

import android.content.DialogInterface;

import ru.prinotra.instaprice.location.LocationTracker;

public final class CancelClickListener implements DialogInterface.OnClickListener {

	final NetworkService networkService;
	
	public CancelClickListener(NetworkService networkService)
	{
		this.networkService = networkService;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		LocationTracker.setEnabled(false);
	}		
}
