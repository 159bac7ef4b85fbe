package com.hikvision.hikconnect.cameralist.home.pad.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.home.pad.adapter.manager.PadBaseHolderManager
import unnamed.CardHolder

/**
 * The card list: each card is a manager and the item it binds; the list asks the manager of each card for a holder
 * and binds the item into it.
 */
class CardList(val cards: List<Pair<Any, Any>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val managers = mutableListOf<Any>()

    override fun getItemCount() = cards.size

    override fun getItemViewType(position: Int): Int {
        val manager = cards[position].first
        if (manager !in managers) managers += manager
        return managers.indexOf(manager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (val manager = managers[viewType]) {
        is PadBaseHolderManager<*, *> -> manager.createHolder(parent)
        else -> (manager as BaseViewHolderManager).createViewHolder(parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (manager, item) = cards[position]
        if (manager is PadBaseHolderManager<*, *>) (manager as PadBaseHolderManager<Any, RecyclerView.ViewHolder>).bind(item, holder)
        else (manager as BaseViewHolderManager).bindViewHolder(item, holder as CardHolder)
    }
}
