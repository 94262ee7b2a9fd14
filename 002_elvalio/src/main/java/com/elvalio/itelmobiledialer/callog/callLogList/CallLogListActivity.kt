/*
 * Shows the call log by placing a new CallLogListFragment in the layout's holder, under a toolbar
 * whose up button closes the screen. The companion start launches it from any Context.
 */
package com.elvalio.itelmobiledialer.callog.callLogList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.elvalio.itelmobiledialer.dialer.dialpad.DialPadActivity
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class CallLogListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_log_list)
        ViewSetup.setUpToolbar(this, getString(R.string.calls),true)
        // This runs on every creation, including recreation after a configuration change, so any
        // restored fragment in the holder is swapped for a fresh one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.callLogListHolder, CallLogListFragment.newInstance()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }

        // Every menu item is reported as handled, but only the home (up) item finishes the
        // activity.
        return true
    }

    /**
     * The clicked View is used only to get a Context for opening the dial pad.
     */
    fun openDialPad(view: View) {
        DialPadActivity.start(view.context)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            Intent(context, CallLogListActivity::class.java).let {
                context.startActivity(it)
            }
        }
    }

}
