/*
 * Supplies the cells of the life menu grid from its own list of MenuItem. setList replaces that
 * list in place. getView inflates a cell or reuses a recycled one, using a ViewHolder to cache the
 * child lookups. It draws either a remote icon or a local background with a dashed circle and an
 * icon, and sets the title. Each cell view carries its MenuItem under tag_first, which the
 * fragment's click handler reads. The static initList fills a caller's list with nine built-in
 * items, and the LIFE_ITEM_* constants are the IDs the fragment routes on.
 */
package com.fenvinex.ezhan.resident.ui.homepage.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class LifeListAdapter extends BaseAdapter {
    /**
     * These IDs are matched in LifeFragment.onItemClick. LIFE_ITEM_URL is the only one that
     * initList never builds.
     */
    public static final int LIFE_ITEM_URL = 1;
    public static final int LIFE_ITEM_BULLETIN = 2;
    public static final int LIFE_ITEM_YELLOWPAGE = 3;
    public static final int LIFE_ITEM_BILL = 4;
    public static final int LIFE_ITEM_REPAIR = 5;
    public static final int LIFE_ITEM_HOUSEKEEPING = 6;
    public static final int LIFE_ITEM_RENTAL = 7;
    public static final int LIFE_ITEM_RESERTATION = 8;
    public static final int LIFE_ITEM_MARKET = 9;
    public static final int LIFE_ITEM_CARWASHING = 10;

    private Context mContext;
    private List<MenuItem> mList;

    /**
     * The inset in pixels around the dashed circle, read once in the constructor from a dimension
     * resource.
     */
    private int mDashPadding = 0;

    public LifeListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<MenuItem>();

        mDashPadding = mContext.getResources().getDimensionPixelSize(
                R.dimen.homepage_life_listitem_dash_padding);
    }

    /**
     * Copies the items into the adapter's own list, clearing it first so repeated calls don't
     * stack duplicates. A null list throws at addAll. The caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setList(List<MenuItem> list) {
        mList.clear();
        mList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID. The menu ID lives in the MenuItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // A new cell is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.homepage_life_listitem, null);

            viewHolder = new ViewHolder();

            viewHolder.mBgImageView = (ImageView) view
                    .findViewById(R.id.bgImageView);
            viewHolder.mIconImageView = (ImageView) view
                    .findViewById(R.id.iconImageView);
            viewHolder.mTitleTextView = (TextView) view
                    .findViewById(R.id.titleTextView);

            // The holder uses the view's default tag and the MenuItem uses tag_first, so the two
            // tags coexist on the same cell.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MenuItem menuItem = mList.get(position);

        // Cells are recycled, so each branch resets the background, the padding and the icon
        // visibility. Otherwise a reused cell would keep the other branch's look.
        if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
            ImageDisplayHelper.displayThumbnail(menuItem.getIconUrl(),
                    viewHolder.mBgImageView, ImageDisplayHelper.ImageType.DEFAULT);
            viewHolder.mBgImageView
                    .setBackgroundResource(R.color.transparent);
            viewHolder.mBgImageView.setPadding(0, 0, 0, 0);
            viewHolder.mIconImageView.setVisibility(View.GONE);
        } else {
            // Local look: the item's background drawable, the dashed circle drawn inset by
            // mDashPadding, and the item's icon shown on top.
            viewHolder.mBgImageView.setBackgroundResource(menuItem.getBgID());
            viewHolder.mBgImageView.setPadding(mDashPadding, mDashPadding,
                    mDashPadding, mDashPadding);
            viewHolder.mBgImageView
                    .setImageResource(R.drawable.ic_circle_dash);
            viewHolder.mIconImageView.setVisibility(View.VISIBLE);
            viewHolder.mIconImageView.setImageResource(menuItem.getIconID());
        }

        // A non-empty name wins. Otherwise the title falls back to the item's string resource,
        // TextID.
        if (!TextUtils.isEmpty(menuItem.getName())) {
            viewHolder.mTitleTextView.setText(menuItem.getName());
        } else {
            viewHolder.mTitleTextView.setText(menuItem.getTextID());
        }

        // Set again on every bind, so a recycled cell always carries the item at its current
        // position.
        view.setTag(R.id.tag_first, menuItem);
        return view;
    }

    /**
     * The built-in items have no name, icon URL or jump URL. Their text therefore comes from
     * TextID, and the fragment routes them by ID to a screen or a fixed address.
     */
    public static void initList(List<MenuItem> list) {
        MenuItem bulletinItem = new MenuItem();
        bulletinItem.setID(LIFE_ITEM_BULLETIN);
        bulletinItem.setBgID(R.drawable.bg_life_bulletin);
        bulletinItem.setIconID(R.drawable.ic_life_bulletin);
        bulletinItem.setTextID(R.string.life_home_bulletin);

        MenuItem billItem = new MenuItem();
        billItem.setID(LIFE_ITEM_BILL);
        billItem.setBgID(R.drawable.bg_life_property_bill);
        billItem.setIconID(R.drawable.ic_life_property_bill);
        billItem.setTextID(R.string.life_home_property_bill);

        MenuItem repairItem = new MenuItem();
        repairItem.setID(LIFE_ITEM_REPAIR);
        repairItem.setBgID(R.drawable.bg_life_house_repair);
        repairItem.setIconID(R.drawable.ic_life_house_repair);
        repairItem.setTextID(R.string.life_home_house_repair);

        MenuItem yellowPageItem = new MenuItem();
        yellowPageItem.setID(LIFE_ITEM_YELLOWPAGE);
        yellowPageItem.setBgID(R.drawable.bg_life_yellowpages);
        yellowPageItem.setIconID(R.drawable.ic_life_yellowpages);
        yellowPageItem.setTextID(R.string.life_home_yellowpages);
        
        MenuItem housekeepingItem = new MenuItem();
        housekeepingItem.setID(LIFE_ITEM_HOUSEKEEPING);
        housekeepingItem.setBgID(R.drawable.bg_life_housekeeping);
        housekeepingItem.setIconID(R.drawable.ic_life_housekeeping);
        housekeepingItem.setTextID(R.string.life_home_housekeeping);
        
        MenuItem marketItem = new MenuItem();
        marketItem.setID(LIFE_ITEM_MARKET);
        marketItem.setBgID(R.drawable.bg_life_market);
        marketItem.setIconID(R.drawable.ic_life_market);
        marketItem.setTextID(R.string.life_home_market);
        
        MenuItem rentalItem = new MenuItem();
        rentalItem.setID(LIFE_ITEM_RENTAL);
        rentalItem.setBgID(R.drawable.bg_life_rental_center);
        rentalItem.setIconID(R.drawable.ic_life_rental_center);
        rentalItem.setTextID(R.string.life_home_rental_center);
        
        MenuItem reservationItem = new MenuItem();
        reservationItem.setID(LIFE_ITEM_RESERTATION);
        reservationItem.setBgID(R.drawable.bg_life_reservation);
        reservationItem.setIconID(R.drawable.ic_life_reservation);
        reservationItem.setTextID(R.string.life_home_reservation);
        
        MenuItem carwashingItem = new MenuItem();
        carwashingItem.setID(LIFE_ITEM_CARWASHING);
        carwashingItem.setBgID(R.drawable.bg_life_car_washing);
        carwashingItem.setIconID(R.drawable.ic_life_car_washing);
        carwashingItem.setTextID(R.string.life_home_car_washing);

        // The passed list is cleared first. The items are then added in display order, which
        // differs from their numeric ID order.
        list.clear();
        list.add(bulletinItem);
        list.add(billItem);
        list.add(repairItem);
        list.add(yellowPageItem);
        list.add(housekeepingItem);
        list.add(marketItem);
        list.add(rentalItem);
        list.add(reservationItem);
        list.add(carwashingItem);
    }

    /**
     * Caches the three child views, so findViewById runs only when a cell is first inflated.
     */
    private static class ViewHolder {
        ImageView mBgImageView;
        ImageView mIconImageView;
        TextView mTitleTextView;
    }
}
