package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.Category;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of a place category,
 * turned into the public Category.
 */
class CategoryData {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    static Category unwrap(CategoryData category) {
        return category != null ? new Category(category.id, category.title) : null;
    }
}
