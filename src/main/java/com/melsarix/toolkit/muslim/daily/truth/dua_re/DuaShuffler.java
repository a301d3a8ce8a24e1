/*
 * Returns the numbers 1 to the repository's count in shuffled order, and the fixed seed makes that
 * order repeat across runs for the same count.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class DuaShuffler {
  private static Random random = new Random(5);  // Enable persistence over runs.

  public static Collection<Integer> shuffledIndices(DuaRepository repository, String bookName) {
    List<Integer> list = new ArrayList<Integer>();
    int count = repository.getCount();
    // Builds 1..count+1, so the extra value can be dropped after shuffling.
    for (int i = 1; i <= count + 1; i++) list.add(i);
    Collections.shuffle(list, random);
    // Drops the value count + 1, leaving the numbers 1..count
    list.remove(Integer.valueOf(list.size()));
    return list;
  }
}
