package com.melsarix.toolkit.muslim.daily.truth.names;

import java.util.List;

/**
 * The root object of the names asset: {"names": [...]} (Gson model).
 */
public class NameList {
    /**
     * Null if the asset has no "names" key.
     */
    private List<Name> names;

    public List<Name> getNames() {
        return names;
    }
}
