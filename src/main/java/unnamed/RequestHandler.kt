package unnamed

abstract class RequestHandler  {

    /**
     * When null, process drops the request without calling the callback unless this handler is
     * pending.
     */
    protected var nextHandler: RequestHandler? = null
    private var pending =false

    fun isPending() = pending

    fun setPending(value: Boolean) {
        pending = value
    }


    fun markPending() {
        pending = true
    }

    abstract  fun handleRequest(params: BaseModel2, g: EventCallback?)


    // A pending handler answers the request itself once instead of passing it down the chain
    fun process(params: BaseModel2, g:EventCallback?) {
        if (pending) {
            // Cleared first, so it answers one request only.
            pending = false
            g?.onName(params.name)
        } else nextHandler?.handleRequest(params, g)
    }

    fun setNext(nextHandler: RequestHandler) {
        this.nextHandler = nextHandler
    }
}
