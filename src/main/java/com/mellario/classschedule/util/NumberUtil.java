/*
 * Draws random integers in an inclusive range from one shared Random.
 */
package com.mellario.classschedule.util;

import java.util.Random;

/**
 * 随机数工具。
 */
public class NumberUtil {

    private static final Random RANDOM = new Random();

    /**
     * 返回 min 到 max 之间（包含两端）的随机整数。
     */
    public static int getRandomNumber(int min, int max) {
        // Example: min 3, max 5 calls nextInt(3), which gives 0 to 2, so the result is 3 to 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
