/*
 * Callback reporting either a failure code with message, or an STS token.
 */
package unnamed

import com.obvinix.photo.oss.StsTokenModel

interface StsTokenListener {

    fun onFailure(code: Int,message: String?)
    fun onSuccess(token: StsTokenModel)

}
