package info.galdavia.myandroidpos.androidposlitegranelv1.utils;

public class DemoSleeper {

    /**
     * Waits ms milliseconds; an interruption ends the wait early.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
