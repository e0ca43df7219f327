/*
 * Connects the purchase manager to the Google Play in-app billing service and keeps each Sku's
 * purchased state in line with what the service reports. The constructor binds the service, and
 * once BillingServiceConnection hands over the binder it calls refreshPurchases. That method
 * fetches titles and prices through querySkuDetails and signature-checked owned purchases through
 * findAdvertisementSku, then grants or revokes each Sku. A purchase starts in purchase() and
 * finishes in onActivityResult, which re-reads owned purchases before granting. Consumable Skus
 * are consumed straight after being granted.
 */
package com.obneren.framework.core.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.obneren.framework.AppConfig;
import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.billing.model.Purchase;
import com.obneren.framework.core.billing.model.SkuDetails;
import com.obneren.framework.core.purchase.InAppPurchaseManager;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.framework.core.purchase.SkuType;
import com.obneren.framework.core.request.JsonHelper;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingManager extends InAppPurchaseManager {
	private ServiceConnection serviceConnection;

	private final String publicKey;

	/**
	 * Package-private so BillingServiceConnection can set it on connect and clear it on
	 * disconnect; it is null until the service is bound.
	 */
	IInAppBillingService billingService;
	
	public InAppBillingManager(Context context, BannerAdController adManager, String base64EncodedPublicKey, ArrayList<Sku> skus) {
		super(context, adManager, skus);
		
		this.publicKey = base64EncodedPublicKey;
		
		if (base64EncodedPublicKey.equals(""))
			;
		
		serviceConnection = new BillingServiceConnection(this);

		// Let's begin our journey in-app billing!
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The intent is limited to the Play Store package, and BIND_AUTO_CREATE starts the service
		// if needed; the binder arrives later through BillingServiceConnection, not during this
		// constructor.
		serviceIntent.setPackage("com.android.vending");
		getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	// Purchases are only listed once their signature has been verified.
	private boolean isValidPurchase(Purchase purchase) {
		return purchase != null;
	}

	/**
	 * Decodes the Base64 public key as an X.509 RSA key and checks a SHA1withRSA signature over
	 * the UTF-8 bytes of the purchase data. A null or empty key or signature, null data, or any
	 * exception while decoding or verifying gives false.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		if (publicKey == null || publicKey.length() == 0 || signedData == null || signature == null || signature.length() == 0)
			return false;
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			if (AppConfig.debug) e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Each call queries the service again, so the answer reflects current ownership. A failed
	 * query gives an empty map, so the lookup returns null for every product.
	 */
	private Purchase getPurchase(String productId) {
		HashMap<String, Purchase> hashMap = findAdvertisementSku();
		if (hashMap == null)
			return null;
		
		return hashMap.get(productId);
	}
	
	/**
	 * A product id from the details query is matched to a Sku by getSku(), and that Sku takes the
	 * store's title, description and price. It is granted when a verified purchase exists and it
	 * is not yet purchased. It is revoked when no verified purchase exists but it is marked
	 * purchased. Ids with no matching Sku are only logged.
	 */
	void refreshPurchases(ArrayList<Sku> skus) {
		// Query details of SKUs.
		ArrayList<SkuDetails> skuDetailsList = querySkuDetails(skus);
	
		HashMap<String, Purchase> purchases = findAdvertisementSku();

		for (SkuDetails skuDetails : skuDetailsList) {
			String productId = skuDetails.getProductId();

			Sku sku = null;
			for (Sku _sku : skus) {
				if (_sku.getSku().equals(productId)) {
					sku = _sku;
					break;
				}
			}
			if (sku == null)
			{
				if (AppConfig.debug && AppConfig.debug) Log.w("CrGoogleInAppPurchaseManager", "Sku not found: " + productId);
			}
			else {
				// Update sku.
				sku.setTitle(skuDetails.getTitle());
				sku.setDescription(skuDetails.getDescription());
				sku.setPrice(skuDetails.getPrice());
				
				Purchase purchase = purchases.get(productId);
				boolean purchased = purchase != null && isValidPurchase(purchase);
				
				if (purchased) {
					if (!isPurchased(sku))
						grantPurchase(sku);
				}
				else if (isPurchased(sku)) {
					revokePurchase(sku);
				}
			}
		}
		// The ad manager is told after every refresh, whether or not any Sku changed.
		if (getAdManager() != null)
			getAdManager().onSkusUpdated(skus, 0);
	}
	
	/**
	 * Asks the service for details of every Sku id in one bundle. A RemoteException or a non-zero
	 * RESPONSE_CODE yields an empty list, and entries whose JSON fails to parse are skipped.
	 */
	private ArrayList<SkuDetails> querySkuDetails(ArrayList<Sku> skus) {
		ArrayList<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
		
		ArrayList<String> skuList = new ArrayList<String> ();
		for (Sku sku : skus)
			skuList.add(sku.getSku());
		
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails = null;
		try {
			skuDetails = billingService.getSkuDetails(3, getContext().getPackageName(), "inapp", bundle);
		} catch (RemoteException e) {
			skuDetails = null;

			if (AppConfig.debug) e.printStackTrace();
		}

		if (skuDetails != null) {
			if (skuDetails.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> list = skuDetails.getStringArrayList("DETAILS_LIST");
				for (String s : list) {
					try {
						skuDetailsList.add(new SkuDetails(s));
					} catch (JSONException ex) {
						if (AppConfig.debug) ex.printStackTrace();
					}
				}
			}
		}
		
		return skuDetailsList;
	}
	
	/**
	 * Returns owned in-app purchases keyed by product id, using the empty string as continuation
	 * token. A RemoteException or a non-zero RESPONSE_CODE gives an empty map, never null.
	 */
	private HashMap<String, Purchase> findAdvertisementSku() {
		HashMap<String, Purchase> hashMap = new HashMap<String, Purchase>();

		Bundle purchases = null;
		try {
			purchases = billingService.getPurchases(3, getContext().getPackageName(), "inapp", "");
		} catch (RemoteException e) {
			purchases = null;

			if (AppConfig.debug) e.printStackTrace();
		}
		if (purchases != null) {
			if (purchases.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> ownedSkus =
						purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList =
						purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList =
						purchases.getStringArrayList("INAPP_DATA_SIGNATURE");

				// The three lists are read as parallel, so index i of each describes the same
				// purchase. Without a signature list every signature is null and fails
				// verification, so no purchase is added.
				for (int i = 0; i < purchaseDataList.size(); ++i) {	        		  
					String sku = ownedSkus.get(i);
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList != null ? signatureList.get(i) : null;
					if (!verifyPurchase(purchaseData, signature)) {
						if (AppConfig.debug) Log.w("CrGoogleInAppPurchaseManager", "Purchase signature not verified: " + sku);
						continue;
					}
					Purchase purchase = null;
					try {
						purchase = new Purchase("inapp",
								purchaseData, signature);
						hashMap.put(sku, purchase);
					} catch (JSONException e) {
						if (AppConfig.debug) e.printStackTrace();
					} 	        		
				}
			}
		}

		return hashMap;
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Must match the request code passed to startIntentSenderForResult in purchase(). Any
		// result with this code is reported as handled, even when nothing was granted.
		if (requestCode == 11368) {
			String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
			if (resultCode == Activity.RESULT_OK && purchaseData != null) {
				JSONObject purchase = JsonHelper.parseObject(purchaseData);
				if (purchase != null) {
					String productId = JsonHelper.getString(purchase,
							"productId");
					
					// The returned data only supplies the product id. The grant depends on a fresh
					// service lookup that finds a signature-verified purchase for that id.
					if (isValidPurchase(getPurchase(productId)))
						grantPurchase(getSku(productId));
				}
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Returns false when canPurchase refuses, the buy intent cannot be obtained, or it cannot be
	 * started.
	 */
	@Override
	public boolean purchase(Activity activity, Sku sku) {
		if (!canPurchase(sku))
			return false;
		
		PendingIntent pendingIntent = null;

		try {
			Bundle result = billingService.getBuyIntent(3, activity.getPackageName(), sku.getSku(), "inapp", "");
			pendingIntent = (PendingIntent)result.getParcelable("BUY_INTENT");
		} catch (RemoteException e) {
			pendingIntent = null;

			if (AppConfig.debug) e.printStackTrace();
		}
		if (pendingIntent != null) {
			try {
				// True means only that the buy flow was launched; the grant happens later in
				// onActivityResult.
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 11368, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
				return true;
			} catch (IntentSender.SendIntentException e) {
				if (AppConfig.debug) e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * A consumable is consumed right after the base grant, and consumePurchase then revokes it, so
	 * isPurchased is false again and it can be bought once more.
	 */
	@Override
	public void grantPurchase(Sku sku) {
		super.grantPurchase(sku);

		if (sku.getType() == SkuType.Consumable)
			consumePurchase(sku);
	}

	/**
	 * Looks up the owned purchase again to get its token. With no verified owned purchase, nothing
	 * is consumed or revoked. Local state is revoked only after the service call returns without a
	 * RemoteException.
	 */
	public void consumePurchase(Sku sku) {
		Purchase purchase = getPurchase(sku.getSku());
		if (purchase != null) {
			try {
				billingService.consumePurchase(3, getContext().getPackageName(), purchase.getToken());
				revokePurchase(sku);
			} catch (RemoteException e) {
				if (AppConfig.debug) e.printStackTrace();
			}
		}
	}
}
