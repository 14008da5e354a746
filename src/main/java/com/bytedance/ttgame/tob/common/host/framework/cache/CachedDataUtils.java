/*
 * Static key/value persistence layer over the Luffy singleton. initLuffy must run before the
 * accessors: it configures Luffy with its executor, main and secondary storage, SettingsRequest as
 * its only request and one preload, then calls init and update. Each typed getter or setter either
 * takes an explicit tag naming the store or uses SP_NAME. On top of these, string lists are kept
 * as '#'-joined strings and Serializable maps as Base64 of Java serialization, and both can suffix
 * their key with ownerTag through getPropertyName so values of different owners do not collide.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import android.content.Context;
import android.util.Base64;

import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import sdk.common.host.RemoteConfigOptions;
import sdk.common.host.SecondaryStorage;
import sdk.common.host.MainStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CachedDataUtils {

    /**
     * Robust patch hook; a non-null PatchProxy result makes a method return that result instead of
     * touching Luffy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Store tag used by every overload that has no tag parameter.
     */
    public static final String SP_NAME = "tt_game";

    /**
     * Suffix that getPropertyName appends when a caller asks for the per-owner key; null or empty
     * leaves every name unchanged.
     */
    public static String ownerTag;

    public static void initLuffy(Context context) {
        if (PatchProxy.proxy(new Object[]{context},null,changeQuickRedirect,true,"8db112f0d0653969d778c16aa019fbf3")!=null){
            return;
        }
        // Each call builds a new two-thread pool and hands it to Luffy as its executor, together
        // with one main storage, one secondary storage and SettingsRequest as the single request.
        RemoteConfigOptions options = new RemoteConfigOptions.RemoteConfigOptionsBuilder()
                .withExecutor(Executors.newFixedThreadPool(2))
                .withEnabled(true)
                .withMainStorage(new MainStorage())
                .withSecondaryStorages(Collections.singletonList(new SecondaryStorage()))
                .withRequests(Collections.singletonList(SettingsRequest.getInstance()))
                .withPreloads(Collections.singletonList("repoName"))
                .build();
        // update is invoked only after init has received the options.
        Luffy.Companion.getInstance().init(context,options);
        Luffy.Companion.getInstance().update();
    }

    public static String getString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key},null,changeQuickRedirect,true,"010dba1fb181373c88cecf6bf0f67834");
        if (result!=null){
            return (String) result.result;
        }
        // A missing key reads as "".
        return Luffy.Companion.getInstance().getString(SP_NAME,key,"");
    }

    public static String getString(String key , String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,defValue},null,changeQuickRedirect,true,"9eeac888e637564afce991db203283c8");
        if (result!=null){
            return (String) result.result;
        }
        return Luffy.Companion.getInstance().getString(SP_NAME,key,defValue);
    }

    public static String getString(String tag , String key , String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag,key,defValue},null,changeQuickRedirect,true,"3ae907194feaf03b0029dfa1465bc36e");
        if (result!=null){
            return (String) result.result;
        }
        return Luffy.Companion.getInstance().getString(tag,key,defValue);
    }

    public static int getInt(String tag , String key , int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag,key,defValue},null,changeQuickRedirect,true,"83d7d74bb9e990909c04c5d26222ac18");
        if (result!=null){
            return (Integer) result.result;
        }
        return Luffy.Companion.getInstance().getInt(tag,key,defValue);
    }

    public static long getLong(String key, long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,defValue},null,changeQuickRedirect,true,"25e28edb63a8a75fa2dc2c154220349c");
        if (result!=null){
            return (Long) result.result;
        }
        return Luffy.Companion.getInstance().getLong(SP_NAME,key,defValue);
    }

    public static long getLong(String tag , String key , long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag,key,defValue},null,changeQuickRedirect,true,"247b42fd3361eab0b7a1bde30ecd11a7");
        if (result!=null){
            return (Long) result.result;
        }
        return Luffy.Companion.getInstance().getLong(tag,key,defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // The boolean is passed to PatchProxy as a Byte, 1 for true and 0 for false; the same
        // encoding is used by every boolean overload here.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,new Byte(defValue ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"60895ad5f6352c929aa60557c4d857ab");
        if (result!=null){
            return (Boolean) result.result;
        }
        return Luffy.Companion.getInstance().getBoolean(SP_NAME,key,defValue);
    }

    public static boolean getBoolean(String tag ,String key, boolean defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag,key,new Byte(defValue ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"750c49a42aa9890c1cb862ac23e6d7b0");
        if (result!=null){
            return (Boolean) result.result;
        }
        return Luffy.Companion.getInstance().getBoolean(tag,key,defValue);
    }

    /**
     * Despite its name, this overload reads a long through getLong in the SP_NAME store, giving
     * the same result as getLong(key, defValue).
     */
    public static long getBoolean(String key, long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,defValue},null,changeQuickRedirect,true,"bfd6da3ec0cfcc3e964eda5453b32fa2");
        if (result!=null){
            return (Long) result.result;
        }
        return Luffy.Companion.getInstance().getLong(SP_NAME,key,defValue);
    }

    public static float getFloat(String key ,float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,defValue},null,changeQuickRedirect,true,"8dd1615614ad2e742a5c9d9edb7d8269");
        if (result!=null){
            return (Float) result.result;
        }
        return Luffy.Companion.getInstance().getFloat(SP_NAME,key,defValue);
    }

    public static int getInt(String key, int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,defValue},null,changeQuickRedirect,true,"438c1bd9c9f6080347e17e97336c7952");
        if (result!=null){
            return (Integer) result.result;
        }
        return Luffy.Companion.getInstance().getInt(SP_NAME,key,defValue);
    }

    public static void remove(String tag , String key) {
        if (PatchProxy.proxy(new Object[]{tag,key},null,changeQuickRedirect,true,"8c28573d82a989312352e38fc753c3b0")!=null){
            return;
        }
        Luffy.Companion.getInstance().remove(tag,key);
    }

    public static void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key},null,changeQuickRedirect,true,"ab9367d643c9874ec3a072b1db384d46")!=null){
            return;
        }
        Luffy.Companion.getInstance().remove(SP_NAME,key);
    }

    public static void putInt(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key,value},null,changeQuickRedirect,true,"bc8f32691e573ef8213c0a9a6d1ab8ca")!=null){
            return;
        }
        Luffy.Companion.getInstance().putInt(SP_NAME,key,value);
    }

    public static void putBoolean(String tag , String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{tag,key,new Byte(value ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"d70e8855beeb09e5687adcad99b9d40b")!=null){
            return;
        }
        Luffy.Companion.getInstance().putBoolean(tag,key,value);
    }

    public static void putLong(String key, long value) {
        if (PatchProxy.proxy(new Object[]{key,value},null,changeQuickRedirect,true,"06dc87fdb0e26758794dddbdb5e185f8")!=null){
            return;
        }
        Luffy.Companion.getInstance().putLong(SP_NAME,key,value);
    }

    public static void putFloat(String key, float value) {
        if (PatchProxy.proxy(new Object[]{key,value},null,changeQuickRedirect,true,"f59e51cd44f72c4ecb4ab38dbea9e77c")!=null){
            return;
        }
        Luffy.Companion.getInstance().putFloat(SP_NAME,key,value);
    }

    /**
     * Stores String.valueOf(value), so 1.5 is saved as "1.5" and 2 as "2.0"; it is read back with
     * getString and must be parsed by the caller.
     */
    public static void putString(String key, double value) {
        if (PatchProxy.proxy(new Object[]{key,value},null,changeQuickRedirect,true,"8abad91c1a42d1ef2667930c27de7b88")!=null){
            return;
        }
        Luffy.Companion.getInstance().putString(SP_NAME,key,String.valueOf(value));
    }

    public static void putString(String tag , String key , String value) {
        if (PatchProxy.proxy(new Object[]{tag,key,value},null,changeQuickRedirect,true,"e2b5785b2b6198d274df21089a34cf49")!=null){
            return;
        }
        Luffy.Companion.getInstance().putString(tag,key,value);
    }

    public static void putInt(String tag , String key , int value) {
        if (PatchProxy.proxy(new Object[]{tag,key,value},null,changeQuickRedirect,true,"3bfa206dae6311be8be2aa36efbb700f")!=null){
            return;
        }
        Luffy.Companion.getInstance().putInt(tag,key,value);
    }

    public static void putLong(String tag , String key , long value) {
        if (PatchProxy.proxy(new Object[]{tag,key,value},null,changeQuickRedirect,true,"1388b85dd12abb62ea4299d6d32e2642")!=null){
            return;
        }
        Luffy.Companion.getInstance().putLong(tag,key,value);
    }

    public static void putString(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key,value},null,changeQuickRedirect,true,"dd9bb6e23d1d9cc311ef41dc42f755a9")!=null){
            return;
        }
        Luffy.Companion.getInstance().putString(SP_NAME,key,value);
    }

    public static void putBoolean(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key,new Byte(value ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"34e21ab80c0fa8da1e27bbf22c07d97b")!=null){
            return;
        }
        Luffy.Companion.getInstance().putBoolean(SP_NAME,key,value);
    }

    /**
     * Reads a list written by setList. A missing or empty value returns null rather than an empty
     * list. String.split drops trailing empty strings, so the '#' after the last element adds no
     * extra item: "a# #b#" gives [a, " ", b], and an element stored for "" comes back as " ".
     */
    public static ArrayList<String> getList(String propertyName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{propertyName},null,changeQuickRedirect,true,"82570cb1450b432fbfad8e61510e5cb0");
        if (result!=null){
            return (ArrayList<String>) result.result;
        }
        String cacheString = Luffy.Companion.getInstance().getString(SP_NAME, propertyName, "");
        if ("".equals(cacheString)) {
            return null;
        }
        List<String> originList = Arrays.asList(cacheString.split("#"));
        return new ArrayList<String>(originList);
    }

    /**
     * Resolves the key through getPropertyName, so with the flag set and ownerTag "u1" the key
     * "friends" is read as "friends_u1".
     */
    public static ArrayList<String> getList(String key, boolean needUserSdkPrefix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key,new Byte(needUserSdkPrefix ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"3c9357021d16e42eeab34e01d6ab6ad1");
        if (result!=null){
            return (ArrayList<String>) result.result;
        }
        return getList(getPropertyName(key, needUserSdkPrefix));
    }

    /**
     * Joins the values with a '#' after each one and saves the result under propertyName in the
     * SP_NAME store. A null or empty list writes nothing, so the previously stored list stays
     * readable. Elements must not contain '#', because getList splits on it.
     */
    public static void setList(String propertyName, List<String> values) {
        if (PatchProxy.proxy(new Object[]{propertyName, values},null,changeQuickRedirect,true,"84442f58d905a0e2602a8417a6b61db7")!=null){
            return;

        }
        if (values != null && values.size() > 0) {
            String cacheString = "";
            for (String v : values) {
                // An empty element is written as a single space so that it still occupies a slot
                // between separators.
                if ("".equals(v)) {
                    cacheString += " ";
                } else {
                    cacheString += v;
                }
                cacheString += "#";

            }
            Luffy.Companion.getInstance().putString(SP_NAME,propertyName,cacheString);
        }
    }

    /**
     * Returns whatever Luffy holds for the whole store named by tag.
     */
    public static Map<String, Object> getAll(String tag){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag},null,changeQuickRedirect,true,"b5303186c0fda72c9af98eae29d59580");
        if (result!=null){
            return (Map<String, Object>) result.result;
        }
        return Luffy.Companion.getInstance().getAll(tag);
    }

    public static void clear(String tag){
        if (PatchProxy.proxy(new Object[]{tag},null,changeQuickRedirect,true,"8546f1da6902f20f8649e7920a97af8a")!=null){
            return;
        }
        Luffy.Companion.getInstance().clear(tag);
    }

    /**
     * Uses the same key resolution as getList(key, flag), so a list saved with the flag set is
     * read back with the flag set.
     */
    public static void setList(String propertyName, List<String> values, boolean needUserSdkPrefix) {
        if (PatchProxy.proxy(new Object[]{propertyName, values, new Byte(needUserSdkPrefix ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"cad8c5682a4fb43691e02a22cc732db8")!=null){
            return;
        }
        setList(getPropertyName(propertyName, needUserSdkPrefix), values);
    }

    /**
     * Stores the map as Base64 text under cacheName in the SP_NAME store. Any exception during
     * serialization is swallowed, leaving the old value in place, and a null map writes nothing.
     */
    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(Context context, String cacheName, Map<K, V> map) {
        if (PatchProxy.proxy(new Object[]{context, cacheName, map},null,changeQuickRedirect,true,"ea5e19adbc580d266d7149e0c3132d33")!=null){
            return;
        }
        try {
            putObject(context,cacheName,map);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is stored under cacheName or when decoding or deserialization
     * throws; the cast to Map is unchecked.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context, String cacheName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, cacheName},null,changeQuickRedirect,true,"9559bb86a5019118052f6a739e842c74");
        if (result!=null){
            return (Map<K, V>) result.result;
        }
        Map<K, V> ohMap = null;
        try {
            ohMap = (Map<K, V>) getObject(cacheName);
        } catch (Exception e) {
        }
        return ohMap;
    }

    /**
     * Serializes the object with ObjectOutputStream, Base64-encodes the bytes with the DEFAULT
     * flags and saves the text through putString, so the data lives in the SP_NAME store under
     * mapKey.
     */
    private static void putObject(Context context, String mapKey, Object map) throws IOException {
        if (PatchProxy.proxy(new Object[]{context, mapKey, map},null,changeQuickRedirect,true,"e1caa79eb2901f510296528e20dc5a28")!=null){
            return;
        }

        if(map == null) return;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        oos = new ObjectOutputStream(bos);
        oos.writeObject(map);
        String strBase64 = new String(
                android.util.Base64.encode(bos.toByteArray(), android.util.Base64.DEFAULT));
        bos.close();
        oos.close();
        CachedDataUtils.putString(mapKey, strBase64);
    }

    /**
     * Reverses putObject: a null or empty stored string gives null; otherwise the text is
     * Base64-decoded and read with ObjectInputStream, and IOException or ClassNotFoundException
     * propagates to the caller.
     */
    private static Object getObject(String mapKey) throws IOException, ClassNotFoundException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mapKey},null,changeQuickRedirect,true,"b5b45446c0d7cf427826a74096f3318c");
        if (result!=null){
            return (Object) result.result;
        }

        String str = CachedDataUtils.getString(mapKey);
        // StreamCorruptedException could be raise at someplace in this block.
        if (StringUtil.isNullOrEmpty(str)) {
            return null;
        }
        byte[] buf = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        ObjectInputStream ois = null;
        ois = new ObjectInputStream(bis);
        Object ohMap = ois.readObject();
        bis.close();
        ois.close();
        return ohMap;
    }

    /**
     * Appends "_" plus ownerTag only when the flag is set, ownerTag is non-empty and the name does
     * not already contain it. For example, with ownerTag "u1", "friends" becomes "friends_u1",
     * while "friends_u1" stays unchanged, so resolving a name twice gives the same key.
     */
    private static String getPropertyName(String propertyName, boolean needUserInfoPrefix) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{propertyName, new Byte(needUserInfoPrefix ? (byte) 1 : (byte) 0)},null,changeQuickRedirect,true,"3574236903d757d7a94771e9af5c73ef");
        if (result!=null){
            return (String) result.result;
        }

        if (needUserInfoPrefix && ownerTag != null && !ownerTag.isEmpty() && !propertyName.contains(ownerTag)) {
            propertyName += "_" + ownerTag;
        }
        return propertyName;
    }
}
