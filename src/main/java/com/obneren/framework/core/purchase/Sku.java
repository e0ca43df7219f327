/*
 * Holds a store product id and its SkuType, both fixed at construction, plus title, description
 * and price strings that a store manager fills in after a product-data query; only the id and the
 * type have getters here.
 */
package com.obneren.framework.core.purchase;

public class Sku
{

    
    private String sku;
    private SkuType type;
    private String description;
    private String price;
    private String title;
    
    
    public Sku(String sku, SkuType type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public SkuType getType() {
        return type;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    
}
