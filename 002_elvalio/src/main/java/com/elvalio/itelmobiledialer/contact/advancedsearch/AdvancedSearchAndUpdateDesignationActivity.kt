/*
 * Hosts AdvancedSearchAndUpdateDesignationFragment in one of two modes, chosen by a boolean intent
 * extra: designation update or advanced search. start writes the flag into the intent. onCreate
 * copies it into a companion field before it builds the fragment and picks the toolbar title. The
 * up button finishes the activity.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.R

class AdvancedSearchAndUpdateDesignationActivity: BaseActivity() {

    val logger = TaggedLogger("advancedSearch")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the fragment is created, since getInstance and the title choice
        // both read the flag it sets.
        readData()

        setContentView(R.layout.activity_advanced_search)
        val advancedSearchFragment = AdvancedSearchAndUpdateDesignationFragment.getInstance(isForDesignationUpdate)
        val toolBarTitle = if(isForDesignationUpdate) {
            getString(R.string.update_designation)
        } else {
            getString(R.string.advancedSearch)
        }
        ViewSetup.setUpToolbar(this, toolBarTitle, true)
        supportFragmentManager.beginTransaction()
                .replace(R.id.advancedSearchFragmentHolder, advancedSearchFragment, "ASF").commit()

    }

    private fun readData() {
        intent?.let {
            isForDesignationUpdate = it.getBooleanExtra("isForDesignationUpdate", false)
        }
    }

    /**
     * Returns true for any item, so no menu selection is passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }

        return true
    }


    companion object {
        /**
         * This flag lives in the companion object, so all instances share it. Each onCreate
         * overwrites it from its intent, and it falls back to false when the extra is absent.
         */
        private var isForDesignationUpdate = false

        @JvmStatic
        fun start(context: Context, isForDesignationUpdate: Boolean) {
            Intent(context, AdvancedSearchAndUpdateDesignationActivity::class.java).let {
                // The key must match the one readData reads, or the activity opens in
                // advanced-search mode.
                it.putExtra("isForDesignationUpdate", isForDesignationUpdate)
                context.startActivity(it)
            }
        }
    }
}
