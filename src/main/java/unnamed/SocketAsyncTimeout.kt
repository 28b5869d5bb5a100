/*
 * Ties an inherited async timeout to a socket: when the timeout fires, timedOut closes the socket,
 * and timeouts surface as a SocketTimeoutException carrying any cause.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * An async timeout that closes a socket when it times out.
 */
internal class SocketAsyncTimeout(
  private val socket: Socket,
) : se() {
  override fun newTimeoutException(cause: IOException?): IOException {
    return SocketTimeoutException("timeout").apply {
      if (cause != null) {
        initCause(cause)
      }
    }
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      PlatformLogger.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      // AssertionErrors that SocketErrors.isGetsocknameError does not recognize are rethrown;
      // recognized ones are only logged.
      if (!SocketErrors.isGetsocknameError(e)) throw e

      PlatformLogger.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    }
  }
}
