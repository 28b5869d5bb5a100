/*
 * Walks a CompactHashTable by slot index, with subclasses choosing through getElement what each
 * slot yields. next and remove compare the table's modification count with the recorded one and
 * throw ConcurrentModificationException on a mismatch.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class HashCollectionIterator implements Iterator {
  public final CompactHashTable map;
  public int expectedModCount;
  public int nextIndex;
  public int lastIndex;

  public HashCollectionIterator(CompactHashTable table, IteratorToken token) {
    this.map = table;
    this.expectedModCount = CompactHashTable.modCount(table);
    this.nextIndex = table.firstIndex();
    this.lastIndex = -1;
  }

  public final void checkForComodification() {
    if (CompactHashTable.modCount(this.map) != this.expectedModCount) {
      throw new ConcurrentModificationException();
    }
  }

  public abstract Object getElement(int index);

  @Override
  public final boolean hasNext() {
    if (this.nextIndex < 0) {
      return false;
    }
    return true;
  }

  @Override
  public final Object next() {
    checkForComodification();
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    int index = this.nextIndex;
    this.lastIndex = index;
    Object element = getElement(index);
    this.nextIndex = this.map.indexAfter(this.nextIndex);
    return element;
  }

  @Override
  public final void remove() {
    checkForComodification();
    boolean hasLast = true;
    // A value of -1 means next has not run since the last remove.
    if (this.lastIndex < 0) {
      hasLast = false;
    }
    StateChecks.checkState(hasLast, "no calls to next() since the last call to remove()");
    // Raised by 32 before the removal, so later checks pass only if that removal changes the
    // table's count by the same step.
    this.expectedModCount += 32;
    CompactHashTable table = this.map;
    Object[] keys = table.keys;
    // Throws NullPointerException here if the key array is null.
    keys.getClass();
    table.remove(keys[this.lastIndex]);
    this.nextIndex--;
    this.lastIndex = -1;
  }
}
