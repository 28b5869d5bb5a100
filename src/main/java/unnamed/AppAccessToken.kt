package unnamed

import androidx.annotation.RestrictTo
import com.facebook.AccessToken
import java.io.ObjectStreamException
import java.io.Serializable

/**
 * This simple class stores information relevant to the application access token. It contains the
 * application ID and the access token.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class AppAccessToken(tokenString: String?, val applicationId: String) :
    Serializable {
    /**
     * An empty token string is stored as null, so empty and null tokens compare equal.
     */
    val token: String? =
        if (StringUtils.isNullOrEmpty(tokenString)) null
        else tokenString

    /**
     * Creates an instance from the given access token and the SDK's application ID.
     */
    constructor(accessToken: AccessToken): this(accessToken.o(), AppContextHolder.getApplicationId())

    /**
     * Serialization writes a SerializedToken proxy instead of this object, which keeps the class's
     * own fields out of the stream format.
     */
    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any {
        return SerializedToken(token, applicationId)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AppAccessToken) {
            return false
        }
        return StringUtils.areObjectsEqual(other.token, this.token) &&
                StringUtils.areObjectsEqual(other.applicationId, this.applicationId)
    }

    override fun hashCode(): Int {
        // A null token contributes 0. Equal objects give equal hashes, which matches equals.
        return (token?.hashCode() ?: 0) xor applicationId.hashCode()
    }

    /**
     * Serialization proxy that is resolved back into an [AppAccessToken].
     */
    internal class SerializedToken(
        private val token: String?,
        private val applicationId: String
    ) : Serializable {
        /**
         * Deserialization goes through the primary constructor, so the empty-to-null rule applies
         * again.
         */
        @Throws(ObjectStreamException::class)
        private fun readResolve(): Any {
            return AppAccessToken(token, applicationId)
        }

        companion object {
            private const val serialVersionUID = -2488473066578201069L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
