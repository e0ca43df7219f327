/*
 * Implements the purchase manager on the Amazon in-app purchasing service, acting as its listener.
 * The constructor registers the listener, setCallbacks then requests user data and the full
 * purchase history, and purchase sends a buy request for a purchasable sku. Each reply arrives
 * asynchronously in one of the on...Response methods. Those methods map the store's sku ids back
 * to registered Sku objects through getSku and route successful purchases and cancellations into
 * grantPurchase and revokePurchase, so ownership stays in the base class's storage.
 */
package com.obneren.framework.core.purchase.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.obneren.framework.AppConfig;
import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.purchase.InAppPurchaseManager;
import com.obneren.framework.core.purchase.Sku;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class AmazonPurchaseManager extends InAppPurchaseManager implements PurchasingListener
{

    

    public AmazonPurchaseManager(Context context, BannerAdController adManager, ArrayList<Sku> skus) {
        super(context, adManager, skus);
        // Registering here, before any PurchasingService request is made, is what lets the replies
        // to later calls reach this object.
        PurchasingService.registerListener(context, this);
    }
    
    @Override
    public void setCallbacks(ResultCallback grantCallback, ResultCallback revokeCallback) {
        super.setCallbacks(grantCallback, revokeCallback);
        
        // Both requests are issued only after the callbacks are stored, so grants and revokes
        // replayed from the purchase history can notify them. Passing true to getPurchaseUpdates
        // asks for the history from the start rather than since the last call.
        PurchasingService.getUserData();
        //For all your purchased goods, please do use the getPurchaseUpdates API on launch.
        PurchasingService.getPurchaseUpdates(true);
        
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Amazon purchases report back through the listener rather than through activity results,
        // so this never claims a result.
        return false;
    }

    @Override
    public boolean purchase(Activity activity, Sku sku) {
        // True only means the request was sent; the outcome arrives later in onPurchaseResponse.
        // An already owned non-consumable sends nothing and returns false.
        if (canPurchase(sku)) {
            PurchasingService.purchase(sku.getSku()).toString();
            return true;
        }
        else {
            return false;
        }
    }


    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        
        if (AppConfig.debug)
            Log.d("CrAmazonInAppPurchaseManager", "onProductDataResponse product size: " + productDataResponse.getProductData().size() + " status = " + productDataResponse.getRequestStatus());
        
        // Only SUCCESSFUL and FAILED reach productCallback; any other status leaves it uncalled.
        switch (productDataResponse.getRequestStatus()) {
        
            case SUCCESSFUL:
                final Map<String, Product> products = productDataResponse.getProductData();
                final Set<String> unavailableSkus = productDataResponse.getUnavailableSkus();

                for (final String sku : unavailableSkus) {
                    if (AppConfig.debug)
                        Log.d("CrAmazonInAppPurchaseManager", "Unavailable SKU:" + sku);
                }
                
                ArrayList<Sku> skus = new ArrayList<Sku>();
                // Builds a fresh list of only the returned products, in the map's key order. Each
                // entry is the registered Sku object, updated in place with the store's title,
                // description and price.
                for (final String key : products.keySet()) {
                    Product product = products.get(key);

                    if (AppConfig.debug)
                        Log.d("CrAmazonInAppPurchaseManager", String.format("Key: %s\n Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                                    key, product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));
                    
                    Sku sku = getSku(key);
                    sku.setTitle(product.getTitle());
                    sku.setDescription(product.getDescription());
                    sku.setPrice(product.getPrice().toString());
                    skus.add(sku);
                }
                
                // The callback gets the list as its object and 0 as extra; on FAILED it gets null
                // instead, which lets it tell the two outcomes apart.
                if (productCallback != null)
                    productCallback.onResult(skus, 0);
                
                break;
            case FAILED:
                if (AppConfig.debug)
                    if (AppConfig.debug)
                        Log.d("CrAmazonInAppPurchaseManager", "ProductDataRequestStatus: FAILED");
                
                if (productCallback != null)
                    productCallback.onResult(null, 0);
                break;
        }
        
        
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        if (AppConfig.debug)
            if (AppConfig.debug)
                Log.d("CrAmazonInAppPurchaseManager", "onPurchaseResponse: " + status);
        
        // Only a successful purchase grants the sku named on the receipt; failed, invalid-sku and
        // unsupported requests end with no callback.
        switch (purchaseResponse.getRequestStatus()) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                final String receiptId = receipt.getReceiptId();
                final UserData userData = purchaseResponse.getUserData();
                final String userId = userData.getUserId();
                
                grantPurchase(getSku(receipt.getSku()));
                
                break;
            case FAILED:
            case INVALID_SKU:
            case NOT_SUPPORTED:
                break;
        }
        
        
    }
    
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {

        if (AppConfig.debug)
            if (AppConfig.debug)
                Log.d("CrAmazonInAppPurchaseManager", "onPurchaseUpdatesResponse receipts: " + purchaseUpdatesResponse.getReceipts().size());
        
        
        switch (purchaseUpdatesResponse.getRequestStatus()) {
            case SUCCESSFUL:
                
                // Walks every receipt in this page. Consumable receipts are skipped, so a
                // consumable is granted only through onPurchaseResponse.
                for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
                {
                    Sku purchaseSku = getSku(receipt.getSku());
                    if (AppConfig.debug)
                        if (AppConfig.debug)
                            Log.d("CrAmazonInAppPurchaseManager", "receipt: " + receipt.getSku() + " = " + receipt.isCanceled() + " - " + receipt.getPurchaseDate() + " - " + receipt.getCancelDate() + " - " + receipt.getProductType());
                    // Consumables are not tracked, they can be purchased any time
                    if (receipt.getProductType() != ProductType.CONSUMABLE) {
                        // Each receipt is compared with the stored state so that replays cause no
                        // repeated callbacks. Example: an uncanceled entitlement receipt with no
                        // stored flag is granted; on the next launch the same receipt finds it
                        // purchased and does nothing; once that receipt is canceled, the
                        // entitlement is revoked.
                        final boolean status = receipt.isCanceled();
                        if (!isPurchased(purchaseSku) && !status) {
                            grantPurchase(purchaseSku);                            }
                        else if (isPurchased(purchaseSku) && status) {
                            revokePurchase(purchaseSku);
                        }
                    }
                }
                
                // Get more requests if existent
                if (purchaseUpdatesResponse.hasMore()) {
                    // Passing false continues the history from where this page ended instead of
                    // restarting it, and each later page comes back through this same method.
                    PurchasingService.getPurchaseUpdates(false);
                }
                
                break;
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }
 
    
    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        if (AppConfig.debug)
            if (AppConfig.debug)
                Log.d("CrAmazonInAppPurchaseManager", "onUserDataResponse status: " + status);
        
        // The reply only produces a debug log; each status case leaves the manager unchanged.
        switch (status) {
            case SUCCESSFUL:
                break;
            case FAILED:
            case NOT_SUPPORTED:
                break;
        }
    }

 
}
