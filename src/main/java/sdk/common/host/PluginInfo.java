/*
 * Describes one plugin by plugin code and package name. The SerializedName keys map JSON fields
 * onto it, and Parcelable lets it travel in an Android Parcel. writeToParcel writes the code and
 * then the name, and the Parcel constructor reads them back in that same order, so the two must
 * change together. CREATOR sends createFromParcel through readFromParcel to that constructor, and
 * newArray through createArray.
 */
package sdk.common.host;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PluginInfo implements Parcelable{
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("plugin_code")
    public int pluginCode;

    @SerializedName("package_name")
    public String packageName;


    /**
     * packageName comes back null if a null string was written.
     */
    protected PluginInfo(Parcel in) {
        pluginCode = in.readInt();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, "444fdb8de89009edbbd64fcbb410f286") != null) {
            return;
        }
        dest.writeInt(this.pluginCode);
        dest.writeString(this.packageName);
    }

    @Override
    public int describeContents() {
        // Zero because neither field holds a file descriptor.
        return 0;
    }

    /**
     * The platform locates this public static field named CREATOR by reflection when it rebuilds
     * instances from a Parcel.
     */
    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public PluginInfo readFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, "8c4e9fd597d1d1a310f7baf33701f0c1");
            if (result != null) {
                return (PluginInfo) result.result;
            }
            return new PluginInfo(source);
        }

        public PluginInfo[] createArray(int size) {
            // Elements start out null; the caller fills them.
            return new PluginInfo[size];
        }

        @Override
        public PluginInfo createFromParcel(Parcel source) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, "8c4e9fd597d1d1a310f7baf33701f0c1");
            if (result != null) {
                return (PluginInfo) result.result;
            }
            return readFromParcel(source);
        }

        @Override
        public PluginInfo[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, "546fecfd763d0a13ab57fd051cfa7ad3");
            if (result != null) {
                return (PluginInfo[]) result.result;
            }
            return createArray(size);
        }
    };
}
