// Stand-in for the offer-wall SDK's category model (com.adscendmedia.sdk, not served by any
// registry), filled by Gson in CategoriesFetchTask.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("category_id")
    public String categoryId;
    public String name;
}
