/*
 * Supplies one view per share type for ShareItemLayout: a built-in icon chosen by type, which may
 * be replaced by an image loaded from the item's iconUrl, above a single-line title. getView
 * builds the views in code when no view is passed in and keeps the icon and title in a ViewHolder
 * stored as the view's tag, so a recycled view is rebound without being rebuilt. bindView resets
 * the icon and its cache-key tag before any load, which lets ShareImageListener ignore responses
 * for an earlier item.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ShareItemAdapter extends BaseAdapter {

    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private List<ShareSortItem> shareTypes;
    private Context context;

    public ShareItemAdapter(List<ShareSortItem> shareTypes, Context context) {
        this.shareTypes = shareTypes;
        // Only the application context is kept, so item views are built with it, not with the
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return shareTypes == null ? 0 : shareTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return shareTypes == null ? null : shareTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShareSortItem item = (ShareSortItem) getItem(position);

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            //宽高
            final int dotSize = Util.dipToPixel(context, 50);

            LinearLayout item_root = new LinearLayout(context);
            convertView = item_root;
            item_root.setOrientation(LinearLayout.VERTICAL);
            ImageView icon = new PressTintImageView(this, context);
            item_root.addView(icon, new LinearLayout.LayoutParams(dotSize, dotSize));
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 10);
            TextView title = new TextView(context);
            title.setAlpha(0.65f);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            title.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            title.setIncludeFontPadding(false);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            item_root.addView(title, new LinearLayout.LayoutParams(dotSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Each item gets a 15 dp right margin; ShareDialog subtracts this from the row's right
            // padding.
            item_root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) item_root.getLayoutParams()).rightMargin = Util.dipToPixel2(context, 15);

            holder.icon = icon;
            holder.title = title;
        } else {
            // A recycled view must carry the ViewHolder tag set by an earlier getView.
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, item);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * A null item leaves the view as it was.
     */
    private void bindView(ViewHolder holder, ShareSortItem item) {
        if (item != null) {
            holder.icon.setImageDrawable(iconFor(item));
            // Clearing the tag first makes any pending load from an earlier binding fail
            // ShareImageListener's key check.
            holder.icon.setTag(R.id.bitmap_str_key, null);
            if (!StringUtil.isEmpty(item.iconUrl)) {
                // The key is the cache directory path followed by the MD5 of the URL, so the same
                // URL always gives the same key.
                String key = PATH.getCacheDir() + MD5.getMD5(item.iconUrl);
                holder.icon.setTag(R.id.bitmap_str_key, key);
                VolleyLoader.getInstance().get(item.iconUrl, key, new ShareImageListener(this, holder));
            }
            holder.title.setText(item.title);
        }
    }

    /**
     * Returns null for a type with no case here, and setImageDrawable(null) shows no image.
     */
    private Drawable iconFor(ShareSortItem item) {
        Drawable icon = null;
        if (item != null && context != null) {
            switch (item.type) {
                case ShareUtil.TYPE_WX:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_wx);
                    break;
                case ShareUtil.TYPE_WXP:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_wxf);
                    break;
                case ShareUtil.TYPE_SINA:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_sina);
                    break;
                case ShareUtil.TYPE_QQ:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_qq);
                    break;
                case ShareUtil.TYPE_QQZONE:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_qqzone);
                    break;
                case ShareUtil.TYPE_OTHER:
                    icon = context.getResources().getDrawable(R.drawable.share_icon_other);
                    break;
            }
        }
        return icon;
    }

    /**
     * Kept as each item view's tag; ShareImageListener reads icon from it.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
