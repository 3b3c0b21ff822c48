package ru.prinotra.instaprice.iab;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Once the billing service is bound, checks it supports API 3 for in-app items; the helper is set
 * up only then. Either way the setup listener gets the result.
 */
public final class BillingServiceConnection implements ServiceConnection {
    private final BillingHelper helper;
    private final OnSetupListener listener;

    public BillingServiceConnection(BillingHelper helper, OnSetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.logDebug("Billing service connected.");
        helper.billingService = IInAppBillingService.Stub.asInterface(service);
        int response;
        try {
            response = helper.billingService.isBillingSupported(3, helper.context.getPackageName(), "inapp");
        } catch (RemoteException e) {
            response = -1001;
        }
        helper.setupDone = response == 0;
        listener.onSetupFinished(new BillingResult(response,
                response == 0 ? "Setup successful." : "Error checking for billing v3 support."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.billingService = null;
    }
}
