/*
 * Returns the numbers 1 to countHadiths(bookKey) in shuffled order, from a Random seeded once with
 * 5. The first call in a process repeats across runs, and later calls continue the same generator.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class NumberShuffler {

    private static Random random = new Random(5);

    public static Collection<Integer> shuffledNumbers(HadithDatabase database, String bookKey) {
        List<Integer> numbers = new ArrayList<Integer>();

        for (int i = 1, l = database.countHadiths(bookKey); i <= l + 1; i++) {
            numbers.add(i);
        }

        Collections.shuffle(numbers, random);
        numbers.remove(Integer.valueOf(numbers.size()));
        return numbers;
    }

}
