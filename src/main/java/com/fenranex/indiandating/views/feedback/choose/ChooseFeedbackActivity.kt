/*
 * Lets the user pick a feedback category from a settings-style list and then moves on to the
 * send-feedback screen. onCreate sets the layout and toolbar, attaches a SettingsAdapter to the
 * recycler view, registers the click listener, and only then fills in the five options, so the
 * adapter exists before addMenuOptions uses it. Any option click opens SendFeedbackActivity the
 * same way, without passing which option was chosen.
 */
package com.fenranex.indiandating.views.feedback.choose

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity
import com.fenranex.indiandating.views.user.settings.SettingsAdapter
import com.fenranex.indiandating.views.user.settings.SettingsItem
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder

import kotlinx.android.synthetic.main.activity_choose_feedback.*

class ChooseFeedbackActivity : BaseActivity() {

    // lateinit: assigned in onCreate and must be set before addMenuOptions or the click listener
    // touches it.
    private lateinit var adapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_choose_feedback)

        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(this, recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object: SettingsAdapter.OnItemClickListener {
            // position and viewHolder are ignored, so every category leads to the same screen.
            override fun onItemClick(position: Int, viewHolder: SettingsOptionViewHolder) {
                SendFeedbackActivity.open(activity)
            }
        })
        addMenuOptions()
    }

    private fun addMenuOptions() {
        // Each entry is a sub-menu option with 0 as its second argument and a fixed Spanish title
        // and description.
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Tengo una idea", "Si tienes alguna idea para mejorar la app, compártela con nosotros"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Encontré un error", "Si algo no te funciona o encontraste un error, dinos cómo sucedió, y lo solucionaremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Tengo una duda", "Si tienes alguna duda mientras usas la app o algo no esta muy claro, dínoslo, y lo mejoraremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "No me gusta", "Si algo no te gusta en la app, dínoslo, y lo mejoraremos"))
        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 0, "Otros", "Cualquier otra cosa relacionada con la app, nos ayudas a mejorar"))
    }

    companion object {
        /**
         * Starts this screen from any BaseActivity with a plain intent that carries no extras.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, ChooseFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
