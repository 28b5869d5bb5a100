/*
 * Single-method interface, usable as a lambda, that receives a GraphRequest.
 */
package unnamed

import com.facebook.GraphRequest

fun interface GraphRequestCallback {
    fun onGraphRequest(request: GraphRequest)
}
