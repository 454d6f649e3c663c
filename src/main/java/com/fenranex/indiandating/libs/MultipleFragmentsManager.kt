/*
 * Adds each fragment to the container hidden and remembers it by tag in insertion order. select
 * then shows the fragment with the given tag and hides every other one in a single transaction, so
 * a tag must be added before it can be shown.
 */
package com.fenranex.indiandating.libs

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Keeps several fragments in one container and shows one of them at a time, by tag.
 */
class MultipleFragmentsManager(private val activity: AppCompatActivity, private val containerId: Int) {

    private val fragments = LinkedHashMap<String, Fragment>()

    fun addItem(fragment: Fragment, tag: String) {
        fragments[tag] = fragment
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .hide(fragment)
            .commit()
    }

    fun select(tag: String) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        for ((fragmentTag, fragment) in fragments) {
            // An unknown tag matches no entry, so every fragment is hidden.
            if (fragmentTag == tag) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }
}
