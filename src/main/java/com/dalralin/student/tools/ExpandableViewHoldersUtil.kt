package com.dalralin.student.tools

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Rows with an area that opens and closes, at most one row of a list open at a time.
 */
object ExpandableViewHoldersUtil {

    private const val ARROW_OPEN = 180f
    private const val ARROW_CLOSED = 0f

    interface Expandable {
        fun getExpandView(): View
    }

    /**
     * Which row of one list is open, and the helper of the holder showing it.
     */
    private class OpenState {
        var position = RecyclerView.NO_POSITION
        var opened: WeakReference<KeepOneHolder<*>>? = null
        var openedHolder: WeakReference<RecyclerView.ViewHolder>? = null
    }

    /**
     * Lists are told apart by adapter; holders not bound to one share a single state.
     */
    private val states = WeakHashMap<Any, OpenState>()
    private val unboundKey = Any()

    private fun stateOf(holder: RecyclerView.ViewHolder): OpenState {
        val key: Any = holder.bindingAdapter ?: unboundKey
        return states.getOrPut(key) { OpenState() }
    }

    /**
     * One per view holder: bind shows the holder's area open or closed for its position, toggle
     * opens it (closing the list's other open row) or closes it, turning the arrow.
     */
    class KeepOneHolder<VH> where VH : RecyclerView.ViewHolder, VH : Expandable {

        private var arrow: ImageView? = null

        fun bind(holder: VH, pos: Int) {
            val state = stateOf(holder)
            val open = pos != RecyclerView.NO_POSITION && state.position == pos
            show(holder, open)
            if (open) {
                state.opened = WeakReference(this)
                state.openedHolder = WeakReference(holder)
            }
        }

        fun toggle(holder: VH, arrow: ImageView) {
            this.arrow = arrow
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            val state = stateOf(holder)
            if (state.position == pos) {
                state.position = RecyclerView.NO_POSITION
                state.opened = null
                state.openedHolder = null
                show(holder, false)
            } else {
                val previous = state.opened?.get()
                val previousHolder = state.openedHolder?.get()
                if (previous != null && previousHolder != null && previousHolder !== holder
                    && previousHolder.bindingAdapterPosition == state.position
                ) {
                    previous.close(previousHolder)
                }
                state.position = pos
                state.opened = WeakReference(this)
                state.openedHolder = WeakReference(holder)
                show(holder, true)
            }
        }

        private fun close(holder: RecyclerView.ViewHolder) {
            (holder as? Expandable)?.getExpandView()?.visibility = View.GONE
            arrow?.rotation = ARROW_CLOSED
        }

        private fun show(holder: VH, open: Boolean) {
            holder.getExpandView().visibility = if (open) View.VISIBLE else View.GONE
            arrow?.rotation = if (open) ARROW_OPEN else ARROW_CLOSED
        }
    }
}
