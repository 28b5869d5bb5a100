/*
 * Wraps AppEventLoggerImpl behind a small public surface. Each instance owns its own
 * AppEventLoggerImpl, and the instance methods forward event logging and flushing to it. The
 * companion object forwards app-wide calls to AppEventLoggerImpl's shared functions. The one
 * exception is getUserId, which reads UserIdStore directly, while setUserId goes through
 * AppEventLoggerImpl.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.AccessToken

/**
 * The constructor is private, so newLogger is the only way to build an instance.
 */
class AppEventLogger private constructor(context: Context?, applicationId: String?, accessToken: AccessToken?) {


    /**
     * Created once per AppEventLogger and kept for its lifetime, so logEvent and flush act on the
     * same delegate.
     */
    private val internalLogger = AppEventLoggerImpl(context,applicationId,accessToken)

    enum class FlushBehavior {
        AUTO,
        EXPLICIT_ONLY
    }



    fun logEvent(eventName: String?, p: Bundle?) {
        internalLogger.logEvent(eventName, p)
    }



    fun flush() {
        internalLogger.flush()
    }


    companion object {
        private val TAG = AppEventLogger::class.java.canonicalName

        fun activateApp(application: Application, applicationId: String?) {
            AppEventLoggerImpl.activateApp(application, applicationId)
        }


        @JvmStatic
        fun getAnonymousAppDeviceGUID(context: Context): String {
            return AppEventLoggerImpl.getAnonymousAppDeviceGUID(context)
        }


        fun getFlushBehavior():FlushBehavior?{
            return AppEventLoggerImpl.getFlushBehavior()
        }



        /**
         * Reads straight from UserIdStore rather than through AppEventLoggerImpl, unlike setUserId
         * below.
         */
        fun getUserId():String?{
            return UserIdStore.getUserId()
        }

        fun setUserId(context: Context, userId: String?) {
            AppEventLoggerImpl.setUserId(context, userId)
        }

        /**
         * Passes null for both the application id and the access token, leaving AppEventLoggerImpl
         * to handle those values itself.
         */
        fun newLogger(context: Context): AppEventLogger {
            return AppEventLogger(context, null, null)
        }

        fun flushAllEvents() {
            AppEventLoggerImpl.flushAllEvents()
        }

    }
}
