/*
 * Shows the homepage "life" section: a show window sized to 30% of the screen height above a grid
 * of menu cells. onCreateView inflates both views, then onActivityCreated attaches an empty
 * LifeListAdapter and starts loader 498, whose LifeMenuTask result replaces the adapter's list
 * when it finishes. A tap reads the MenuItem that the adapter stored on the cell view. It opens
 * the in-app browser when the item has a jump URL, and otherwise opens a screen or a fixed web
 * address chosen by the item ID. The show window gets this fragment's resume and pause calls, and
 * it reloads its local data after login.
 */
package com.fenvinex.ezhan.resident.ui.homepage.life;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.LifeMenuTask;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;
import com.fenvinex.ezhan.resident.ui.browser.CommonBrowserActivity;
import com.fenvinex.ezhan.resident.ui.homepage.HomepageBaseFragment;
import com.fenvinex.ezhan.resident.ui.life.bill.BillActivity;
import com.fenvinex.ezhan.resident.ui.life.bulletin.BulletinActivity;
import com.fenvinex.ezhan.resident.ui.life.repair.RepairListActivity;
import com.fenvinex.ezhan.resident.ui.life.yellowpage.YellowPageActivity;
import com.fenvinex.ezhan.resident.AppConfig;

public class LifeFragment extends HomepageBaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Returned by getTAG().
     */
    public static final String TAG = LifeFragment.class.getCanonicalName();

    private GridView mLifeGridView;
    LifeListAdapter mListAdapter;

    private LifeShowWindow mLifeShowWindow;

    /**
     * Fixed external addresses opened in the in-app browser for the service item IDs 6 to 10, used
     * only when the tapped item has no jump URL of its own.
     */
    final private static String LIFE_URL_HOUSEKEEPING = "http://www.yunjiazheng.com/";
    final private static String LIFE_URL_RENTAL = "http://zu.anjuke.com/";
    final private static String LIFE_URL_RESERTATION = "http://m.ele.me/";
    final private static String LIFE_URL_MARKET = "http://chaoshi.tmall.com/";
    final private static String LIFE_URL_CARWASHING = "http://www.chezdao.com/";

    /**
     * The arguments bundle stays empty, and nothing in this class reads it.
     */
    public static LifeFragment newInstance() {
        LifeFragment fragment = new LifeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LifeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.homepage_life, container,
                false);

        mLifeShowWindow = (LifeShowWindow) view
                .findViewById(R.id.homepage_life_showwindo);
        mLifeGridView = (GridView) view
                .findViewById(R.id.homepage_life_gridview);

        // The fragment handles grid taps itself through onItemClick.
        mLifeGridView.setOnItemClickListener(this);

        // set height of show window
        int screenHeight = getActivity().getWindowManager()
                .getDefaultDisplay().getHeight();
        ViewGroup.LayoutParams layoutParams = mLifeShowWindow
                .getLayoutParams();
        // Example: a 1920 px tall screen gives (int)(1920 * 0.3) = 576 px for the show window.
        layoutParams.height = (int) ((double) screenHeight * 0.3);
        mLifeShowWindow.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run first, because onLoadFinished writes into mListAdapter and that field
        // is set there.
        initViews();
        loadLifeList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The show window field is assigned only in onCreateView, so this guard covers calls made
        // before a view exists.
        if (mLifeShowWindow != null) {
            mLifeShowWindow.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mLifeShowWindow != null) {
            mLifeShowWindow.onPause();
        }
    }

    private void initViews() {
        // The adapter starts with an empty list, so the grid shows no cells until the loader
        // delivers menu items.
        mListAdapter = new LifeListAdapter(getActivity());
        mLifeGridView.setAdapter(mListAdapter);

        mListAdapter.notifyDataSetChanged();

        mLifeShowWindow.initDatas(getActivity());
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    private void loadLifeList() {
        // Skipped while the fragment is not attached, because the loader manager belongs to the
        // host activity.
        if (getActivity() != null) {
            // initLoader reuses an existing loader with the same id, so destroying 498 first makes
            // every call build a fresh LifeMenuTask and reload.
            getActivity().getLoaderManager().destroyLoader(498);

            Bundle args = new Bundle();

            getActivity().getLoaderManager().initLoader(
                    498, args, mLoaderCallbacks);
        }
    }

    @Override
    public void loadDataAfterLogin() {
        if (getActivity() != null) {
            // Runs only while attached. It refreshes both the menu grid and the show window's
            // local data.
            super.loadDataAfterLogin();

            loadLifeList();
            if (mLifeShowWindow != null) {
                mLifeShowWindow.loadLocalDatas();
            }
        }
    }

    /** LoaderCallbacks **/
    private LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {
        @Override
        public Loader<ResultException> onCreateLoader(int id, Bundle args) {
            // Ids 498 and 497 both build a LifeMenuTask from the given args. Any other id returns
            // null.
            switch (id) {
                case 498:
                case 497:
                    return new LifeMenuTask(getActivity(), args);
                default:
                    return null;
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultException> loader) {
        }

        @Override
        public void onLoadFinished(Loader<ResultException> loader,
                ResultException result) {
            // Destroying the loader as soon as its result arrives means the next loadLifeList
            // starts a new load instead of getting this cached result again.
            getActivity().getLoaderManager().destroyLoader(loader.getId());
            switch (loader.getId()) {
                case 498:
                case 497:
                    LifeMenuTask task = (LifeMenuTask) loader;
                    // A null menuItems list leaves the current cells in place, but the grid is
                    // still told to redraw.
                    if (task.menuItems != null) {
                        mListAdapter.setList(task.menuItems);
                    }
                    mListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The item comes from the tag that LifeListAdapter.getView set under tag_first, not from
        // position.
        MenuItem menuItem = (MenuItem) view.getTag(R.id.tag_first);
        // A non-empty jump URL takes priority over the item ID. The ID switch runs only when the
        // URL is empty.
        if (!TextUtils.isEmpty(menuItem.getJumpUrl())) {
            startBrowseUrl(menuItem.getJumpUrl(), menuItem.getName());
        } else {
            switch (menuItem.getID()) {
                case LifeListAdapter.LIFE_ITEM_URL:
                    startBrowseUrl(menuItem.getJumpUrl(), menuItem.getName());
                    break;
                case LifeListAdapter.LIFE_ITEM_BULLETIN:
                    startBulletinActivity(menuItem.getName());
                    break;
                case LifeListAdapter.LIFE_ITEM_BILL:
                    startBillActivity(menuItem.getName());
                    break;
                case LifeListAdapter.LIFE_ITEM_REPAIR:
                    startRepairActivity(menuItem.getName());
                    break;
                case LifeListAdapter.LIFE_ITEM_YELLOWPAGE:
                    startYellowPageActivity(menuItem.getName());
                    break;
                case LifeListAdapter.LIFE_ITEM_HOUSEKEEPING:
                    // The service items pass no title, so the browser bundle gets no title entry.
                    startBrowseUrl(LIFE_URL_HOUSEKEEPING, null);
                    break;
                case LifeListAdapter.LIFE_ITEM_RENTAL:
                    startBrowseUrl(LIFE_URL_RENTAL, null);
                    break;
                case LifeListAdapter.LIFE_ITEM_RESERTATION:
                    startBrowseUrl(LIFE_URL_RESERTATION, null);
                    break;
                case LifeListAdapter.LIFE_ITEM_MARKET:
                    startBrowseUrl(LIFE_URL_MARKET, null);
                    break;
                case LifeListAdapter.LIFE_ITEM_CARWASHING:
                    startBrowseUrl(LIFE_URL_CARWASHING, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The four screen launchers share one pattern: nothing opens when isApartmentEmpty() is true,
     * and the title extra is added only when it is non-empty.
     */
    private void startBulletinActivity(String title) {
        if (!isApartmentEmpty()) {
            Intent intent = new Intent(getActivity(), BulletinActivity.class);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("com.fenvinex.ezhan.resident.title", title);
            }
            startActivity(intent);

            // The transition override has to come right after startActivity to replace that
            // launch's default animation.
            if (AppConfig.getEnabled()) {
                getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    private void startRepairActivity(String title) {
        if (!isApartmentEmpty()) {
            Intent intent = new Intent(getActivity(), RepairListActivity.class);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("com.fenvinex.ezhan.resident.title", title);
            }
            startActivity(intent);

            if (AppConfig.getEnabled()) {
                getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    private void startBillActivity(String title) {
        if (!isApartmentEmpty()) {
            Intent intent = new Intent(getActivity(), BillActivity.class);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("com.fenvinex.ezhan.resident.title", title);
            }
            startActivity(intent);

            if (AppConfig.getEnabled()) {
                getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    private void startYellowPageActivity(String title) {
        if (!isApartmentEmpty()) {
            Intent intent = new Intent(getActivity(), YellowPageActivity.class);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("com.fenvinex.ezhan.resident.title", title);
            }
            startActivity(intent);

            if (AppConfig.getEnabled()) {
                getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
            }
        }
    }

    /**
     * Unlike the screen launchers, this method has no apartment check. The URL and the optional
     * title travel in a nested Bundle stored under the bundle extra key.
     */
    private void startBrowseUrl(String url, String title) {
        Intent intent = new Intent(getActivity(), CommonBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.fenvinex.ezhan.resident.browser.url", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("com.fenvinex.ezhan.resident.browser.title", title);
        }
        intent.putExtra("com.fenvinex.ezhan.resident.bundle", bundle);
        getActivity().startActivity(intent);

        if (AppConfig.getEnabled()) {
            getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
        }
    }
}
