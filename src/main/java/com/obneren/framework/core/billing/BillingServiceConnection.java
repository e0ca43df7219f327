/*
 * Hands the bound billing service to its InAppBillingManager: on connect it stores the service
 * interface and refreshes purchases for the manager's Skus, and on disconnect it clears that
 * reference.
 */
package com.obneren.framework.core.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {
	final InAppBillingManager manager;
	
	BillingServiceConnection(InAppBillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		manager.billingService = IInAppBillingService.Stub.asInterface(service);
		manager.refreshPurchases(manager.getSkus());
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		manager.billingService = null;
	}
}
