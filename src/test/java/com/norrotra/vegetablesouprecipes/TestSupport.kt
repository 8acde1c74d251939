package com.norrotra.vegetablesouprecipes

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrotra.vegetablesouprecipes.datas.RealmDatabaseHelper
import com.norrotra.vegetablesouprecipes.utils.ViewADs
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs what the main looper has due, or what falls due within the given time. */
fun idle(millis: Long = 0) {
    if (millis == 0L) shadowOf(Looper.getMainLooper()).idle()
    else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

fun helper() = RealmDatabaseHelper(Realm.getDefaultInstance())

/** Starts the activity that an intent names, as the system would. */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
    // The ad cooldown is process-wide; each test starts without one.
    ViewADs.mCountDownTimer?.cancel()
    ViewADs.mGameIsInProgress = false
    ViewADs.mTimerMilliseconds = 0
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    idle()
    return activity
}

/** Starts the activity that the given activity asked for last. */
fun follow(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}

/** The texts of every TextView in a view, in order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** Every row of a list, each made and bound by its adapter whether it is on screen or not. */
fun items(list: RecyclerView): List<View> {
    @Suppress("UNCHECKED_CAST")
    val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (0 until adapter.itemCount).map { position ->
        adapter.createViewHolder(list, adapter.getItemViewType(position))
            .also { adapter.bindViewHolder(it, position) }.itemView
    }
}

/** Scrolls a list of sections to its end and back twice, so rows are rebound, then to its end again; gives the last section's title. */
fun titleAtEndAfterScrollingBackAndForth(list: RecyclerView): CharSequence {
        repeat(2) {
            list.scrollBy(0, 100_000)
            list.scrollBy(0, -100_000)
        }
        list.scrollBy(0, 100_000)
        val last = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView
    return last.findViewById<TextView>(R.id.tvTitle).text
}
