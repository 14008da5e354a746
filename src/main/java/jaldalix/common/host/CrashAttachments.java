/*
 * Keeps lists of user attachments per crash type in two separate maps. It also holds a custom
 * key/value map and an optional crash filter for a crash report to read. The public add and remove
 * methods expand CrashType.ALL into LAUNCH, JAVA, CUSTOM_JAVA, NATIVE, ANR and DART. They pass
 * each concrete type to a private helper that creates or edits the list for that key. The getters
 * return the stored list itself. Every method first offers the call to PatchProxy and skips its
 * own body when that returns a result.
 */
package jaldalix.common.host;

import com.ralnevan.insight.AttachUserData;
import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.ICrashFilter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 崩溃附件信息
 */
public class CrashAttachments {
    /**
     * This static field is shared by all instances and passed to every PatchProxy.proxy call in
     * this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //附件
    private Map<CrashType, List<AttachUserData>> attachments = new HashMap<>();
    //另一组附件
    private Map<CrashType, List<AttachUserData>> extraAttachments = new HashMap<>();
    //用户自定义数据
    public Map<String, String> customData = new HashMap<>();
    //崩溃数据过滤器
    public ICrashFilter crashFilter = null;

    private void addToAttachments(CrashType type, AttachUserData attachment) {
        // A non-null result means a patch has handled the call, so the local body is skipped.
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "a0cdbf0502b915982cc642d5181e4eb5") != null) {
            return;
        }
        List<AttachUserData> ls;
        // Creates the list on the first attachment for a type, and later calls append to that same
        // list. Adding one attachment twice therefore stores it twice.
        if (attachments.get(type) == null) {
            ls = new ArrayList<>();
            attachments.put(type, ls);
        } else {
            ls = attachments.get(type);
        }
        ls.add(attachment);
    }

    private void addToExtraAttachments(CrashType type, AttachUserData attachment) {
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "9c1c9f67b75536b1ddf5e6868ff1bdf8") != null) {
            return;
        }
        List<AttachUserData> ls;
        // Creates lists lazily, as addToAttachments does, but in extraAttachments.
        if (extraAttachments.get(type) == null) {
            ls = new ArrayList<>();
            extraAttachments.put(type, ls);
        } else {
            ls = extraAttachments.get(type);
        }
        ls.add(attachment);
    }

    private void removeFromAttachments(CrashType type, AttachUserData attachment) {
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "e5ac9ce3d6df24af6af0b86449c0bb35") != null) {
            return;
        }
        List<AttachUserData> ls = attachments.get(type);
        // A missing list means nothing was ever added for this type. List.remove drops only the
        // first equal entry, and an emptied list stays in the map.
        if (ls != null) {
            ls.remove(attachment);
        }
    }

    private void removeFromExtraAttachments(CrashType type, AttachUserData attachment) {
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "0f7981b167d5d5a6144941737e81fc46") != null) {
            return;
        }
        // Removes the same way as removeFromAttachments, but from extraAttachments.
        List<AttachUserData> ls = extraAttachments.get(type);
        if (ls != null) {
            ls.remove(attachment);
        }
    }

    public void addAttachment(AttachUserData attachment, CrashType type) {
        if (PatchProxy.proxy(new Object[]{attachment, type}, this, changeQuickRedirect, false,
                "dc306c1bdd41331c0d14b978ec19b1b5") != null) {
            return;
        }
        // ALL fans out to five types here, and reassigning type to DART lets the shared final call
        // cover the sixth. An attachment added with ALL ends up in six lists.
        if (type == CrashType.ALL) {
            addToAttachments(CrashType.LAUNCH, attachment);
            addToAttachments(CrashType.JAVA, attachment);
            addToAttachments(CrashType.CUSTOM_JAVA, attachment);
            addToAttachments(CrashType.NATIVE, attachment);
            addToAttachments(CrashType.ANR, attachment);
            type = CrashType.DART;
        }
        addToAttachments(type, attachment);
    }

    public void removeAttachment(CrashType type, AttachUserData attachment) {
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "4a62d36deaaf90200306ce9ad955f8be") != null) {
            return;
        }
        // Mirrors the expansion in addAttachment, so one call with ALL removes an attachment from
        // all six lists.
        if (type == CrashType.ALL) {
            removeFromAttachments(CrashType.LAUNCH, attachment);
            removeFromAttachments(CrashType.JAVA, attachment);
            removeFromAttachments(CrashType.CUSTOM_JAVA, attachment);
            removeFromAttachments(CrashType.NATIVE, attachment);
            removeFromAttachments(CrashType.ANR, attachment);
            type = CrashType.DART;
        }
        removeFromAttachments(type, attachment);
    }

    public void putCustomData(Map<? extends String, ? extends String> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "dda41a70efcf64495e75f1e50e589bb7")
                != null) {
            return;
        }
        // Incoming values overwrite existing keys. A null map makes HashMap.putAll throw
        // NullPointerException.
        customData.putAll(data);
    }

    public List<AttachUserData> getAttachments(CrashType crashType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{crashType}, this, changeQuickRedirect, false,
                "45bd828c9289b96701767c32814686d6");
        // Returns the live stored list, so callers see later changes and can modify it. It is null
        // if nothing was ever added for this type, and an empty list once every entry has been
        // removed.
        return (List) (result != null ? result.result : attachments.get(crashType));
    }

    public void addExtraAttachment(AttachUserData attachment, CrashType type) {
        if (PatchProxy.proxy(new Object[]{attachment, type}, this, changeQuickRedirect, false,
                "063728f5affe653d11f2ec5e84dad750") != null) {
            return;
        }
        // Expands ALL as addAttachment does, but writes into extraAttachments.
        if (type == CrashType.ALL) {
            addToExtraAttachments(CrashType.LAUNCH, attachment);
            addToExtraAttachments(CrashType.JAVA, attachment);
            addToExtraAttachments(CrashType.CUSTOM_JAVA, attachment);
            addToExtraAttachments(CrashType.NATIVE, attachment);
            addToExtraAttachments(CrashType.ANR, attachment);
            type = CrashType.DART;
        }
        addToExtraAttachments(type, attachment);
    }

    public void removeExtraAttachment(CrashType type, AttachUserData attachment) {
        if (PatchProxy.proxy(new Object[]{type, attachment}, this, changeQuickRedirect, false,
                "62d01a9ac5fc3a10dbd061fe5dfa0fe6") != null) {
            return;
        }
        // Mirrors the ALL expansion in addExtraAttachment, against extraAttachments.
        if (type == CrashType.ALL) {
            removeFromExtraAttachments(CrashType.LAUNCH, attachment);
            removeFromExtraAttachments(CrashType.JAVA, attachment);
            removeFromExtraAttachments(CrashType.CUSTOM_JAVA, attachment);
            removeFromExtraAttachments(CrashType.NATIVE, attachment);
            removeFromExtraAttachments(CrashType.ANR, attachment);
            type = CrashType.DART;
        }
        removeFromExtraAttachments(type, attachment);
    }

    public List<AttachUserData> getExtraAttachments(CrashType crashType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{crashType}, this, changeQuickRedirect, false,
                "d3549c32a2b6d3e1d1af116a97a81794");
        // Behaves as getAttachments does, reading extraAttachments, including null for types never
        // added.
        return (List) (result != null ? result.result : extraAttachments.get(crashType));
    }
}
