/*
 * Counts how often the sale page starts the in-app rating flow, by replacing ReviewManager with
 * CountingReviewManager through Robolectric's shadows. Each test starts the app, ends a number of
 * one-item sales, restarts the app, waits for the page's timer and reads the count. Ten ended
 * sales must give no prompt and eleven must give exactly one. The counter is static, so reset()
 * clears it before each test.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.sale;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import info.galdavia.myandroidpos.androidposlitegranelv1.domain.inventory.Product;

import java.util.concurrent.atomic.AtomicInteger;

import static info.galdavia.myandroidpos.androidposlitegranelv1.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * The review prompt the sale page asks the review service for once more than ten sales have ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaleFragmentReviewTest.CountingReviewManager.class,
        instrumentedPackages = "com.google.android.play.core.review")
public class SaleFragmentReviewTest {

    /** Counts the review flows launched through the review stand-in. */
    @Implements(ReviewManager.class)
    public static class CountingReviewManager {
        /**
         * Static because Robolectric creates shadow instances itself; the test reads the count
         * through the class.
         */
        static final AtomicInteger launched = new AtomicInteger();

        @Implementation
        protected Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            launched.incrementAndGet();
            // Returns a task without starting any real flow, so the count is the only effect of
            // the call.
            return new Task<Void>(null);
        }
    }

    @Before
    public void reset() {
        CountingReviewManager.launched.set(0);
    }

    private static void endSales(int count) throws Exception {
        Product product = seedProduct("Pan", "750100", 10, 100);
        for (int i = 0; i < count; i++) {
            // Each call ends one sale of a single unit, so the loop ends exactly count sales.
            sell(product, 1, 10);
        }
    }

    /** Starts the app again and gives the prompt's one-second timer time to run. */
    private static int promptsAfterStart() throws Exception {
        startApp();
        // A real sleep of 2000 ms is twice the one-second delay, so the timer has fired by the
        // time idle() runs the work it posted.
        Thread.sleep(2000);
        idle();
        return CountingReviewManager.launched.get();
    }

    @Test
    public void tenEndedSalesAskForNoReview() throws Exception {
        startApp();
        endSales(10);
        // Ten sales sit exactly at the threshold and must not trigger the prompt.
        assertEquals(0, promptsAfterStart());
    }

    @Test
    public void eleventhEndedSaleAsksForAReview() throws Exception {
        startApp();
        endSales(11);
        // The eleventh sale crosses the threshold, and the prompt is launched exactly once.
        assertEquals(1, promptsAfterStart());
    }
}
