/*
 * Keeps one event channel per string key in a process-wide map, created on first request through
 * obtainEventBus or its two aliases. Posting launches an emit on a main-thread scope, and each
 * subscriber collects the flow inside its lifecycle owner's coroutine scope, so collection ends
 * with that owner. Every subscription also adds a lifecycle observer that marks the bus as
 * observed and, on destroy, drops the key from the map if no collector is left. The sticky variant
 * replays the latest value to new collectors.
 */
package com.obvinix.photo.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object FlowBus {
    /**
     * Entries are added only inside the synchronized obtainEventBus and removed by the destroy
     * handlers below.
     */
    private val eventBuses: MutableMap<String, EventBus<*>> = mutableMapOf()
    private val stickyEventBuses: MutableMap<String, StickEventBus<*>> = mutableMapOf()
    /**
     * MainScope runs on the main dispatcher, so post returns at once and any suspension while
     * emitting happens in the launched coroutine, not in the caller.
     */
    private val scope: CoroutineScope = MainScope()

    @Synchronized
    fun <T> obtainEventBus(key: String): EventBus<T> {
        // The first call for a key creates the bus, and later calls return that same instance
        // whatever T they ask for, so the unchecked cast only fails once a value of the wrong type
        // is used.
        var eventBus = eventBuses[key]
        if (eventBus == null){
            eventBus = EventBus<T>(key)
            eventBuses[key] = eventBus
        }
        @Suppress("UNCHECKED_CAST")
        return eventBus as EventBus<T>
    }

    fun <T> obtain(key: String): EventBus<T> = obtainEventBus(key)

    class KeyedValue<T> {
        var key: String? = null
        var value: T? = null
    }

    fun <T> with(key: String): EventBus<T> = obtainEventBus(key)

    open class EventBus<T>(protected val key: String) : LifecycleObserver {
        var observed = false
        private val flowLazy = lazy {createFlow()}
        private val mutableFlow by flowLazy
        // Reading mutableFlow here runs createFlow while the bus is being constructed, so a
        // subclass picks its buffer policy only through the override.
        val flow = mutableFlow.asSharedFlow()

        protected open fun createFlow() : MutableSharedFlow<T>{
            // No replay and five buffered slots: a value posted while nobody collects is dropped,
            // and a sixth pending value makes the emitting coroutine wait.
            return MutableSharedFlow<T>(0, 5, BufferOverflow.SUSPEND)
        }

        // 仅在尚未收到任何生命周期事件时注册
        fun registerOnce(lifecycleOwner: LifecycleOwner, action: (T)->Unit){
            // observed turns true on the first lifecycle event from any observer added by register
            // or registerOnce, and addObserver delivers catch-up events straight away, so after
            // any earlier registration this does nothing.
            if (!observed) {
                lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    observed = true
                    if (event == Lifecycle.Event.ON_DESTROY && mutableFlow.subscriptionCount.value <= 0){
                        eventBuses.remove(key)
                    }
                })
                lifecycleOwner.lifecycleScope.launch{
                    this@EventBus.flow.collect(OnceRegisterEmitter<T>(this@EventBus,action))
                }
            }
        }
        // Each call launches its own coroutine, so values posted in quick succession are not
        // guaranteed to arrive in posting order.
        fun post(value: T){
            scope.launch { mutableFlow.emit(value) }
        }
        fun observe(lifecycleOwner: LifecycleOwner, action: (t: T)->Unit) = register(lifecycleOwner, action)
        fun observeEvent(lifecycleOwner: LifecycleOwner, action: (t: T)->Unit) = register(lifecycleOwner, action)
        fun register(lifecycleOwner: LifecycleOwner, action: (t: T)->Unit){
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                observed = true
                if (event == Lifecycle.Event.ON_DESTROY && mutableFlow.subscriptionCount.value <= 0){
                    eventBuses.remove(key)
                }
            })
            lifecycleOwner.lifecycleScope.launch{
                flow.collect(RegisterEmitter<T>(this@EventBus,action))
            }
        }
        // Exceptions from action are caught and printed, so one failing handler does not cancel
        // the collecting coroutine.
        class OnceRegisterEmitter<T>(private val bus: EventBus<T>, private val action: (T) -> Unit): FlowCollector<T> {
            override suspend fun emit(value: T) {
                try{
                    "register: ${bus.flow}"
                    action(value)
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        class RegisterEmitter<T>(private val bus: EventBus<T>, private val action: (T) -> Unit): FlowCollector<T> {
            override suspend fun emit(value: T) {
                try{
                    "register: ${bus.flow}"
                    action(value)
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }
    class StickEventBus<T : Any> protected constructor() : EventBus<T>("") {
        protected override fun createFlow(): MutableSharedFlow<T> {
            // Replay 1 with DROP_OLDEST means emit never waits; if A then B is posted before
            // anyone subscribes, a new collector receives only B.
            return MutableSharedFlow<T>(1, 1, BufferOverflow.DROP_OLDEST)
        }
    }
}
