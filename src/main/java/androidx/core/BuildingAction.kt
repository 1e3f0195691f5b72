package androidx.core

/** Actions of the building screen (BuildingViewModel.handleAction). */
sealed class BuildingAction {
    /** Buy building [id] with diamonds; [code] names it to the server. */
    class a(private val code: Int, private val id: Int) : BuildingAction() {
        fun a() = code
        fun b() = id
    }

    /** Add one of building [id]. */
    class b(private val id: Int) : BuildingAction() {
        fun a() = id
    }

    /** Post game event [type] for building [id]. */
    class c(private val id: Int, private val type: Int) : BuildingAction() {
        fun a() = id
        fun b() = type
    }
}
