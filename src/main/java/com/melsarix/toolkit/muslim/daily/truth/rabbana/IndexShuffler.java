/*
 * Produces the indices 1 to the database's count in random order.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class IndexShuffler {
    /**
     * Fixed seed, so the series of orders repeats each time the class is loaded.
     */
    private static Random random = new Random(5);

    public static Collection<Integer> shuffledIndices(DuaDatabase duaDatabase, String str) {
        List<Integer> arrayList = new ArrayList<>();
        int count = duaDatabase.getCount();
        for (int i = 1; i <= count + 1; i++) {
            arrayList.add(Integer.valueOf(i));
        }
        Collections.shuffle(arrayList, random);
        // remove(Integer) removes by value: the list holds 1..count+1, so count 3 gives four
        // values and the value 4 is dropped.
        arrayList.remove(Integer.valueOf(arrayList.size()));
        return arrayList;
    }
}
