/*
 * Keeps one shared list of search listeners and broadcasts search events to them. The single
 * instance is created on first use. Screens register with addListener and unregister with
 * removeListener. notifyListener passes a keyword and data type to each registered listener, and
 * notifyClear tells each one to clear.
 */
package com.welnono.mtha_app_android.search.utils;

import java.util.ArrayList;
import java.util.List;

public class SearchManager {

    private List<ISearchTextListener> list;

    private static SearchManager instance;

    /**
     * The instance is created on the first call, and every later call returns that same object, so
     * all callers share one listener list.
     */
    public static SearchManager getInstance() {
        if (SearchManager.instance == null) {
            SearchManager.instance = new SearchManager();
        }
        return SearchManager.instance;
    }

    private SearchManager() {
        list = new ArrayList<ISearchTextListener>();
    }

    /**
     * The contains check stores each listener at most once, so adding it again does not cause
     * duplicate callbacks.
     */
    public void addListener(ISearchTextListener iSearchTextListener) {
        if (!list.contains(iSearchTextListener)) {
            list.add(iSearchTextListener);
        }
    }

    /**
     * Listeners are called in the order they were added, each with the same keyword and dataType.
     */
    public void notifyListener(String keyword, final int dataType) {
        for (ISearchTextListener iSearchTextListener : list) {
            iSearchTextListener.searchTextChange(keyword,dataType);
        }
    }

    public void notifyClear() {
        for (ISearchTextListener iSearchTextListener : list) {
            iSearchTextListener.searchClear();
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(ISearchTextListener iSearchTextListener) {
        if (list.contains(iSearchTextListener)) {
            list.remove(iSearchTextListener);
        }
    }

    public interface ISearchTextListener {
        void searchTextChange(String keyword,int dataType);
        void searchClear();
    }

}
