/*
 * Base fragment that reloads its data through the subclass's loadData() every time it resumes.
 */
package com.elvalio.itelmobiledialer.arch;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

public abstract class LazyFragment extends Fragment {
    /**
     * Starts empty rather than null.
     */
    protected String currentSearchString = "";

    public abstract void loadData();

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        Timber.i("LazyFragment");
    }
}
