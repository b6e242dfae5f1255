package oms.mmc.util;

import java.util.Random;

/** Random numbers; RandomUtil has them under its own name. */
public class RandomHelper {

    private static final Random RANDOM = new Random();

    /** 0 (inclusive) to bound (exclusive). */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
