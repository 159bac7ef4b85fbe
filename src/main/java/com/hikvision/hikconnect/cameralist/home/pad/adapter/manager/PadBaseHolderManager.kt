package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Pad dashboard card manager: makes the holder of one card kind from [layoutId] and binds items [T] into it.
 */
abstract class PadBaseHolderManager<T, VH : RecyclerView.ViewHolder> {

    abstract val layoutId: Int

    abstract fun createHolder(parent: ViewGroup): VH

    open fun bind(item: T, holder: VH) {
    }

    protected fun inflateView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
}
