/*
 * Declares listener hooks for an order-loading operation: start, finish, loaded orders, failed
 * orders, an error message and cancellation.
 */
package unnamed

import com.dalnonia.gpay.model.OrderInfo

interface OrderCallback {
    fun onStart()
    fun onFinish()
    fun onOrdersLoaded(orders: List<OrderInfo>)
    fun onOrdersFailed(orders: List<OrderInfo>)
    fun onError(error: String?)
    fun onCancel()
}
