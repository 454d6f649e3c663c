/*
 * Shows a static offline screen for responsive conversations by inflating its layout once the base
 * activity has been created.
 */
package com.fenranex.indiandating.views.conversation.responsive

import android.os.Bundle

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity

class ResponsiveConversationsOfflineActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_responsive_conversations_offline)
    }

}
