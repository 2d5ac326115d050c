package com.elvivik.android.handler.home;

/**
 * These are represents the different types of hero items that can be displayed in this app
 */
public enum HeroType {
    
    welcome, cartwheel, promotedProductList, promotedProduct, recipe, recipes, recipeCategory, UNKNOWN;
    
    
    public static HeroType parseType (String rawType){
        HeroType type;
        try {
            // Matching is exact and case-sensitive; null or any other text falls to UNKNOWN.
            type = HeroType.valueOf(rawType);
        } catch (Exception e){
            type = HeroType.UNKNOWN;
        }
        return type;
    }
}
