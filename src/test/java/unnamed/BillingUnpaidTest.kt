/*
 * Queries both providers that ProviderHolder returns in a plain Application and expects an empty
 * result from each. runBlocking lets any suspending query finish before the asserts.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Without Play services the billing wrappers find no purchase, so the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingUnpaidTest {
    @Test
    fun neitherSubscriptionNorLifetimeProviderReportsAPurchase() = runBlocking {
        assertTrue(ProviderHolder.getProvider().queryPurchases().isEmpty())
        assertTrue(ProviderHolder.getTracker().queryPurchases().isEmpty())
    }
}
