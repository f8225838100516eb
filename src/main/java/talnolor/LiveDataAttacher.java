/*
 * Swaps the LiveData that supplies a bottom navigation bar's items, moving the bar's observer from
 * the old source to the new one.
 */
package talnolor;

import androidx.lifecycle.LiveData;

import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

public final class LiveDataAttacher implements Runnable {
    public final BottomNavigationBar navigationBar;
    public final LiveData liveData;

    public LiveDataAttacher(BottomNavigationBar bottomNavigationBar, LiveData liveData) {
        this.navigationBar = bottomNavigationBar;
        this.liveData = liveData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = BottomNavigationBar.maxItemCount;
        BottomNavigationBar bottomNavigationBar = this.navigationBar;
        boolean attachedToWindow = bottomNavigationBar.isAttachedToWindow();
        NavigationItemsObserver observer = bottomNavigationBar.itemsObserver;
        // The observer is moved only while the bar is attached to the window; when detached, only
        // the reference is replaced and the new source is not observed here.
        if (attachedToWindow) {
            LiveData oldLiveData = bottomNavigationBar.itemsLiveData;
            if (oldLiveData != null) {
                oldLiveData.removeObserver(observer);
            }
        }
        bottomNavigationBar.itemsLiveData = this.liveData;
        if (bottomNavigationBar.isAttachedToWindow()) {
            bottomNavigationBar.itemsLiveData.observeForever(observer);
        }
    }
}
