/*
 * Handles a dialog button by opening the system data roaming settings screen through the static
 * context kept by NetworkService.
 */
package ru.prinotra.instaprice.service;

import android.content.DialogInterface;
import android.content.Intent;

public final class RoamingSettingsClickListener implements DialogInterface.OnClickListener {

	final NetworkService networkService;
	
	public RoamingSettingsClickListener(NetworkService networkService)
	{
		this.networkService = networkService;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// NetworkService must have been constructed first, or appContext is still null.
		NetworkService.appContext.startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
	}		
}
