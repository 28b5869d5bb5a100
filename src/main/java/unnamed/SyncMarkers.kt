/*
 * Holds two BracketedString marker objects as shared singleton constants.
 */
package unnamed

object SyncMarkers {
  val noDecision: Any = BracketedString("NO_DECISION")
  val retryAtomic: Any = BracketedString("RETRY_ATOMIC")
}
