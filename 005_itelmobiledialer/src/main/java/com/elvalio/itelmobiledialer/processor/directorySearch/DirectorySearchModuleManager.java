package com.elvalio.itelmobiledialer.processor.directorySearch;

import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/** Directory search is on once the app gives a hook that takes the results. */
public class DirectorySearchModuleManager {

    /** Where search results go; getResult() is the list the results were added to. */
    public interface DirectorySearchHook {
        void addResult(ArrayList<ContactEntry> entries);

        List<ContactEntry> getResult();
    }

    private static final DirectorySearchModuleManager instance = new DirectorySearchModuleManager();
    private volatile DirectorySearchHook directorySearchHook;

    public static DirectorySearchModuleManager getAccess() {
        return instance;
    }

    public void setDirectorySearchHook(DirectorySearchHook hook) {
        directorySearchHook = hook;
    }

    public DirectorySearchHook getDirectorySearchHook() {
        return directorySearchHook;
    }

    public boolean isEnabled() {
        return directorySearchHook != null;
    }

    public String getDisableCause() {
        return isEnabled() ? "" : "no DirectorySearchHook set";
    }
}
