/*
 * Handles a dialog button by opening the system location source settings screen through the static
 * context kept by NetworkService.
 */
package ru.prinotra.instaprice.service;

import android.content.DialogInterface;
import android.content.Intent;

public final class GpsSettingsClickListener implements DialogInterface.OnClickListener {

	final NetworkService networkService;
	
	public GpsSettingsClickListener(NetworkService networkService)
	{
		this.networkService = networkService;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// NetworkService must have been constructed first, or appContext is still null.
		NetworkService.appContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));		
	}		
}
