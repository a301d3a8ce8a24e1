/*
 * One entry of the geocoding results array as Gson reads it: just its address_components list,
 * parsed as AddressComponent objects.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.geocode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeResult2 {

    @SerializedName("address_components")
    @Expose
    private List<AddressComponent> addressComponents = null;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

}
