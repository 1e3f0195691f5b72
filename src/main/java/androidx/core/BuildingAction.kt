package androidx.core

/** Actions of the building screen (BuildingViewModel.handleAction). */
sealed class BuildingAction {
    /** Buy building [id] with diamonds; [code] names it to the server. */
    class Buy(private val code: Int, private val id: Int) : BuildingAction() {
        fun code() = code
        fun id() = id
    }

    /** Add one of building [id]. */
    class Add(private val id: Int) : BuildingAction() {
        fun id() = id
    }

    /** Post game event [type] for building [id]. */
    class PostEvent(private val id: Int, private val type: Int) : BuildingAction() {
        fun id() = id
        fun type() = type
    }
}
