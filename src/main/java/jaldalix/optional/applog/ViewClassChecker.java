/*
 * Checks, when the class loads, which optional view libraries are on the classpath, and offers
 * type checks on views that consult those results. The static initializer probes class names with
 * Class.forName and keeps each result in a static boolean. Each is-check pairs one of those flags
 * with an instanceof or name-based test, so the check returns false when its library was not
 * found. findChildAdapterClass walks up a class hierarchy to find the type that declares a
 * child-position method. It leaves that method in a shared static field for the caller to read.
 */
package jaldalix.optional.applog;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

public class ViewClassChecker {

  public static boolean tencentWebViewPresent;
  /**
   * support 包是否存在
   */
  public static boolean supportRecyclerViewPresent;
  public static boolean supportViewPagerPresent;
  public static boolean supportSwipeRefreshPresent;
  /**
   * androidx 是否存在
   */
  public static boolean androidxRecyclerViewPresent;
  public static boolean androidxViewPagerPresent;
  public static boolean androidxSwipeRefreshPresent;

  /**
   * Set by findChildAdapterClass to the method found on the class it returns, or null when the
   * search fails; read it only after that call.
   */
  public static Method childPositionMethod;
  public static Class childAdapterClass;
  public static boolean webViewFlag;

  public static ChangeQuickRedirect changeQuickRedirect;
  static {
    tencentWebViewPresent = isClassPresent("com.tencent.smtt.sdk.WebView");
    //support 包
    supportRecyclerViewPresent = isClassPresent("jaldalix.android.support.v7.widget.RecyclerView");
    supportViewPagerPresent = isClassPresent("jaldalix.android.support.v4.view.ViewPager");
    supportSwipeRefreshPresent = isClassPresent("jaldalix.android.support.v4.widget.SwipeRefreshLayout");

    // Probed only for the side effect of loading; these results are discarded.
    isClassPresent("jaldalix.android.support.v4.app.Fragment");
    isClassPresent("jaldalix.android.support.v4.app.FragmentActivity");
    isClassPresent("jaldalix.android.support.v7.app.AlertDialog");
    isClassPresent("jaldalix.android.support.v7.view.menu.ListMenuItemView");

    //androidx 包
    androidxRecyclerViewPresent = isClassPresent("jaldalix.androidx.recyclerview.widget.RecyclerView");
    androidxViewPagerPresent = isClassPresent("jaldalix.androidx.viewpager.widget.ViewPager");
    androidxSwipeRefreshPresent = isClassPresent("jaldalix.androidx.swiperefreshlayout.widget.SwipeRefreshLayout");

    isClassPresent("jaldalix.androidx.fragment.app.Fragment");
    isClassPresent("jaldalix.androidx.fragment.app.FragmentActivity");
    isClassPresent("jaldalix.androidx.appcompat.app.AlertDialog");
    isClassPresent("jaldalix.androidx.appcompat.view.menu.ListMenuItemView");
  }

  public static Class<?> findChildAdapterClass(Class<?> cls) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, "eea2e962cceda18ea0baf0d8d61c40a7");
    if (proxy != null) {
      return (Class) proxy.result;
    }
    // Cleared first so a failed search leaves null rather than a method from an earlier call.
    childPositionMethod = null;
    // Stops at ViewGroup or at the top of the hierarchy. For example, a subclass that declares
    // neither method itself but extends a class declaring getChildAdapterPosition(View) fails the
    // first pass and returns that superclass on the second.
    while (cls != null && !cls.equals(ViewGroup.class)) {
      try {
        childPositionMethod = cls.getDeclaredMethod("getChildAdapterPosition", View.class);
      } catch (NoSuchMethodException e) {
      }
      // getChildPosition is tried only when getChildAdapterPosition is not declared on this same
      // class.
      if (childPositionMethod == null) {
        try {
          childPositionMethod = cls.getDeclaredMethod("getChildPosition", View.class);
        } catch (NoSuchMethodException e2) {
        }
      }
      Method method = childPositionMethod;
      if (method != null) {
        return cls;
      }
      cls = cls.getSuperclass();
    }
    return null;
  }

  public static boolean isWebView(View view) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, "9591ebc5f9452daa1d81d0776df3ba7f");
    if (proxy != null) {
      return (Boolean) proxy.result;
    }
    // The platform WebView is tested first; otherwise the Tencent check decides, which is false
    // when that SDK class was not found at load.
    return view instanceof WebView || isTencentWebView(view);
  }

  public static boolean isSupportRecyclerView(Object obj) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "934f4b0e68862d845b71eb308b91ca38");
    if (proxy != null) {
      return (Boolean) proxy.result;
    }
    return supportRecyclerViewPresent
        && ReflectUtils.StringUtil2.isInstance(obj, new String[]{"jaldalix.android.support.v7.widget.RecyclerView"});
  }

  public static boolean isClassPresent(String str) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "645a2a86729694249a567e08a1a36f73");
    if (proxy != null) {
      return (Boolean) proxy.result;
    }
    try {
      Class.forName(str);
      return true;
    } catch (Throwable unused) {
      return false;
    }
  }

  public static boolean isTencentWebView(View view) {
    // The flag is tested first, so instanceof runs only when the Tencent WebView class was found.
    return tencentWebViewPresent
        && view instanceof com.tencent.smtt.sdk.WebView;
  }

  public static boolean isAndroidxRecyclerView(Object obj) {
    return androidxRecyclerViewPresent
        && obj instanceof RecyclerView;
  }

  public static boolean isSupportViewPager(Object obj) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "1b7f1f55edae4c4483c1c248aed6c407");
    if (proxy != null) {
      return (Boolean) proxy.result;
    }
    return supportViewPagerPresent && ReflectUtils.StringUtil2.isInstance(obj, new String[]{"jaldalix.android.support.v4.view.ViewPager"});
  }
}
