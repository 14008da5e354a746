/*
 * Models a package name and version code plus the packages it depends on, read by Gson under the
 * SerializedName keys; toString prints this tree unless PatchProxy returns a result first.
 */
package sdk.common.host

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PackageDependency(
    @SerializedName("pkg_name") val pkgName: String = "",
    @SerializedName("version_code") val versionCode: Int = -1
) {

    @SerializedName("dependencies") val dependencies: List<PackageDependency> = emptyList()

    override fun toString(): String {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, "f704b5cdf7e128b5a8b68d00ea342aa2")
        if (proxyResult != null) return proxyResult.result as String
        // Nested entries print through their own toString, so a package a at version 3 that
        // depends on b at version 1 prints as {a, 3, [{b, 1, []}]}.
        return "{$pkgName, $versionCode, ${dependencies}}"
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
