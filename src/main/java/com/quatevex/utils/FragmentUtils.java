package com.quatevex.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FragmentUtils. Fragment transactions on the activity's support fragment manager.
 * A fragment put on the back stack uses its tag as the back stack entry name.
 */
public final class FragmentUtils {
    /**
     * Created lazily on the first getInstance call.
     */
    private static FragmentUtils instance;

    /**
     * Instantiates a new fragment utils.
     */
    private FragmentUtils() {
    }

    /**
     * Gets the single instance of FragmentUtils.
     *
     * @return single instance of FragmentUtils
     */
    public static synchronized FragmentUtils getInstance() {
        if (instance == null) {
            instance = new FragmentUtils();
        }
        return instance;
    }

    /**
     * Replaces whatever the container shows with the fragment.
     *
     * @param activity          the activity
     * @param fragmentContainer the container
     * @param fragment          the fragment
     * @param tag               the tag, also the back stack entry name
     * @param addToBack         true to add the transaction to the back stack
     */
    public void replaceFragment(FragmentActivity activity, int fragmentContainer, Fragment fragment,
                                String tag, boolean addToBack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(fragmentContainer, fragment, tag);
        if (addToBack) {
            transaction.addToBackStack(tag);
        }
        // Callers commit from delayed and database callbacks too, after the state may be saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment on top of what the container shows.
     *
     * @param activity          the activity
     * @param fragmentContainer the container
     * @param fragment          the fragment
     * @param tag               the tag, also the back stack entry name
     * @param addToBack         true to add the transaction to the back stack
     */
    public void addFragment(FragmentActivity activity, int fragmentContainer, Fragment fragment,
                            String tag, boolean addToBack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragmentContainer, fragment, tag);
        if (addToBack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops the top back stack entry, which undoes the last transaction in the container.
     *
     * @param activity          the activity
     * @param fragmentContainer the container
     */
    public void popFragment(FragmentActivity activity, int fragmentContainer) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Pops the back stack down to and including the last entry with this tag.
     *
     * @param activity the activity
     * @param tag      the tag
     */
    public void popFragment(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops every back stack entry, one at a time.
     *
     * @param activity the activity
     */
    public void clearBackStack(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Pops the whole back stack in one go.
     *
     * @param activity the activity
     */
    public void clearAllStack(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops the whole back stack before returning.
     *
     * @param activity the activity
     */
    public void clearAllStackImmediate(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Gets the fragment now shown: the last added fragment that has a view.
     *
     * @param activity the activity
     * @return the top fragment, or null when none is shown
     */
    public Fragment getTopFragmentStack(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Gets the names of the back stack entries, oldest first.
     *
     * @param activity the activity
     * @return the list of entry names
     */
    public List<String> getStackList(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<String> stackList = new ArrayList<>();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            stackList.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
        return stackList;
    }

    /**
     * Gets the fragment in the container.
     *
     * @param activity          the activity
     * @param fragmentContainer the container
     * @return the fragment, or null
     */
    public Fragment getFragment(FragmentActivity activity, int fragmentContainer) {
        return findFragmentById(activity, fragmentContainer);
    }

    /**
     * Gets the fragment with the tag.
     *
     * @param activity the activity
     * @param tag      the tag
     * @return the fragment, or null
     */
    public Fragment getFragment(FragmentActivity activity, String tag) {
        return findFragmentByTag(activity, tag);
    }

    /**
     * Finds the fragment by its container id.
     *
     * @param activity          the activity
     * @param fragmentContainer the container
     * @return the fragment, or null
     */
    public Fragment findFragmentById(FragmentActivity activity, int fragmentContainer) {
        return activity.getSupportFragmentManager().findFragmentById(fragmentContainer);
    }

    /**
     * Finds the fragment by its tag.
     *
     * @param activity the activity
     * @param tag      the tag
     * @return the fragment, or null
     */
    public Fragment findFragmentByTag(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
