package com.obneren.framework.core.purchase;

public enum SkuType
{
    /**
     * Consumables are never stored as purchased, so granting one only fires the callback.
     */
    Consumable,
    Subscription,
    
    /**
     * Defines an one time in app purchase of a non consumable product
     * (Something you buy once)
     */
    Entitlement,
    
    /**
     * Defines a specific in app purchase entitlement (which you buy once)
     * that removes ads
     */
    AdvertisementEntitlement
}
