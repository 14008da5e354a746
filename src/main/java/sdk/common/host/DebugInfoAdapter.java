/*
 * Shows a list of DebugInfo name and value pairs in a RecyclerView, with one inflated row per
 * entry. The row layout and its two text views are looked up through DynamicR by resource name and
 * type. The RecyclerView callbacks hand off to createItemViewHolder and bindItemViewHolder. Every
 * method except the constructor first lets PatchProxy supply a result, and runs its own body only
 * when that call returns null. Binding also attaches a long-press handler that copies the row's
 * value to the clipboard.
 */
package sdk.common.host;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.android.ClipboardCompat;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DebugInfoAdapter extends RecyclerView.Adapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held by reference as passed in; a null list is reported as zero items, so no row is ever
     * bound.
     */
    private ArrayList<DebugInfo> items;

    public static class DebugInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;

        public DebugInfoViewHolder(View view) {
            super(view);
            // Both ids must exist in the row layout, otherwise findViewById yields null and the
            // setText calls during binding throw.
            this.nameView = (TextView) view.findViewById(DynamicR.getResId("tv_name", "id"));
            this.valueView = (TextView) view.findViewById(DynamicR.getResId("tv_value", "id"));
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (RecyclerView.ViewHolder) proxy.result;
        }
        return createItemViewHolder(viewGroup, i);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, changeQuickRedirect, false, "cd15f68c685a3ce9b5835e845296a820") == null) {
            bindItemViewHolder((DebugInfoViewHolder) viewHolder, i);
        }
    }

    public DebugInfoAdapter(ArrayList<DebugInfo> arrayList) {
        this.items = arrayList;
    }

    public DebugInfoViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, "69cb3992923de94263013b40bf22cd48");
        if (proxy != null) {
            return (DebugInfoViewHolder) proxy.result;
        }
        // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row to
        // its parent.
        return new DebugInfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(DynamicR.getResId("jaldalix_item_debug_info", "layout"), viewGroup, false));
    }

    public void bindItemViewHolder(DebugInfoViewHolder debugInfoViewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{debugInfoViewHolder, new Integer(i)}, this, changeQuickRedirect, false, "e66a30bcc862f375ac77befaea6cfc75") == null) {
            // Position i indexes straight into items, so it must be below items.size().
            DebugInfo debugInfo = this.items.get(i);
            debugInfoViewHolder.nameView.setText(debugInfo.name);
            debugInfoViewHolder.valueView.setText(debugInfo.value);
            // long press copies the value to the clipboard
            debugInfoViewHolder.valueView.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onLongClick(View view) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, "3e95f4740df4b95fd99ce41f2b428f29");
                    if (proxy != null) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    Context context = view.getContext();
                    // The value is read from the DebugInfo captured at bind time; when the holder
                    // is bound again, its new listener replaces this one.
                    String str = debugInfo.value;
                    try {
                        // A missing context or an empty value skips the copy, but the toast below
                        // is still attempted.
                        if (!(context == null || StringUtils.isEmpty(str))) {
                            ClipboardCompat.setText(context, "", str);
                        }
                        // Duration 0 is Toast.LENGTH_SHORT; the text is the item's name followed
                        // by a note that it was copied to the clipboard.
                        Toast.makeText(context, debugInfo.name + "已复制到粘贴板", 0).show();
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        }
    }

    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "04c60b8e0c82ce95723ae77eee48c242");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        ArrayList<DebugInfo> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }
}
