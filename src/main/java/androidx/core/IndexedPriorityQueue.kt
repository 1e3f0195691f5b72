/*
 * Keeps nodes in an array-backed binary min-heap ordered by their compareTo, and locks each public
 * operation on the queue itself. Every node records its owning queue and current slot, and swap
 * keeps that slot up to date, so remove can delete any node without a search. add appends and
 * sifts up, while poll and remove go through removeAt.
 */
package androidx.core

internal open class IndexedPriorityQueue<T> where T : HeapNode, T : Comparable<T> {
    @Volatile
    private var _size = 0
    private var heap: Array<T?>? = null

    fun add(ic: T) = synchronized(this) {
        // The back reference is what remove later checks to see whether the node is queued.
        ic.heap = this
        ensureCapacity()
        val index = size
        size = index + 1
        heap!![index] = ic
        ic.index = index
        siftUp(index)
    }

    fun peek(): T? = synchronized(this) { firstElement }

    /**
     * Starts with 4 slots and doubles when full: with size 4 in a 4-slot array, the array is
     * copied into 8 slots.
     */
    private fun ensureCapacity() = heap?.let {
        if (size >= it.size)
            heap = it.copyOf(size * 2)
    } ?: run {
        @Suppress("UNCHECKED_CAST")
        heap = arrayOfNulls<HeapNode>(4) as Array<T?>
    }

    fun remove(ic: T): Boolean =
        synchronized(this) {
            // A null heap means the node was never added or was already removed, so nothing
            // changes.
            if (ic.heap == null) {
                false
            } else {
                val index = ic.index
                removeAt(index)
                true
            }
        }

    /**
     * Moves the last node into the freed slot, then sifts it down if it is not smaller than its
     * parent, or up otherwise.
     */
    private fun removeAt(index: Int): T {
        val a = heap!!
        size--
        if (index < size) {
            swap(index, size)
            val parent = (index - 1) / 2
            if (index <= 0 || a[index]!! >= a[parent]!!) {
                siftDown(index)
            } else {
                swap(index, parent)
                siftUp(parent)
            }
        }
        // After the swap, the removed node sits in the old last slot; clearing that slot keeps
        // empty positions null.
        val ic = a[size]!!
        ic.heap = null
        ic.index = -1
        a[size] = null
        return ic
    }

    fun poll(): T? = synchronized(this) {
        if (size > 0) {
            removeAt(0)
        } else {
            null
        }
    }

    private fun siftDown(start: Int) {
        var childIndex = start
        while (childIndex * 2 + 1 < size) {
            val a = heap!!
            val leftIndex = childIndex * 2 + 1
            val rightIndex = leftIndex + 1
            var swapIndex = leftIndex
            if (rightIndex < size && a[rightIndex]!! < a[leftIndex]!!) {
                swapIndex = rightIndex
            }
            if (a[childIndex]!! <= a[swapIndex]!!) {
                return
            }
            swap(childIndex, swapIndex)
            childIndex = swapIndex
        }
    }

    private fun siftUp(start: Int) {
        var childIndex = start
        while (childIndex > 0) {
            val a = heap!!
            val parentIndex = (childIndex - 1) / 2
            // The parent of slot 5 is slot 2; the climb stops once the parent is no larger.
            if (a[parentIndex]!! <= a[childIndex]!!) return
            swap(childIndex, parentIndex)
            childIndex = parentIndex
        }
    }

    private fun swap(i: Int, j: Int) {
        val a = heap!!
        val tmp = a[j]!!
        val other = a[i]!!
        a[i] = tmp
        a[j] = other
        tmp.index = i
        other.index = j
    }

    /**
     * Slot 0 holds the smallest node, and it is null when the queue is empty because removeAt
     * clears each freed slot.
     */
    private val firstElement get() = heap?.firstOrNull()
    val isEmpty get() = size == 0
    private var size: Int
        get() = _size
        set(value) {
            _size = value
        }
}

// kotlinx's ThreadSafeHeapNode is internal: a node remembers its queue and slot.
internal interface HeapNode {
    /**
     * The owning queue is set on add and reset to null on removal, and index is -1 while the node
     * is outside any queue.
     */
    var heap: IndexedPriorityQueue<*>?
    var index: Int
}
