/*
 * Builds a five-link chain of request handlers and keeps each link, so release can mark them all
 * pending. Before build every node is null, so release does nothing.
 */
package unnamed

import android.content.Context

class ModuleChain {
    private var firstNode: StoragePermissionHandler? = null
    private var secondNode: PhotoRotateHandler? = null
    private var thirdNode: ParamHandler? = null
    private var fourthNode: ImageTaskHandler? = null
    private var fifthNode: WebSocketProgressHandler? = null


    /**
     * Links storage permission, rotate, param, ImageTaskHandler and WebSocketProgressHandler in that order and returns
     * the head. Calling it again replaces all nodes.
     */
    fun build(context: Context): RequestHandler {
        firstNode = StoragePermissionHandler(context)
        secondNode = PhotoRotateHandler(context)
        thirdNode = ParamHandler()
        fourthNode = ImageTaskHandler(context)
        fifthNode = WebSocketProgressHandler()
        // Each node forwards to the next, so a request given to the returned head passes through
        // all five in the order built.
        firstNode?.let { it.setNext(secondNode!!) }
        secondNode?.let { it.setNext(thirdNode!!) }
        thirdNode?.let { it.setNext(fourthNode!!) }
        fourthNode?.let { it.setNext(fifthNode!!) }
        return firstNode!!
    }

    /**
     * Marks every link that exists as pending.
     */
    fun release() {
        firstNode?.markPending()
        secondNode?.markPending()
        thirdNode?.markPending()
        fourthNode?.markPending()
        fifthNode?.markPending()
    }


}
