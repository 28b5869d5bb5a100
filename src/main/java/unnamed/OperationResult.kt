/*
 * A mutable result holder: an int code starting at 0, and a RequestResult starting as SUCCESS.
 */
package unnamed

class OperationResult {
    var code = 0
    var result: RequestResult = RequestResult.SUCCESS
}
