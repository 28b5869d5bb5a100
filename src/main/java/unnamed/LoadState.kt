/*
 * Four load states: complete, loading, failed and reached the end.
 */
package unnamed

enum class LoadState {
    Complete,
    Loading,
    Fail,
    End
}
