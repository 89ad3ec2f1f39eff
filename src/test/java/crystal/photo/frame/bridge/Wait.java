/*
 * Each of at most 1000 rounds advances main-looper time by 10 ms and sleeps 10 ms; a final check
 * after the loop fails the test with an AssertionError if the condition still does not hold.
 */
package crystal.photo.frame.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until the condition holds (Volley and Glide answer on it), at most 10 s. */
public final class Wait {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
