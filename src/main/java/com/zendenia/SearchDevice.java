/*
 * Wraps a native device-search object: the constructor creates it with a reference to this object,
 * searchDevice starts a search, and onSearchResult passes each JSON result string to the observer
 * given at construction; dispose releases the handle unless it is zero.
 */
package com.zendenia;

public class SearchDevice {

    public interface Observer {
        void onSearchResult(String json);
    }

    private static final String TAG = "Search";
    private final long nativeSearch;
    private Observer observer;

    static {
        System.loadLibrary("BCNetSDK");
    }

    public SearchDevice(Observer observer) {
        this.observer = observer;
        // observer is assigned before this is handed to the native side.
        this.nativeSearch = nativeSearchCreate(this);
    }

    public void dispose() {
        if (nativeSearch != 0) {
            nativeSearchDelete(nativeSearch);
        }
    }

    public void searchDevice() {
        nativeSearchSearchDevice(nativeSearch);
    }

    public void onSearchResult(String json) {
        observer.onSearchResult(json);
    }

    private native long nativeSearchCreate(Object obj);

    private native void nativeSearchDelete(long nativePtr);

    private native void nativeSearchSearchDevice(long nativePtr);

}
