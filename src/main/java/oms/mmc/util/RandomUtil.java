package oms.mmc.util;

/** RandomHelper's numbers under the name these callers use. */
public class RandomUtil extends RandomHelper {

    public static int nextInt(int bound) {
        return randomInt(bound);
    }
}
