/*
 * Lock-free circular doubly linked list node; a head starts with _next and _prev pointing to
 * itself. _next is authoritative and holds a successor, a RemovedNode marker meaning this node is
 * logically deleted, or a PrioritizedItem descriptor that readers help finish in getNext. _prev is
 * only a hint that findValidPrev repairs by walking forward, unlinking marked nodes on the way.
 * Inserts CAS a predecessor's _next and then call correctPrev; removals mark first and unlink
 * afterwards.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public open class LockFreeLinkedNode {
    @JvmField
    @Volatile
    public var _next: Any = this

    @JvmField
    @Volatile
    public var _prev: Any = this

    @Volatile
    private var _removedRef: Any? = null

    /**
     * lazySet caches one marker; racing callers may each build one, and either works because both
     * wrap this node.
     */
    public fun getOrCreateRemoved(): RemovedNode {
        var node = this._removedRef as RemovedNode?
        if (node == null) {
            node = RemovedNode(this)
            REMOVED_REF_UPDATER.lazySet(this, node)
        }
        return node
    }

    public open fun isRemoved(): Boolean {
        return this.getNext() is RemovedNode
    }

    /**
     * This is not a pure query: it calls markRemoved, so true means this call just marked the
     * node. A node that is already marked, or one linked only to itself, gives false.
     */
    public open fun isAvailable(): Boolean {
        return this.markRemoved() == null
    }

    public fun getNextNode(): LockFreeLinkedNode {
        return LockFreeNodeUtils.toNode(this.getNext())
    }

    /**
     * Helps each descriptor found in _next until a plain value appears, so callers see only a node
     * or a RemovedNode.
     */
    public fun getNext(): Any {
        while (true) {
            val node = this._next
            if (node !is PrioritizedItem) {
                return node
            }
            node.process(this)
        }
    }

    /**
     * Walks forward from the _prev hint to the node whose _next is this and CASes that node into
     * _prev. The walk restarts whenever a CAS loses or a descriptor is helped. Marked nodes are
     * unlinked from the last live node seen (node3), or stepped back over through _prev if none
     * has been seen yet. Returns null if this is removed or op outranks a blocking descriptor, and
     * returns op's holder when op is met.
     */
    public fun findValidPrev(op: PrioritizedItem?): LockFreeLinkedNode? {
        l1@ while (true) {
            val node = this._prev as LockFreeLinkedNode
            var node2 = node
            while (true) {
                var node3: LockFreeLinkedNode? = null
                while (true) {
                    val action = node2._next
                    if (action === this) {
                        if (node === node2) {
                            return node2
                        } else if (!PREV_UPDATER.compareAndSet(this, node, node2)) {
                            continue@l1
                        } else {
                            return node2
                        }
                    } else if (this.isRemoved()) {
                        return null
                    } else if (action === op) {
                        return node2
                    } else {
                        if (action is PrioritizedItem) {
                            if (op != null && op.hasHigherPriorityThan(action)) {
                                return null
                            }
                            action.process(node2)
                            continue@l1
                        }
                        if (action is RemovedNode) {
                            if (node3 != null) {
                                // unlink the removed node2 from node3 and go on from node3
                                if (!NEXT_UPDATER.compareAndSet(
                                        node3,
                                        node2,
                                        action.ref
                                    )
                                ) {
                                    continue@l1
                                }
                                node2 = node3
                                break
                            }
                            node2 = node2._prev as LockFreeLinkedNode
                            continue
                        }
                        val nextNode = action as LockFreeLinkedNode
                        node3 = node2
                        node2 = nextNode
                    }
                }
            }
        }
    }

    public fun skipRemovedPrev(start: LockFreeLinkedNode): LockFreeLinkedNode {
        var node = start
        while (node.isRemoved()) {
            node = node._prev as LockFreeLinkedNode
        }
        return node
    }

    /**
     * Moves next._prev to this, but stops once this no longer points at next, so a stale
     * predecessor cannot overwrite a newer hint. If this was removed meanwhile, next repairs its
     * own _prev.
     */
    public fun correctPrev(next: LockFreeLinkedNode) {
        var node: LockFreeLinkedNode
        do {
            node = next._prev as LockFreeLinkedNode
            if (this.getNext() !== next) {
                return
            }
        } while (!PREV_UPDATER.compareAndSet(next, node, this))
        if (this.isRemoved()) {
            next.findValidPrev(null)
        }
    }

    public fun findPrev(): LockFreeLinkedNode {
        return findValidPrev(null) ?: skipRemovedPrev(_prev as LockFreeLinkedNode)
    }

    /**
     * Removes and returns the first node after this head, or null when the list is empty. If the
     * first node is already marked, its unlinking is helped before the retry.
     */
    public fun nextIf(): LockFreeLinkedNode? {
        while (true) {
            val next = this.getNext() as LockFreeLinkedNode
            if (next === this) return null
            if (next.isAvailable()) return next
            next.helpDelete()
        }
    }

    /**
     * This node must already be marked; the marker's wrapped successor starts the repair that
     * unlinks this node.
     */
    public fun helpDelete() {
        (this.getNext() as RemovedNode).ref.removeSelf()
    }

    /**
     * Swaps the successor for a RemovedNode that wraps it. Returns null only when this call did
     * the marking, after the successor has unlinked this node. A marked node returns the wrapped
     * successor, a self-linked node returns itself, and a lost CAS retries.
     */
    public tailrec fun markRemoved(): LockFreeLinkedNode? {
        val node = this.getNext()
        if (node is RemovedNode) {
            return node.ref
        }
        if (node === this) {
            return node as LockFreeLinkedNode
        }
        val nextNode = node as LockFreeLinkedNode
        val removed = nextNode.getOrCreateRemoved()
        return if (NEXT_UPDATER.compareAndSet(
                this,
                node,
                removed
            )
        ) {
            nextNode.findValidPrev(null)
            null
        } else {
            this.markRemoved()
        }
    }

    /**
     * Skips forward past marked nodes to the first live one, whose prev repair unlinks the marked
     * nodes before it.
     */
    public fun removeSelf() {
        var node = this
        while (true) {
            val action = node.getNext()
            if (action !is RemovedNode) {
                break
            } else {
                node = action.ref
            }
        }

        node.findValidPrev(null)
    }

    /**
     * Appends at the tail of this head, retrying from a fresh predecessor whenever addNext's CAS
     * loses.
     */
    public fun addLast(node: LockFreeLinkedNode) {
        while (!findPrev().addNext(node, this)) {}
    }

    /**
     * qs is linked to this before it is published. The CAS succeeds only while this still points
     * to itself, so a non-empty list returns false and leaves qs unlinked.
     */
    public fun addOneIfEmpty(qs: LockFreeLinkedNode): Boolean {
        PREV_UPDATER.lazySet(qs, this)
        NEXT_UPDATER.lazySet(qs, this)
        while (true) {
            val node = this.getNext()
            if (node !== this) {
                return false
            }

            if (NEXT_UPDATER.compareAndSet(
                    this,
                    this,
                    qs
                )
            ) {
                break
            }
        }
        qs.correctPrev(this)
        return true
    }

    override fun toString(): String = "${this::classSimpleName}@$hexAddress"

    /**
     * lazySet is enough for node's links because the CAS below publishes node. False means this no
     * longer points at next and nothing changed.
     */
    public fun addNext(node: LockFreeLinkedNode, next: LockFreeLinkedNode): Boolean {
        PREV_UPDATER.lazySet(node, this)
        NEXT_UPDATER.lazySet(node, next)

        if (!NEXT_UPDATER.compareAndSet(
                this,
                next,
                node
            )
        ) return false

        node.correctPrev(next)
        return true
    }

    // Returns 0 if the descriptor could not be linked, 1 if the operation succeeded, 2 if it failed
    public fun tryCondAddNext(node: LockFreeLinkedNode, next: LockFreeLinkedNode, condAdd: CondAddOp): Int {
        PREV_UPDATER.lazySet(node, this)
        NEXT_UPDATER.lazySet(node, next)
        condAdd.insert = next

        if (!NEXT_UPDATER.compareAndSet(this, next, condAdd)) return 0

        return if (condAdd.process(this) == null) 1 else 2
    }

    // Descriptor placed into `_next` while [node] is being linked in front of [insert]
    public abstract class CondAddOp(
        @JvmField val node: LockFreeLinkedNode
    ) : AtomicOperation<LockFreeLinkedNode>() {

        @JvmField var insert: LockFreeLinkedNode? = null

        /**
         * Puts node on success, or the saved insert on failure, back into affected._next. Only the
         * thread that wins that CAS fixes insert's _prev.
         */
        override fun complete(affected: LockFreeLinkedNode, failure: Any?) {
            val success = failure == null
            val update: LockFreeLinkedNode? = if (success) node else insert
            if (update != null && NEXT_UPDATER.compareAndSet(affected, this, update) && success) {
                node.correctPrev(insert!!)
            }
        }
    }

    public class OpMarker : PrioritizedItem()

    companion object {
        @JvmField
        val NEXT_UPDATER: AtomicReferenceFieldUpdater<LockFreeLinkedNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeLinkedNode::class.java,
                Any::class.java,
                "_next"
            )

        @JvmField
        val PREV_UPDATER: AtomicReferenceFieldUpdater<LockFreeLinkedNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeLinkedNode::class.java,
                Any::class.java,
                "_prev"
            )

        @JvmField
        val REMOVED_REF_UPDATER: AtomicReferenceFieldUpdater<LockFreeLinkedNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                LockFreeLinkedNode::class.java,
                Any::class.java,
                "_removedRef"
            )

    }
}
