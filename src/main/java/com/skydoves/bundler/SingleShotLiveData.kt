/*
 * LiveData that lets only the first observe or observeForever call register, delivers one value to
 * it and then unregisters it. After that registration, setValue and postValue are ignored.
 */
package com.skydoves.bundler

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleShotLiveData<T>(value: T? = null) : MutableLiveData<T>() {

  companion object

  private val consumed: AtomicBoolean = AtomicBoolean(false)

  init {
    // The constructor value goes through setValue while nothing has observed yet, so it is kept as
    // the pending value.
    this.value = value
  }

  @MainThread
  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    if (consumed.compareAndSet(false, true)) {
      super.observe(
        owner,
        object : Observer<T> {
          override fun onChanged(value: T) {
            observer.onChanged(value)
            // Removes the wrapper, which is what was registered; the caller's own observer was
            // never added.
            removeObserver(this)
          }
        }
      )
    }
  }

  @MainThread
  override fun observeForever(observer: Observer<in T>) {
    if (consumed.compareAndSet(false, true)) {
      super.observeForever(
        object : Observer<T> {
          override fun onChanged(value: T) {
            observer.onChanged(value)
            removeObserver(this)
          }
        }
      )
    }
  }

  override fun postValue(value: T?) {
    if (!consumed.get()) {
      super.postValue(value)
    }
  }

  @MainThread
  override fun setValue(value: T?) {
    if (!consumed.get()) {
      super.setValue(value)
    }
  }
}
