/*
 * Shows a recipe's instructions as numbered text rows, built from a RealmList the caller passes
 * in. The number comes from the row's position at bind time, not from the stored data. The init
 * block opens a Realm and builds a RealmDatabaseHelper on it. That Realm stays open until the
 * adapter is detached, which closes it.
 */
package com.norrotra.vegetablesouprecipes.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrotra.vegetablesouprecipes.R
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.models.RecipeInstructions

import io.realm.Realm
import io.realm.RealmList

class RecipeInstructionsAdapter(private val context: Context, listItems: RealmList<RecipeInstructions>) :
    RecyclerView.Adapter<RecipeInstructionsAdapter.ViewHolder>() {
    private var listItems: RealmList<RecipeInstructions> = RealmList()
    private var realm: Realm? = null
    private var realmDatabaseHelper: RealmDatabaseHelper? = null

    init {
        // Keeps the caller's list itself, so the numbering follows that list's order.
        this.listItems = listItems
        realm = Realm.getDefaultInstance()
        realmDatabaseHelper = RealmDatabaseHelper(realm!!)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.recipe_instructions_custom_layout, viewGroup, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val rowItem = listItems[position]
        // The number is position plus one, so position 0 shows "1. " followed by the instruction
        // and position 4 shows "5. "; a null row would print as "null".
        holder.instructionsText.text = "${position+1}. ${rowItem?.getInstruction()}"
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val instructionsText: TextView = itemView.findViewById(R.id.instructions_text)
    }

    // A list lets go of its adapter when it is given a new one; this adapter's Realm goes with it.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        realm?.close()
    }
}
