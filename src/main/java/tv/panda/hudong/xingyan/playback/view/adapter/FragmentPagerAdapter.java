/*
 * A ViewPager adapter that shows one fragment per page and recycles the fragments of pages that
 * leave the pager. instantiateItem and destroyItem only queue add and remove operations on one
 * shared FragmentTransaction, which is opened lazily. finishUpdate commits that transaction and
 * runs it at once. Fragments removed in destroyItem are kept in a scrap list and handed out again,
 * so subclasses get fresh fragments from getItem only when the scrap list is nearly empty.
 * setPrimaryItem moves the menu-visibility and user-visible hints to the fragment on screen. No
 * page state is saved or restored.
 */
package tv.panda.hudong.xingyan.playback.view.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    /**
     * Supplied by the caller; every add, remove and commit goes through this manager.
     */
    private final FragmentManager fragmentManager;
    /**
     * One open transaction shared by every instantiateItem and destroyItem call in a single pager
     * update; it is null between finishUpdate and the next change.
     */
    private FragmentTransaction curTransaction = null;
    /**
     * The fragment whose hints are currently on; it starts as null, before any page becomes
     * primary.
     */
    private Fragment currentPrimary = null;
    /**
     * Fragments removed from the manager and waiting for reuse, oldest first.
     */
    private List<Fragment> scrapFragments = new ArrayList<>();

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("FragmentPagerAdapter", "instantiateItem position: " + position);
        if (curTransaction == null) {
            // Opened on first need so that all changes in one update end up in a single commit.
            curTransaction = fragmentManager.beginTransaction();
        }


        // Reuse a removed fragment once more than one is waiting
        Fragment fragment = null;
        if (scrapFragments.size() > 1) {
            // A reused fragment keeps whatever arguments and state it had, so subclasses must
            // rebind it to the new position; VideoStatePagerAdapter does this by overwriting its
            // arguments.
            fragment = scrapFragments.remove(0);
        }
        if (fragment == null) {
            Log.e("FragmentPagerAdapter", "getItem position: " + position);
            fragment = getItem(position);
        }
        // The fragment is placed in the pager's own container by id, so the container must have an
        // id.
        curTransaction.add(container.getId(), fragment);

        if (fragment != currentPrimary) {
            // A new page starts hidden from menus and marked not visible; setPrimaryItem turns the
            // hints on only when the page becomes current.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    /**
     * Called only when no scrap fragment is handed out, so it must return a new fragment that is
     * not yet added to the manager.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.e("FragmentPagerAdapter", "destroyItem position: " + position);
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = (Fragment) object;
        // Removal is queued in the same transaction as the adds; the fragment is put in the scrap
        // list right away, though the removal only runs in finishUpdate.
        curTransaction.remove(fragment);
        scrapFragments.add(fragment);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Log.e("FragmentPagerAdapter", "setPrimaryItem position: " + position);
        Fragment fragment = (Fragment) object;
        // Runs only when the primary page changes, so repeated calls for the same page do nothing.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        Log.e("FragmentPagerAdapter", "finishUpdate");
        if (curTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state, and executePendingTransactions then runs it at once, so fragment views exist
            // before the pager calls isViewFromObject.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page matches its object when the view is the fragment's root view; before the
        // transaction runs, getView is still null and nothing matches.
        return ((Fragment) o).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation, and
        // restoreState below ignores what it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
