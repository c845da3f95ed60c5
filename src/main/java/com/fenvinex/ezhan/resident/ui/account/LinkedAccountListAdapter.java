/*
 * Supplies the two rows of the linked-account list, QQ at position 0 and WeChat at 1, matching the
 * positions LinkedAccountActivity.onItemClick switches on. Each bind rereads the active account
 * from SettingsStore, so calling notifyDataSetChanged after the stored account changes is enough
 * to flip a row between its bind and unbind labels.
 */
package com.fenvinex.ezhan.resident.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.settings.SettingsStore;

public class LinkedAccountListAdapter extends BaseAdapter {
    private Context mContext;

    public LinkedAccountListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Fixed at two rows; positions past 1 would fall to the default branch of getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data of their own; the position alone selects the platform.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated when none can be recycled or a recycled one lacks a holder; inflating
        // with a null parent ignores the layout root's params.
        if ((convertView == null) || (convertView.getTag() == null)) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.account_linked_item, null);
            viewHolder.mIconTextView = (ImageView)convertView.findViewById(R.id.iconImageView);
            viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
            viewHolder.mBindTextView = (TextView)convertView.findViewById(R.id.bindTextView);
            viewHolder.mUnbindTextView = (TextView)convertView.findViewById(R.id.unbindTextView);
            convertView.setTag(viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        boolean canShow = false;
        Account account = SettingsStore.getActiveAccount(mContext);
        // Without an active account, icon, title and labels stay as inflated or as the recycled
        // row left them.
        if (account != null) {
            switch (position) {
                case 0:
                    viewHolder.mIconTextView.setImageResource(R.drawable.ic_sharesdk_qq);
                    viewHolder.mTitleTextView.setText(R.string.common_qq);
                    // An empty country shows the bind label for QQ, just as an empty birthday does
                    // for WeChat below: the same tests onItemClick uses to choose link or unlink.
                    canShow = TextUtils.isEmpty(account.getCountry());
                    break;
                case 1:
                    viewHolder.mIconTextView.setImageResource(R.drawable.ic_sharesdk_wechat);
                    viewHolder.mTitleTextView.setText(R.string.common_wechat);
                    canShow = TextUtils.isEmpty(account.getBirthday());
                    break;
                default:
                    break;
            }
            if (canShow) {
                viewHolder.mBindTextView.setVisibility(View.VISIBLE);
                viewHolder.mUnbindTextView.setVisibility(View.GONE);
            } else {
                viewHolder.mBindTextView.setVisibility(View.GONE);
                viewHolder.mUnbindTextView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches the four row views looked up once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    public static class ViewHolder {
        private ImageView mIconTextView;
        private TextView mTitleTextView;
        private TextView mBindTextView;
        private TextView mUnbindTextView;
    }
}
