package unnamed

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * @property accessToken The access token.
 * @property authenticationToken Authentication token
 * @property recentlyGrantedPermissions The set of granted permissions.
 * @property recentlyDeniedPermissions The set of denied permissions.
 */
data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken?,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
)
