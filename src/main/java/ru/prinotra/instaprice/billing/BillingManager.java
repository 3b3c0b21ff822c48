/*
 * Runs in-app purchases of cover catalog offers using static state shared with the listener
 * classes of this package. While iabSupported is false, startPurchase only builds a new
 * BillingHelper and binds the billing service. BillingSetupListener then starts an inventory
 * query, and InventoryListener prices the offers and sets setupFinished back to true. Only a later
 * call with iabSupported true asks the service for a buy intent for the chosen offer and starts it
 * from activity, after which PurchaseListener clears purchaseInProgress. Callers must set activity
 * first, and offersAdapter if a list should be redrawn.
 */
package ru.prinotra.instaprice.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.a.m;
import android.widget.BaseAdapter;
import android.widget.Toast;

import ru.prinotra.instaprice.database.InstapriceDatabase;
import ru.prinotra.instaprice.iab.BillingHelper;
import ru.prinotra.instaprice.iab.BillingResult;
import ru.prinotra.instaprice.iab.BillingServiceConnection;
import ru.prinotra.instaprice.iab.OnInventoryListener;
import ru.prinotra.instaprice.iab.OnPurchaseListener;
import ru.prinotra.instaprice.iab.OnSetupListener;
import ru.prinotra.instaprice.iab.PayloadUtils;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.settings.SettingsCache;
import ru.prinotra.instapricepro.R;

/**
 * Менеджер покупок в приложении
 */
public final class BillingManager {
    /**
     * startPurchase acts only while setupFinished is true (no setup running; true at start, so the
     * first call runs setup), and goes to the purchase flow only when iabSupported is also true.
     */
    static boolean setupFinished = true;
    /**
     * Set true by BillingSetupListener when setup succeeds, and false again when setup, the start
     * of the inventory query or the query itself fails; while it is false, startPurchase reruns
     * setup instead of buying.
     */
    public static boolean iabSupported = false;
    /**
     * Флаг, указывающий что покупка сейчас происходит
     */
    public static boolean purchaseInProgress = false;
    /**
     * InventoryListener writes the allCoverPaid setting when it reaches an offer whose SKU equals
     * this value.
     */
    public static String allCoversSku = "all";
    /**
     * BillingSetupListener queries this prefix joined to allCoversSku, which with the defaults is
     * "sku_cover_all".
     */
    public static String coverSkuPrefix = "sku_cover_";
    // Позиция обложки, выбранной для покупки в данный момент
    public static int coverPosition = 0;
    /**
     * Replaced by a new helper on every setup run; the setup and inventory listeners skip their
     * query and catalog work while it is null.
     */
    public static BillingHelper iabHelper;
    /**
     * Developer payload of the latest purchase attempt, also saved to private preferences under
     * the key "mPayload".
     */
    private static String payload;
    /**
     * PurchaseListener calls dismiss on the previous value before storing and showing a new one.
     */
    static m errorDialog;
    /**
     * startPurchase does nothing while this is null; it is the context for setup and the activity
     * that starts the buy intent for its result.
     */
    public static Activity activity;
    // The skin sets list, redrawn when the inventory has priced the offers
    public static BaseAdapter offersAdapter;
    /**
     * Recreated on each setup run; InventoryListener stores the allCoverPaid value through it.
     */
    public static SettingsCache settings;
    /**
     * Recreated on each setup run; InventoryListener updates cover_group rows through it.
     */
    public static InstapriceDatabase databaseHelper;

    /**
     * Single shared listener instances: BillingSetupListener hands inventoryListener to the
     * inventory query, and startPurchase hands purchaseListener to the helper.
     */
    static OnInventoryListener inventoryListener = new InventoryListener();
    private static OnPurchaseListener purchaseListener = new PurchaseListener();

    /**
     * Starts either billing setup or the purchase of the offer at position in the loaded catalog,
     * chosen by iabSupported. Nothing happens while setup is running, while a purchase is in
     * progress, or while activity is null. Example: a first call with iabSupported false sets
     * setupFinished to false, so a second call made before the inventory answers is ignored.
     */
    public static void startPurchase(int position) {
        new StringBuilder("isPurchaseInProgress: ").append(purchaseInProgress).append(" mIsIABSetupFinished: ").append(setupFinished).append(" mIsIABSupported: ").append(iabSupported);
        // IAB запускается только если настройка уже завершена и покупка не запущена в данный момент
        if (setupFinished && !purchaseInProgress) {
            if (activity != null) {
                if (!iabSupported) { //Проверка поддержки IAB
                    // Если IAB не поддерживается, настройка запускается заново
                    setupFinished = false;

                    // The catalog must be loaded here because the setup and inventory listeners
                    // iterate its offers.
                    if (LocalizationRepository.getCatalog() == null) {
                        LocalizationRepository.loadCovers(activity);
                    }

                    databaseHelper = new InstapriceDatabase(activity);
                    settings = new SettingsCache(activity);

                    // The helper is stored in the static field before binding so that the setup
                    // listener finds it when it runs.
                    BillingHelper iabHelper = new BillingHelper(activity, activity.getString(R.string.google_license_key));
                    BillingManager.iabHelper = iabHelper;
                    OnSetupListener iabHelperSetupListener = new BillingSetupListener();
                    iabHelper.ensureNotDisposed();
                    // Setup runs once per helper, so a helper already marked done is rejected with
                    // an exception.
                    if (iabHelper.setupDone) {
                        throw new IllegalStateException("IAB helper is already set up.");
                    }
                    iabHelper.logDebug("Starting in-app billing setup.");
                    iabHelper.serviceConnection = new BillingServiceConnection(iabHelper, iabHelperSetupListener);
                    // Check for in-app billing service
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    // Binding is tried only when some installed service answers the intent;
                    // otherwise the setup listener is called at once with response code 3 and an
                    // unavailable message.
                    if (!iabHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                        // service available to handle that Intent
                        iabHelper.context.bindService(serviceIntent, iabHelper.serviceConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        // no service available to handle that Intent
                        iabHelperSetupListener.onSetupFinished(new BillingResult(3,
                                "Billing service unavailable on device."));
                    }
                } else { //IAB поддерживается, обычный сценарий
                    //Получить код SKU каталога обложек, выбранного пользователем
                    String sku = LocalizationRepository.getCatalog().offers.get(position).from;

                    // результат проверки не используется
                    sku.isEmpty();
                    // Set before the request so any further call is ignored until PurchaseListener
                    // clears it.
                    purchaseInProgress = true;
                    // The payload is the current time in milliseconds written as decimal digits,
                    // passed as those bytes to PayloadUtils.encode.
                    String mPayload = PayloadUtils.encode(String.valueOf(System.currentTimeMillis()).getBytes());
                    payload = mPayload;

                    if (activity != null) {
                        // The same payload is also persisted in a private preferences file; apply
                        // writes it asynchronously.
                        SharedPreferences prefs = activity != null ?
                                activity.getSharedPreferences("ru.prinotra.instaprice.managers.IABManager", Context.MODE_PRIVATE) : null;
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("mPayload", mPayload);
                        editor.apply();
                    }

                    BillingManager.coverPosition = position;

                    try { //Здесь происходит покупка
                        BillingHelper helper = iabHelper;
                        Activity purchaseActivity = activity;
                        OnPurchaseListener listener = purchaseListener;
                        String developerPayload = payload;

                        // flagStartAsync is paired with flagEndAsync on every failure branch
                        // below, each time before the listener is told.
                        helper.ensureNotDisposed();
                        helper.checkSetupDone("launchPurchaseFlow");
                        helper.flagStartAsync("launchPurchaseFlow");

                        if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
                            BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
                            helper.flagEndAsync();
                            if (listener != null) {
                                listener.onPurchaseFinished(result);
                            }
                        } else {
                            try {
                                helper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
                                // Requests a buy intent with API version 3, this app's package
                                // name, the SKU, item type "inapp" and the payload.
                                Bundle buyIntentBundle = helper.billingService.getBuyIntent(3,
                                        helper.context.getPackageName(), sku, "inapp", developerPayload);
                                int response = helper.getResponseCodeFromBundle(buyIntentBundle);
                                // Any nonzero code is a failure and is passed unchanged to the
                                // listener.
                                if (response != 0) {
                                    helper.logError("Unable to buy item, Error response: "
                                            + BillingHelper.getResponseDesc(response));
                                    helper.flagEndAsync();
                                    BillingResult result = new BillingResult(response, "Unable to buy item");
                                    if (listener != null) {
                                        listener.onPurchaseFinished(result);
                                    }
                                } else {
                                    // On success the helper records request code 10001, the
                                    // listener and the item type, and then the bundle's BUY_INTENT
                                    // is started for a result under that same code.
                                    PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                    helper.logDebug("Launching buy intent for " + sku + ". Request code: 10001");
                                    helper.requestCode = 10001;
                                    helper.purchaseListener = listener;
                                    helper.purchasingItemType = "inapp";
                                    purchaseActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001,
                                            new Intent(), 0, 0, 0);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                // If the intent cannot be sent, the async flag is ended and code
                                // -1004 goes to the listener, which clears purchaseInProgress.
                                helper.logError("SendIntentException while launching purchase flow for sku " + sku);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult result = new BillingResult(-1004, "Failed to send intent.");
                                if (listener != null) {
                                    listener.onPurchaseFinished(result);
                                }
                            } catch (RemoteException e) {
                                // A failing remote call to the service is reported the same way,
                                // with code -1001.
                                helper.logError("RemoteException while launching purchase flow for sku " + sku);
                                e.printStackTrace();
                                helper.flagEndAsync();
                                BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
                                if (listener != null) {
                                    listener.onPurchaseFinished(result);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any other exception only shows a short error toast.
                        if (activity != null)
                            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
