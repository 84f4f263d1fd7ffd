/*
 * Draws uniform random integers from one shared Random.
 */
package com.obdafen.sc.scteacher.utils;

import java.util.Random;

public class MathUtil {

    private static final Random random = new Random();

    /**
     * [min, max] 之间的随机整数
     */
    public static int getRandom(int min, int max) {
        // The bound is the size of the range, so min 3 and max 5 give 3 + nextInt(3), which is 3
        // to 5; max must not be below min.
        return min + random.nextInt(max - min + 1);
    }
}
