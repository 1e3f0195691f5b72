// Stand-in for LitePal's LitePalSupport (org.litepal, not served): base of the entities LitePal stores.
package org.litepal.crud

open class LitePalSupport {
    /** Row id; 0 until the object is saved. Transient, so JSON copies of an entity carry none. */
    @Transient
    internal var baseObjId: Long = 0
}
